/*
 * Holds six untyped values (subject, summary id, starter name, creation and update dates, and
 * voucher id). Each value is read and written only through its own getter and setter, with no
 * checks or conversion.
 */
package com.rentedex.apps.voucher.vo;

public class CollVO {
    /**
     * Every field is declared as Object, so callers must cast what they read back; any type,
     * including null, is accepted without validation.
     */
    private Object subject;
    private Object summaryId;
    private Object startMemberName;
    private Object createDate;
    private Object updateDate;
    private Object voucherId;

    public Object getSubject() {
        return subject;
    }

    public void setSubject(Object subject) {
        this.subject = subject;
    }

    public Object getSummaryId() {
        return summaryId;
    }

    public void setSummaryId(Object summaryId) {
        this.summaryId = summaryId;
    }

    public Object getStartMemberName() {
        return startMemberName;
    }

    public void setStartMemberName(Object startMemberName) {
        this.startMemberName = startMemberName;
    }

    public Object getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Object createDate) {
        this.createDate = createDate;
    }

    public Object getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Object updateDate) {
        this.updateDate = updateDate;
    }

    public void setVoucherId(Object voucherId) {
        this.voucherId = voucherId;
    }

    public Object getVoucherId() {
        return voucherId;
    }
}
