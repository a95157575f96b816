/*
 * Reads the M3 login settings and saves them, returning the stored configuration item.
 */
package com.rentedex.apps.m3.login.manager;

import com.rentedex.ctp.common.po.config.ConfigItem;

import java.util.Map;

public interface M3LoginSettingManager {
    /**
     * 获取M3登录设置
     */
    public Map<String,Object> getLoginSettingConfig();
    /**
     * 保存M3登录设置
     */
    public ConfigItem saveLoginSettingConfig(Map<String, Object> settings);
}
