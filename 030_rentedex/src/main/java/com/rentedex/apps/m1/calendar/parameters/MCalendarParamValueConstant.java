/*
 * Defines the values placed under calendar request keys: strings for event types and view types,
 * and int codes for event state, importance, source, repeat type, detail lookup result and
 * reminder repeat.
 */
package com.rentedex.apps.m1.calendar.parameters;

public class MCalendarParamValueConstant {

	// CalendarEventType 取值
	public static final String C_sCalEventType_Event = "event";
	public static final String C_sCalEventType_Plan = "plan";
	public static final String C_sCalEventType_Task = "task";
	public static final String C_sCalEventType_Meeting = "meeting";
	public static final String C_sCalEventType_Collaboration = "collaboration";
	public static final String C_sCalEventType_EDoc = "edoc";
	public static final String C_sCalEventType_Calendar = "calendar";

	// ViewType 取值
	public static final String C_sViewType_Day = "day";
	public static final String C_sViewType_Week = "week";
	public static final String C_sViewType_Month = "month";

	// 日程状态 取值
	public static final int C_iCalendarState_Unarranged = 1;
	/**
	 * State codes run 1 to 4 with Unarranged at 1, so 0 is none of them.
	 */
	public static final int C_iCalendarState_Arranged = 2;
	public static final int C_iCalendarState_Doing = 3;
	public static final int C_iCalendarState_Completed = 4;

	// signifyType参数取值
	public static final int C_iCalendarSignifyType_ImportantAndUrgent = 0;
	public static final int C_iCalendarSignifyType_UnimportantAndUrgent = 1;
	public static final int C_iCalendarSignifyType_ImportantAndNotUrgent = 2;
	public static final int C_iCalendarSignifyType_UnimportantAndNotUrgent = 3;

	// 日程事件来源值
	public static final int C_iCalendarSourceType_Collaboration = 1;
	public static final int C_iCalendarSourceType_plan = 2;
	/**
	 * Source codes are not contiguous: doc is 19, sitting between plan at 2 and event at 3, so a
	 * range check cannot validate them.
	 */
	public static final int C_iCalendarSourceType_doc = 19;
	public static final int C_iCalendarSourceType_event = 3;

	/**
	 * These repeat codes end with year at 4. The reminder repeat codes below use another
	 * numbering, where 4 is MonthlyOnDayCount and 5 is Yearly, so a value must be read with the
	 * set it came from.
	 */
	public static final int C_iCalendarRepeatType_none = 0;
	public static final int C_iCalendarRepeatType_day = 1;
	public static final int C_iCalendarRepeatType_week = 2;
	public static final int C_iCalendarRepeatType_month = 3;
	public static final int C_iCalendarRepeatType_year = 4;
	
	// 获取日程时间返回值 
	public static final int C_iGetCalEventDetailInfo_OK = 0;
	/**
	 * Detail lookup results are 0 for OK, 1 for the deleted case and 2 for the cancel-agent case.
	 */
	public static final int C_iGetCalEventDetailInfo_DELETE = 1;
	public static final int C_iGetCalEventDetailInfo_CANCEL_AGENT = 2;
	
	
	// 保存日程的重复方式参数
    public static final int    C_iRemindRepeat_Not = 0; //不重复
    public static final int    C_iRemindRepeat_Daily = 1; //每天
    public static final int    C_iRemindRepeat_WeeklyOnDay = 2; //每周
    public static final int    C_iRemindRepeat_MonthlyOnDay = 3; //每月
    public static final int    C_iRemindRepeat_MonthlyOnDayCount = 4;
    public static final int    C_iRemindRepeat_Yearly = 5; //每年
    public static final int    C_iRemindRepeat_Weekly = 6;

}
