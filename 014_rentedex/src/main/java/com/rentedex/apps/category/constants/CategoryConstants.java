/*
 * Shared category constants: a fixed domain id and the permission resource code.
 */
package com.rentedex.apps.category.constants;

public interface CategoryConstants {
	
	/**
	 * 组织ID
	 */
	Long GROUP_DOMAIN_ID = 1l;
	
	/**
	 * 分类权限
	 */
	String INFOROLE_2_DATABASE = "F18_infoDatabase";    
}
