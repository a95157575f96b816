/*
 * Serializable bean describing one third-party pending category: its id, name, logo URL, pending
 * count and its latest item as a ThirdpartyLastPending.
 */
package com.rentedex.apps.m3.pending.vo;

import java.io.Serializable;

public class ThirdpartyPendingClassification implements Serializable {
	private static final long serialVersionUID = -6204854508120752054L;
	private String appClassificationId;
	/**
	 * A primitive int, so it reads 0 until set, and nothing keeps it non-negative.
	 */
	private int pendingcount;
	private String classificationName;
	/**
	 * Defaults to an empty string rather than null, so it is null only if a caller sets null.
	 */
	private String classificationLogoUrl = "";
	/**
	 * Held by reference and null until set; the getter returns the same object, not a copy.
	 */
	private ThirdpartyLastPending lastPending;

	public String getAppClassificationId() {
		return appClassificationId;
	}

	public int getPendingcount() {
		return pendingcount;
	}

	public String getClassificationName() {
		return classificationName;
	}

	public String getClassificationLogoUrl() {
		return classificationLogoUrl;
	}
	
	public ThirdpartyLastPending getLastPending() {
		return lastPending;
	}

	public void setAppClassificationId(String appClassificationId) {
		this.appClassificationId = appClassificationId;
	}

	public void setPendingcount(int pendingcount) {
		this.pendingcount = pendingcount;
	}

	public void setClassificationName(String classificationName) {
		this.classificationName = classificationName;
	}

	public void setClassificationLogoUrl(String classificationLogoUrl) {
		this.classificationLogoUrl = classificationLogoUrl;
	}

	public void setLastPending(ThirdpartyLastPending lastPending) {
		this.lastPending = lastPending;
	}
}
