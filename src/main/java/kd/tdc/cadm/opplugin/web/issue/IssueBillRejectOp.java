/*
 * Runs the reject operation on issue bills. It registers two validators and loads the issue status
 * field. A caller can cancel the whole operation through an option variable, and otherwise every
 * bill is put back to the not-triggered issue status inside the transaction. The cancel check runs
 * before the transaction step, so a cancelled call never reaches the status reset.
 */
package kd.tdc.cadm.opplugin.web.issue;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.common.enums.nominate.IssueStatusEnum;
import kd.tdc.cadm.opplugin.validator.appoint.ActBillStatusCheckValidator;
import kd.tdc.cadm.opplugin.validator.issue.IssueBillRejectValidator;

/**
 * 驳回
 */
public final class IssueBillRejectOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new ActBillStatusCheckValidator());
        e.addValidator(new IssueBillRejectValidator());
    }

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        List<String> fieldKeys = e.getFieldKeys();
        // Adds issuestatus to the loaded fields so the entities handed to
        // beginOperationTransaction carry it for the reset below.
        fieldKeys.add("issuestatus");
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        OperateOption option = this.getOption();
        String isOpCancel = option.getVariableValue("isopcancel", null);
        // Only the exact string "1" cancels the operation; any other value lets it continue.
        if (HRStringUtils.equals(isOpCancel, "1")) {
            e.setCancel(true);
        }
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("issuestatus", IssueStatusEnum.UN_TRIGGER.getNumber());
        }
    }

}
