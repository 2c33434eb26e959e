/*
 * Before a temporary save of an examination-cooperation bill, reloads the bill's stored status and
 * handlers so the checks use the database state rather than the page's copy. A bill whose stored
 * status is no longer to-be-handled gets a fatal error. A bill whose handler list does not include
 * the current user also gets one, and a single bill can carry both.
 */
package kd.tdc.cadm.opplugin.validator.examine;

import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.application.service.ExamCoopBillApplicationService;
import kd.tdc.cadm.common.enums.tenure.ExamCoopStatusEnum;

/**
 * 考察协作暂存校验器
 */
public class ExamCoopSaveValidator extends HRDataBaseValidator {

    private static final Log LOG = LogFactory.getLog(ExamCoopSaveValidator.class);

    @Override
    public void validate() {
        super.validate();
        ExamCoopBillApplicationService examCoopBillApplicationService = new ExamCoopBillApplicationService();

        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject examCoop = dataEntity.getDataEntity();
            long billId = examCoop.getLong("id");
            String billNo = examCoop.getString("billno");
            //修改前的状态和处理人
            DynamicObject examCoopInDb = examCoopBillApplicationService.queryExamCoopBillById("coopstatus,coophandler", billId);
            String coopStatusInDb = examCoopInDb.getString("coopstatus");
            // Handlers are stored as a collection of referenced records, and each row's
            // fbasedataid_id is compared with the current user's id.
            List<Long> userIds = examCoopInDb.getDynamicObjectCollection("coophandler").stream()
                    .map(value -> value.getLong("fbasedataid_id")).collect(Collectors.toList());
            //单据状态是否发生变化
            if(!ExamCoopStatusEnum.TO_BE_HANDLED.getNumber().equals(coopStatusInDb)){
                LOG.info("examCoopStatus anomaly, billNo: {}, coopStatus: {}", billNo, coopStatusInDb);
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("当前单据状态已发生变更，请重新打开页面。", "ExamCoopSaveValidator_0", "tdc-cadm-opplugin"));
            }
            //当前人是否有权限处理
            long currUserId = RequestContext.get().getCurrUserId();
            // An empty handler list means no user passes this check.
            if(!userIds.contains(currUserId)){
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("你没有当前单据的处理权限，请联系管理员。", "ExamCoopSaveValidator_1", "tdc-cadm-opplugin"));
            }
        }
    }

}
