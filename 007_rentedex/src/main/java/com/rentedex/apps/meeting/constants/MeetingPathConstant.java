/*
 * Names the meeting module's request endpoints and view templates as string constants on an
 * interface, so implementing classes see them unqualified. The .do names are endpoint names, and
 * the rest are view paths grouped by folder: meeting/manager for frames, meeting/admin for type
 * and resource pages, meeting/dialog for pop-ups, and meetingroom and meeting/screen for room
 * displays. Nothing here is computed.
 */
package com.rentedex.apps.meeting.constants;

/**
 * Fields in an interface are implicitly public static final, so the modifiers written here change
 * nothing.
 */
public interface MeetingPathConstant{
	/**
	 * The first of six .do endpoint names; all other constants are view paths without a suffix.
	 */
	public static final String NAVIGATION_DO="meetingNavigation.do";
	/**
	 * MEETING_DO and MEETING_N_DO below hold the same value, so both constants route to one
	 * endpoint.
	 */
	public static final String MEETING_DO="meeting.do";
	/**
	 * MeetingListConstant repeats meetingList.do, meetingSummary.do and meeting.do as literals
	 * rather than using these constants, so a rename must change both files.
	 */
	public static final String MEETING_LIST_DO="meetingList.do";
	public static final String MEETING_N_DO="meeting.do";
	/**
	 * mtMeeting.do is the only endpoint name here with no counterpart in MeetingListConstant.
	 */
	public static final String MT_MEETING_DO="mtMeeting.do";
	public static final String MEETING_SUMMARY_DO="meetingSummary.do";
	//会议  首页Tab
	public static final String meeting_index_frame="meeting/manager/meeting_index_frame";
	//会议 框架页  iframe
	public static final String meeting_home_frame="meeting/manager/meeting_home_frame";
	//会议  主框架Wrapper
	public static final String meeting_main_frame="meeting/manager/meeting_main_frame";
	//会议  左侧树
	public static final String meeting_left_frame="meeting/manager/meeting_left_frame";
	//会议  会议list：待发送
	public static final String meeting_list_wait_send_frame="meeting/manager/meeting_list_wait_send_frame";
	//会议  会议list：已发送
	public static final String meeting_list_send_frame="meeting/manager/meeting_list_send_frame";
	//会议  会议list：待开会
	public static final String meeting_list_pending_frame="meeting/manager/meeting_list_pending_frame";
	//会议  会议list：已开会
	public static final String meeting_list_done_frame="meeting/manager/meeting_list_done_frame";
	//会议  会议list：会议纪要
	public static final String meeting_summary_list_frame="meeting/manager/meeting_summary_list_frame";
	//会议  发起会议页面
	public static final String meeting_create_frame="meeting/manager/meeting_create_frame";
	//会议  撰写会议页面
	public static final String meeting_summary_create_frame="meeting/manager/meeting_summary_create_frame";
	//会议  会议类型list
	public static final String meeting_list_type_frame="meeting/admin/meetingtype_list";
	//会议  会议类型flow页面
	public static final String meeting_type_create_frame="meeting/admin/meetingTypeDetail";
	//会议  会议资源list
	public static final String meeting_list_resource_frame="meeting/admin/listResource";
	//会议  会议资源flow页面
	public static final String meeting_resource_create_frame="meeting/admin/addResource";
	//会议  选择会议地点dialog
	public static final String meeting_address_dialog="meeting/dialog/meeting_address_dialog";
	//会议  周期会议dialog
	public static final String meeting_periodicity_dialog="meeting/dialog/meeting_periodicity_dialog";
	//会议  发起回执dialog
	public static final String meeting_reply_card_dialog="meeting/dialog/meeting_reply_card_dialog";
	//会议  回执详情页面
	public static final String meeting_reply_detail="meeting/dialog/meeting_reply_detail";
	//会议  会议模版dialog
	public static final String meeting_template_dialog="meeting/dialog/meeting_template_dialog";
	//会议  会议需要准备的资源dialog
	public static final String meeting_resource_dialog="meeting/dialog/meeting_resource_dialog";
	//会议  选择参与人知会dialog
	public static final String meeting_notice_dialog="meeting/dialog/meeting_notice_dialog";
	//会议  选择议程清单
	public static final String meeting_plan_dialog="meeting/dialog/meeting_plan_dialog";
	//会议  取消会议时填写取消原因的dialog
	public static final String meeting_cancel_dialog="meeting/dialog/meeting_cancel_dialog";
	//会议  周期批量删除dialog
	public static final String periodicity_batch_dialog="meeting/dialog/periodicity_batch_dialog";
	//会议室  会议室flash
	public static final String meetingroom_prompt_dialog="meeting/dialog/meetingroom_prompt_dialog";
	//会议  人员冲突提醒dialog
	public static final String conferees_conflict_dialog="meeting/dialog/conferees_conflict_dialog";
	//会议  人员冲突提醒list
	public static final String conferees_conflict_list_frame="meeting/dialog/conferees_conflict_list_frame";
	//离线客户端插件  全文检索离线客户端插件 (复用即可)
	public static final String list6Quote="meeting/assdoc/list6Quote";
	//会议 提醒dialog
	public static final String reminders_dialog="meeting/dialog/reminders_dialog";
	//会议室 条码打印、面板展示
	public static final String bar_code_print="meetingroom/barCodePrint";
	/**
	 * Room-level views use the meetingroom folder, while the scrolling panel view just below sits
	 * under meeting/screen.
	 */
	public static final String panel_display="meetingroom/panelDisplay";

	//会议 会议启用了 会议室滚动弹框 并且会议中 有周期性事件已经结束，弹出该dialog
	public static final String meeting_panel_display="meeting/screen/meetingPanelDisplay";

	//会议 即时通讯 发言人 人员选择列表页
	public static final String at_dialog="meeting/dialog/meeting_at_dialog";
}
