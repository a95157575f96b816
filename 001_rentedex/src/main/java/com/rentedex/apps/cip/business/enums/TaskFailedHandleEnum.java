/*
 * Defines three failure-handling options with keys 0 to 2, each tied to a resource key that
 * getText resolves; getValue returns the key as a string.
 */
package com.rentedex.apps.cip.business.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * CIP-枚举类型
 */
public enum TaskFailedHandleEnum implements EnumsCode {

    intervention(0, "cip.business.superNode.intervention"),
    ignore(1, "cip.business.superNode.ignore"),
    prenode(2, "cip.business.superNode.prenode");


    private int key ;

    private String text ;

    TaskFailedHandleEnum(int key, String text){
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
     * String form of the key, "0" for intervention.
     */
    public String getValue() {
        return String.valueOf(key);
    }

    /**
     * A key of 0 is valid and returns intervention's text; only keys outside 0 to 2 return null.
     */
    public static String getText(int key) {
        TaskFailedHandleEnum[] enums = TaskFailedHandleEnum.values();
        for (TaskFailedHandleEnum item : enums) {
            if (item.getKey() == key) {
                return item.getText();
            }
        }
        return null;
    }

}
