/*
 * Delete-operation plugin for brew bills. It adds BrewDeleteValidator after the base HR validators
 * and changes no data itself.
 */
package kd.tdc.cadm.opplugin.web.brew;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.opplugin.validator.brew.BrewDeleteValidator;

public final class BrewDeleteOp extends HRDataBaseOp {

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new BrewDeleteValidator());
	}

}
