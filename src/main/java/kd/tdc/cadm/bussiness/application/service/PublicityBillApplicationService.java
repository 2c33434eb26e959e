/*
 * Reads and writes publicity bills (cadm_publicity): the publicized bill of a nomination, the
 * bills of one or more publicity batches, and a plain save.
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.tdc.cadm.common.enums.nominate.PublicityStatusEnum;

/**
 * 任前公示单应用服务
 */
public class PublicityBillApplicationService {

    private static final String PUBLICITY = "cadm_publicity";

    /**
     * The nomination's publicity bill with status PUBLICIZED, or null.
     */
    public DynamicObject getEffectivePublicityBillByNominateId(long nominateId) {
        DynamicObject[] bills = BusinessDataServiceHelper.load(PUBLICITY, "pubbatchnum,pubfile", new QFilter[]{
                new QFilter("nominatebill", "=", nominateId),
                new QFilter("pubstatus", "=", PublicityStatusEnum.PUBLICIZED.getPubStatus())});
        return bills.length == 0 ? null : bills[0];
    }

    public DynamicObject[] getByPubBatchNum(String props, String batchNum) {
        return getByPubBatchNumList(props, Collections.singletonList(batchNum));
    }

    public DynamicObject[] getByPubBatchNumList(String props, List<String> batchNums) {
        return BusinessDataServiceHelper.load(PUBLICITY, props, new QFilter[]{new QFilter("pubbatchnum", "in", batchNums)});
    }

    public void update(DynamicObject[] bills) {
        SaveServiceHelper.save(bills);
    }
}
