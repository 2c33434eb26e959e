/*
 * Renders a print template over a set of bills and keeps the document as the attachment of one
 * bill (bos_attachment). A bill has one attachment per template: a second rendering replaces the
 * content of the first.
 */
package kd.tdc.cadm.bussiness.application.service;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.print.PrintServiceHelper;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

/**
 * 任免附件应用服务
 */
public class NominateAttachmentApplicationService {

    private static final String ATTACHMENT = "bos_attachment";

    public void createAttachmentCommon(DynamicObject bill, List<Object> pkIds, String entity, String template) {
        long billId = bill.getLong("id");
        DynamicObject[] existing = BusinessDataServiceHelper.load(ATTACHMENT, "content", new QFilter[]{
                new QFilter("billid", "=", billId), new QFilter("entity", "=", entity),
                new QFilter("template", "=", template)});
        DynamicObject attachment = existing.length > 0 ? existing[0] : BusinessDataServiceHelper.newDynamicObject(ATTACHMENT);
        attachment.set("billid", billId);
        attachment.set("entity", entity);
        attachment.set("template", template);
        attachment.set("name", template + ".txt");
        attachment.set("content", PrintServiceHelper.render(template, entity, pkIds));
        SaveServiceHelper.save(new DynamicObject[]{attachment});
    }
}
