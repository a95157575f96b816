/*
 * Pairs a target form id with the list of selected master rows.
 */
package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 业务数据关联
 * */
public class MRelationFormResult extends MBaseVO {
	private String toFormId = "";
	/**
	 * Both fields start non-null (an empty string and an empty list), but the setters accept null.
	 */
	private List<MRelationFormResultItem> selectArray = new ArrayList<MRelationFormResultItem>();

	public String getToFormId() {
		return toFormId;
	}

	public void setToFormId(String toFormId) {
		this.toFormId = toFormId;
	}

	public List<MRelationFormResultItem> getSelectArray() {
		return selectArray;
	}

	public void setSelectArray(List<MRelationFormResultItem> selectArray) {
		this.selectArray = selectArray;
	}
}
