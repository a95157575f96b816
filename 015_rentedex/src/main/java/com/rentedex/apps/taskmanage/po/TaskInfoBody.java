package com.rentedex.apps.taskmanage.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * The text of a task; its id is the task's id.
 */
public class TaskInfoBody extends BasePO {

    private static final long serialVersionUID = 1L;

    private String content;
    private Date createDate;

    public TaskInfoBody() {
    }

    public TaskInfoBody(Long taskId, String content) {
        this.id = taskId;
        this.content = content;
        this.createDate = new Date();
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

}
