// Stand-in for the host platform's hook by which an application shows its messages under a name of its own instead
// of the sender's (a message or a message in the history).
package com.rentedex.ctp.common.usermessage.anonymous;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermessage.Ent_UserMessage;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;

public interface MessageSenderAnonymous {

    String handleSender(Ent_UserMessage message) throws BusinessException;

    String handleSender(UserHistoryMessage message) throws BusinessException;

    /** The application (ApplicationCategoryEnum's key) whose messages this handles. */
    int messageType();
}
