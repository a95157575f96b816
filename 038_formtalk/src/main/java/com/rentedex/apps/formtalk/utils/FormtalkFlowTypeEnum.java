/*
 * Defines three mapping kinds with string codes "0" to "2". getText resolves the stored resource
 * key through ResourceUtil on each call, and getValue returns the code.
 */
package com.rentedex.apps.formtalk.utils;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum FormtalkFlowTypeEnum  implements EnumsCode {

    form("0", "formtalk.mapper.form"),
    flowForm("1", "formtalk.mapper.flow"),
    unFlow("2", "formtalk.mapper.unflow");


    private String id;
    private String name;

    FormtalkFlowTypeEnum(String i, String name) {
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
