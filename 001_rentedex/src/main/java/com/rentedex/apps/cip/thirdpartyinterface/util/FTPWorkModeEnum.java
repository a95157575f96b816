/*
 * Pairs the two FTP work modes, PORT and PASV, with resource keys for their labels, plus a lookup
 * by mode string.
 */
package com.rentedex.apps.cip.thirdpartyinterface.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum FTPWorkModeEnum implements EnumsCode {
    PORT("PORT","cip.interface.semantic.ftp.active"),
    PASV("PASV","cip.interface.semantic.ftp.passive");
    private String value;
    private String text;
    FTPWorkModeEnum(String value,String text){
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
     * Case-sensitive exact match: "PASV" gives PASV, but "pasv" or null gives null, so callers
     * must check the result.
     */
    public static FTPWorkModeEnum getEnumByKey(String key)
    {
        FTPWorkModeEnum[]enums = FTPWorkModeEnum.values();
        for(FTPWorkModeEnum e : enums)
        {
            if(e.getValue().equals(key))
            {
                return e;
            }
        }
        return null;
    }
}
