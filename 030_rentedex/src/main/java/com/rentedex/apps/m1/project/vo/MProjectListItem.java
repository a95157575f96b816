package com.rentedex.apps.m1.project.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 项目列表项
 */
public class MProjectListItem extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private Long projectID;
	private String projectName;
	private String projectTypeName;
	/** 项目状态 */
	private byte state;
	/** 项目负责人，逗号分隔 */
	private String owner;

	public Long getProjectID() {
		return projectID;
	}

	public void setProjectID(Long projectID) {
		this.projectID = projectID;
	}

	public String getProjectName() {
		return projectName;
	}

	public void setProjectName(String projectName) {
		this.projectName = projectName;
	}

	public String getProjectTypeName() {
		return projectTypeName;
	}

	public void setProjectTypeName(String projectTypeName) {
		this.projectTypeName = projectTypeName;
	}

	public byte getState() {
		return state;
	}

	public void setState(byte state) {
		this.state = state;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}
}
