package com.rentedex.apps.orgsync.datasource;

import java.util.Date;

/**
 * The organisation data read from the ERP for the root, kept in the user's session with the time it was read.
 */
public class OrgSyncDataCache {
	private Date date;
	private Object data;

	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
