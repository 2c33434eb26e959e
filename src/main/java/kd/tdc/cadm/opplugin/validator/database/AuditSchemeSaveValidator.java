/*
 * Blocks saving an audit scheme without audit items: each scheme whose audititem is empty gets an
 * error message.
 */
package kd.tdc.cadm.opplugin.validator.database;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 审核方案保存校验器
 */
public class AuditSchemeSaveValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            // 审核项不允许为空
            if (HRObjectUtils.isEmpty(dataEntity.getDataEntity().get("audititem"))) {
                addErrorMessage(dataEntity, ResManager.loadKDString("请填写“审核项”。", "AuditSchemeSaveValidator_0", "tdc-cadm-opplugin"));
            }
        }
    }

}
