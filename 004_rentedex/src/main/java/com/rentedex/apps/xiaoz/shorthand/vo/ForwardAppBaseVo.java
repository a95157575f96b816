package com.rentedex.apps.xiaoz.shorthand.vo;

import java.util.Map;

/**
 * A record of another app made from a shorthand note: the app's id, its title and how to open it.
 */
public class ForwardAppBaseVo {
    private String appId;
    private String title;
    private String gotoUrl;
    private Map<String, Object> gotoParams;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public Map<String, Object> getGotoParams() {
        return gotoParams;
    }

    public void setGotoParams(Map<String, Object> gotoParams) {
        this.gotoParams = gotoParams;
    }
}
