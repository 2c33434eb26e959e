/*
 * Prepares a cadre resume for printing. It loads the header fields and the rows of each entry
 * list. It adds the print and save validators only when the "isopcancel" option is "1", and in
 * that case it also cancels the operation after validation, so the call reports only validator
 * results. Without that value, the operation runs with just the base class validators. Nothing in
 * this class writes any data.
 */
package kd.tdc.cadm.opplugin.web.resume;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.opplugin.validator.resume.CadreResumePrintValidator;
import kd.tdc.cadm.opplugin.validator.resume.CadreResumeSaveValidator;

public final class CadreResumePrintOp extends HRDataBaseOp {


    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // The platform's own key list is extended in place, so keys added by the base class stay
        // loaded.
        List<String> fieldKeys = e.getFieldKeys();
        // Keys of the form "entry.field" load that field on every row of the entry list. The
        // ".seq" keys load each row's sequence number, and "employee.empnumber" reaches into the
        // referenced employee.
        List<String> fields = Lists.newArrayList("employee.empnumber", "sname", "sflok", "snativeplace", "sbirthplace",  "sproftechposition",
                "seducation", "scollegedeptmajor", "sworkunitposition", "sbirthday", "sjoinworktime", "spoliticalstatus",
                "entryentity.seq", "entryentity.electiondate", "entryentity.congressname",
                "entryentity.identityposition", "involvingcongress", "learnentryentity.seq", "learnentryentity.admissiondate",
                "learnentryentity.gradutiondate", "learnentryentity.collegedeptmajor", "learnentryentity.collegedeptmajor",
                "learnentryentity.graduation", "learnentryentity.learnreterence", "workentryentity.seq", "workentryentity.startdate",
                "workentryentity.enddate", "workentryentity.unitname", "workentryentity.unitname", "workentryentity.workreterence",
                "entryentity.seq","entryentity.electiondate", "entryentity.congressname", "entryentity.identityposition","familyentryentity.seq",
                "familyentryentity.familymembship", "familyentryentity.familymembername", "familyentryentity.familybirthday",
                "familyentryentity.familypoliticalstatus", "familyentryentity.familyworkunitposition", "cadresocialreentryentity.seq",
                "cadresocialreentryentity.appellation","cadresocialreentryentity.name", "cadresocialreentryentity.socialbirthday",
                "cadresocialreentryentity.socialpoliticalstatus", "cadresocialreentryentity.socialworkunitposition", "idnumber", "marriagestatus");

        fieldKeys.addAll(fields);
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        OperateOption option = this.getOption();
        String isOpCancel = option.getVariableValue("isopcancel", null);
        if (HRStringUtils.equals(isOpCancel, "1")) {
            // The print validator and the save validator are registered together, so a print check
            // also applies the save rules.
            args.addValidator(new CadreResumePrintValidator());
            args.addValidator(new CadreResumeSaveValidator());
        }
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        OperateOption option = this.getOption();
        String isOpCancel = option.getVariableValue("isopcancel", null);
        if (HRStringUtils.equals(isOpCancel, "1")) {
            // The cancel comes after validation in the platform's order, so validator messages are
            // still produced before the operation stops.
            e.setCancel(true);
        }

    }


}
