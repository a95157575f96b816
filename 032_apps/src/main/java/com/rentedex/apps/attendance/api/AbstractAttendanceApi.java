package com.rentedex.apps.attendance.api;

/**
 * 考勤api接口抽象实现类
 */
public abstract class AbstractAttendanceApi implements AttendanceApi {

}
