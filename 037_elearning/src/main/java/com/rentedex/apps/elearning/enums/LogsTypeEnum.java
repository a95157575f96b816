package com.rentedex.apps.elearning.enums;

/**
 * 同步数据类型:同步映射、同步日志和权限映射中的type<br>
 * type1单位 type2部门 type3岗位 type4职务级别 type5人员
 */
public enum LogsTypeEnum {
	type1(0), type2(1), type3(2), type4(3), type5(4);

	private final int key;

	LogsTypeEnum(int key) {
		this.key = key;
	}

	public int getKey() {
		return key;
	}

	/**
	 * 权限映射的组织类型,页面传入"类型|id";序号即权限映射的type
	 */
	public enum ORGENT_TYPE {
		Account, Department, Post, Level, Member
	}
}
