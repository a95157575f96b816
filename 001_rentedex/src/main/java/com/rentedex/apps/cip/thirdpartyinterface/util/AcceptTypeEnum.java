/*
 * Maps the codes "1", "2" and "3" to three MIME type strings and offers a lookup from code to
 * constant.
 */
package com.rentedex.apps.cip.thirdpartyinterface.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum AcceptTypeEnum implements EnumsCode {
    json("1","application/json"),
    xml("2","application/xml"),
    text_plain("3","text/plain");
    private String value;
    private String text;
    AcceptTypeEnum(String value,String text){
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getText() {
        // The MIME string itself is passed through ResourceUtil.getString rather than returned
        // directly.
        return ResourceUtil.getString(text);
    }

    /**
     * Unknown codes, and null, fall back to json rather than null: "2" gives xml, while "7" gives
     * json.
     */
    public static AcceptTypeEnum getEnumByKey(String key)
    {
        AcceptTypeEnum[]enums = AcceptTypeEnum.values();
        for(AcceptTypeEnum e : enums)
        {
            if(e.getValue().equals(key))
            {
                return e;
            }
        }
        return AcceptTypeEnum.json;
    }
}
