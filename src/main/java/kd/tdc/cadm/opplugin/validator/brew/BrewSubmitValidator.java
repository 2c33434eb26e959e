/*
 * Checks brew bills on submit through a fixed chain that stops at the first failure for each bill.
 * The status must not be BREWOVER, a position or job must be set, neither may be held by another
 * FORBREW or BREWING bill, the candidate entry list must not be empty, and every candidate needs a
 * brewconclusion. All failures are fatal. Only the duplicate lookup goes through the service; the
 * other checks read the bill in memory.
 */
package kd.tdc.cadm.opplugin.validator.brew;

import com.google.common.collect.Lists;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.application.service.BrewBillApplicationService;
import kd.tdc.cadm.common.enums.BrewStatusEnum;

/**
* @Description 提交操作校验器
*/
public class BrewSubmitValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        BrewBillApplicationService brewBillApplicationService = new BrewBillApplicationService();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject bill = dataEntity.getDataEntity();
            String brewStatus = bill.getString("brewstatus");
            // A null or empty status is not BREWOVER, so it passes on to the later checks.
            if (BrewStatusEnum.BREWOVER.getNumber().equals(brewStatus)) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可操作酝酿状态为“酝酿中”的数据。", "BrewSubmitValidator_10", "tdc-cadm-opplugin"));
                continue;
            }
            DynamicObject position = bill.getDynamicObject("brewposition");
            DynamicObject job = bill.getDynamicObject("brewjob");
            // Ids are read before the null check, and an absent side becomes 0. They are used only
            // after at least one side is known to be present.
            long positionId = position == null ? 0 : position.getLong("id");
            long jobId = job == null ? 0 : job.getLong("id");
            if (position == null && job == null) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("酝酿岗位/职位为空，单据编号：{0}", "BrewSubmitValidator_4", "tdc-cadm-opplugin", new Object[]{bill.getString("billno")}));
                continue;
            }
            //判断岗位或职位当前是否已存在酝酿动议流程中
            List<String> enumList = Lists.newArrayList(BrewStatusEnum.FORBREW.getNumber(), BrewStatusEnum.BREWING.getNumber());
            Long billPkId = (Long) dataEntity.getBillPkId();
            // The current bill's own primary key is passed together with the position and job ids
            // and the two open statuses.
            DynamicObject existBillInfo = brewBillApplicationService.getBrewBillByList("billno,brewstatus", enumList, positionId, jobId, billPkId);
            if (!HRObjectUtils.isEmpty(existBillInfo)) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("岗位或职位已存在“{1}”酝酿动议流程中，无法重复提交。", "BrewSubmitValidator_9", "tdc-cadm-opplugin",
                        new Object[]{BrewStatusEnum.getName(existBillInfo.getString("brewstatus")), existBillInfo.getString("billno")}));
                continue;
            }
            //校验提交时候酝酿人员是否至少有1条人员信息
            if (bill.getDynamicObjectCollection("entryentity").size() == 0) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("请先添加岗位或职位酝酿候选人。", "BrewSubmitValidator_12", "tdc-cadm-opplugin"));
                continue;
            }
            //校验每条人员的酝酿结果信息是否填写完整
            DynamicObjectCollection entryEntity = bill.getDynamicObjectCollection("entryentity");
            // The loop counts every gap instead of stopping at the first, so the message can give
            // the total; for example, three candidates with one blank conclusion report 1.
            int emptyCandidateCount = 0;
            for (DynamicObject entry : entryEntity) {
                String brewConclusion = entry.getString("brewconclusion");
                if (HRObjectUtils.isEmpty(brewConclusion)) {
                    emptyCandidateCount++;
                }
            }
            if (emptyCandidateCount != 0) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("当前有{0}个候选人酝酿结果信息不完整，请先录入酝酿结果信息。", "BrewSubmitValidator_3", "tdc-cadm-opplugin", new Object[]{emptyCandidateCount}));
            }


        }
    }


}
