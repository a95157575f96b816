/*
 * Declares one operation that sends an array of pipeline Message objects as M3 messages and may
 * throw BusinessException.
 */
package com.rentedex.apps.m3.message.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.usermessage.pipeline.Message;

public interface M3PushMessageManager {

    /**
     * @Description 发送M3消息
     * @param args
     *
     */
    void sendMessage(Message[] args) throws BusinessException;
}
