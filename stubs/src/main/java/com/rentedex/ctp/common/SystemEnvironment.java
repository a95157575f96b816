// Stand-in for the host platform's environment: the application's folder and context path, and which plug-ins
// started (as AppContext.hasPlugin tells).
package com.rentedex.ctp.common;

import com.rentedex.ctp.common.constants.SystemProperties;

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
}
