/*
 * Represents a fail or success outcome with keys 0 and 1, each tied to a resource key resolved by
 * getText; getValue gives "0" or "1".
 */
package com.rentedex.apps.cip.business.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * CIP-枚举类型
 */
public enum ExpireDecideEnum implements EnumsCode {

    fail(0, "cip.business.superNode.fail"),
    success(1, "cip.business.superNode.success");


    private int key ;

    private String text ;

    ExpireDecideEnum(int key, String text){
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
     * A key of 0 is a real match and returns fail's text, not null; only keys other than 0 and 1
     * return null.
     */
    public static String getText(int key) {
        ExpireDecideEnum[] enums = ExpireDecideEnum.values();
        for (ExpireDecideEnum item : enums) {
            if (item.getKey() == key) {
                return item.getText();
            }
        }
        return null;
    }
}
