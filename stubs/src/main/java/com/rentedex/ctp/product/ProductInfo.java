// Stand-in for the host platform's product licence: it grants nothing. No plug-in is licensed, there is no dog
// (identification device) number, no version file and no date; the members it does not hold answer null through
// com.rentedex.ctp.common.init.MclclzUtil.
package com.rentedex.ctp.product;

public class ProductInfo {

    public static Object getDogNo() {
        return null;
    }

    public static boolean hasPlugin(String pluginId) {
        return false;
    }

    public static String getVersionFilePath() {
        return null;
    }

    /** How the joined platform (V-Join) is licensed: 1 by registered members, else by members online. */
    public static int getVJoinPermissionType() {
        return 0;
    }

    /** The joined platform's members that may be online at once: none licensed. */
    public static int getVJoinMaxOnline() {
        return 0;
    }

    /** The joined platform's members that may be registered: none licensed. */
    public static int getVJoinMaxRegisterSize() {
        return 0;
    }
}
