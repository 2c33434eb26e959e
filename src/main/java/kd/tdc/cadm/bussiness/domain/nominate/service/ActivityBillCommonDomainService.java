/*
 * Shared behaviour of the activity bills of a nomination (examination, review, ...): reading the
 * user ids of a handler field, sending those users a template message linking to the bill, and
 * sending bills back by running the berejected operation on the
 * nomination bills they point at through nominatebill.
 */
package kd.tdc.cadm.bussiness.domain.nominate.service;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.url.UrlService;
import kd.tdc.cadm.bussiness.application.external.BosMessageService;
import kd.tdc.cadm.bussiness.infrastructure.utils.UrlBuilder;

/**
 * 活动单据公共领域服务
 */
public class ActivityBillCommonDomainService {

    private static final String NOMINATE = "cadm_nominate";

    public List<Long> getActivityHandlerIds(DynamicObject bill, String field) {
        return bill.getDynamicObjectCollection(field).stream()
                .map(row -> row.getLong("fbasedataid_id"))
                .collect(Collectors.toList());
    }

    /**
     * Sends the handlers in the bill's coophandler field a message of the template, linking to
     * the bill; a bill without handlers sends nothing.
     */
    public void sendToHandlers(DynamicObject bill, String entity, String template) {
        List<Long> userIds = getActivityHandlerIds(bill, "coophandler");
        if (userIds.isEmpty()) {
            return;
        }
        long billId = bill.getLong("id");
        String url = new UrlBuilder(UrlService.getDomainContextUrl(), entity)
                .setParameter("formPkId", String.valueOf(billId)).builder();
        BosMessageService.sendTemplateMessage(url, userIds, bill.getLong("nominatebill.id"), entity, template, billId);
    }

    public void rejectToPreviousBill(DynamicObject[] bills) {
        List<Long> nominateIds = Arrays.stream(bills).map(bill -> bill.getLong("nominatebill.id")).collect(Collectors.toList());
        DynamicObject[] nominateBills = BusinessDataServiceHelper.load(NOMINATE, "id",
                new QFilter[]{new QFilter("id", "in", nominateIds)});
        new OperationServiceImpl().localInvokeOperation("berejected", nominateBills, OperateOption.create());
    }
}
