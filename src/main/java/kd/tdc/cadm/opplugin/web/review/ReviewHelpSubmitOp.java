/*
 * Completes a review-assistance (coop) record when it is submitted. The review submit validator
 * runs first. Inside the transaction, each record is stamped with its status, the time it was
 * handled, the time taken and the current user. After the transaction, the parent review's status
 * and rate are refreshed from those records.
 */
package kd.tdc.cadm.opplugin.web.review;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.plugin.args.EndOperationTransactionArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.application.service.ReviewBillApplicationService;
import kd.tdc.cadm.common.constants.AppointCommonConstants;
import kd.tdc.cadm.common.enums.nominate.CoopStatusEnum;
import kd.tdc.cadm.opplugin.validator.review.ReviewHelpSubmitValidator;

public final class ReviewHelpSubmitOp extends HRDataBaseOp {

    private static final String COOP_STATUS = "coopstatus";

    @Override
    public void onAddValidators(final AddValidatorsEventArgs args){
        super.onAddValidators(args);
        // 添加校验器
        args.addValidator(new ReviewHelpSubmitValidator());
    }

    @Override
    public void beginOperationTransaction(final BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        // Runs before the transaction commits, so these field changes are saved with the submit.
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // 判断业务状态 若待处理则更改为已处理
            String coopstatus = dataEntity.getString(COOP_STATUS);
            // Only a waiting record moves to processed; any other status is left as it is, but the
            // fields below are still overwritten.
            if (HRStringUtils.equals(coopstatus, CoopStatusEnum.WAIT.getVal())) {
                dataEntity.set(COOP_STATUS, CoopStatusEnum.PROCESSED.getVal());
            }
            // 设置处理时间
            Date date = new Date();
            dataEntity.set("coopdealtime", date);
            // 获取请求时间并计算处理时间
            Date coopcreatetime = dataEntity.getDate("coopcreatetime");
            if (coopcreatetime != null) {
                long takeTimeMillis = date.getTime() - coopcreatetime.getTime();
                // Elapsed milliseconds are divided by the day constant and rounded half-up to one
                // decimal place, e.g. a quotient of 1.25 is stored as the string "1.3". When there
                // is no create time, no value is written.
                BigDecimal cooptaketime = BigDecimal.valueOf(takeTimeMillis).divide(AppointCommonConstants.MILLISECONDS_IN_A_DAY, 1, RoundingMode.HALF_UP);
                dataEntity.set("cooptaketime", cooptaketime.toString());
            }
            // 获取当前用户id并更新到执行提交时执行人字段中
            long currUserId = RequestContext.get().getCurrUserId();
            // Whoever submits is recorded as the handler, replacing any earlier value.
            dataEntity.set("cooperater", currUserId);
        }
    }

    /**
     * 事务结束时执行的方法
     * @param e 事务参数
     */
    @Override
    public void endOperationTransaction(final EndOperationTransactionArgs e) {
        super.endOperationTransaction(e);
        ReviewBillApplicationService reviewBillApplicationService = new ReviewBillApplicationService();
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            // Called once per record with its parent review id, so several records on the same
            // review refresh that review several times.
            reviewBillApplicationService.updateReviewStatusAndRate(dataEntity.getLong("review"));
        }
    }
}
