/*
 * Lists five link authentication modes keyed 0 to 4 and finds the constant for a code given as a
 * string.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import org.apache.commons.lang.StringUtils;

/**
 * <p>Title       : 穿透认证方式枚举</p>
 */

public enum LinkAuthenticationEnum implements EnumsCode {
    NoneAuth(0, "cip.linktype.none"), V5Auth(1, "cip.linktype.v5"), ThirdAuth(2, "cip.linktype.third"),
    CASStandardAuth(3,"cip.cas.auth.m1"),CASTicketAuth(4,"cip.cas.auth.m2");

    private int value;
    private String text;

    private LinkAuthenticationEnum(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return String.valueOf(this.value);
    }

    public String getText() {
        return ResourceUtil.getString(this.text);
    }

    /**
     * Compares the input as text against String.valueOf of each key, so "3" yields CASStandardAuth
     * while " 3" or "03" yield null. Null, empty or whitespace-only input returns null early
     * through StringUtils.isBlank.
     */
    public static LinkAuthenticationEnum geLinkAuthenticationEnumByKey(String value){
        if (StringUtils.isBlank(value)){
            return null;
        }
        LinkAuthenticationEnum[] enums = LinkAuthenticationEnum.values();
        for(LinkAuthenticationEnum e:enums){
            if(e.getValue().equals(value)){
                return e;
            }
        }
        return null;
    }
}
