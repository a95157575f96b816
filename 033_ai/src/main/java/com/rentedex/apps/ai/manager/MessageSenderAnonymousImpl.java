/*
 * Hides the real sender of messages in the ai application category. Both handleSender overloads
 * ignore the message passed in and return the localized label stored under application.72.label.
 * messageType ties this handler to the key of ApplicationCategoryEnum.ai.
 */
package com.rentedex.apps.ai.manager;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.usermessage.Ent_UserMessage;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.common.usermessage.anonymous.MessageSenderAnonymous;

/**
 * 智能应用消息发送人匿名化
 * @title MessageSenderAnonymousImpl
 */
public class MessageSenderAnonymousImpl implements MessageSenderAnonymous
{
    @Override
    public String handleSender(Ent_UserMessage messages) throws BusinessException
    {
        return ResourceUtil.getString("application.72.label");
    }

    @Override
    public String handleSender(UserHistoryMessage messages) throws BusinessException
    {
        return ResourceUtil.getString("application.72.label");
    }

    @Override
    public int messageType()
    {
        return ApplicationCategoryEnum.ai.getKey();
    }
}
