/*
 * Dismissal applications live in cadm_nominate beside appointment bills, so their queries go
 * through NominateApplicationService: its in-appointment query, run for each employee.
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 免职申请应用服务
 */
public class DismissBillApplicationService {

    /**
     * The given employees' bills (appointment and dismissal) whose appointstatus is ING_APPOINT.
     */
    public DynamicObject[] getDismissBillInAppointByEmployee(List<Long> employeeIds) {
        NominateApplicationService nominateApplicationService = new NominateApplicationService();
        return employeeIds.stream()
                .flatMap(employeeId -> Arrays.stream(nominateApplicationService.queryNominateByEmployee(
                        "billno,dismisstenure,applykind", employeeId)))
                .toArray(DynamicObject[]::new);
    }
}
