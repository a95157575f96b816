/*
 * Maps the short link codes used by the WeChat integration to page URLs and display labels, and
 * offers a static lookup from code to URL. Most URLs are the web context path joined to a fixed
 * page path. A few entries hold the code itself or an empty string instead of a path. Both
 * EnumsCode getters return the URL, and the label is only exposed through getMark.
 */
package com.rentedex.apps.weixin.enums;

import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.code.EnumsCode;

public enum LinkEnum implements EnumsCode {
	/**
	 * The URL is empty, so the static getValue returns "" for "wxt", the same result as for an
	 * unknown code.
	 */
	link_wxt_code("wxt","","微协同"),
	/**
	 * SystemEnvironment.getContextPath() is called once, when the enum class is initialized, so
	 * these URLs keep the context path as it was at that moment.
	 */
	link_todo_code("todo",SystemEnvironment.getContextPath() + "/m3/apps/m3/todo/layout/todo-list.html","待办工作"),
	link_portalIndex_code("portalIndex",SystemEnvironment.getContextPath() + "/m3/apps/v5/portal/html/portalIndex.html","信息门户"),
	link_allApps_code("allApps",SystemEnvironment.getContextPath() + "/H5/wechat/html/allApps.html","全部应用"),
	link_userCenter_code("userCenter",SystemEnvironment.getContextPath() + "/H5/wechat/html/userCenter.html","个人中心"),
	link_collaboration_newCollaboration_code("newCollaboration",SystemEnvironment.getContextPath() + "/m3/apps/v5/collaboration/html/newCollaboration.html","发起协同"),
	link_collaboration_templateIndex_code("templateIndex",SystemEnvironment.getContextPath() + "/m3/apps/v5/collaboration/html/templateIndex.html","发起表单"),
	/**
	 * Here and in MSG, V2003_QRCODE and OPERATE, the URL field repeats the code rather than
	 * holding a path, so getValue("pc") returns "pc".
	 */
	link_pc_code("pc","pc","全部应用PC"),
	link_taskmanage_code("taskmanage", SystemEnvironment.getContextPath() + "/m3/apps/v5/taskmanage/html/taskEditor.html","新建任务"),
	link_newmeeting_code("newmeeting",SystemEnvironment.getContextPath() + "/m3/apps/v5/meeting/html/meetingCreate.html","新建会议"),
	link_xt_code("xt", SystemEnvironment.getContextPath() + "/m3/apps/v5/collaboration/html/colAffairs.html", "协同"),
	link_meeting_code("meeting", SystemEnvironment.getContextPath() + "/m3/apps/v5/meeting/html/meeting_list_pending.html", "会议"),
	link_edoc_code("edoc", SystemEnvironment.getContextPath() + "/m3/apps/v5/edoc/html/edocList.html", "公文"),
	link_bulletin_code("bulletin", SystemEnvironment.getContextPath() + "/m3/apps/v5/bulletin/html/bulIndex.html", "公告"),
	link_news_code("news", SystemEnvironment.getContextPath() + "/m3/apps/v5/news/html/newsIndex.html", "新闻"),
	link_bbs_code("bbs", SystemEnvironment.getContextPath() + "/m3/apps/v5/bbs/html/bbsIndex.html", "讨论"),
	link_inquiry_code("inquiry", SystemEnvironment.getContextPath() + "/m3/apps/v5/inquiry/html/inquiryIndex.html", "调查"),
	link_show_code("show", SystemEnvironment.getContextPath() + "/m3/apps/v5/show/html/showIndex.html", "享空间"),
	link_attendance_code("attendance", SystemEnvironment.getContextPath() + "/m3/apps/v5/attendance/html/attendanceIndex.html", "签到"),
	link_doc_code("doc", SystemEnvironment.getContextPath() + "/m3/apps/v5/mycollection/html/mycollectionIndex.html", "我的收藏"),
	link_salary_code("salary", SystemEnvironment.getContextPath() + "/m3/apps/v5/hr/html/hrSalary.html", "工资条"),
	link_doccenter_code("doccenter", SystemEnvironment.getContextPath() + "/m3/apps/v5/doc/html/docIndex.html", "文档中心"),
	link_project_code("project", SystemEnvironment.getContextPath() + "/m3/apps/v5/calendar/html/timeArrange.html", "时间安排"),
	link_task_index_code("taskindex", SystemEnvironment.getContextPath() + "/m3/apps/v5/taskmanage/html/task_index.html", "工作任务"),
	link_form_code("form", SystemEnvironment.getContextPath() + "/m3/apps/v5/formqueryreport/html/index.html", "查询统计"),
	link_vreport_code("vreport", SystemEnvironment.getContextPath() + "/m3/apps/v5/vreport/html/index.html", "报表中心"),
	link_behavioranalysis_code("behavioranalysis", SystemEnvironment.getContextPath() + "/m3/apps/v5/footprint/html/footPrintIndex.html", "行为绩效"),
	link_addressbook_code("addressbook", SystemEnvironment.getContextPath() + "/m3/apps/m3/search/layout/address-index.html", "通讯录"),
	link_index_code("index", SystemEnvironment.getContextPath() + "/m3/apps/v5/fullsearch/layout/all-search.html", "全文检索"),
	link_leaderagendaIndex_code("leaderagendaIndex",SystemEnvironment.getContextPath() + "/m3/apps/v5/leaderagenda/html/leaderagendaIndex.html","领导行程"),
	link_MSG_code("MSG","MSG","消息设置"),
    link_V2003_QRCODE_code("V2003_QRCODE","V2003_QRCODE", "扫码登录"),
    link_OPERATE_code("OPERATE","OPERATE", "操作说明");

	private String linkcode;
	private String linkurl;
	private String mark;

	LinkEnum(String linkcode,String linkurl,String mark){
		this.linkcode = linkcode;
		this.linkurl = linkurl;
		this.mark = mark;
	}
	/**
	 * getText and getValue both return linkurl, so code that goes through EnumsCode gets the same
	 * URL from either method.
	 */
	@Override
	public String getText() {
		return this.linkurl;
	}

	@Override
	public String getValue() {
		return this.linkurl;
	}
	
	public static String getValue(String linkcode){
		for(LinkEnum one : LinkEnum.values()){
			if(one.getLinkcode().equals(linkcode)){
				return one.getText();
			}
		}
		return "";
	}
	public String getLinkcode() {
		return linkcode;
	}
	public String getLinkurl() {
		return linkurl;
	}
	public String getMark() {
		return mark;
	}
}
