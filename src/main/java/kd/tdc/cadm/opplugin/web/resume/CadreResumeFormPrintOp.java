/*
 * Runs the print and save validators before a resume form print. After the operation runs, it
 * stamps the first entity with the current time as businessupdatetime and the current user as
 * modifier, then saves that entity in a separate call.
 */
package kd.tdc.cadm.opplugin.web.resume;

import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.opplugin.validator.resume.CadreResumePrintValidator;
import kd.tdc.cadm.opplugin.validator.resume.CadreResumeSaveValidator;

public final class CadreResumeFormPrintOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new CadreResumePrintValidator());
        args.addValidator(new CadreResumeSaveValidator());
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        // Null or empty input returns here and nothing is saved.
        if (null == dataEntities || dataEntities.length == 0) {
            return;
        }
        // Only the first entity is stamped and saved; the other rows of a multi-row call are left
        // unchanged.
        DynamicObject dataEntity = dataEntities[0];
        dataEntity.set("businessupdatetime", new Date());
        dataEntity.set("modifier",RequestContext.get().getCurrUserId());
        // The save runs from afterExecuteOperationTransaction through SaveServiceHelper, as its
        // own call apart from the operation's transaction steps.
        SaveServiceHelper.save(new DynamicObject[]{dataEntity});
    }
}
