/*
 * Carries update-server values, namely an encryption key, an update URL, a server version and a
 * connect type code, through getters and setters. The three strings start empty rather than null,
 * and connectType starts at 0, the code the comment gives for no update domain.
 */
package com.rentedex.apps.m3.product.vo;

import com.rentedex.apps.m3.common.MBaseVO;

public class MUpdateServerInfo extends MBaseVO {
	private String encryptKey="";
	private String updateUrl="";
	private String serverVersion="";
	/*** 0 没有更新域名 1 有更新域名在gson拿到了关于文件接口 2有更新域名 但是没在gson拿到  ***/
	private int connectType;

	public String getEncryptKey() {
		return encryptKey;
	}
	public void setEncryptKey(String encryptKey) {
		this.encryptKey = encryptKey;
	}
	public String getUpdateUrl() {
		return updateUrl;
	}
	public void setUpdateUrl(String updateUrl) {
		this.updateUrl = updateUrl;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public int getConnectType() {
		return connectType;
	}

	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}
}
