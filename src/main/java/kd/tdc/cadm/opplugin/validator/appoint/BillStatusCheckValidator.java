/*
 * Checks that the named status fields of each stored bill still hold the values the page loaded.
 * The bill is read again from the store under the entity's own name; when any named field differs
 * from the entity's value, the bill gets a fatal error. New bills (id 0) have nothing stored and pass.
 */
package kd.tdc.cadm.opplugin.validator.appoint;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;

/**
 * 单据状态变更校验器
 */
public class BillStatusCheckValidator extends HRDataBaseValidator {

    private final String[] fields;

    public BillStatusCheckValidator(String... fields) {
        this.fields = fields;
    }

    @Override
    public void validate() {
        super.validate();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            DynamicObject bill = dataEntity.getDataEntity();
            long billId = bill.getLong("id");
            if (billId == 0L) {
                continue;
            }
            DynamicObject billInDb = BusinessDataServiceHelper.loadSingle(billId, bill.getEntityName(), String.join(",", fields));
            if (billInDb == null) {
                continue;
            }
            for (String field : fields) {
                if (!HRStringUtils.equals(bill.getString(field), billInDb.getString(field))) {
                    addFatalErrorMessage(dataEntity, ResManager.loadKDString("当前单据状态已发生变更，请重新打开页面。", "BillStatusCheckValidator_0", "tdc-cadm-opplugin"));
                    break;
                }
            }
        }
    }

}
