/*
 * Three link modes keyed 0 to 2, with a lookup from a stored key to its label.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum LinkModeEnum implements EnumsCode {
    NOlIKE(0,"不支持"),
    MOBILElIKE(1,"移动穿透"),

    PCLINK(2,"PC穿透");

    private int value;
    private String text;


    private LinkModeEnum(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getKey() {
        return this.value;
    }

    /**
     * Passes the stored label, a literal phrase here rather than a dotted key, to
     * ResourceUtil.getString.
     */
    public String getText() {
        return ResourceUtil.getString(this.text);
    }

    public String getValue() {
        return String.valueOf(this.value);
    }

    /**
     * Returns null for any key outside 0 to 2, such as 3.
     */
    public static String getText(int key){
        LinkModeEnum[] enums = LinkModeEnum.values();
        for(LinkModeEnum a : enums){
            if(a.getKey() == key){
                return a.getText();
            }
        }
        return null;
    }


}
