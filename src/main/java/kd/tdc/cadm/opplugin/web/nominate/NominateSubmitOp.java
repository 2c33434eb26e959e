/*
 * Submits nominate bills after loading a broad set of fields. It runs a status check on
 * appointstatus and nominatestatus, then NominateSubmitValidator. Inside the transaction it moves
 * each bill to appointing and successfully nominated, stamps the nomination date and current user,
 * and sets the related bill through NominateApplicationService. The primary keys of all bills are
 * logged once the loop ends.
 */
package kd.tdc.cadm.opplugin.web.nominate;

import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DataEntityBase;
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
import kd.tdc.cadm.opplugin.validator.nominate.NominateSubmitValidator;

/**
 * <p>任免通知单 - 提交按钮</p>
 */
public final class NominateSubmitOp extends HRDataBaseOp {
    private static final Log logger = LogFactory.getLog(NominateSubmitOp.class);

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        List<String> fieldKeys = e.getFieldKeys();
        // Fields are loaded only when listed here, so the statuses, nominator and nomination date
        // written below must stay in the list.
        fieldKeys.addAll(
                Lists.newArrayList("appointstatus",
                        "nominatestatus",
                        "nominateper",
                        "nominatedate",
                        "applytype",
                        "aadminorg",
                        "billno",
                        "org.id",
                        "employee.id",
                        "planenddate",
                        "prepositivedate",
                        "appointdate",
                        "employee",
                        "dposition",
                        "dismisstenure",
                        "aposition",
                        "ajob",
                        "djob",
                        "mulitreferrer",
                        "recommendsource",
                        "muiltrecdept",
                        "acompany",
                        "dadminorg",
                        "dcompany",
                        "bcompanyhis",
                        "badminorghis",
                        "bpositionhis",
                        "bjobhis",
                        "appointenddate",
                        "perrecommendentry",
                        "perrecommendentry.seq",
                        "atenure",
                        "dismisstenure",
                        "empposrel",
                        "applykind")
        );
        e.setFieldKeys(fieldKeys);
    }

    @Override
    public void onAddValidators(AddValidatorsEventArgs e) {
        super.onAddValidators(e);
        // The validator is given the names of the two status fields it checks on each bill.
        e.addValidator(new BillStatusCheckValidator("appointstatus", "nominatestatus"));
        e.addValidator(new NominateSubmitValidator());
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        NominateApplicationService nominateApplicationService = new NominateApplicationService();
        DynamicObject[] dataEntities = e.getDataEntities();
        // The current user is fetched once, with only its number property, and the same object is
        // set as nominator on every bill.
        DynamicObject currentUser = UserServiceHelper.getCurrentUser("number");
        for (DynamicObject dataEntity : dataEntities) {
            dataEntity.set("appointstatus", AppointStatusEnum.ING_APPOINT.getVal());
            dataEntity.set("nominatestatus", NominateStatusEnum.SUCCESS_NOMINATE.getVal());
            // Each bill gets its own timestamp from the moment its loop iteration runs, so bills
            // in one submit may differ by milliseconds.
            dataEntity.set("nominatedate", new Date());
            dataEntity.set("nominateper", currentUser);
            //设置任免关联单据
            nominateApplicationService.setOpBoId(dataEntity);
        }
        // Logs the primary keys as a bracketed list, e.g. [101, 102], after all bills in the array
        // have been updated in memory.
        logger.info(MessageFormat.format("NominateSubmitOp bill[{0}] is update success", Arrays.toString(Arrays.stream(dataEntities).map(DataEntityBase::getPkValue).toArray())));
    }
}
