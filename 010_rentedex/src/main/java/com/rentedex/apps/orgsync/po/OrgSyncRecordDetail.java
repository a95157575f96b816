/*
 * One line of a sync run's log, linked to its run by recordId. Action, data and memo are
 * StringBuilders that can be extended with two-space-separated words or replaced outright.
 */
package com.rentedex.apps.orgsync.po;

import com.rentedex.ctp.util.UUIDLong;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class OrgSyncRecordDetail implements Serializable {
	private static final long serialVersionUID = 7876553637399433015L;

	Long id;
	long recordId;
	
	// 同步信息，包含同步成功和失败信息
	StringBuilder data = new StringBuilder();
	StringBuilder action = new StringBuilder();
	StringBuilder memo = new StringBuilder();
	
	public String getAction() {
		return action.toString();
	}
	public void setAction(String action) {
		this.action = new StringBuilder(action);
	}
	public String getData() {
		return data.toString();
	}
	public void setData(String data) {
		this.data = new StringBuilder(data);
	}
	/**
	 * Unboxes the Long id, so it throws NullPointerException until setId or setIdIfNew has run.
	 */
	public long getId() {
		return id;
	}
	public void setIdIfNew() {
		if (this.id == null) {
			this.id = UUIDLong.longUUID();
		}		
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getMemo() {
		return memo.toString();
	}
	public void setMemo(String memo) {
		// Blank or null input is ignored, keeping the existing memo.
		if (StringUtils.isNotBlank(memo))
			this.memo = new StringBuilder(memo);
	}
	public long getRecordId() {
		return recordId;
	}
	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}
	
	/**
	 * Each append adds two spaces first: an empty memo given "a" and then "b" becomes "  a  b".
	 */
	public void appendMemo(String word) {
		this.memo.append("  ").append(word);
	}
	public void appendData(String word) {
		this.data.append("  ").append(word);
	}
	public void reAppendAction(String word) {
		this.action = new StringBuilder(word);
	}
	public void reAppendMemo(String word) {
		this.memo = new StringBuilder(word);
	}
	public void appendAction(String word) {
		this.action.append("  ").append(word);
	}
}
