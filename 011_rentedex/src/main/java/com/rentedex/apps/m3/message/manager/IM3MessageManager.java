/*
 * Declares message-center operations keyed by user ID or category name. They cover unread checks
 * and counts, the latest message and total per category, paged listing, and deleting and marking
 * by category. Push sending, push server checks and per-member unread and business data are also
 * declared, with several results returned as loosely typed maps.
 */
package com.rentedex.apps.m3.message.manager;

import com.rentedex.apps.m3.common.Pagination;
import com.rentedex.apps.m3.message.utils.PNSPropertyUtils;
import com.rentedex.apps.m3.message.vo.MessageClassificationStatistical;
import com.rentedex.apps.m3.message.vo.MessageItem;
import com.rentedex.apps.m3.message.vo.PushMessage;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;

import java.util.List;
import java.util.Map;

public interface IM3MessageManager {

    boolean hasUnreadMessage(long userId);

    Map<String, UserHistoryMessage> getLastMessgeByCategory(long userId, int size);

    Map<String, Long> getCountByCategory(long userId);

    List<MessageClassificationStatistical> getUnreadMessageCount(long userId);

    /**
     * Unlike getUnreadMessageCount, this takes no user ID and may throw BusinessException.
     */
    List<MessageClassificationStatistical> getUnreadNewMessage() throws BusinessException;

    /**
     * Returns an int rather than a boolean for the whole list of pushes.
     */
    int sendPushMessage(List<PushMessage> list);

    boolean checkM3ServerIsAvailable(PNSPropertyUtils pnsPropertyUtils);

    List<Map<String, Object>> getUserHistoryMessage(Map<String, Object> listMap);

    List<Integer> getMessageClass();

    /**
     * The category-scoped methods take only a category string and no user ID parameter.
     */
    Pagination<MessageItem> getUserMessageByClassifiy(String category, int currentPage, int pageSize) throws BusinessException ;

    boolean deleteUserMessageByClassifiy(String category) throws BusinessException;

    boolean markUserMessageByClassify(String category) throws BusinessException ;

    List<Long> getUserManagerRolesByMemberID(Long uerId)throws BusinessException;

    boolean updateMessageStatusById(Long id);

    Map<String, Object> testPnsService(Map<String, Object> params);

    /**
     * Both arguments are strings, including the member ID, and the result is an untyped map.
     */
    Map<String, Object> getUnreadMessageCountByMemberId(String memberId, String isFristShow);

    Map<String, Object> getBusinessMessageData(String memberId)throws BusinessException;
}
