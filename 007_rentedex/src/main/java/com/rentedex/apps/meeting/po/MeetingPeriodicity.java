package com.rentedex.apps.meeting.po;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/** How a periodic meeting repeats: by day, week or month (scope: the days), from when to when, at which hours, and the hours of its room bookings. */
public class MeetingPeriodicity extends BasePO {

    private static final long serialVersionUID = 1L;

    private Integer periodicityType;
    private String scope;
    private Date startDate;
    private Date endDate;
    private String startHHmmss;
    private String endHHmmss;
    private String roomAppStartHHmmss;
    private String roomAppEndHHmmss;
    private Integer state;

    public Integer getPeriodicityType() { return periodicityType; }
    public void setPeriodicityType(Integer periodicityType) { this.periodicityType = periodicityType; }
    public String getScope() { return scope; }
    public void setScope(String scope) { this.scope = scope; }
    public Date getStartDate() { return startDate; }
    public void setStartDate(Date startDate) { this.startDate = startDate; }
    public Date getEndDate() { return endDate; }
    public void setEndDate(Date endDate) { this.endDate = endDate; }
    public String getStartHHmmss() { return startHHmmss; }
    public void setStartHHmmss(String startHHmmss) { this.startHHmmss = startHHmmss; }
    public String getEndHHmmss() { return endHHmmss; }
    public void setEndHHmmss(String endHHmmss) { this.endHHmmss = endHHmmss; }
    public String getRoomAppStartHHmmss() { return roomAppStartHHmmss; }
    public void setRoomAppStartHHmmss(String roomAppStartHHmmss) { this.roomAppStartHHmmss = roomAppStartHHmmss; }
    public String getRoomAppEndHHmmss() { return roomAppEndHHmmss; }
    public void setRoomAppEndHHmmss(String roomAppEndHHmmss) { this.roomAppEndHHmmss = roomAppEndHHmmss; }
    public Integer getState() { return state; }
    public void setState(Integer state) { this.state = state; }

    /** Whether the periodicity is over: no more meetings are made from it. */
    public boolean isFinished() {
        return state != null && state.intValue() == MeetingConstant.PeriodicityStateEnum.finish.key();
    }
}
