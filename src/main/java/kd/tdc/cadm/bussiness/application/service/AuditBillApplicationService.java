/*
 * Reads appointment audit bills (cadm_appointaudit) from the store by their ids.
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 任免审查单应用服务
 */
public class AuditBillApplicationService {

    private static final String AUDIT = "cadm_appointaudit";

    public DynamicObject[] queryAuditBillById(String props, List<Object> ids) {
        return BusinessDataServiceHelper.load(AUDIT, props, new QFilter[]{new QFilter("id", "in", ids)});
    }
}
