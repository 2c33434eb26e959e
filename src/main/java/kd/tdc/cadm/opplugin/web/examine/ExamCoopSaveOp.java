/*
 * Save-operation plugin for examination cooperation bills. It adds ExamCoopSaveValidator after the
 * base HR validators and changes no data itself.
 */
package kd.tdc.cadm.opplugin.web.examine;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.opplugin.validator.examine.ExamCoopSaveValidator;

public final class ExamCoopSaveOp extends HRDataBaseOp {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new ExamCoopSaveValidator());
	}

}
