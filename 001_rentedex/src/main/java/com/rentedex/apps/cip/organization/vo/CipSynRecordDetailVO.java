/*
 * Mutable holder for one detail row of a sync record: an id plus free-form data, action and memo
 * strings, each read and written through a plain getter and setter with no checks.
 */
package com.rentedex.apps.cip.organization.vo;

public class CipSynRecordDetailVO {
    /**
     * The id is a boxed Long, so it stays null until setId is called.
     */
    private Long id;
    private String data;
    private String action;
    private String memo;

    public CipSynRecordDetailVO() {
    }

    public Long getId() {
        return this.id;
    }

    public String getData() {
        return this.data;
    }

    public String getAction() {
        return this.action;
    }

    public String getMemo() {
        return this.memo;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }
}
