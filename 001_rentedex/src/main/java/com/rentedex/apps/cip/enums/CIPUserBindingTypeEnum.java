/*
 * User binding types coded 0 to 2, with resource-key labels resolved through ResourceUtil.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum CIPUserBindingTypeEnum implements EnumsCode {

    Point2Point(0, "cip.user.mapper.type.point"),
    NoneBinding(1, "cip.user.mapper.type.free"),
    LDAPADBinding(2, "cip.user.mapper.type.ldap"),
    ;

    private int value;

    private String text;

    private CIPUserBindingTypeEnum(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return String.valueOf(this.value);
    }

    @Override
    public String getText() {
        return ResourceUtil.getString(this.text);
    }

    public int getKey() {
        return this.value;
    }

    /**
     * Unlike the null-returning lookups elsewhere, an unknown key falls back to Point2Point, so
     * getCIPBindingType(7) and getCIPBindingType(0) both give Point2Point and a caller cannot tell
     * an unknown code from a real one.
     */
    public static CIPUserBindingTypeEnum getCIPBindingType(int key) {
        CIPUserBindingTypeEnum[] enums = CIPUserBindingTypeEnum.values();
        for (CIPUserBindingTypeEnum mapperTypeEnum : enums) {
            if (mapperTypeEnum.getKey() == key) {
                return mapperTypeEnum;
            }
        }
        return CIPUserBindingTypeEnum.Point2Point;
    }
}
