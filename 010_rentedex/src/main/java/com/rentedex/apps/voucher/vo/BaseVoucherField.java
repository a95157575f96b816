package com.rentedex.apps.voucher.vo;

import java.io.Serializable;

/**
 * A field of a voucher mapping: where its value comes from (bindType, bindData, bindFieldName of
 * the form table tableName) and the value used when the form gives none.
 */
public class BaseVoucherField implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer num;

	public Integer getNum() {
		return num;
	}

	public void setNum(Integer num) {
		this.num = num;
	}

	private Integer bindType;

	public Integer getBindType() {
		return bindType;
	}

	public void setBindType(Integer bindType) {
		this.bindType = bindType;
	}

	private Long recordId;

	public Long getRecordId() {
		return recordId;
	}

	public void setRecordId(Long recordId) {
		this.recordId = recordId;
	}

	private String recordName;

	public String getRecordName() {
		return recordName;
	}

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	private String bindData;

	public String getBindData() {
		return bindData;
	}

	public void setBindData(String bindData) {
		this.bindData = bindData;
	}

	private String tableName;

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	private String bindFieldName;

	public String getBindFieldName() {
		return bindFieldName;
	}

	public void setBindFieldName(String bindFieldName) {
		this.bindFieldName = bindFieldName;
	}

	private String defaultValue;

	public String getDefaultValue() {
		return defaultValue;
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	private String remark;

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
}
