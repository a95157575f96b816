package com.rentedex.apps.taskmanage.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * A statistics scheme that a member shows in his view.
 */
public class TaskStatisticsView extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private Long statisticsId;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Long getStatisticsId() {
        return statisticsId;
    }

    public void setStatisticsId(Long statisticsId) {
        this.statisticsId = statisticsId;
    }

}
