/*
 * Holds three data-check statuses with keys 1 to 3; getText passes each stored text to
 * ResourceUtil.getString when called, and getValue returns the key as a decimal string.
 */
package com.rentedex.apps.cip.business.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * CIP-枚举类型
 */
public enum CipDataCheckStatusEnum implements EnumsCode {

    valid(1, "有效"),
    invalid(2, "无效，表单数据与接口赋值绑定的表单字段不一致"),
    GROOVYERROR(3, "无效");


    private int key ;

    private String text ;

    CipDataCheckStatusEnum(int key, String text){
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

    /**
     * Decimal string of the key, e.g. "3" for GROOVYERROR.
     */
    public String getValue() {
        return String.valueOf(key);
    }

    /**
     * Linear search by key: 2 returns invalid's text, and any key outside 1 to 3 returns null.
     */
    public static String getText(int key) {
        CipDataCheckStatusEnum[] enums = CipDataCheckStatusEnum.values();
        for (CipDataCheckStatusEnum item : enums) {
            if (item.getKey() == key) {
                return item.getText();
            }
        }
        return null;
    }
}
