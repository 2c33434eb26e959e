/*
 * Examination cooperation bills (cadm_examinecooperate): reads one by id, starts one (to be
 * handled, created now), urges its handlers with a message, and ends the unhandled ones of given
 * examination bills with a status and a message to their handlers.
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tdc.cadm.bussiness.domain.nominate.service.ActivityBillCommonDomainService;
import kd.tdc.cadm.common.enums.tenure.ExamCoopStatusEnum;

/**
 * 考察协作单应用服务
 */
public class ExamCoopBillApplicationService {

    private static final String EXAM_COOP = "cadm_examinecooperate";

    public DynamicObject queryExamCoopBillById(String props, long id) {
        return BusinessDataServiceHelper.loadSingle(id, EXAM_COOP, props);
    }

    /**
     * The coop bill becomes TO_BE_HANDLED, created now, with the coop type; saved and returned.
     */
    public DynamicObject startCoop(String coopType, long id) {
        DynamicObject coop = queryExamCoopBillById("coopstatus,createtime,cooptype,coophandler,nominatebill", id);
        coop.set("coopstatus", ExamCoopStatusEnum.TO_BE_HANDLED.getNumber());
        coop.set("createtime", new Date());
        coop.set("cooptype", coopType);
        SaveServiceHelper.save(new DynamicObject[]{coop});
        return coop;
    }

    public void urge(Long id) {
        DynamicObject coop = queryExamCoopBillById("urgetime,coophandler,nominatebill", id);
        sendToHandlers(coop, "cadm_urgeexamcoop");
        coop.set("urgetime", new Date());
        SaveServiceHelper.save(new DynamicObject[]{coop});
    }

    /**
     * The TO_BE_HANDLED coop bills of the examination bills get the status, their handlers a
     * message of the template.
     */
    public void terminationUnHandledExamCoop(List<Long> examineIds, ExamCoopStatusEnum status, String template) {
        DynamicObject[] coops = BusinessDataServiceHelper.load(EXAM_COOP, "coopstatus,coophandler,nominatebill", new QFilter[]{
                new QFilter("examinebillid", "in", examineIds),
                new QFilter("coopstatus", "=", ExamCoopStatusEnum.TO_BE_HANDLED.getNumber())});
        for (DynamicObject coop : coops) {
            coop.set("coopstatus", status.getNumber());
            sendToHandlers(coop, template);
        }
        SaveServiceHelper.save(coops);
    }

    private void sendToHandlers(DynamicObject coop, String template) {
        new ActivityBillCommonDomainService().sendToHandlers(coop, EXAM_COOP, template);
    }
}
