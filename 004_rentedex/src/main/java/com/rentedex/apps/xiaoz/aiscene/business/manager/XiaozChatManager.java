package com.rentedex.apps.xiaoz.aiscene.business.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

/**
 * manager for chat conversation between robot and user
 */
public interface XiaozChatManager {

    /**
     * To chat with the robot
     *
     * @param userQuery 用户对话语句
     */
    Map<String, Object> chat(String botSession, String logId, String userQuery, String userId)
            throws BusinessException;

    /**
     * To chat with the robot which is back by preset data
     *
     * @param userQuery 用户对话语句
     */
    Map<String, Object> chat4PresetData(String botSession, String logId, String userQuery, String unitUserId,
                                        String unitSceneID, String unitApiKey, String unitSecretKey)
            throws BusinessException;
}
