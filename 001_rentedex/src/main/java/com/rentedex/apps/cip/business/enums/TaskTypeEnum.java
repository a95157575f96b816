/*
 * Defines three task types with keys 1 to 3, each tied to a resource key that getText resolves
 * through ResourceUtil.
 */
package com.rentedex.apps.cip.business.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * CIP-枚举类型
 */
public enum TaskTypeEnum implements EnumsCode {

    realtime(1, "cip.business.superNode.realtime"),
    presubmit(2, "cip.business.superNode.presubmit"),
    concurrent(3, "cip.business.superNode.concurrent");


    /**
     * Although named value, this is what getKey returns and what getValue turns into a string, so
     * both accessors read this one field.
     */
    private int value ;

    private String text ;

    TaskTypeEnum(int value, String text){
        this.value = value ;
        this.text = text ;
    }

    public int getKey(){
        return this.value ;
    }

    @Override
    public String getText() {
        return ResourceUtil.getString(this.text);
    }

    public String getValue() {
        return String.valueOf(value);
    }

    /**
     * Matches on getKey, so 3 returns concurrent's text, and any key outside 1 to 3 returns null.
     */
    public static String getText(int key) {
        TaskTypeEnum[] enums = TaskTypeEnum.values();
        for (TaskTypeEnum item : enums) {
            if (item.getKey() == key) {
                return item.getText();
            }
        }
        return null;
    }
}
