/*
 * Finishes examination bills. Each bill is marked complete in the transaction. Afterwards each
 * bill's cooperation ratio is recalculated, and its cooperation bills that are still unhandled are
 * set to terminated under cadm_finishexam in one call for the whole batch.
 */
package kd.tdc.cadm.opplugin.web.examine;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.application.service.ExamCoopBillApplicationService;
import kd.tdc.cadm.bussiness.application.service.ExamineBillApplicationService;
import kd.tdc.cadm.common.enums.tenure.ExamCoopStatusEnum;
import kd.tdc.cadm.common.enums.tenure.ExamineStatusEnum;

/**
 * 提交考察单
 */
public final class ExamineBillSubmitOp extends HRDataBaseOp {

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		super.beginOperationTransaction(e);
		DynamicObject[] dataEntities = e.getDataEntities();
		for (DynamicObject dataEntity : dataEntities) {
			// The complete status is set inside the transaction, so it is saved with the bill
			// before the after-transaction work runs.
			dataEntity.set("examinestatus", ExamineStatusEnum.COMPLETE.getNumber());
		}
	}

	@Override
	public void afterExecuteOperationTransaction(AfterOperationArgs e) {
		super.afterExecuteOperationTransaction(e);
		ExamCoopBillApplicationService examCoopBillApplicationService = new ExamCoopBillApplicationService();
		ExamineBillApplicationService examineBillApplicationService = new ExamineBillApplicationService();
		DynamicObject[] dataEntities = e.getDataEntities();
		List<Long> examineIds = Lists.newArrayListWithExpectedSize(dataEntities.length);
		for (DynamicObject dataEntity : dataEntities) {
			// The primary key is cast to Long, so a key of another type throws here.
			Long examineId = (Long) dataEntity.getPkValue();
			examineIds.add(examineId);
			examineBillApplicationService.updateExamCoopRatio(examineId);
		}
		// 终止未处理的考察合作单
		examCoopBillApplicationService.terminationUnHandledExamCoop(examineIds, ExamCoopStatusEnum.TERMINATED,"cadm_finishexam");
	}

}
