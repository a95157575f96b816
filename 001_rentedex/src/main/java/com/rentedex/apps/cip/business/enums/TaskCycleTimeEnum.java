/*
 * Lists ten cycle options whose key equals the number in the constant's name, from 5 to 30; each
 * key has a resource key that getText resolves through ResourceUtil, and getValue returns the
 * number as a string.
 */
package com.rentedex.apps.cip.business.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * CIP-枚举类型
 */
public enum TaskCycleTimeEnum implements EnumsCode {

    min5(5, "cip.business.superNode.min.5"),
    min6(6, "cip.business.superNode.min.6"),
    min7(7, "cip.business.superNode.min.7"),
    min8(8, "cip.business.superNode.min.8"),
    min9(9, "cip.business.superNode.min.9"),
    min10(10, "cip.business.superNode.min.10"),
    min15(15, "cip.business.superNode.min.15"),
    min20(20, "cip.business.superNode.min.20"),
    min25(25, "cip.business.superNode.min.25"),
    min30(30, "cip.business.superNode.min.30");


    private int key ;

    private String text ;

    TaskCycleTimeEnum(int key, String text){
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
     * String form of the key, e.g. "25" for min25.
     */
    public String getValue() {
        return String.valueOf(key);
    }

    /**
     * Keys are not consecutive: after 10 they jump in steps of five, so getText(12) finds no
     * constant and returns null, while getText(15) returns min15's text.
     */
    public static String getText(int key) {
        TaskCycleTimeEnum[] enums = TaskCycleTimeEnum.values();
        for (TaskCycleTimeEnum item : enums) {
            if (item.getKey() == key) {
                return item.getText();
            }
        }
        return null;
    }
}
