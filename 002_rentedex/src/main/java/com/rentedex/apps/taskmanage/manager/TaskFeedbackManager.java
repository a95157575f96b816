package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.bo.FeedbackBO;
import com.rentedex.apps.taskmanage.bo.TaskFeedbackBO;
import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * Progress feedback for tasks. Feedback is saved either from a raw map (savaTaskFeedback) or from
 * a TaskFeedback object (saveFeedback); getSubmitTaskFeedback returns one from a map and a user.
 */
public interface TaskFeedbackManager {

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
	* 从新设置
	*<pre>更新时  需要 从新设置</pre>
	* @param taskId
	* @return
	* @throws BusinessException
	 */
	public boolean updateTaskInfoByTaskFeedback(Long taskId)throws BusinessException;
	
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
	 * 获取任务反馈的源路径
	 * @param taskFeed
	 * @return
	 * @throws BusinessException
	 */
	public String getTaskLevelPath(TaskFeedbackBO taskFeed)throws BusinessException;
	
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
	 * 当用修改数据时，准备修改进度（大小写都需要修改进度），备注，预计完成时间,优先级
	 * 
	 * @param task
	 *            :页面回显的Task
	 * @return
	 */
	public boolean hasTaskInfoDeleteChange(TaskInfo task);
	
	/**
	 * <pre>获取任务反馈信息列表</pre>
	 * @param flipInfo
	 * @param param
	 * @return
	 * @throws BusinessException
	 */
	public List<TaskFeedback> findTaskFeedbacks(FlipInfo flipInfo,Map<String,Object> param)throws BusinessException;
}
