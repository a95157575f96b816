/*
 * Read and update contract for a user's messages: counts, newest dates, lists and paged results,
 * each scoped by a numeric user id, with params maps carrying further query values.
 */
package com.rentedex.apps.m3.message.dao;

import com.rentedex.apps.m3.message.vo.MessageClassificationStatistical;
import com.rentedex.apps.m3.message.vo.MessageItem;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 用户消息Dao接口
 */
public interface M3UserMessageDao {
    Map<String, MessageItem> queryUserAppMessage(boolean isToMe, long userId, int typeIndex);
    UserHistoryMessage queryNewUserAtMeMessage(long userId);
    List<MessageClassificationStatistical> queryMessageCountByUser(boolean isToMe, long userId);
    /**
     * Takes no arguments, so this single date is not scoped to any user; the map variant below
     * returns Long keys mapped to Long values.
     */
    long queryNewMessageDate();
    Map<Long,Long> queryNewMessageDateMap();
    List<UserHistoryMessage> queryMessage(long userId, Map<String, Object> params);
    /**
     * Paged form of queryMessage: it takes the same userId and params plus a FlipInfo, and returns
     * a FlipInfo.
     */
    FlipInfo queryMessagePage(long userId, Map<String, Object> params, FlipInfo flipInfo);
    /**
     * 按应用ID删除消息
     * @param userId 用户ID
     * @param categoryName 分类
     * @param params
     */
    boolean deleteUserMessageByAppId(long userId, String categoryName, Map<String, Object> params);
    /**
     * 全部消息设置为已读
     * @param userId
     * @param params
     */
    boolean updateUnreadUserMessage(long userId, Map<String, Object> params);
    /**
     * 标记消息为已读
     * @param id
     */
    boolean updateMessageStatusById(Long id);
    /**
     * 查询用户某个时间后的未读消息数
     * @param userId
     * @param modDate
     * @return
     */
    int queryUnreadMessageByMemberIdAndTimeAfter(long userId, long modDate);
}
