package com.rentedex.apps.yunxuetang.po;

/**
 * 同步设置页面列表中的一行：单位或部门，及其同步配置和同步状态（"1"是，"0"否）
 */
public class WebDepartmentPO {

	private String id;
	private String parentId;
	private String name;
	/** account 或 dept */
	private String type;
	private String synConfig;
	private String synState;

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

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getSynConfig() {
		return synConfig;
	}

	public void setSynConfig(String synConfig) {
		this.synConfig = synConfig;
	}

	public String getSynState() {
		return synState;
	}

	public void setSynState(String synState) {
		this.synState = synState;
	}
}
