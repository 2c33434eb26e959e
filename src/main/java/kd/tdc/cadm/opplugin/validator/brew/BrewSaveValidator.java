/*
 * Checks brew bills on save: each needs a brewposition or brewjob, and that position or job must
 * not already be held by another bill with status FORBREW or BREWING. One
 * BrewBillApplicationService is reused for every entity's duplicate search. Each bill gets at most
 * one message, because every failing branch moves on to the next entity.
 */
package kd.tdc.cadm.opplugin.validator.brew;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.application.service.BrewBillApplicationService;
import kd.tdc.cadm.common.enums.BrewStatusEnum;

public class BrewSaveValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        BrewBillApplicationService brewBillApplicationService = new BrewBillApplicationService();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject bill = dataEntity.getDataEntity();
            DynamicObject position = bill.getDynamicObject("brewposition");
            DynamicObject job = bill.getDynamicObject("brewjob");
            if (position == null && job == null) {
                // A missing position and job is reported with addErrorMessage, not with the fatal
                // variant used for the duplicate case.
                addErrorMessage(dataEntity, ResManager.loadKDString("请填写“酝酿岗位”或“酝酿职位”。", "BrewSaveValidator_0", "tdc-cadm-opplugin"));
                continue;
            }
            // An absent side is passed as id 0. At least one side is non-zero here, because the
            // check above already rejected bills with both missing.
            long positionId = position == null ? 0 : position.getLong("id");
            long jobId = job == null ? 0 : job.getLong("id");
            List<String> enumList = Lists.newArrayList(BrewStatusEnum.FORBREW.getNumber(), BrewStatusEnum.BREWING.getNumber());
            Long billPkId = (Long) dataEntity.getBillPkId();
            DynamicObject existBillInfo = brewBillApplicationService.getBrewBillByList("billno,brewstatus", enumList, positionId, jobId, billPkId);
            if (!HRObjectUtils.isEmpty(existBillInfo)) {
                // The placeholder {1} takes the bill number, which is the second argument.
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("岗位或职位已存在“{1}”酝酿动议流程中，无法重复提交。", "BrewSaveValidator_1", "tdc-cadm-opplugin",
                        new Object[]{BrewStatusEnum.getName(existBillInfo.getString("brewstatus")), existBillInfo.getString("billno")}));
            }

        }
    }


}
