/*
 * A row linking one member ID to one project ID with a numeric role type.
 * ProjectBO.getMemberObjList produces these rows, one per ID in its role lists.
 */
package com.rentedex.apps.project.bo;

import com.rentedex.ctp.common.bo.BaseBO;

public class ProjectMemberInfoBO extends BaseBO {
	private static final long serialVersionUID = 1L;

	/**
	 * 人员类型
	 */
	public static final Byte memberType_manager = 0; //项目负责人
	public static final Byte memberType_charge = 1; //项目经理（老版本）
	public static final Byte memberType_member = 2; //项目相关人员
	public static final Byte memberType_interfix = 3; //特别关注人员
	/**
	 * getMemberObjList never assigns memberType_create. Creator rows, if any, come from outside
	 * this package's shown code.
	 */
	public static final Byte memberType_create = 4;	//项目创建人

	/**
	 * The assistant type takes 5, after the creator's 4, so the codes do not follow the field
	 * order in ProjectBO.
	 */
	public static final Byte memberType_assistant = 5; //项目协助人员

	/**
	 * 人员类型
	 */
	private int memberType;
	/**
	 * 项目成员ID
	 */
	private long memberId;
	/**
	 * 项目id
	 */
	private long projectId;

	public int getMemberType() {
		return memberType;
	}
	public void setMemberType(int memberType) {
		this.memberType = memberType;
	}
	public long getMemberId() {
		return memberId;
	}
	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public long getProjectId() {
		return projectId;
	}
	public void setProjectId(long projectId) {
		this.projectId = projectId;
	}
}
