/*
 * Reads appointment issue bills (cadm_appointissue): the issued bill of a nomination and the bills
 * of one issue batch.
 */
package kd.tdc.cadm.bussiness.application.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tdc.cadm.common.enums.nominate.IssueStatusEnum;

/**
 * 任免下发单应用服务
 */
public class IssueBillApplicationService {

    private static final String ISSUE = "cadm_appointissue";

    /**
     * The nomination's issue bill with status HAS_ISSUED, or null.
     */
    public DynamicObject getEffectiveIssueBillByNominateId(long nominateId) {
        DynamicObject[] bills = BusinessDataServiceHelper.load(ISSUE, "issuebatchnum,appnoticedoc", new QFilter[]{
                new QFilter("nominatebill", "=", nominateId),
                new QFilter("issuestatus", "=", IssueStatusEnum.HAS_ISSUED.getNumber())});
        return bills.length == 0 ? null : bills[0];
    }

    public DynamicObject[] getByIssueBatchNum(String props, String batchNum) {
        return BusinessDataServiceHelper.load(ISSUE, props, new QFilter[]{new QFilter("issuebatchnum", "=", batchNum)});
    }
}
