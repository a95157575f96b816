/*
 * Declares storage for members excluded from attendance reminders. It covers batch save and batch
 * delete, a list per account, one record found by account and user id, and a load of every record
 * across accounts.
 */
package com.rentedex.apps.attendance.dao;

import com.rentedex.apps.attendance.po.AttendanceNoRemindMember;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface AttendanceNoRemindDao {

    void saveNoRemindMemberBatch(List<AttendanceNoRemindMember> attendanceNoRemindMembers) throws BusinessException;

    List<AttendanceNoRemindMember> getNoRemindMemberByAccountId(Long accountId) throws BusinessException;

    AttendanceNoRemindMember getAccountNoRemindMemberByUserId(Long accountId, Long userId) throws BusinessException;

    void delete(List<AttendanceNoRemindMember> attendanceNoRemindMembers) throws BusinessException;
    List<AttendanceNoRemindMember> getAllNoRemindMember() throws BusinessException;
}
