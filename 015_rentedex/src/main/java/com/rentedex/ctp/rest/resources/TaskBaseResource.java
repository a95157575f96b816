/*
 * Base for the task resources: getTaskInfoManager looks up the taskInfoManager bean once and
 * caches it in the field for every later call.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.apps.taskmanage.manager.TaskInfoManager;
import com.rentedex.ctp.common.AppContext;

public class TaskBaseResource<T extends TaskInfoBO> extends BaseResource {
	
	private TaskInfoManager taskInfoManager;
	
	public TaskInfoManager getTaskInfoManager() {
		if(taskInfoManager == null){
			taskInfoManager= (TaskInfoManager)AppContext.getBean("taskInfoManager");
		}
		return taskInfoManager;
	}

}
