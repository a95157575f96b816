/*
 * Plain holder for a showbar's authorization data, keeping string forms beside a
 * ShowConstants.ShowbarAuthScope value. No member derives one field from another, so whoever fills
 * the object must keep the string and enum forms consistent with each other.
 */
package com.rentedex.apps.show.vo;

import com.rentedex.apps.show.ShowConstants;

public class ShowbarAuthVO  {

    private String showbarAuthString; // 微讯应用授权范围的字符串格式
    private String showbarAuth; // 授权的范围
    private ShowConstants.ShowbarAuthScope showbarAuthScope; // 微讯应用授权范围类型

    public String getShowbarAuthString() {
        return showbarAuthString;
    }

    public void setShowbarAuthString(String showbarAuthString) {
        this.showbarAuthString = showbarAuthString;
    }

    public String getShowbarAuth() {
        return showbarAuth;
    }

    public void setShowbarAuth(String showbarAuth) {
        this.showbarAuth = showbarAuth;
    }

    public ShowConstants.ShowbarAuthScope getShowbarAuthScope() {
        return showbarAuthScope;
    }

    public void setShowbarAuthScope(ShowConstants.ShowbarAuthScope showbarAuthScope) {
        this.showbarAuthScope = showbarAuthScope;
    }

}
