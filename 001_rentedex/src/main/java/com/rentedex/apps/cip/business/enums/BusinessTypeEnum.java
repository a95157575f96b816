/*
 * Maps three business types to integer keys 1 to 3, each paired with a resource key; getText
 * resolves that key through ResourceUtil on every call, while getKey and getValue return the
 * number as an int or as a string.
 */
package com.rentedex.apps.cip.business.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * CIP-枚举类型
 */
public enum BusinessTypeEnum implements EnumsCode {

    cap3(1, "cip.business.typeEnum.cap3"),
    cap4(2, "cip.business.typeEnum.cap4"),
    edoc(3,"cip.business.typeEnum.edoc");

    private int key ;

    private String text ;

    BusinessTypeEnum(int key, String text){
        this.key = key ;
        this.text = text ;
    }

    public int getKey(){
        return this.key ;
    }

    @Override
    public String getText() {
        return ResourceUtil.getString(this.text);
    }

    public String getValue() {
        return String.valueOf(key);
    }

    /**
     * Scans the constants in declaration order and returns the resolved text of the matching key,
     * so 3 gives edoc's text; a key with no match, such as 0, returns null.
     */
    public static String getText(int key) {
        BusinessTypeEnum[] enums = BusinessTypeEnum.values();
        for (BusinessTypeEnum item : enums) {
            if (item.getKey() == key) {
                return item.getText();
            }
        }
        return null;
    }
}
