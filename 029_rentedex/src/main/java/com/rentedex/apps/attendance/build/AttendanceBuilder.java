/*
 * Defines the steps that turn request parameters into attendance setting objects. Subclasses
 * supply the class, arrangement and day objects, plus the construct method that wires them
 * together. Team, authorised-entity and fixed-time objects are built here the same way for every
 * subclass. Each concrete build method here calls setNewId before setting any field, so a caller
 * can read the new id to link child objects to it.
 */
package com.rentedex.apps.attendance.build;

import com.rentedex.apps.attendance.bo.AttendanceSettingInfo;
import com.rentedex.apps.attendance.po.AttendanceArrange;
import com.rentedex.apps.attendance.po.AttendanceAuthEntity;
import com.rentedex.apps.attendance.po.AttendanceClass;
import com.rentedex.apps.attendance.po.AttendanceDay;
import com.rentedex.apps.attendance.po.AttendanceFixTime;
import com.rentedex.apps.attendance.po.AttendanceTeam;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;

import java.util.Map;

public abstract class AttendanceBuilder {

    public abstract AttendanceClass buildAttendanceClass (
            String name, int classType, Long punchArrangeId,
            Long punchTeamId);

    public abstract AttendanceArrange buildAttendanceArrange (
            int arrangeType, Long punchTeamId);

    public abstract AttendanceDay buildAttendanceDay (
            int weekDay, int isWork, Long punchArrangeId, Long punchClassId,
            Long punchTeamId);

    /**
     * Copies the class, arrangement and team ids onto the time window as links. The four time
     * strings are stored as given, without parsing.
     */
    public AttendanceFixTime buildAttendanceFixTime (
            String workTime, String endTime, String earlyWorkTime,
            String lastEndTime, Long AttendanceClassId, Long AttendanceArrangeId,
            Long AttendanceTeamId) {
        AttendanceFixTime fixTime = new AttendanceFixTime();
        fixTime.setNewId();
        fixTime.setWorkTime(workTime);
        fixTime.setEndTime(endTime);
        fixTime.setAttendanceClassId(AttendanceClassId);
        fixTime.setAttendanceArrangeId(AttendanceArrangeId);
        fixTime.setAttendanceTeamId(AttendanceTeamId);
        fixTime.setEarlyWorkTime(earlyWorkTime);
        fixTime.setLastEndTime(lastEndTime);
        return fixTime;
    }

    public AttendanceAuthEntity buildAttendanceAuthEntity (
            Long entityId, int type, Long AttendanceTeamId) {

        AttendanceAuthEntity entity = new AttendanceAuthEntity();
        entity.setNewId();
        entity.setEntityId(entityId);
        entity.setEntityType(type);
        entity.setAttendanceTeamId(AttendanceTeamId);
        return entity;
    }

    /**
     * Needs a current user in AppContext, because the creator is always read from it.
     */
    public AttendanceTeam buildAttendanceTeam (
            String name, Long AttendanceManager, int AttendanceScope,
            Long accountId) {
        AttendanceTeam team = new AttendanceTeam();
        team.setNewId();
        team.setCreateDate(DateUtil.currentDate());
        // Formatting today as yyyy-MM-dd and parsing it back drops the time of day. So startDate
        // is midnight of today, while createDate keeps the full current time.
        team.setStartDate(Datetimes.parse(Datetimes.format(DateUtil.currentDate(), "yyyy-MM-dd")));
        team.setAttendanceTeamName(name);
        team.setAttendanceManager(AttendanceManager);
        team.setCreateMember(AppContext.currentUserId());
        // The user's login account is used only when no accountId is given.
        team.setOrgAccountId(
                accountId != null
                        ? accountId
                        : AppContext.getCurrentUser().getLoginAccount());
        team.setIsNew(true);
        return team;
    }

    /**
     * A subclass reads all its inputs from params and returns the assembled setting.
     */
    public abstract AttendanceSettingInfo construct (
            Map<String, Object> params);

}
