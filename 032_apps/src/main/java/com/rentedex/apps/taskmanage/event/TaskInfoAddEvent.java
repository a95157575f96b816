package com.rentedex.apps.taskmanage.event;

import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.ctp.event.Event;

/**
 * Raised when a task is added. The task is attached through the setter, so it stays null until
 * set.
 */
public class TaskInfoAddEvent extends Event {
    private static final long serialVersionUID = 1L;
    private TaskInfoBO taskInfoBO;

    public TaskInfoAddEvent(Object source) {
        super(source);
    }


    public TaskInfoBO getTaskInfoBO() {
        return taskInfoBO;
    }

    public void setTaskInfoBO(TaskInfoBO taskInfoBO) {
        this.taskInfoBO = taskInfoBO;
    }
}
