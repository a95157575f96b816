/*
 * Maps the codes "1" to "3" to the MIME content types for JSON, XML and form-urlencoded data, with
 * a lookup from code to constant.
 */
package com.rentedex.apps.cip.thirdpartyinterface.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum ActionTypeEnum implements EnumsCode {
    json("1","application/json"),
    /**
     * Uses text/xml, whereas AcceptTypeEnum uses application/xml for the same code "2".
     */
    xml("2","text/xml"),
    formurl("3","application/x-www-form-urlencoded");
    private String value;
    private String text;
    ActionTypeEnum(String value,String text){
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
     * Returns null for an unmatched or null code, unlike AcceptTypeEnum, which falls back to json,
     * so callers must check the result.
     */
    public static ActionTypeEnum getEnumByKey(String key)
    {
        ActionTypeEnum[]enums = ActionTypeEnum.values();
        for(ActionTypeEnum e : enums)
        {
            if(e.getValue().equals(key))
            {
                return e;
            }
        }
        return null;
    }
}
