package com.rentedex.ctp.common.permission.enums;

/**
 * 节点权限的操作分类：基本操作、常用操作、高级操作
 */
public enum PermissionAction {
	basic, common, advanced
}
