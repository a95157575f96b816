/*
 * Represents one data row of a form without flow. It holds a set of system fields, all kept as
 * strings: data id, state, start, approve, ratify and modify members and dates, finish and ratify
 * flags, and sort. Alongside them is a map of custom field values keyed by string. Every accessor
 * passes values through unchanged.
 */
package com.rentedex.apps.m1.form.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.Map;

public class MNoflowFormDataItem extends MBaseVO {
	/**************系统字段*************************************************************************************/
	private String dataID;
	/**
	 * State and flag values are plain strings, so no value set is enforced here; any text,
	 * including null, is accepted.
	 */
	private String state;
	private String startMemberID;
	/**
	 * Dates are held as text with no parsing, so their format is whatever the writer supplied.
	 */
	private String startDate;
	private String approveMemberID;
	private String approveDate;
	private String finishFalg;
	private String ratifyFlag;
	private String ratifyMemberID;
	private String ratifyDate;
	/**
	 * Because sort is a String, comparing two values as strings goes by characters, not numbers;
	 * for example "10" sorts before "9".
	 */
	private String sort;
	private String modifyMemberID;
	private String modifyDate;
	/**
	 * 自定义字段数据集合——无流程
	 * */
	private Map<String, Object> fieldDataMapper;
	public String getDataID() {
		return dataID;
	}
	public void setDataID(String dataID) {
		this.dataID = dataID;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getStartMemberID() {
		return startMemberID;
	}
	public void setStartMemberID(String startMemberID) {
		this.startMemberID = startMemberID;
	}
	public String getStartDate() {
		return startDate;
	}
	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}
	public String getApproveMemberID() {
		return approveMemberID;
	}
	public void setApproveMemberID(String approveMemberID) {
		this.approveMemberID = approveMemberID;
	}
	public String getApproveDate() {
		return approveDate;
	}
	public void setApproveDate(String approveDate) {
		this.approveDate = approveDate;
	}
	public String getFinishFalg() {
		return finishFalg;
	}
	public void setFinishFalg(String finishFalg) {
		this.finishFalg = finishFalg;
	}
	public String getRatifyFlag() {
		return ratifyFlag;
	}
	public void setRatifyFlag(String ratifyFlag) {
		this.ratifyFlag = ratifyFlag;
	}
	public String getRatifyMemberID() {
		return ratifyMemberID;
	}
	public void setRatifyMemberID(String ratifyMemberID) {
		this.ratifyMemberID = ratifyMemberID;
	}
	public String getRatifyDate() {
		return ratifyDate;
	}
	public void setRatifyDate(String ratifyDate) {
		this.ratifyDate = ratifyDate;
	}
	public String getSort() {
		return sort;
	}
	public void setSort(String sort) {
		this.sort = sort;
	}
	public String getModifyMemberID() {
		return modifyMemberID;
	}
	public void setModifyMemberID(String modifyMemberID) {
		this.modifyMemberID = modifyMemberID;
	}
	public String getModifyDate() {
		return modifyDate;
	}
	public void setModifyDate(String modifyDate) {
		this.modifyDate = modifyDate;
	}
	/**
	 * The stored map itself is returned, so changes made through it alter this item.
	 */
	public Map<String, Object> getFieldDataMapper() {
		return fieldDataMapper;
	}
	public void setFieldDataMapper(Map<String, Object> fieldDataMapper) {
		this.fieldDataMapper = fieldDataMapper;
	}
}
