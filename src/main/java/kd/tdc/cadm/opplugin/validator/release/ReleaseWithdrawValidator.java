/*
 * Before release bills are withdrawn, checks each entity's loaded release status: only released
 * bills can be withdrawn, every other bill gets a fatal error.
 */
package kd.tdc.cadm.opplugin.validator.release;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.common.enums.nominate.ReleaseStatusEnum;

/**
 * 发布撤回校验器
 */
public class ReleaseWithdrawValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            String status = dataEntity.getDataEntity().getString("releasestatus");
            if (!ReleaseStatusEnum.RELEASED.getNum().equals(status)) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可撤回发布状态为“已发布”的数据。", "ReleaseWithdrawValidator_0", "tdc-cadm-opplugin"));
            }
        }
    }

}
