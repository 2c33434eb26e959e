/*
 * Stand-in for the platform's message centre: a sent message is stored as a wf_msg_message record.
 */
package kd.bos.servicehelper.message;

import java.util.ArrayList;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.message.MessageInfo;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public final class MessageCenterServiceHelper {

    private MessageCenterServiceHelper() {
    }

    public static long sendMessage(MessageInfo info) {
        DynamicObject message = BusinessDataServiceHelper.newDynamicObject("wf_msg_message");
        message.set("template", info.getTemplate());
        message.set("receivers", new ArrayList<>(info.getReceivers()));
        message.set("url", info.getContentUrl());
        message.set("entity", info.getEntityNumber());
        message.set("billid", info.getBizDataId());
        message.set("tag", info.getTag());
        SaveServiceHelper.save(new DynamicObject[]{message});
        return message.getLong("id");
    }
}
