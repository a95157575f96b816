/*
 * Reads and writes daily attendance statistics and raw punch records. Most queries are HQL built
 * from a params map keyed by AttendanceConstants.AttendanceQueryParam names. Each filter is
 * appended only when its key is present, so the same map both chooses the clauses and supplies
 * their bound values. The monthly report is native SQL run through JDBCAgent with paging held in a
 * FlipInfo, while entity queries and writes go through DBAgent. The two memory-paging methods page
 * a list the caller already holds.
 */
package com.rentedex.apps.attendance.dao;

import com.rentedex.apps.attendance.AttendanceConstants;
import com.rentedex.apps.attendance.enums.AttendanceSettingEnums;
import com.rentedex.apps.attendance.po.AttendanceDayStatistics;
import com.rentedex.apps.attendance.po.AttendanceInfo;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;

import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 类描述：考勤统计dao
 */
public class AttendanceStatisticsDaoImpl implements AttendanceStatisticsDao {

    private static Log logger = LogFactory.getLog(AttendanceStatisticsDaoImpl.class);

    /**
     * Runs the native monthly SQL through a new JDBCAgent, which pages by fi and fills fi's data,
     * and the method returns that data. Any exception is logged and rethrown as a RuntimeException
     * carrying the SQL text. The agent is closed in finally whether or not the query fails.
     */
    @Override
    public List<Map<String, Object>> findMonthStatistics(FlipInfo fi, Map<String, Object> params) {
        JDBCAgent agent = null;
        String sql = this.getMonthStatisticsSql(params);
        try {
            agent = new JDBCAgent();
            agent.findNameByPaging(sql, params, fi);

            return fi.getData();
        } catch (Exception e) {
            logger.error("查询SQL异常：" + sql, e);
            throw new RuntimeException("查询SQL异常：" + sql, e);
        } finally {
            if (agent != null) {
                agent.close();
            }
        }
    }

    /**
     * Both day-statistics finders share getDayStatisticsSql, so their filters and ordering stay
     * the same. This one returns all matches, and the overload below pages through fi.
     */
    @Override
    public List<AttendanceDayStatistics> findDayStatistics(Map<String, Object> params) {
        return DBAgent.find(getDayStatisticsSql(params), params);
    }

    @Override
    public List<AttendanceDayStatistics> findDayStatistics(FlipInfo fi, Map<String, Object> params) {
        return DBAgent.find(getDayStatisticsSql(params), params, fi);
    }

    /**
     * Builds native SQL that sums the per-day counters into one row per account and member. For
     * example, three day rows with late_num 1, 0 and 2 give lateNum 3. The column aliases become
     * the keys of each result map.
     */
    private String getMonthStatisticsSql(Map<String, Object> params) {
        StringBuilder sql = new StringBuilder(250);

        sql.append("select ads.account_id AS accountId,");
        sql.append(" ads.member_id AS memberId,");
        sql.append(" SUM(ads.normal_day) AS normalDay,");
        sql.append(" SUM(ads.ab_normal_day) AS abNormalDay,");
        sql.append(" SUM(ads.nonworkdays_day) AS nonworkdaysDay,");
        sql.append(" SUM(ads.late_num) AS lateNum,");
        sql.append(" SUM(ads.leave_early_num) AS leaveEarlyNum,");
        sql.append(" SUM(ads.outside_num) AS outsideNum,");
        sql.append(" SUM(ads.missingclock_count) AS missingclockCount,");
        sql.append(" SUM(ads.working_missingclock) AS workingMissingclock,");
        sql.append(" SUM(ads.knockoff_missingclock) AS knockoffMissingclock");
        sql.append(" FROM attendance_day_statistics ads where 1=1");

        // Filters test containsKey, not the value, so a key present with a null value still adds
        // its clause.
        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.startTime.name())) {
            sql.append(" and ads.punch_date >= :").append(AttendanceConstants.AttendanceQueryParam.startTime.name());
        }

        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.endTime.name())) {
            sql.append(" and ads.punch_date <= :").append(AttendanceConstants.AttendanceQueryParam.endTime.name());
        }

        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.accountId.name())) {
            sql.append(" and ads.account_id =:").append(AttendanceConstants.AttendanceQueryParam.accountId.name());
        }

        // Here memberId and departmentId feed in lists, whereas arriveEarlyQuery and
        // findOneDayStatistics bind memberId for a single equality.
        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.memberId.name())) {
            sql.append(" and ads.member_id in(:").append(AttendanceConstants.AttendanceQueryParam.memberId.name()).append(")");
        }

        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.departmentId.name())) {
            sql.append(" and ads.dept_id in(:").append(AttendanceConstants.AttendanceQueryParam.departmentId.name()).append(")");
        }

        // Members listed in attendance_no_remind_member for the same account are left out of the
        // totals.
        sql.append(" and not exists(select anrm.member_id from attendance_no_remind_member anrm where anrm.account_id=ads.account_id and  anrm.member_id=ads.member_id) ");
        // Grouping by account and member matches the non-aggregated select columns, and the result
        // rows are ordered by member_id.
        sql.append(" GROUP BY ads.account_id,ads.member_id ORDER BY ads.member_id");
        return sql.toString();
    }

    /**
     * HQL version of the monthly filters, written against AttendanceDayStatistics entity
     * properties and returning day rows ordered by punchDate.
     */
    private String getDayStatisticsSql(Map<String, Object> params) {
        StringBuilder sql = new StringBuilder(250);

        sql.append(" from AttendanceDayStatistics where 1=1 ");

        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.startTime.name())) {
            sql.append(" and punchDate >= :").append(AttendanceConstants.AttendanceQueryParam.startTime.name());
        }

        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.endTime.name())) {
            sql.append(" and punchDate <= :").append(AttendanceConstants.AttendanceQueryParam.endTime.name());
        }

        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.accountId.name())) {
            sql.append(" and accountId =:").append(AttendanceConstants.AttendanceQueryParam.accountId.name());
        }

        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.memberId.name())) {
            sql.append(" and memberId in(:").append(AttendanceConstants.AttendanceQueryParam.memberId.name()).append(")");
        }

        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.departmentId.name())) {
            sql.append(" and deptId in(:").append(AttendanceConstants.AttendanceQueryParam.departmentId.name()).append(")");
        }

        sql.append(" order by punchDate");
        return sql.toString();
    }

    @Override
    public void saveDayStatistics(AttendanceDayStatistics attendanceDayStatistics) {
        DBAgent.save(attendanceDayStatistics);
    }

    @Override
    public void saveDayStatisticsList(List<AttendanceDayStatistics> attendanceDayStatisticsList) {
        DBAgent.saveAll(attendanceDayStatisticsList);
    }

    /**
     * Returns punch records between the optional date bounds, newest signTime first. The memberId
     * key is matched against ownerId.
     */
    @Override
    public List<AttendanceInfo> findAttendanceInfo(Map<String, Object> params) {
        StringBuilder sql = new StringBuilder(250);
        sql.append(" from AttendanceInfo where 1=1 ");

        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.memberId.name())) {
            sql.append(" and ownerId =:").append(AttendanceConstants.AttendanceQueryParam.memberId.name());
        }
        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.startTime.name())) {
            sql.append(" and punchDate >= :").append(AttendanceConstants.AttendanceQueryParam.startTime.name());
        }

        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.endTime.name())) {
            sql.append(" and punchDate <= :").append(AttendanceConstants.AttendanceQueryParam.endTime.name());
        }

        sql.append(" order by signTime desc");

        return DBAgent.find(sql.toString(), params);
    }

    /**
     * Returns day rows whose morning start state equals the normal key and whose createTime is
     * set, ordered by amStartTime ascending. The first page therefore holds the earliest normal
     * arrivals.
     */
    @Override
    public List<AttendanceDayStatistics> arriveEarlyQuery(Map<String, Object> params) {
        StringBuilder sql = new StringBuilder(250);
        sql.append(" from AttendanceDayStatistics where 1=1 ");
        // The state key is concatenated into the HQL as a literal rather than bound as a
        // parameter.
        sql.append(" and amStartState =").append(AttendanceSettingEnums.AttendanceState.normal.getKey());

        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.accountId.name())) {
            sql.append(" and accountId =:").append(AttendanceConstants.AttendanceQueryParam.accountId.name());
        }

        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.memberId.name())) {
            sql.append(" and memberId =:").append(AttendanceConstants.AttendanceQueryParam.memberId.name());
        }

        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.startTime.name())) {
            sql.append(" and punchDate >= :").append(AttendanceConstants.AttendanceQueryParam.startTime.name());
        }

        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.endTime.name())) {
            sql.append(" and punchDate <= :").append(AttendanceConstants.AttendanceQueryParam.endTime.name());
        }
        sql.append(" and createTime IS NOT NULL ");
        sql.append(" order by amStartTime");

        // A fresh FlipInfo is made here, so callers cannot change the limit. At most 50 rows come
        // back: 80 matches yield only the first 50 by amStartTime.
        FlipInfo fi = new FlipInfo(); // 定义分页参数,只取第一页的50条
        fi.setPage(1);
        fi.setSize(50);
        return DBAgent.find(sql.toString(), params, fi);
    }

    @Override
    public void updateDayStatistics(AttendanceDayStatistics attendanceDayStatistics) {
        DBAgent.update(attendanceDayStatistics);
    }

    /**
     * Passes the whole list to DBAgent.update in one call.
     */
    @Override
    public void updateDayStatisticsList(List<AttendanceDayStatistics> attendanceDayStatisticsList) {
        DBAgent.update(attendanceDayStatisticsList);
    }

    @Override
    public void deleteDayStatistics(AttendanceDayStatistics attendanceDayStatistics) {
        DBAgent.delete(attendanceDayStatistics);
    }

    /**
     * Applies the same optional filters as arriveEarlyQuery but without its state and createTime
     * conditions. It returns the first row of the result, or null when nothing matches. No order
     * by is added, so with several matches the row returned is whichever the query lists first.
     */
    @Override
    public AttendanceDayStatistics findOneDayStatistics(Map<String, Object> params) {

        StringBuilder sql = new StringBuilder(250);
        sql.append(" from AttendanceDayStatistics where 1=1 ");

        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.accountId.name())) {
            sql.append(" and accountId =:").append(AttendanceConstants.AttendanceQueryParam.accountId.name());
        }

        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.memberId.name())) {
            sql.append(" and memberId =:").append(AttendanceConstants.AttendanceQueryParam.memberId.name());
        }

        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.startTime.name())) {
            sql.append(" and punchDate >= :").append(AttendanceConstants.AttendanceQueryParam.startTime.name());
        }

        if (params.containsKey(AttendanceConstants.AttendanceQueryParam.endTime.name())) {
            sql.append(" and punchDate <= :").append(AttendanceConstants.AttendanceQueryParam.endTime.name());
        }

        List<AttendanceDayStatistics> list = DBAgent.find(sql.toString(), params);
        if (list != null && list.size() > 0) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Both paging methods hand the caller's full list and fi to DBAgent.memoryPaging instead of
     * querying the database.
     */
    @Override
    public List<V3xOrgMember> findMonthStatisticsByMemberPage(FlipInfo fi, List<V3xOrgMember> allMembers) {
      return   DBAgent.memoryPaging(allMembers, fi);
    }

    @Override
    public List<Map<String, Object>> findDayStatisticsByMemberPage(FlipInfo fi, List<Map<String, Object>> datas) {
        return DBAgent.memoryPaging(datas, fi);
    }
}
