/*
 * Contract for one punch-in check: return false to refuse the submitted data map, or throw
 * ValidateException.
 */
package com.rentedex.apps.attendance.validation;

import com.rentedex.apps.attendance.exceptions.ValidateException;

import java.util.Map;

/**
 * 考勤打卡时, 校验是否满足打卡条件
 */
public interface AttendanceSubmitValidation {
    boolean validate(Map<String, Object> info) throws ValidateException;
}
