package com.rentedex.apps.taskmanage.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * Marks that a member has been shown the task statistics prompt.
 */
public class TaskStatisticsPrompt extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private Date createDate;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

}
