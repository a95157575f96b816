/*
 * Event carrying an updated TaskInfo, set after construction; WechatTaskListener.updateTask skips
 * the event when no task was set.
 */
package com.rentedex.apps.taskmanage.event;

import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.event.Event;

public class TaskInfoUpdateEvent extends Event {

	private static final long serialVersionUID = 1L;

	private TaskInfo taskInfo;

	public TaskInfoUpdateEvent(Object source) {
		super(source);
	}

	public TaskInfo getTaskInfo() {
		return taskInfo;
	}

	public void setTaskInfo(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}


}
