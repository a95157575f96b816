/*
 * Offers two rollback options with keys 1 and 2; getText passes each stored text to
 * ResourceUtil.getString, and getValue returns the key as a string.
 */
package com.rentedex.apps.cip.business.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * CIP-枚举类型
 */
public enum RollBackHandleEnum implements EnumsCode {

    undo(1, "UNDO"),
    norollback(2, "cip.business.superNode.norollback");


    private int key ;

    private String text ;

    RollBackHandleEnum(int key, String text){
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
     * String form of the key, "2" for norollback.
     */
    public String getValue() {
        return String.valueOf(key);
    }

    /**
     * Returns the resolved text for key 1 or 2 and null for any other key.
     */
    public static String getText(int key) {
        RollBackHandleEnum[] enums = RollBackHandleEnum.values();
        for (RollBackHandleEnum item : enums) {
            if (item.getKey() == key) {
                return item.getText();
            }
        }
        return null;
    }
}
