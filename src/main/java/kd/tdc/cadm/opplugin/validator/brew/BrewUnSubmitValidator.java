/*
 * Checks each brew bill by calling BrewBillApplicationService.judgeEnableRevocation with its
 * primary key and the key "revocation". The service returns a flag and a pair of strings. When the
 * flag is false, the second string of that pair becomes the fatal error text, unchanged.
 */
package kd.tdc.cadm.opplugin.validator.brew;

import kd.bos.dataentity.Tuple;
import kd.bos.entity.ExtendedDataEntity;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.opplugin.validator.HRDataBaseValidator;
import kd.tdc.cadm.bussiness.application.service.BrewBillApplicationService;

public class BrewUnSubmitValidator extends HRDataBaseValidator {
    @Override
    public void validate() {
        super.validate();
        BrewBillApplicationService brewBillApplicationService = new BrewBillApplicationService();
        for (ExtendedDataEntity dataEntity : this.getDataEntities()) {
            Long billPkId = (Long) dataEntity.getBillPkId();
            if (HRObjectUtils.isEmpty(billPkId) || billPkId == 0) {
                return;
            }
            Tuple<Boolean, Tuple<String, String>> judgeResult = brewBillApplicationService.judgeEnableRevocation(billPkId, "revocation");
            if (!judgeResult.item1) {
                addFatalErrorMessage(dataEntity, judgeResult.item2.item2);
            }

        }
    }
}
