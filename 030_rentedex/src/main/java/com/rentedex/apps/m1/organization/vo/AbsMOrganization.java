/*
 * Common base for organization entities: it stores id, name, code, sort order and an accessibility
 * flag, and defines numeric type codes 1 to 9, one per entity kind. Each concrete subclass reports
 * its kind by overriding getOrgType with one of these codes.
 */
package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public abstract class AbsMOrganization extends MBaseVO {

	public static final int C_iOrgType_Account = 1;		//单位
	public static final int C_iOrgType_Department = 2;	//部门
	public static final int C_iOrgType_Group = 3;		//集团
	public static final int C_iOrgType_Level = 4;		//集团职务层级
	public static final int C_iOrgType_Member = 5;		//人员
	public static final int C_iOrgType_PostType = 6;	//岗位分类
	public static final int C_iOrgType_Post = 7;		//岗位
	public static final int C_iOrgType_Role = 8;		//角色
	public static final int C_iOrgType_Team = 9;		//组织团队
	
	private int orgType;
	private long orgID;
	private String orgName;
	private String orgCode;
	private long orgSortID;
	/**
	 * Starts true, so an entity counts as accessible unless setAccessable(false) is called.
	 */
	private boolean accessable = true;

	/**
	 * Each shown subclass returns one fixed type constant from this method.
	 */
	public abstract int getOrgType();

	public void setOrgType(int orgType) {
		this.orgType = orgType;
	}

	public long getOrgID() {
		return orgID;
	}

	public void setOrgID(long orgID) {
		this.orgID = orgID;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public long getOrgSortID() {
		return orgSortID;
	}

	public void setOrgSortID(long orgSortID) {
		this.orgSortID = orgSortID;
	}

	public String getOrgCode() {
		return orgCode;
	}

	public void setOrgCode(String orgCode) {
		this.orgCode = orgCode;
	}

	public boolean isAccessable() {
		return accessable;
	}

	public void setAccessable(boolean accessable) {
		this.accessable = accessable;
	}
}
