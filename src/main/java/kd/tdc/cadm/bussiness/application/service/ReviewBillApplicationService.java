/*
 * Review bills (cadm_review) and their help records (cadm_reviewhelp): refreshes a review's rate
 * ("processed/all" of its help records) and moves a TO_REVIEW review to IN_REVIEW, ends the
 * waiting help records of given reviews with a status and a message to their handlers, sends
 * reviews back to their nomination and reads a stored help record.
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tdc.cadm.bussiness.domain.nominate.service.ActivityBillCommonDomainService;
import kd.tdc.cadm.common.enums.nominate.CoopStatusEnum;
import kd.tdc.cadm.common.enums.nominate.ReviewStatusEnum;

/**
 * 测评单应用服务
 */
public class ReviewBillApplicationService {

    private static final String REVIEW = "cadm_review";
    private static final String REVIEW_HELP = "cadm_reviewhelp";

    public void updateReviewStatusAndRate(long reviewId) {
        DynamicObject[] helps = BusinessDataServiceHelper.load(REVIEW_HELP, "coopstatus",
                new QFilter[]{new QFilter("review", "=", reviewId)});
        long processed = Arrays.stream(helps)
                .filter(help -> CoopStatusEnum.PROCESSED.getVal().equals(help.getString("coopstatus")))
                .count();
        DynamicObject review = BusinessDataServiceHelper.loadSingle(reviewId, REVIEW, "reviewstatus,reviewrate");
        review.set("reviewrate", processed + "/" + helps.length);
        if (ReviewStatusEnum.TO_REVIEW.getReviewStatus().equals(review.getString("reviewstatus"))) {
            review.set("reviewstatus", ReviewStatusEnum.IN_REVIEW.getReviewStatus());
        }
        SaveServiceHelper.save(new DynamicObject[]{review});
    }

    /**
     * The WAIT help records of the reviews get the status, their handlers a message of the
     * template.
     */
    public void terminateUnHandledReviewCoop(List<Long> reviewIds, CoopStatusEnum status, String template) {
        DynamicObject[] helps = BusinessDataServiceHelper.load(REVIEW_HELP, "coopstatus,coophandler,nominatebill", new QFilter[]{
                new QFilter("review", "in", reviewIds), new QFilter("coopstatus", "=", CoopStatusEnum.WAIT.getVal())});
        ActivityBillCommonDomainService domainService = new ActivityBillCommonDomainService();
        for (DynamicObject help : helps) {
            help.set("coopstatus", status.getVal());
            domainService.sendToHandlers(help, REVIEW_HELP, template);
        }
        SaveServiceHelper.save(helps);
    }

    public void rejectToPreviousBill(DynamicObject[] bills) {
        new ActivityBillCommonDomainService().rejectToPreviousBill(bills);
    }

    /**
     * The stored help record, for the checks against what the page holds.
     */
    public DynamicObject queryReviewHelpById(String props, long id) {
        return BusinessDataServiceHelper.loadSingle(id, REVIEW_HELP, props);
    }
}
