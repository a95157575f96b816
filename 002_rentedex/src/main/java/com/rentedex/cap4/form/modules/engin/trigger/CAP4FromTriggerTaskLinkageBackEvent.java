/*
 * Event that carries a task record and one of its feedback records, with its source fixed at
 * construction. Both payload fields start null and are filled through the setters.
 */
package com.rentedex.cap4.form.modules.engin.trigger;

import com.rentedex.apps.taskmanage.po.TaskFeedback;
import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.event.Event;

public class CAP4FromTriggerTaskLinkageBackEvent extends Event{

	private static final long serialVersionUID = 6428087024069745910L;
	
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

	public CAP4FromTriggerTaskLinkageBackEvent(Object source) {
		super(source);
	}

}
