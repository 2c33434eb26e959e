/*
 * Blocks deletion of brew bills whose brewstatus, read from the entity in memory, equals
 * BrewStatusEnum.BREWOVER; every other status, including an empty one, passes. Each failing bill
 * gets its own fatal error.
 */
package kd.tdc.cadm.opplugin.validator.brew;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.common.enums.BrewStatusEnum;

/**
* @Description 删除操作校验器
*/
public class BrewDeleteValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject bill = dataEntity.getDataEntity();
            String brewStatus = bill.getString("brewstatus");
            // The constant is on the left, so a null status compares as false instead of throwing.
            if (BrewStatusEnum.BREWOVER.getNumber().equals(brewStatus)) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可删除酝酿状态为“待酝酿/酝酿中”的数据。", "BrewDeleteValidator_1", "tdc-cadm-opplugin"));
            }
        }
    }
}
