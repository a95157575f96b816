/*
 * String codes for the account type ("1" account, "2" user) and the version mode ("0" standard,
 * "1" simple).
 */
package com.rentedex.apps.videoconference.bean.quanshi;

public class QsConsts {

	public static final String ACCOUNT_TYPE_ACCOUNT = "1";
	public static final String ACCOUNT_TYPE_USER = "2";
	public static final String VERSIONMODE_STANDARD = "0";
	public static final String VERSIONMODE_SIMPLE = "1";

}
