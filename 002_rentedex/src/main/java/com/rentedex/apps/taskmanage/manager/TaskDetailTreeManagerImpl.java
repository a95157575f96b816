/*
 * Decides, through the TaskManager given to setTaskManager, whether a task's detail tree can be
 * shown.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.common.exceptions.BusinessException;

public class TaskDetailTreeManagerImpl  implements TaskDetailTreeManager {
 
	private TaskManager taskManager;
	 
	
	public TaskDetailTreeManagerImpl() {
        
    }
	
	public void setTaskManager(TaskManager taskManager) {
		this.taskManager = taskManager;
	}

	@Override
	public boolean checkTaskTree(Long taskId) throws BusinessException {
		boolean isOperate=false;
		TaskInfo t=taskManager.getTaskInfo(taskId);
		if(t==null)return isOperate;
		else{
			// A depth above 1 returns true without a child lookup. A depth of 1 or less shows the
			// tree only if the task has children, and an unknown task gives false.
			if(t.getLogicalDepth()>1)return true;
			else{
				return taskManager.hasChildTaskInfo(t);
			}
		}
	}
	
	
	
	
}
