/*
 * Names the map keys for MCalendarManager requests, one group per method, with each constant name
 * giving the method, value type and key. Many groups reuse the same literal, such as startIndex,
 * size, eventId and calEventType. Each constant is still its own literal, so renaming one key
 * string affects only callers of that constant.
 */
package com.rentedex.apps.m1.calendar.parameters;

public class MCalendarParamKeyConstant {
	// 同步日程列表接口相关
	public static final String C_sSyncCalendarList_List_CalendarEventType   = "calEventType"; 
	/**
	 * preSyncDateTime is typed String by its name, so the sync start point is passed as text, not
	 * as a long.
	 */
	public static final String C_sSyncCalendarList_String_PreSyncDateTime   = "preSyncDateTime";  
	public static final String C_iSyncCalendarList_int_startIndex   = "startIndex";
	public static final String C_iSyncCalendarList_int_size   = "size";
	
	//根据视图类型加载日程事件列表
	public static final String C_sGetCalendarListByViewType_List_CalendarEventType   = "calEventType";
	public static final String C_sGetCalendarListByViewType_String_BeginDate   = "beginDate";
	public static final String C_sGetCalendarListByViewType_String_EndDate   = "endDate";
    
	//获取日程事件详细内容
	public static final String C_lGetCalEventDetailInfo_Long_EventId   = "eventId";
	/**
	 * Detail lookup also reads a size key, named as an int like the paging keys.
	 */
	public static final String C_iGetCalEventDetailInfo_int_size   = "size";
	
	//根据日事件id获取分页显示的日程事件回复列表
	public static final String C_lGetCalReplyPageDataByEventId_Long_EventId = "eventId";
	public static final String C_iGetCalReplyPageDataByEventId_int_startIndex = "startIndex";
	public static final String C_iGetCalReplyPageDataByEventId_int_size = "size";
	
	//根据时间加载日程事件
	public static final String C_sGetCalendarPageDataByTime_List_CalendarEventType   = "calEventType";
	/**
	 * calEventDate and isAfter are deprecated in this group, leaving startIndex and size as its
	 * paging keys.
	 */
	@Deprecated
    public static final String C_sGetCalendarPageDataByTime_String_CalendarDate   = "calEventDate";
	@Deprecated
    public static final String C_bGetCalendarPageDataByTime_boolean_isAfter   = "isAfter";
	public static final String C_iGetCalendarPageDataByTime_int_StartIndex   = "startIndex";
    public static final String C_iGetCalendarPageDataByTime_int_Size   = "size";
    
	//保存日程回复
	public static final String C_lSaveMCalReply_long_EventId   = "eventId";
	public static final String C_sSaveMCalReply_String_ReplyInfo   = "replyInfo";

	//搜索日程页面
	public static final String C_sSearchCalendarPageDataBySubject_String_Subject   = "subject";
	public static final String C_iSearchCalendarPageDataBySubject_int_StartIndex   = "startIndex";
	public static final String C_iSearchCalendarPageDataBySubject_int_Size   = "size";
	/**
	 * Search has the same deprecated pair, isAfter and calEventDate, alongside its live subject,
	 * startIndex, size and calEventType keys.
	 */
	@Deprecated
    public static final String C_bSearchCalendarPageDataBySubject_boolean_isAfter   = "isAfter";
    public static final String C_sSearchCalendarPageDataBySubject_List_CalendarEventType   = "calEventType";
    @Deprecated
    public static final String C_sSearchCalendarPageDataBySubject_String_CalendarDate   = "calEventDate";

}
