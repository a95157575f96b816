/*
 * Startup hook that fills two attendance caches, the settings cache and the no-remind member
 * cache, by fetching their beans from AppContext and calling initCache on each.
 */
package com.rentedex.apps.attendance.manager;

import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class AttendanceInitializerManager extends AbstractSystemInitializer {

    private static Log logger = LogFactory.getLog(AttendanceInitializerManager.class);

    public AttendanceInitializerManager() {

    }

    public void initialize() {
        try {
            AttendanceSettingManagerImpl oSettingMng = ((AttendanceSettingManagerImpl)AppContext.getBean("attendanceSettingManager"));
            oSettingMng.initCache();

            AttendanceNoRemindMemberManagerImpl attendanceNoRemindMemberManager = ((AttendanceNoRemindMemberManagerImpl)AppContext.getBean("attendanceNoRemindMemberManager"));
            attendanceNoRemindMemberManager.initCache();
        }
        catch (BusinessException e) {
            logger.error("AttendanceInitializerManager Error", e);
        }
    }
}
