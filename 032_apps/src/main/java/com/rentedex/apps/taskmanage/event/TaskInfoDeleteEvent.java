/*
 * Event handed to listeners when a task is deleted; it carries the source plus a task business
 * object and a task record, each null until its setter is called.
 */
package com.rentedex.apps.taskmanage.event;

import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.ctp.event.Event;
import com.rentedex.apps.taskmanage.po.TaskInfo;

public class TaskInfoDeleteEvent extends Event {
    private static final long serialVersionUID = 1L;

    private TaskInfoBO taskInfoBO;

    public TaskInfoDeleteEvent(Object source) {
        super(source);
    }

    public TaskInfoBO getTaskInfoBO() {
        return taskInfoBO;
    }

    public void setTaskInfoBO(TaskInfoBO taskInfoBO) {
        this.taskInfoBO = taskInfoBO;
    }



	/**
	 * Separate from taskInfoBO; setting one never fills the other.
	 */
	private TaskInfo taskInfo;



	public TaskInfo getTaskInfo() {
		return taskInfo;
	}



	public void setTaskInfo(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}

}
