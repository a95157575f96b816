/*
 * Runs every registered punch-in check on one submission. The checks are looked up once from
 * AppContext as beans of AttendanceSubmitValidation and cached in a static field for all later
 * calls.
 */
package com.rentedex.apps.attendance.validation;

import com.rentedex.apps.attendance.exceptions.ValidateException;
import com.rentedex.ctp.common.AppContext;

import java.util.Map;

public class AttendanceSubmitValidator {
    private static Map<String,AttendanceSubmitValidation> validations = null;
    private static Map<String, AttendanceSubmitValidation> getValidations() {
        // After the first lookup the cached map is returned as is, so beans that appear later are
        // not picked up.
        if (validations != null){
            return validations;
        }
        validations = AppContext.getBeansOfType(AttendanceSubmitValidation.class);
        return validations;
    }

    public static boolean invoke(Map<String, Object> info) throws ValidateException {
        Map<String,AttendanceSubmitValidation> validationMap = getValidations();
        for (Map.Entry<String, AttendanceSubmitValidation> entry : validationMap.entrySet()) {
            // Stops at the first false, so the remaining checks do not run; a ValidateException
            // from any check propagates out of invoke.
            if (!entry.getValue().validate(info)){
                return false;
            }
        }
        // Also reached when no checks are registered, so an empty map accepts the submission.
        return true;
    }
}
