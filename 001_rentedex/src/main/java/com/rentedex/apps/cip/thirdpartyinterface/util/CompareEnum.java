/*
 * Package-private enum that pairs the codes "1" to "6" with comparison operator symbols, the last
 * being the Chinese word for "contains". Unlike its siblings, it has no lookup from code to
 * constant.
 */
package com.rentedex.apps.cip.thirdpartyinterface.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

enum CompareEnum implements EnumsCode {
    great("1", ">"),
    goe("2", ">="),
    less("3", "<"),
    loe("4", "<="),
    equal("5", "=="),
    include("6", "包含");
    private String value;
    private String text;

    CompareEnum(String value, String text) {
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

}
