/*
 * Defines four transfer directions coded "0" to "3": toUnknown, toV5, toformtalk and toQRCode.
 * getText resolves the stored resource key through ResourceUtil on each call, and getValue returns
 * the code.
 */
package com.rentedex.apps.formtalk.utils;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum FormtalkTransTypeEnum  implements EnumsCode {
    toUnknown("0", "formtalk.mapper.send.toUnknown"),

    toV5("1", "formtalk.mapper.send.toV5"),

    toformtalk("2", "formtalk.mapper.send.toformtalk"),

    toQRCode("3", "formtalk.mapper.send.toQRCode");


    private String id;
    private String name;

    FormtalkTransTypeEnum(String i, String name) {
        this.id = i;
        this.name = name;
    }


    public String getText() {
        return ResourceUtil.getString(name);
    }

    public String getValue() {
        return String.valueOf(id);
    }
}
