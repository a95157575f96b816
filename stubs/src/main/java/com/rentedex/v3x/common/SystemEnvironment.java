// Stand-in for the host platform's older environment helper: the application's base folder.
package com.rentedex.v3x.common;

public class SystemEnvironment {

    /** The base folder of the application's data (the setting ctp.base.folder). */
    public static String getA8BaseFolder() {
        return com.rentedex.ctp.common.SystemEnvironment.getBaseFolder();
    }
}
