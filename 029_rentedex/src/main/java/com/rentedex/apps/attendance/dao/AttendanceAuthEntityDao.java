/*
 * Declares how attendance auth entity records are stored. It finds every record tied to one team
 * id, and saves either a single record or a whole list.
 */
package com.rentedex.apps.attendance.dao;

import com.rentedex.apps.attendance.po.AttendanceAuthEntity;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface AttendanceAuthEntityDao {
    List<AttendanceAuthEntity> getAuthEntityByTeamId(Long teamId) throws BusinessException;
    void saveAttendanceAuthEntity(AttendanceAuthEntity attendanceAuthEntity)  throws BusinessException;
    void saveAttendanceAuthEntityBatch(List<AttendanceAuthEntity> attendanceAuthEntities)  throws BusinessException;
}
