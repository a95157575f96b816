/*
 * Carries one complete attendance setup as a serializable bundle: a team, its authorised entities,
 * one arrangement, its classes, fixed time windows and per-weekday rows. A builder's construct
 * fills it in one go through the six-argument constructor, while the no-argument constructor and
 * the setters allow filling it field by field. Getters hand back the stored objects and lists
 * themselves, so changes made through a returned list show in this object.
 */
package com.rentedex.apps.attendance.bo;

import com.rentedex.apps.attendance.po.AttendanceArrange;
import com.rentedex.apps.attendance.po.AttendanceAuthEntity;
import com.rentedex.apps.attendance.po.AttendanceClass;
import com.rentedex.apps.attendance.po.AttendanceDay;
import com.rentedex.apps.attendance.po.AttendanceFixTime;
import com.rentedex.apps.attendance.po.AttendanceTeam;

import java.io.Serializable;
import java.util.List;

public class AttendanceSettingInfo implements Serializable {

    private AttendanceTeam attendanceTeam;
    /**
     * Holds the entities allowed in the team, in the order they appear in the request's
     * punchEntitys string when the fixed builder creates them.
     */
    private List<AttendanceAuthEntity> attendanceAuthEntity;
    private AttendanceArrange attendanceArrange;
    private List<AttendanceClass> attendanceClass;
    /**
     * Holds the class's time windows: one, two or three entries from the fixed builder depending
     * on class type, and none when the type matches no branch.
     */
    private List<AttendanceFixTime> attendanceFixTime;
    /**
     * Holds one row per workDays entry, with the entry's position used as the weekday.
     */
    private List<AttendanceDay> attendanceDay;

    public AttendanceSettingInfo () {
    }

    /**
     * Stores each argument as given, with no copying and no null checks. From the fixed builder,
     * every object in these lists carries the id of attendanceTeam.
     */
    public AttendanceSettingInfo (
            AttendanceTeam attendanceTeam,
            List<AttendanceAuthEntity> attendanceAuthEntity,
            AttendanceArrange attendanceArrange,
            List<AttendanceClass> attendanceClass,
            List<AttendanceFixTime> attendanceFixTime,
            List<AttendanceDay> attendanceDay) {
        this.attendanceTeam = attendanceTeam;
        this.attendanceAuthEntity = attendanceAuthEntity;
        this.attendanceArrange = attendanceArrange;
        this.attendanceClass = attendanceClass;
        this.attendanceFixTime = attendanceFixTime;
        this.attendanceDay = attendanceDay;
    }

    public AttendanceTeam getAttendanceTeam () {
        return attendanceTeam;
    }

    public void setAttendanceTeam (
            AttendanceTeam attendanceTeam) {
        this.attendanceTeam = attendanceTeam;
    }

    public List<AttendanceAuthEntity> getAttendanceAuthEntity () {
        return attendanceAuthEntity;
    }

    public void setAttendanceAuthEntity (
            List<AttendanceAuthEntity> attendanceAuthEntity) {
        this.attendanceAuthEntity = attendanceAuthEntity;
    }

    public AttendanceArrange getAttendanceArrange () {
        return attendanceArrange;
    }

    public void setAttendanceArrange (
            AttendanceArrange attendanceArrange) {
        this.attendanceArrange = attendanceArrange;
    }

    public List<AttendanceClass> getAttendanceClass () {
        return attendanceClass;
    }

    public void setAttendanceClass (
            List<AttendanceClass> attendanceClass) {
        this.attendanceClass = attendanceClass;
    }

    public List<AttendanceFixTime> getAttendanceFixTime () {
        return attendanceFixTime;
    }

    public void setAttendanceFixTime (
            List<AttendanceFixTime> attendanceFixTime) {
        this.attendanceFixTime = attendanceFixTime;
    }

    public List<AttendanceDay> getAttendanceDay () {
        return attendanceDay;
    }

    public void setAttendanceDay (
            List<AttendanceDay> attendanceDay) {
        this.attendanceDay = attendanceDay;
    }
}
