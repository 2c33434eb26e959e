/*
 * Completes examination cooperation bills under the same validator that guards saving. The begin
 * hook records on each bill the handler, the handling time, the elapsed days since creation and
 * the completed status. After that, endOperationTransaction asks ExamineBillApplicationService to
 * recompute the cooperation ratio of each bill's parent examination bill.
 */
package kd.tdc.cadm.opplugin.web.examine;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.application.service.ExamineBillApplicationService;
import kd.tdc.cadm.common.constants.AppointCommonConstants;
import kd.tdc.cadm.common.enums.tenure.ExamCoopStatusEnum;
import kd.tdc.cadm.opplugin.validator.examine.ExamCoopSaveValidator;

public final class ExamCoopSubmitOp extends HRDataBaseOp {

	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
		super.onAddValidators(args);
		args.addValidator(new ExamCoopSaveValidator());
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs args) {
		// One timestamp serves both handletime and the elapsed-time calculation, so the two values
		// agree.
		Date now = new Date();
		DynamicObject[] dataEntities = args.getDataEntities();
		for (DynamicObject dataEntity : dataEntities) {
			dataEntity.set("handler", RequestContext.get().getCurrUserId());
			dataEntity.set("handletime", now);

			Date createTime = dataEntity.getDate("createtime");
			// Elapsed time is the milliseconds since createtime divided by
			// AppointCommonConstants.MILLISECONDS_IN_A_DAY, kept to one decimal place with half-up
			// rounding. For example, a quotient of 1.46 is stored as 1.5, and a quotient of 2.04
			// is stored as 2.0.
			long takeTimeMillis = now.getTime() - createTime.getTime();
			BigDecimal coopTakeTime = BigDecimal.valueOf(takeTimeMillis)
				.divide(AppointCommonConstants.MILLISECONDS_IN_A_DAY, 1, RoundingMode.HALF_UP);
			dataEntity.set("cooptaketime", coopTakeTime);
			dataEntity.set("coopstatus", ExamCoopStatusEnum.COMPLETED.getNumber());

		}
	}

	@Override
	public void endOperationTransaction(EndOperationTransactionArgs args) {
		ExamineBillApplicationService examineBillApplicationService = new ExamineBillApplicationService();
		DynamicObject[] dataEntities = args.getDataEntities();
		for (DynamicObject dataEntity : dataEntities) {
			// The ratio update runs in endOperationTransaction, after this bill's completed status
			// has been set in the begin hook.
			long examineBillId = dataEntity.getLong("examinebillid");
			examineBillApplicationService.updateExamCoopRatio(examineBillId);
		}
	}
}
