/*
 * Before publicity bills are withdrawn, checks each entity's loaded publicity status: only
 * publicized bills can be withdrawn, every other bill gets a fatal error.
 */
package kd.tdc.cadm.opplugin.validator.publicity;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.common.enums.nominate.PublicityStatusEnum;

/**
 * 公示撤回校验器
 */
public class PublicityWithdrawValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            String status = dataEntity.getDataEntity().getString("pubstatus");
            if (!PublicityStatusEnum.PUBLICIZED.getPubStatus().equals(status)) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可撤回公示状态为“已公示”的数据。", "PublicityWithdrawValidator_0", "tdc-cadm-opplugin"));
            }
        }
    }

}
