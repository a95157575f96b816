/*
 * Contract for loading the authorization entities that belong to one team, identified by its id.
 */
package com.rentedex.apps.attendance.manager;

import com.rentedex.apps.attendance.po.AttendanceAuthEntity;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface AttendanceAuthEntityManager {
    
    public List<AttendanceAuthEntity> getAuthEntitiesByTeamId(Long teamId) throws BusinessException;
}
