/*
 * Submits issue bills and marks every bill as issued inside the transaction. For a batch submit it
 * also copies shared issue settings onto each bill and stamps them all with one batch number. The
 * settings arrive as a Base64-serialized map in the batchIssueParams option variable. Without that
 * variable the bills only change status.
 */
package kd.tdc.cadm.opplugin.web.issue;

import java.util.List;
import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.servicehelper.coderule.CodeRuleServiceHelper;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.common.enums.nominate.IssueStatusEnum;

/**
 * 提交
 */
public final class IssueBillSubmitOp extends HRDataBaseOp {

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs args) {
        List<String> fieldKeys = args.getFieldKeys();
        fieldKeys.add("issuetype");
        fieldKeys.add("issuehandler");
        fieldKeys.add("issueresult");
        fieldKeys.add("issuetime");
        fieldKeys.add("appnoticedoc");
        fieldKeys.add("issueoptions");
        fieldKeys.add("nominatebill");
        fieldKeys.add("issuebatchnum");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        //批量提交设置默认值
        String paramsStr = getOption().containsVariable("batchIssueParams") ? getOption().getVariableValue("batchIssueParams") : "";
        // An absent or empty variable leaves params null, and that is what separates a single
        // submit from a batch submit.
        Map<String, Object> params = HRStringUtils.isEmpty(paramsStr) ? null : (Map<String, Object>) SerializationUtils.deSerializeFromBase64(paramsStr);
        DynamicObject[] dataEntities = e.getDataEntities();
        // One number is drawn from the cadm_appointissue code rule, using the first bill and the
        // current org id, so every bill in this call shares the same batch number. For example,
        // three bills submitted together all get the same value.
        String batchNum = CodeRuleServiceHelper.getNumber("cadm_appointissue", dataEntities[0], String.valueOf(RequestContext.get().getOrgId()));
        for (DynamicObject dataEntity : dataEntities) {
            if (params != null) {
                dataEntity.set("issuetype", params.get("issuetype"));
                dataEntity.set("issuehandler", params.get("issuehandler"));
                dataEntity.set("issueresult", params.get("issueresult"));
                dataEntity.set("issuetime", params.get("issuetime"));
                dataEntity.set("appnoticedoc", params.get("appnoticedoc"));
                dataEntity.set("issueoptions", params.get("issueoptions"));

                dataEntity.set("issuebatchnum", batchNum);
            }
            dataEntity.set("issuestatus", IssueStatusEnum.HAS_ISSUED.getNumber());
        }
    }

}
