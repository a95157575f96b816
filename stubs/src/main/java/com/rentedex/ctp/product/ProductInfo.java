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
}
