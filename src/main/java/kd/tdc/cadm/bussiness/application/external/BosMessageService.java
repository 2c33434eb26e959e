/*
 * Sends a template message to a list of users through the platform's message center. The message
 * links to the given url, names the bill and its entity, and is tagged with the nomination id.
 */
package kd.tdc.cadm.bussiness.application.external;

import java.util.List;

import kd.bos.message.MessageInfo;
import kd.bos.servicehelper.message.MessageCenterServiceHelper;

/**
 * 平台消息服务
 */
public final class BosMessageService {

    private BosMessageService() {
    }

    public static void sendTemplateMessage(String url, List<Long> userIds, Long nominateId, String entity,
                                           String template, Long billId) {
        MessageInfo messageInfo = new MessageInfo();
        messageInfo.setTemplate(template);
        messageInfo.setReceivers(userIds);
        messageInfo.setContentUrl(url);
        messageInfo.setEntityNumber(entity);
        messageInfo.setBizDataId(billId);
        messageInfo.setTag(String.valueOf(nominateId));
        MessageCenterServiceHelper.sendMessage(messageInfo);
    }
}
