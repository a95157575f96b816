/*
 * Pairs a class type code with the list of AttendanceFixTime entries that goes with it; both are
 * set and read directly.
 */
package com.rentedex.apps.attendance.vo;

import com.rentedex.apps.attendance.po.AttendanceFixTime;

import java.util.List;

public class PunchMemberSetting {
    /**
     * classType is a primitive int and reads 0 until set, while fixTimes stays null until set.
     */
    private int classType;
    private List<AttendanceFixTime> fixTimes;


    public int getClassType() {
        return classType;
    }

    public void setClassType(int classType) {
        this.classType = classType;
    }

    public List<AttendanceFixTime> getFixTimes() {
        return fixTimes;
    }

    public void setFixTimes(List<AttendanceFixTime> fixTimes) {
        this.fixTimes = fixTimes;
    }
}
