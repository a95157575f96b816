package com.rentedex.apps.ntp.vo;

/**
 * 过滤设置页面中的一个部门：NC 主键、名称和过滤状态（"1" 整个部门不同步，"2" 部分人员不同步，"0" 不过滤）。
 */
public class NCFilderValueBean {

	private String entityId;
	private String entityName;
	private String state;

	public String getEntityId() {
		return entityId;
	}

	public void setEntityId(String entityId) {
		this.entityId = entityId;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
