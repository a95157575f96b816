/*
 * Holds mobile menu and submenu display names as string constants. Privilege code compares these
 * with equals against platform menu names, so each value must match the platform name character
 * for character.
 */
package com.rentedex.apps.m1.privilege.bo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MMenuContants extends MBaseVO{
	/**
	 * Collaboration menu and its new, waiting-to-send, sent, pending and done entries.
	 */
	public final static String	C_sMMenuName_Col	= "协同工作";
	public final static String	C_sMMenuName_NewCol	= "新建协同";
	public final static String	C_sMMenuName_ColWaitSend = "待发事项";
	public final static String	C_sMMenuName_ColSend	 = "已发事项";
	public final static String	C_sMMenuName_ColPending	 = "待办事项";
	public final static String	C_sMMenuName_ColDone	 = "已办事项";
	/**
	 * Document menus; the _new variant differs from C_sMMenuName_Edoc only by its suffix, so the
	 * two never equal the same name.
	 */
	public final static String	C_sMMenuName_Edoc	     = "公文管理";
	public final static String	C_sMMenuName_Edoc_new	     = "公文管理_new";
	public final static String	C_sMMenuName_EdocSend	 = "发文管理";
	public final static String	C_sMMenuName_EdocRec	 = "收文管理";
	public final static String	C_sMMenuName_EdocSign	 = "签报管理";
	/**
	 * Target management and the combined pending list.
	 */
	public final static String  csMPrivilegeMenuMBO      ="目标管理";
	public final static String  csMPrivilegeMenuAllPending ="全部待办";
	/**
	 * Short list-state labels (in progress, waiting to send, sent, pending, done) used for
	 * document submenus.
	 */
	public final static String	C_sMMenuName_EdocZcdb	 = "在办";
	public final static String	C_sMMenuName_EdocWaitSend	 = "待发";
	public final static String	C_sMMenuName_EdocSended	 = "已发";
	public final static String	C_sMMenuName_EdocPending	 = "待办";
	public final static String	C_sMMenuName_EdocDone	 = "已办";
	
	/**
	 * MPrivilegeManagerImpl treats C_sMMenuName_Archive and C_sMMenuName_A6Archive as one archive
	 * menu and keeps whichever comes first; the names after them are archive subitems.
	 */
	public final static String	C_sMMenuName_Archive	 = "文档中心";
	public final static String	C_sMMenuName_A6Archive	 = "文档管理";
	public final static String	C_sMMenuName_MyDoc	     = "我的文档";
	public final static String	C_sMMenuName_ProjectDoc	 = "项目文档";
	public final static String	C_sMMenuName_AccountDoc  = "单位文档";
	public final static String	C_sMMenuName_EdocDoc     = "公文档案";
	public final static String	C_sMMenuName_DocLibManagement	 = "文档库管理";
	
	/**
	 * C_sMMenuName_AddressBook is one of the three names MPrivilegeManagerImpl lets through when
	 * it appears as a child menu.
	 */
	public final static String	C_sMMenuName_AddressBook	 = "通讯录";
	public final static String	C_sMMenuName_Message	     = "消息中心";
	public final static String	C_sMMenuName_StatisticalFigure = "统计图";
	/**
	 * Bulletin and news menus with their group, account and department or latest-item variants.
	 */
	public final static String	C_sMMenuName_Bulletin	 = "公告";
	public final static String	C_sMMenuName_GroupBulletin = "集团公告";
	public final static String	C_sMMenuName_AccountBulletin	 = "单位公告";
	public final static String	C_sMMenuName_DptBulletin   = "部门公告";
	public final static String	C_sMMenuName_News	 = "新闻";
	public final static String	C_sMMenuName_GroupNews	 = "集团新闻";
	public final static String	C_sMMenuName_AccountNews = "单位新闻";
	public final static String	csMPrivilegeMenuNewBulltin   = "最新公告";
	public final static String	csMPrivilegeMenuNewNews = "最新新闻";
	/**
	 * Plan, calendar, event and task menus.
	 */
	public final static String	C_sMMenuName_Plan        = "计划";
	public final static String	C_sMMenuName_Calendar	 = "时间视图";
	public final static String	csMMenuNameEvent		 ="日程事件";
	public final static String	csMMenuNameTask			 ="项目/任务";
	public final static String	csMMenuNameCreateTask	 ="新建任务";
	/**
	 * Meeting menu with its upcoming and held lists.
	 */
	public final static String	C_sMMenuName_Meeting	 = "会议管理";
	public final static String	C_sMMenuName_MeetingPending	 = "待开会议";
	public final static String	C_sMMenuName_MeetingDone	 = "已开会议";
	public final static String	C_sMMenuName_Biz	     = "业务管理";
	public final static String	C_sMMenuName_IM	         = "UC交流";
	public final static String	C_sMMenuName_SetUp	     = "设置";
	public final static String	C_sMMenuName_Position	 = "签到";
	public final static String	C_sMMenuName_OfflineDoc	 = "离线文档";
	//报表分析（仅A8）
	public final static String C_sMMenuName_RentedexReport	 = "报表分析";
	
	/**表单模板**/
	public final static String  csMPrivilegeMenuFormTemplate  ="表单模板";
	/**
	 * Further third-party entries; like every name here, each matches only when the platform menu
	 * name is exactly equal.
	 */
	public final static String  csMPrivilegeMenuYunXueTang    ="云学堂企业大学"; 
	public final static String csMPrivilegeMenuDajia = "大家社区";
	public final static String csMPrivilegeMenuNCPending = "NC待办";

}
