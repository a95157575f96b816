/*
 * Two login URL kinds keyed 1 and 2, each with a resource key that resolves to a localized label.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum LoginUrlTypeEnum implements EnumsCode {
    PcLoginUrl(1, "cip.LoginUrlTypeEnum.PcLoginUrl"),
    InterfaceBackUrl(2, "cip.LoginUrlTypeEnum.InterfaceBackUrl");

    private int value;
    private String text;


    private LoginUrlTypeEnum(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getKey() {
        return this.value;
    }

    public String getText() {
        return ResourceUtil.getString(this.text);
    }

    /**
     * Returns the key as a string; for example, InterfaceBackUrl gives "2".
     */
    public String getValue() {
        return String.valueOf(this.value);
    }

    /**
     * No constant uses 0, so getText(0) returns null, as does any key other than 1 or 2.
     */
    public static String getText(int key){
        LoginUrlTypeEnum[] enums = LoginUrlTypeEnum.values();
        for(LoginUrlTypeEnum a : enums){
            if(a.getKey() == key){
                return a.getText();
            }
        }
        return null;
    }


}
