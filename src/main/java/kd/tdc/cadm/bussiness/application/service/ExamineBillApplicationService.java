/*
 * Examination bills (cadm_examine): reads and saves them, reads examination plans, recomputes a
 * bill's cooperation ratio ("completed/all" of its cooperation bills), records an examination
 * arrangement when examination starts, and sends bills back to their nomination.
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tdc.cadm.bussiness.domain.nominate.service.ActivityBillCommonDomainService;
import kd.tdc.cadm.common.enums.tenure.ExamCoopStatusEnum;

/**
 * 考察单应用服务
 */
public class ExamineBillApplicationService {

    private static final String EXAMINE = "cadm_examine";
    private static final String EXAM_PLAN = "cadm_examplan";
    private static final String EXAM_ARRANGE = "cadm_examarrange";
    private static final String EXAM_COOP = "cadm_examinecooperate";

    public DynamicObject queryOne(String props, long id) {
        return BusinessDataServiceHelper.loadSingle(id, EXAMINE, props);
    }

    public DynamicObject[] queryExamineBillById(String props, List<Object> ids) {
        return BusinessDataServiceHelper.load(EXAMINE, props, new QFilter[]{new QFilter("id", "in", ids)});
    }

    public DynamicObject queryExamPlanByExamPlanId(Long examPlanId) {
        return BusinessDataServiceHelper.loadSingle(examPlanId, EXAM_PLAN, "id");
    }

    public void updateData(DynamicObject[] bills) {
        SaveServiceHelper.save(bills);
    }

    /**
     * Sets examcoopratio to "completed/all" of the bill's cooperation bills, e.g. "1/3".
     */
    public void updateExamCoopRatio(long examineId) {
        DynamicObject[] coopBills = BusinessDataServiceHelper.load(EXAM_COOP, "coopstatus",
                new QFilter[]{new QFilter("examinebillid", "=", examineId)});
        long completed = Arrays.stream(coopBills)
                .filter(coop -> ExamCoopStatusEnum.COMPLETED.getNumber().equals(coop.getString("coopstatus")))
                .count();
        DynamicObject bill = queryOne("examcoopratio", examineId);
        bill.set("examcoopratio", completed + "/" + coopBills.length);
        updateData(new DynamicObject[]{bill});
    }

    /**
     * Stores a new arrangement (bill, plan and the map's id lists) as the bill's latest one.
     */
    public void startExam(DynamicObject bill, Map<String, List<Long>> intervieweeMap) {
        DynamicObject arrange = BusinessDataServiceHelper.newDynamicObject(EXAM_ARRANGE);
        arrange.set("examine", bill.getLong("id"));
        arrange.set("examplan", bill.getDynamicObject("examplan"));
        if (intervieweeMap != null) {
            intervieweeMap.forEach(arrange::set);
        }
        SaveServiceHelper.save(new DynamicObject[]{arrange});
        bill.set("latestarrangerecord", arrange);
        updateData(new DynamicObject[]{bill});
    }

    public void rejectToPreviousBill(DynamicObject[] bills) {
        new ActivityBillCommonDomainService().rejectToPreviousBill(bills);
    }
}
