/*
 * Event carrying a task and its feedback record; both are plain fields filled through setters
 * after construction, and the constructor only passes the source to Event.
 */
package com.rentedex.ctp.form.modules.trigger.task;

import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.event.Event;

public class FromTrigger4TaskLinkageBackEvent extends Event {
	private static final long serialVersionUID = 1L;
	private TaskInfo taskInfo;
	private TaskFeedback taskFeedback;

	public TaskInfo getTaskInfo() {
		return taskInfo;
	}

	public void setTaskInfo(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}

	public TaskFeedback getTaskFeedback() {
		return taskFeedback;
	}

	public void setTaskFeedback(TaskFeedback taskFeedback) {
		this.taskFeedback = taskFeedback;
	}

	public FromTrigger4TaskLinkageBackEvent(Object source) {
		super(source);
	}
}
