/*
 * Event for a finished task, holding only the task as a business object, which stays null until
 * setTaskInfoBO runs.
 */
package com.rentedex.apps.taskmanage.event;

import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.ctp.event.Event;

/**
 * 任务完成事件
 */
public class TaskInfoFinishEvent extends Event {

    /**
     * Fixed serial id, so serialized copies stay readable while fields are unchanged.
     */
    private static final long serialVersionUID = -5443045637667262647L;
    private TaskInfoBO taskInfoBO;

    public TaskInfoFinishEvent(Object source) {
        super(source);
    }

    public TaskInfoBO getTaskInfoBO() {
        return taskInfoBO;
    }

    public void setTaskInfoBO(TaskInfoBO taskInfoBO) {
        this.taskInfoBO = taskInfoBO;
    }
}
