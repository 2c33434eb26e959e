/*
 * Withdraws publicity batches. It does not change the selected rows; it loads every record whose
 * pubbatchnum is in a JSON list passed in the "batchNumList" option, resets each record to the
 * re-publicized status, clears its batch and file numbers and stores the reason from the
 * "textedittitle" option. When the "isopcancel" option is "1", validators run and the operation is
 * then cancelled, so the call only checks. Callers must set both options before the operation
 * runs.
 */
package kd.tdc.cadm.opplugin.web.publicity;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.application.service.PublicityBillApplicationService;
import kd.tdc.cadm.common.enums.nominate.PublicityStatusEnum;
import kd.tdc.cadm.opplugin.validator.appoint.ActBillStatusCheckValidator;
import kd.tdc.cadm.opplugin.validator.publicity.PublicityWithdrawValidator;

public final class PublicityWithdrawOp extends HRDataBaseOp {


    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // These keys are loaded on the selected rows for the validators; the update below reads
        // its own rows through the service with a separate select list.
        List<String> fieldKeys = e.getFieldKeys();
        fieldKeys.add("pubstatus");
        fieldKeys.add("withdrawreason");
        fieldKeys.add("modifier");
        fieldKeys.add("modifytime");
        fieldKeys.add("pubbatchnum");
        fieldKeys.add("pubfilenum");
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs args) {
        super.onAddValidators(args);
        // ActBillStatusCheckValidator always runs, but PublicityWithdrawValidator is added only
        // when isopcancel equals "1".
        args.addValidator(new ActBillStatusCheckValidator());
        OperateOption option = this.getOption();
        String isOpCancel = option.getVariableValue("isopcancel", null);
        if (HRStringUtils.equals(isOpCancel, "1")) {
            args.addValidator(new PublicityWithdrawValidator());
        }
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e) {
        super.beforeExecuteOperationTransaction(e);
        OperateOption option = this.getOption();
        String isOpCancel = option.getVariableValue("isopcancel", null);
        // Cancelling here ends the operation after validation, so beginOperationTransaction never
        // runs and nothing is written.
        if (HRStringUtils.equals(isOpCancel, "1")) {
            e.setCancel(true);
        }

    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        PublicityBillApplicationService publicityBillApplicationService = new PublicityBillApplicationService();
        Date currDate = new Date();
        long currUserId = RequestContext.get().getCurrUserId();
        // The reason comes from the options, not from the rows; if the option is absent,
        // withdrawreason is written as whatever the option lookup returns.
        String withdrawReason = getOption().getVariableValue("textedittitle");

        String batchNumListStr = getOption().getVariableValue("batchNumList");
        List<?> batchNumList = SerializationUtils.fromJsonStringToList(batchNumListStr, String.class);

        // 把OBJECT转换成字符串list
        List<String> batchNumListNew = Lists.newArrayList();
        // Entries that are not strings are dropped, so a list such as ["B01", 5] yields only
        // "B01".
        batchNumList.forEach(object -> {
            if (object instanceof String) {
                batchNumListNew.add((String) object);
            }
        });

        String selectProperties = "modifytime,modifier,pubstatus," +
                "withdrawreason,pubbatchnum,pubfilenum";
        // Records are matched by batch number, so every record in a listed batch is withdrawn,
        // including ones that were not selected.
        DynamicObject[] allPublicity = publicityBillApplicationService.getByPubBatchNumList(selectProperties, batchNumListNew);

        for (DynamicObject dataEntity : allPublicity) {
            dataEntity.set("modifytime", currDate);
            dataEntity.set("modifier", currUserId);
            dataEntity.set("pubstatus", PublicityStatusEnum.RE_PUBLICIZED.getPubStatus());
            // Clearing pubbatchnum and pubfilenum detaches the record from its batch, leaving it
            // free for a later batch.
            dataEntity.set("pubbatchnum", null);
            dataEntity.set("pubfilenum", null);
            dataEntity.set("withdrawreason", withdrawReason);
        }
        // All changed records are written in one call after the loop.
        publicityBillApplicationService.update(allPublicity);
    }

    @Override
    public void endOperationTransaction(EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
    }
}
