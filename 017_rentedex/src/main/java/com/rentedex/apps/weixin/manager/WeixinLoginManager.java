/*
 * Declares a login check by random token and a QR code fetch.
 */
package com.rentedex.apps.weixin.manager;

public interface WeixinLoginManager {
	
	public String isLogin(String loginRamdom);

	public String getQrcode();
}
