/*
 * Event for an edited task, carrying the source and up to three task objects, each set by its own
 * setter and null until then.
 */
package com.rentedex.apps.taskmanage.event;

import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.ctp.event.Event;
import com.rentedex.apps.taskmanage.po.TaskInfo;

/**
 * 编辑任务
 */
public class TaskInfoUpdateEvent extends Event {

    private static final long serialVersionUID = 1L;
    private TaskInfoBO taskInfoBO;
    /**
     * Holds a second task business object next to taskInfoBO; nothing in this class compares or
     * links the two.
     */
    private TaskInfoBO oldTask;

    public TaskInfoUpdateEvent(Object source) {
        super(source);
    }

    public TaskInfoBO getTaskInfoBO() {
        return taskInfoBO;
    }

    public void setTaskInfoBO(TaskInfoBO taskInfoBO) {
        this.taskInfoBO = taskInfoBO;
    }

    public TaskInfoBO getOldTask() {
        return oldTask;
    }

    public void setOldTask(TaskInfoBO oldTask) {
        this.oldTask = oldTask;
    }



	/**
	 * A third, persisted form of the task, independent of both business objects.
	 */
	private TaskInfo taskInfo;



	public TaskInfo getTaskInfo() {
		return taskInfo;
	}



	public void setTaskInfo(TaskInfo taskInfo) {
		this.taskInfo = taskInfo;
	}

}
