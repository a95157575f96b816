/*
 * Catalogue of the input parameters that events can carry. Each constant pairs the key under which
 * the value is passed with a description and a data-type string such as JSON, boolean or the
 * long-integer label. getEnum finds a constant from a parameter key. The setters change the shared
 * constant, so a changed paramKey alters what getEnum finds from then on.
 */
package com.rentedex.apps.cip.enums;

/**
 * 通用事件入参定义
 */
public enum EventInputParamEnum {

	member("member", "人员对象", "JSON"),
	isBatch("isBatch", "是否批量添加人员", "boolean"),
	batchMembers("batchMembers", "人员对象集合", "JSON"),
	oldMember("oldMember", "原有人员对象", "JSON"),
	dept("dept", "部门对象", "JSON"),
	department("department", "移动部门对象", "JSON"),
	oldDepartment("oldDepartment", "原有部门对象", "JSON"),
	oldDepartmentId("oldDepartmentId", "原有部门ID", "长整型"),
	newDepartmentId("newDepartmentId", "新部门ID", "长整型"),
	post("post", "岗位对象", "JSON"),
	oldPost("oldPost", "原有岗位对象", "JSON"),
	level("level", "职务级别对象", "JSON"),
	oldLevel("oldLevel", "原有职务级别对象", "JSON"),
	newMemberRole("newMemberRole", "新用户角色集合 ", "JSON"),
	oldMemberRole("oldMemberRole", "原有用户角色集合 ", "JSON"),
	/**
	 * The constant name differs from its key: getEnum("orgRelationship") finds it, while
	 * getEnum("V3xOrgRelationship") returns null.
	 */
	V3xOrgRelationship("orgRelationship", "兼职岗位对象 ", "JSON"),
	account("account", "单位对象", "JSON"),
	oldAccount("oldAccount", "原有单位对象", "JSON"),
	/**
	 * Carries the same key as oldAccount, and getEnum returns the first match in declaration
	 * order. So getEnum("oldAccount") always yields oldAccount, never this constant.
	 */
	srcAccount("oldAccount", "跨单位调整单位ID", "长整型"),
	targetAccount("targetAccount", "跨单位调整新单位ID", "长整型"),
	team("team", "组对象", "JSON"),
	newsDataBO("newsDataBO", "新闻对象", "JSON"),
	bulDataBO("bulDataBO", "公告对象", "JSON"),
	collaborationStartEvent("collaborationStartEvent", "发起流程对象", "JSON"),
	collaborationStopEvent("collaborationStopEvent", "终止流程对象", "JSON"),
	collaborationCancelEvent("collaborationCancelEvent", "撤销流程对象", "JSON"),
	collaborationFinishEvent("collaborationFinishEvent", "结束流程对象", "JSON"),
	collaborationStepBackEvent("collaborationStepBackEvent", "回退流程对象", "JSON"),
	collaborationTakeBackEvent("collaborationTakeBackEvent", "取回流程对象", "JSON"),
	collaborationProcessEvent("collaborationProcessEvent", "处理流程对象", "JSON"),
	collaborationAppointStepBackEvent("collaborationAppointStepBackEvent", "指定回退流程对象", "JSON");

	/**
	 * 入参key
	 */
	private String paramKey;

	/**
	 * 入参说明
	 */
	private String dataType;

	/**
	 * 入参数据类型
	 */
	private String dataSpe;

	private EventInputParamEnum(String paramKey, String dataType, String dataSpe) {
		this.paramKey = paramKey;
		this.dataType = dataType;
		this.dataSpe = dataSpe;
	}

	public String getParamKey() {
		return paramKey;
	}

	public void setParamKey(String paramKey) {
		this.paramKey = paramKey;
	}

	public String getDataType() {
		return dataType;
	}

	public void setDataType(String dataType) {
		this.dataType = dataType;
	}

	public String getDataSpe() {
		return dataSpe;
	}

	public void setDataSpe(String dataSpe) {
		this.dataSpe = dataSpe;
	}

	/**
	 * Exact, case-sensitive match on paramKey, not on the constant name; a null or unknown key
	 * returns null.
	 */
	public static EventInputParamEnum getEnum(String paramKey) {
		EventInputParamEnum[] enums = EventInputParamEnum.values();
		for (EventInputParamEnum e : enums) {
			if (e.getParamKey().equals(paramKey)) {
				return e;
			}
		}
		return null;
	}
}
