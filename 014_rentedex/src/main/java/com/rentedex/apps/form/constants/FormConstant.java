/*
 * Constants for the form module: a domain id, a default format setting string and the resource
 * code that FormController checks.
 */
package com.rentedex.apps.form.constants;

public class FormConstant {

	public static final Long GROUP_DOMAIN_ID = 1L;
	
	public static final String FORM_DEFUALT_FORMAT_SET = "2,0,0,0";
	
	public static final String InfoRole_2_DataBase = "F18_infoDatabase";
}
