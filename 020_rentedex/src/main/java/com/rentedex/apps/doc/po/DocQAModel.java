package com.rentedex.apps.doc.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A question-answering model of an account: the documents it answers from, its greeting and the reply when it finds
 * no answer.
 */
public class DocQAModel extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long accountId;
	private String docId;
	private String modelName;
	private String modelDesc;
	private String guidLanguage;
	private String noAnsweRreply;
	private Integer is_default;
	private Date updateTime;
	private String ex1;

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getDocId() {
		return docId;
	}

	public void setDocId(String docId) {
		this.docId = docId;
	}

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	public String getModelDesc() {
		return modelDesc;
	}

	public void setModelDesc(String modelDesc) {
		this.modelDesc = modelDesc;
	}

	public String getGuidLanguage() {
		return guidLanguage;
	}

	public void setGuidLanguage(String guidLanguage) {
		this.guidLanguage = guidLanguage;
	}

	public String getNoAnsweRreply() {
		return noAnsweRreply;
	}

	public void setNoAnsweRreply(String noAnsweRreply) {
		this.noAnsweRreply = noAnsweRreply;
	}

	public Integer getIs_default() {
		return is_default;
	}

	public void setIs_default(Integer is_default) {
		this.is_default = is_default;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getEx1() {
		return ex1;
	}

	public void setEx1(String ex1) {
		this.ex1 = ex1;
	}
}
