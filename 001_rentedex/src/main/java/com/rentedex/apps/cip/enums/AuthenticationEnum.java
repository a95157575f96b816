/*
 * Authentication modes coded 0 to 5, each with a resource key resolved by getText through
 * ResourceUtil. Two static lookups find a mode by its int code or by that code's decimal text.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum AuthenticationEnum implements EnumsCode {
    PortalAuthentication(0, "cip.AuthenticationEnum.PortalAuthentication"), ThirdartyAuthentication(1,
            "cip.AuthenticationEnum.ThirdartyAuthentication"), UserPasswordAuthentication(2,
            "cip.AuthenticationEnum.UserPwdAuthentication"), ThirdpartyTokenAuthentication(3,
            "cip.AuthenticationEnum.ThirdpartyTokenAuthentication"), 
    		CASStandardAuthentication(4,"cip.cas.auth.m1"), 
    		CASTicketAuthentication(5,"cip.cas.auth.m2");

    private int value;

    private String text;

    private AuthenticationEnum(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getKey() {
        return this.value;
    }

    public String getText() {
        return ResourceUtil.getString(this.text);
    }

    public String getValue() {
        return String.valueOf(this.value);
    }

    /**
     * Returns the resolved label, or null for a code outside 0 to 5.
     */
    public static String getText(int key) {
        AuthenticationEnum[] enums = AuthenticationEnum.values();
        for (AuthenticationEnum a : enums) {
            if (a.getKey() == key) {
                return a.getText();
            }
        }
        return null;
    }

    /**
     * Compares against String.valueOf of each code, so "4" finds CASStandardAuthentication while
     * "04", " 4" or null give null.
     */
    public static AuthenticationEnum getAuthenticationEnum(String key) {
        AuthenticationEnum[] enums = AuthenticationEnum.values();
        for (AuthenticationEnum a : enums) {
            if (String.valueOf(a.getKey()).equals(key)) {
                return a;
            }
        }
        return null;
    }
}
