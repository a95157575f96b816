/*
 * Access methods PC, mobile or both, coded 0 to 2; text holds a resource key that getText resolves
 * through ResourceUtil at each call, while getValue gives the code as a string.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum AccessMethodEnum implements EnumsCode {
    PC(0, "PC"), MOBILE(1, "cip.AccessMethodEnum.Mobile"), PCANDMOBILE(2, "cip.AccessMethodEnum.PcAndMobile");

    private int value;

    private String text;

    private AccessMethodEnum(int value, String text) {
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
     * Linear search over the three constants; an unknown key such as 3 returns null.
     */
    public static String getText(int key) {
        AccessMethodEnum[] enums = AccessMethodEnum.values();
        for (AccessMethodEnum a : enums) {
            if (a.getKey() == key) {
                return a.getText();
            }
        }
        return null;
    }
}
