package com.rentedex.apps.calendar.dao;

import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 日历事件Dao
 * 
 */
public interface CalEventDao {
	
	/**
	 * 新增日历事件
	 * 
	 * @param calEvent
	 * @throws BusinessException
	 */
	void saveCalEvent(CalEvent calEvent) throws BusinessException;
	
	/**
	 * 删除日历事件
	 * 
	 * @param calEvent
	 */
	void deleteCalEvent(CalEvent calEvent) throws BusinessException;
	
	/**
	 * 根据日历事件的id删除日历事件
	 * 
	 * @param calEventID
	 * @throws BusinessException
	 */
	void deleteCalEventById(Long calEventID) throws BusinessException;
	
	/**
	 * 更新日历事件
	 * 
	 * @param calEvent
	 */
	void updateCalEvent(CalEvent calEvent) throws BusinessException;
	
	/**
	 * 根据日历事件的id获取日历事件对象
	 * 
	 * @param calEventID
	 * @return 日历事件对象
	 */
	CalEvent getCalEvent(Long calEventID) throws BusinessException;
	 
	/**
	 * 根据日历事件的id集合获取多个日历事件对象的集合
	 * 
	 * @param calEventIDs
	 * @return
	 * @throws BusinessException
	 */
	List<CalEvent> getCalEventByIds(List<Long> calEventIDs) throws BusinessException;

	/**
	 * 根据日历事件的id集合分页获取多个日历事件对象
	 * 
	 * @param calEventIDs
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo getEventByIds(List<Long> calEventIDs,FlipInfo fi) throws BusinessException;

	
	/**
	 * 我发起自己的日历事件
	 * 
	 * @param idParams
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo getMyOwnList(CalEvent idParams,FlipInfo fi) throws BusinessException;
	
	/**
	 *本部门日历事件
	 *
	 * @param departmentIds
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo getAllDePartMentEvents(List<Long> departmentIds,FlipInfo fi,CalEvent idParams) throws BusinessException;
    
	/**
	 *项目的日历事件集合 
	 * 
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo getAllProjectEvents(Long userId,FlipInfo fi,CalEvent idParams) throws BusinessException;
	
	/**
	 *别人共享给我的日历事件
	 * 
	 * @param flipInfo
	 * @param userId
	 * @param idParams
	 * @param sqlList
	 * @throws BusinessException
	 */
	void getAllShareEvent(FlipInfo flipInfo, List<Long> userId,CalEvent idParams, List<List<Long>> sqlList) throws BusinessException;
	
	/**
	 * 他人安排给自己的存储
	 * 
	 * @param flipInfo
	 * @param idParams
	 * @param view
	 * @param from
	 * @param strictQuery
	 * @param sqlList
	 * @throws BusinessException
	 */
	void getAllOtherEvent(FlipInfo flipInfo,CalEvent idParams,Integer view,List<Date> from,Boolean strictQuery,List<List<Long>> sqlList) throws BusinessException;

	/**
	 *集合获取
	 * 
	 * @param mapParameter
	 * @return
	 * @throws BusinessException
	 */
	List<CalEvent> findCalEventListByUserId(Map<String, Object> mapParameter) throws BusinessException;
	
	/**
	 * 获取共享的日历事件总个数
	 * 
	 * @param shareCalOwnerIds
	 * @return
	 * @throws BusinessException
	 */
	Long geShareSize(List<Long> shareCalOwnerIds,CalEvent iDparams, List<List<Long>> sqlList) throws BusinessException;
	
	/**
	 * 对整个系统的日历事件主表进行统计
	 * @param iDparams
	 * @return
	 */
	List<Object[]> getStatistics(CalEvent iDparams) throws BusinessException;
	
	/**
	 * 根据条件获取FlipInfo对象
	 * 
	 * @param fd
	 * @param calEvent
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo getStatisticsCalEventInfoBO(FlipInfo fd,CalEvent calEvent) throws BusinessException;
	
	/**
	 * 根据条件查询日历事件集合对象
	 * 根据项目id和开始时间获取项目的日历事件集合
	 * 
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	List<CalEvent> getAllProjectEventsByProjectCon(Map<String,Object> map) throws BusinessException;
	
	/**
	 * 获取所有的任务
	 * 
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	List<CalEvent> getViewDateByCon(Map<String,Object> map) throws BusinessException;
	
	
	/**
	 * 根据条件获取所有的日历事件集合对象
	 * 
	 * @param map,参数可以从map中封装，也可以是cal是个bean对象
	 * @return
	 * @throws BusinessException
	 */
	List<CalEvent> getAllCaleventView(Map<String,Object> map) throws BusinessException;
	
	/**
	 * 获取首页查询的日程事件 
	 * 
	 * @param type=0表示查询我的日历；2表示查询本部门的日历；-1表示查询共享的日历
	 * @param id=我自己的or是部门的
	 * @param from
	 * @param to
	 * @return
	 * @throws BusinessException
	 */
	List<CalEvent> getCalEventViewSetion(int type,String id, List<Date> from,Boolean to) throws BusinessException;

	/**
	 * 保存所有的日历事件对象
	 * 
	 * @param calEvents
	 * @throws BusinessException
	 */
	void saveAllCalEvent(List<CalEvent> calEvents) throws BusinessException;
	
	/**
	 * 我新建的所有事件
	 * 
	 * @param calEvent
	 * @param self 是否包含指给自己的事件
	 * @return
	 * @throws BusinessException
	 */
	List<CalEvent> getAllCalEvent(CalEvent calEvent,Boolean self) throws BusinessException;
	
	/**
	 * 批量删除日历事件对象
	 * 
	 * @param calEvents
	 * @throws BusinessException
	 */
	void deleteCalEvent(List<CalEvent> calEvents) throws BusinessException;
	
	/**
	 * 获取符合条件的日历事件对象
	 * 
	 * @param fd
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo getStatisticCalEventInfoBOF8(FlipInfo fd,Map<String,Object> map) throws BusinessException;
	
	/**
	 * 获取索引
	 * 
	 * @param startTime
	 * @param endTime
	 * @return
	 * @throws BusinessException
	 */
	Integer findIndexResumeCount(Date startTime,Date endTime) throws BusinessException;
	
	/**
	 * 获取索引ID
	 * 
	 * @param startTime
	 * @param endTime
	 * @param flipInfo
	 * @return
	 * @throws BusinessException
	 */
	List<Long> findIndexResumeIDList(Date startTime,Date endTime,FlipInfo flipInfo) throws BusinessException;
	
	/**
	 * 根据条件进行检索
	 * 
	 * @param userId
	 * @param start
	 * @param end
	 * @param con
	 * @return
	 * @throws BusinessException
	 */
	List<CalEvent> getISearch(Long userId,Date start,Date end,String con) throws BusinessException;
	
	/**
	 * 根据id获取事件(重复性第一个事件)
	 * 
	 * @param fd
	 * @param calEventId
	 * @return
	 * @throws BusinessException
	 */
	FlipInfo getCalEventByRecordIds(FlipInfo fd,Long calEventId) throws BusinessException;
	
	/**
	 * 根据来自事件ID获取事件所发布的事件信息
	 * @param fromId 日历事件发布事件ID
	 * @return
	 * @throws BusinessException
	 */
	List<CalEvent> getCalEventByFromId(Long fromId) throws BusinessException;
	
	/**
	 * 根据项目ID来更新日历事件上冗余的项目名字字段
	 * @param projectId  项目ID
	 * @param projectName 项目名字
	 * @throws BusinessException
	 */
	void updateCalProName(Long projectId, String projectName) throws BusinessException;
	
	/**
	 * 查询领导任务
	 * 
	 * @param fi
	 * @param condMap
	 * @return
	 * @throws BusinessException
	 */
	List<CalEvent> selectLeaderSchedule(FlipInfo fi,Map<String,Object> condMap) throws BusinessException;
	public int selectLeaderSchedulegetcount(Map<String, Object> condMap) throws BusinessException;
	
	public List<OrgMember> selectLeaderScheduleUser(
			Map<String, Object> paramobj) throws BusinessException;
	
	public List<CalEvent> selectLeaderScheduleForEvent(
			Map<String, Object> paramobj) throws BusinessException;
	
	/**
	 * 查询项目下关联日程
	 * @param projectId
	 * @param memberId
	 * @return
	 */
	List<CalEvent> queryProjectEvents(Long projectId,Long memberId, Long status,String startDate,String endDate,FlipInfo flipInfo) throws BusinessException;
	
	/**
	 * 查询事件
	 * 
	 * @param map
	 * @return
	 */
	public List<Map<String,Object>> findEvents(Map<String,Object> map);
	
	/**
	 * 查询安排人员事件集合
	 * 
	 * @param map
	 * @return
	 */
	public List<Map<String,Object>> findArrangeEventByMembers(Map<String,Object> map);
	
	/**
	 * 查询他人安排给我的事件集合
	 * 
	 * @param map
	 * @return
	 */
	public List<Map<String,Object>> findOtherEventByMembers(Map<String,Object> map);
	
	List<CalEvent> getAllCalEventByDate(Date start, Date end) throws BusinessException;

}
