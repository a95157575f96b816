// Stand-in for the host platform's regular work time of an account: the morning's and the afternoon's hours (HH:mm).
package com.rentedex.v3x.worktimeset.domain;

public class WorkTimeCurrency {

    private String amWorkTimeBeginTime;
    private String amWorkTimeEndTime;
    private String pmWorkTimeBeginTime;
    private String pmWorkTimeEndTime;

    public String getAmWorkTimeBeginTime() {
        return amWorkTimeBeginTime;
    }

    public void setAmWorkTimeBeginTime(String amWorkTimeBeginTime) {
        this.amWorkTimeBeginTime = amWorkTimeBeginTime;
    }

    public String getAmWorkTimeEndTime() {
        return amWorkTimeEndTime;
    }

    public void setAmWorkTimeEndTime(String amWorkTimeEndTime) {
        this.amWorkTimeEndTime = amWorkTimeEndTime;
    }

    public String getPmWorkTimeBeginTime() {
        return pmWorkTimeBeginTime;
    }

    public void setPmWorkTimeBeginTime(String pmWorkTimeBeginTime) {
        this.pmWorkTimeBeginTime = pmWorkTimeBeginTime;
    }

    public String getPmWorkTimeEndTime() {
        return pmWorkTimeEndTime;
    }

    public void setPmWorkTimeEndTime(String pmWorkTimeEndTime) {
        this.pmWorkTimeEndTime = pmWorkTimeEndTime;
    }
}
