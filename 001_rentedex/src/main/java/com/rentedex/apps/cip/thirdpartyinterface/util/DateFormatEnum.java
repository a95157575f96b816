/*
 * Lists seven date and time patterns. Each constant's value and text are the same pattern string,
 * so the pattern serves as its own key.
 */
package com.rentedex.apps.cip.thirdpartyinterface.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum DateFormatEnum implements EnumsCode {
    date1("yyyy-MM-dd","yyyy-MM-dd"),
    date2("yyyy-MM-dd HH:mm","yyyy-MM-dd HH:mm"),
    date3("yyyy-MM-dd HH:mm:ss","yyyy-MM-dd HH:mm:ss"),
    date4("HH:mm:ss","HH:mm:ss"),
    date5("yyyy/MM/dd","yyyy/MM/dd"),
    date6("MM/dd/yyyy","MM/dd/yyyy"),
    date7("yyyyMMdd","yyyyMMdd");
    private String value;
    private String text;
    DateFormatEnum(String value,String text){
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getText() {
        return ResourceUtil.getString(text);
    }

    /**
     * Matches the whole pattern exactly: "yyyy-MM-dd HH:mm" gives date2, not date3. "yyyy-mm-dd",
     * which differs only in case, gives null, and so does a null key.
     */
    public static DateFormatEnum getEnumByKey(String key)
    {
        DateFormatEnum[]enums = DateFormatEnum.values();
        for(DateFormatEnum e : enums)
        {
            if(e.getValue().equals(key))
            {
                return e;
            }
        }
        return null;
    }
}
