package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * Whether an account's offline organisation changed since the client's version.
 */
public class MOfflineAccountUpdateStatus extends MBaseVO {

	private static final long serialVersionUID = -8121944620893355261L;
	private long accountID;
	private boolean status;
	private String version;

	public long getAccountID() {
		return accountID;
	}

	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}
}
