/*
 * Rejects review bills. Validators check the bill status and the rejection first. A caller can
 * cancel the operation through an option. Inside the transaction, each bill's review status is
 * reset to not triggered. After the transaction, the service sends the bills back to the previous
 * bill.
 */
package kd.tdc.cadm.opplugin.web.review;

import java.util.List;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeforeOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.application.service.ReviewBillApplicationService;
import kd.tdc.cadm.common.enums.nominate.ReviewStatusEnum;
import kd.tdc.cadm.opplugin.validator.appoint.ActBillStatusCheckValidator;
import kd.tdc.cadm.opplugin.validator.review.ReviewRejectValidator;

/**
 * 测评驳回
 */
public final class ReviewRejectOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        List<String> fieldKeys = e.getFieldKeys();
        // Loads reviewstatus with the entities so that beginOperationTransaction can set it.
        fieldKeys.add("reviewstatus");
    }

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args){
        super.onAddValidators(args);
        // 添加校验器
        args.addValidator(new ActBillStatusCheckValidator());
        // The bill-status check is added first, and then the rejection-specific check.
        args.addValidator(new ReviewRejectValidator());
    }

    @Override
    public void beforeExecuteOperationTransaction(BeforeOperationArgs e){
        super.beforeExecuteOperationTransaction(e);
        OperateOption option = this.getOption();
        // With no isopcancel option the value is null, so the operation goes ahead; only the exact
        // string "1" cancels it.
        String isOpCancel = option.getVariableValue("isopcancel", null);
        if (HRStringUtils.equals(isOpCancel, "1")){
            e.setCancel(true);
        }
    }

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        for(DynamicObject dataEntity : e.getDataEntities()) {
            // Every rejected bill returns to not triggered, whatever state it was in before.
            dataEntity.set("reviewstatus", ReviewStatusEnum.NOT_TRIGGER.getReviewStatus());
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        ReviewBillApplicationService reviewApplicationService = new ReviewBillApplicationService();
        DynamicObject[] dataEntities = e.getDataEntities();
        // Skips the service call when there are no entities, e.g. when every bill failed
        // validation.
        if (!HRArrayUtils.isEmpty(dataEntities)) {
            reviewApplicationService.rejectToPreviousBill(dataEntities);
        }
    }
}
