/*
 * Describes one punch slot shown to the user: its time point, its AttendanceType, whether it is
 * the current slot, a sort value, the button label and the punch record attached to it.
 */
package com.rentedex.apps.attendance.vo;

import com.rentedex.apps.attendance.AttendanceConstants;

public class PunchAreaVO {
    private String fixTime;//打卡时间点例如08:00
    private AttendanceConstants.AttendanceType attendanceType;//打卡时间点类型 上班/下班/加班/外勤
    private boolean curArea;//是否需要展示当前时间区域
    /**
     * A primitive int, so slots that never set it all share the value 0.
     */
    private int sort;

    private String buttonState;//当前展示的按钮名称

    /**
     * Stays null until set, which is the case for a slot with no record attached.
     */
    private AttendanceInfoVO punchHistoryVO;

    public String getFixTime() {
        return fixTime;
    }

    public void setFixTime(String fixTime) {
        this.fixTime = fixTime;
    }

    public AttendanceConstants.AttendanceType getAttendanceType() {
        return attendanceType;
    }

    public void setAttendanceType(AttendanceConstants.AttendanceType attendanceType) {
        this.attendanceType = attendanceType;
    }

    public boolean isCurArea() {
        return curArea;
    }

    public void setCurArea(boolean curArea) {
        this.curArea = curArea;
    }

    public AttendanceInfoVO getPunchHistoryVO() {
        return punchHistoryVO;
    }

    public void setPunchHistoryVO(AttendanceInfoVO punchHistoryVO) {
        this.punchHistoryVO = punchHistoryVO;
    }

    public String getButtonState() {
        return buttonState;
    }

    public void setButtonState(String buttonState) {
        this.buttonState = buttonState;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }
}
