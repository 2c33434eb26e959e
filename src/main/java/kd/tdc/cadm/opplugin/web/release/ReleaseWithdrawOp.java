/*
 * Withdraws release bills. First the status check and withdraw validators run. Then, inside the
 * transaction, each selected bill goes back to the re-publicized release status, billstatus
 * becomes "A", the current user and time are stamped and the reason from the "textedittitle"
 * option is stored. At the end of the transaction, the service runs its own withdrawal on the same
 * entities. When the "isopcancel" option is "1", the operation stops after validation and nothing
 * changes.
 */
package kd.tdc.cadm.opplugin.web.release;

import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.application.service.ReleaseBillApplicationService;
import kd.tdc.cadm.common.enums.nominate.ReleaseStatusEnum;
import kd.tdc.cadm.opplugin.validator.appoint.ActBillStatusCheckValidator;
import kd.tdc.cadm.opplugin.validator.release.ReleaseWithdrawValidator;

public final class ReleaseWithdrawOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // Every field written in beginOperationTransaction is listed here, so the loaded entities
        // carry it when the loop sets it.
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("releasestatus");
        fieldKeys.add("withdrawreason");
        fieldKeys.add("modifier");
        fieldKeys.add("modifytime");
        fieldKeys.add("billstatus");
        fieldKeys.add("auditstatus");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        args.addValidator(new ActBillStatusCheckValidator());
        // Both validators run on every call, whatever the value of isopcancel.
        args.addValidator(new ReleaseWithdrawValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        OperateOption option = this.getOption();
        String isOpCancel = option.getVariableValue("isopcancel", null);
        if (HRStringUtils.equals(isOpCancel, "1")) {
            // Cancelling here skips both transaction steps below, so neither the field changes nor
            // the service withdrawal happen.
            e.setCancel(true);
        }
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        Date currDate = new Date();
        long currUserId = RequestContext.get().getCurrUserId();
        // The reason is read once and given to every selected bill.
        String withdrawReason = getOption().getVariableValue("textedittitle");

        for (DynamicObject dataEntity : e.getDataEntities()) {
            dataEntity.set("modifytime", currDate);
            dataEntity.set("modifier", currUserId);
            dataEntity.set("releasestatus", ReleaseStatusEnum.RE_PUBLICIZED.getNum());
            // billstatus is reset in the same loop as the release status, so both change together
            // for each bill.
            dataEntity.set("billstatus", "A");
            dataEntity.set("withdrawreason", withdrawReason);
        }
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);

        ReleaseBillApplicationService releaseApplicationService = new ReleaseBillApplicationService();
        DynamicObject[] dataEntities = e.getDataEntities();

        // The service is called only when entities exist, so a null or empty array does nothing
        // here.
        if (!HRArrayUtils.isEmpty(dataEntities)) {
            releaseApplicationService.withdrawReleaseBill(dataEntities);
        }

    }
}
