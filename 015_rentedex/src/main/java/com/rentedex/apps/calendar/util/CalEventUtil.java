/*
 * Builds display text for a calendar event relative to a given date, and expands member strings,
 * projects and personal relations into sets of organization members. The three managers are
 * injected through setters and held as shared state: orgManager serves the string-parsing and
 * project methods, projectManager the project lookup and peopleRelateManager the relation lookups,
 * so each must be set before the methods that use it are called. The string-based methods share
 * one parsing scheme of comma-separated entries, each either a bare id or type|id. Every member
 * method returns a new, possibly empty HashSet and never null.
 */
package com.rentedex.apps.calendar.util;

import com.rentedex.apps.calendar.bo.CalEventInfoBO;
import com.rentedex.apps.calendar.po.CalEvent;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.v3x.peoplerelate.RelationType;
import com.rentedex.v3x.peoplerelate.manager.PeopleRelateManager;
import com.rentedex.v3x.project.manager.ProjectManager;

import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.time.DateFormatUtils;
import org.apache.commons.lang.time.DateUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CalEventUtil {
    /**
     * Used only by the relation lookups to record the exceptions they swallow.
     */
    private final static Log logger = LogFactory.getLog(CalEventUtil.class);
    /**
     * Required by getDePartMentMembers, getOtherCalEventMembers and getProjectMembers; a missing
     * injection surfaces as a NullPointerException at the first lookup.
     */
    private OrgManager orgManager;
    private PeopleRelateManager peopleRelateManager;
    private ProjectManager projectManager;

    /**
     * @param projectManager the projectManager to set
     */
    public void setProjectManager(ProjectManager projectManager) {
        this.projectManager = projectManager;
    }

    /**
     * @param peopleRelateManager the peopleRelateManager to set
     */
    public void setPeopleRelateManager(PeopleRelateManager peopleRelateManager) {
        this.peopleRelateManager = peopleRelateManager;
    }

    /**
     * @param orgManager
     *            the orgManager to set
     */
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * 获取事件在某日的显示文本
     * @param calEventInfoBO
     * @param curDate
     * @return 当天、跨天、明天、以前或具体时间的显示文本，都不符合时为空
     */
    public StringBuilder getTimeShowStr(CalEventInfoBO calEventInfoBO, Date curDate) {
        CalEvent calEvent = calEventInfoBO.getCalEvent();
        StringBuilder stringBuilder = new StringBuilder();

        Date beginDate = calEvent.getBeginDate();
        Date endDate = calEvent.getEndDate();
        // Branches are tried in order and the first match wins, so each later test only sees
        // events the earlier ones rejected. This test compares calendar days, while the later ones
        // compare against the full curDate timestamp, with minute-precision string equality
        // widening "before"/"after" to "at". Null begin or end dates make isSameDay throw
        // IllegalArgumentException. Example: with curDate at 09:00, an event from 08:00 to 10:00
        // that day gets the today label followed by 08:00-10:00.
        if (DateUtils.isSameDay(calEvent.getBeginDate(), curDate) && DateUtils.isSameDay(calEvent.getEndDate(), curDate)) {
            // 当天日程
            stringBuilder.append(ResourceUtil.getString("calendar.today"));
            stringBuilder.append(DateFormatUtils.format(beginDate, "HH:mm"));
            stringBuilder.append("-");
            stringBuilder.append(DateFormatUtils.format(endDate, "HH:mm"));
        } else if (beginDate.before(Datetimes.addDate(curDate, 1)) && (endDate.after(curDate)
                || DateFormatUtils.format(endDate, "yyyy-MM-dd HH:mm").equals(DateFormatUtils.format(curDate, "yyyy-MM-dd HH:mm")))) {
            // 跨天日程
            stringBuilder.append(ResourceUtil.getString("calendar.across.the.day"));
            // An event that began the previous day and ends after curDate lands here, as does one
            // whose end matches curDate to the minute; only month and day are shown, so the year
            // is dropped.
            stringBuilder.append(DateFormatUtils.format(beginDate, "MM-dd"));
            stringBuilder.append("-");
            stringBuilder.append(DateFormatUtils.format(endDate, "MM-dd"));
        } else if ((beginDate.after(Datetimes.addDate(curDate, 1)) || DateFormatUtils.format(beginDate, "yyyy-MM-dd HH:mm").equals(
                DateFormatUtils.format(Datetimes.addDate(curDate, 1), "yyyy-MM-dd HH:mm"))) && endDate.before(Datetimes.addDate(curDate, 2))) {
            // 明天开始的日程
            stringBuilder.append(ResourceUtil.getString("calendar.tomorrow"));
            // The label is followed by curDate shifted by Datetimes.addDate(curDate, 1), not by
            // the event's own begin date, in ISO yyyy-MM-dd form.
            stringBuilder.append(DateFormatUtils.ISO_DATE_FORMAT.format(Datetimes.addDate(curDate, 1)));
        } else if ((beginDate.after(Datetimes.addDate(curDate, -7)) || DateFormatUtils.format(beginDate, "yyyy-MM-dd HH:mm").equals(
                DateFormatUtils.format(Datetimes.addDate(curDate, -7), "yyyy-MM-dd HH:mm")))
                && endDate.before(curDate)) {
            // 以前结束一星期内的日程
            stringBuilder.append(ResourceUtil.getString("calendar.earlier"));
            // Shows the event's end date; only events that ended before curDate and began no
            // earlier than Datetimes.addDate(curDate, -7), compared to the minute, reach this
            // line.
            stringBuilder.append(DateFormatUtils.ISO_DATE_FORMAT.format(endDate));
        } else if ((beginDate.after(Datetimes.addDate(curDate, 2)) || DateFormatUtils.format(beginDate, "yyyy-MM-dd HH:mm").equals(
                DateFormatUtils.format(Datetimes.addDate(curDate, 2), "yyyy-MM-dd HH:mm"))) && endDate.before(Datetimes.addDate(curDate, 9))) {
            // 具体时间显示：yyyy-MM-dd HH:mm-HH:mm，前缀不加任何字符串
            stringBuilder.append(DateFormatUtils.format(beginDate, "yyyy-MM-dd HH:mm"));
            stringBuilder.append("-");
            stringBuilder.append(DateFormatUtils.format(endDate, "HH:mm"));
        }
        // When no branch matches, for example an event that ended before the offset -7 point, the
        // builder is returned empty rather than null.
        return stringBuilder;
    }

    /**
     * 获取部门详细人员信息
     * @param tranMemberIds 要分割的ID信息
     * @return Set 某一部门下得所有人员信息
     * @throws BusinessException
     */
    public HashSet<V3xOrgMember> getDePartMentMembers(String tranMemberIds) throws BusinessException {
        HashSet<V3xOrgMember> v3xOrgMembers = new HashSet<V3xOrgMember>();
        // Null or empty input skips parsing and yields an empty set.
        if (StringUtils.isNotEmpty(tranMemberIds)) {
            String[] typeAndIdArray = tranMemberIds.split(",");
            for (String typeAndIdStr : typeAndIdArray) {
                // Example: "Member|12,Department|5,34" yields member 12, the members of department
                // 5 fetched with the flag false, and member 34, since a bare id defaults to
                // Member; parts after the second are ignored.
                String[] typeAndId = typeAndIdStr.split("\\|");
                String type = "";
                String id = "";
                if (typeAndId.length == 1) {
                    type = "Member";
                    id = typeAndId[0];
                } else {
                    type = typeAndId[0];
                    id = typeAndId[1];
                }
                // Entries with a blank type or id are skipped, types other than Member and
                // Department are ignored, and a non-numeric id makes Long.valueOf throw
                // NumberFormatException, ending the whole call.
                if (!StringUtils.isBlank(type) && !StringUtils.isBlank(id)) {
                    if ("Member".equals(type)) {
                        v3xOrgMembers.add(orgManager.getMemberById(Long.valueOf(id)));
                    } else if ("Department".equals(type)) {
                        v3xOrgMembers.addAll(orgManager.getMembersByDepartment(Long.valueOf(id), false));
                    }
                }
            }
            return v3xOrgMembers;
        } else {
            return v3xOrgMembers;
        }
    }

    public HashSet<V3xOrgMember> getProjectMembers(String tranMemberIds) throws BusinessException {
        HashSet<V3xOrgMember> v3xOrgMembers = new HashSet<V3xOrgMember>();
        if (StringUtils.isNotEmpty(tranMemberIds)) {
            V3xOrgMember vm = null;
            // The whole input is read as one numeric project id, so a comma list or non-numeric
            // text throws NumberFormatException; each member id the project manager returns is
            // then resolved one by one through orgManager.
            List<Long> projectIDs = projectManager.getAllProjectMembers(Long.valueOf(tranMemberIds));
            for (int i = 0; i < projectIDs.size(); i++) {
                vm = orgManager.getMemberById(Long.valueOf(projectIDs.get(i).toString()));
                v3xOrgMembers.add(vm);
            }
            return v3xOrgMembers;
        } else {
            return v3xOrgMembers;
        }
    }

    /**
     * 获取其他类型的日程人员信息
     * @param tranMemberIds 要分割的ID信息
     * @return Set 人员信息
     * @throws BusinessException
     */
    public HashSet<V3xOrgMember> getOtherCalEventMembers(String tranMemberIds) throws BusinessException {
        HashSet<V3xOrgMember> v3xOrgMembers = new HashSet<V3xOrgMember>();
        // Whitespace-only input passes this check: " " becomes a single Member entry with a blank
        // id, which the loop then skips, leaving the set empty.
        if (StringUtils.isEmpty(tranMemberIds)) {
            return v3xOrgMembers;
        }

        String[] typeAndIdArray = tranMemberIds.split(",");
        for (String typeAndIdStr : typeAndIdArray) {
            String[] typeAndId = typeAndIdStr.split("\\|");
            String type = "";
            String id = "";
            if (typeAndId.length == 1) {
                type = "Member";
                id = typeAndId[0];
            } else {
                type = typeAndId[0];
                id = typeAndId[1];
            }
            if (!StringUtils.isBlank(type) && !StringUtils.isBlank(id)) {
                // Unlike getDePartMentMembers, any type is handed to orgManager.getMembersByType,
                // so which types resolve to members depends entirely on that manager.
                v3xOrgMembers.addAll(orgManager.getMembersByType(type, Long.valueOf(id)));
            }
        }

        return v3xOrgMembers;
    }

    /**
     * 获取上级信息
     * @param userID 用户ID
     * @return HashSet 上级信息
     * @throws BusinessException
     */
    public HashSet<V3xOrgMember> getSuperiorMembers(Long userID) throws BusinessException {

        HashSet<V3xOrgMember> v3xOrgMembers = new HashSet<V3xOrgMember>();
        try {
            // Takes the leader entry of the relation map; if the call fails, or the entry is
            // missing so addAll receives null and throws, the error is logged and the set is
            // returned as filled so far, normally empty, instead of a BusinessException being
            // raised.
            v3xOrgMembers.addAll((Collection) peopleRelateManager.getAllRelateMembersWithFix(userID).get(RelationType.leader));
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage(), e);
        }
        return v3xOrgMembers;
    }

    /**
     * 获取下级信息
     * @param userID 用户ID
     * @return HashSet 下级信息
     * @throws BusinessException
     */
    public HashSet<V3xOrgMember> getJuniorMembers(Long userID) throws BusinessException {
        HashSet<V3xOrgMember> v3xOrgMembers = new HashSet<V3xOrgMember>();
        try {
            // Same pattern with the junior entry: failures are logged and leave the set empty
            // rather than propagating.
            v3xOrgMembers.addAll((Collection) peopleRelateManager.getAllRelateMembersWithFix(userID).get(RelationType.junior));
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage(), e);
        }
        return v3xOrgMembers;
    }

    /**
     * 获取助理团队信息
     * @param userID 用户ID
     * @return HashSet 助理团队信息
     * @throws BusinessException
     */
    public HashSet<V3xOrgMember> getAssistantMembers(Long userID) throws BusinessException {
        HashSet<V3xOrgMember> v3xOrgMembers = new HashSet<V3xOrgMember>();
        try {
            // Reads the assistant entry; as in the other relation lookups, a missing entry or
            // failing call yields an empty set after logging.
            v3xOrgMembers.addAll((Collection) peopleRelateManager.getAllRelateMembersWithFix(userID).get(RelationType.assistant));
        } catch (Exception e) {
            logger.error(e.getLocalizedMessage(), e);
        }
        return v3xOrgMembers;
    }
}
