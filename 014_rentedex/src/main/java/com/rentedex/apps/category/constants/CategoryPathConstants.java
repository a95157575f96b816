/*
 * Holds the controller's request path and the view names the category controller resolves its
 * pages to; a single edit view serves both creating and editing a category.
 */
package com.rentedex.apps.category.constants;

public class CategoryPathConstants {
	
	/**
	 * controller路径
	 */
	public static String CONTROLLER_DO_CATEGORY= "category/category.do";
	
	
	/*************************************JSP页面URL***************************************/
	
	/** 描述 **/
	public static String JSP_CATEGORY_SUMMARY_DESC = "apps/gov/category/summary_desc";
	
	/** 分类设置左边LIST **/
	public static String JSP_CATEGORY_LEFT = "apps/gov/category/left";
	
	/** 新建[]分类,修改[]分类 **/
	public static String JSP_CATEGORY_EDIT = "apps/gov/category/edit";
	
	/** 分类列表 **/
	public static String JSP_CATEGORY_LIST = "apps/gov/category/list";
	
}
