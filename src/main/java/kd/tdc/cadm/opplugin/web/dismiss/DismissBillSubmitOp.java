/*
 * Submits dismissal applications. After the base checks, the status check and
 * DismissSubmitValidator pass, the transaction hook marks each bill as in appointment and
 * successfully nominated, with bill status and audit status B. It records the current user and the
 * current time as nominator and nomination date. It then hands the bill to
 * NominateApplicationService.setOpBoId. The long field list requested first puts every field
 * written in the transaction hook on the loaded entities.
 */
package kd.tdc.cadm.opplugin.web.dismiss;

import com.google.common.collect.Lists;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.AddValidatorsEventArgs;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.application.service.NominateApplicationService;
import kd.tdc.cadm.common.enums.nominate.AppointStatusEnum;
import kd.tdc.cadm.common.enums.nominate.NominateStatusEnum;
import kd.tdc.cadm.opplugin.validator.appoint.BillStatusCheckValidator;
import kd.tdc.cadm.opplugin.validator.dismiss.DismissSubmitValidator;

/**
 * @Description 提交plugin
 */
public final class DismissBillSubmitOp extends HRDataBaseOp {

    private static final Log logger = LogFactory.getLog(DismissBillSubmitOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        // Each field that beginOperationTransaction sets appears in this list, so it is part of
        // the loaded entity.
        fieldKeys.addAll(Lists.newArrayList("employee", "appointstatus", "nominatestatus", "billstatus", "auditstatus",
                "nominateper", "nominatedate", "applytype", "aadminorg", "billno", "org.id", "employee.id",
                "planenddate", "applykind", "prepositivedate", "appointdate", "employee", "dposition", "dismisstenure",
                "djob", "aposition", "ajob", "acompany", "bcompanyhis", "badminorghis", "bpositionhis", "bjobhis",
                "dadminorg", "dcompany"));
        e.setFieldKeys(fieldKeys);
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        e.addValidator(new BillStatusCheckValidator("appointstatus", "nominatestatus"));
        e.addValidator(new DismissSubmitValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        NominateApplicationService nominateApplicationService = new NominateApplicationService();
        DynamicObject[] dataEntities = e.getDataEntities();
        // The user is looked up once, with only its number property, so every bill in the batch
        // gets the same nominator object.
        DynamicObject currentUser = UserServiceHelper.getCurrentUser("number");
        // One timestamp is shared by the batch, so bills submitted together carry the same
        // nominatedate.
        Date nowDate = new Date();
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("appointstatus", AppointStatusEnum.ING_APPOINT.getVal());
            dataEntity.set("nominatestatus", NominateStatusEnum.SUCCESS_NOMINATE.getVal());
            // Bill status and audit status move to B together. setOpBoId is called last, so it
            // receives the bill with all of these values already set.
            dataEntity.set("billstatus", "B");
            dataEntity.set("auditstatus", "B");
            dataEntity.set("nominatedate", nowDate);
            dataEntity.set("nominateper", currentUser);
            nominateApplicationService.setOpBoId(dataEntity);
        }
    }
}
