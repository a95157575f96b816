package com.rentedex.ctp.common.permission.bo;

/**
 * 节点权限的一项操作
 */
public class PermissionOperation {
}
