/*
 * Checks dismissal bills before they are submitted. The batch is first grouped by employee, and
 * one call loads those employees' bills already in the appointment process, keeping only the ones
 * tied to a tenure record. Each bill must name a position or a job and be in the
 * waiting-for-appointment status. Its tenure must not clash with an in-process dismissal or
 * appointment-nomination bill, or with another bill in the same batch. Bills that pass the status
 * check are then sent to the activity-scheme service, and a failure there is reported on the bill.
 */
package kd.tdc.cadm.opplugin.validator.dismiss;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.application.service.DismissBillApplicationService;
import kd.tdc.cadm.common.enums.nominate.ApplyKindEnum;
import kd.tdc.cadm.common.enums.nominate.AppointStatusEnum;
import kd.tdc.tdcs.bussiness.infrastructure.client.activity.service.IActiveService;

/**
 * 拟免职员工校验（提交）
 */
public class DismissSubmitValidator extends HRDataBaseValidator {

    private static final Log logger = LogFactory.getLog(DismissSubmitValidator.class);

    @Override
    public void validate() {
        super.validate();
        DismissBillApplicationService dismissBillApplicationService = new DismissBillApplicationService();

        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        // 提交的所有数据，按员工分组
        Map<Long, List<DynamicObject>> toBeSubmittedBillMap = Arrays.stream(dataEntities).map(p -> p.getDataEntity()).collect(Collectors.groupingBy(p -> p.getLong("employee.id")));
        List<Long> employeeIds = new ArrayList<>(toBeSubmittedBillMap.keySet());
        // 员工下处于任免流程中的单据
        DynamicObject[] submittedBills = dismissBillApplicationService.getDismissBillInAppointByEmployee(employeeIds);
        // 流程中带有免职任职的单据，按员工分组
        Map<Long, List<DynamicObject>> submittedBillMap = Arrays.stream(submittedBills)
                .filter(bill -> bill.get("dismisstenure") != null && bill.getLong("dismisstenure.id") != 0L)
                .collect(Collectors.groupingBy(p -> p.getLong("employee.id")));

        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject dismissBill = dataEntity.getDataEntity();
            DynamicObject dPosition = dismissBill.getDynamicObject("dposition");
            DynamicObject dJob = dismissBill.getDynamicObject("djob");
            // 拟免任岗位或拟免任职位二选一必录
            if (dPosition == null && dJob == null) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("请填写\"拟免任岗\"或\"拟免任职位\"。", "DismissSubmitValidator_4", "tdc-cadm-opplugin"));
            }

            String appointStatus = dismissBill.getString("appointstatus");
            // Only bills in waiting status go through the duplicate and activity-scheme checks.
            // The missing position-and-job error is added independently, so one bill may carry
            // several errors.
            if (!appointStatus.equals(AppointStatusEnum.WAIT_APPOINT.getVal())) {
                this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可提交任免状态为“待任免”的数据。", "DismissSubmitValidator_0", "tdc-cadm-opplugin"));
            } else {
                long employeeId = dismissBill.getLong("employee.id");
                // 任职
                long dismissTenureId = dismissBill.getLong("dismisstenure.id");
                DynamicObject employee = dismissBill.getDynamicObject("employee");
                String empName = employee.getString("name");
                String empNum = employee.getString("empnumber");
                // 校验是否存在流程中的单据
                List<DynamicObject> submittedBillList = submittedBillMap.get(employeeId);
                if (!CollectionUtils.isEmpty(submittedBillList)) {
                    // 已提交的单据中，与当前校验单据同任职的数据
                    List<DynamicObject> submittedRepeatBillList = submittedBillList.stream().filter(p -> dismissTenureId == (p.getLong("dismisstenure.id"))).collect(Collectors.toList());
                    for (DynamicObject repeatBill : submittedRepeatBillList) {
                        String billNo = repeatBill.getString("billno");
                        String applyKind = repeatBill.getString("applykind");
                        // Each clashing bill adds one message naming its bill number. The wording
                        // depends on whether that bill is a dismissal application or an
                        // appointment nomination, and other apply kinds add nothing.
                        if (ApplyKindEnum.DISMISS.getNumber().equals(applyKind)) {
                            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("\"{0}\" \"{1}\"的免职已存在于\"{2}\"免职申请流程中，无法重复提交。", "DismissSubmitValidator_1", "tdc-cadm-opplugin", empName, empNum, billNo));
                        }
                        if (ApplyKindEnum.APPOINT.getNumber().equals(applyKind)) {
                            this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("\"{0}\" \"{1}\"的免职已存在于\"{2}\"任命提名流程中，无法重复提交。", "DismissSubmitValidator_3", "tdc-cadm-opplugin",
                                    empName, empNum, billNo));
                        }
                    }
                }

                // 校验提交的单据是否存在重复任职被提交，单据编号都没有生成，所以用员工、任职字段校验
                List<DynamicObject> toBeSubmittedBillList = toBeSubmittedBillMap.get(employeeId);
                // The list always contains the current bill itself, so the count exceeds 1 only
                // when another bill in the batch has the same employee and tenure. For example,
                // two batch bills for one employee, both with tenure 101, each receive the error.
                List<DynamicObject> toBeSubmittedRepeatBillList = toBeSubmittedBillList.stream().filter(p -> dismissTenureId == (p.getLong("dismisstenure.id"))).collect(Collectors.toList());
                if (toBeSubmittedRepeatBillList.size() > 1) {
                    this.addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。“{0}”“{1}”重复免职。", "DismissSubmitValidator_2", "tdc-cadm-opplugin", empName, empNum));
                }

                // 校验活动编排方案
                this.checkActivityScheme(dataEntity);

            }
        }
    }

    /**
     * Asks the activity-scheme service whether the workflow can produce an activity scheme for the
     * bill. A false success flag adds the service's errorMsg as a fatal error. Any exception adds
     * a generic retry message, logs the bill number and rethrows as KDBizException, which also
     * stops validation of the remaining bills in the loop.
     */
    private void checkActivityScheme(ExtendedDataEntity dataEntity) {
        DynamicObject entity = dataEntity.getDataEntity();
        try {
            // 校验接口
            Map<String, Object> resultMap = IActiveService.getInstance().getActivitySchemeMapFromWorkflow(entity);
            // The unboxing relies on the map holding a success entry. A missing entry raises an
            // exception, which takes the catch path below.
            boolean success = (boolean) resultMap.get("success");
            if (!success) {
                logger.error("dismiss submit --> getActivitySchemeMapFromWorkflow fail");

                String errorMsg = (String) resultMap.get("errorMsg");
                addFatalErrorMessage(dataEntity, errorMsg);
            }

        } catch (Exception exception) {
            addFatalErrorMessage(dataEntity, ResManager.loadKDString("活动编排接口异常，请稍后再试。", "DismissSubmitValidator_5", "tdc-cadm-opplugin"));
            String message = MessageFormat.format("call hrcs error:{0}", entity.getString("billno") );
            logger.error( message, exception);
            throw new KDBizException(message);

        }
    }


}
