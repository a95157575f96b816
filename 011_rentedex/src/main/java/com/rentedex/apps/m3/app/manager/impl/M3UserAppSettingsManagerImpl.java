/*
 * Saves, updates and reads one app-settings record per member through the DAO. Saving is an upsert
 * by member id: when a record exists, only its settings are replaced. A new record gets a fresh id
 * and creation and update timestamps. A null argument makes both write methods return false.
 */
package com.rentedex.apps.m3.app.manager.impl;

import com.rentedex.apps.m3.app.dao.M3UserAppSettingDao;
import com.rentedex.apps.m3.app.manager.M3UserAppSettingManager;
import com.rentedex.apps.m3.app.po.M3UserAppSettingPO;
import com.rentedex.apps.m3.app.vo.M3UserAppSettingVO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.UUID;

public class M3UserAppSettingsManagerImpl implements M3UserAppSettingManager {

    private M3UserAppSettingDao m3UserAppSettingDao;

    @Override
    public boolean saveUserAppSettings( M3UserAppSettingVO m3UserAppSettingVO ) throws BusinessException {
        if (m3UserAppSettingVO != null){
            //如果此用户的配置设置了，修改配置
            M3UserAppSettingVO m3UserSettings = getUserAppSettingsByMemberId(m3UserAppSettingVO.getMemberId());
            // For an existing record only the settings are copied onto it. Other fields of the
            // incoming object are ignored, and the update stamps a new updateDate.
            if(m3UserSettings != null){
                m3UserSettings.setSettings(m3UserAppSettingVO.getSettings());
                return updateUserAppSettings(m3UserSettings);
            }
            //否则保存应用配置
            m3UserAppSettingVO.setId(UUID.randomUUID().getMostSignificantBits());
            m3UserAppSettingVO.setCreateDate(new Date());
            m3UserAppSettingVO.setUpdateDate(new Date());
            return m3UserAppSettingDao.save(m3UserAppSettingVO.convertPO());
        }
        return false;
    }

    @Override
    public boolean updateUserAppSettings( M3UserAppSettingVO m3UserAppSettingVO ) throws BusinessException {
        if (m3UserAppSettingVO != null){
            m3UserAppSettingVO.setUpdateDate( new Date() );
            return m3UserAppSettingDao.update(m3UserAppSettingVO.convertPO());
        }
        return false;
    }

    @Override
    public M3UserAppSettingVO getUserAppSettingsByMemberId( Long memberId ) {
        M3UserAppSettingPO m3UserAppSettingPO = m3UserAppSettingDao.queryByMemberId(memberId);
        if (m3UserAppSettingPO != null){
            // Returns null when the member has no stored record.
            return new M3UserAppSettingVO(m3UserAppSettingPO);
        }
        return null;
    }

    @Override
    public void cleanAllSettings() {
        // Deletes with no member filter.
        m3UserAppSettingDao.deleteAll();
    }

    public M3UserAppSettingDao getM3UserAppSettingDao() {
        return m3UserAppSettingDao;
    }

    public void setM3UserAppSettingDao(M3UserAppSettingDao m3UserAppSettingDao) {
        this.m3UserAppSettingDao = m3UserAppSettingDao;
    }
}
