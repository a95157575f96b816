// Stand-in for the host platform's helper that gives a message's sender name from the application's own hook
// (a MessageSenderAnonymous bean of the message's application), null where no hook handles it.
package com.rentedex.ctp.common.usermessage.anonymous;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermessage.Ent_UserMessage;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;

public final class MessageSenderUtil {

    private MessageSenderUtil() {
    }

    public static String getMessageAnonymousName(Ent_UserMessage message) throws BusinessException {
        MessageSenderAnonymous hook = hook(message.getMessageCategory());
        return hook == null ? null : hook.handleSender(message);
    }

    public static String getHistoryAnonymousName(UserHistoryMessage message) throws BusinessException {
        MessageSenderAnonymous hook = hook(message.getMessageCategory());
        return hook == null ? null : hook.handleSender(message);
    }

    private static MessageSenderAnonymous hook(Integer category) {
        if (category == null) {
            return null;
        }
        for (MessageSenderAnonymous hook : AppContext.getBeansOfType(MessageSenderAnonymous.class).values()) {
            if (hook.messageType() == category.intValue()) {
                return hook;
            }
        }
        return null;
    }
}
