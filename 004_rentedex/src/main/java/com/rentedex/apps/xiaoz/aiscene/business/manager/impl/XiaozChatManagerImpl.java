/*
 * Sends a user's utterance through a Unit20ApiList client and returns the reply map the client
 * produces. chat uses the bot id and client held by AiDataBo. chat4PresetData builds its own
 * client from the key and secret passed in and addresses the given scene id. Both methods log any
 * failure of the remote call and rethrow it as BusinessException.
 */
package com.rentedex.apps.xiaoz.aiscene.business.manager.impl;

import com.rentedex.apps.xiaoz.aiscene.bo.AiDataBo;
import com.rentedex.apps.xiaoz.aiscene.business.manager.XiaozChatManager;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.Unit20ApiList;
import com.rentedex.apps.xiaoz.aisdk.baidu.api.impl.Unit20ApiListImpl;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * manager for chat conversation between robot and user
 */
public class XiaozChatManagerImpl implements XiaozChatManager {

    private static Log log = LogFactory.getLog(XiaozChatManagerImpl.class);

    @Override
    public Map<String, Object> chat(String botSession, String logId, String userQuery, String userId) throws BusinessException {
        // Read outside the try, so a BusinessException from AiDataBo propagates as is rather than
        // being wrapped again.
        String botId = getBotId();
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            // The empty map set above is replaced by whatever the client returns, including null;
            // an exception leaves the method instead.
            result = getApiList().chat(botId, botSession, logId, userQuery, userId);
        } catch (Exception e) {
            log.error(e);
            throw new BusinessException(e);
        }
        return result;
    }

    @Override
    public Map<String, Object> chat4PresetData(String botSession, String logId, String userQuery, String unitUserId,
                                               String unitSceneID, String unitApiKey, String unitSecretKey) throws BusinessException {
        // A new client is built on each call, and AiDataBo is not consulted, so this path runs
        // without the shared bot settings.
        Unit20ApiList apiList = new Unit20ApiListImpl(unitApiKey, unitSecretKey);
        Map<String, Object> result = new HashMap<String, Object>();
        try {
            result = apiList.chat(unitSceneID, botSession, logId, userQuery, unitUserId);
        } catch (Exception e) {
            log.error(e);
            throw new BusinessException(e);
        }
        return result;
    }

    private String getBotId() throws BusinessException {
        return AiDataBo.getBotId();
    }

    private Unit20ApiList getApiList() throws BusinessException{
        return AiDataBo.getApiList();
    }
}
