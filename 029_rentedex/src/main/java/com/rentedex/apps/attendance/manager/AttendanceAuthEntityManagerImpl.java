/*
 * Passes team lookups to the injected DAO, which must be set before the first call.
 */
package com.rentedex.apps.attendance.manager;

import com.rentedex.apps.attendance.dao.AttendanceAuthEntityDao;
import com.rentedex.apps.attendance.po.AttendanceAuthEntity;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public class AttendanceAuthEntityManagerImpl implements AttendanceAuthEntityManager {
    
    private AttendanceAuthEntityDao attendanceAuthEntityDao;

    @Override
    public List<AttendanceAuthEntity> getAuthEntitiesByTeamId(Long teamId) throws BusinessException {
        // A null team id returns null, not an empty list, without touching the DAO, so callers
        // must check before iterating; any other id returns whatever the DAO yields.
        if(teamId != null){
          return  attendanceAuthEntityDao.getAuthEntityByTeamId(teamId);
        }
        return null;
    }

    public AttendanceAuthEntityDao getAttendanceAuthEntityDao() {
        return attendanceAuthEntityDao;
    }

    public void setAttendanceAuthEntityDao(AttendanceAuthEntityDao attendanceAuthEntityDao) {
        this.attendanceAuthEntityDao = attendanceAuthEntityDao;
    }

}
