/*
 * Two report display modes keyed by the strings 0 and 1, with labels resolved through
 * ResourceUtil.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum ReportShowType implements EnumsCode {
    ejectReport("0","cip.portal.report.showtype.ejectReport"),
    inlayReport("1","cip.portal.report.showtype.inlayReport");

    private String value;
    private String text;

    ReportShowType(String value,String text){
        this.value=value;
        this.text=text;
    }

    @Override
    public String getValue() {
        return this.value;
    }

    @Override
    public String getText() {
        return ResourceUtil.getString(this.text);
    }

    /**
     * Matches the decimal string of the key, so 1 gives inlayReport and null or any other number,
     * such as 5, falls back to ejectReport; the result is never null.
     */
    public static ReportShowType getReportShowType(Integer key){
        ReportShowType[] portalType=ReportShowType.values();
        if(null != key){
            String value = String.valueOf(key);
            for(int i = 0; i < portalType.length; i++){
                if(portalType[i].getValue().equals(value)){
                    return portalType[i];
                }
            }
        }
        return ejectReport;
    }
}
