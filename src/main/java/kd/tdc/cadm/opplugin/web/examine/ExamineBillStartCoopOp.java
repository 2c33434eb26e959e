/*
 * Starts an examination cooperation bill. In the transaction, startCoop runs with the coop_type
 * and coopId option values, and its result is stored base64-serialized in the option under
 * examCoop. Each examination bill's cooperation ratio is then recalculated. After the transaction,
 * the stored bill is read back to find its coophandler users, who are sent a template message
 * linking to the cooperation form. The option is the only state the two hooks share, so
 * beginOperationTransaction must run first.
 */
package kd.tdc.cadm.opplugin.web.examine;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.url.UrlService;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.application.external.BosMessageService;
import kd.tdc.cadm.bussiness.application.service.ExamCoopBillApplicationService;
import kd.tdc.cadm.bussiness.application.service.ExamineBillApplicationService;
import kd.tdc.cadm.bussiness.domain.nominate.service.ActivityBillCommonDomainService;
import kd.tdc.cadm.bussiness.infrastructure.utils.UrlBuilder;
import kd.tdc.cadm.opplugin.validator.examine.ExamineBillStartValidator;

/**
 * 启动考察合作单
 */
public final class ExamineBillStartCoopOp extends HRDataBaseOp {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new ExamineBillStartValidator());
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs args) {
		super.beginOperationTransaction(args);
		ExamCoopBillApplicationService examCoopBillApplicationService = new ExamCoopBillApplicationService();
		ExamineBillApplicationService examineBillApplicationService = new ExamineBillApplicationService();

		String coopOperate = getOption().getVariableValue("coop_type");
		// Long.parseLong throws if coopId is missing or not numeric, which stops the operation
		// before startCoop runs.
		long coopId = Long.parseLong(getOption().getVariableValue("coopId"));
		DynamicObject examCoop = examCoopBillApplicationService.startCoop(coopOperate, coopId);
		// Storing the bill in the option carries it to afterExecuteOperationTransaction, which
		// reads the same key back.
		getOption().setVariableValue("examCoop", SerializationUtils.serializeToBase64(examCoop));

		DynamicObject[] dataEntities = args.getDataEntities();
		for (DynamicObject dataEntity : dataEntities) {
			long examineBillId = dataEntity.getLong("id");
			// The ratio update runs after startCoop within the same transaction.
			examineBillApplicationService.updateExamCoopRatio(examineBillId);
		}
	}

	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		super.afterExecuteOperationTransaction(e);
		ActivityBillCommonDomainService billCommonDomainService = new ActivityBillCommonDomainService();
		String examCoopStr = getOption().getVariableValue("examCoop");
		DynamicObject examCoop = (DynamicObject) SerializationUtils.deSerializeFromBase64(examCoopStr);

		List<Long> userIds = billCommonDomainService.getActivityHandlerIds(examCoop, "coophandler");
		// A message is sent only when at least one handler id is found. The link opens
		// cadm_examinecooperate with formPkId set to the cooperation bill id, and the nominate
		// bill id is also passed with the message.
		if (!CollectionUtils.isEmpty(userIds)) {
			Long billId = examCoop.getLong("id");
			Long nominateId = examCoop.getLong("nominatebill.id");
			String contentUrl = new UrlBuilder(UrlService.getDomainContextUrl(), "cadm_examinecooperate").setParameter(
				"formPkId", String.valueOf(billId)).builder();
			BosMessageService.sendTemplateMessage(contentUrl, userIds, nominateId, "cadm_examinecooperate",
				"cadm_startexam", billId);
		}
	}

}
