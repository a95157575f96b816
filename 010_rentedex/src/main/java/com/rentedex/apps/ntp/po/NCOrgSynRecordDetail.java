/*
 * One per-item line of a sync record. It keeps data, action and memo text in StringBuilders that
 * callers either replace outright or extend word by word. recordId ties the line to its parent
 * record's id.
 */
package com.rentedex.apps.ntp.po;

import com.rentedex.ctp.util.UUIDLong;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

public class NCOrgSynRecordDetail implements Serializable {
	
	private static final long serialVersionUID = 7876553637399433015L;
	/**
	 * Null until set. getId unboxes it to long, so setId or setIdIfNew must run before getId is
	 * called.
	 */
	Long id;
	long recordId;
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
	public long getId() {
		return id;
	}
	
	public void setIdIfNew(){
		if(this.id == null){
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
		// Blank or null input is ignored and the previous memo kept. reAppendMemo always replaces,
		// blank or not.
		if(StringUtils.isNotBlank(memo)){
			this.memo = new StringBuilder(memo);
		}
	}
	public long getRecordId() {
		return recordId;
	}
	public void setRecordId(long recordId) {
		this.recordId = recordId;
	}
	
	
	/**
	 * Each appended word is preceded by two spaces, so appending "x" to an empty memo gives "  x".
	 */
	public void appendMemo(String word){
		this.memo.append("  ").append(word);
	}
	
	public void appendData(String word){
		this.data.append("  ").append(word);
	}
	
	
	/**
	 * Replaces the whole action text, the same as setAction, rather than appending to it.
	 */
	public void reAppendAction(String word){
		this.action = new StringBuilder(word);
	}
	
	public void reAppendMemo(String word){
		this.memo = new StringBuilder(word);
	}
	
	public void appendAction(String word){
		this.action.append("  ").append(word);
	}
	

	
	

}
