package com.rentedex.apps.xiaoz.message.dao;

import com.rentedex.apps.xiaoz.message.po.MessageTemp;

import java.util.Date;
import java.util.List;

/**
 * Per-user records of messages already delivered. They stop the same message from being sent twice
 * and supply the reference record for searches.
 */
public interface XiaozMessageDao {
    /**
     * 根据用户id查询已经发送过的消息的页面显示信息
     *
     * @param userId
     * @return
     */
    public List<MessageTemp> getSentMessageByUserId(long userId);

    /**
     * 添加发送过的消息数据
     *
     * @param messageList
     */
    public void addSentMessageData(List<MessageTemp> messageList);

    /**
     * 清理当前用户无效的消息数据
     *
     * @param toDelDate 不晚于此日期
     * @param userId    当前用户id
     */
    public boolean clearOlderMessageData(Date toDelDate, long userId);

    /**
     * 查询参考消息信息
     *
     * @param messageType
     * @param userId
     * @param searchDate
     * @return
     */
    public List<MessageTemp> getSearchReferenceDataByMessageTypeAndUserAndSearchDate(String messageType, long userId, Date searchDate);
}
