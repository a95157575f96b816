/*
 * Holds the string keys for reading pagination and content-display parameters in the common
 * module.
 */
package com.rentedex.apps.m1.common.parameters;

/**
 * 类描述：公共模块传入参数的KEY常量    
 */
public class MCommonKeyConstant {
	/**
	 * Key values differ in case ("Number" against "size"), so they must be matched exactly as
	 * written.
	 */
	public final static String C_sPagination_Number = "Number";
	public final static String C_sPagination_Size = "size";
	
	public final static String C_sContent_PhoneView = "phoneView";
	public final static String C_sContent_Style = "style";
	
	
}
