/*
 * Tenure queries for the nomination checks, read through TenureDomainService.
 */
package kd.tdc.cadm.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.tdc.cadm.bussiness.domain.tenure.service.TenureDomainService;
import kd.tdc.cadm.common.enums.tenure.TenureStatusEnum;

/**
 * 任职应用服务
 */
public class TenureApplicationService {

    /**
     * The employee's tenures whose status is not LEAVE.
     */
    public DynamicObject[] queryNonLeaveDataByEmployeeAndPosition(String props, long employeeId) {
        return new TenureDomainService().query(props, new QFilter[]{
                new QFilter("employee", "=", employeeId),
                new QFilter("tenurestatus", "!=", TenureStatusEnum.LEAVE.getNumber())});
    }
}
