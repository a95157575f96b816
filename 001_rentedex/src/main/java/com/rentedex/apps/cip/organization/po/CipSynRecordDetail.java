/*
 * Builds the text of one detail row of a sync record. Action, data and memo are kept in
 * StringBuilders, so callers can add words piece by piece, and the getters return the text built
 * so far.
 */
package com.rentedex.apps.cip.organization.po;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.UUIDLong;

import org.apache.commons.lang.StringUtils;

/**
 *  同步记录明细
 */
public class CipSynRecordDetail extends BasePO {
    private static final long serialVersionUID = 6048598572133348180L;
    private Long id;
    private Long recordid;
    /**
     * Start as empty builders, so the getters return an empty string rather than null before any
     * set.
     */
    private StringBuilder data = new StringBuilder();
    private StringBuilder action = new StringBuilder();
    private StringBuilder memo = new StringBuilder();
	public String getAction() {
		return action.toString();
	}
	
	public void setAction(String action) {
		this.action =new StringBuilder(action);
	}
	public String getData() {
		return data.toString();
	}
	public void setData(String data) {
		this.data = new StringBuilder(data);
	}
	public Long getId() {
		return id;
	}
	public void setIdIfNew() {
        if(id==null)
        	id = UUIDLong.longUUID();
	}
	public  void setId(Long id) {
		this.id = id;
	}
	public String getMemo() {
		return memo.toString();
	}
	public void setMemo(String memo) {
		// Blank or null input is ignored, and the earlier memo text is kept.
		if(StringUtils.isNotBlank(memo)) {
			this.memo = new StringBuilder(memo);
		}
	}
	/**
	 * Unboxes recordid, so this throws NullPointerException until setRecordid has run.
	 */
	public long getRecordid() {
		return recordid;
	}
	public void setRecordid(long recordid) {
		this.recordid = recordid;
	}
    
    
    /**
     * Each append puts two spaces before the word, so appending "a" to an empty memo gives "  a";
     * the reAppend methods replace the whole text instead.
     */
    public void appendMemo(String word) {
    	memo.append("  ").append(word);
    }
    public void appendData(String word) {
    	data.append("  ").append(word);
    }
    public void reAppendAction(String word) {
    	action = new StringBuilder(word);
    }
    public void reAppendMemo(String word) {
    	memo = new StringBuilder(word);
    }
    

    public void appendAction(String word) {
    	action.append("  ").append(word);
    }
}
