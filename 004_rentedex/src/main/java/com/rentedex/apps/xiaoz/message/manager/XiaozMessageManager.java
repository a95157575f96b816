package com.rentedex.apps.xiaoz.message.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * Message feed for the current user. It covers caller-driven search, automatic fetch that skips
 * messages already sent, and remind rules read from configuration.
 */
public interface XiaozMessageManager {
    /**
     * 根据查询条件获取所有消息信息
     *
     * @param messageTypeList 需要查询的消息的类型，为空时查询全部消息类型
     * @return
     * @throws BusinessException
     */
    public Object searchMessageData(List<String> messageTypeList, Map params) throws BusinessException;

    /**
     * 根据默认条件获取所有消息信息
     *
     * @param messageTypeList 需要获取的消息的类型，为空时获取全部消息类型
     * @return
     * @throws BusinessException
     */
    public Object getAllMessageData(List<String> messageTypeList) throws BusinessException;

    /**
     * 获取所有消息提醒规则
     *
     * @return
     * @throws BusinessException
     */
    public Map<String, Object> getMessageRemindRule() throws BusinessException;
}
