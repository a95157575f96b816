/*
 * Saves, updates, deletes and queries attendance team settings and their child rows (arrangements,
 * classes, auth entities, fixed times and days) through DBAgent. Write methods pass the entities
 * straight through. The query methods build HQL with named parameters and append each optional
 * clause only when its argument is non-null, so every placeholder has a matching params entry.
 * Teams are picked out as current (isNew true, or no endDate) or as history, while child rows are
 * looked up by lists of attendanceTeamId values.
 */
package com.rentedex.apps.attendance.dao;

import com.google.common.collect.Maps;
import com.rentedex.apps.attendance.po.AttendanceArrange;
import com.rentedex.apps.attendance.po.AttendanceAuthEntity;
import com.rentedex.apps.attendance.po.AttendanceClass;
import com.rentedex.apps.attendance.po.AttendanceDay;
import com.rentedex.apps.attendance.po.AttendanceFixTime;
import com.rentedex.apps.attendance.po.AttendanceTeam;
import com.rentedex.ctp.util.DBAgent;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 类描述：设置
 */
public class AttendanceSettingDaoImpl implements AttendanceSettingDao {

    /**
     * Inserts one team through DBAgent. The list-taking save methods below hand a whole batch to
     * DBAgent.saveAll in one call.
     */
    @Override
    public void saveAttendanceTeam(AttendanceTeam team) {
        DBAgent.save(team);
    }

    @Override
    public AttendanceTeam getAttendanceTeamById(Long teamId) {
        return (AttendanceTeam)DBAgent.get(AttendanceTeam.class, teamId);
    }

    @Override
    public void saveAttendanceAuthEntity(List<AttendanceAuthEntity> entitys) {
        DBAgent.saveAll(entitys);
    }

    @Override
    public void saveAttendanceArrange(AttendanceArrange arrange) {
        DBAgent.save(arrange);
    }

    @Override
    public void saveAttendanceClass(List<AttendanceClass> attendanceClass) {
        DBAgent.saveAll(attendanceClass);
    }

    @Override
    public void saveAttendanceFixTime(List<AttendanceFixTime> fixTimes) {
        DBAgent.saveAll(fixTimes);
    }

    @Override
    public void saveAttendanceDay(List<AttendanceDay> days) {
        DBAgent.saveAll(days);
    }

    /**
     * Returns current teams (isNew true) belonging to any of the given org accounts, with
     * accountIds bound as a collection for the in clause. When endDate is given, only teams whose
     * startDate is on or before it are kept. For example, a team starting on the 10th is included
     * for an endDate of the 15th but not for the 5th.
     */
    @Override
    public List<AttendanceTeam> getNewAttendanceTeamByAccountId(List<Long> accountIds, Date endDate) {
        Map<String,Object> params = Maps.newHashMap();
        StringBuilder hql = new StringBuilder(" from AttendanceTeam where orgAccountId in (:accountIds) and isNew = :isNew");
        // The clause and its params entry are added together, so the HQL never names a placeholder
        // that has no bound value.
        if(endDate != null){
            hql.append(" and startDate <= :endDate");
            params.put("endDate",endDate);
        }

        params.put("accountIds",accountIds);
        params.put("isNew",true);

        return DBAgent.find(hql.toString(),params);
    }

    /**
     * Returns ended teams (isNew false) of the given accounts whose endDate is on or before
     * endDate. A null startDate leaves the lower bound open. Otherwise endDate must also be on or
     * after startDate, so the team's end falls within the window.
     */
    @Override
    public List<AttendanceTeam> getHistoryAttendanceTeamByAccountId(List<Long> accountIds, Date startDate, Date endDate) {
        String hql = " from AttendanceTeam where orgAccountId in (:accountIds) and isNew = :isNew and endDate <= :endDate";

        Map<String,Object> params = Maps.newHashMap();
        params.put("accountIds",accountIds);
        params.put("isNew",false);
        params.put("endDate",endDate);
        if(startDate != null){
            hql += " and endDate >= :startDate";
            params.put("startDate",startDate);
        }

        return DBAgent.find(hql,params);
    }

    /**
     * Child-row lookups take a list of team ids and match attendanceTeamId against it. Arranges,
     * classes and members come back with no ordering applied.
     */
    @Override
    public List<AttendanceArrange> getAttendanceArrangeByTeamId(List<Long> teamIds) {
        String hql = String.format(" from AttendanceArrange where attendanceTeamId in (:teamIds)",teamIds);
        Map<String,Object> params = Maps.newHashMap();
        params.put("teamIds",teamIds);

        return DBAgent.find(hql,params);
    }

    @Override
    public List<AttendanceClass> getAttendanceClassesByTeamId(List<Long> teamIds) {
        String hql = String.format(" from AttendanceClass where attendanceTeamId in (:teamIds)",teamIds);
        Map<String,Object> params = Maps.newHashMap();
        params.put("teamIds",teamIds);

        return DBAgent.find(hql,params);
    }

    @Override
    public List<AttendanceAuthEntity> getAttendanceMembersByTeamId(List<Long> teamIds) {
        String hql = String.format(" from AttendanceAuthEntity where attendanceTeamId in (:teamIds)",teamIds);
        Map<String,Object> params = Maps.newHashMap();
        params.put("teamIds",teamIds);

        return DBAgent.find(hql,params);
    }

    /**
     * Fixed times are sorted by workTime and then by endTime, both ascending.
     */
    @Override
    public List<AttendanceFixTime> getAttendanceFixTimesByTeamId(List<Long> teamIds) {
        String hql = " from AttendanceFixTime where attendanceTeamId in (:teamIds) order by workTime asc,endTime asc";
        Map<String,Object> params = Maps.newHashMap();
        params.put("teamIds",teamIds);

        return DBAgent.find(hql,params);
    }

    /**
     * Days come back sorted by weekDay.
     */
    @Override
    public List<AttendanceDay> getAttendanceDaysByTeamId(List<Long> teamIds) {
        String hql = String.format(" from AttendanceDay where attendanceTeamId in (:teamIds) order by weekDay",teamIds);
        Map<String,Object> params = Maps.newHashMap();
        params.put("teamIds",teamIds);

        return DBAgent.find(hql,params);
    }

    /**
     * This single-account variant ignores isNew. It returns teams whose startDate is on or before
     * startDate and whose endDate is on or after endDate, that is, teams covering the whole range.
     * Each null argument drops its clause, and with all three null the leading 1=1 matches every
     * AttendanceTeam row.
     */
    @Override
    public List<AttendanceTeam> getHistoryAttendanceTeamByAccountId(Long accountId, Date startDate, Date endDate) {
        String hql = " from AttendanceTeam where 1=1 ";

        Map<String,Object> params = Maps.newHashMap();

        if(accountId != null){
            hql += " and orgAccountId = :accountId ";
            params.put("accountId",accountId);
        }

        if(startDate != null){
            hql += " and startDate <= :startDate ";
            params.put("startDate",startDate);
        }

        if(endDate != null){
            hql += " and endDate >= :endDate ";
            params.put("endDate",endDate);
        }

        return DBAgent.find(hql,params);
    }

    /**
     * Treats a team with no endDate as current. When date is given, only teams that had started by
     * that date are kept. A null accountId searches across all accounts.
     */
    @Override
    public List<AttendanceTeam> getNewAttendanceTeamByDate(Long accountId, Date date) {
        String hql = " from AttendanceTeam where endDate is null ";
        Map<String,Object> params = Maps.newHashMap();
        if(accountId != null){
            hql += " and orgAccountId = :accountId ";
            params.put("accountId",accountId);
        }

        if(date != null){
            // The placeholder is named data, and the params key must match that name exactly.
            hql += " and startDate <= :data ";
            params.put("data",date);
        }

        return DBAgent.find(hql,params);
    }

    /**
     * Deletes run through DBAgent, and the caller passes the loaded entities, not their ids.
     */
    @Override
    public void deleteAttendanceClass(List<AttendanceClass> classes) {
        DBAgent.deleteAll(classes);
    }

    @Override
    public void deleteAttendanceDay(List<AttendanceDay> days) {
        DBAgent.deleteAll(days);
    }

    @Override
    public void deleteAttendanceFixTime(List<AttendanceFixTime> fixTimes) {
        DBAgent.deleteAll(fixTimes);
    }

    @Override
    public void deleteAttendanceTeam(AttendanceTeam team) {
        DBAgent.delete(team);
    }

    @Override
    public void deleteAttendanceAuthEntity(List<AttendanceAuthEntity> entitys) {
        DBAgent.deleteAll(entitys);
    }

    @Override
    public void deleteAttendanceArrange(AttendanceArrange arrange) {
        DBAgent.delete(arrange);
    }

    @Override
    public void updateAttendanceTeam(AttendanceTeam team) {
        DBAgent.update(team);
    }

    /**
     * Class lookup for a single team, binding teamId under the attendanceTeamId key.
     */
    @Override
    public List<AttendanceClass> getAttendanceClassesByTeamId(Long teamId) {

        Map<String, Object> params = Maps.newHashMap();
        params.put("attendanceTeamId", teamId);

        StringBuilder sql = new StringBuilder(250);
        sql.append(" from AttendanceClass where 1=1 ");
        sql.append(" and attendanceTeamId =:attendanceTeamId");


        return DBAgent.find(sql.toString(), params);
    }

    /**
     * Loads every AttendanceClass row with no filter.
     */
    @Override
    public List<AttendanceClass> getAllAttendanceClass() {
        return DBAgent.loadAll(AttendanceClass.class);
    }
}
