/*
 * Declares reading and saving of attendance history records; the finder is marked @AjaxAccess and
 * returns the FlipInfo it was handed rather than a list.
 */
package com.rentedex.apps.attendance.dao;

import com.rentedex.apps.attendance.po.AttendanceHistory;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.text.ParseException;
import java.util.Map;

public interface AttendanceHistoryDao {
    @AjaxAccess
    FlipInfo findAttendanceHistory(FlipInfo flipInfo, Map<String, Object> params) throws ParseException;

    void saveAttendanceHistory(AttendanceHistory attendanceHistory);
}
