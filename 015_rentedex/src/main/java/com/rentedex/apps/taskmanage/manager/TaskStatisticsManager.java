package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.bo.MemberBO;
import com.rentedex.apps.taskmanage.bo.TaskStatisticsBO;
import com.rentedex.apps.taskmanage.po.TaskStatistics;
import com.rentedex.apps.taskmanage.po.TaskStatisticsView;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

/**
 * 任务统计的管理类
 */
public interface TaskStatisticsManager {
	/**
	 * 根据id查询任务统计PO信息
	 * 
	 * @param taskId
	 * @return
	 * @throws BusinessException
	 */
	public TaskStatistics selectTaskStatisticsById(Long taskId) throws BusinessException;
	/**
	 * 根据用户ID获得任务清单(可设置查询条件)
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public List<TaskStatisticsBO> selectTaskStatisticsListByUserId(Map params) throws BusinessException;
    
	/**
	 * 根据用户ID获得视图的任务统计PO信息
	 * 
	 * @param userId
	 * @return 视图
	 * @throws BusinessException
	 */
	public TaskStatisticsView selectTaskStatisticsViewByUserId(Long userId) throws BusinessException;
	/**
	 * 查询用户视图统计表的数据条数
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public int selectTaskStatisticsViewCountByUserId(Long id)throws BusinessException;
	/**
	 * 保存用户任务统计视图配置
	 * 
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public boolean saveTaskStatisticsView(Map<String, Object> params) throws BusinessException;
   
	/**
	 * 获取统计表的数据
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public List<Object[]> selectTaskStatistics(Map params)throws BusinessException;
	/**
	 * 获得当前任务统计部门项目的数据
	 * @param params
	 * @param _type
	 * @return
	 * @throws BusinessException
	 */
	public List<String> selectTaskStatisticsData(Map params,Integer _type) throws BusinessException;
	/**
	 * 保存统计任务数据
	 * 
	 */
	public int saveStatistics(Map params)throws BusinessException ;
	/**
	 * 删除统计数据
	 * @param id
	 * @return
	 * @throws BusinessException
	 */
	public boolean deleteStatistics(Long id)throws BusinessException;
	/**
	 *信息导出
	 */
	public void exportToExcel(Map params, HttpServletResponse response) throws BusinessException;
	/**
	 * 查找工作区的人员
	 * @return
	 * @throws BusinessException
	 */
	public List<MemberBO> findWorkSpaceMember()throws BusinessException;
}
