package com.rentedex.apps.ai.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * The reminders made on one affair (remindAffairId) and their click count; AIRemindCount rows hang off it.
 */
public class AIRemindRecord extends BasePO {
    private static final long serialVersionUID = 2287412150379402416L;

    private Long remindAffairId;
    private Integer count;

    public Long getRemindAffairId() {
        return remindAffairId;
    }

    public void setRemindAffairId(Long remindAffairId) {
        this.remindAffairId = remindAffairId;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }
}
