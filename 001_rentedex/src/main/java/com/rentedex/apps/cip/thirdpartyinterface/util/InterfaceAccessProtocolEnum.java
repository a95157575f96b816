/*
 * Codes "1" to "5" for the access protocols webservice, rest, JCO, HTTP and FTP. No lookup method
 * exists, so resolving a code means scanning values() and comparing getValue.
 */
package com.rentedex.apps.cip.thirdpartyinterface.util;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum InterfaceAccessProtocolEnum implements EnumsCode {
    Webservice("1","webservice"),
    REST("2","rest"),
    JCO("3","JCO"),
    HTTP("4","HTTP"),
    FTP("5","FTP");

    private String value;
    private String text;
    InterfaceAccessProtocolEnum(String value, String text){
        this.value = value;
        this.text = text;
    }

    public String getValue() {
        return value;
    }

    @Override
    public String getText() {
        return ResourceUtil.getString(text);
    }
}
