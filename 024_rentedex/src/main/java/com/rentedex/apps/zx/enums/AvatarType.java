package com.rentedex.apps.zx.enums;

/**
 * 〈群组类别〉
 *
 */
public enum AvatarType {

	/**
	 * 个人群组
	 */
	PERSONAL,

	/**
	 * 部门群组
	 */
	GROUP;

}
