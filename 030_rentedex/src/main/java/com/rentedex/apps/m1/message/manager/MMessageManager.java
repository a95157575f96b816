/*
 * Declares the operations for message lists and per-user push settings, with no implementation
 * shown here. The read methods return a paged list, a string map, push items or one item by id.
 * The two trans-prefixed methods save push settings or act on a push count and report through
 * MResultMessage.
 */
package com.rentedex.apps.m1.message.manager;

import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.message.vo.MMessageListItem;
import com.rentedex.apps.m1.message.vo.MPushMessageListItem;
import com.rentedex.apps.m1.message.vo.pushconfig.MMessageConfig;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface MMessageManager {
    public MList<MMessageListItem> getMessageList() throws BusinessException;

    Map<String, String> getConfig();

    List<MPushMessageListItem> getPushMessageList();

    MMessageConfig getMessagePushConfig(Long userID) throws BusinessException;

    MPushMessageListItem getMessageItemByID(long id) throws BusinessException;

    MResultMessage transSaveMessagePushConfig(MMessageConfig config) throws BusinessException;

    /**
     * The id is a primitive long, so it can never be null, and this interface gives no meaning to
     * the flag values.
     */
    MResultMessage transHandlePushCount(long id, int flag) throws BusinessException;
}
