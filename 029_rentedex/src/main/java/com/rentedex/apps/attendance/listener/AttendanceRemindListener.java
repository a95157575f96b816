/*
 * Refreshes attendance reminders after work-time settings change. The event framework calls
 * updateAttendanceRemindJob asynchronously for each WorkTimeSetEvent, and the method hands the
 * event and the three injected collaborators to AttendanceRemindUtil, which does all the work. All
 * three setters must run before any event arrives, since the fields start null and are passed on
 * unchecked.
 */
package com.rentedex.apps.attendance.listener;

import com.rentedex.apps.attendance.dao.AttendanceDao;
import com.rentedex.apps.attendance.manager.AttendanceSettingManager;
import com.rentedex.apps.attendance.utils.AttendanceRemindUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.annotation.ListenEvent;
import com.rentedex.v3x.worktimeset.event.WorkTimeSetEvent;

public class AttendanceRemindListener {

    private AttendanceDao attendanceDao;

    private OrgManager orgManager;

    private AttendanceSettingManager attendanceSettingManager;

    /**
     * 工作时间设置变更后更新考勤提醒
     */
    @ListenEvent(event = WorkTimeSetEvent.class, async = true)
    public void updateAttendanceRemindJob(WorkTimeSetEvent event) throws BusinessException {
        AttendanceRemindUtil.updateAttendancdRemind(event, attendanceSettingManager, orgManager, attendanceDao);
    }

    public void setAttendanceDao(AttendanceDao attendanceDao) {
        this.attendanceDao = attendanceDao;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setAttendanceSettingManager(AttendanceSettingManager attendanceSettingManager) {
        this.attendanceSettingManager = attendanceSettingManager;
    }

}
