/*
 * Urges one examination cooperation bill. After ExamCoopUrgeValidator passes, the transaction hook
 * reads the bill id from the id option variable and calls ExamCoopBillApplicationService.urge.
 */
package kd.tdc.cadm.opplugin.web.examine;

import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.application.service.ExamCoopBillApplicationService;
import kd.tdc.cadm.opplugin.validator.examine.ExamCoopUrgeValidator;

public final class ExamCoopUrgeOp extends HRDataBaseOp {

	@Override
	public void onAddValidators(AddValidatorsEventArgs args) {
		super.onAddValidators(args);
		args.addValidator(new ExamCoopUrgeValidator());
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs args) {
		super.beginOperationTransaction(args);
		ExamCoopBillApplicationService examCoopBillApplicationService = new ExamCoopBillApplicationService();
		// The id comes from the option, not from the entities, so urge runs once per operation.
		// Long.valueOf throws if the variable is missing or not numeric.
		Long examCoopId = Long.valueOf(getOption().getVariableValue("id"));

		examCoopBillApplicationService.urge(examCoopId);
	}
}
