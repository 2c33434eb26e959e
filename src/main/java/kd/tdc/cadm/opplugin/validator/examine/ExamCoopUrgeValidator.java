/*
 * Before an urge message is sent for an examination-cooperation bill, checks that the bill is
 * still to be handled. It also checks that the previous urge was sent at least
 * AppointCommonConstants.MILLISECONDS_HALF_HOUR ago. The bill is loaded by the id taken from the
 * operation's option variables, not from each data entity, so every entity in the batch is checked
 * against that one bill.
 */
package kd.tdc.cadm.opplugin.validator.examine;

import java.text.MessageFormat;
import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.application.service.ExamCoopBillApplicationService;
import kd.tdc.cadm.common.constants.AppointCommonConstants;
import kd.tdc.cadm.common.enums.tenure.ExamCoopStatusEnum;

/**
 * 考察协作催办发送校验器
 */
public class ExamCoopUrgeValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExamCoopBillApplicationService examCoopBillApplicationService = new ExamCoopBillApplicationService();
        // Long.valueOf throws NumberFormatException if the option variable is absent or not
        // numeric, so the caller must pass the bill id.
        Long id = Long.valueOf(this.getOption().getVariableValue("id"));

        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject examCoop = examCoopBillApplicationService.queryExamCoopBillById("coopstatus,urgetime", id);
            //考察协作单当前状态校验
            String coopStatus = examCoop.getString("coopstatus");
            if(!ExamCoopStatusEnum.TO_BE_HANDLED.getNumber().equals(coopStatus)){
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可催办考察协作状态为“待处理”的数据。", "ExamCoopUrgeValidator_0", "tdc-cadm-opplugin"));
            } else {
                //间隔时间校验
                Date urgeTime = examCoop.getDate("urgetime");
                // A bill that has never been urged has no urge time and skips the interval check.
                if(null != urgeTime){
                    long pastMills = System.currentTimeMillis() - urgeTime.getTime();
                    long halfHourMills = AppointCommonConstants.MILLISECONDS_HALF_HOUR.longValue();
                    if (pastMills < halfHourMills) {
                        // The remaining wait is split into whole minutes and leftover seconds,
                        // both truncated. For example, 754,321 ms left is 754 s, giving 12 minutes
                        // and 34 seconds.
                        long waitMinutesTime = (halfHourMills - pastMills) / 1000 / 60;//分钟
                        long waitSecondsTime = (halfHourMills - pastMills) / 1000 % 60;//秒
                        addErrorMessage(dataEntity, MessageFormat.format(ResManager.loadKDString("该协办已发送催办消息，再次发送还需等待{0}分{1}秒。", "ExamCoopUrgeValidator_1", "tdc-cadm-opplugin"), waitMinutesTime, waitSecondsTime));
                    }
                }
            }
        }
    }

}
