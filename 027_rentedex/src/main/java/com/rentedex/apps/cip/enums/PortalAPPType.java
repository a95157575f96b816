/*
 * Portal app categories keyed by the strings 0 to 3, with getPortalAppType turning a numeric code
 * into a constant and falling back to appFirstPage.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum PortalAPPType implements EnumsCode {
    appFirstPage("0","cip.portal.app.type.firtPage"),
    bussiness("1","cip.portal.app.type.business"),
    report("2","cip.report.name"),
    other("3","cip.portal.app.type.other");


    private String value;
    private String text;

    PortalAPPType(String value,String text){
        this.value=value;
        this.text=text;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public String getText() {
        // The label comes from the resource key through ResourceUtil on every call.
        return ResourceUtil.getString(this.text);
    }

    /**
     * The Integer is turned into its decimal string before comparing, so 2 gives report, while
     * null, 7 or -1 give appFirstPage.
     */
    public static PortalAPPType getPortalAppType(Integer key){
        PortalAPPType[] portalType=PortalAPPType.values();
        if(null != key){
            String value = String.valueOf(key);
            for(int i = 0; i < portalType.length; i++){
                if(portalType[i].getValue().equals(value)){
                    return portalType[i];
                }
            }
        }
        return appFirstPage;
    }

}
