/*
 * Defines three mapping tab types with integer codes 1 to 3. getKey returns the int, getValue
 * returns the same code as a string, and getText resolves the stored resource key through
 * ResourceUtil.
 */
package com.rentedex.apps.formtalk.utils;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum FormtalkMapperEnum implements EnumsCode {

    FLOW(1, "formtalk.tab.type"),
    UNFLOW2(2, "formtalk.tab.type2"),
    UNFLOW3(3, "formtalk.tab.type3");


    private int value;
    private String text;

    FormtalkMapperEnum(int value, String text) {
        this.value = value;
        this.text = text;
    }


    public int getKey() {
        return value;
    }

    public String getText() {
        return ResourceUtil.getString(text);
    }

    public String getValue() {
        return String.valueOf(value);
    }


}
