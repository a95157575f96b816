package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.bo.FeedbackBO;
import com.rentedex.apps.taskmanage.bo.TaskFeedbackBO;
import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;
import com.rentedex.ctp.common.authenticate.domain.User;

/**
 * Reading, saving and logical deletion of task feedback, and keeping a task's latest feedback in
 * step with it.
 */
public interface TaskFeedbackManager {
	/**
	 * 获取反馈列表，支持分页，模糊查询
	 * @param paramFlipInfo
	 * @param formBean
	 * @return
	 * @throws BusinessException
	 */
	public FlipInfo selectTaskFeedbackPagingList(FlipInfo paramFlipInfo,
			Map formBean) throws BusinessException;

	/**
	 * Unpaged list for the given parameters.
	 */
	public List<TaskFeedbackBO> selectTaskFeedbackList(Map params)
			throws BusinessException;

	public FlipInfo selectNewestTaskFeedbackList(FlipInfo paramFlipInfo,Map formBean)
			throws BusinessException;
	/**
	 * 根据feedbackId 获取任务反馈
	 * @param feedbackId
	 * @return
	 * @throws BusinessException
	 */
	TaskFeedback selectTaskFeedbackById(Long feedbackId)
			throws BusinessException;

	/**
	 * 根据feedbackId 获取组装后的任务反馈信息
	 * @param feedbackId
	 * @return
	 * @throws BusinessException
	 */
	TaskFeedbackBO selectTaskFeedbackBOById(Long feedbackId)
			throws BusinessException;

	/**
	 * 逻辑删除任务反馈
	 * @param taskId
	 * @return
	 * @throws BusinessException
	 */
	boolean deleteTaskFeedbackByTaskId(String taskId) throws BusinessException;

	/**
	 * 新增一条任务反馈
	 * @param taskFeedback
	 * @return
	 * @throws BusinessException
	 */
	boolean insertTaskFeedback(TaskFeedback taskFeedback)
			throws BusinessException;



	/**
	 * 更新一条任务反馈
	 * @param taskFeedback
	 * @return
	 * @throws BusinessException
	 */
	boolean updateTaskFeedback(TaskFeedback taskFeedback)
			throws BusinessException;

	public boolean updateTaskInfoByTaskFeedback(Long taskId)
			throws BusinessException;

	/**
	 * feedbackIds is one string that may hold several ids.
	 */
	public boolean deleteTaskFeedbackListById(String feedbackIds)
			throws BusinessException;


	/**
	 * 设置最新反馈内容，并逻辑赋值
	 * @param taskInfo
	 * @param operaType
	 * @return
	 * @throws BusinessException
	 */

	public boolean insertTaskFeedbackByTaskInfo(TaskInfo taskInfo,
			TaskUtils.OperaType operaType) throws BusinessException;

	/**
	 * Builds the level path of the feedback's task.
	 */
	public String getTaskLevelPath(TaskFeedbackBO feedback)throws BusinessException;

	public boolean AddTaskFeedback(Map formBean) throws BusinessException ;

	/**
	 * Whether userId may give feedback on the task.
	 */
	public boolean getFeedBackAuth(TaskInfo taskInfo,Long userId) throws BusinessException ;

	public List<FeedbackBO> getTaskFeedbackLine(Map param) throws BusinessException ;

	/**
	 * Overloads taking a V3xOrgMember pass the acting member explicitly.
	 */
	public boolean insertTaskFeedbackByTaskInfo(TaskInfo taskInfo,
			TaskUtils.OperaType operaType, V3xOrgMember member) throws BusinessException;
	public boolean AddTaskFeedback(Map formBean, V3xOrgMember member) throws BusinessException ;
	public boolean insertTaskFeedback(TaskFeedback taskFeedback,
			V3xOrgMember member) throws BusinessException;

	public boolean updateTaskFeedback(TaskFeedback taskFeedback,
			V3xOrgMember member) throws BusinessException;

	/**
     * 对比任务修改前后内容，决定是否修改最新反馈信息
     * @param taskInfo
     * @return
     */
	public boolean hasTaskInfoDeleteChange(TaskInfo taskInfo);



	/**
	 * The parameter named task is a task id, not a TaskInfo.
	 */
	TaskInfo getTask4Feedback(Long task) throws BusinessException;


	
	/**
	 * Looks up by parentId; getById finds one feedback by its own id.
	 */
	public  List<TaskFeedbackBO> selectTaskFeedbackList(Long parentId) throws BusinessException;


	
	public TaskFeedback getById(Long id) throws BusinessException;


	
	/**
	 * Ids come as one String, like TaskCommentManager.deleteByTaskIds.
	 */
	public boolean deleteByTaskIds(String ids) throws BusinessException;


	
	/**
	 * 汇报变化插入
	 * @param task
	 * @param type
	 * @param user
	 * @return
	 * @throws BusinessException
	 */
	public boolean insertTaskFeedbackByTaskInfo(TaskInfo task,TaskUtils.OperaType type,User user)throws BusinessException;


	
	/**
	 * 保存反馈信息
	 * @param map
	 * @param user
	 * @return
	 * @throws BusinessException
	 */
	public boolean savaTaskFeedback(Map map,User user)throws BusinessException;


	
	/**
	 * 二次提交的修改
	 * @param map
	 * @return
	 * @throws BusinessException
	 */
	public TaskFeedback getSubmitTaskFeedback(Map<String, Object> map,User user) throws BusinessException;


	
	/**
	 * 保存反馈信息
	 * @param feedback
	 * @param user
	 * @return
	 * @throws BusinessException
	 */
	public boolean saveFeedback(TaskFeedback feedback,User user)throws BusinessException;


	
	
	
	/**
	 * 更新父任务进度反馈相关信息,
	 * @param param
	 * @param user
	 *            :当前登录人
	 * @return
	 * @throws BusinessException
	 */
	public TaskInfo updateFeedback(Map<String, Object> param, User user)throws BusinessException;


	
	/**
	 * 获取反馈信息列表
	 * @param taskId
	 * @return
	 * @throws BusinessException
	 */
	public List<FeedbackBO> getTaskFeedbackLine(Long taskId) throws BusinessException;


	
	/**
	 * <pre>获取任务反馈信息列表</pre>
	 * @param flipInfo
	 * @param param
	 * @return
	 * @throws BusinessException
	 */
	public List<TaskFeedback> findTaskFeedbacks(FlipInfo flipInfo,Map<String,Object> param)throws BusinessException;

}
