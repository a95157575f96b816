/*
 * Two states, keyed 1 for Config and 0 for unConfig, with localized labels through ResourceUtil.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

/**
 * Key 1 is declared first, so ordinal() and getKey() are swapped for both constants.
 */
public enum RelationAppUserMappingEnum implements EnumsCode {
    Config(1, "cip.relationapp.enum.config"),
    unConfig(0, "cip.relationapp.enum.unconfig");

    private int value;
    private String text;

    private RelationAppUserMappingEnum(int value, String text) {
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
     * Returns null for any key other than 0 or 1.
     */
    public static String getText(int key){
        RelationAppUserMappingEnum[] enums = RelationAppUserMappingEnum.values();
        for(RelationAppUserMappingEnum a : enums){
            if(a.getKey() == key){
                return a.getText();
            }
        }
        return null;
    }

}
