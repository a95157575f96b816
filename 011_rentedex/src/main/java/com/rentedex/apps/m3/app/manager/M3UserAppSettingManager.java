package com.rentedex.apps.m3.app.manager;

import com.rentedex.apps.m3.app.vo.M3UserAppSettingVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface M3UserAppSettingManager {
    /**
     * 保存应用设置信息
     * @param vo
     * @return
     * @throws BusinessException
     */
    boolean saveUserAppSettings(M3UserAppSettingVO vo)throws BusinessException;

    /**
     * 更新应用设置信息
     * @param vo
     * @return
     * @throws BusinessException
     */
    boolean updateUserAppSettings(M3UserAppSettingVO vo)throws BusinessException;

    /**
     * 获取人的配置信息
     * @return
     */
    M3UserAppSettingVO getUserAppSettingsByMemberId(Long userId);

    /**
     * Clears the settings of every member, unlike the per-member methods above.
     */
    void cleanAllSettings();
}
