/*
 * Rejects appointment audit bills unless their stored audit status allows rejection. The primary
 * keys of all incoming entities are gathered, the bills are loaded in one query that reads only id
 * and appoauditstatus, and the result is indexed by id. Each entity is then looked up by its own
 * id, and gets a fatal error when AppointAuditStatusEnum.canBeRejected refuses its status.
 */
package kd.tdc.cadm.opplugin.validator.appointaudit;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.application.service.AuditBillApplicationService;
import kd.tdc.cadm.common.enums.AppointAuditStatusEnum;

/**
* @Description 驳回校验器
*/
public class AppointAuditRejectValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        AuditBillApplicationService auditBillApplicationService = new AuditBillApplicationService();
        // 批量校验相关数据
        if (HRArrayUtils.isEmpty(dataEntities)) {
            return;
        }
        // One batch lookup for all entities avoids running a query for each bill.
        List<Object> billPkIds = Arrays.stream(dataEntities).map(ExtendedDataEntity::getBillPkId).collect(Collectors.toList());
        DynamicObject[] bills = auditBillApplicationService.queryAuditBillById("id,appoauditstatus", billPkIds);
        // When no bill is found, validation ends without adding any error.
        if (bills == null || bills.length == 0) {
            return;
        }
        // 以数据ID为KEY，生成KEY为数据ID，VALUE为数据的map对象
        Map<Long, DynamicObject> billMap = Arrays.stream(bills).collect(Collectors.toMap(bill -> bill.getLong("id"), bill -> bill, (v1, v2) -> v1));
        // 仅可驳回“待审查”状态的数据
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            String status = billMap.get(dataEntity.getDataEntity().getLong("id")).getString("appoauditstatus");
            if (!AppointAuditStatusEnum.canBeRejected(status)) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可驳回审查状态为“待审查”的数据。", "AppointAuditRejectValidator_1", "tdc-cadm-opplugin"));
            }
        }
    }
}
