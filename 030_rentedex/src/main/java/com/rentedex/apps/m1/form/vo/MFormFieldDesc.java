/*
 * Describes one form field for searching: its name, display text, input kind, a numeric-only flag,
 * its enumeration items and the comparison operators allowed on it. All members are plain
 * accessors without validation.
 */
package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

public class MFormFieldDesc extends MBaseVO{
	private String name;
	private String display;
	/**
	 * text selectPerson selectOrg datetime radio checkbox......
	 * */
	private String inputType;
	/**
	 * As a primitive boolean this reads false until setOnlyNumber is called.
	 */
	private boolean onlyNumber;
	/**
	 * 枚举项
	 * */
	private List<MEnumDesc> enumList;
	
	/**
	 * 字段查询时支持的查询比较符
	 * */
	private List<MFormQueryOperator> queryOperatorList;
	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDisplay() {
		return display;
	}

	public void setDisplay(String display) {
		this.display = display;
	}

	public String getInputType() {
		return inputType;
	}

	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public boolean isOnlyNumber() {
		return onlyNumber;
	}

	public void setOnlyNumber(boolean onlyNumber) {
		this.onlyNumber = onlyNumber;
	}

	public List<MEnumDesc> getEnumList() {
		return enumList;
	}

	/**
	 * Both lists are stored as passed and stay null until set, so readers must handle null as well
	 * as an empty list.
	 */
	public void setEnumList(List<MEnumDesc> enumList) {
		this.enumList = enumList;
	}

	public List<MFormQueryOperator> getQueryOperatorList() {
		return queryOperatorList;
	}

	public void setQueryOperatorList(List<MFormQueryOperator> queryOperatorList) {
		this.queryOperatorList = queryOperatorList;
	}

}
