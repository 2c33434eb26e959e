/*
 * Before saving examination bills, reads each bill's stored examcoopratio by id through
 * ExamineBillApplicationService and writes it back onto the entity. A save therefore keeps the
 * stored ratio rather than the value the entity arrived with.
 */
package kd.tdc.cadm.opplugin.web.examine;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.application.service.ExamineBillApplicationService;

public final class ExamineBillSaveOp extends HRDataBaseOp {

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs args) {
		super.beginOperationTransaction(args);
		ExamineBillApplicationService examService = new ExamineBillApplicationService();
		for(DynamicObject dataEntity:args.getDataEntities()){
			DynamicObject examBill = examService.queryOne("examcoopratio", dataEntity.getLong("id"));
			dataEntity.set("examcoopratio",examBill.getString("examcoopratio"));
		}
	}

}
