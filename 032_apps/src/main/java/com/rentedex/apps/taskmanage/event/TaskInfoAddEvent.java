/*
 * Event handed to listeners when a task is added; the source goes to Event, and the task is set
 * afterwards through setters, as a business object, a persisted record or both, so either may be
 * null.
 */
package com.rentedex.apps.taskmanage.event;

import com.rentedex.apps.taskmanage.bo.TaskInfoBO;
import com.rentedex.ctp.event.Event;
import com.rentedex.apps.taskmanage.po.TaskInfo;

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



    /**
     * Kept apart from taskInfoBO and set on its own; the constructor fills neither.
     */
    private TaskInfo taskInfo;



    public TaskInfo getTaskInfo() {
        return taskInfo;
    }



    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }

}
