/*
 * Saves dismissal applications. It loads the employee field and two status fields, then runs the
 * base checks, a status check and DismissSaveValidator. Inside the save transaction it passes each
 * bill to NominateApplicationService.setOpBoId.
 */
package kd.tdc.cadm.opplugin.web.dismiss;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.application.service.NominateApplicationService;
import kd.tdc.cadm.opplugin.validator.appoint.BillStatusCheckValidator;
import kd.tdc.cadm.opplugin.validator.dismiss.DismissSaveValidator;

/**
 *@Description 免职申请保存op
 */
public final class DismissBillSaveOp extends HRDataBaseOp {

	@Override
	public void onPreparePropertys(PreparePropertysEventArgs e) {
		List<String> fieldKeys = e.getFieldKeys();
		// The new keys are appended to the list from getFieldKeys and the list is set back, so
		// keys that are already requested are kept. The two status keys are the same ones passed
		// to BillStatusCheckValidator below.
		fieldKeys.addAll(Lists.newArrayList("employee", "appointstatus", "nominatestatus"));
		e.setFieldKeys(fieldKeys);
	}

	@Override
	public void onAddValidators(AddValidatorsEventArgs e) {
		super.onAddValidators(e);
		e.addValidator(new BillStatusCheckValidator("appointstatus", "nominatestatus"));
		e.addValidator(new DismissSaveValidator());
	}

	@Override
	public void beginOperationTransaction(BeginOperationTransactionArgs e) {
		super.beginOperationTransaction(e);
		// One service instance is created per call and serves every bill in the batch.
		NominateApplicationService nominateApplicationService = new NominateApplicationService();
		DynamicObject[] dataEntities = e.getDataEntities();
		for(DynamicObject dataEntity : dataEntities) {
			nominateApplicationService.setOpBoId(dataEntity);
		}
	}
}
