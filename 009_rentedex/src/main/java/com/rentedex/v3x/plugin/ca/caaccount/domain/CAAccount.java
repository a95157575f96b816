/*
 * Holds one member's CA login settings: a key number, member id, module name and four boolean
 * flags, each read and written only through plain getters and setters.
 */
package com.rentedex.v3x.plugin.ca.caaccount.domain;

import com.rentedex.v3x.common.domain.BaseModel;

import java.io.Serializable;

public class CAAccount extends BaseModel implements Serializable  {
	private static final long serialVersionUID = 1L;
	private String keyNum;
	/**
	 * As a primitive long, a memberId that was never set reads as 0 rather than null.
	 */
	private long memberId;
	private String whichModule;
	/**
	 * All four flags are primitive booleans that default to false, so a freshly built account is
	 * stateless, not a CA user, without scan login and with CA checking off.
	 */
	private boolean caState;//true:有状态,false:无状态,新用户
	private boolean caEnable;//true:CA用户,false:不是CA用户
	private boolean mobileEnable;//true:扫码登入
	private boolean checkEnable;//true:ca认证启用        false:ca认证不启用
public boolean isCaState() {
		return caState;
	}
	public void setCaState(boolean caState) {
		this.caState = caState;
	}
public boolean isCaEnable() {
		return caEnable;
	}
	public void setCaEnable(boolean caEnable) {
		this.caEnable = caEnable;
	}
	public boolean isMobileEnable() {
		return mobileEnable;
	}
	public void setMobileEnable(boolean mobileEnable) {
		this.mobileEnable = mobileEnable;
	}
	public boolean isCheckEnable() {
		return checkEnable;
	}
	public void setCheckEnable(boolean checkEnable) {
		this.checkEnable = checkEnable;
	}
	public String getKeyNum() {
		return keyNum;
	}
	public void setKeyNum(String keyNum) {
		this.keyNum = keyNum;
	}
	public String getWhichModule() {
		return whichModule;
	}
	public void setWhichModule(String whichModule) {
		this.whichModule = whichModule;
	}
	public long getMemberId() {
		return memberId;
	}
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	
}
