/*
 * Serializable settings for a mobile start page: a login image path, a text string, three
 * visibility flags, a background color and a phone type. An instance built without setters shows
 * the logo and account name, hides the text, uses "#61AFFF" as its background and has the phone
 * type set to the Android constant's name.
 */
package com.rentedex.apps.m3.app.vo;

import com.rentedex.apps.m3.app.enums.M3StartPageCustomEnum;

import java.io.Serializable;

public class M3StartPageVO implements Serializable {
	private static final long serialVersionUID = 6465442723316331395L;
	private String loginPath = "";//登录图片路径
    private String knowSay = "";
    
    private boolean showLogo=true;
    private boolean showKnowSay=false;
    private boolean showAccountName=true;
    
    
    private String backgroundColor = "#61AFFF";

    /**
     * Holds the enum constant's name() as a String, here "Android". The setter accepts any text,
     * so the value may match no PhoneEnum constant.
     */
    private String phoneType = M3StartPageCustomEnum.PhoneEnum.Android.name();

    /**
     * Static, so it reads the class constant without needing an instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }

    public String getLoginPath() {
        return loginPath;
    }

    public String getKnowSay() {
        return knowSay;
    }

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public void setLoginPath(String loginPath) {
        this.loginPath = loginPath;
    }

    public void setKnowSay(String knowSay) {
        this.knowSay = knowSay;
    }

    public void setBackgroundColor(String backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

	public boolean isShowLogo() {
		return showLogo;
	}

	public boolean isShowKnowSay() {
		return showKnowSay;
	}

	public boolean isShowAccountName() {
		return showAccountName;
	}

	public void setShowLogo(boolean showLogo) {
		this.showLogo = showLogo;
	}

	public void setShowKnowSay(boolean showKnowSay) {
		this.showKnowSay = showKnowSay;
	}

	public void setShowAccountName(boolean showAccountName) {
		this.showAccountName = showAccountName;
	}


	
}
