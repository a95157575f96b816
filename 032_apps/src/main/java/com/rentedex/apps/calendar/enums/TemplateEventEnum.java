/*
 * Holds the string tags naming what kind of item a calendar event is linked to: plan, task,
 * meeting, event, collaboration or edoc.
 */
package com.rentedex.apps.calendar.enums;

/**
 * 日历事件关联对应模板类型
 *
 */
public class TemplateEventEnum {
	// 计划
	public static String PLAN = "plan";
	// 任务事件
	public static String TASK = "task";
	// 会议
	public static String MEETING = "meeting";
	// 日历事件
	public static String CALEVENT = "event";
	// 协同 公文
	public static String COLLABORATION = "collaboration";
	
	public static String DOC = "edoc";
}
