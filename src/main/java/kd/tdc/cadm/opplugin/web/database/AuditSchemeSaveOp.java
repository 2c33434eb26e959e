/*
 * Save-operation plugin for audit schemes. It adds audititem to the loaded fields and runs
 * AuditSchemeSaveValidator after the base HR checks.
 */
package kd.tdc.cadm.opplugin.web.database;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.opplugin.validator.database.AuditSchemeSaveValidator;

/**
 * 审核方案保存操作插件
 */
public final class AuditSchemeSaveOp extends HRDataBaseOp {
	
	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		// The audititem field is requested here so that it is present on each entity when
		// validation runs.
		e.getFieldKeys().add("audititem");
	}
	
	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new AuditSchemeSaveValidator());
	}
	
}
