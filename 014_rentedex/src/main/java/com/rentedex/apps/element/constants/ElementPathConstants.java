/*
 * Holds the element controller route and the JSP view names that ElementController hands to
 * ModelAndView. Interface fields are implicitly public static final, so the entries without
 * modifiers are constants too.
 */
package com.rentedex.apps.element.constants;

public interface ElementPathConstants {



	public static final String CONTROLLER_DO_ELEMENT = "element/element.do";// 要素

	// ================================jsp start===========================
	String JSP_ELEMENT_SUMMARY_DESC = "apps/gov/element/summary_desc";// 错误提示
	String JSP_ELEMENT_LEFT = "apps/gov/elment/left";// 要素
	String JSP_ELEMENT_EDIT = "apps/gov/element/edit";// 要素
	
	String JSP_ELEMENT_LIST = "apps/gov/element/list";// 要素库信息

	String JSP_ELEMENT_PERMISSION_SET = "apps/gov/element/permission_element";// 要素库权限管理
	String JSP_ELEMENT_LIST_DESC = "apps/gov/element/summary_desc";
	// ================================jsp end===========================
}
