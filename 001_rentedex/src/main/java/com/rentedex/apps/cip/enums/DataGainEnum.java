/*
 * Two ways of obtaining data, coded 0 and 1, with a lookup from the code's string form back to the
 * constant.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;

import org.apache.commons.lang.StringUtils;

/**
 * 数据获取方式
 */
public enum DataGainEnum implements EnumsCode {
    URL(0, "URL"),
    Interface(1,"接口");

    private int value;

    private String text;

    DataGainEnum(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return String.valueOf(value);
    }

    @Override
    public String getText() {
        // Returns the literal text as stored, without a message lookup.
        return text;
    }

    /**
     * Compares the exact string form, so "1" gives Interface but " 1" gives null. Blank or null
     * input returns null before the loop.
     */
    public static DataGainEnum geDataGainEnumByKey(String value){
        if(StringUtils.isBlank(value)){
            return null;
        }
        DataGainEnum[] enums = values();
        for (DataGainEnum e : enums) {
            if (e.getValue().equals(value)) {
                return e;
            }
        }
        return null;
    }
}
