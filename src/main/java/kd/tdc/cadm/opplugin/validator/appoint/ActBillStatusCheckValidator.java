/*
 * Checks activity bills (examination, review, issue, publicity, release) against their nomination.
 * The cadm_nominate records referenced by the bills' nominatebill field are loaded in one query;
 * a bill whose nomination is missing or no longer in appointment gets a fatal error.
 */
package kd.tdc.cadm.opplugin.validator.appoint;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.common.util.HRArrayUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.common.enums.nominate.AppointStatusEnum;

/**
 * 活动单据对应任免单状态校验器
 */
public class ActBillStatusCheckValidator extends HRDataBaseValidator {

    @Override
    public void validate() {
        super.validate();
        ExtendedDataEntity[] dataEntities = this.getDataEntities();
        if (HRArrayUtils.isEmpty(dataEntities)) {
            return;
        }
        List<Long> nominateIds = Arrays.stream(dataEntities).map(p -> p.getDataEntity().getLong("nominatebill")).collect(Collectors.toList());
        DynamicObject[] nominateBills = BusinessDataServiceHelper.load("cadm_nominate", "appointstatus", new QFilter[]{new QFilter("id", "in", nominateIds)});
        Map<Long, DynamicObject> nominateMap = Arrays.stream(nominateBills).collect(Collectors.toMap(bill -> bill.getLong("id"), bill -> bill, (v1, v2) -> v1));

        for (ExtendedDataEntity dataEntity : dataEntities) {
            DynamicObject nominateBill = nominateMap.get(dataEntity.getDataEntity().getLong("nominatebill"));
            // 仅任免中的任免单可操作其活动单据
            if (nominateBill == null || !AppointStatusEnum.ING_APPOINT.getVal().equals(nominateBill.getString("appointstatus"))) {
                addFatalErrorMessage(dataEntity, ResManager.loadKDString("操作失败。对应任免单据的任免状态已不是“任免中”，请重新打开页面。", "ActBillStatusCheckValidator_0", "tdc-cadm-opplugin"));
            }
        }
    }

}
