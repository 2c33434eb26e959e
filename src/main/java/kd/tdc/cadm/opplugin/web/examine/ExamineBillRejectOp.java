/*
 * Sends examination bills back. It loads examinestatus, then runs an activity-bill status check
 * and ExamineBillRejectValidator. The caller can cancel through the isopcancel option. Otherwise
 * each bill's examination status is reset to not triggered. After the transaction,
 * ExamineBillApplicationService returns the bills to the previous bill.
 */
package kd.tdc.cadm.opplugin.web.examine;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.application.service.ExamineBillApplicationService;
import kd.tdc.cadm.common.enums.tenure.ExamineStatusEnum;
import kd.tdc.cadm.opplugin.validator.appoint.ActBillStatusCheckValidator;
import kd.tdc.cadm.opplugin.validator.examine.ExamineBillRejectValidator;

public final class ExamineBillRejectOp extends HRDataBaseOp {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs evt) {
		List<String> fieldKeys = evt.getFieldKeys();
		fieldKeys.add("examinestatus");
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new ActBillStatusCheckValidator());
		e.addValidator(new ExamineBillRejectValidator());
	}

	@Override
	public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
		super.beforeExecuteOperationTransaction(e);
		OperateOption option = getOption();
		// An option value of "1" cancels the operation before the transaction, so the status reset
		// below does not run. Any other value, or no value (the default is null), lets the
		// operation proceed.
		String isOpCancel = option.getVariableValue("isopcancel", null);
		if (HRStringUtils.equals(isOpCancel, "1")) {
			e.setCancel(true);
		}
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		super.beginOperationTransaction(e);
		for (DynamicObject dataEntity : e.getDataEntities()) {
			// Each bill is reset to the not-triggered status inside the transaction, before the
			// bills are handed back to the previous bill.
			dataEntity.set("examinestatus", ExamineStatusEnum.NOT_TRIGGER.getNumber());
		}
	}

	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		super.afterExecuteOperationTransaction(e);
		ExamineBillApplicationService examineBillApplicationService = new ExamineBillApplicationService();
		DynamicObject[] dataEntities = e.getDataEntities();
		// With no entities there is nothing to send back, so the service is not called.
		if (HRArrayUtils.isEmpty(dataEntities)) {
			return;
		}
		// 退回到前一单据
		examineBillApplicationService.rejectToPreviousBill(dataEntities);
	}
}
