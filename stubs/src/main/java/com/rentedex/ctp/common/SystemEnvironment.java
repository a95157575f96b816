// Stand-in for the host platform's environment: the application's folder and context path, and which plug-ins
// are installed and started (as AppContext.hasPlugin tells).
package com.rentedex.ctp.common;

import com.rentedex.ctp.common.constants.SystemProperties;

import java.util.Collection;

public final class SystemEnvironment {

    private SystemEnvironment() {
    }

    /** The folder the application runs from: the setting application.folder, else the current folder. */
    public static String getApplicationFolder() {
        return SystemProperties.getInstance().getProperty("application.folder", System.getProperty("user.dir"));
    }

    /** The folder of temporary files: temp in the base folder (setting ctp.base.folder). */
    public static String getSystemTempFolder() {
        return SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base") + java.io.File.separator + "temp";
    }

    public static String getContextPath() {
        return "/rentedex";
    }

    public static boolean hasPlugin(String pluginId) {
        return AppContext.hasPlugin(pluginId);
    }

    /** The product's version: the setting product.release.version. */
    public static String getProductVersion() {
        return SystemProperties.getInstance().getProperty("product.release.version");
    }

    /** The number of the identification dog the licence names: the licence stand-in (ProductInfo) names none. */
    public static String getDogNo() {
        return "";
    }

    /** The base folder of the application's data: the setting ctp.base.folder. */
    public static String getBaseFolder() {
        return SystemProperties.getInstance().getProperty("ctp.base.folder", "target/base");
    }

    /** The address at which the application is reached from outside (setting internet.site.url). */
    public static String getInternetSiteURL() {
        return SystemProperties.getInstance().getProperty("internet.site.url");
    }

    /** The ids of the plug-ins installed and started (AppContext.hasPlugin). */
    public static Collection<String> getAvailablePluginIds() {
        return AppContext.getStartedPlugins();
    }
}
