/*
 * One selected master row: its data id and the sub-table rows chosen under it.
 */
package com.rentedex.apps.m1.form.vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务数据关联主表对象
 */
public class MRelationFormResultItem {
	private String masterDataId = "";
	/**
	 * Starts as an empty list, so rows can be added at once; setSubData replaces the list
	 * reference.
	 */
	private List<MRelationSubFormResultItem> subData = new ArrayList<MRelationSubFormResultItem>();

	public String getMasterDataId() {
		return masterDataId;
	}

	public void setMasterDataId(String masterDataId) {
		this.masterDataId = masterDataId;
	}

	public List<MRelationSubFormResultItem> getSubData() {
		return subData;
	}

	public void setSubData(List<MRelationSubFormResultItem> subData) {
		this.subData = subData;
	}
}
