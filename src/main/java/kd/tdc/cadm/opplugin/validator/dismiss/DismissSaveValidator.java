/*
 * Blocks a temporary save of a dismissal bill that has no employee chosen. Each bill in the
 * operation is checked on its own, and an empty employee reference adds an error message to that
 * bill only.
 */
package kd.tdc.cadm.opplugin.validator.dismiss;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 拟免职员工校验（暂存）
 */
public class DismissSaveValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dismissBill = dataEntity.getDataEntity();
            DynamicObject employee = dismissBill.getDynamicObject("employee");

            // 拟免职员工不允许为空
            if (employee == null) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写“拟免职员工”。", "DismissSaveValidator_0", "tdc-cadm-opplugin"));
            }
        }
    }

}
