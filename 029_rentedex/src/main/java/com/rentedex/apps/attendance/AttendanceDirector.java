/*
 * Picks an attendance builder class by the arrangement type in the request parameters and has it
 * build the full setting. Each call to construct creates a fresh builder by reflection, then
 * passes the same parameter map to that builder's construct.
 */
package com.rentedex.apps.attendance;

import com.rentedex.apps.attendance.bo.AttendanceSettingInfo;
import com.rentedex.apps.attendance.build.AttendanceBuilder;
import com.rentedex.apps.attendance.enums.AttendanceSettingEnums;
import com.rentedex.ctp.util.ParamUtil;

import java.util.Map;

public class AttendanceDirector {

    public static AttendanceSettingInfo construct (
            Map<String, Object> params)
                throws InstantiationException, IllegalAccessException,
                ClassNotFoundException {
        return getPunchBuilder(params).construct(params);
    }

    private static AttendanceBuilder getPunchBuilder (Map<String, Object> params)
            throws InstantiationException, IllegalAccessException,
            ClassNotFoundException {
        // When arrangeType is absent, the fixed-attendance key is used, so the enum's manager name
        // for that type is looked up.
        int arrangeType = ParamUtil.getInt(params, "arrangeType",
                AttendanceSettingEnums.AttendanceArrangeType.fixedAttendance.getKey());
        String managerName = AttendanceSettingEnums.AttendanceArrangeType
                .getAttendanceArrangeType(arrangeType).getManagerName();
        // The named class needs a public no-argument constructor and must extend
        // AttendanceBuilder. Otherwise newInstance throws, or the cast fails with a
        // ClassCastException.
        return (AttendanceBuilder) (Class
                .forName(managerName))
                .newInstance();
    }

}
