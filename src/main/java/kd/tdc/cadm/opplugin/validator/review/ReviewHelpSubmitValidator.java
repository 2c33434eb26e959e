/*
 * Before a review-assistance record is saved or submitted, reloads its stored cooperation status so
 * the check uses the stored state rather than the page's copy. A record that is no longer waiting
 * gets a fatal error.
 */
package kd.tdc.cadm.opplugin.validator.review;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.application.service.ReviewBillApplicationService;
import kd.tdc.cadm.common.enums.nominate.CoopStatusEnum;

/**
 * 测评协办提交校验器
 */
public class ReviewHelpSubmitValidator extends HRDataBaseValidator {

    private static final Log LOG = LogFactory.getLog(ReviewHelpSubmitValidator.class);

    @Override
    public void validate() {
        super.validate();
        ReviewBillApplicationService reviewBillApplicationService = new ReviewBillApplicationService();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            long billId = dataEntity.getDataEntity().getLong("id");
            //修改前的状态
            DynamicObject reviewHelpInDb = reviewBillApplicationService.queryReviewHelpById("coopstatus", billId);
            String coopStatusInDb = reviewHelpInDb.getString("coopstatus");
            if (!CoopStatusEnum.WAIT.getVal().equals(coopStatusInDb)) {
                LOG.info("reviewHelp coopStatus anomaly, id: {}, coopStatus: {}", billId, coopStatusInDb);
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("当前单据状态已发生变更，请重新打开页面。", "ReviewHelpSubmitValidator_0", "tdc-cadm-opplugin"));
            }
        }
    }

}
