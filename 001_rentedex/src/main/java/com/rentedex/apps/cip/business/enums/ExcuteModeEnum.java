/*
 * Defines two execution modes with keys 1 and 2, each tied to a resource key that getText resolves
 * through ResourceUtil, while getValue returns the key as a string.
 */
package com.rentedex.apps.cip.business.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * CIP-枚举类型
 */
public enum ExcuteModeEnum implements EnumsCode {

    cipInterface(1, "cip.business.superNode.tasktype.interface"),
    dee(2, "cip.business.superNode.tasktype.dee");


    private int key ;

    private String text ;

    ExcuteModeEnum(int key, String text){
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
     * String form of the key, "2" for dee.
     */
    public String getValue() {
        return String.valueOf(key);
    }

    /**
     * Linear scan over both constants; any key other than 1 or 2 returns null.
     */
    public static String getText(int key) {
        ExcuteModeEnum[] enums = ExcuteModeEnum.values();
        for (ExcuteModeEnum item : enums) {
            if (item.getKey() == key) {
                return item.getText();
            }
        }
        return null;
    }
}
