/*
 * Contract for reading, saving and validating the UC service configuration. Most operations come
 * in pairs, a plain one and an Axis one. Start/stop and the check methods return strings. Saves
 * return a boolean.
 */
package com.rentedex.apps.uc.manager;

import com.rentedex.apps.uc.po.UcConfig;

public interface UCConfigManager {
    public String starorStoptUcService(String operation);

    public String starorStoptUcServiceAxis(String operation);

    public boolean saveConfig(UcConfig config);

    public boolean saveConfigAxis(UcConfig config);

    /**
     * Overload of saveConfigAxis that also takes a local IP and port alongside the config.
     */
    public boolean saveConfigAxis(UcConfig config, String localIp, String localPort);

    public UcConfig queryConfig();

    public UcConfig queryConfigAxis();

    public String checkFilePath(String configurationpath);

    public String checkFilePathAxis(String configurationpath);

    public String checkUcIpUrl(String ucUrl);

    public String checkUcIpUrlAxis(String ucUrl);

    /**
     * Unlike the other check methods, this one takes two addresses and has no Axis pair.
     */
    public String checkA8IpUrl(String localIpUrl, String a8Url);

    public String checkUCport(String port, String type);

    public String checkUCportAxis(String port, String type);

    public String checkServerIpByUc(String uckey);

    public String checkServerIpByUcAxis(String uckey);

    void saveOrUpdateConfigItem(String key, String value);

}
