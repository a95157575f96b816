/*
 * Holds a key, a secret and a second key field (ucRongAppKeyOld) as mutable strings with plain
 * accessors; nothing is validated or defaulted, so each getter returns null until its setter runs.
 */
package com.rentedex.apps.uc.bo;

public class UcRongConfigBO {
	private String ucRongAppKey;
	private String ucRongAppSecret;

	private String ucRongAppKeyOld;
	
	public String getUcRongAppSecret() {
		return ucRongAppSecret;
	}
	public void setUcRongAppSecret(String ucRongAppSecret) {
		this.ucRongAppSecret = ucRongAppSecret;
	}
	public String getUcRongAppKey() {
		return ucRongAppKey;
	}
	public void setUcRongAppKey(String ucRongAppKey) {
		this.ucRongAppKey = ucRongAppKey;
	}
	public String getUcRongAppKeyOld() {
		return ucRongAppKeyOld;
	}
	public void setUcRongAppKeyOld(String ucRongAppKeyOld) {
		this.ucRongAppKeyOld = ucRongAppKeyOld;
	}
}
