/*
 * A check that accepts every submission and throws nothing, even when the map is null, since it
 * never reads it.
 */
package com.rentedex.apps.attendance.validation;

import com.rentedex.apps.attendance.exceptions.ValidateException;

import java.util.Map;

public class DefaultAttendanceSubmitValidation implements AttendanceSubmitValidation {
    @Override
    public boolean validate(Map<String, Object> info) throws ValidateException {
        return true;
    }
}
