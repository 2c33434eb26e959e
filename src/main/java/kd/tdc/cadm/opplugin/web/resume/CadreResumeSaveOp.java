/*
 * Saves a cadre resume. It loads the entry-list fields and the fields the save writes, then always
 * runs CadreResumeSaveValidator. Inside the transaction, it marks every entity as user-saved and
 * stamps the modifier, modifytime and businessupdatetime. When the "isopcancel" option is "1", the
 * operation is cancelled after validation, before any stamping, so the call only checks the data.
 */
package kd.tdc.cadm.opplugin.web.resume;

import com.google.common.collect.Lists;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.opplugin.validator.resume.CadreResumeSaveValidator;

public final class CadreResumeSaveOp extends HRDataBaseOp {


    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        List<String> fieldKeys = e.getFieldKeys();
        // usersaved and businessupdatetime are listed because beginOperationTransaction writes
        // them, and the entities must carry those fields to accept the values.
        List<String> fieldList = Lists.newArrayList("learnentryentity.seq",
                "learnentryentity.admissiondate", "learnentryentity.gradutiondate", "learnentryentity.collegedeptmajor",
                "learnentryentity.collegedeptmajor", "learnentryentity.graduation", "learnentryentity.learnreterence",
                "workentryentity.seq", "workentryentity.startdate", "workentryentity.enddate",
                "workentryentity.unitname", "workentryentity.unitname", "workentryentity.workreterence",
                "entryentity.seq", "entryentity.electiondate", "entryentity.congressname",
                "entryentity.identityposition", "familyentryentity.seq", "familyentryentity.familymembship",
                "familyentryentity.familymembername", "familyentryentity.familybirthday",
                "familyentryentity.familypoliticalstatus", "familyentryentity.familyworkunitposition",
                "cadresocialreentryentity.seq", "cadresocialreentryentity.appellation",
                "cadresocialreentryentity.name", "cadresocialreentryentity.socialbirthday",
                "cadresocialreentryentity.socialpoliticalstatus", "idnumber",
                "cadresocialreentryentity.socialworkunitposition","marriagestatus","sbirthday","sjoinworktime","usersaved","businessupdatetime");

        fieldKeys.addAll(fieldList);
    }


    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        // The validator is added on every call, unlike the print operation, where it depends on
        // isopcancel.
        e.addValidator(new CadreResumeSaveValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        OperateOption option = this.getOption();
        String isOpCancel = option.getVariableValue("isopcancel", null);
        if (HRStringUtils.equals(isOpCancel, "1")) {
            // Cancelling here skips beginOperationTransaction, so no entity is marked user-saved.
            e.setCancel(true);
        }

    }
    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject[] entities = e.getDataEntities();
        // One timestamp is taken before the loop, so modifytime and businessupdatetime are the
        // same value on every entity in the call.
        Date now = new Date();
        Arrays.stream(entities).forEach( dynamicObject -> {
            // usersaved is set to true on every saved entity, whatever it held before.
            dynamicObject.set("usersaved", Boolean.TRUE);
            // The modifier comes from UserServiceHelper with "id", whereas the other operations
            // read it from RequestContext.
            dynamicObject.set("modifier", UserServiceHelper.getCurrentUser("id"));
            dynamicObject.set("modifytime", now);
            dynamicObject.set("businessupdatetime", now);
        });
    }


}
