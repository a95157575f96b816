/*
 * Event carrying a newly added TaskInfo, set after construction; WechatTaskListener.addTask does
 * nothing when no task was set.
 */
package com.rentedex.apps.taskmanage.event;

import com.rentedex.apps.taskmanage.po.TaskInfo;
import com.rentedex.ctp.event.Event;

public class TaskInfoAddEvent extends Event{
    private static final long serialVersionUID = 1L;

    private TaskInfo taskInfo;
    
    
    public TaskInfoAddEvent(Object source) {
        super(source);
    }

    public TaskInfo getTaskInfo() {
        return taskInfo;
    }

    public void setTaskInfo(TaskInfo taskInfo) {
        this.taskInfo = taskInfo;
    }
    
}
