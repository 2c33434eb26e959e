/*
 * Completes appointment for nominate bills and then builds attachments for their related bills.
 * Inside the transaction, each bill not already at the successful-appointment status is completed
 * by id through NominateApplicationService. After the transaction step, the same status test
 * decides which bills get an end-of-appointment message. Then every bill's effective release,
 * publicity and issue bills are looked up, and each one gets an attachment built from its print
 * template over all bills that share its batch number. The template keys below are dotted paths
 * read from the related bill, and the batch fields tie a bill to its batch.
 */
package kd.tdc.cadm.opplugin.web.nominate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DataEntityBase;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.plugin.PreparePropertysEventArgs;
import kd.bos.entity.plugin.args.AfterOperationArgs;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.opplugin.web.HRDataBaseOp;
import kd.tdc.cadm.bussiness.application.service.IssueBillApplicationService;
import kd.tdc.cadm.bussiness.application.service.NominateApplicationService;
import kd.tdc.cadm.bussiness.application.service.NominateAttachmentApplicationService;
import kd.tdc.cadm.bussiness.application.service.PublicityBillApplicationService;
import kd.tdc.cadm.bussiness.application.service.ReleaseBillApplicationService;
import kd.tdc.cadm.common.enums.nominate.AppointStatusEnum;

/**
 * 完成任免
 */
public final class NominateCompleteOp extends HRDataBaseOp {

    /**
     * Each dotted path reads the number of a referenced template on the related bill. Each is also
     * put in the select list, so the queried bills carry it.
     */
    private static final String RELEASE_TEMPLATE_NUMBER = "relsprinttpl.number";
    private static final String PUBLICITY_TEMPLATE_NUMBER = "pubfile.number";
    private static final String ISSUE_TEMPLATE_NUMBER = "appnoticedoc.number";
    private static final String PUBLIC_START_TIME = "pubstartdate";
    private static final String PUBLIC_END_TIME = "pubenddate";

    @Override
    public void onPreparePropertys(PreparePropertysEventArgs e) {
        super.onPreparePropertys(e);
        // appointstatus is read in both the transaction step and the message step to skip bills
        // already appointed successfully.
        e.getFieldKeys().add("appointstatus");
    }

    @Override
    public void beginOperationTransaction(BeginOperationTransactionArgs e) {
        super.beginOperationTransaction(e);
        NominateApplicationService nominateApplicationService = new NominateApplicationService();
        DynamicObject[] dataEntities = e.getDataEntities();
        for (DynamicObject dataEntity : dataEntities) {
            String appointStatus = dataEntity.getString("appointstatus");
            // 成功任免的不执行操作
            if (AppointStatusEnum.SUCCESS_APPOINT.getVal().equals(appointStatus)) {
                continue;
            }
            long nominateId = dataEntity.getLong("id");
            nominateApplicationService.completeAppoint(nominateId);
        }
    }

    @Override
    public void afterExecuteOperationTransaction(AfterOperationArgs e) {
        super.afterExecuteOperationTransaction(e);
        DynamicObject[] dataEntities = e.getDataEntities();
        // 发送消息
        sendMessageByEndAppoint(dataEntities);
        batchDealAttach(dataEntities);
    }

    /**
     * 发送消息
     *
     * @param dataEntities 任免
     */
    private void sendMessageByEndAppoint(DynamicObject[] dataEntities) {
        NominateApplicationService nominateApplicationService = new NominateApplicationService();
        for (DynamicObject dataEntity : dataEntities) {
            String appointStatus = dataEntity.getString("appointstatus");
            // 成功任免的不执行操作
            if (AppointStatusEnum.SUCCESS_APPOINT.getVal().equals(appointStatus)) {
                continue;
            }
            long nominateId = dataEntity.getLong("id");
            nominateApplicationService.sendMessageByEndAppoint(nominateId);
        }
    }

    /**
     * 批量 生成附件
     *
     * @param dataEntities dataEntities
     */
    private void batchDealAttach(DynamicObject[] dataEntities) {
        IssueBillApplicationService issueBillApplicationService = new IssueBillApplicationService();
        ReleaseBillApplicationService releaseBillApplicationService = new ReleaseBillApplicationService();
        PublicityBillApplicationService publicityBillApplicationService = new PublicityBillApplicationService();
        // Unlike the two steps above, no status check applies here: every bill in the operation
        // gets its related bills processed.
        for (DynamicObject dataEntity : dataEntities) {
            long nominateId = dataEntity.getLong("id");

            // 任免通知单 有效的 下 发布单等
            DynamicObject releaseDynamicObject = releaseBillApplicationService.getEffectiveReleaseBillByNominateId(nominateId);
            DynamicObject publicityDynamic = publicityBillApplicationService.getEffectivePublicityBillByNominateId(nominateId);
            DynamicObject issueDynamic = issueBillApplicationService.getEffectiveIssueBillByNominateId(nominateId);
            if (null != releaseDynamicObject) {
                String releaseBatchNum = getBatchNum(releaseDynamicObject, "relsbatchnum");
                createAttach(releaseBatchNum, "cadm_appointrelease", releaseDynamicObject);
            }
            if (null != publicityDynamic) {
                String publicityBatchNum = getBatchNum(publicityDynamic, "pubbatchnum");
                createAttach(publicityBatchNum, "cadm_publicity", publicityDynamic);
            }
            if (null != issueDynamic) {
                String issueBatchNum = getBatchNum(issueDynamic, "issuebatchnum");
                createAttach(issueBatchNum, "cadm_appointissue", issueDynamic);
            }
        }

    }

    /**
     * 生成附件
     *
     * @param batchNum      批次号
     * @param entityName    实体名称
     * @param dynamicObject 单据
     */
    private void createAttach(String batchNum, String entityName, DynamicObject dynamicObject) {
        NominateAttachmentApplicationService nominateAttachmentApplicationService = new NominateAttachmentApplicationService();
        IssueBillApplicationService issueBillApplicationService = new IssueBillApplicationService();
        ReleaseBillApplicationService releaseBillApplicationService = new ReleaseBillApplicationService();
        PublicityBillApplicationService publicityBillApplicationService = new PublicityBillApplicationService();
        // A related bill without a batch number produces no attachment.
        if (HRStringUtils.isEmpty(batchNum)) {
            return;
        }
        List<Object> pkIdList = new ArrayList<>();
        String templateNumber = "";

        // Each case queries every bill sharing the batch number, keeps their primary keys and
        // takes the template number from the bill passed in. An unknown entity name leaves the
        // list empty and the template blank, so nothing is created.
        switch (entityName) {
            case "cadm_appointrelease":
                String releaseSelectProperties = "id," + RELEASE_TEMPLATE_NUMBER + ",releasetime";
                DynamicObject[] releaseByPubBatchNum = releaseBillApplicationService.getByPubBatchNum(releaseSelectProperties, batchNum);
                pkIdList = Arrays.stream(releaseByPubBatchNum).map(DataEntityBase::getPkValue).collect(Collectors.toList());
                templateNumber = dynamicObject.getString(RELEASE_TEMPLATE_NUMBER);
                break;
            case "cadm_publicity":
                String publicitySelectProperties = "id," + PUBLICITY_TEMPLATE_NUMBER + "," + PUBLIC_START_TIME + "," + PUBLIC_END_TIME;
                DynamicObject[] publicityByPubBatchNum = publicityBillApplicationService.getByPubBatchNum(publicitySelectProperties, batchNum);
                pkIdList = Arrays.stream(publicityByPubBatchNum).map(DataEntityBase::getPkValue).collect(Collectors.toList());
                templateNumber = dynamicObject.getString(PUBLICITY_TEMPLATE_NUMBER);
                break;
            case "cadm_appointissue":
                String issueSelectProperties = "id," + ISSUE_TEMPLATE_NUMBER + ",issuetime";
                DynamicObject[] issueByPubBatchNum = issueBillApplicationService.getByIssueBatchNum(issueSelectProperties, batchNum);
                pkIdList = Arrays.stream(issueByPubBatchNum).map(DataEntityBase::getPkValue).collect(Collectors.toList());
                templateNumber = dynamicObject.getString(ISSUE_TEMPLATE_NUMBER);
                break;
            default:
                break;
        }

        // Both a template and at least one batch bill are required. For example, a publicity bill
        // with batch number B and a blank template number creates nothing, even if five bills
        // share B.
        if (HRStringUtils.isNotEmpty(templateNumber) && pkIdList.size() > 0) {
            nominateAttachmentApplicationService.createAttachmentCommon(dynamicObject, pkIdList, entityName, templateNumber);
        }
    }

    /**
     * 获取批次号
     *
     * @param targetDynamic  targetDynamic
     * @param fieldBatchNum 批号字段
     * @return 批次号
     */
    private String getBatchNum(DynamicObject targetDynamic, String fieldBatchNum) {
        // The empty-string fallback for a null bill makes createAttach return early.
        if (null != targetDynamic) {
            return targetDynamic.getString(fieldBatchNum);
        }
        return "";
    }

}
