/*
 * Stand-in for the sibling module's tenure relations: a rollback deletes the tdcs_tenurerel
 * records of the given employee position relations.
 */
package kd.tdc.tdcs.bussiness.domain.tenure.service;

import java.util.List;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.DeleteServiceHelper;

public class TenureRelDomainService {

    public void rollbackRemoveEmpposorgrelIds(List<Long> ids) {
        DeleteServiceHelper.delete("tdcs_tenurerel", new QFilter[]{new QFilter("empposorgrel", "in", ids)});
    }
}
