/*
 * Checks a batch of appointment-nomination bills on submit and attaches error messages to the
 * bills that fail. validate first counts, across the whole batch, how often each employee's
 * dismissal tenure is used and groups the bills by employee. It then runs the field checks in
 * checkParam on each bill. Only bills that pass go on to positionValidate. That method chains the
 * status, in-batch duplicate, active-tenure and other-bill duplicate checks, and each check stops
 * the chain on failure. A bill that passes all of them is finally checked against the workflow
 * activity scheme service.
 */
package kd.tdc.cadm.opplugin.validator.nominate;

import com.google.common.collect.Maps;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDyObjectPropUtil;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.application.service.NominateApplicationService;
import kd.tdc.cadm.bussiness.application.service.TenureApplicationService;
import kd.tdc.cadm.bussiness.domain.tenure.service.TenureDomainService;
import kd.tdc.cadm.common.enums.RecommendSourceEnum;
import kd.tdc.cadm.common.enums.nominate.ApplyKindEnum;
import kd.tdc.cadm.common.enums.nominate.AppointStatusEnum;
import kd.tdc.tdcs.bussiness.infrastructure.client.activity.service.IActiveService;

/**
 * 任命审批提交时校验插件
 */
public class NominateSubmitValidator extends HRDataBaseValidator {
    /**
     * Logger for the success trace and for failures of the workflow call.
     */
    private static final Log logger = LogFactory.getLog(NominateSubmitValidator.class);

    @Override
    public void validate() {
        // The base validation runs before any of the checks below.
        super.validate();
        // Maps employee id to dismissal-tenure id to the number of bills in this batch that use
        // it. validateDismiss fills it before the loop, so every bill is compared against the
        // whole batch.
        Map<Long,Map<Long,Integer>> dismissMap = Maps.newConcurrentMap();

        // Groups all bills in the batch by employee id, so oneBatchValidate can count an
        // employee's bills with the same target. The list always contains the bill being checked.
        Map<Long, List<DynamicObject>> emp2DyMap = Arrays.stream(this.getDataEntities())
                .map(p->p.getDataEntity())
                .collect(Collectors.groupingBy(p-> HRDyObjectPropUtil.getId(p.getDynamicObject("employee"))));

        // 统计每个人员各免任履历在本批次中出现的次数
        validateDismiss(dismissMap);

        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            Long billPkId = (Long) dataEntity.getBillPkId();

            // A bill with any field error skips positionValidate entirely, so the service lookups
            // only run for bills whose fields are complete.
            boolean paramCheck = checkParam(dataEntity);
            if (!paramCheck) {
                continue;
            }

            positionValidate(dataEntity, billPkId, dismissMap, emp2DyMap);
        }
    }

    private boolean checkParam(ExtendedDataEntity dataEntity) {
        // Every check below runs even after an earlier one fails, so the user sees all field
        // errors at once; the flag only records whether any failed.
        boolean paramCheck = true;
        DynamicObject entity = dataEntity.getDataEntity();
        Date prePositiveDate = entity.getDate("prepositivedate");
        Date appointDate = entity.getDate("appointdate");
        Date planEndDate = entity.getDate("planenddate");
        // True when either the start or the planned end date is missing; the date-range
        // comparisons below are then skipped rather than failing.
        boolean isEmptyDate = Objects.isNull(planEndDate) || Objects.isNull(appointDate);

        // 任命类型为重新任命时，任期计划结束日期和拟免任岗都不能为空
        long appointTypeId = HRDyObjectPropUtil.getId(entity.getDynamicObject("appointtype"));
        // Only when the appointment type id equals this fixed id do the planned end date and the
        // proposed dismissal tenure both become mandatory.
        boolean isReappointType = 1472625044948646912L == appointTypeId;
        if (isReappointType) {
            // 任期计划结束日期不能为空
            Date appointEndDate = entity.getDate("appointenddate");
            if (null == appointEndDate) {
                paramCheck = false;
                addErrorMessage(dataEntity, ResManager.loadKDString("请填写“任期计划结束日期”。",
                        "NominateSubmitValidator_23", "tdc-cadm-opplugin"));
            }
            // 拟免任岗不能为空
            DynamicObject aTenure = entity.getDynamicObject("atenure");
            if (null == aTenure) {
                paramCheck = false;
                addErrorMessage(dataEntity, ResManager.loadKDString("请填写“拟免任岗”。",
                        "NominateSubmitValidator_28", "tdc-cadm-opplugin"));
            }
        } else {
            // 免任履历不为空时，任期计划结束日期不能为空
            DynamicObject dTenure = entity.getDynamicObject("dismisstenure");
            // For other appointment types, a planned end date is required only when a dismissal
            // tenure is chosen.
            if (null != dTenure) {
                Date appointEndDate = entity.getDate("appointenddate");
                if (null == appointEndDate) {
                    paramCheck = false;
                    addErrorMessage(dataEntity, ResManager.loadKDString("请填写“任期计划结束日期”。",
                            "NominateSubmitValidator_23", "tdc-cadm-opplugin"));
                }
            }
        }

        // With no pre-positive date, the only rule is start date <= planned end date. It is
        // checked only when both dates are present.
        if (Objects.isNull(prePositiveDate)) {
            // 预转正日期为空时，处理
            if (!isEmptyDate && appointDate.compareTo(planEndDate) > 0) {
                paramCheck = false;
                addErrorMessage(dataEntity, ResManager.loadKDString("“任期计划开始日期”应早于或等于“任期计划结束日期”。",
                        "NominateSubmitValidator_7", "tdc-cadm-opplugin"));
            }
        } else {
            boolean checkNotSuccess = false;
            if (!isEmptyDate) {
                // With a pre-positive date, it must lie in [start, end]; for example a start after
                // the pre-positive date, or a pre-positive date after the end, fails.
                checkNotSuccess = appointDate.compareTo(prePositiveDate) > 0 || prePositiveDate.compareTo(planEndDate) > 0;
            }

            // This part still checks pre-positive date >= start when the planned end date is
            // missing, because it needs only the start date.
            boolean checkAppointDate = null!=appointDate && prePositiveDate.compareTo(appointDate) < 0;
            if (checkAppointDate || (!isEmptyDate && checkNotSuccess)) {
                paramCheck = false;
                addErrorMessage(dataEntity, ResManager.loadKDString("“预转正日期”应晚于或等于“任期计划开始日期”，且应早于或等于“任期计划结束日期”。",
                        "NominateSubmitValidator_8", "tdc-cadm-opplugin"));
            }
        }

        // 拟任岗位和职务不能同时为空
        DynamicObject aPosition = entity.getDynamicObject("aposition");
        DynamicObject aJob = entity.getDynamicObject("ajob");
        // At least one of proposed position or proposed job is required. A proposed job also
        // requires the proposed admin org, but a position alone does not.
        if (aPosition==null && aJob==null) {
            paramCheck = false;
            addErrorMessage(dataEntity, ResManager.loadKDString("请填写“拟任岗位”或“拟任职位”。",
                    "NominateSubmitValidator_27", "tdc-cadm-opplugin"));
        } else if(null!=aJob){
            // 拟任职位时，任职部门不能为空
            DynamicObject adminOrg = entity.getDynamicObject("aadminorg");
            if (null==adminOrg) {
                paramCheck = false;
                addErrorMessage(dataEntity, ResManager.loadKDString("请填写“拟任部门”。",
                        "NominateSubmitValidator_29", "tdc-cadm-opplugin"));
            }
        }

        // 校验【提名推荐】分录，推荐人员单据体推荐人不能为空，推荐部门推荐部门不能为空
        if(!recommendEntryValidator(dataEntity, entity)){
            paramCheck = false;
        }
        return paramCheck;
    }

    // 校验岗位
    private void positionValidate(ExtendedDataEntity dataEntity, Long billPkId, Map<Long,Map<Long,Integer>> dismissMap, Map<Long, List<DynamicObject>> emp2DyMap) {
        DynamicObject entity = dataEntity.getDataEntity();
        // Stays 0 when no dismissal tenure is chosen; the batch check treats 0 as "no dismissal".
        long dTenureId = 0;
        DynamicObject dTenureDynamic = entity.getDynamicObject("dismisstenure");
        if (dTenureDynamic != null) {
            dTenureId = HRDyObjectPropUtil.getId(dTenureDynamic);
            // 查询该免任履历的岗位和职务
            dTenureDynamic = new TenureDomainService().queryOne("empposorgrel.position," +
                            "empposorgrel.adminorg,empposorgrel.job,empposorgrel.isprimary",
                    dTenureId);
        }

        // The checks run in this order, and the first failure ends the method. The workflow scheme
        // is therefore only requested for bills that pass every check.
        if (!statusValidator(dataEntity, billPkId)) {
            return;
        }

        if(!oneBatchValidate(dataEntity,dTenureId,dismissMap, emp2DyMap)){
            return;
        }

        if (!onWayValidate(dataEntity,dTenureDynamic)) {
            return;
        }

        if (!appointAndDismissValidator(dataEntity, billPkId, dTenureDynamic)) {
            return;
        }

        logger.info(MessageFormat.format("NominateSubmitValidator bill[{0}:{1}] must field and status validate is success",
                billPkId, entity.getString("billno")));

        try {
            // Asks the workflow activity service for the bill's activity scheme. A result map with
            // success false gives a fatal message taken from the map's errorMsg.
            Map<String, Object> resultMap = IActiveService.getInstance().getActivitySchemeMapFromWorkflow(entity);
            boolean success = (Boolean) resultMap.get("success");
            // 工作流接口调用失败
            if (!success) {
                logger.error("getActivitySchemeMapFromWorkflow fail");
                // 设置异常信息
                String errorMsg = (String) resultMap.get("errorMsg");
                addFatalErrorMessage(dataEntity, errorMsg);
            }
        } catch (Exception exception) {
            // On an exception, a fatal message is added and a KDBizException is thrown, which ends
            // validation of the whole batch, not just this bill.
            addFatalErrorMessage(dataEntity, ResManager.loadKDString("活动编排接口异常，请稍后再试。",
                    "NominateSubmitValidator_6", "tdc-cadm-opplugin"));
            String message = MessageFormat.format("call hrcs error:{0}", entity.getString("billno"));
            logger.error(message, exception);
            throw new KDBizException(message);
        }
    }

    private boolean oneBatchValidate(ExtendedDataEntity dataEntity,long dTenureId,
                                     Map<Long,Map<Long,Integer>> dismissMap, Map<Long, List<DynamicObject>> emp2DyMap) {
        DynamicObject entity = dataEntity.getDataEntity();
        long aPositionId = HRDyObjectPropUtil.getId(entity.getDynamicObject("aposition"));
        long aJobId = HRDyObjectPropUtil.getId(entity.getDynamicObject("ajob"));
        long aAdminOrgId = HRDyObjectPropUtil.getId(entity.getDynamicObject("aadminorg"));
        DynamicObject employeeDy = entity.getDynamicObject("employee");
        long employeeId = HRDyObjectPropUtil.getId(employeeDy);

        // Collects the results of the position, job and dismissal checks. Those checks all run, so
        // several duplicate messages can appear together.
        boolean validate = true;

        // Always present, because emp2DyMap was built from the same batch that includes this bill.
        List<DynamicObject> appointList = emp2DyMap.get(employeeId);

        String applyKind = (String) dataEntity.getValue("applykind");
        Long empPosRelId = (Long) dataEntity.getValue("empposrel_id");
        // An APPOINT bill tied to an existing employee-position relation is checked only for
        // duplicates of that relation. The method returns at this point, so the position, job and
        // dismissal checks never run for it.
        if (ApplyKindEnum.APPOINT.getNumber().equals(applyKind) && empPosRelId != 0) {
            long count = appointList.stream()
                    .filter(p -> p.getLong("empposrel_id") != 0 && empPosRelId.equals(p.getLong("empposrel_id")))
                    .count();
            // The count includes this bill itself, so it must exceed 1. Example: two bills for one
            // employee both with empposrel_id 88 give count 2, and each of them gets the error.
            if (count > 1) {
                String msg = ResManager.loadKDString("操作失败。“{0}”“{1}”重复任命。",
                        "NominateSubmitValidator_13", "tdc-cadm-opplugin",new Object[]{employeeDy.getString("name"),
                                employeeDy.getString("empnumber")});
                addFatalErrorMessage(dataEntity, msg);
                return false;
            } else {
                // 未重复，直接返回成功
                return true;
            }
        }

        if (0L!=aPositionId){
            // A duplicate requires the same proposed position and the same proposed admin org; the
            // same position under a different org is not counted.
            long count = appointList.stream().filter(p-> {
                return HRDyObjectPropUtil.getId(p.getDynamicObject("aposition")) ==aPositionId
                        && HRDyObjectPropUtil.getId(p.getDynamicObject("aadminorg")) == aAdminOrgId ;
            }).count();
            if (count > 1L){
                String msg = ResManager.loadKDString("操作失败。“{0}”“{1}”重复任命。",
                        "NominateSubmitValidator_13", "tdc-cadm-opplugin",new Object[]{employeeDy.getString("name"),
                                employeeDy.getString("empnumber")});
                addFatalErrorMessage(dataEntity, msg);
                validate=false;
            }
        }

        // Same rule as for position, applied to the proposed job within the same admin org.
        if (0L!=aJobId && !CollectionUtils.isEmpty(appointList)){
            long count = appointList.stream()
                    .filter(p->{
                        return HRDyObjectPropUtil.getId(p.getDynamicObject("ajob"))==aJobId
                                && HRDyObjectPropUtil.getId(p.getDynamicObject("aadminorg")) == aAdminOrgId;
                    }).count();
            if (count > 1L){
                String msg = ResManager.loadKDString("操作失败。“{0}”“{1}”重复任命。",
                        "NominateSubmitValidator_17", "tdc-cadm-opplugin",
                        new Object[]{employeeDy.getString("name"), employeeDy.getString("empnumber")});
                addFatalErrorMessage(dataEntity, msg);
                validate=false;
            }
        }

        // Fails when dismissMap shows this employee's dismissal tenure used by more than one bill
        // in the batch.
        if (0L!=dTenureId){
            validate = oneBatchValidate(dismissMap, dataEntity, dTenureId,
                    ResManager.loadKDString("操作失败。“{0}”“{1}”重复任命。",
                            "NominateSubmitValidator_19", "tdc-cadm-opplugin",
                            new Object[]{employeeDy.getString("name"), employeeDy.getString("empnumber")})) && validate;
        }

        return validate;
    }

    // 判断该人员的拟担任岗位或职务是否已有生效任期记录
    private boolean onWayValidate(ExtendedDataEntity dataEntity,DynamicObject dTenureDynamic) {
        // Rejects a proposed position or job that the employee already holds through a non-leave
        // tenure. The exception is the position or job of the tenure being dismissed, which may be
        // proposed again.
        TenureApplicationService tenureApplicationService = new TenureApplicationService();
        DynamicObject entity = dataEntity.getDataEntity();
        Long aJobId = HRDyObjectPropUtil.getId(entity.getDynamicObject("ajob"));
        Long aPositionId = HRDyObjectPropUtil.getId(entity.getDynamicObject("aposition"));
        DynamicObject employee = entity.getDynamicObject("employee");
        long employeeId = HRDyObjectPropUtil.getId(employee);
        //根据人员信息，查询非离职状态下任职信息
        DynamicObject[] dynamicObjects = tenureApplicationService.queryNonLeaveDataByEmployeeAndPosition(
                "empposorgrel.position,empposorgrel.job,id", employeeId);
        // Ids of the positions and jobs of all the employee's non-leave tenures.
        List<Long> positionList = Arrays.stream(dynamicObjects).map(dy -> dy.getLong("empposorgrel.position.id")).collect(Collectors.toList());
        List<Long> jobList = Arrays.stream(dynamicObjects).map(dy -> dy.getLong("empposorgrel.job.id")).collect(Collectors.toList());
        if (0L!=aPositionId){
            // Example: the dismissed tenure has position 5 and the employee also holds position 7
            // actively. Proposing 5 passes, and proposing 7 fails.
            long dPositionId = dTenureDynamic==null ? 0 : HRDyObjectPropUtil.getId(dTenureDynamic.getDynamicObject("empposorgrel.position"));
            if (positionList.contains(aPositionId) && !aPositionId.equals(dPositionId)){
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("\"{0}\" \"{1}\""
                                + "拟任命岗位已有生效任期记录，无法重复发起任命。",
                        "NominateSubmitValidator_12", "tdc-cadm-opplugin",
                        new Object[]{employee.getString("name"), employee.getString("empnumber")}));
                return false;
            }
        }

        if (0L!=aJobId){
            long dJobId = dTenureDynamic==null ? 0 : HRDyObjectPropUtil.getId(dTenureDynamic.getDynamicObject("empposorgrel.job"));
            if (jobList.contains(aJobId) && !aJobId.equals(dJobId)){
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("\"{0}\" \"{1}\""
                                + "拟任命职位已有生效任期记录，无法重复发起任命。",
                        "NominateSubmitValidator_20", "tdc-cadm-opplugin",
                        new Object[]{employee.getString("name"), employee.getString("empnumber")}));
                return false;
            }
        }

        return true;
    }

    // 一批任命，免任的情况下校验
    private boolean oneBatchValidate(Map<Long,Map<Long,Integer>> map,
                                        ExtendedDataEntity dataEntity,long id,String msg) {
        DynamicObject entity = dataEntity.getDataEntity();
        Long employeeId = HRDyObjectPropUtil.getId(entity.getDynamicObject("employee"));
        if (id !=0 && map.get(employeeId)!=null && map.get(employeeId).get(id)!=null && map.get(employeeId).get(id)>1){
            addFatalErrorMessage(dataEntity, msg);
            return false;
        }
        return true;
    }

    /**
     * Counts dismissal-tenure use per employee over the whole batch. Example: two bills for
     * employee 1, both dismissing tenure 9, give {1: {9: 2}}.
     */
    private void validateDismiss(Map<Long,Map<Long,Integer>> dismissMap) {
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        for(ExtendedDataEntity dataEntity:dataEntities){
            DynamicObject currentDataEntity = dataEntity.getDataEntity();
            long employeeId = HRDyObjectPropUtil.getId(currentDataEntity.getDynamicObject("employee"));
            DynamicObject dTenureDynamic = currentDataEntity.getDynamicObject("dismisstenure");
            if (null!=dTenureDynamic){
                long tenurePkId = dTenureDynamic.getLong("id");
                // A new inner map is created for an employee's first dismissal and then stored
                // back under that employee's id.
                Map<Long, Integer> countMap = dismissMap.getOrDefault(employeeId,new HashMap<>(16));
                Integer count = countMap.getOrDefault(tenurePkId, 0);
                countMap.put(tenurePkId,++count);
                dismissMap.put(employeeId,countMap);
            }
        }
    }

    /**
     * Checks the nomination-recommendation entry rows. Rows from a person source need at least one
     * referrer, and rows from a department source need at least one recommending department.
     * Messages name the row's seq.
     */
    private boolean recommendEntryValidator(ExtendedDataEntity dataEntity, DynamicObject dynamicObject) {
        DynamicObjectCollection perCollection = dynamicObject.getDynamicObjectCollection("perrecommendentry");
        // An empty entry collection has no row to check, so the bill goes on to the other checks.
        if(CollectionUtils.isEmpty(perCollection)){
            return true;
        }

        // The lambda needs a mutable flag, so an AtomicBoolean records a failure in any row; all
        // rows are still visited.
        AtomicBoolean result=new AtomicBoolean(true);
        perCollection.forEach(obj -> {
            String recommendSource = obj.getString("recommendsource");
            if(HRStringUtils.isEmpty(recommendSource)){
                // A row without a recommend source is not checked.
                return;
            }
            if (RecommendSourceEnum.PERSON.getNumber().equals(recommendSource)) {
                DynamicObjectCollection referrerDynamicObject = (DynamicObjectCollection) obj.get("mulitreferrer");
                if(CollectionUtils.isEmpty(referrerDynamicObject)) {
                    result.set(false);
                    addFatalErrorMessage(dataEntity, ResManager.loadKDString("请填写“提名推荐”第{0}行:“推荐人”。",
                            "NominateSubmitValidator_15", "tdc-cadm-opplugin", new Object[]{obj.getInt("seq")}));
                    return;
                }
            }
            if (RecommendSourceEnum.DEPT.getNumber().equals(recommendSource)) {
                DynamicObjectCollection recommendDeptDynamicObject = (DynamicObjectCollection) obj.get("muiltrecdept");
                if(CollectionUtils.isEmpty(recommendDeptDynamicObject)) {
                    result.set(false);
                    addFatalErrorMessage(dataEntity, ResManager.loadKDString("请填写“提名推荐”第{0}行:“推荐部门”。",
                            "NominateSubmitValidator_16", "tdc-cadm-opplugin", new Object[]{obj.getInt("seq")}));
                }
            }
        });
        return result.get();
    }

    // 判断任命免任状态是否为待任免
    private boolean statusValidator(ExtendedDataEntity dataEntity, Long billPkId) {
        NominateApplicationService nominateApplicationService = new NominateApplicationService();
        // A bill with no primary key yet (null or 0) has no stored status, so it passes.
        if (HRObjectUtils.isEmpty(billPkId) || billPkId == 0L) {
            return true;
        }
        // Reads the stored bill rather than the submitted data, so the status check uses what is
        // saved.
        DynamicObject bill = nominateApplicationService.getOriginalNominateBillById(
                "appointstatus,nominatestatus", billPkId);
        String appointStatus = bill.getString("appointstatus");
        // Only bills whose stored appointstatus equals the WAIT_APPOINT value can be submitted.
        if (!AppointStatusEnum.WAIT_APPOINT.getVal().equals(appointStatus)) {
            addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。仅可提交任免状态为“待任免”的数据。",
                    "NominateSubmitValidator_2", "tdc-cadm-opplugin"));
            return false;
        }
        return true;
    }

    // 拟任岗和免任岗是否重复任命
    private boolean appointAndDismissValidator(ExtendedDataEntity dataEntity, Long billPkId, DynamicObject dTenureDynamic) {
        NominateApplicationService nominateApplicationService = new NominateApplicationService();
        DynamicObject entity = dataEntity.getDataEntity();
        DynamicObject employeeDy = entity.getDynamicObject("employee");
        Long employeeId = HRDyObjectPropUtil.getId(employeeDy);
        // The current bill's admin org, position and job ids are read from each object's boid
        // field; missing objects become 0.
        Long aAdminOrgId = entity.getDynamicObject("aadminorg") == null ? 0L : entity.getDynamicObject("aadminorg").getLong("boid");
        Long aPositionId = entity.getDynamicObject("aposition") == null ? 0L : entity.getDynamicObject("aposition").getLong("boid");
        Long aJobId = entity.getDynamicObject("ajob") == null ? 0L : entity.getDynamicObject("ajob").getLong("boid");
        Long empPosRelId = entity.getDynamicObject("empposrel") == null ? 0L : entity.getDynamicObject("empposrel").getLong("id");
        // Loads all nomination bills of this employee; the filter and loop below skip the current
        // bill by id.
        DynamicObject[] nominateBills = nominateApplicationService.queryNominateByEmployee(
                "billno,empposrel,aposition,ajob,dposition,djob,applykind,aadminorg", employeeId);

        // Other bills with the same non-zero employee-position relation block submission; the
        // message names the first such bill's number.
        List<DynamicObject> relEmpPosRelNominateBill = Arrays.stream(nominateBills)
                .filter(p -> p.getLong("id") != billPkId && p.getLong("empposrel_id") != 0
                        && p.getLong("empposrel_id") == empPosRelId)
                .collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(relEmpPosRelNominateBill)) {
            DynamicObject bill = relEmpPosRelNominateBill.get(0);
            addFatalErrorMessage(dataEntity, ResManager.loadKDString("\"{0}\" \"{1}\"的任命已存在于\"{2}\"任命提名流程中，无法重复提交。",
                    "NominateSubmitValidator_9", "tdc-cadm-opplugin",
                    new Object[]{employeeDy.getString("name"), employeeDy.getString("empnumber"), bill.getString("billno")}));
            return false;
        }

        // With an employee-position relation set, the relation check above is the only check
        // against other bills.
        if (empPosRelId != 0) {
            return true;
        }

        // 拟免任岗位ID
        long dPositionId = dTenureDynamic == null ? 0 : HRDyObjectPropUtil.getId(dTenureDynamic.getDynamicObject("empposorgrel.position"));
        // 拟免任职位ID
        long dJobId = dTenureDynamic == null ? 0 : HRDyObjectPropUtil.getId(dTenureDynamic.getDynamicObject("empposorgrel.job"));

        for (DynamicObject bill : nominateBills) {
            if (!billPkId.equals(bill.getLong("id"))) {
                // 当前人员没有生效任命信息，存在进行中的任免申请检验。
                boolean condition = (
                        aAdminOrgId != 0 && aAdminOrgId.equals(HRDyObjectPropUtil.getId(bill.getDynamicObject("aadminorg")))
                )
                        && (aPositionId != 0 && aPositionId.equals(HRDyObjectPropUtil.getId(bill.getDynamicObject("aposition")))
                // 拟任岗位为空时，判断拟任职位
                || (aPositionId == 0 && HRDyObjectPropUtil.getId(bill.getDynamicObject("aposition")) == 0 &&
                aJobId != 0 && aJobId.equals(HRDyObjectPropUtil.getId(bill.getDynamicObject("ajob")))));

                if (condition) {
                    addFatalErrorMessage(dataEntity, ResManager.loadKDString("\"{0}\" \"{1}\"的任命已存在于\"{2}\"任命提名流程中，无法重复提交。",
                            "NominateSubmitValidator_9", "tdc-cadm-opplugin",
                            new Object[]{employeeDy.getString("name"), employeeDy.getString("empnumber"),
                                    bill.getString("billno")}));
                    return false;
                }

                // Without a dismissal tenure there is nothing to compare with other bills'
                // dismissed position or job.
                if (dPositionId == 0 && dJobId == 0) {
                    continue;
                }
                // 判断拟免任岗位或职位是否已在其他单据中
                long positionId = HRDyObjectPropUtil.getId(bill.getDynamicObject("dposition"));
                long jobId = HRDyObjectPropUtil.getId(bill.getDynamicObject("djob"));
                // Each side needs a non-zero id on the other bill, so that two empty values do not
                // count as a match.
                boolean isSamePosition = positionId != 0 && dPositionId == positionId;
                boolean isSameJob = jobId != 0 && dJobId == jobId;

                if (isSamePosition || isSameJob) {
                    // The message depends on the other bill's kind: an APPOINT bill is reported as
                    // a nomination flow, and any other kind as a dismissal-application flow.
                    String errorMsg = ApplyKindEnum.APPOINT.getNumber().equals(bill.getString("applykind")) ?
                            ResManager.loadKDString("\"{0}\" \"{1}\"的免职已存在于\"{2}\"任命提名流程中，无法重复提交。",
                                    "NominateSubmitValidator_11", "tdc-cadm-opplugin",
                                    new Object[]{employeeDy.getString("name"), employeeDy.getString("empnumber"),
                                            bill.getString("billno")}) :
                            ResManager.loadKDString("\"{0}\" \"{1}\"的免职已存在于\"{2}\"免职申请流程中，无法重复提交。",
                                    "NominateSubmitValidator_10", "tdc-cadm-opplugin",
                                    new Object[]{employeeDy.getString("name"), employeeDy.getString("empnumber"),
                                            bill.getString("billno")});
                    addFatalErrorMessage(dataEntity, errorMsg);
                    return false;
                }
            }
        }
        return true;
    }

}
