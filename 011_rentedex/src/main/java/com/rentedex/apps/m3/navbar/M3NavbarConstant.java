/*
 * Navbar defaults: title colours and background as six-digit hex without '#', title font size 12,
 * plus a long constant 100.
 */
package com.rentedex.apps.m3.navbar;

public class M3NavbarConstant {
	public static final String DEFAULT_TITLE_CORLOR = "7A7E83";
	public static final String DEFAULT_TITLE_SELECTED_COLOR = "3aadfb";
	public static final int DEFAULT_TITLE_FONT_SIZE = 12;
	public static final String DEFAULT_BG_COLOR = "ffffff";
	
	public static final long C_iPortalSet_Def_Standerd = 100L;
}
