/*
 * Event carrying a deleted task; WechatTaskListener.deleteTask reads its id without checking for
 * null, so set the task before publishing.
 */
package com.rentedex.apps.taskmanage.event;

import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.event.Event;

public class TaskInfoDeleteEvent extends Event  {

	private static final long serialVersionUID = 1L;

	private TaskInfo taskInfo;
	

	public TaskInfoDeleteEvent(Object source) {
		super(source);
	}

	public TaskInfo getTaskInfo() {
		return taskInfo;
	}

	public void setTaskInfo(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}


}
