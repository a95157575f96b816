/*
 * Mutable holder for one sync record summary: id, type, a third-party org name, two int codes, ok,
 * fail and total counters, an action string and a date. Setters store values as given, so nothing
 * here keeps total equal to oknum plus failnum; callers must fill the counters consistently
 * themselves.
 */
package com.rentedex.apps.cip.organization.vo;

import java.util.Date;

public class CipSynRecordVO {
    private Long id;
    private String type;
    private String thirdorgname;
    /**
     * The int fields are primitives and read as 0 when never set, while id, type, thirdorgname,
     * action and dt read as null.
     */
    private int syntype;
    private int optype;
    private int oknum;
    private int failnum;
    private int total;
    private String action;
    private Date dt;

    public CipSynRecordVO() {
    }

    public Long getId() {
        return this.id;
    }

    public String getType() {
        return this.type;
    }

    public String getThirdorgname() {
        return this.thirdorgname;
    }

    public int getSyntype() {
        return this.syntype;
    }

    public int getOptype() {
        return this.optype;
    }

    public int getOknum() {
        return this.oknum;
    }

    public int getFailnum() {
        return this.failnum;
    }

    public int getTotal() {
        return this.total;
    }

    public String getAction() {
        return this.action;
    }

    public Date getDt() {
        return this.dt;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setThirdorgname(String thirdorgname) {
        this.thirdorgname = thirdorgname;
    }

    public void setSyntype(int syntype) {
        this.syntype = syntype;
    }

    public void setOptype(int optype) {
        this.optype = optype;
    }

    public void setOknum(int oknum) {
        this.oknum = oknum;
    }

    public void setFailnum(int failnum) {
        this.failnum = failnum;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setAction(String action) {
        this.action = action;
    }

    /**
     * The Date is stored and returned by reference, so later changes to that Date object show
     * through this holder.
     */
    public void setDt(Date dt) {
        this.dt = dt;
    }
}
