/*
 * Keeps one shared string key, "menuID", in a public static field.
 */
package com.rentedex.apps.m1.bg.parameters;

public class MBGKeyConstant {

    public static String C_lBG_MenuID = "menuID";

}
