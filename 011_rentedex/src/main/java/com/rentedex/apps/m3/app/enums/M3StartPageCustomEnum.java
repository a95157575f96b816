/*
 * Holds two string constants, the second a prefix for appending keys, and a four-value device
 * enum.
 */
package com.rentedex.apps.m3.app.enums;

public final class M3StartPageCustomEnum {

	public final static String M3_STARTPAGE_CATEGORY = "m3_start_page_custom";

	public final static String M3STARTPAGE_ITEM = "m3_start_page_item_";
	
    
    public enum PhoneEnum {
		iPhone,
		Android,
		iPad,
		E人E本
	}
	
}
