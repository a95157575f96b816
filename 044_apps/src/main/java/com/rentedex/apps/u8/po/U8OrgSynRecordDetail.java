/*
 * One line of a sync record, tied to its record by recordId, with action, data and memo text held
 * in StringBuilders so they can grow piece by piece. The append methods add two spaces and then
 * the word, while the set and reAppend methods replace the whole text. The getters return Strings
 * built from the builders, and all three start empty, so they return "" rather than null.
 */
package com.rentedex.apps.u8.po;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.UUIDLong;

import java.io.Serializable;

import org.apache.commons.lang.StringUtils;

/**
 * 资料同步记录明细
 */
public class U8OrgSynRecordDetail extends BasePO implements Serializable {
	private static final long serialVersionUID = 7876553637399433015L;
	long recordId;
	StringBuilder data=new StringBuilder();
	StringBuilder action=new StringBuilder();
	StringBuilder memo=new StringBuilder();
	
	public String getAction() {
		return action.toString();
	}
	/**
	 * Replaces the action text; a null argument makes the StringBuilder constructor throw.
	 */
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
	 * Assigns a new long UUID only when id is still null.
	 */
	public void setIdIfNew(){
		if(this.id==null){
			this.id = UUIDLong.longUUID();
		}
	}
	public String getMemo() {
		return memo.toString();
	}
	public void setMemo(String memo) {
		// A blank or null memo is ignored and the old text kept, unlike reAppendMemo, which always
		// replaces.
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
	 * Memo "a" then appendMemo("b") gives "a  b"; on an empty memo the result starts with the two
	 * spaces, "  b".
	 */
	public void appendMemo(String word) {
		this.memo.append("  ").append(word);
	}
	public void appendData(String word) {
		this.data.append("  ").append(word);
	}
	/**
	 * Despite its name this replaces the action text instead of appending to it.
	 */
	public void reAppendAction(String word) {
		this.action =new StringBuilder(word);
	}
	public void reAppendMemo(String word) {
		this.memo =new StringBuilder(word);
	}
	public void appendAction(String word) {
		this.action.append("  ").append(word);
	}
}
