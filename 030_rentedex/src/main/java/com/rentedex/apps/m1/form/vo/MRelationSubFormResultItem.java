package com.rentedex.apps.m1.form.vo;

/**
 * A row of a sub-table picked in a form relation: the sub-table and the row's id.
 */
public class MRelationSubFormResultItem {
	private String tableName = "";
	private String subDataId = "";

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getSubDataId() {
		return subDataId;
	}

	public void setSubDataId(String subDataId) {
		this.subDataId = subDataId;
	}
}
