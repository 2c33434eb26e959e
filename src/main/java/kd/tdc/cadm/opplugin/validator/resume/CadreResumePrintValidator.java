/*
 * Blocks printing a cadre resume that the user has not saved yet (usersaved false); such a resume
 * gets an error message.
 */
package kd.tdc.cadm.opplugin.validator.resume;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 干部履历打印校验器
 */
public class CadreResumePrintValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            if (!dataEntity.getDataEntity().getBoolean("usersaved")) {
                addErrorMessage(dataEntity, ResManager.loadKDString("请先保存干部履历，再进行打印。", "CadreResumePrintValidator_0", "tdc-cadm-opplugin"));
            }
        }
    }

}
