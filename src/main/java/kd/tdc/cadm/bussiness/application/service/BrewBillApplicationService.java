/*
 * Brew bills (cadm_brew): finds another bill in given statuses that holds the same position or job,
 * and tells whether a bill may be revoked (only while its stored status is BREWING).
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.tdc.cadm.common.enums.BrewStatusEnum;

/**
 * 酝酿动议单应用服务
 */
public class BrewBillApplicationService {

    private static final String BREW = "cadm_brew";

    /**
     * Another bill (id != billPkId) in one of the statuses with the same non-zero brewposition or
     * brewjob, or null.
     */
    public DynamicObject getBrewBillByList(String props, List<String> statuses, long positionId, long jobId, Long billPkId) {
        DynamicObject[] bills = BusinessDataServiceHelper.load(BREW, props + ",brewposition,brewjob", new QFilter[]{
                new QFilter("brewstatus", "in", statuses), new QFilter("id", "!=", billPkId)});
        return Arrays.stream(bills)
                .filter(bill -> (positionId != 0 && bill.getLong("brewposition.id") == positionId)
                        || (jobId != 0 && bill.getLong("brewjob.id") == jobId))
                .findFirst().orElse(null);
    }

    /**
     * True while the stored bill is BREWING; otherwise false with the op key and the reason.
     */
    public Tuple<Boolean, Tuple<String, String>> judgeEnableRevocation(Long id, String opKey) {
        DynamicObject bill = BusinessDataServiceHelper.loadSingle(id, BREW, "brewstatus");
        if (bill != null && BrewStatusEnum.BREWING.getNumber().equals(bill.getString("brewstatus"))) {
            return new Tuple<>(Boolean.TRUE, new Tuple<>(opKey, ""));
        }
        return new Tuple<>(Boolean.FALSE, new Tuple<>(opKey, ResManager.loadKDString(
                "操作失败。仅可撤销酝酿状态为“酝酿中”的数据。", "BrewBillApplicationService_0", "tdc-cadm-opplugin")));
    }
}
