/*
 * Builds the task detail tree by asking the injected TaskInfoManager for a task tree and turning
 * each TaskInfoBO into a TaskDetailTreeBO node. checkTaskTree reuses that query for one task's
 * logical path. The other two checks load a single task and either test it for null or pass it to
 * the view permission check.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.bo.TaskDetailTreeBO;
import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.enums.TaskPurviewEnums;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.apps.taskmanage.util.TaskConstants;
import com.rentedex.apps.taskmanage.util.TaskUtils;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringEscapeUtils;

/**
 *
 * 获取事件明细树
 *
 */
public class TaskDetailTreeManagerImpl implements TaskDetailTreeManager {

	private TaskInfoManager taskInfoManager;

	public List<TaskDetailTreeBO> getTaskDetailTree(Map params) throws BusinessException {

		FlipInfo fi = new FlipInfo();

		// A fresh FlipInfo is passed in, and its data is then cast to TaskInfoBO items, so
		// selectTaskTree must supply that type.
		fi = taskInfoManager.selectTaskTree(fi, params);

		List<TaskInfoBO> taskInfoList = (List<TaskInfoBO>) fi.getData();

		List<TaskDetailTreeBO> taskTreeList = new ArrayList<TaskDetailTreeBO>();

		// A null or empty result gives an empty list, never null.
		if (CollectionUtils.isNotEmpty(taskInfoList)) {

			for (int i = 0; i < taskInfoList.size(); i++) {

				TaskInfoBO taskInfo = taskInfoList.get(i);

				TaskDetailTreeBO bo = new TaskDetailTreeBO();

				bo.setId(taskInfo.getId());
				// Levels start at zero: logical depth 1 becomes "0" and depth 3 becomes "2".
				bo.setLevel(String.valueOf(taskInfo.getLogicalDepth() - 1));
				bo.setpId(taskInfo.getParentId());
				List<Integer> auth = taskInfo.getPurviewList();
				// Each task must carry a purview list. The node name holds a hidden flag for view
				// permission followed by the HTML-escaped subject, so a viewable subject "A & B"
				// gives value=true and then "A &amp; B". The title keeps the raw subject.
				bo.setName("<input type='hidden' name='viewAuth' value="
						+ auth.contains(TaskPurviewEnums.View.key())
						+ "></input>"
						+StringEscapeUtils.escapeHtml(taskInfo.getSubject()));
				bo.setTitle(taskInfo.getSubject());
				taskTreeList.add(bo);
			}
			return taskTreeList;
		} else {
			return taskTreeList;
		}
	}

	public boolean checkTaskTree(Long taskId) throws BusinessException {

		// The id must name an existing task, because its logical path is read with no null check.
		TaskInfoBO taskInfo = taskInfoManager.selectTaskInfoById(taskId);

		Map params = new HashMap();
		params.put("logicalPath", taskInfo.getLogicalPath());

		List<TaskDetailTreeBO> taskTreeList = this.getTaskDetailTree(params);

		// True only when the tree for that path holds at least two nodes.
		if (taskTreeList.size() > 1) {
			return true;
		} else {
			return false;
		}
	}

	public boolean checkTaskAuth(Long taskId,Long currentUserId) throws BusinessException {
		// Uses the TaskInfo entity lookup, not the TaskInfoBO one, because TaskUtils.authCheck
		// takes the entity.
		TaskInfo taskInfo = taskInfoManager.selectTaskInfoByTaskId(taskId);
		return TaskUtils.authCheck(taskInfo,currentUserId, TaskConstants.TaskAclEnum.View);
	}

	public void setTaskInfoManager(TaskInfoManager taskInfoManager) {
		this.taskInfoManager = taskInfoManager;
	}

	@Override
	public boolean checkTaskExist(Long taskId) throws BusinessException {
		TaskInfoBO taskInfo = taskInfoManager.selectTaskInfoById(taskId);
		// A null lookup result is the only sign of a missing task.
		return taskInfo != null;
	}


 
	private TaskManager taskManager;


	 
	
	public TaskDetailTreeManagerImpl() {
        
    }


	
	public void setTaskManager(TaskManager taskManager) {
		this.taskManager = taskManager;
	}

}
