/*
 * Holds one phrase row: its content, the owning memberId and accountId, created and updated dates,
 * and a type code. CommonPhraseManagerImpl fills these fields and writes the type as a PhraseEnum
 * ordinal.
 */
package com.rentedex.ctp.common.po.phrase;

import com.rentedex.ctp.common.po.BasePO;

import java.io.Serializable;
import java.util.Date;

public class CommonPhrase extends BasePO implements Serializable {   
	/**
	 * System template rows carry V3xOrgEntity.VIRTUAL_ACCOUNT_ID here, and their copies carry the
	 * target account.
	 */
	private Long _accountId;
	
	private String _content;
	
	private Date _updateDate;
	
	private Date _createDate;
	
	/**
	 * Stores a PhraseEnum ordinal: 0 for personal and 1 for system, as written by the manager.
	 */
	private Integer _type;
	
	private Long _memberId;

	public CommonPhrase() {
		super();
		this.initialize();
	}

	public CommonPhrase(Long _id) {
		super();
		this.setId(_id);
		this.initialize();
	}
	
	/**
	 * Sets the id and the owning member before initialize runs, so the hook already sees both
	 * values.
	 */
	public CommonPhrase(Long _id, Long memberId) {
		super();
		this.setId(_id);
		this.setMemberId(memberId);
		this.initialize();
	}
	
	protected void initialize() {
	}

	public Long getAccountId() {     
		return this._accountId;            
	}

	public void setAccountId(Long _accountId) {
		this._accountId = _accountId;
	}

	public String getContent() {     
		return this._content;            
	}

	public void setContent(String _content) {
		this._content = _content;
	}

	public Date getUpdateDate() {     
		return this._updateDate;            
	}

	public void setUpdateDate(Date _updateDate) {
		this._updateDate = _updateDate;
	}

	public Date getCreateDate() {     
		return this._createDate;            
	}

	public void setCreateDate(Date _createDate) {
		this._createDate = _createDate;
	}

	public Integer getType() {     
		return this._type;            
	}

	public void setType(Integer _type) {
		this._type = _type;
	}

	public Long getMemberId() {     
		return this._memberId;            
	}

	public void setMemberId(Long _memberId) {
		this._memberId = _memberId;
	}
	
}
