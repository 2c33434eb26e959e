/*
 * Saves nominate bills after NominateSaveValidator has run. Inside the transaction, each bill is
 * put back to the waiting-appointment status and gets its related bill set through
 * NominateApplicationService.setOpBoId. Its nominate status is then normalized.
 */
package kd.tdc.cadm.opplugin.web.nominate;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.application.service.NominateApplicationService;
import kd.tdc.cadm.common.enums.nominate.AppointStatusEnum;
import kd.tdc.cadm.common.enums.nominate.NominateStatusEnum;
import kd.tdc.cadm.opplugin.validator.nominate.NominateSaveValidator;

import org.apache.commons.lang3.StringUtils;

/**
 * 保存按钮
 */
public final class NominateSaveOp extends HRDataBaseOp {

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new NominateSaveValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        NominateApplicationService nominateApplicationService = new NominateApplicationService();
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("appointstatus", AppointStatusEnum.WAIT_APPOINT.getVal());
            //设置任免关联单据
            nominateApplicationService.setOpBoId(dataEntity);

            String nominateStatus = dataEntity.getString("nominatestatus");
            // Waiting and resubmit statuses are kept. Any other value, such as a successful
            // nomination or null, is reset to waiting, so a saved bill always leaves with one of
            // those two statuses.
            if (!StringUtils.equalsAny(nominateStatus, NominateStatusEnum.WAIT_NOMINATE.getVal(),
                    NominateStatusEnum.RESUBMIT_NOMINATE.getVal())) {
                dataEntity.set("nominatestatus", NominateStatusEnum.WAIT_NOMINATE.getVal());
            }
        }
    }
}
