/*
 * Declares the task-management operations that pages call over Ajax: checks on tasks and their
 * children, task lookups, task types and roles, comments, feedback, audit, import and statistics.
 * List queries take a FlipInfo with a loose parameter map and return a FlipInfo. Many other
 * methods pass ids as Strings and return a boolean or a Map of results. Every method up to
 * deleteTaskTypeById carries @AjaxAccess, and none of the ones declared after it do.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.po.TaskTypeConfig;
import com.rentedex.apps.taskmanage.vo.TaskInfoVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;

public interface TaskAjaxManager {
	
	/**
	 * 判断任务是否存在子任务
	 * 
	 * @param idStr
	 * @return
	 * @throws BusinessException
	 */
	@AjaxAccess
	public boolean checkIfChildExist(String idStr) throws BusinessException;

	/**
	 * Takes the same String id parameter as checkIfChildExist above and reports its outcome as a
	 * boolean.
	 */
	@AjaxAccess
	public boolean deleteTask(String idStr) throws BusinessException;
	
	/**
	 * <pre>
	 * 获取子任务总时间
	 * idStr:用逗号分隔开的任务ID
	 * 传递方式为ajax参数id,id.附加字符AJAX
	 * 
	 * </pre>
	 * @param idStr
	 * @param parentBeginTime :主任务开始日期
	 * @param parentEndTime   ：主任务结束日期
	 * @return
	 */
	@AjaxAccess
	@Deprecated
	public boolean checkChildTaskTime(String idStr,String parentBeginTime,String parentEndTime)throws BusinessException;
	
	/**
	 * 获取任务的详细信息
	 * @param taskId
	 * @return
	 * @throws BusinessException
	 */
	@AjaxAccess
	public String taskInfoDetailed(String taskId)throws BusinessException;
	
	/**
	 * 检查子任务是否超过了父ID的权重
	 * @param orderWeight:子任务临时权重
	 */
	@AjaxAccess
	public boolean checkChildTaskWeightSum(String taskId,String parentId,String orderWeight)throws BusinessException;
	
	
	/**
	 * 查看他人任务卡片
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	@AjaxAccess
	public String getOtherPeopleTaskCard(Map map) throws BusinessException;
	
	/**
	 * 判断当前用户是否有任务项目权限
	 * @param map
	 * @return
	 */
	@AjaxAccess
	@Deprecated //已废弃
	public Map<String,Object> checkTaskProject(Map<String, Object> map);
	
	/**
	 * 项目立项权限控制
	 */
	@AjaxAccess
	public boolean checkProjectRole(Long projectId) throws BusinessException;
	/**
	 * 读取当前项目立项的任务
	 * @param flipInfo
	 * @param params
	 * @return
	 */
	@AjaxAccess
	public FlipInfo findParentTasks(FlipInfo flipInfo, Map<String,Object> params) throws BusinessException;
	
	/**
	 * Same shape as findParentTasks: a FlipInfo and a parameter map go in, and a FlipInfo comes
	 * back.
	 */
	@AjaxAccess
	public FlipInfo findRootTask(FlipInfo flipInfo, Map<String,Object> params) throws BusinessException;
	
	/**
	 * Unlike findRootTask, takes a single parent id as a String and returns a plain List of
	 * TaskInfoVO with no FlipInfo.
	 */
	@AjaxAccess
	public List<TaskInfoVO> findChildTask(String parentId) throws BusinessException;
	
	/**
	 * 根据计划读取任务<br>
	 * 任务管理>>计划详细页面>>任务页签
	 * @param flipInfo
	 * @param params
	 * @return
	 */
	@AjaxAccess
	public FlipInfo findTasksByPlan(FlipInfo flipInfo, Map<String, Object> params);
	
	/**
	 * 获取任务的权限定义列表
	 * @return
	 */
	@AjaxAccess
	public List<Map<String,Object>> findAllTaskRole();
	
	
	/**
	 * 获取账号下所有任务，包含部门级别
	 * @param flipInfo
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	@AjaxAccess
	public FlipInfo getAccountTaskList(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

	/**
	 * Counterpart of findTaskTypeList below: it takes the same kind of parameter map, but returns
	 * a FlipInfo instead of a List of TaskTypeConfig.
	 */
	@AjaxAccess
    public FlipInfo findTaskTypeList4Page(FlipInfo flipInfo,Map<String,Object> params) throws BusinessException;
	
	@AjaxAccess
	public List<TaskTypeConfig> findTaskTypeList(Map<String,Object> params) throws BusinessException;
	
	/**
	 * Takes the task fields as a map and answers with a result map rather than a boolean.
	 */
	@AjaxAccess
	public Map<String, Object> updateTaskById(Map<String,Object> params) throws BusinessException;
	
	/**
	 * Role lookup in FlipInfo form; findAllTaskRole above returns roles as a List of maps and
	 * takes no parameters.
	 */
	@AjaxAccess
    public FlipInfo findTaskRoles(FlipInfo flipInfo,Map<String,Object> params) throws BusinessException;

	/**
	 * Takes a list of task ids together with one user id and one word, and returns a result map.
	 */
	@AjaxAccess
	public Map<String,Object> saveHasten(List<String> taskIds,String userId,String word) throws BusinessException;
	
	/**
	 * 读取任务资源关联信息
	 * @param flipInfo
	 * @param sourceId
	 * @return
	 * @throws BusinessException
	 */
	@AjaxAccess
	public FlipInfo findTaskBySourceId(FlipInfo flipInfo,String sourceId) throws BusinessException;
	
	/**
	 * 判断是否是提示操作
	 * @return
	 * @throws BusinessException
	 */
	@AjaxAccess
	public boolean isDisplayPrompt()throws BusinessException;
	
	/**
	 * 保存不提示操作信息
	 * @throws BusinessException
	 */
	@AjaxAccess
	public void saveTaskStatisticsPrompt()throws BusinessException;
	
	/**
	 * 根据登录人和父任务ID验证是否有权查看任务
	 * @return
	 * @throws BusinessException
	 */
	@AjaxAccess
	public Map<String,Object> validateViewTaskInfo(Long taskId)throws BusinessException;
	
	/**
	 * 根据登录人和父任务ID验证是否有权删除任务
	 * @return
	 * @throws BusinessException
	 */
	@AjaxAccess
	public Map<String,Object> validateDeleteTaskInfo(Long taskId)throws BusinessException;
	/**
	 * 验证列表中的标签是否有权限进入
	 * listType
	 */
	@AjaxAccess
	public Map<String,Object>  validateTaskTabs(Map<String, Object> param) throws BusinessException;
	/**
	 * 读取列表头上的任务数量
	 * listType,orderWeightStr
	 */
	@AjaxAccess
	public Map<String,Integer> getTaskInfoStatusStatisticByListype(Map<String, Object> param) throws BusinessException;
	/**
	 * 获取指定状态的任务
	 */
	@AjaxAccess
	public  List<TaskInfoVO> findTaskInfoStatusListByListype(Map<String, Object> param) throws BusinessException;
	
	/**
	 * 统计项目内子任务总数和完成情况
	 */
	@AjaxAccess
	public Map<String, Object> getTaskMemberStatisticInProject(Map<String, Object> param) throws BusinessException;
	
	/**
	 * 获取项目内的问题反馈、新增任务、新增流程等信息
	 */
	@AjaxAccess
	public List<TaskInfoVO> findTaskByMemberInProject(Map<String, Object> param) throws BusinessException;

	/**
	 * 只有立项经理才能修改项目内如何组件的置顶功能
	 */
	@AjaxAccess
	public boolean saveProjectMemberTop(Map<String, Object> param) throws BusinessException;
	
	/**
	 * 新增问题反馈
	 */
	@AjaxAccess
	public Map<String, Object> addTaskFeedBack(Map<String, Object> param) throws BusinessException;
	
    /**
     * <pre>判断是否重名</pre>
     * @param param
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    public Map<String, Object> validateTaskInfo(Map<String, Object> param) throws BusinessException;

    /**
     * 获取当前用户自定义设置的排序
     * @return
     * @throws BusinessException
     */
    @AjaxAccess
    public String getTaskListOrderConf() throws BusinessException;
    /**
     * 保存排序的配置
     */
    @AjaxAccess
    public void saveTaskListOrderConf(String order) throws BusinessException;
    /**
     * 保存暂存的视图类型
     */
    @AjaxAccess
    public void saveCustomViewType(String viewType);
    
    /**
     * Read half of the audit setting pair with saveAuditSetting below; neither of the two declares
     * BusinessException.
     */
    @AjaxAccess
	public Map<String, Object> findAuditSetting();
    /**
     * Takes the setting as a map and reports the result as a boolean, unlike most of the save
     * methods here, which return maps.
     */
    @AjaxAccess
	public boolean saveAuditSetting(Map<String, Object> param);
    
    /**
     * Audit list query in FlipInfo form; doAudit below takes its input as a parameter map.
     */
    @AjaxAccess
    public FlipInfo findTasks4AuditList(FlipInfo flipInfo, Map<String,Object> param) throws BusinessException;
	
    @AjaxAccess
    public Map<String, Object> doAudit(Map<String, Object> param) throws BusinessException;
	
    /**
     * Import is driven entirely by the parameter map and answers with a result map.
     */
    @AjaxAccess
    public Map<String, Object> doImport(Map<String, Object> param) throws BusinessException;
    
    @AjaxAccess
    public Map<String, Object> getTaskDetail(Map<String, Object> params) throws BusinessException;

    /**
     * Pairs with findComment below: this one stores from a map, and the other reads by a String
     * task id.
     */
    @AjaxAccess
    public Map<String, Object> saveComment(Map<String, Object> param) throws BusinessException;
    @AjaxAccess
    public Map<String, Object> findComment(String taskId) throws BusinessException;
    
    /**
     * Reads feedback by String task id; saveFeedback and getLastFeedbackInfo below take parameter
     * maps instead.
     */
    @AjaxAccess
	public Map<String, Object> getFeedback(String taskId) throws BusinessException;
    
    @AjaxAccess
	public Map<String, Object> findTaskLog(String id) throws BusinessException;
    
    @AjaxAccess
	public Map<String, Object> saveFeedback(Map<String, Object> params) throws BusinessException;
    
    @AjaxAccess
	public Map<String,Object> getLastFeedbackInfo(Map<String,Object> params)throws BusinessException;

    /**
     * Accepts several task type ids at once as a List of Strings and returns its results in a map.
     */
    @AjaxAccess
    //删除任务类型
    public Map<String, Object> deleteTaskTypeById(List<String> taskType) throws BusinessException;



	public String getChildTaskLevel(String taskId) throws BusinessException;


	public boolean deleteTaskFeedback(String indexs) throws BusinessException;


	public String selectChildTaskInfoes(String taskId) throws BusinessException;



	/**
	 * Takes both the task id and the member id to check, each as a String.
	 */
	public boolean checkDecomposePurview(String taskId,String currentMemberId) throws BusinessException;



	/**
	 * Takes the member ids as one String and returns the names as one String.
	 */
	public String findMemberNames(String memberIds) throws BusinessException;



	public boolean checkTaskIsFinished(String taskId) throws BusinessException;



	public String receiveWeekOrMonth(String dataKey) throws BusinessException;


	
	/**
	 * Takes a raw, untyped Map, as isTaskStatisticsExist does further down.
	 */
	public String searchStatistics(Map searchParam) throws BusinessException;



	public boolean deleteTaskStatistics(String dataKey) throws BusinessException;



	public boolean validateTask(String dataKey) throws BusinessException;



	public boolean validateTaskView(String dataKey) throws BusinessException;



	public boolean validateTreeTaskDetails(String taskId) throws BusinessException;



	public boolean isTaskStatisticsExist(Map dataMap) throws BusinessException;



	/**
	 * Like findMemberNames, but also takes a Long company id alongside the member ids.
	 */
	public String selectPesonInfo(String memberIds,Long realCompany) throws BusinessException;



	public boolean saveTaskStatisticsView(Map<String, Object> furtherDataMap) throws BusinessException;



	/**
	 * Takes a task id and a parent id as Strings and answers with a boolean.
	 */
	public boolean isContainCurrentTask(String taskId,String parentId) throws BusinessException;



	public boolean isTaskFeedbackExist(String taskId)throws BusinessException;



	/**
	 * Returns the count as a primitive int computed from a parameter map.
	 */
	public int findTaskCount(Map<String, Object> map)throws BusinessException;



	public String findTaskDetail(String dataKey)throws BusinessException;



	public String getProjectPhase(String dataKey)throws BusinessException;



    /**
     * The only method here that takes the task id as a Long and returns TaskInfoBO objects; it has
     * no public modifier, which in an interface still makes it public.
     */
    List<TaskInfoBO> findChildTaskInfoBOList(Long taskId)throws BusinessException;

}
