/*
 * Maps the codes "1" to "4" to the character set names UTF-8, GB2312, ISO-8859-1 and GBK, with a
 * lookup by code.
 */
package com.rentedex.apps.cip.thirdpartyinterface.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum ContentCharsetEnum implements EnumsCode {
    utf_8("1","UTF-8"),
    gb2312("2","GB2312"),
    iso8859("3","ISO-8859-1"),
    gbk("4","GBK");

    private String value;
    private String text;
    ContentCharsetEnum(String value,String text){
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getText() {
        // The charset name is passed through ResourceUtil.getString. getValue returns the numeric
        // code, not the charset name.
        return ResourceUtil.getString(text);
    }

    /**
     * Matches the code exactly, so "4" gives gbk, while "5", "UTF-8" or null give null.
     */
    public static ContentCharsetEnum getEnumByKey(String key)
    {
        ContentCharsetEnum[]enums = ContentCharsetEnum.values();
        for(ContentCharsetEnum e : enums)
        {
            if(e.getValue().equals(key))
            {
                return e;
            }
        }
        return null;
    }
}
