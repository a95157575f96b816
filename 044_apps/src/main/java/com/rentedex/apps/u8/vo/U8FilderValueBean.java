package com.rentedex.apps.u8.vo;

/**
 * 同步过滤设置中的一个实体（部门或人员）及其过滤状态。
 */
public class U8FilderValueBean {

	private String entityId;
	private String entityName;
	/** 过滤状态：0 不过滤，1 全部，2 部分 */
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
