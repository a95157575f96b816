/*
 * Holds a workflow's subject, who started it and when, and who is handling it now and since when,
 * as a mutable bean with one getter and setter per field and no logic or checks.
 */
package com.rentedex.apps.collaboration.trace.vo;

import java.util.Date;

public class WorkflowTraceVO {

    /** 标题 **/
    private String subject;

    // 发起人
    private Long startMemeberId;

    // 发起日期
    private Date startDate;

    // 当前处理人
    private Long operationUserId;

    // 当前处理日期
    private Date operationDate;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public Long getStartMemeberId() {
        return startMemeberId;
    }

    public void setStartMemeberId(Long startMemeberId) {
        this.startMemeberId = startMemeberId;
    }

    /**
     * Returns the stored Date object itself, so a caller that changes it also changes this bean's
     * start date.
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * Keeps the caller's Date reference as given; later changes to that Date show through
     * getStartDate.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public Long getOperationUserId() {
        return operationUserId;
    }

    public void setOperationUserId(Long operationUserId) {
        this.operationUserId = operationUserId;
    }

    public Date getOperationDate() {
        return operationDate;
    }

    public void setOperationDate(Date operationDate) {
        this.operationDate = operationDate;
    }
}
