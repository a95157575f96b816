/*
 * Stores a yes/no flag as "0" (not) or "1" (is). Each code has an i18n key that getText resolves
 * through ResourceUtil.
 */
package com.rentedex.apps.cip.thirdpartyinterface.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum WhetherEnum implements EnumsCode{
    //是否,0--否
    not("0", "common.no"),
    //1--是
    is("1", "common.true");

    WhetherEnum(String value, String text) {
        this.value = value;
        this.text = text;
    }

    private String value;
    private String text;

    public String getValue() {
        return value;
    }

    @Override
    public String getText() {
        return ResourceUtil.getString(this.text);
    }

    public static WhetherEnum getEnumByText(String text){
        WhetherEnum[] array = WhetherEnum.values();
        for (WhetherEnum e : array) {
            // Matching is against the localized label, so the result depends on the current
            // resource text. Passing a code such as "1", or any label that does not match, gives
            // null.
            if (e.getText().equals(text)) {
                return e;
            }
        }
        return null;
    }
}
