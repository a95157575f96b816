/*
 * Fetches the permissionManager bean from AppContext once, when the class is initialized.
 */
package com.rentedex.ctp.common.permission.manager;

import com.rentedex.ctp.common.AppContext;

public class PermissionService
{
	private static final PermissionManager permissionManager = (PermissionManager)AppContext.getBean("permissionManager");

}
