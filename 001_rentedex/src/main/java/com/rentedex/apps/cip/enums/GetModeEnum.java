/*
 * Maps the mode codes 0 (PUSH) and 1 (PULL) to their constants and to localized labels resolved
 * through ResourceUtil.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum GetModeEnum implements EnumsCode {
    PUSH(0, "cip.GetModeEnum.PUSH"),
    PULL(1, "cip.GetModeEnum.PULL");

    private int value;
    private String text;


    private GetModeEnum(int value, String text) {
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
     * Returns the key as a decimal string; for example, PULL gives "1".
     */
    public String getValue() {
        return String.valueOf(this.value);
    }

    /**
     * Resolves a stored code to its localized label. Any code other than 0 or 1 returns null.
     */
    public static String getText(int key){
        GetModeEnum[] enums = GetModeEnum.values();
        for(GetModeEnum a : enums){
            if(a.getKey() == key){
                return a.getText();
            }
        }
        return null;
    }


}
