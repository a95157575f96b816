package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.bo.TaskListBO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 项目和任务列表页面的管理类
 * 
 */
public interface TaskListAjaxManager {
	/**
	 * 通过AJAX获取项目和任务列表页面数据
	 * @param condition
	 * @return
	 * @throws BusinessException
	 */
	public String getTaskListData(Map<String,Object> condition) throws BusinessException;
	/**
	 * 根据查询条件查出BO数据列表
	 * @param condition
	 * @return
	 * @throws BusinessException 
	 */
	public List<TaskListBO> getTaskListBOList(Map<String, Object> condition) throws BusinessException;
	/**
	 * 加载页头的快捷导航HTML
	 * @param condition
	 * @return
	 * @throws BusinessException 
	 */
	public String getNavigationListHtml(Map<String,Object> condition) throws BusinessException;
	/**
	 * 判断列表里面是否存在查询条件里指定的状态
	 * (若查询条件为查所有的，则直接返回真)
	 * @param conditionRange
	 * @return
	 * @throws BusinessException 
	 */
	public boolean isStatusCondEnumsRange(String conditionRange) throws BusinessException;
	/**
	 * 获取列表标题行的Html
	 * @param condition
	 * @return
	 * @throws BusinessException 
	 */
	public String getTaskListTitleHtml(Map<String,Object> condition) throws BusinessException;
	/**
	 * 显示更多行
	 * @param condition
	 * @return
	 * @throws BusinessException 
	 */
	public String getTaskListMoreHtml(Map<String,Object> condition) throws BusinessException;
	/**
	 * 通过项目Id，判断它的listType
	 * @param userId
	 * @param projectId
	 * @return
	 * @throws BusinessException 
	 */
	public String getProjectListType(String userId, String projectId) throws BusinessException;
	/**
	 * 通过项目Id和任务状态统计 查询任务条数
	 * @param condition
	 * @return
	 * @throws BusinessException 
	 */
	public int getSeachTaskCount(Map<String, Object> condition) throws BusinessException;
	/**
	 * 查询项目成员数量
	 * @param condition
	 * @return
	 * @throws BusinessException 
	 */
	public int getProjectMemberCount(Map<String, Object> condition) throws BusinessException;
	/**
	 * 临时表实现置顶功能
	 * @param condition
	 * @return
	 */
	public boolean saveProjectMemberTop(Map<String, Object> condition) throws BusinessException;
	/**
	 * 状态下的更多任务
	 * @param flip
	 * @param condition
	 * @return
	 * @throws BusinessException 
	 */
	public List<TaskInfoBO> getStatusMoreTaskList(FlipInfo flip, Map<String, Object> condition) throws BusinessException;
	/***
	 * 添加跟踪记录
	 * @param condition
	 * @return
	 * @throws BusinessException
	 */
	public boolean addTaskFeedBack(Map<String,Object>condition )throws BusinessException;
	/**
	 * 验证是否有其他人未读的任务
	 * @param taskId
	 * @return
	 */
	public boolean validateOtherPeopleTask(String taskId)throws BusinessException;
	/**
	 * 根据参数构建任务Html
	 * @param userId
	 * @param taskInfoBO
	 * @param operationBarEnums
	 * @return
	 * @throws BusinessException
	 */
	public String buildTaskHtml(Long userId,TaskInfoBO taskInfoBO,Integer operationBarEnums)throws BusinessException;
	/**
	 * 判读项目权限
	 * @param projectId
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public boolean validateProjectPurview(String projectId,String userId) throws BusinessException;
	/**
	 * 判断第一次参观统计是否弹出框
	 * @param userId
	 * @return  
	 * @throws BusinessException
	 */
	public int isDisplayPrompt(String userId)throws BusinessException;
	/**
	 * 保存第一次参观统计弹出框
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public int saveTaskStatisticsPrompt(String userId)throws BusinessException;
	/**
	 * 判断权限
	 * @param roleId
	 * @param userId
	 * @return
	 * @throws BusinessException
	 */
	public boolean isRolePurview(String roleId, String userId) throws BusinessException;
	/***
	 * 根据用户和项目条件获取部门项目的任务
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	public Map getSeachTaskCountMap(Map<String,Object> params) throws BusinessException;
	/**
	 * 根据部门项目任务的个人名称
	 * @param params
	 * @param performMap
	 * @return
	 * @throws BusinessException
	 */
	public Map getSeachTaskCountMember(Map<String,Object> params,Map<String,Object> performMap) throws BusinessException;
	/**
	 * 验证可见数据
	 * @param taskId
	 * @return
	 * @throws BusinessException
	 */
	public boolean validateTaskView(String taskId)throws BusinessException;
}
