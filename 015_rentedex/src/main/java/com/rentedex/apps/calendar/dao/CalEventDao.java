package com.rentedex.apps.calendar.dao;

import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Persistence contract for calendar events. Methods taking a FlipInfo page their results.
 * getAllShareEvent and getAllOtherEvent are declared void, so their results can only reach the
 * caller through the FlipInfo passed in. Every method declares BusinessException, so callers
 * handle one checked type for all storage failures.
 */
public interface CalEventDao {
	/**
	 * 保存事件
	 * @param event
	 * @throws BusinessException
	 */
	public void saveCalEvent(CalEvent event) throws BusinessException;
	/**
	 * 删除事件
	 * @param event
	 * @throws BusinessException
	 */
	public void deleteCalEvent(CalEvent event) throws BusinessException;
	/**
	 * 根据ID删除事件
	 * @param id
	 * @throws BusinessException
	 */
	public void deleteCalEventById(Long id) throws BusinessException;
	/**
	 * 更新事件
	 * @param event
	 * @throws BusinessException
	 */
	public void updateCalEvent(CalEvent event) throws BusinessException;
	/**
	 * 根据id查询事件
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public CalEvent getCalEvent(Long id) throws BusinessException;	
	/**
	 * id查询事件
	 * @param ids
	 * @return
	 * @throws BusinessException
	 */
	public List<CalEvent> getCalEventByIds(List<Long> ids) throws BusinessException;	
	/**
	 * 工作台读取相关协同日程信息
	 * @param calEventIds
	 * @param flipInfo
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo getEventByIds(List<Long> calEventIds,FlipInfo flipInfo) throws BusinessException;	
	/**
	 * 获取当前用户自己的日程列表
	 * @param calEvent
	 * @param flipInfo
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo getMyOwnList(CalEvent calEvent, FlipInfo flipInfo) throws BusinessException;
	/**
	 * 所属部门的所有日程
	 * @param managedDeptList
	 * @param flipInfo
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo getAllDePartMentEvents(List<Long> managedDeptList, FlipInfo flipInfo, CalEvent calEvent) throws BusinessException;
	/**
	 * 所属项目的所有日程
	 * @param managedProjectList
	 * @param flipInfo
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo getAllProjectEvents(List<Long> managedProjectList, FlipInfo flipInfo, CalEvent calEvent) throws BusinessException;
	/**
	 * 	共享给自己或者自己所在部门或协同日程
	 * @param flipInfo
	 * @param shareParam
	 * @param deptPropInfoIds
	 * @throws BusinessException
	 */
	public void getAllShareEvent(FlipInfo flipInfo,List<Long> shareParam,CalEvent calEvent, List<List<Long>> deptPropInfoIds) throws BusinessException;
	/**
	 * 		所有其他日程
	 * @param flipInfo
	 * @param shareType
	 * @param dates
	 * @param isForO
	 * @throws BusinessException
	 */
	public void getAllOtherEvent(FlipInfo flipInfo, CalEvent searchEvent,  Integer shareType,List<Date> dates,Boolean isForO, List<List<Long>> deptPropInfoIds) throws BusinessException;
	/**
	 * 获取日程列表，导出Excel用
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public List<CalEvent> getMyOwnListForExcel(Map<String, Object> params) throws BusinessException;
	/**
	 * 获取所有列表(类型为共享给所属部门)
	 * @param processedIds
	 * @param calEvent
	 * @param deptPropInfoIds
	 * @return
	 * @throws BusinessException
	 */
	public Long geShareSize(List<Long> processedIds,CalEvent calEvent, List<List<Long>> deptPropInfoIds) throws BusinessException;
	/**
	 * 工作台指定日程显示
	 * @param event
	 * @return
	 * @throws BusinessException
	 */
	public List<Object[]> getStatistics(CalEvent event) throws BusinessException;
	/**
	 * Takes a CalEvent filter like getStatistics, but returns a FlipInfo page instead of raw
	 * Object[] rows.
	 */
	public FlipInfo getStatisticsCalEventInfoBO(FlipInfo flipInfo, CalEvent event) throws BusinessException;
	/**
	 * 所有项目日程
	 * @param param
	 * @return
	 * @throws BusinessException
	 */
	public List<CalEvent> getAllProjectEventsByProjectCon(Map<String, Object> param) throws BusinessException;
	/**
	 * 按日期查询日程
	 * @param param
	 * @return
	 * @throws BusinessException
	 */
	public List<CalEvent> getViewDateByCon(Map<String, Object> param) throws BusinessException;
	/**
	 * 获取全部日程事件
	 * @param param
	 * @return
	 * @throws BusinessException
	 */
	public List<CalEvent> getAllCaleventView(Map<String, Object> param) throws BusinessException;
	/**
	 * 请选择时间区域读取
	 * @param shareType
	 * @param userIds
	 * @param dates
	 * @param isForO
	 * @return
	 * @throws BusinessException
	 */
	public List<CalEvent> getCalEventViewSetion(int shareType,String userIds,List<Date> dates,Boolean isForO) throws BusinessException;
	/**
	 * 批量日程保存
	 * @param calEventList
	 * @throws BusinessException
	 */
	public void saveAllCalEvent(List<CalEvent> calEventList) throws BusinessException;
	/**
	 * 查询日程
	 * @param selectEvent
	 * @param isForO
	 * @return
	 * @throws BusinessException
	 */
	public List<CalEvent> getAllCalEvent(CalEvent selectEvent,Boolean isForO) throws BusinessException;
	/**
	 * Overload of deleteCalEvent(CalEvent) for a list. The method is chosen at compile time by
	 * argument type, so a List argument never reaches the single-event version, and vice versa.
	 */
	public void deleteCalEvent(List<CalEvent> calEventList) throws BusinessException;	
	/**
	 * @description 
	 * 		众包任务日程
	 * @param flipInfo
	 * @param param
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo getStatisticCalEventInfoBOF8(FlipInfo flipInfo,Map<String, Object> param)throws BusinessException;
	/**
	 * 根据时间范围查询索引用的日程总数
	 * @param resumeIndexBeginTime
	 * @param resumeIndexEndTime
	 * @return
	 */
	public Integer findIndexResumeCount(final java.util.Date resumeIndexBeginTime, final java.util.Date resumeIndexEndTime) throws BusinessException;
	/**
	 * 根据时间范围分页查询索引用的日程id list
	 * @param resumeIndexBeginTime
	 * @param resumeIndexEndTime
	 * @param flipInfo
	 * @return
	 */
	public List<Long> findIndexResumeIDList( final java.util.Date resumeIndexBeginTime, final java.util.Date resumeIndexEndTime, FlipInfo flipInfo) throws BusinessException;
	
	/**
	 * 智能检索获取日程
	 * @param userId
	 * @param beginDate
	 * @param endDate
	 * @param receiveMemberId
	 * @param states
	 * @return
	 */
	public List<CalEvent> getISearch(Long userId, Date beginDate, Date endDate, String receiveMemberId, List<Long> states)  throws BusinessException;
	
	/**
	 * 根据RelationId 查询关联项目的日程
	 * @param recordId 关联项目Id
	 * @param flipInfo 分页对象
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo getCalEventByRecordIds(FlipInfo flipInfo, Long recordId) throws BusinessException;
	
	/**
	 * Looks up events by plan id. It returns a list, so a single plan may map to several events or
	 * to none.
	 */
	public List<CalEvent> getCalEventByPlanId(Long planId) throws BusinessException;
	
	/**
	 * Takes a project id and the new name to store. It returns nothing, so callers cannot tell
	 * from the result how many events were affected.
	 */
	public void updateCalProName(Long projectId, String projectName) throws BusinessException;

	/**
	 * 领导日程安排查询
	 * @param flipInfo
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	public List<CalEvent> selectLeaderSchedule(FlipInfo flipInfo, Map<String, Object> map) throws BusinessException;
	/**
	 * 领导日程安排查询总数
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	public int selectLeaderSchedulegetcount(Map<String, Object> map) throws BusinessException;
	/**
	 * 领导日程成员
	 * @param params
	 * @return
	 * @throws BusinessException
	 */

	public List<OrgMember> selectLeaderScheduleUser(Map<String,Object>params) throws BusinessException;
	/**
	 * 领导日程日期
	 * @param map
	 * @return
	 * @throws BusinessException
	 */

	public List<CalEvent> selectLeaderScheduleForEvent(Map<String, Object> map) throws BusinessException;
	
}
