/*
 * Before examination bills are rejected, reloads the stored examination status of every bill in
 * the batch with one query. ExamineStatusEnum.canBeRejected then decides for each bill, and any
 * bill whose status it refuses gets a fatal error. An empty batch skips the query entirely.
 */
package kd.tdc.cadm.opplugin.validator.examine;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.application.service.ExamineBillApplicationService;
import kd.tdc.cadm.common.enums.tenure.ExamineStatusEnum;

/**
 * 考察单驳回
 */
public class ExamineBillRejectValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();

        ExamineBillApplicationService examineBillApplicationService = new ExamineBillApplicationService();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();

        if (!HRArrayUtils.isEmpty(dataEntities)) {
            List<Object> billPkIds = Arrays.stream(dataEntities).map(ExtendedDataEntity::getBillPkId).collect(Collectors.toList());
            DynamicObject[] bills = examineBillApplicationService.queryExamineBillById("examinestatus", billPkIds);
            // Keyed by bill id for lookup in the loop. If the query returns the same id twice, the
            // merge function keeps the first row instead of throwing IllegalStateException.
            Map<Long, DynamicObject> billMap = Arrays.stream(bills).collect(Collectors.toMap(bill -> bill.getLong("id"), bill -> bill, (v1, v2) -> v1));

            for (ExtendedDataEntity dataEntity : getDataEntities()) {
                // The stored status is used rather than the entity's own copy, so a change made
                // since the page was loaded is caught.
                String status = billMap.get(dataEntity.getDataEntity().getLong("id")).getString("examinestatus");
                if (!ExamineStatusEnum.canBeRejected(status)) {
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可驳回考察状态为“待考察/考察中”的数据。", "ExamineBillRejectValidator_1", "tdc-cadm-opplugin"));
                }
            }
        }
    }
}
