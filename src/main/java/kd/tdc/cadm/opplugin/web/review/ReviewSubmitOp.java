/*
 * Submits review results: each bill is marked result-submitted and any of its coop records still
 * unhandled are terminated, all within the same transaction.
 */
package kd.tdc.cadm.opplugin.web.review;

import com.google.common.collect.Lists;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.application.service.ReviewBillApplicationService;
import kd.tdc.cadm.common.enums.nominate.CoopStatusEnum;
import kd.tdc.cadm.common.enums.nominate.ReviewStatusEnum;

/**
 * 提交结果
 */
public final class ReviewSubmitOp extends HRDataBaseOp {

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        ReviewBillApplicationService reviewBillApplicationService = new ReviewBillApplicationService();
        DynamicObject[] dataEntities = e.getDataEntities();
        for(DynamicObject dataEntity : dataEntities) {
            dataEntity.set("reviewstatus", ReviewStatusEnum.RESULT_SUBMITTED.getReviewStatus());
            // Sends one call per bill, using a one-element id list, and passes the "cadm_pytj"
            // value through unchanged.
            reviewBillApplicationService.terminateUnHandledReviewCoop(Lists.newArrayList(dataEntity.getLong("id")), CoopStatusEnum.TERMINATE, "cadm_pytj");
        }
    }
}
