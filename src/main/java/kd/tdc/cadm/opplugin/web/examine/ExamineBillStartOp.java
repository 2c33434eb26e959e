/*
 * Starts examination on examination bills. It loads the fields the start needs and runs
 * ExamineBillStartValidator. In the transaction it marks each bill as in examination, blanks the
 * cooperation ratio and attaches the plan named by the examplan option, then writes the bills
 * through updateData. At the end of the transaction each bill is passed to startExam together with
 * an interviewee map decoded from the interviewee option.
 */
package kd.tdc.cadm.opplugin.web.examine;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.application.service.ExamineBillApplicationService;
import kd.tdc.cadm.common.enums.tenure.ExamineStatusEnum;
import kd.tdc.cadm.opplugin.validator.examine.ExamineBillStartValidator;

/**
 * 启动考察
 */
public final class ExamineBillStartOp extends HRDataBaseOp {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs evt) {
		List<String> fieldKeys = evt.getFieldKeys();
		fieldKeys.add("examplan");
		fieldKeys.add("examinestatus");
		fieldKeys.add("examcoopratio");
		fieldKeys.add("nominatebill");
		fieldKeys.add("employee");
		fieldKeys.add("billno");
		fieldKeys.add("latestarrangerecord");
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new ExamineBillStartValidator());
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		super.beginOperationTransaction(e);
		ExamineBillApplicationService examineBillApplicationService = new ExamineBillApplicationService();
		DynamicObject[] dataEntities = e.getDataEntities();
		OperateOption option = getOption();
		// The plan is looked up once from the option value, so every bill in the batch gets the
		// same plan object. Long.valueOf throws if the option is absent or not numeric.
		Long examPlanId = Long.valueOf(option.getVariableValue("examplan"));
		DynamicObject examPlan = examineBillApplicationService.queryExamPlanByExamPlanId(examPlanId);
		for (DynamicObject dataEntity : dataEntities) {
			dataEntity.set("examinestatus", ExamineStatusEnum.IN_EXAMINE.getNumber());
			// The cooperation ratio is reset to a single space when examination starts.
			dataEntity.set("examcoopratio", " ");
			dataEntity.set("examplan", examPlan);
		}
		// The modified bills are written explicitly here, inside the transaction, before
		// endOperationTransaction starts the examination.
		examineBillApplicationService.updateData(dataEntities);
	}

	@Override
	public void endOperationTransaction(EndOperationTransactionArgs e) {
		ExamineBillApplicationService examineBillApplicationService = new ExamineBillApplicationService();
		DynamicObject[] dataEntities = e.getDataEntities();
		OperateOption option = getOption();
		String interviewee = option.getVariableValue("interviewee");
		// The option holds a base64-serialized map from string keys to lists of ids. The cast is
		// unchecked, and the same map is passed for every bill.
		Map<String, List<Long>> intervieweeMap = (Map<String, List<Long>>) SerializationUtils.deSerializeFromBase64(interviewee);
		for (DynamicObject dataEntity : dataEntities) {
			examineBillApplicationService.startExam(dataEntity, intervieweeMap);
		}
	}
}
