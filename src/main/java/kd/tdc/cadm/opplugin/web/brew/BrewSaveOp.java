/*
 * Save-operation plugin for brew bills. It adds BrewSaveValidator after the base HR validators and
 * changes no data itself.
 */
package kd.tdc.cadm.opplugin.web.brew;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.opplugin.validator.brew.BrewSaveValidator;

public final class BrewSaveOp extends HRDataBaseOp {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new BrewSaveValidator());
	}

}
