/*
 * Saves the CAS enable flag and server URL from the settings page into the cas_switch config
 * category. An existing item gets the new value and a fresh modify date, and a missing item is
 * added. The ConfigManager comes from setConfigManager.
 */
package com.rentedex.apps.cip.login.cas.manager.impl;

import com.rentedex.apps.cip.login.cas.manager.CasBasicSetManager;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.sql.Timestamp;
import java.util.Map;

public class CasBasicSetManagerImpl implements CasBasicSetManager {

  private ConfigManager configManager;

  @Override
  @AjaxAccess
  public void saveCasBasicSet(Map<String, Object> params) throws BusinessException {

    // Both values are cast to String as received, so a missing key passes null into the config
    // item.
    String isEnable = (String) params.get("isEnable");
    String casServerUrl = (String) params.get("casServerUrl");

    saveOrUpdateCasItem("cas_enable", isEnable);
    saveOrUpdateCasItem("cas_server_url", casServerUrl);

  }

  private void saveOrUpdateCasItem(String item, String value) {
    ConfigItem configItem = configManager.getConfigItem("cas_switch", item);
    if (configItem != null) {
      configItem.setConfigValue(value);
      configItem.setModifyDate(new Timestamp(System.currentTimeMillis()));
      configManager.updateConfigItem(configItem);
    } else {
      configManager.addConfigItem("cas_switch", item, value);
    }
  }

  public void setConfigManager(ConfigManager configManager) {
    this.configManager = configManager;
  }

}
