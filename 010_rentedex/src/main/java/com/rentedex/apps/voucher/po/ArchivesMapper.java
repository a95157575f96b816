package com.rentedex.apps.voucher.po;

import java.io.Serializable;
import java.util.Date;

public class ArchivesMapper implements Serializable {

	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private Date updateTime;

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	private Date createTime;

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	private String code;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	private String formName;

	public String getFormName() {
		return formName;
	}

	public void setFormName(String formName) {
		this.formName = formName;
	}

	private String tableName;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	private String accountField;

	public String getAccountField() {
		return accountField;
	}

	public void setAccountField(String accountField) {
		this.accountField = accountField;
	}

	private String bookField;

	public String getBookField() {
		return bookField;
	}

	public void setBookField(String bookField) {
		this.bookField = bookField;
	}

	private String dataItemMapped;

	public String getDataItemMapped() {
		return dataItemMapped;
	}

	public void setDataItemMapped(String dataItemMapped) {
		this.dataItemMapped = dataItemMapped;
	}

	private String dataItemTarget;

	public String getDataItemTarget() {
		return dataItemTarget;
	}

	public void setDataItemTarget(String dataItemTarget) {
		this.dataItemTarget = dataItemTarget;
	}
}
