/*
 * Declares the attendance statistics service. It has four paged finders that fill a FlipInfo page
 * from a condition map, and two exports that take the same FlipInfo and condition map but return a
 * list of row maps. Three queries are keyed by plain strings: a page number, a day plus identity,
 * or an identity alone. The rest saves, updates or deletes single-day statistics records, alone or
 * in batches, and reads one record by member id and punch date string.
 */
package com.rentedex.apps.attendance.manager;

import com.rentedex.apps.attendance.po.AttendanceDayStatistics;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

public interface AttendanceStatisticsManager {

	@AjaxAccess
	public FlipInfo findPersonalMonthStatistics(FlipInfo flipInfo, Map<String, Object> conditionMap) throws BusinessException;

	@AjaxAccess
	public FlipInfo findPersonalDayStatistics(FlipInfo flipInfo, Map<String, Object> conditionMap) throws BusinessException;

	@AjaxAccess
	public FlipInfo findMonthStatistics(FlipInfo flipInfo, Map<String, Object> conditionMap) throws BusinessException;

	@AjaxAccess
	public FlipInfo findDayStatistics(FlipInfo flipInfo, Map<String, Object> conditionMap) throws BusinessException;
    //在M3查询当前打卡人的数据
	public Map<String, Object> m3DayCarQuery(String currentPageNumber)throws BusinessException;
	//查询早进用户
	public Map<String, Object> arriveEarlyQuery(String day,String identity)throws BusinessException;
	//展示当前人统计情况
	public Map<String, Object> personalStats(String identity)throws BusinessException;
	//查询引用到APP中日考勤统计数据
	public List<Map<String, Object>> exportDayStatistics(FlipInfo flipInfo, Map<String, Object> conditionMap) throws BusinessException;
    //查询引用到APP中月考勤统计数据
	public List<Map<String, Object>> exportMonthStatistics(FlipInfo flipInfo, Map<String, Object> conditionMap) throws BusinessException;
	//保存日统计数据
	public void saveDayStatistics(AttendanceDayStatistics dayStatistics);
	//批量保存日统计数据
	public void saveDayStatisticsList(List<AttendanceDayStatistics> dayStatisticsList);
	//修改日统计信息
	public void updateDayStatistics(AttendanceDayStatistics dayStatistics);
	//批量修改日统计信息
	public void updateDayStatisticsList(List<AttendanceDayStatistics> dayStatisticsList);
	//删除日统计信息
	public void deleteDayStatistics(AttendanceDayStatistics dayStatistics);
	//根据日期和人员查询日统计信息
	public AttendanceDayStatistics findOneDayStatistics(Long memberId,String punchDate);
}
