/*
 * Looks up plugin settings in the ConfigManager bean under a group named "plugin_" plus a plugin
 * id, and passes any value found through TextEncoder.decode. The manager bean is fetched from
 * AppContext on first use and kept in a static field. The two-argument lookup does the work, and
 * the three-argument overload only swaps a blank result for a caller default.
 */
package com.rentedex.apps.cip.seeyonconfig.context;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.util.Strings;

public final class CIPRentedexConfigProperties
{
  public static final String PROPERTIES_KEY = "propertiesKey";
  public static final String PROPERTIES_NAME_DES = "propertiesName";
  public static final String PLUGIN_ID = "pluginId";
  private static ConfigManager configManager;
  
  public static enum pluginDef
  {
    ntp, cip, neigou, videoconference, didicar, xc, u8, orgsync, eas, econtract;
  }
  
  /**
   * The first call fetches the bean and caches it, so later calls reuse the same manager.
   */
  private static ConfigManager getConfigManager()
  {
    if (null == configManager) {
      configManager = (ConfigManager)AppContext.getBean("configManager");
    }
    return configManager;
  }
  
  /** The property, or this default where it is blank. */
  public static String getSystemProperty(pluginDef pluginEnum, String property, String defaultValue)
  {
    String value = getSystemProperty(pluginEnum, property);
    return Strings.isBlank(value) ? defaultValue : value;
  }

  public static String getSystemProperty(pluginDef pluginEnum, String property)
  {
    String pluginID = "";
    // With no enum, the plugin id comes from the first piece of the property name.
    // StringUtils.split treats "[.]" as a set of separator characters ('[', '.', ']'), so "nc.url"
    // gives ["nc","url"]. "nc" maps to ntp and reads group "plugin_ntp".
    if (pluginEnum == null)
    {
      String[] plugins = org.apache.commons.lang.StringUtils.split(property, "[.]");
      if ((plugins != null) && (plugins.length > 0)) {
        pluginID = "nc".equalsIgnoreCase(plugins[0]) ? pluginDef.ntp.name() : plugins[0];
      }
    }
    String configValue = getConfigManager().getConfigValue("plugin_" + (pluginEnum == null ? pluginID : pluginEnum.name()), property);
    
    // Only for ntp: when its own group has a blank value and the eas plugin is present, the same
    // property is read from "plugin_eas".
    if ((Strings.isBlank(configValue)) && (com.rentedex.ctp.common.AppContext.hasPlugin("eas")) && (pluginEnum == pluginDef.ntp)) {
      configValue = getConfigManager().getConfigValue("plugin_" + pluginDef.eas.name(), property);
    }
    // A null value becomes "", while a blank but non-null value is still decoded.
    if (null != configValue) {
      return com.rentedex.ctp.util.TextEncoder.decode(configValue);
    }
    return "";
  }
}
