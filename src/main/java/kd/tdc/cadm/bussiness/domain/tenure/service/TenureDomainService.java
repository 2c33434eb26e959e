/*
 * Reads tenure records (cadm_tenure): one by id, or all that match a set of filters.
 */
package kd.tdc.cadm.bussiness.domain.tenure.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 任职领域服务
 */
public class TenureDomainService {

    private static final String TENURE = "cadm_tenure";

    public DynamicObject queryOne(String props, long id) {
        return BusinessDataServiceHelper.loadSingle(id, TENURE, props);
    }

    public DynamicObject[] query(String props, QFilter[] filters) {
        return BusinessDataServiceHelper.load(TENURE, props, filters);
    }
}
