/*
 * Implements the no-remind member storage with DBAgent. Saves and deletes pass lists straight
 * through, and the per-account list comes from an HQL query sorted by memberId. The single-record
 * lookup builds its query from whichever ids are non-null.
 */
package com.rentedex.apps.attendance.dao;

import com.rentedex.apps.attendance.po.AttendanceNoRemindMember;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AttendanceNoRemindDaoImpl implements AttendanceNoRemindDao {

    @Override
    public void saveNoRemindMemberBatch(List<AttendanceNoRemindMember> attendanceNoRemindMembers)
            throws BusinessException {
        DBAgent.saveAll(attendanceNoRemindMembers);
    }

    @Override
    public List<AttendanceNoRemindMember> getNoRemindMemberByAccountId(Long accountId) throws BusinessException {
        // Sorting by memberId gives callers a fixed member order within one account.
        String hql = " from AttendanceNoRemindMember where accountId=:accountId order by memberId";
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("accountId", accountId);
        return  DBAgent.find(hql, params);
    }

    @Override
    public void delete(List<AttendanceNoRemindMember> attendanceNoRemindMembers) throws BusinessException {

        DBAgent.deleteAll(attendanceNoRemindMembers);

    }

    @Override
    public List<AttendanceNoRemindMember> getAllNoRemindMember() throws BusinessException {
        return DBAgent.loadAll(AttendanceNoRemindMember.class);
    }

    @Override
    public AttendanceNoRemindMember getAccountNoRemindMemberByUserId(Long accountId, Long userId)
            throws BusinessException {
        // Starting from 1=1 lets either id filter, both, or neither be appended with "and".
        String hql = " from AttendanceNoRemindMember where 1=1 ";
        Map<String, Object> params = new HashMap<String, Object>();
        // Each null id drops its filter; with both null the query spans the whole table and the
        // first row found is returned.
        if (accountId != null) {
            hql = hql + " and accountId=:accountId ";
            params.put("accountId", accountId);
        }
        if (userId != null) {
            hql = hql + " and memberId=:memberId ";
            params.put("memberId", userId);
        }
        List<AttendanceNoRemindMember> attendanceNoRemindMembers = DBAgent.find(hql, params);
        // Returns the first match, or null when there is none. With several matches and no order
        // by, which one comes first is not fixed by the query.
        if (attendanceNoRemindMembers != null && attendanceNoRemindMembers.size() > 0) {
            return attendanceNoRemindMembers.get(0);
        } else {
            return null;
        }
    }
}
