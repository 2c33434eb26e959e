/*
 * Before review bills are rejected, checks each entity's loaded review status with
 * ReviewStatusEnum.canBeRejected; a bill whose status it refuses gets a fatal error.
 */
package kd.tdc.cadm.opplugin.validator.review;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.common.enums.nominate.ReviewStatusEnum;

/**
 * 测评驳回校验器
 */
public class ReviewRejectValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            String status = dataEntity.getDataEntity().getString("reviewstatus");
            if (!ReviewStatusEnum.canBeRejected(status)) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可驳回测评状态为“待测评/测评中”的数据。", "ReviewRejectValidator_0", "tdc-cadm-opplugin"));
            }
        }
    }

}
