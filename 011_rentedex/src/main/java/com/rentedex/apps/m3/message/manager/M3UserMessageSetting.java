/*
 * Declares per-user notification preferences: per-app reminder settings held as strings and a
 * new-message reminder window given as hour and minute strings. It also declares checks that
 * decide whether a user should be reminded.
 */
package com.rentedex.apps.m3.message.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface M3UserMessageSetting {

    /**
     * The current-user methods take no user ID, while getUserAppSetting and the checks take one
     * explicitly.
     */
    boolean saveCurrentUserAppSetting(String appId, String appValue, String appUnValue) throws BusinessException;

    String getCurrentUserAppSetting(String app_id, String isRemind)throws BusinessException;

    List<Map<String, String>> getCurrentUserAllAppSettings()throws BusinessException;

    String getUserAppSetting(Long userId, String appType, String isRemind)throws BusinessException;

    /**
     * Hours and minutes arrive as separate strings, with the end time listed before the start
     * time.
     */
    boolean saveCurrentUserNewMessageSetting(String newMsgOn, String endHour, String endMinute, String startHour, String startMinute)throws BusinessException;

    Map<String, Object> getCurrentUserNewMessageSetting(Long loginAccountId)throws BusinessException;

    /**
     * 验证当前用户是否在个人中心新消息没有强制提醒的时间以内
     *
     * @param userId
     * @param messageType 消息类型
     * @return 是否需要重新通知给用户
     */
    boolean isRemind(Long userId, String messageType)throws BusinessException;

    /**
     * The instant to test is passed in as curTime, as it is in checkUserSetting.
     */
    boolean isNewMessagetRemind(Long userId, Date curTime)throws BusinessException;

    boolean checkUserSetting(Long userId, String sendTit, Date curTime)throws BusinessException;
}
