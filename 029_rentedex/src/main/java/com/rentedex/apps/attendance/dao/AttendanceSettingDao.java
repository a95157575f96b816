/*
 * Declares storage for attendance team setup: an AttendanceTeam and its linked auth entities,
 * arrange record, classes, fix times and days. Most child lookups take a list of team ids, so the
 * parts of several teams load in one call per child type. Saves, lookups and deletes come in
 * matching sets for each child type. Teams can also be found by date: the new-team methods take a
 * single date, and the history methods take a start and end range.
 */
package com.rentedex.apps.attendance.dao;

import com.rentedex.apps.attendance.po.AttendanceArrange;
import com.rentedex.apps.attendance.po.AttendanceAuthEntity;
import com.rentedex.apps.attendance.po.AttendanceClass;
import com.rentedex.apps.attendance.po.AttendanceDay;
import com.rentedex.apps.attendance.po.AttendanceFixTime;
import com.rentedex.apps.attendance.po.AttendanceTeam;

import java.util.Date;
import java.util.List;

public interface AttendanceSettingDao {

	void saveAttendanceTeam(AttendanceTeam attendanceTeam);
	void saveAttendanceAuthEntity(List<AttendanceAuthEntity> attendanceAuthEntities);
	void saveAttendanceArrange(AttendanceArrange attendanceArrange);
	void saveAttendanceClass(List<AttendanceClass> attendanceClassList);
	void saveAttendanceFixTime(List<AttendanceFixTime> attendanceFixTimesList);
	AttendanceTeam getAttendanceTeamById(Long teamId);
	List<AttendanceTeam> getNewAttendanceTeamByAccountId(List<Long> longs, Date date);
	List<AttendanceTeam> getHistoryAttendanceTeamByAccountId(List<Long> teamIds, Date startDate, Date endDate);
	/**
	 * Overload of the method above that takes one account id in place of a list of team ids.
	 */
	List<AttendanceTeam> getHistoryAttendanceTeamByAccountId(Long currentMemberAccountId, Date startDate, Date endDate);
	List<AttendanceTeam> getNewAttendanceTeamByDate(Long accountId, Date date);
	List<AttendanceArrange> getAttendanceArrangeByTeamId(List<Long> teamIdList);
	List<AttendanceClass> getAttendanceClassesByTeamId(List<Long> teamIdList);
	List<AttendanceAuthEntity> getAttendanceMembersByTeamId(List<Long> teamIdList);
	List<AttendanceFixTime> getAttendanceFixTimesByTeamId(List<Long> teamIdList);
	void deleteAttendanceClass(List<AttendanceClass> attendanceClasses);
	void deleteAttendanceFixTime(List<AttendanceFixTime> attendanceFixTimes);

    void saveAttendanceDay(List<AttendanceDay> attendanceDayList);

    List<AttendanceDay> getAttendanceDaysByTeamId(List<Long> teamIdList);

    void deleteAttendanceDay(List<AttendanceDay> attendanceDays);

	void deleteAttendanceTeam(AttendanceTeam attendanceTeamOld);

	void deleteAttendanceAuthEntity(List<AttendanceAuthEntity> attendanceAuthEntities1);

	void deleteAttendanceArrange(AttendanceArrange attendanceArrange);

	void updateAttendanceTeam(AttendanceTeam attendanceTeamOld);

	/**
	 * Single-id overload of the list-based class lookup above; getAllAttendanceClass below drops
	 * the team filter altogether.
	 */
	List<AttendanceClass> getAttendanceClassesByTeamId(Long attendanceTeamId);

	List<AttendanceClass> getAllAttendanceClass();
}
