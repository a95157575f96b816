package com.rentedex.apps.performanceReport.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * 系统报表Manager接口
 */
public interface SystemReportManager {
	/**
	 * 获取日期个人登录次数
	 * @param dateMap {dateStart 日期(2011-10-10),
	 *                 timeQuantum 时间区间}
	 * @return list[timeQuantum 时间区间, personNum 个人登录次数]
	 * @throws BusinessException
	 */
	List<Map<String, Object>> getPersonalOnlineAnalysis(Map<String, Object> dateMap)
			throws BusinessException;
	
	
	/**
	 * 获取月在线峰值
	 * @param map
	 * @return	List<Map<String, Object>>	[peakvalue=3, recordYear=2012, countmonth=April]
	 * @throws BusinessException
	 */
	public List<Map<String, Object>> getOnlineUserNumTrendencyPerMonth(Map<String, Object> map) throws BusinessException;
	
	/**
	 * 获取在线峰值每天的走势
	 * @param map
	 * @return	List<Map<String, Object>>	[peakvalue=5, recordDate=23-04-12, countday=5]
	 * @throws BusinessException
	 */
	public List<Map<String, Object>> getOnlineUserNumTrendencyPerDay(Map<String, Object> map) throws BusinessException;
	
	/**
	 * 每天保存部门应用时间
	 * @throws BusinessException
	 */
	public void saveDepartmentOnlineTime4Quartz() throws BusinessException;
}
