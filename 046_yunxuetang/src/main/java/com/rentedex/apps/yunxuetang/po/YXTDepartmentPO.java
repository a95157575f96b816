package com.rentedex.apps.yunxuetang.po;

import org.json.JSONObject;

/**
 * 云学堂组织单位：同步接口中的一个单位（公司或部门）
 */
public class YXTDepartmentPO {

	private String id;
	private String parentId;
	private String name;
	private String desc;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getParentId() {
		return parentId;
	}

	public void setParentId(String parentId) {
		this.parentId = parentId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	/**
	 * 接口格式：{"ParentCode":"上级单位","Code":"单位","Name":"名称","Desc":"描述"}
	 */
	public String toJsonString() {
		JSONObject json = new JSONObject();
		json.put("ParentCode", text(parentId));
		json.put("Code", text(id));
		json.put("Name", text(name));
		json.put("Desc", text(desc));
		return json.toString();
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}
}
