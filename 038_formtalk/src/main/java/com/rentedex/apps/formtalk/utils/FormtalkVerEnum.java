/*
 * Maps the two Formtalk editions to string codes, psn to "0" and pro to "1". getValue returns the
 * code, and getText resolves the display name's resource key through ResourceUtil.
 */
package com.rentedex.apps.formtalk.utils;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum FormtalkVerEnum implements EnumsCode{
    psn("0", "formtalk.mapper.psn"),
    pro("1", "formtalk.mapper.pro");


    private String id;
    private String name;

    FormtalkVerEnum(String id, String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public String getText() {
        return ResourceUtil.getString(name);
    }

    @Override
    public String getValue() {
        return String.valueOf(id);
    }
}
