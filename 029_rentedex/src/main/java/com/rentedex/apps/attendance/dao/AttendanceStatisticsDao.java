package com.rentedex.apps.attendance.dao;

import com.rentedex.apps.attendance.po.AttendanceDayStatistics;
import com.rentedex.apps.attendance.po.AttendanceInfo;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

/**
 * 类描述：考勤统计dao
 */
public interface AttendanceStatisticsDao {

    /**
     * 查询考勤月统计
     * @return
     */
    List<Map<String, Object>> findMonthStatistics(FlipInfo fi, Map<String, Object> params);

    /**
     * 查询考勤日统计
     * @return
     */
    List<AttendanceDayStatistics> findDayStatistics(Map<String, Object> params);

    /**
     * 查询考勤日统计
     * @return
     */
    List<AttendanceDayStatistics> findDayStatistics(FlipInfo fi, Map<String, Object> params);

    /**
     * 保存考勤日统计
     *
     * @param attendanceDayStatistics
     */
    void saveDayStatistics(AttendanceDayStatistics attendanceDayStatistics);

    /**
     * 保存考勤日统计
     *
     * @param attendanceDayStatisticsList
     */
    void saveDayStatisticsList(List<AttendanceDayStatistics> attendanceDayStatisticsList);

    /**
     * 查询 员工某天打卡记录
     *
     * @param params
     * @return
     */
    List<AttendanceInfo> findAttendanceInfo(Map<String, Object> params);

    /**
     * 查询 满足条件的正常上班的员工 实际上班时间
     *
     * @return
     */
    List<AttendanceDayStatistics> arriveEarlyQuery(Map<String, Object> params);

    /**
     * 更新考勤日统计
     *
     * @param attendanceDayStatistics
     */
    void updateDayStatistics(AttendanceDayStatistics attendanceDayStatistics);

    /**
     * 更新考勤日统计
     *
     * @param attendanceDayStatisticsList
     */
    void updateDayStatisticsList(List<AttendanceDayStatistics> attendanceDayStatisticsList);

    /**
     * 删除考勤日统计
     *
     * @param attendanceDayStatistics
     */
    void deleteDayStatistics(AttendanceDayStatistics attendanceDayStatistics);

    /**
     * 查询数据
     * @return
     */
    AttendanceDayStatistics findOneDayStatistics(Map<String, Object> params);

    /**
     * 内存分页
     * @param fi
     * @param allMembers
     * @return
     */
    List<V3xOrgMember> findMonthStatisticsByMemberPage(FlipInfo fi, List<V3xOrgMember> allMembers);

    /**
     * 内存分页
     * @param fi
     * @param datas
     * @return
     */
    List<Map<String, Object>> findDayStatisticsByMemberPage(FlipInfo fi, List<Map<String, Object>> datas);
}
