/*
 * Plain persistent record linking a remind id to an affair, with that affair's receive time, a
 * count and a creation time. It has only getters and setters, so any rule about these values is
 * kept by the code that fills and saves it.
 */
package com.rentedex.apps.ai.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * Description: 催办统计
 */
public class AIRemindCount extends BasePO {
    /**
     * Fixed so serialized instances stay readable while the field set is unchanged.
     */
    private static final long serialVersionUID = 1208877040610634323L;

    private Long aiRemindId;

    private Long affairId;

    private Date affairReceiveTime;

    /**
     * Boxed Integer, so it is null until set rather than zero; callers that add to it must set it
     * first.
     */
    private Integer count;

    private Date createTime;

    public Long getAiRemindId() {
        return aiRemindId;
    }

    public void setAiRemindId(Long aiRemindId) {
        this.aiRemindId = aiRemindId;
    }

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }

    public Date getAffairReceiveTime() {
        return affairReceiveTime;
    }

    public void setAffairReceiveTime(Date affairReceiveTime) {
        this.affairReceiveTime = affairReceiveTime;
    }

    public Integer getCount() {
        return count;
    }

    public void setCount(Integer count) {
        this.count = count;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
