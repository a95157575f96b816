/*
 * Declares the calendar service: syncing and listing events, event detail and replies, search,
 * sync settings, and creating, changing or deleting events, plus portal lists. Most methods take a
 * Map<String, Object>, and MCalendarParamKeyConstant groups its key names under names that follow
 * these methods, such as startIndex and size for paging. The three trans-prefixed methods take
 * typed arguments instead. Results are wrapped in MPageData, MList, MBoolean, MString or
 * MResultMessage rather than returned as primitives.
 */
package com.rentedex.apps.m1.calendar.manager;

import com.rentedex.apps.m1.calendar.parameters.MCalEventParams;
import com.rentedex.apps.m1.calendar.vo.MCalEvent;
import com.rentedex.apps.m1.calendar.vo.MCalReply;
import com.rentedex.apps.m1.calendar.vo.MSimpleCalEvent;
import com.rentedex.apps.m1.calendar.vo.MTimeCalEvent;
import com.rentedex.apps.m1.calendar.vo.sync.MCalendarSyncConfig;
import com.rentedex.apps.m1.common.vo.MPageData;
import com.rentedex.apps.m3.common.MResultMessage;
import com.rentedex.apps.m1.common.vo.datatype.MBoolean;
import com.rentedex.apps.m1.common.vo.datatype.MList;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Map;

public interface MCalendarManager {

	// 同步日程列表
	public MPageData<MTimeCalEvent> syncCalendarList(
			Map<String, Object> parameterMap) throws BusinessException;

	// 根据视图类型加载日程事件列表
	public MList<MSimpleCalEvent> getCalendarListByViewType(
			Map<String, Object> parameterMap) throws BusinessException;

	// 获取日程事件详细内容
	public MCalEvent getCalEventDetailInfo(Map<String, Object> parameterMap)
			throws BusinessException;

	// 根据日事件id获取分页显示的日程事件回复列表
	public MPageData<MCalReply> getCalReplyPageDataByEventId(
			Map<String, Object> parameterMap) throws BusinessException;

	// 根据时间加载日程事件
	public MPageData<MTimeCalEvent> getCalendarPageDataByTime(
			Map<String, Object> parameterMap) throws BusinessException;

	// 保存日程回复
	public MBoolean saveMCalReply(Map<String, Object> parameterMap)
			throws BusinessException;

	// 搜索日程页面
	public MPageData<MTimeCalEvent> searchCalendarPageDataBySubject(
			Map<String, Object> parameterMap) throws BusinessException;

	// 判断是否需要同步日程表
	public MString getSyncCalendarListSize(Map<String, Object> parameterMap)
			throws BusinessException;

	// 获取用户日程表同步设置
	public MCalendarSyncConfig getCalendarSynConfig(
			Map<String, Object> parameterMap) throws BusinessException;

	// 保存用户日程表同步设置
	public MResultMessage transSaveCalendarSynConfig(
			MCalendarSyncConfig calendarSynConfigItem) throws BusinessException;

	// 保存日程事件
	public MBoolean transCreateOrModifyCalendar(MCalEventParams calEvent)
			throws BusinessException;

	// 根据日程事件ID和类型删除日程事件
	public MBoolean transDeleteCalendar(long eventId, int typeParam)
			throws BusinessException;

	// 供门户首页获取日程列表
	public Map<String, Object> getListPortalCalendar(int size)
			throws BusinessException;
	
	/**
	 * Like getListPortalCalendar, this takes only a count and returns a plain map, so callers rely
	 * on key names the implementation chooses.
	 */
	public Map<String, Object> getListPortalEvent(int size) throws BusinessException;
}
