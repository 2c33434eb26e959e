/*
 * Nomination bills (cadm_nominate, appointments and dismissals). It links a bill to the position
 * relation of the tenure it re-appoints, reads stored bills, finds an employee's bills in
 * appointment, sends bills back for resubmission, and completes an appointment: the bill becomes
 * SUCCESS_APPOINT, a proposed position or job gets a new tenure and the dismissed tenure becomes
 * LEAVE. At the end the nominator, if the bill has one, gets a message.
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.url.UrlService;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.tdc.cadm.bussiness.application.external.BosMessageService;
import kd.tdc.cadm.bussiness.domain.tenure.service.TenureDomainService;
import kd.tdc.cadm.bussiness.infrastructure.utils.UrlBuilder;
import kd.tdc.cadm.common.enums.nominate.AppointStatusEnum;
import kd.tdc.cadm.common.enums.nominate.NominateStatusEnum;
import kd.tdc.cadm.common.enums.tenure.TenureStatusEnum;

/**
 * 任免通知单应用服务
 */
public class NominateApplicationService {

    private static final String NOMINATE = "cadm_nominate";
    private static final String TENURE = "cadm_tenure";
    private static final String EMP_POS_ORG_REL = "hr_empposorgrel";

    /**
     * Sets empposrel to the empposorgrel of the bill's atenure, or clears it without one.
     */
    public void setOpBoId(DynamicObject bill) {
        long tenureId = bill.getLong("atenure.id");
        DynamicObject tenure = tenureId == 0 ? null : new TenureDomainService().queryOne("empposorgrel", tenureId);
        bill.set("empposrel", tenure == null ? null : tenure.getDynamicObject("empposorgrel"));
    }

    public DynamicObject getOriginalNominateBillById(String props, long id) {
        return BusinessDataServiceHelper.loadSingle(id, NOMINATE, props);
    }

    /**
     * The employee's bills whose appointstatus is ING_APPOINT.
     */
    public DynamicObject[] queryNominateByEmployee(String props, long employeeId) {
        return BusinessDataServiceHelper.load(NOMINATE, props + ",employee", new QFilter[]{
                new QFilter("employee", "=", employeeId),
                new QFilter("appointstatus", "=", AppointStatusEnum.ING_APPOINT.getVal())});
    }

    public void beRejected(List<Long> ids) {
        DynamicObject[] bills = BusinessDataServiceHelper.load(NOMINATE, "nominatestatus,appointstatus,billstatus",
                new QFilter[]{new QFilter("id", "in", ids)});
        for (DynamicObject bill : bills) {
            bill.set("nominatestatus", NominateStatusEnum.RESUBMIT_NOMINATE.getVal());
            bill.set("appointstatus", AppointStatusEnum.WAIT_APPOINT.getVal());
            bill.set("billstatus", "A");
        }
        SaveServiceHelper.save(bills);
    }

    public void completeAppoint(long id) {
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(id, NOMINATE,
                "appointstatus,employee,aposition,ajob,aadminorg,prepositivedate,dismisstenure");
        bill.set("appointstatus", AppointStatusEnum.SUCCESS_APPOINT.getVal());
        List<DynamicObject> changed = new ArrayList<>();
        changed.add(bill);
        if (bill.getDynamicObject("aposition") != null || bill.getDynamicObject("ajob") != null) {
            changed.add(newTenure(bill));
        }
        long dismissTenureId = bill.getLong("dismisstenure.id");
        if (dismissTenureId != 0) {
            DynamicObject dismissTenure = new TenureDomainService().queryOne("tenurestatus", dismissTenureId);
            dismissTenure.set("tenurestatus", TenureStatusEnum.LEAVE.getNumber());
            changed.add(dismissTenure);
        }
        SaveServiceHelper.save(changed.toArray(new DynamicObject[0]));
    }

    /**
     * A tenure on the proposed position, job and org: its empposorgrel is a stored relation record
     * of its own, which holds the probation (ending the day before the pre-positive date) while that
     * date is ahead, and the tenure is on probation then.
     */
    private DynamicObject newTenure(DynamicObject bill) {
        Date prePositiveDate = bill.getDate("prepositivedate");
        boolean probation = prePositiveDate != null && HRDateTimeUtils.dayBefore(HRDateTimeUtils.getNowDate(), prePositiveDate);
        DynamicObject empPosOrgRel = BusinessDataServiceHelper.newDynamicObject(EMP_POS_ORG_REL);
        empPosOrgRel.set("position", bill.getDynamicObject("aposition"));
        empPosOrgRel.set("job", bill.getDynamicObject("ajob"));
        empPosOrgRel.set("adminorg", bill.getDynamicObject("aadminorg"));
        empPosOrgRel.set("enddate", HRDateTimeUtils.getSysMaxDate());
        empPosOrgRel.set("isexistprobation", probation);
        if (probation) {
            empPosOrgRel.set("endprobation", HRDateTimeUtils.addDay(prePositiveDate, -1L));
        }
        SaveServiceHelper.save(new DynamicObject[]{empPosOrgRel});
        DynamicObject tenure = BusinessDataServiceHelper.newDynamicObject(TENURE);
        tenure.set("employee", bill.getDynamicObject("employee"));
        tenure.set("empposorgrel", empPosOrgRel);
        tenure.set("prepositivedate", prePositiveDate);
        tenure.set("tenurestatus", probation ? TenureStatusEnum.PROBATION.getNumber() : TenureStatusEnum.ASSUME.getNumber());
        return tenure;
    }

    public void sendMessageByEndAppoint(long id) {
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(id, NOMINATE, "nominateper");
        long nominatePerId = bill.getLong("nominateper.id");
        if (nominatePerId == 0) {
            return;
        }
        String url = new UrlBuilder(UrlService.getDomainContextUrl(), NOMINATE)
                .setParameter("formPkId", String.valueOf(id)).builder();
        BosMessageService.sendTemplateMessage(url, Collections.singletonList(nominatePerId), id,
                NOMINATE, "cadm_endappoint", id);
    }
}
