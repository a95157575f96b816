package com.rentedex.apps.performanceReport.dao;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

/**
 * Queries behind the system online statistics reports. The read methods run a named SQL statement
 * with the given parameters and return one map per row. saveDepAvgRptOnlineTime writes department
 * averages into RPT_ONLINE_TIME. getLastDepAvgOnlineTime reads the latest QUERY_TIME stored in
 * that table.
 */
public interface SystemReportDao {
	/**
	 * 个人在线时长分析
	 */
	public List<Map<String,Object>> getPersonalOnlineAnalysis(Map<String,Object> params) throws BusinessException;
	
	/**
	 * 获取登陆次数的统计
	 * 获取人员：移动端平均日登陆次数统计				PC端平均日登陆次数统计
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public List<Map<String,Object>> getLogOnTimes(Map<String,Object> params) throws BusinessException;
	
	/**
	 * 获取PC在线退出的统计
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public List<Map<String,Object>> getLogOutTimes(Map<String,Object> params) throws BusinessException;
	
	/**
	 * 获取天在线峰值统计
	 * 获取人员：按天在线峰值统计
	 * @return
	 * @throws BusinessException
	 */
	public List<Map<String,Object>> getOnlinePeakByDay(Map<String,Object> params) throws BusinessException;
	
	/**
	 * 移动联系人数的统计
	 * @return
	 * @throws BusinessException
	 */
	public List<Map<String,Object>> getLogOnPersonNum(Map<String,Object> params) throws BusinessException;
	
    /**
     * 月峰值(百分比)统计
     */
    public List<Map<String,Object>> getOnlinePeakByMonth(Map<String,Object> params) throws BusinessException;

    /**
     * 部门在线时长
     * @param params query_time-统计时间, e.g. 2018-01-01
     * @return
     * @throws BusinessException
     */
    List<Map<String, Object>> getOnlineTimeByDepartment(Map<String, Object> params) throws BusinessException;

    /**
     * 部门人均在线时长
     * @param params
     * @return
     * @throws BusinessException
     */
    List<Map<String, Object>> getDepartmentAvgOnlineTime4Quartz(Map<String, Object> params) throws BusinessException;

    /**
     * 保存部门人均在线时长数据
     * @param onlineTimes
     * @return
     * @throws BusinessException
     */
    int saveDepAvgRptOnlineTime(List<Map<String, Object>> onlineTimes) throws BusinessException;
    
    /**
     * 最近一次保存的部门人均在线时长统计时间
     * @param params
     * @return
     * @throws BusinessException
     */
    public List<Map<String,Object>> getLastDepAvgOnlineTime(Map<String,Object> params) throws BusinessException;
}
