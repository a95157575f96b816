/*
 * Carries server update settings as a bean with a getter and setter per field; the three String
 * fields start as empty strings, so their getters return "" rather than null until a setter stores
 * another value.
 */
package com.rentedex.apps.m1.product.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 更新数据服务器信息
 *
 */
public class MUpdateServerInfo extends MBaseVO {
	
	private String encryptKey = "";
	private String updateUrl = "";

	
	private String serverVersion = "";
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
