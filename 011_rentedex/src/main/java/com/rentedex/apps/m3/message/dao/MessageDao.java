package com.rentedex.apps.m3.message.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.usermessage.UserHistoryMessage;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;

public interface MessageDao {

    /**
     * 查询历史消息
     * @param pHistory
     * @param memberId
     * @param appId
     * @param key
     * @return
     * @throws BusinessException
     */
    public FlipInfo getHistoryMessage(FlipInfo pHistory, long memberId, String appId, String key) throws BusinessException;
    
    /**
     * 根据id删除消息
     * @param memberId
     * @param appId
     * @param deleteIds
     * @throws BusinessException
     */
    public void deleteMessage(long memberId, String appId, List<String> deleteIds) throws BusinessException;
    
    /**
     * 根据id更新消息
     * @param memberId
     * @param appId
     * @param updateIds
     * @throws BusinessException
     */
    public void updateMessage(long memberId, String appId, List<String> updateIds) throws BusinessException;
    
    /**
     * 根据id获取消息信息
     * @param messageId
     * @return
     * @throws BusinessException
     */
    public UserHistoryMessage getMessageById(String messageId) throws BusinessException;
}
