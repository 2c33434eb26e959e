/*
 * Appointment release bills (cadm_appointrelease): the released bill of a nomination, the bills of
 * one release batch, releasing one bill (status, time and a batch number from the code rule) and
 * withdrawing bills (batch number cleared, their attachments deleted).
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.bos.servicehelper.operation.DeleteServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.tdc.cadm.common.enums.nominate.ReleaseStatusEnum;

/**
 * 任免发布单应用服务
 */
public class ReleaseBillApplicationService {

    private static final String RELEASE = "cadm_appointrelease";
    private static final String ATTACHMENT = "bos_attachment";

    /**
     * The nomination's release bill with status RELEASED, or null.
     */
    public DynamicObject getEffectiveReleaseBillByNominateId(long nominateId) {
        DynamicObject[] bills = BusinessDataServiceHelper.load(RELEASE, "relsbatchnum,relsprinttpl", new QFilter[]{
                new QFilter("nominatebill", "=", nominateId),
                new QFilter("releasestatus", "=", ReleaseStatusEnum.RELEASED.getNum())});
        return bills.length == 0 ? null : bills[0];
    }

    public DynamicObject[] getByPubBatchNum(String props, String batchNum) {
        return BusinessDataServiceHelper.load(RELEASE, props, new QFilter[]{new QFilter("relsbatchnum", "=", batchNum)});
    }

    /**
     * Marks the bill RELEASED now and gives it a batch number when it has none. The operation
     * saves the bill. Returns true when the bill was not released before.
     */
    public boolean doReleaseForSingleBill(DynamicObject bill) {
        boolean notReleased = !ReleaseStatusEnum.RELEASED.getNum().equals(bill.getString("releasestatus"));
        bill.set("releasestatus", ReleaseStatusEnum.RELEASED.getNum());
        bill.set("releasetime", new Date());
        if (HRStringUtils.isEmpty(bill.getString("relsbatchnum"))) {
            bill.set("relsbatchnum", CodeRuleServiceHelper.getNumber(RELEASE, bill,
                    String.valueOf(RequestContext.get().getOrgId())));
        }
        return notReleased;
    }

    public void withdrawReleaseBill(DynamicObject[] bills) {
        for (DynamicObject bill : bills) {
            bill.set("relsbatchnum", null);
        }
        SaveServiceHelper.save(bills);
        List<Long> billIds = Arrays.stream(bills).map(bill -> bill.getLong("id")).collect(Collectors.toList());
        DeleteServiceHelper.delete(ATTACHMENT, new QFilter[]{
                new QFilter("billid", "in", billIds), new QFilter("entity", "=", RELEASE)});
    }
}
