/*
 * Two integration direction codes, each with a resource key for its localized label.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * Declaration order differs from key order: V5TO is ordinal 0 but key 1, and TOV5 is ordinal 1 but
 * key 0. Do not use ordinal() in place of getKey().
 */
public enum IntegrationTypeEnum implements EnumsCode {
    V5TO(1, "cip.relationapp.integratetype.v5to"),
    TOV5(0, "cip.relationapp.integratetype.tov5");

    private int value;
    private String text;

    private IntegrationTypeEnum(int value, String text) {
        this.value = value;
        this.text = text;
    }

    public int getKey() {
        return this.value;
    }

    public String getText() {
        return ResourceUtil.getString(this.text);
    }

    public String getValue() {
        return String.valueOf(this.value);
    }

    /**
     * Scans linearly by key; keys other than 0 and 1 return null.
     */
    public static String getText(int key){
        IntegrationTypeEnum[] enums = IntegrationTypeEnum.values();
        for(IntegrationTypeEnum a : enums){
            if(a.getKey() == key){
                return a.getText();
            }
        }
        return null;
    }

}
