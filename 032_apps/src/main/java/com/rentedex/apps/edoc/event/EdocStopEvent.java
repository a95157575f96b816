/*
 * Event payload recording who stopped the flow (userId), when (finishTime) and the affair
 * concerned. It also keeps its own summary id in place of the inherited one.
 */
package com.rentedex.apps.edoc.event;

import com.rentedex.ctp.common.po.affair.CtpAffair;

import java.util.Date;

public class EdocStopEvent extends AbstractEdocEvent {
    private static final long serialVersionUID = 345653595293153319L;

    public EdocStopEvent(Object source) {
        super(source);
    }

    /**
     * Fills user, time and affair in one step. The summary id still needs setSummaryId.
     */
    public EdocStopEvent(Object source, Long userId, Date finishTime, CtpAffair affair) {
        super(source);
        this.userId = userId;
        this.finishTime = finishTime;
        this.affair = affair;
    }

    private CtpAffair affair;

    public CtpAffair getAffair() {
        return affair;
    }

    public void setAffair(CtpAffair affair) {
        this.affair = affair;
    }

    private Long userId;

    /**
     * 终止人ID
     */
    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    private Date finishTime;

    /**
     * 终止时间
     */
    public Date getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(Date finishTime) {
        this.finishTime = finishTime;
    }

    /**
     * Hides the base summaryId. The overriding accessors use only this field, and the inherited
     * summary lookup reaches it through getSummaryId(), so the base field is left null.
     */
    private Long summaryId;

    @Override
    public Long getSummaryId() {
        return summaryId;
    }

    @Override
    public void setSummaryId(Long summaryId) {
        this.summaryId = summaryId;
    }

}
