/*
 * Implements auth entity storage through the static DBAgent helper. The lookup runs an HQL query
 * filtered on attendanceTeamId. The two save methods pass one object or a list straight to
 * DBAgent.
 */
package com.rentedex.apps.attendance.dao;

import com.rentedex.apps.attendance.po.AttendanceAuthEntity;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceAuthEntityDaoImpl implements AttendanceAuthEntityDao {

    @Override
    public List<AttendanceAuthEntity> getAuthEntityByTeamId(Long teamId) throws BusinessException {
        // The teamId placeholder is bound from the params map built below, so the map key must
        // stay spelled teamId to match it.
        String hql = "from AttendanceAuthEntity as aae where aae.attendanceTeamId =: teamId";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("teamId", teamId);
        return DBAgent.find(hql, params);
    }

    @Override
    public void saveAttendanceAuthEntity(AttendanceAuthEntity attendanceAuthEntity)
            throws BusinessException {
        DBAgent.save(attendanceAuthEntity);
    }

    @Override
    public void saveAttendanceAuthEntityBatch(List<AttendanceAuthEntity> attendanceAuthEntities)
            throws BusinessException {
        // Saves the whole list in one DBAgent call instead of calling saveAttendanceAuthEntity
        // once per item.
        DBAgent.saveAll(attendanceAuthEntities);
    }
}
