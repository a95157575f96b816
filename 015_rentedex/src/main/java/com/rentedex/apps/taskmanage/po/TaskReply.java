package com.rentedex.apps.taskmanage.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A reply on a task.
 */
public class TaskReply extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long taskId;

    public Long getTaskId() {
        return taskId;
    }

    public void setTaskId(Long taskId) {
        this.taskId = taskId;
    }

}
