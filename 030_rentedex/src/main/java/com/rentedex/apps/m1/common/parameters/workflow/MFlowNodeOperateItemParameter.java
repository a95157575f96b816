/*
 * Operation item that adds account, permission-name, perform-mode and child-department settings to
 * MFlowNodeItemBase, with plain accessors. Perform mode starts at 2, and child departments are
 * included unless the flag is cleared.
 */
package com.rentedex.apps.m1.common.parameters.workflow;

import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeItemBase;

public class MFlowNodeOperateItemParameter extends MFlowNodeItemBase {
	// AccountID
	private long accountID;
	// 公司名称
	private String accountShortname;
	// 权限类名
	private String permissionName;
	// 权限描述
	private String permissionDesc;
	// 审核模式
	private int performMode = 2;
	// 包括子部门
	private boolean includeChildDepartment = true;

	public long getAccountID() {
		return accountID;
	}

	public void setAccountID(long accountID) {
		this.accountID = accountID;
	}

	public String getAccountShortname() {
		return accountShortname;
	}

	public void setAccountShortname(String accountShortname) {
		this.accountShortname = accountShortname;
	}

	public String getPermissionName() {
		return permissionName;
	}

	public void setPermissionName(String permissionName) {
		this.permissionName = permissionName;
	}

	public String getPermissionDesc() {
		return permissionDesc;
	}

	public void setPermissionDesc(String permissionDesc) {
		this.permissionDesc = permissionDesc;
	}

	public int getPerformMode() {
		// Any value other than 2 or 3, for example 0 or 5, is overwritten with 2 when read. The
		// getter therefore both normalizes and mutates the field, while setPerformMode accepts
		// anything; the rule applies only on read.
		if (this.performMode != 2 && this.performMode != 3) {
			this.performMode = 2;
		}
		return performMode;
	}

	public void setPerformMode(int performMode) {
		this.performMode = performMode;
	}

	public boolean isIncludeChildDepartment() {
		return includeChildDepartment;
	}

	public void setIncludeChildDepartment(boolean includeChildDepartment) {
		this.includeChildDepartment = includeChildDepartment;
	}
}
