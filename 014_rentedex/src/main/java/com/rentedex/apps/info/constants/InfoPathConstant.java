/*
 * URL paths and view names for the info module. Controller paths start with a slash and end in
 * .do. Two entries are infomain.do query strings. JSP names are relative view paths without a file
 * extension.
 */
package com.rentedex.apps.info.constants;

/**
 * Fields in an interface are implicitly public static final, so the explicit modifiers change
 * nothing, and an implementing class can use the names unqualified.
 */
public interface InfoPathConstant {
	
	/**信息公共控制器*/
	public static final String GOV_INFO_TEMPLATE_CONTROLLER_DO = "/collTemplate/collTemplate.do";
	public static final String GOV_INFO_FORM_CONTROLLER_DO = "/govform/govform.do";
	public static final String GOV_INFO_PERMISSION_CONTROLLER_DO = "/permission/permission.do";
	public static final String GOV_INFO_CATEGORY_CONTROLLER_DO = "/category/category.do";
	public static final String GOV_INFO_ELMENET_CONTROLLER_DO = "/element/element.do";
	public static final String GOV_INFO_SCORE_CONTROLLER_DO = "/info/score.do";
	public static final String GOV_INFO_SWITCHSET_CONTROLLER_DO = "/info/switchSet.do";
	
	/**
	 * Handler path for the taohong formatting controller, under the /info/ prefix like the score
	 * and switch-set paths.
	 */
	public static final String GOV_INFO_FORMAT_CONTROLLER_DO = "/info/taohong.do";
	
	/**信息新规*/
	public static final String GOV_INFO_CREATE_CONTROLLER_DO    = "/info/infocreate.do";
	
	/**
	 * InfoCreateController.sendInfoDraft redirects to this same path with method=listInfoSend
	 * appended, so moving the list controller affects that redirect too.
	 */
	public static final String GOV_INFO_LIST_CONTROLLER_DO    = "/info/infoList.do";
	public static final String GOV_INFO_MAGAZINE_LIST_CONTROLLER_DO    = "/info/magazinelist.do";
	
	public static final String GOV_INFO_PUBLISH_SCORE_CONTROLLER_DO = "/info/publishscore.do";
	public static final String GOV_INFO_SEARCH_CONTROLLER_DO = "/info/infoSearch.do";
	public static final String GOV_INFO_STAT_CONTROLLER_DO = "/info/infoStat.do";
	
	/**信息管理首页Method路径*/
	public static final String GOV_INFO_DATABASE_INDEX_PATH = "infomain.do?method=dataBaseIndex&listType=";
	/**
	 * The index path above ends at listType= so a caller must append the list type; this one is a
	 * complete query. Neither starts with a slash.
	 */
	public static final String GOV_INFO_MAIN_METHOD = "infomain.do?method=list";
	
	/**应用路径*/
	public static final String V5_APPS = "/apps/";
	
	/**-----------------信息管理JSP----------------*/
	
	public static final String JSP_SCORE_LIST 					  = "apps/info/database/score/list";//分数统计列表
	/**
	 * View names resolve relative to the JSP root; this one shares the score folder with the list
	 * and switch-set pages.
	 */
	public static final String JSP_SCORE_EDIT 					  = "apps/info/database/score/editScore";//分数统计编辑
	
	/**
	 * The switch-set page sits in the score folder, though the controller has its own
	 * /info/switchSet.do path.
	 */
	public static final String JSP_SWITCH_SET 					  = "apps/info/database/score/switchSet"; //开关设置
	
	/**
	 * Combined query, left pane and summary description views shared by the info lists.
	 * JSP_COMMON_LEFT begins at info/ rather than apps/info/.
	 */
	public static final String JSP_COMBINE_QUERY  				  = "apps/info/common/info_com_query";
	public static final String JSP_COMMON_LEFT    				  = "info/common/left";
	public static final String JSP_INFOLIST_DESC  				  = "apps/info/common/summary_desc";
	/**期刊*/
	public static final String JSP_MAGAZINE_COMBINE_QUERY   	  = "apps/info/common/magazine_com_query";
	/**
	 * Two cancel dialogs: one for a magazine being published and one for a magazine already
	 * published, matching the two magazine cancel message keys.
	 */
	public static final String JSP_MAGAZINE_CANCEL_DIALOG  		  = "apps/info/common/magazine_cancel_dialog";
	public static final String JSP_MAGAZINE_PUBLISH_CANCEL_DIALOG = "apps/info/common/magazine_publish_cancel_dialog";
	
	/**-----------------信息查询页----------------*/
	/**
	 * 信息查询页面
	 */
	public static final String JSP_INFO_SEARCH = "apps/info/view/infoSearch";
	
}
