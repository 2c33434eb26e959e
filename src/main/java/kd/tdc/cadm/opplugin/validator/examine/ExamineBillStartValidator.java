/*
 * Before an examination is started, reloads each bill's stored status. The bill gets a fatal error
 * unless that status is to-be-examined or in-examination, telling the user the status has changed
 * since the page was opened.
 */
package kd.tdc.cadm.opplugin.validator.examine;

import com.google.common.collect.Lists;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.application.service.ExamineBillApplicationService;
import kd.tdc.cadm.common.enums.tenure.ExamineStatusEnum;

/**
 * 考察单开始考察校验器
 */
public class ExamineBillStartValidator extends HRDataBaseValidator {

    private static final Log LOG = LogFactory.getLog(ExamineBillStartValidator.class);

    @Override
    public void validate() {
        super.validate();
        ExamineBillApplicationService examineBillApplicationService = new ExamineBillApplicationService();

        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            // One query per bill by its primary key, and only the first returned row is read.
            // examplan is loaded as well, though only the status is checked here.
            DynamicObject[] bills = examineBillApplicationService.queryExamineBillById("examinestatus,examplan", Lists.newArrayList(dataEntity.getBillPkId()));
            String examineStatus = bills[0].getString("examinestatus");

            if (!ExamineStatusEnum.TO_BE_EXAMINE.getNumber().equals(examineStatus) && !ExamineStatusEnum.IN_EXAMINE.getNumber().equals(examineStatus)) {
                LOG.info("ExamineBillStartValidator fail");
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("当前单据状态已发生变更，请重新打开页面。", "ExamineBillStartValidator_1", "tdc-cadm-opplugin"));
            }
        }
    }

}
