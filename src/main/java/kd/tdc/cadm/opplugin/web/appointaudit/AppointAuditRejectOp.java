/*
 * Reject-operation plugin for appointment audit bills. It adds AppointAuditRejectValidator after the
 * base HR validators and changes no data itself.
 */
package kd.tdc.cadm.opplugin.web.appointaudit;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.opplugin.validator.appointaudit.AppointAuditRejectValidator;

public final class AppointAuditRejectOp extends HRDataBaseOp {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new AppointAuditRejectValidator());
	}

}
