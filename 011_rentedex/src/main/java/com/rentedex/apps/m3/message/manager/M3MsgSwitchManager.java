/*
 * Declares message push switches at two levels. Per-account switch lists and settings come back
 * keyed by string. Per-user switch settings can be read, saved from a loose map and deleted. Every
 * method may throw BusinessException.
 */
package com.rentedex.apps.m3.message.manager;

import com.rentedex.apps.m3.message.vo.M3MsgSwitchVo;
import com.rentedex.apps.m3.message.vo.M3MsgUserSwitchSettingsVo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

public interface M3MsgSwitchManager {
    /**
     * The account-level methods take an accountId, while the user-level getter takes a
     * loginUserId.
     */
    List<M3MsgSwitchVo> getMsgSwitchList(long accountId)throws BusinessException;

    void updateMsgSwitch(Map<String, Object> msgMap)throws BusinessException;

    Map<String, M3MsgSwitchVo> getAccountMsgSwitchSettings(long accountId)throws BusinessException;

    M3MsgUserSwitchSettingsVo getUserMsgSwitchSettings(long loginUserId)throws BusinessException;

    /**
     * Reports its outcome as a boolean as well as through the exception.
     */
    boolean saveUserMsgSwitchSettings(Map<String, Object> settingsMap)throws BusinessException;

    /**
     * 删除用户推送开关配置的数据
     *
     * @param userId 用户ID
     * @throws BusinessException
     */
    void deleteUserMsgSwitchSettings(long userId)throws BusinessException;

    /**
     * 清空开关配置的数据,只用于开发时调试使用
     */
    void clearData4Debug()throws BusinessException;
}
