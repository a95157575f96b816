/*
 * Stores the M3 login settings as one JSON string in a configuration item identified by a fixed
 * category and item name. Saving updates that item's value when it exists and otherwise creates
 * it. The configManager must be injected through its setter before any method is called.
 */
package com.rentedex.apps.m3.login.manager.impl;

import com.rentedex.apps.m3.login.manager.M3LoginSettingManager;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.Map;

public class M3LoginSettingManagerImpl implements M3LoginSettingManager {
    private ConfigManager configManager;
    @Override
    public Map<String, Object> getLoginSettingConfig() {
        getLoginSettingConfigItem();
        return null;
    }

    @Override
    public ConfigItem saveLoginSettingConfig(Map<String, Object> settings) {
        ConfigItem configItem = getLoginSettingConfigItem();
        if(configItem!=null){
            configItem.setConfigValue(JSONUtil.toJSONString(settings));
            // The existing item is changed in place and then written back through the config
            // manager.
            configManager.updateConfigItem(configItem);
        }else{
            // When no item exists yet, a new one is created with the JSON text and returned.
            configItem = configManager.addConfigItem("m3_login_setting_category", "m3_login_setting_item",JSONUtil.toJSONString(settings));
        }
        return configItem;
    }

    /**
     * Both the read and the save paths look the item up here, so they always use the same category
     * and item keys.
     */
    private ConfigItem getLoginSettingConfigItem(){
        return configManager.getConfigItem("m3_login_setting_category", "m3_login_setting_item");
    }

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public ConfigManager getConfigManager(){
        return this.configManager;
    }
}
