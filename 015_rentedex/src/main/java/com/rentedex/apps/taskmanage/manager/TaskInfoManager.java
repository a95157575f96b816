/*
 * Declares the main task service: single-task and body lookups, counted, listed and paged queries,
 * creation, update and deletion, import and export, statistics, event triggers, comments, and the
 * building of several Spring MVC pages. Paged queries take a FlipInfo and return one, while most
 * filters arrive as raw Maps. Many operations come in overloads that add a User, a member or an
 * extra flag. The detail tree manager builds its nodes from selectTaskTree and checks tasks
 * through the entity and business-object lookups.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.bo.MemberBO;
import com.rentedex.apps.taskmanage.bo.OtherPeopleTaskBO;
import com.rentedex.apps.taskmanage.bo.ProjectTreeBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.po.TaskInfoBody;
import com.rentedex.apps.taskmanage.util.StatisticCondition;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.util.TaskQueryModel;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;
import com.rentedex.apps.taskmanage.bo.TaskInfo4SourceBO;
import com.rentedex.apps.taskmanage.enums.TaskStatus;
import com.rentedex.apps.taskmanage.po.TaskTypeConfig;
import com.rentedex.ctp.common.authenticate.domain.User;
import java.util.Date;

public interface TaskInfoManager {

    /**
     * Returns its results in a String-keyed map, not a single count.
     */
    Map<String, Object> selectCountTaskInfoByStatus(Map params) throws BusinessException;

    /**
     * 根据id获取任务
     *
     * @param taskId
     * @return TaskInfo
     * @throws BusinessException
     */
    TaskInfo selectTaskInfoByTaskId(Long taskId) throws BusinessException;

    /**
     * Batch form of the entity lookup, taking a list of ids.
     */
    List<TaskInfo> selectTaskInfoByIds(List<Long> taskIds) throws BusinessException;

    /**
     * Returns the TaskInfoBO view, whereas selectTaskInfoByTaskId returns the TaskInfo entity. The
     * detail tree reads the logical path from this one and treats null as a missing task.
     */
    TaskInfoBO selectTaskInfoById(Long taskId) throws BusinessException;

    int selectTaskCount(Map params) throws BusinessException;

    List<TaskInfoBO> findTaskInfo4Section(Map params) throws BusinessException;

    List<TaskInfoBO> findTaskInfo4Rest(Map params) throws BusinessException;

    List<TaskInfoBO> selectTaskInfoList(Map params) throws BusinessException;

    /**
     * Same paging contract as selectTaskList, but with a String-keyed parameter map instead of a
     * raw one.
     */
    FlipInfo selectTaskListAll(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException;

    FlipInfo selectTaskList(FlipInfo flipInfo, Map params) throws BusinessException;

    FlipInfo selectTaskTreeList(FlipInfo flipInfo, Map params) throws BusinessException;

    /**
     * TaskDetailTreeManagerImpl casts the returned data to a List of TaskInfoBO and reads depth,
     * parent id, subject and purview list from each item, so an implementation must supply those.
     */
    FlipInfo selectTaskTree(FlipInfo flipInfo, Map params) throws BusinessException;

    boolean deleteTask(String taskId) throws BusinessException;

    /**
     * Builds a DataRecord, the platform's Excel record type, from a map with Object keys.
     */
    DataRecord getDataRecord(Map<Object, Object> params) throws BusinessException;

    List<TaskInfo> getProjectTasks4Section(Long projectId, Long periodId, Long userId, boolean includeSubPeriod) throws BusinessException;

    /**
     * 保存任务及任务正文
     *
     * @param taskInfo,taskInfoBody
     * @return boolean
     * @throws BusinessException
     */
    boolean saveTaskInfo(TaskInfo taskInfo, TaskInfoBody taskInfoBody) throws BusinessException;

    void updateTaskInfo(TaskInfo taskInfo) throws BusinessException;

    boolean updateTaskInfoById(Map formBean) throws BusinessException;

    /**
     * Adds a second map named Parent beside the form data of the one-map form.
     */
    boolean updateTaskInfoById(Map formBean, Map Parent) throws BusinessException;

    List<ProjectTreeBO> getProjectTree(Map params) throws BusinessException;

    Map<String, String> setNewInfoPage(Map params) throws BusinessException;

    int saveTask(String companyId, Map userReal) throws BusinessException;

    void listTaskController(Map params, TaskConstants.ListType listType) throws BusinessException;

    /**
     * This and the next three page methods return a Spring ModelAndView, which ties the interface
     * to the web layer.
     */
    ModelAndView viewTaskTree(Map params) throws BusinessException;

    ModelAndView listManageTask(Map params) throws BusinessException;

    ModelAndView preNavigation(Map params) throws BusinessException;

    ModelAndView projectTaskListFrame(Map params) throws BusinessException;

    //自动触发事件
    void triggerTaskEvent(TaskInfo taskInfo, String eventType) throws BusinessException;

    /**
     * Takes the same task and event type string as triggerTaskEvent.
     */
    void triggerTaskEvent4Wechat(TaskInfo taskInfo, String eventType) throws BusinessException;

    /**
     * 保存评论
     *
     * @param originComment
     * @return
     * @throws BusinessException
     */
    String saveComment(Comment originComment) throws BusinessException;

    void getComments(Long taskId) throws BusinessException;

    /**
     * Writes the export straight to the servlet response instead of returning data.
     */
    void exportToExcel(Map params, HttpServletResponse response) throws BusinessException;

    List<TaskInfo> getTasks(TaskConstants.ListType listType, Long templateId, TaskQueryModel taskQueryModel) throws BusinessException;

    /**
     * Declares plain Exception, as showProjectStatList does, so callers must handle failures
     * broader than BusinessException.
     */
    public ModelAndView projectTaskListMore(Map params) throws Exception;

    ModelAndView statisticFrame(Map params) throws BusinessException;

    /**
     * 项目事件统计方法
     *
     * @param col
     * @return
     * @throws BusinessException
     */
    Map<Long, Object[]> getProjectStatisticResult(StatisticCondition col) throws BusinessException;

    List<TaskInfo> getProjectStatisticTasks(Map params) throws BusinessException;

    ModelAndView showProjectStatList(Map params) throws Exception;

    /**
     * Paged lookup by a source id given as text; findTaskInfo4SourceBySourceId is the unpaged form
     * that takes a Long.
     */
    FlipInfo selectTaskListBySourceId(FlipInfo flipInfo, String sourceId) throws BusinessException;

    List<TaskInfo> getAlltaskInfoByPlanId(String planId) throws BusinessException;


    /**
     * 获取导入模板
     *
     * @param paramString
     * @return
     * @throws BusinessException
     */
    InputStream getTaskTemplate(String paramString) throws BusinessException;

    /**
     * Takes the logged-in member id apart from the filter map.
     */
    List<MemberBO> findOtherPeopleTask(Long loginMember, Map params)
            throws BusinessException;

    List<OtherPeopleTaskBO> findOtherPeopleTaskBO(Map params)
            throws BusinessException;

    /**
     * 是否有权限查看其他人的任务卡片
     *
     * @param loginMember
     * @return
     * @throws BusinessException
     */
    Boolean checkOtherPeopleTask(Long loginMember) throws BusinessException;

    /**
     * Declares no checked exception, as the member task queries and the task type lookups also do.
     */
    boolean checkTaskHasComment(ModuleType moduleType, Long taskId);

    boolean deleteTask4Rest(String taskId, String username) throws BusinessException;

    boolean updateTask4Rest(Map<String, Object> params) throws BusinessException;

    Map selectTaskCountMap(Map<String, Object> params) throws BusinessException;

    Map getSeachTaskCountMember(Map<String, Object> listTaskParam, Map<String, Object> templateParam) throws BusinessException;


	/**
	 * Short-named entity lookup beside selectTaskInfoByTaskId; getTaskInfoBO below is the
	 * business-object counterpart.
	 */
	public TaskInfo get(Long taskId) throws BusinessException;



	public TaskInfoBO getTaskInfoBO(Long taskId) throws BusinessException;



	/**
	 * Adds the acting user to the one-argument deleteTask; the next overload also adds an
	 * otherModel flag.
	 */
	public boolean deleteTask(String taskId, User user) throws BusinessException;



	public boolean deleteTask(String taskId, User user, boolean otherModel) throws BusinessException;



	public List<TaskInfo4SourceBO> findTaskInfo4SourceBySourceId(Long sourceId) throws BusinessException;



	/**
	 * Counts children across several task ids in one call and returns one int.
	 */
	public int getChildTaskCount(List<Long> tasksIds) throws BusinessException;



	/**
	 * Converts an entity into the TaskInfoBO form that the tree and list queries work with.
	 */
	public TaskInfoBO converTaskInfoPO2BO(TaskInfo task) throws BusinessException;



	/**
	 * Also declares the unchecked NumberFormatException, since the user id, task id and weight
	 * arrive as text.
	 */
	public boolean checkChildTaskWeightSum(String userId, String taskId, String weight)
			throws NumberFormatException, BusinessException;



	public boolean checkProjectRole(Long taskId) throws BusinessException;



	/**
	 * Returns nothing, so it can report a failure only by throwing.
	 */
	public void createTask(TaskInfo task, User client) throws BusinessException;



	/**
	 * The final modifier on an interface parameter does not bind implementations. The user and
	 * isUpdateAttrFlag set this form apart from the one-argument updateTask.
	 */
	public void updateTask(final TaskInfo newTask, User user, boolean isUpdateAttrFlag) throws BusinessException;



	public void updateTask(TaskInfo task) throws BusinessException;



	/**
	 * Same lookup shape as TaskInfoBodyManager.selectTaskInfoBodyByTaskId.
	 */
	public TaskInfoBody getTaskInfoBodyByTaskId(Long taskId) throws BusinessException;



	/**
	 * Each result row is a String-keyed map filtered by the member list, the date range and the
	 * status list; the arrange and other variants share this signature.
	 */
	public List<Map<String, Object>> findTaskByMembers(List<Long> memberId, Date start, Date end,
			List<TaskStatus> statuses);



	/**
	 * 安排给成员的任务
	 * 
	 * @param memberId
	 * @param start
	 * @param end
	 * @param statuses
	 * @return
	 */
	public List<Map<String, Object>> findArrangeTaskByMembers(List<Long> memberId, Date start, Date end,
			List<TaskStatus> statuses);



	public List<Map<String, Object>> findOtherTaskByMembers(List<Long> memberId, Date start, Date end,
			List<TaskStatus> statuses);



	/**
	 * Takes and returns a String-keyed map, so import input and outcome pass through map entries,
	 * not typed fields.
	 */
	public Map<String, Object> doImport(final Map<String, Object> resultMap) throws BusinessException;



	/**
	 * Batch form of the body lookup for a list of task ids.
	 */
	public List<TaskInfoBody> findTaskInfoBodys(List<Long> taskInfoIds) throws BusinessException;



	/**
	 * 查询所有新建、编辑任务的任务类型列表
	 * 
	 * @param accountId
	 * @return
	 */
	public List<TaskTypeConfig> findTaskType(Long accountId);



	/**
	 * Looks up one task type by id within an account and declares no checked exception.
	 */
	public TaskTypeConfig getTaskTypeById(Long accountId, Long typeId);

}
