/*
 * Before issue bills are rejected, checks each entity's loaded issue status: only bills still to be
 * issued can be rejected, every other bill gets a fatal error.
 */
package kd.tdc.cadm.opplugin.validator.issue;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.common.enums.nominate.IssueStatusEnum;

/**
 * 下发单驳回校验器
 */
public class IssueBillRejectValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            String status = dataEntity.getDataEntity().getString("issuestatus");
            if (!IssueStatusEnum.TO_ISSUE.getNumber().equals(status)) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可驳回下发状态为“待下发”的数据。", "IssueBillRejectValidator_0", "tdc-cadm-opplugin"));
            }
        }
    }

}
