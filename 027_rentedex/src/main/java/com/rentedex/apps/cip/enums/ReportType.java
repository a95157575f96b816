/*
 * Distinguishes single and group reports by the codes 0 and 1; getReportType converts a numeric
 * code back into a constant.
 */
package com.rentedex.apps.cip.enums;

import com.rentedex.ctp.common.code.EnumsCode;
import com.rentedex.ctp.common.i18n.ResourceUtil;

public enum ReportType implements EnumsCode {
    singleReport("0","cip.portal.report.showtype.ejectReport"),
    groupReport("1","cip.portal.report.showtype.ejectReport");
    private String value;
    private String text;

    ReportType(String value,String text){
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
     * String.valueOf turns the Integer 1 into the string 1 for matching groupReport; a null key or
     * any value besides 0 and 1 returns singleReport, so callers never receive null.
     */
    public static ReportType getReportType(Integer key){
        ReportType[] portalType=ReportType.values();
        if(null != key){
            String value = String.valueOf(key);
            for(int i = 0; i < portalType.length; i++){
                if(portalType[i].getValue().equals(value)){
                    return portalType[i];
                }
            }
        }
        return singleReport;
    }
}
