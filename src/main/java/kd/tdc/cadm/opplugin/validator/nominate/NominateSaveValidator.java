/*
 * Blocks a temporary save of a nomination bill that has no employee chosen. Each bill is checked on
 * its own, and an empty employee reference adds an error message to that bill only.
 */
package kd.tdc.cadm.opplugin.validator.nominate;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 任命提名员工校验（暂存）
 */
public class NominateSaveValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            // 拟任命员工不允许为空
            if (dataEntity.getDataEntity().getDynamicObject("employee") == null) {
                this.addErrorMessage(dataEntity, ResManager.loadKDString("请填写“拟任命员工”。", "NominateSaveValidator_0", "tdc-cadm-opplugin"));
            }
        }
    }

}
