/*
 * Holds the controller path and the view names passed to ModelAndView by the form controller; the
 * fields are public static but not final.
 */
package com.rentedex.apps.form.constants;

public class FormPathConstants {

	public static String CONTROLLER_DO_FORM = "govform/govform.do";
	
	/**
	 * Each value names a view under apps/gov/govform that the view resolver maps to a page.
	 */
	public static String JSP_FORM_SUMMARY_DESC = "apps/gov/govform/summary_desc";
	public static String JSP_FORM_LEFT = "apps/gov/govform/left";
	public static String JSP_FORM_EDIT = "apps/gov/govform/create";
	public static String JSP_FORM_LIST = "apps/gov/govform/list";
	public static String JSP_FORM_OPERATIOIN_CHOOSE = "apps/gov/govform/operation_choose";
	
}
