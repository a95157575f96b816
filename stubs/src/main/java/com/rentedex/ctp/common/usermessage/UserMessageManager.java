// Stand-in for the host platform's user message service: the messages sent are kept in memory, in order.
package com.rentedex.ctp.common.usermessage;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class UserMessageManager {

    private final List<Object[]> sent = new CopyOnWriteArrayList<Object[]>();

    public void sendSystemMessage(MessageContent content, ApplicationCategoryEnum app, long senderId, MessageReceiver receiver,
            Object... params) throws BusinessException {
        sent.add(new Object[] {content, app, senderId, receiver});
    }

    /** Each message sent: its content, application, sender id and receiver. */
    public List<Object[]> getSent() {
        return sent;
    }
}
