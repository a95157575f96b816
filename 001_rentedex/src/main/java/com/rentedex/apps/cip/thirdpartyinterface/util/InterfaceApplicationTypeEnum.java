/*
 * Codes "1" to "4" for four interface kinds, whose labels are resource keys read through
 * ResourceUtil in getText.
 */
package com.rentedex.apps.cip.thirdpartyinterface.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum InterfaceApplicationTypeEnum implements EnumsCode {
    export("1","cip.interface.semantic.type.export"),
    takedata("2","cip.interface.semantic.type.takedata"),
    certification("3","cip.interface.semantic.type.certificate"),
    pagelink("4","cip.interface.semantic.type.pagelink");
    private String value;
    private String text;
    InterfaceApplicationTypeEnum(String value,String text){
        this.value = value;
        this.text = text;
    }

    /**
     * Returns the code, not the label. With no lookup, a caller turning "3" into certification
     * must scan values().
     */
    public String getValue() {
        return value;
    }

    @Override
    public String getText() {
        return ResourceUtil.getString(text);
    }
}
