/*
 * Builds attendance statistics views from stored per-day attendance records: day listings,
 * per-member month totals, exports, a mobile day query, an early-arrival ranking, and generated
 * missing-punch records. Queries turn request parameters into a set of members (whole selection,
 * chosen departments or listed members), clamp the date range so it never passes today, fetch day
 * records through the statistics DAO, and fill the gaps from the account's work-day calendar and
 * its team and class (shift) settings. A map from date string to team and a map from team id to
 * class decide whether a day has one or two punch pairs, and that sets how many missing punches an
 * absent day counts. The current user and login account from AppContext scope many of the lookups.
 */
package com.rentedex.apps.attendance.manager;

import com.rentedex.apps.attendance.AttendanceConstants;
import com.rentedex.apps.attendance.bo.AttendanceSettingInfo;
import com.rentedex.apps.attendance.dao.AttendanceSettingDao;
import com.rentedex.apps.attendance.dao.AttendanceStatisticsDao;
import com.rentedex.apps.attendance.enums.AttendanceSettingEnums;
import com.rentedex.apps.attendance.po.AttendanceClass;
import com.rentedex.apps.attendance.po.AttendanceDayStatistics;
import com.rentedex.apps.attendance.po.AttendanceInfo;
import com.rentedex.apps.attendance.po.AttendanceNoRemindMember;
import com.rentedex.apps.attendance.po.AttendanceTeam;
import com.rentedex.apps.attendance.utils.AttendanceUtil;
import com.rentedex.apps.m3.api.M3Api;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.PeopleCardManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.worktimeset.domain.WorkTimeCurrency;
import com.rentedex.v3x.worktimeset.domain.WorkTimeSpecial;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;
import com.rentedex.v3x.worktimeset.manager.WorkTimeSetManager;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 考勤统计管理类.
 */
public class AttendanceStatisticsManagerImpl implements AttendanceStatisticsManager {

    private static final String DATE_FOMAT = "yyyy/MM/dd";
    
    /**
     * arriveEarlyQuery treats a time argument equal to this value as a request for today's
     * ranking, and then also returns the server date under "serverTime".
     */
    private final static String ALL_EARLY = "-1";   //全部提前标志
    
    private static Log logger = LogFactory.getLog(AttendanceStatisticsManagerImpl.class);

    /**
     * Collaborators are injected through the setters below; of these, only m3Api is checked for
     * null before use, in getMissingClockNum.
     */
    private OrgManager orgManager;
    private AttendanceStatisticsDao attendanceStatisticsDao;
    private AttendanceSettingDao attendanceSettingDao;
    private WorkTimeSetManager workTimeSetManager;
    private AttendanceNoRemindMemberManager attendanceNoRemindMemberManager;
    private AttendanceSettingManager attendanceSettingManager;
    private M3Api m3Api;
    /**
     * Has no setter; getPeopleCardManager resolves it from AppContext on first use and keeps it in
     * this field.
     */
    private PeopleCardManager peopleCardManager;

    public void setM3Api(M3Api m3Api) {
        this.m3Api = m3Api;
    }

    public void setAttendanceSettingDao(AttendanceSettingDao attendanceSettingDao) {
        this.attendanceSettingDao = attendanceSettingDao;
    }

    public void setAttendanceSettingManager(AttendanceSettingManager attendanceSettingManager) {
        this.attendanceSettingManager = attendanceSettingManager;
    }

    public void setAttendanceNoRemindMemberManager(AttendanceNoRemindMemberManager attendanceNoRemindMemberManager) {
        this.attendanceNoRemindMemberManager = attendanceNoRemindMemberManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setAttendanceStatisticsDao(AttendanceStatisticsDao attendanceStatisticsDao) {
        this.attendanceStatisticsDao = attendanceStatisticsDao;
    }

    public void setWorkTimeSetManager(WorkTimeSetManager workTimeSetManager) {
        this.workTimeSetManager = workTimeSetManager;
    }

    public PeopleCardManager getPeopleCardManager() {

        // The bean named "peopleCardManager" is looked up only while the field is still null, so
        // later calls reuse the cached instance.
        if(peopleCardManager==null){
            peopleCardManager = (PeopleCardManager) AppContext.getBean("peopleCardManager");
        }

        return peopleCardManager;
    }

    /**
     * 查看个人月考勤结果.
     * @param fi
     * @param params
     * @return
     */
    @Override
    public FlipInfo findPersonalMonthStatistics(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // Forces the range to a single member, the current user, and overwrites whatever range and
        // member the caller sent; the "Member|<id>" form is what getStatisticsMembers parses
        // through AttendanceUtil.parseStringToList. The caller's params map is changed in place.
        params.put(AttendanceConstants.AttendanceQueryParam.selectRange.name(), AttendanceConstants.AttendanceQueryParam.selectMember.name());
        params.put(AttendanceConstants.AttendanceQueryParam.memberId.name(), "Member|"+AppContext.getCurrentUser().getId());
        return findMonthStatistics(fi,params);
    }

    /**
     * 查看个人日考勤结果.
     * @param fi
     * @param params
     * @return
     */
    @Override
    public FlipInfo findPersonalDayStatistics(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // Same narrowing as the personal month query, but the day path calls getStatisticsMembers
        // with isDayStatic true, so the user is kept even when listed as a no-remind member.
        params.put(AttendanceConstants.AttendanceQueryParam.selectRange.name(), AttendanceConstants.AttendanceQueryParam.selectMember.name());
        params.put(AttendanceConstants.AttendanceQueryParam.memberId.name(), "Member|"+AppContext.getCurrentUser().getId());
        return findDayStatistics(fi,params);
    }

    /**
     * 查看当前单位下才能看到
     * @param fi
     * @param params
     * @return
     */
    @Override
    public FlipInfo findMonthStatistics(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // The month view is paged by member: findStatisticsMemberByPage is called with needPage
        // true, so day records are fetched only for the members on the current page, one DAO query
        // per member.
        User user = AppContext.getCurrentUser();
        Long accountId = user.getLoginAccount();
        // 数据组装
        List<Map<String,Object>> monthData = new ArrayList<Map<String,Object>>();
        // 查找所有范围内的被统计对象
        List<V3xOrgMember> v3xOrgMembers = findStatisticsMemberByPage(params,fi,true);
        // 开始日期
        String startTime = ParamUtil.getString(params, AttendanceConstants.AttendanceQueryParam.startTime.name());
        // The start string may use slashes; they become dashes, getFirstTimeStr gives a
        // start-of-day string, and that string is parsed with the full date-time pattern. Example:
        // "2016/09/03" becomes "2016-09-03" and then the first moment of that day.
        Date startDate = Datetimes.parseNoTimeZone(Datetimes.getFirstTimeStr(startTime.replaceAll("/", "-")), "yyyy-MM-dd HH:mm:ss");

        // 结束日期
        String endTime = ParamUtil.getString(params, AttendanceConstants.AttendanceQueryParam.endTime.name());
        // The end of the range uses the end-of-day string, so records on the last selected day
        // fall inside it.
        Date endDate = Datetimes.parseNoTimeZone(Datetimes.getLastTimeStr(endTime.replaceAll("/","-")), "yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date();
        // If the selected end lies after today's midnight, it is cut back to the current moment,
        // so future days are never counted as missing. Example: a range ending next week stops at
        // now, and the day list below ends with today.
        if(endDate.compareTo(Datetimes.getFirstTime(curDate))>0){
            endDate = curDate;
        }

        // One condition map is reused for every member; only the memberId entry is overwritten
        // inside the loop below.
        Map<String, Object> dayStatisticsParams = new HashMap<String,Object>();
        // 开始日期
        dayStatisticsParams.put(AttendanceConstants.AttendanceQueryParam.startTime.name(),startDate);
        // 结束日期
        dayStatisticsParams.put(AttendanceConstants.AttendanceQueryParam.endTime.name(),endDate);
        // 单位ID
        dayStatisticsParams.put(AttendanceConstants.AttendanceQueryParam.accountId.name(),accountId);

        // 获取每一天
        List<Date> dates = AttendanceUtil.findBetweenDates(Datetimes.getTodayFirstTime(startDate),Datetimes.getTodayFirstTime(endDate));

        // 设置班组信息
        //first:日期
        //secend:班组
        Map<String, AttendanceTeam> teamMap = attendanceSettingManager.getOneDayTeamByAccountId(accountId);
        //first:班组
        //secend:班次
        Map<Long, AttendanceClass> teamClassMap = attendanceSettingManager.getAllTeamClass();

        // For each paged member: query that member's records in the range, start zeroed totals,
        // add the names, then accumulate day by day.
        for(V3xOrgMember member : v3xOrgMembers){
            dayStatisticsParams.put(AttendanceConstants.AttendanceQueryParam.memberId.name(),member.getId());
            List<AttendanceDayStatistics> dayStatisticsList = attendanceStatisticsDao.findDayStatistics(dayStatisticsParams);
            Map<String, Object> personMonthStatistics = initPersonMonthStatistics();
            // The department name is fetched from the org manager for each member row.
            personMonthStatistics.put("deptname",orgManager.getDepartmentById(member.getOrgDepartmentId()).getName());
            personMonthStatistics.put("membername",member.getName());
            // getPersonMonthStatisticsData writes its totals straight into personMonthStatistics.
            getPersonMonthStatisticsData(personMonthStatistics,member, dates,teamMap,teamClassMap, dayStatisticsList);
            monthData.add(personMonthStatistics);
        }
        // The page's rows replace the FlipInfo data; the total count was already set by
        // findStatisticsMemberByPage.
        fi.setData(monthData);
        return fi;
    }

    // 查询时需要将被统计员工信息添加到结果中
    private void getMonthStatisticsResult(List<Map<String, Object>> monthStatisticsList) throws BusinessException {
        // Each row must carry a "memberid" value; it is turned into a Long through its string
        // form, and the member's name and department name are then written into the same map.
        for(Map<String,Object> monthStatisticsMap : monthStatisticsList){
            V3xOrgMember v3xOrgMember = orgManager.getMemberById(Long.valueOf(monthStatisticsMap.get("memberid").toString()));
            V3xOrgDepartment v3xOrgDepartment = orgManager.getDepartmentById(v3xOrgMember.getOrgDepartmentId());
            monthStatisticsMap.put("membername",v3xOrgMember.getName());
            monthStatisticsMap.put("deptname",v3xOrgDepartment.getName());
        }
    }

    /**
     * 根据开始日期和结束日期按照员工维度进行分页查询
     * @param fi
     * @param params
     * @return
     */
    @Override
    public FlipInfo findDayStatistics(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // Every day row for all selected members over the whole range is built in memory first;
        // the DAO then slices that list into the page described by fi.
        List<Map<String, Object>> allDatas = getAllDayDatas(params);
        attendanceStatisticsDao.findDayStatisticsByMemberPage(fi,allDatas);
        return fi;
    }


    private List<Map<String,Object>> getAllDayDatas(Map<String, Object> params)
            throws BusinessException {
        User user = AppContext.getCurrentUser();
        Long accountId = user.getLoginAccount();
        // Caches let each member's department be looked up once, not once per day; deptCache is
        // keyed by department id and both maps are filled together below.
        Map<Long,V3xOrgMember> memberCache = new HashMap<Long,V3xOrgMember>();
        Map<Long,String> deptCache = new HashMap<Long,String>();

        // 数据组装
        List<Map<String,Object>> allDatas = new ArrayList<Map<String,Object>>();
        // 查找所有范围内的被统计对象
        Set<V3xOrgMember> members = getStatisticsMembers(params,true);
        // 开始日期
        String startTime = ParamUtil.getString(params, AttendanceConstants.AttendanceQueryParam.startTime.name());
        // The start is the first moment of the selected day, parsed the same way as in the month
        // query.
        Date startDate = Datetimes.parseNoTimeZone(Datetimes.getFirstTimeStr(startTime.replaceAll("/", "-")), "yyyy-MM-dd HH:mm:ss");

        // 结束日期
        String endTime = ParamUtil.getString(params, AttendanceConstants.AttendanceQueryParam.endTime.name());
        // Unlike the month paths, the end here is midnight at the start of the end day, and it is
        // compared with today's midnight, so the day list stops at today at the latest.
        Date endDate = Datetimes.getTodayFirstTime(endTime.replaceAll("/", "-"));
        Date curDate = Datetimes.getTodayFirstTime();
        if(endDate.compareTo(curDate)>0){
            endDate = curDate;
        }

        // No memberId is put into this map, so the single DAO query below returns the records of
        // the whole account for the range.
        Map<String, Object> dayStatisticsParams = new HashMap<String,Object>();
        // 开始日期
        dayStatisticsParams.put(AttendanceConstants.AttendanceQueryParam.startTime.name(),startDate);
        // 结束日期
        dayStatisticsParams.put(AttendanceConstants.AttendanceQueryParam.endTime.name(),endDate);
        // 单位ID
        dayStatisticsParams.put(AttendanceConstants.AttendanceQueryParam.accountId.name(),accountId);

        // 分组前先查一遍全部的日考勤数据，这样可以少查询几次数据库
        List<AttendanceDayStatistics> dayStatisticsList = attendanceStatisticsDao.findDayStatistics(dayStatisticsParams);
        // Records are grouped per member, keeping the DAO's order within each member's list, so
        // the nested loops below avoid a query per member per day.
        Map<Long, List<AttendanceDayStatistics>> memberDayMap = new HashMap<Long, List<AttendanceDayStatistics>>();
        for (AttendanceDayStatistics attendanceDayStatistics : dayStatisticsList) {
            Long memberId = attendanceDayStatistics.getMemberId();
            if (!memberDayMap.containsKey(memberId)) {
                List<AttendanceDayStatistics> dayList = new ArrayList<AttendanceDayStatistics>();
                dayList.add(attendanceDayStatistics);
                memberDayMap.put(memberId, dayList);
            } else {
                memberDayMap.get(memberId).add(attendanceDayStatistics);
            }
        }

        // 获取每一天
        List<Date> dates = AttendanceUtil.findBetweenDates(Datetimes.getTodayFirstTime(startDate),Datetimes.getTodayFirstTime(endDate));

        // 设置班组信息
        //first:日期
        //secend:班组
        Map<String, AttendanceTeam> teamMap = attendanceSettingManager.getOneDayTeamByAccountId(accountId);
        //first:班组
        //secend:班次
        Map<Long, AttendanceClass> teamClassMap = attendanceSettingManager.getAllTeamClass();
        //根据日期和人员进行组装结果
        String memberName = "",deptName = "",dateKey = "",dayStr = "",weekStr = "",punchDateWeek = "";
        // These working variables are reused across iterations; classTypeKey is reset for every
        // date and curDay for every member.
        int week = 0,classTypeKey = 0, dayClassTypeKey = 0;
        boolean isWorkDay = true;
        // Holds the matching record for the current member and date, or null when there is none.
        AttendanceDayStatistics curDay = null;

        // 获取员工列表，按次序遍历每天的每个员工，然后人员为key判断是否考勤
        for (Date date: dates) {
            // dateKey keys the team map, and dayStr (same format) is compared with punch dates;
            // weekStr is the localized name for the week number.
            dateKey = DateUtil.format(date,"yyyy-MM-dd");
            week = DateUtil.getWeek(date);
            dayStr = DateUtil.format(date,"yyyy-MM-dd");
            weekStr = ResourceUtil.getString(AttendanceSettingEnums.AttendanceWeekDay.getWeekDay(week));
            // 拼接2016-09-03 星期七的格式
            punchDateWeek = dayStr+" "+weekStr;
            // 是否是工作日
            isWorkDay = AttendanceUtil.isWorkDay(date,accountId);
            // 加载该天的班次，如果数据不为空需要按照判定的班次来显示，为空时按照 1班次
            classTypeKey = AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey();
            // 从结果集中获取班组信息
            if(teamMap.containsKey(dateKey)){
                // containsKey and a null check are both needed, because the map may hold a key
                // whose value is null.
                AttendanceTeam attendanceTeam = teamMap.get(dateKey);
                if(attendanceTeam != null){
                    // The team's class type replaces the one-pair default only when the team has a
                    // class. Example: a team with a two-pair class makes missing rows for that
                    // date show four absent states and count 4 missing punches.
                    classTypeKey = teamClassMap.get(attendanceTeam.getId())==null?classTypeKey:teamClassMap.get(attendanceTeam.getId()).getClassType();
                }
            }
            // Members come from a HashSet, so within each date the rows follow the set's iteration
            // order, not a sorted order.
            for (V3xOrgMember v3xOrgMember : members) {
                Long memberId = v3xOrgMember.getId();
                // Names are cleared first so a value from the previous member can never carry
                // over.
                memberName = "";
                deptName = "";
                // 如果存在缓存中，那么直接使用缓存的用户和部门信息，如果不存在则查询数据库
                if(memberCache.containsKey(memberId)){
                    // 查询一次基本的人员信息
                    memberName = memberCache.get(memberId).getName();
                    // The department name is read back through the cached member's department id,
                    // which was stored in deptCache with it.
                    deptName = deptCache.get(memberCache.get(memberId).getOrgDepartmentId());
                }else{
                    // 获取员工信息和员工部门信息
                    V3xOrgDepartment v3xOrgDepartment = orgManager.getDepartmentById(v3xOrgMember.getOrgDepartmentId());
                    // 查询一次基本的人员信息
                    memberName = v3xOrgMember.getName();
                    // The first time a member is seen, the department is fetched and both caches
                    // are filled.
                    deptName = v3xOrgDepartment.getName();
                    memberCache.put(memberId,v3xOrgMember);
                    deptCache.put(v3xOrgDepartment.getId(),v3xOrgDepartment.getName());
                }

                // 根据人员判断该人员当天是否有考勤数据,如果有则显示该天的考勤数据，如果没有则显示缺卡数据
                if(memberDayMap.containsKey(memberId)){
                    // 如果包含当前的员工，再遍历员工一天的考勤数据，判断当天的考勤数据是否存在
                    List<AttendanceDayStatistics> memberDays = memberDayMap.get(memberId);
                    // Cleared for every member so a record found for the previous member is never
                    // reused.
                    curDay = null;
                    // A linear scan of the member's records for this date; the first record whose
                    // punch date formats to the same yyyy-MM-dd wins, and any later duplicates for
                    // that day are ignored.
                    for (AttendanceDayStatistics dayStatistics : memberDays) {
                        // 1.判断当天考勤数据是否存在，如果当前员工当天的考勤数据存在，那么就需要显示存在的考勤数据
                        String punchDate = DateUtil.format(dayStatistics.getPunchDate(),"yyyy-MM-dd");
                        if(dayStr.equals(punchDate)){
                            curDay = dayStatistics;
                            break;
                        }
                    }
                    // 2.如果当天是工作日，并且当前员工当天没有数据，那么就按照缺卡数据装填
                    if(curDay == null && isWorkDay){
                        // A workday without a record for this member gets a synthetic missing row
                        // built from the date's team class.
                        allDatas.add(initMissDayStatistics(classTypeKey, memberName, deptName, punchDateWeek));
                    }
                    // 3.如果当天有记录,那么就需要按照该记录的数据进行显示
                    if(curDay != null){
                        // 设置班次匹配班次类型
                        dayClassTypeKey = curDay.getPunchClass()==null?classTypeKey:AttendanceSettingEnums.AttendanceClassType.getAttendanceClassTypeByValue(curDay.getPunchClass()).getKey();
                        // 非考勤日的数据是不需要显示 的，当是非考勤日并且考勤数据都是缺勤状态的话，不显示该数据,其他情况下显示考勤数据
                        if(isWorkDay || !isNonWorkDayStatistics(curDay)){
                            // A record's own punchClass, when set, decides the class shown instead
                            // of the team's. On non-work days the record is shown only if one of
                            // its four states is neither absence nor none, that is, some real
                            // punch or outing happened. Example: a Saturday record whose four
                            // states are all absence or none is dropped.
                            allDatas.add(initPersonDayStatistics(dayClassTypeKey, memberName, deptName, punchDateWeek, isWorkDay, curDay));
                        }
                    }
                }else{
                    // 如果当天当前的员工没有考勤数据并且是应该统计考勤的天数，则需要将该员工置为缺勤
                    if(isWorkDay){
                        // A member with no records at all in the range gets a missing row on each
                        // workday and nothing on rest days.
                        allDatas.add(initMissDayStatistics(classTypeKey, memberName, deptName, punchDateWeek));
                    }
                }
            }
        }
        // Rows are ordered by date first and then by member, in the set's order.
        return allDatas;
    }

    /**
     * 导出日得考勤数据
     * @param fi
     * @param params
     * @return
     */
    @Override
    public List<Map<String, Object>> exportDayStatistics(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // Exports the same rows as the paged day query, but unpaged; fi is not used here.
        List<Map<String, Object>> allDatas = getAllDayDatas(params);
        return allDatas;
    }

    /**
     * 导出月考勤数据
     * @param fi
     * @param params
     * @return
     */
    @Override
    public List<Map<String, Object>> exportMonthStatistics(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // Follows findMonthStatistics, except that all selected members are taken (needPage false)
        // and the records come from one account-wide query.
        User user = AppContext.getCurrentUser();
        Long accountId = user.getLoginAccount();

        // 数据组装
        List<Map<String,Object>> monthData = new ArrayList<Map<String,Object>>();

        // 查找所有范围内的被统计对象
        List<V3xOrgMember> v3xOrgMembers = findStatisticsMemberByPage(params, fi, false);

        // 开始日期
        String startTime = ParamUtil.getString(params, AttendanceConstants.AttendanceQueryParam.startTime.name());
        // Same start and end parsing and the same clamp to the current moment as in the month
        // query.
        Date startDate = Datetimes.parseNoTimeZone(Datetimes.getFirstTimeStr(startTime.replaceAll("/", "-")), "yyyy-MM-dd HH:mm:ss");

        // 结束日期
        String endTime = ParamUtil.getString(params, AttendanceConstants.AttendanceQueryParam.endTime.name());
        Date endDate = Datetimes.parseNoTimeZone(Datetimes.getLastTimeStr(endTime.replaceAll("/","-")), "yyyy-MM-dd HH:mm:ss");
        Date curDate = new Date();
        if(endDate.compareTo(Datetimes.getFirstTime(curDate))>0){
            endDate = curDate;
        }

        // No memberId is put in this condition, so one query returns every record of the account
        // in the range.
        Map<String, Object> dayStatisticsParams = new HashMap<String,Object>();
        // 开始日期
        dayStatisticsParams.put(AttendanceConstants.AttendanceQueryParam.startTime.name(),startDate);
        // 结束日期
        dayStatisticsParams.put(AttendanceConstants.AttendanceQueryParam.endTime.name(),endDate);
        // 单位ID
        dayStatisticsParams.put(AttendanceConstants.AttendanceQueryParam.accountId.name(),accountId);

        // 获取每一天
        List<Date> dates = AttendanceUtil.findBetweenDates(Datetimes.getTodayFirstTime(startDate),Datetimes.getTodayFirstTime(endDate));

        // 设置班组信息
        //first:日期
        //secend:班组
        Map<String, AttendanceTeam> teamMap = attendanceSettingManager.getOneDayTeamByAccountId(accountId);
        //first:班组
        //secend:班次
        Map<Long, AttendanceClass> teamClassMap = attendanceSettingManager.getAllTeamClass();

        // 获取该单位所有的考勤数据
        List<AttendanceDayStatistics> dayAccountStatisticsList = attendanceStatisticsDao.findDayStatistics(dayStatisticsParams);

        // Each member's records are picked out of the account-wide list by a full scan, trading
        // one query per member for members-times-records comparisons.
        for(V3xOrgMember member : v3xOrgMembers){
            // 获取单独的人员的考勤数据，不逐条查询，直接按照当前的人员分组一下
            List<AttendanceDayStatistics> memberDayStatistics = new ArrayList<AttendanceDayStatistics>();
            for (AttendanceDayStatistics attendanceDayStatistics : dayAccountStatisticsList) {
                Long memberId = member.getId();
                // equals compares the boxed Long values; == would compare object references and
                // could miss matches.
                if(memberId.equals(attendanceDayStatistics.getMemberId())){
                    memberDayStatistics.add(attendanceDayStatistics);
                }
            }
            Map<String, Object> personMonthStatistics = initPersonMonthStatistics();
            personMonthStatistics.put("deptname",orgManager.getDepartmentById(member.getOrgDepartmentId()).getName());
            personMonthStatistics.put("membername",member.getName());
            // Accumulates over the same day list and team maps as the paged month query.
            getPersonMonthStatisticsData(personMonthStatistics,member, dates,teamMap,teamClassMap, memberDayStatistics);
            monthData.add(personMonthStatistics);
        }
        return monthData;
    }


    /**
     * 自动补全考勤数据
     * @param params startTime  endTime
     * @param condition
     * @param accountId
     * @throws BusinessException
     */
    private void missingClock(Map<String, Object> params, Map<String, Object> condition, Long accountId) throws BusinessException {
        // 开始日期
        String startTime = ParamUtil.getString(params, AttendanceConstants.AttendanceQueryParam.startTime.name());
        // The start and end dates are written into the shared condition map, which the DAO query
        // below also uses.
        Date startDate = Datetimes.parseNoTimeZone(Datetimes.getFirstTimeStr(startTime.replaceAll("/", "-")), "yyyy-MM-dd HH:mm:ss");
        condition.put(AttendanceConstants.AttendanceQueryParam.startTime.name(), startDate);

        // 结束日期
        String endTime = ParamUtil.getString(params, AttendanceConstants.AttendanceQueryParam.endTime.name());
        Date endDate = Datetimes.parseNoTimeZone(Datetimes.getLastTimeStr(endTime.replaceAll("/","-")), "yyyy-MM-dd HH:mm:ss");
        condition.put(AttendanceConstants.AttendanceQueryParam.endTime.name(), endDate);

        // This call also puts the login account and the selected member ids into condition, so the
        // record query below is limited to the same members.
        List<Long> memberIds = getPcDeptOrMemberContition(params, condition);

        //第一个参数为日期yyyy-mm-dd
        //第二个参数为当前日期包含的人员
        Map<String, List<Long>> dayMap = new LinkedHashMap<String,List<Long>>();

        // 获取每一天
        Integer minusDay = Integer.parseInt(Datetimes.minusDay(endDate,startDate)+"")+1;
        // Whole days from start to end, plus one, so both ends count; keys are generated from the
        // raw startTime. Example: if minusDay reports 2 for 2016-09-01 to 2016-09-03, the keys are
        // the 1st, 2nd and 3rd.
        for(int i=0;i< minusDay;i++){
            // LinkedHashMap keeps the days in date order; each one starts with an empty list that
            // collects the members who already have a record.
            dayMap.put(Datetimes.format(Datetimes.addDate(Datetimes.parseDate(startTime),i),"yyyy-MM-dd"),new LinkedList<Long>());
        }

        /**
         * 将已有考勤数据的人员Id放入对应日期
         */
        List<AttendanceDayStatistics> attendanceDayStatistics = attendanceStatisticsDao.findDayStatistics(condition);
        // Each existing record adds its member id under its punch date, so afterwards each day
        // lists who is present.
        for (AttendanceDayStatistics attendanceDay : attendanceDayStatistics) {
            dayMap.get(Datetimes.format(attendanceDay.getPunchDate(),"yyyy-MM-dd")).add(attendanceDay.getMemberId());
        }
        // getMissingClockNum rewrites dayMap in place: each remaining day ends up holding the
        // members who are missing, and days that need no records are removed.
        getMissingClockNum(memberIds,dayMap);//获取缺卡人id列表

        // Each member left under a day becomes one saved missing-punch record.
        saveMissingClockRecord(dayMap,accountId);
    }

    /**
     * pc端生成缺卡数据在月度考勤统计界面
     * 1.根据选择的范围，将涉及的人员查出
     * @param params
     * @param condition
     * @return  人员ID列表
     */
    private List<Long> getPcDeptOrMemberContition(Map<String, Object> params, Map<String, Object> condition) throws BusinessException {
        // The range selector decides how the member ids are collected; an unknown selector returns
        // an empty list with only the account set in condition.
        String selectRange = ParamUtil.getString(params, AttendanceConstants.AttendanceQueryParam.selectRange.name());

        List<Long> memberIds = new ArrayList<Long>();
        // The login account is always added to the query condition, whatever the range.
        condition.put(AttendanceConstants.AttendanceQueryParam.accountId.name(), AppContext.getCurrentUser().getLoginAccount());
        if(AttendanceConstants.AttendanceQueryParam.selectAll.name().equals(selectRange)){//全部单位
            // departmentEle lists department ids; getDeptIdList adds their child departments, or
            // falls back to the account's departments for an attendance admin when the list is
            // empty.
            String departmentsEle = ParamUtil.getString(params, "departmentEle");//返回的部门的id
            List<Long> v3OrgIds = getDeptIdList(departmentsEle);
            memberIds = getMemberIds(v3OrgIds);

            condition.put(AttendanceConstants.AttendanceQueryParam.memberId.name(),memberIds);
        }else if(AttendanceConstants.AttendanceQueryParam.selectDept.name().equals(selectRange)){ //多个部门
            String departmentId = ParamUtil.getString(params, AttendanceConstants.AttendanceQueryParam.departmentId.name());
            if (Strings.isNotBlank(departmentId)){
                List<Long> depIds = new ArrayList<Long>();
                // Each comma-separated entry is split on "|": segment 1 is the department id, and
                // segment 2 equal to "1" means only that department's own members. Otherwise the
                // child departments are added along with the department itself. Example: "x|12|1"
                // selects department 12 only, while "x|12" selects 12 and its children.
                String[] deps = departmentId.split(",");
                for (int i = 0; i< deps.length ; i++){
                    String[] deptIdStrs = deps[i].split("\\|");
                    if(deptIdStrs.length > 2 && "1".equals(deptIdStrs[2])){
                         depIds.add(Long.parseLong(deptIdStrs[1]));
                    }else{
                        List<V3xOrgDepartment> orgdeptList = orgManager.getChildDepartments(Long.parseLong(deptIdStrs[1]), false);
                        for (V3xOrgDepartment v3xOrgDepartment : orgdeptList) {
                            depIds.add(v3xOrgDepartment.getId());
                        }
                        depIds.add(Long.parseLong(deptIdStrs[1]));
                    }
                }
                // The ids are collected from each department in turn and are not deduplicated.
                memberIds = getMemberIds(depIds);
                condition.put(AttendanceConstants.AttendanceQueryParam.memberId.name(), memberIds);
            }
        }else if(AttendanceConstants.AttendanceQueryParam.selectMember.name().equals(selectRange)){ //个人
            // An explicit member list is parsed from the memberId parameter and used as is.
            memberIds = AttendanceUtil.parseStringToList(ParamUtil.getString(params, AttendanceConstants.AttendanceQueryParam.memberId.name()));
            condition.put(AttendanceConstants.AttendanceQueryParam.memberId.name(), memberIds);
        }
        return memberIds;
    }

    /**
     * 2.处理缺卡数据实体
     */
    private void getMissingClockNum(List<Long> memberIds, Map<String,List<Long>> dayMap) throws BusinessException{
        // memberIdsNew holds the per-day copy of selected ids; removeDay collects days to drop
        // after the loop.
        List<Long> memberIdsNew = null;
        List<String> removeDay = new ArrayList<String>();
        //获取升级时间
        Map<String,Object> upgradeTimeMap = null;
        // Upgrade info is read from the mobile API only when that API has been injected.
        if(m3Api!= null){
            upgradeTimeMap = m3Api.getUpgradeInfo();
        }
        // No-remind members of the login account are loaded once and removed from every day's
        // missing list below.
        List<AttendanceNoRemindMember> noRemindMembers = attendanceNoRemindMemberManager.getAccountNoRemindMember(AppContext.getCurrentUser().getLoginAccount());
        //1.日期统计和人员的考勤数据
        for(Map.Entry<String, List<Long>> map : dayMap.entrySet()){
            String day = map.getKey();

            // A key that fails to parse is logged and skipped; it is not added to removeDay, so it
            // stays in the map with its present-member list.
            Date curDay = null;
            try {
                curDay = DateUtil.parse(day,"yyyy-MM-dd");
            } catch (ParseException e) {
                logger.error("考勤月统计解析日期失败！",e);
            }
            if(curDay == null)continue;
            Integer year = DateUtil.getYear(curDay);
            Integer month = DateUtil.getMonth(curDay);

            //2.如果日期不早于今天，则不统计
            long thisTime = Datetimes.getTodayLastTime(Datetimes.format(new Date(),"yyyy-MM-dd")).getTime();
            long dayTime = Datetimes.getTodayLastTime(day).getTime();
            if(thisTime<=dayTime){
                removeDay.add(day);
                continue;
            }

            // 不是工作日的不统计
            String dayWeek = String.valueOf(DateUtil.getWeek(curDay));
            // The regular workday set is fetched again for every day, for that day's year and
            // month.
            Map<String, WorkTimeCurrency> workTimeCurrency = workTimeSetManager.findComnWorkDaySet(year, AppContext.getCurrentUser().getLoginAccount(),false,month);
            if(!workTimeCurrency.containsKey(String.valueOf(dayWeek))){
                removeDay.add(day);
                continue;
            }

            //如果当前日期配置成休息日，不统计
            Map<String,WorkTimeSpecial> spicalWorkDayMap = workTimeSetManager.findSpicalWorkDayMap(year, AppContext.getCurrentUser().getLoginAccount(),false,month);
            // Special days are keyed "yyyy/MM/dd", and isRest above 0 marks a rest day. Because
            // the weekday check runs first, a special entry only matters for days that are regular
            // workdays.
            String spicalDay = day.replace("-","/");
            if(spicalWorkDayMap.containsKey(spicalDay)){
                if(Integer.parseInt(spicalWorkDayMap.get(spicalDay).getIsRest()) > 0){
                    removeDay.add(day);
                    continue;
                }
            }

            //3.拷贝本单位的人员列表Ids
            memberIdsNew = copyListLong(memberIds);
            //4.差集
            memberIdsNew.removeAll(map.getValue());

            //5.过滤不用统计的人员
            if(memberIdsNew!=null && memberIdsNew.size()>0){
                // A second copy is changed while memberIdsNew is iterated, which avoids modifying
                // the list being looped over. Because memberId is a Long, remove(Object) removes
                // by value, not by index.
                List<Long> missingClockResult = copyListLong(memberIdsNew);
                for(Long memberId : memberIdsNew){
                    for(AttendanceNoRemindMember attendanceNoRemindMember:noRemindMembers){
                        if(memberId.equals(attendanceNoRemindMember.getMemberId())){
                            missingClockResult.remove(memberId);
                        }
                    }
                }
                // Putting a new value under an existing key is not a structural change to the
                // LinkedHashMap, so the entry iteration continues normally.
                dayMap.put(day,missingClockResult);
            }else{
                // Days where everyone is present are dropped as well, so no empty day reaches the
                // save step.
                removeDay.add(day);
            }
        }//end for

        // Removal waits until after the loop because removing keys from dayMap while iterating its
        // entries would throw ConcurrentModificationException.
        if(removeDay!=null && removeDay.size()>0){
            for(String day : removeDay){
                dayMap.remove(day);
            }
        }
    }//end method


    /**
     * 3.存储实体，落地
     */
    private void saveMissingClockRecord(Map<String, List<Long>> param, Long accountId) throws BusinessException{
        // Records are gathered and saved in one batch at the end; an empty or null map saves
        // nothing.
        List<AttendanceDayStatistics> saveList = new LinkedList<AttendanceDayStatistics>();
        if(param!=null && param.size()>0){
            //班组信息处理
            Map<String, AttendanceTeam> teamMap = attendanceSettingManager.getOneDayTeamByAccountId(accountId);
            Map<Long, AttendanceClass> teamClassMap = attendanceSettingManager.getAllTeamClass();
            // Keys are yyyy-MM-dd days and values are the missing member ids for that day.
            for(String key : param.keySet()){
                List<Long> memberIds = param.get(key);
                if(memberIds!=null && memberIds.size()>0){
                    for(Long memberId:memberIds){
                        // The account and department come from the member's org record, not from
                        // the accountId argument.
                        V3xOrgMember om = orgManager.getMemberById(memberId);
                        AttendanceDayStatistics ads = new AttendanceDayStatistics();

                        //基本数据，和员工有关
                        ads.setNewId();
                        ads.setAccountId(om.getOrgAccountId());
                        ads.setDeptId(om.getOrgDepartmentId());

                        //再确定当天的信息
                        Date punchDate = Datetimes.parse(key,"yyyy-MM-dd");
                        // Starts at 0 and is replaced by the team's class for the day, or, when
                        // the day has no team, by the first class of the member account's newest
                        // setting.
                        int classType = 0;
                        AttendanceTeam attendanceTeam = null;
                        // Only an existing team entry sets teamId on the record; the fallback path
                        // leaves it unset.
                        if(teamMap.containsKey(key)){
                            attendanceTeam = teamMap.get(key);
                        }
                        if(attendanceTeam!=null){
                            ads.setTeamId(attendanceTeam.getId());
                            AttendanceClass attendanceClass = teamClassMap.get(attendanceTeam.getId());
                            if(attendanceClass!=null){
                                classType = attendanceClass.getClassType();
                            }
                        }else{
                            //没有班组时使用单位考勤设置的第一个班次
                            AttendanceSettingInfo asi = attendanceSettingManager.getNewAttendanceSettingByAccountId(om.getOrgAccountId());
                            if(asi!=null && asi.getAttendanceClass()!=null && asi.getAttendanceClass().size()>0){
                                classType = ((AttendanceClass) asi.getAttendanceClass().get(0)).getClassType();
                            }
                        }
                        //剩下的信息，日期和是否是补充的缺卡
                        ads.setMemberId(memberId);
                        ads.setPunchDate(punchDate);
                        ads.setWeekDay(DateUtil.getWeek(punchDate));
                        // Every generated missing day counts as one abnormal day.
                        ads.setAbnormalDay(1);//开始的缺卡，都算作异常

                        // One punch pair: AM start and PM end are absent, and the middle two are
                        // none, which gives 2 missing punches, 1 at start of work and 1 at end.
                        if(classType == AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey()){   //一次上下班
                            ads.setAmStartState(AttendanceSettingEnums.AttendanceState.absence.getKey());
                            ads.setAmEndState(AttendanceSettingEnums.AttendanceState.non.getKey());
                            ads.setPmStartState(AttendanceSettingEnums.AttendanceState.non.getKey());
                            ads.setPmEndState(AttendanceSettingEnums.AttendanceState.absence.getKey());
                            ads.setMissingClockCount(2);
                            ads.setWorkingMissingClock(1);
                            ads.setKnockOffMissingClock(1);
                            ads.setPunchClass(AttendanceSettingEnums.AttendanceClassType.oneTimes.getValue());
                        }else if(classType == AttendanceSettingEnums.AttendanceClassType.twoTimes.getKey()){ //两次上下班
                            ads.setAmStartState(AttendanceSettingEnums.AttendanceState.absence.getKey());
                            ads.setAmEndState(AttendanceSettingEnums.AttendanceState.absence.getKey());
                            ads.setPmStartState(AttendanceSettingEnums.AttendanceState.absence.getKey());
                            ads.setPmEndState(AttendanceSettingEnums.AttendanceState.absence.getKey());
                            ads.setMissingClockCount(4);
                            ads.setWorkingMissingClock(2);
                            ads.setKnockOffMissingClock(2);
                            ads.setPunchClass(AttendanceSettingEnums.AttendanceClassType.twoTimes.getValue());
                        }else if(classType == AttendanceSettingEnums.AttendanceClassType.threeTimes.getKey()){//先不处理次数多的了
                            //TODO:大于两次上下班的缺卡统计待处理
                        }
                        // Every built record is added, including one whose class matches neither
                        // branch; its states and counts keep the entity's defaults.
                        saveList.add(ads);
                    }
                }//end if
            }//end for
        }
        // One batch save through the DAO, skipped when nothing was built.
        if(saveList.size()>0){
            attendanceStatisticsDao.saveDayStatisticsList(saveList);
        }
    }//end method


    /**
     * m3、获取当天考勤 查询
     * 根据单位考勤设置的班次获取考勤规则，并返回当天的考勤记录及当月异常日期
     * @param time 时间 yyyy-MM-dd
     * @return
     */
    @Override
    public Map<String,Object> m3DayCarQuery(String time) throws BusinessException {
        // The result holds the rule info, the month's error days and the day's raw attendance
        // entries for the current user.
        Map<String,Object> result = new HashMap<String, Object>();
        logger.info("m3DayCarQuery-----"+time+"-----"+AppContext.getCurrentUser().getId());

        // An empty map is returned when checkNoRemindByUserId reports false for the current user.
        if(!attendanceNoRemindMemberManager.checkNoRemindByUserId(AppContext.getCurrentUser().getId())){
            return result;
        }

        Map<String,Object> ruleInfo = new HashMap<String, Object>();

        // 当前用户所属组织信息
        AttendanceSettingInfo asi = attendanceSettingManager.getNewAttendanceSettingByAccountId(AppContext.getCurrentUser().getLoginAccount());//todo:!!!没data班次怎么处理

        // The class type defaults to one pair and is taken from the first class of the account's
        // newest setting when one exists.
        int classType = AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey();
        if(asi!=null && asi.getAttendanceClass()!=null && asi.getAttendanceClass().size()>0){
            classType = ((AttendanceClass) asi.getAttendanceClass().get(0)).getClassType();
        }
        // Joins begin and end times into a range string.
        String sp = "-";

        // The account's common work time supplies the clock times shown in the rule.
        WorkTimeCurrency workTime = workTimeSetManager.findComnWorkTimeSet(AppContext.getCurrentUser().getLoginAccount());
        //按班次类型设置规则
        if(classType == AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey()){
            ruleInfo.put("ruleType",AttendanceSettingEnums.AttendanceClassType.oneTimes.getValue());
            ruleInfo.put("times",new String[]{workTime.getAmWorkTimeBeginTime()+sp+workTime.getPmWorkTimeEndTime()});
        }else if(classType == AttendanceSettingEnums.AttendanceClassType.twoTimes.getKey()){
            ruleInfo.put("ruleType",AttendanceSettingEnums.AttendanceClassType.twoTimes.getValue());
            ruleInfo.put("times",new String[]{workTime.getAmWorkTimeBeginTime()+sp+workTime.getAmWorkTimeEndTime(), workTime.getPmWorkTimeBeginTime()+sp+workTime.getPmWorkTimeEndTime()});
        }else if(classType == AttendanceSettingEnums.AttendanceClassType.threeTimes.getKey()){
            ruleInfo.put("ruleType",AttendanceSettingEnums.AttendanceClassType.threeTimes.getValue());
        }


        // The condition covers the whole day in time, from its first to its last moment, for the
        // current user only.
        Map<String, Object> condition = new HashMap<String, Object>();
        condition.put(AttendanceConstants.AttendanceQueryParam.startTime.name(),Datetimes.parseNoTimeZone(Datetimes.getFirstTimeStr(time), "yyyy-MM-dd HH:mm:ss"));
        condition.put(AttendanceConstants.AttendanceQueryParam.endTime.name(),Datetimes.parseNoTimeZone(Datetimes.getLastTimeStr(time), "yyyy-MM-dd HH:mm:ss"));
        condition.put(AttendanceConstants.AttendanceQueryParam.memberId.name(),AppContext.getCurrentUser().getId());

        // Returns the raw attendance entries for that day, not the summarized day record.
        List<AttendanceInfo> attendanceInfoList = attendanceStatisticsDao.findAttendanceInfo(condition);
        result.put("ruleInfo",ruleInfo);
        // Error days are computed for the whole month containing time, up to time itself.
        result.put("errDayInfo",getErrMonthDays(time));
        result.put("attendanceInfos",attendanceInfoList);
        return result;
    }

    /**
     * m3、所有人提前早到.
     * @param time 时间 yyyy-MM-dd
     * @param sumNum
     * @return
     */
    @Override
    public Map<String,Object> arriveEarlyQuery(String time,String sumNum)throws BusinessException{
        // Ranks everyone in the login account by the day's records and also reports the current
        // user's own entry separately under "self".
        logger.info("arriveEarlyQuery---------------"+time+"--------------"+sumNum);
        Map<String,Object> result = new HashMap<String, Object>();
        // The special value means today; the formatted server date is echoed so the client knows
        // which day was used.
        if(ALL_EARLY.equals(time)){//代表是请求当前所有最早的人员信息
            time = Datetimes.format(new Date(),"yyyy-MM-dd");
            result.put("serverTime",time);
        }
        Map<String, Object> condition = new HashMap<String, Object>();
        // Day bounds are built from the time string, and the query is limited to the login
        // account.
        Date startDate = Datetimes.parseNoTimeZone(Datetimes.getFirstTimeStr(time), "yyyy-MM-dd HH:mm:ss");
        condition.put(AttendanceConstants.AttendanceQueryParam.startTime.name(),startDate);
        Date endDate = Datetimes.parseNoTimeZone(Datetimes.getLastTimeStr(time), "yyyy-MM-dd HH:mm:ss");
        condition.put(AttendanceConstants.AttendanceQueryParam.endTime.name(), endDate);
        condition.put(AttendanceConstants.AttendanceQueryParam.accountId.name(), AppContext.getCurrentUser().getLoginAccount());

        // The DAO's order is taken as the ranking; position i is shown as rank i+1.
        List<AttendanceDayStatistics> adsList = attendanceStatisticsDao.arriveEarlyQuery(condition);
        List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
        AttendanceDayStatistics ads;
        Map<String,Object> data;
        boolean isSelf = false;//是否是自己

        for(int i=0; i<adsList.size(); i++){
            ads = adsList.get(i);
            data = arriveEarlyData(ads,i);

            // Both ids are compared as strings so boxed Long identity plays no part; the user's
            // entry is also kept in the list.
            if(AppContext.getCurrentUser().getId().toString().equals(ads.getMemberId().toString())){//取出自己
                result.put("self", data);
                isSelf = true;
            }
            list.add(data);
        }

        //自己没有数据，给个默认值空数据
        if(!isSelf) {
            // When the user is not in the ranked list, their record for the same day bounds is
            // fetched directly.
            Map<String, Object> selfDayStatisticscMap = new HashMap<String, Object>();
            selfDayStatisticscMap.put(AttendanceConstants.AttendanceQueryParam.accountId.name(), AppContext.getCurrentUser().getLoginAccount());
            selfDayStatisticscMap.put(AttendanceConstants.AttendanceQueryParam.memberId.name(), AppContext.getCurrentUser().getId());
            selfDayStatisticscMap.put(AttendanceConstants.AttendanceQueryParam.startTime.name(), condition.get(AttendanceConstants.AttendanceQueryParam.startTime.name()));
            selfDayStatisticscMap.put(AttendanceConstants.AttendanceQueryParam.endTime.name(), condition.get(AttendanceConstants.AttendanceQueryParam.endTime.name()));
            AttendanceDayStatistics selfData = attendanceStatisticsDao.findOneDayStatistics(selfDayStatisticscMap);
            // arriveEarlyData adds 1 to the index, so a self entry outside the ranking shows num
            // -1.
            int num = -2;
            if(selfData!=null) {
                 result.put("self", arriveEarlyData(selfData, num));
            }else{//没有信息，直接给出空数据
                // With no record at all, a placeholder carrying only the member id is used, so the
                // time comes out as null.
                ads = new AttendanceDayStatistics();
                ads.setMemberId(AppContext.getCurrentUser().getId());
                ads.setCreateTime(null);
                result.put("self", arriveEarlyData(ads,num));
            }
        }
        // The ranked list is always present, even when empty.
        result.put("list",list);
        return result;
    }

    private Map<String,Object> arriveEarlyData(AttendanceDayStatistics ads, int index) throws BusinessException {
        Map<String,Object> data = new HashMap<String, Object>();
        // The index is zero-based, so the display rank is index+1.
        data.put("num",index+1);
        data.put("memberId", ads.getMemberId());

        //成员头像，名字，部门，上班打卡时间
        Map<String, Object> peopleInfoMap = null;
        Boolean isShow = false;
        // Member and department are looked up for every ranked entry.
        V3xOrgMember v3xOrgMember = orgManager.getMemberById(ads.getMemberId());
        V3xOrgDepartment v3xOrgDepartment = orgManager.getDepartmentById(v3xOrgMember.getOrgDepartmentId());
        // The people card's "show" flag becomes isClick. Any exception here, including a missing
        // map or a value that is not a Boolean, is wrapped in BusinessException.
        try {
            peopleInfoMap = getPeopleCardManager().getPeopleCardInfo(ads.getMemberId());
            isShow = (Boolean) peopleInfoMap.get("show");
        } catch (Exception e) {
            throw new BusinessException(e);
        }

        data.put("isClick",isShow);
        // The picture is always sent as an empty string.
        data.put("memberPic","");
        data.put("memberName",v3xOrgMember.getName());
        // memberJob carries the department name.
        data.put("memberJob",v3xOrgDepartment.getName());
        // The AM start punch as HH:mm, or null when there is none.
        data.put("time",ads.getAmStartTime()==null?null:Datetimes.format(ads.getAmStartTime(),"HH:mm"));
        return data;
    }

    /**
     * 查询自己的统计数据.
     * pc端
     * @param time
     * @return
     */
    @Override
    public Map<String,Object> personalStats(String time)throws BusinessException{
        logger.info("personalStats---------------"+time);

        Map<String,Object> result = new HashMap<String, Object>();

        //1.先获取当前自然月的开始和结束日期
        String thisTime = Datetimes.format(new Date(), "yyyy-MM");
        String dayTime = time +"-01";
        Date startDate = Datetimes.getFirstDayInMonth(Datetimes.parseDate(dayTime));
        Date endDate = Datetimes.getLastDayInMonth(Datetimes.parseDate(dayTime));

        Map<String,String> dayMap = new LinkedHashMap<String, String>();
        Map<String,String> noDayMap = new LinkedHashMap<String, String>();
        //2.累加当前自然月的有效工作日天数
        int cNum = getWorkingDays(time, dayMap, startDate, endDate,true);
        getWorkingDays(time, noDayMap, startDate, endDate,false);

        //m_info    c_num#数量 d_num#数量 n_day#数量
        if(thisTime.equals(time)){
            result.put("m_info",null);
        }else{
            Map<String,Object> mInfo= new HashMap<String, Object>();
            mInfo.put("c_num",cNum);//当前自然月的总天数
            mInfo.put("d_num",dayMap.size());//当前自然月的应到天数
            mInfo.put("n_day",cNum-dayMap.size());//非应到天数
            result.put("m_info",mInfo);
        }

        Map<String, Object> conditionMonth = new HashMap<String, Object>();
        conditionMonth.put(AttendanceConstants.AttendanceQueryParam.startTime.name(), startDate);
        conditionMonth.put(AttendanceConstants.AttendanceQueryParam.endTime.name(), endDate);
        conditionMonth.put(AttendanceConstants.AttendanceQueryParam.memberId.name(),AppContext.getCurrentUser().getId());

        return result;
    }

    /**
     * 将每天的统计数据存入
     * @param attendanceDayStatistics
     */
    @Override
    public void saveDayStatistics(AttendanceDayStatistics attendanceDayStatistics) {
        // Direct pass-through to the DAO with no checks or account scoping; the same holds for the
        // save, update and delete methods below.
        attendanceStatisticsDao.saveDayStatistics(attendanceDayStatistics);
    }

    /**
     * 批量保存每天的统计数据
     * @param attendanceDayStatisticsList
     */
    @Override
    public void saveDayStatisticsList(List<AttendanceDayStatistics> attendanceDayStatisticsList) {
        attendanceStatisticsDao.saveDayStatisticsList(attendanceDayStatisticsList);
    }
    /**
     * 更新每天的统计数据
     * @param attendanceDayStatistics
     */
    @Override
    public void updateDayStatistics(AttendanceDayStatistics attendanceDayStatistics) {
        attendanceStatisticsDao.updateDayStatistics(attendanceDayStatistics);
    }
    /**
     * 批量更新每天的统计数据
     * @param attendanceDayStatisticsList
     */
    @Override
    public void updateDayStatisticsList(List<AttendanceDayStatistics> attendanceDayStatisticsList) {
        attendanceStatisticsDao.updateDayStatisticsList(attendanceDayStatisticsList);
    }
    
    /**
     * 删除某天的统计数据
     * @param attendanceDayStatistics
     */
    @Override
    public void deleteDayStatistics(AttendanceDayStatistics attendanceDayStatistics) {
        attendanceStatisticsDao.deleteDayStatistics(attendanceDayStatistics);
    }
    /**
     * 获取单个统计数据
     * @param memberId
     * @param time 时间 （yyyy-MM-dd）
     * @return
     */
    @Override
    public AttendanceDayStatistics findOneDayStatistics(Long memberId,String time) {
        Map<String, Object> condition = new HashMap<String, Object>();

        // Bounds cover the whole given day, from its first to its last moment.
        Date startDate = Datetimes.parseNoTimeZone(Datetimes.getFirstTimeStr(time), "yyyy-MM-dd HH:mm:ss");
        condition.put(AttendanceConstants.AttendanceQueryParam.startTime.name(), startDate);

        Date endDate = Datetimes.parseNoTimeZone(Datetimes.getLastTimeStr(time), "yyyy-MM-dd HH:mm:ss");
        condition.put(AttendanceConstants.AttendanceQueryParam.endTime.name(),endDate);

        condition.put(AttendanceConstants.AttendanceQueryParam.memberId.name(),memberId);
        // The lookup is also limited to the current user's login account.
        condition.put(AttendanceConstants.AttendanceQueryParam.accountId.name(),AppContext.getCurrentUser().getLoginAccount());

        // Returns whatever single record the DAO finds for that member, day and account.
        return attendanceStatisticsDao.findOneDayStatistics(condition);
    }
    /**
     * 1、获取某月异常考勤数据
     * @param time 时间 yyyy-MM-dd
     * @return
     */
    private List<String> getErrMonthDays(String time) throws WorkTimeSetExecption{
        // Lists workdays of time's month, up to time, that have no record with a normal day or an
        // outing.
        List<String> errDayInfo;
        //1.先获取当前自然月的开始和结束日期，用于定义需要统计的数据-----条件
        Map<String,String> dayMap = new LinkedHashMap<String, String>();
        // The month containing time, from the first moment of its first day to the last moment of
        // its last day.
        Date startDate = Datetimes.getTodayFirstTime(Datetimes.getFirstDayInMonth(Datetimes.parseDate(time)));
        Date endDate = Datetimes.getTodayLastTime(Datetimes.getLastDayInMonth(Datetimes.parseDate(time)));

        Map<String, Object> conditionMonth = new HashMap<String, Object>();
        conditionMonth.put(AttendanceConstants.AttendanceQueryParam.startTime.name(), startDate);
        conditionMonth.put(AttendanceConstants.AttendanceQueryParam.endTime.name(), endDate);
        conditionMonth.put(AttendanceConstants.AttendanceQueryParam.memberId.name(),AppContext.getCurrentUser().getId());

        //2.累加当前自然月的有效工作日天数----条件
        getWorkingDays(time, dayMap, startDate, endDate, true);
        // The current user's records for the whole month.
        List<AttendanceDayStatistics> attendanceDayStatisticsList = attendanceStatisticsDao.findDayStatistics(conditionMonth);
        errDayInfo = new ArrayList<String>();
        for(AttendanceDayStatistics attendanceDay:attendanceDayStatisticsList){
            Date punchDate = attendanceDay.getPunchDate();
            // A day is fine when its record has a normal day or an outing; it is removed from the
            // candidates. Workdays without any record remain.
            if(attendanceDay.getNormalDay()>0 || attendanceDay.getOutsideNum()>0){
                dayMap.remove(Datetimes.format(punchDate,"yyyy-MM-dd"));
            }
        }

        // 去掉晚于查询日期的天
        Iterator<Map.Entry<String, String>> it = dayMap.entrySet().iterator();
        // Days after the query date are dropped, so future days are never reported.
        while(it.hasNext()){
            Map.Entry<String, String> entry=it.next();
            if(Datetimes.minusDay(Datetimes.parse(entry.getKey()),Datetimes.parse(time))>0){
                it.remove();
            }
        }
        // The values are yyyy-MM-dd strings in month order. Example: time 2016-09-10, with normal
        // records on every workday except the 5th and the 10th, gives ["2016-09-05",
        // "2016-09-10"].
        errDayInfo.addAll(dayMap.values());
        return errDayInfo;
    }

    /**
     * 将时间段内的工作日（isWorkingDay为false时为调休的休息日）放入dayMap
     * @return 时间段的总天数
     */
    private int getWorkingDays(String time, Map<String, String> dayMap, Date startDate, Date endDate,
                               Boolean isWorkingDay) throws WorkTimeSetExecption {
        // Inclusive day count over the range; it is also the return value.
        Integer minusDay = Integer.parseInt(Datetimes.minusDay(endDate,startDate)+"")+1;
        // The year and month come from the first two dash-separated parts of time, and both
        // calendar maps are fetched for that one month only.
        String[] ymd = time.split("-");

        Map<String,WorkTimeSpecial> spicalWorkDayMap = workTimeSetManager.findSpicalWorkDayMap(Integer.parseInt(ymd[0]), AppContext.getCurrentUser().getLoginAccount(),false,Integer.parseInt(ymd[1]));
        Map<String, WorkTimeCurrency> workTimeCurrency = workTimeSetManager.findComnWorkDaySet(Integer.parseInt(ymd[0]), AppContext.getCurrentUser().getLoginAccount(),false,Integer.parseInt(ymd[1]));

        for(int i=0;i< minusDay;i++){
            // Days are formatted with slashes to match the special-day keys, and stored in dayMap
            // with dashes as both key and value.
            String day = Datetimes.format(Datetimes.addDate(startDate,i),"yyyy/MM/dd");
            if(isWorkingDay){
                // Working mode: a special entry decides (isRest 0 or below means working); without
                // one, the regular weekday set decides. Example: a Saturday with a special entry
                // whose isRest is 0 is included, and an ordinary Monday is included when Monday is
                // in the set.
                if(spicalWorkDayMap.containsKey(day)){
                    if(Integer.parseInt(spicalWorkDayMap.get(day).getIsRest())<=0){
                        dayMap.put(day.replaceAll("/","-"), day.replaceAll("/","-"));
                    }
                }else if(workTimeCurrency.containsKey(String.valueOf(DateUtil.getWeek(Datetimes.addDate(startDate,i))))){
                    dayMap.put(day.replaceAll("/","-"), day.replaceAll("/","-"));
                }
            }else{
                // Rest mode adds only special entries marked as rest; ordinary weekends are not
                // added.
                if(spicalWorkDayMap.containsKey(day)) {
                    if(Integer.parseInt(spicalWorkDayMap.get(day).getIsRest())>0){
                        dayMap.put(day.replaceAll("/", "-"), day.replaceAll("/", "-"));
                    }
                }
            }
        }
        // Callers use this as the month's total day count.
        return minusDay;
    }

    /**
     * 获取需要统计的部门ID，包含下级部门
     * @param params [1,2,3,]
     * @return
     * @throws BusinessException
     */
    private List<Long> getDeptIdList(String params) throws BusinessException{

        List<Long> result = new ArrayList<Long>();

        // The string is parsed into department ids; null or empty leads to the fallback branch.
        List<Long> departmentIds = AttendanceUtil.parseStringToList(params); //返回的部门的id
        if (departmentIds != null && departmentIds.size() > 0) {
            if (CollectionUtils.isNotEmpty(departmentIds)){
                // The selected departments themselves come first, then each one's child
                // departments are appended.
                result.addAll(departmentIds);
            }
            for(Long departmentId : departmentIds){
                List<V3xOrgDepartment> v3xOrgDepartments = orgManager.getChildDepartments(departmentId, false);
                for (V3xOrgDepartment v3xOrgDepartment : v3xOrgDepartments) {
                    result.add(v3xOrgDepartment.getId());
                }
            }
        }else{
            // 被管理员管理的部门信息
            if(orgManager.isRole(AppContext.getCurrentUser().getId(), AppContext.getCurrentUser().getLoginAccount(), OrgConstants.Role_NAME.AttendanceAdmin.name())){
                List<V3xOrgDepartment> v3xOrgDepartments = orgManager.getChildDepartments(AppContext.getCurrentUser().getLoginAccount(), false);
                for (V3xOrgDepartment v3xOrgDepartment : v3xOrgDepartments) {
                    result.add(v3xOrgDepartment.getId());
                }
            }else{
                return result;
            }
        }
        return result;
    }

    /**
     * 根据查询的部门的id查出所有的人员id
     * @param deptIds
     * @return
     */
    private List<Long> getMemberIds(List<Long> deptIds) throws BusinessException {
        // Member ids are taken from each department in turn; an id can appear more than once when
        // a member is returned for several departments.
        List<Long> result = new LinkedList<Long>();

        for (Long deptId : deptIds) {
            List<V3xOrgMember> v3xOrgMembers = orgManager.getMembersByDepartment(deptId, true);
            for (V3xOrgMember v3xOrgMember : v3xOrgMembers) {
                result.add(v3xOrgMember.getId());
            }
        }
        return result;
    }


    /**
     * List<Long>  拷贝
     * @param list
     * @return
     */
    private List copyListLong(List list) throws BusinessException {
        // Collections.copy needs a destination at least as long as the source, so the new list is
        // first padded with nulls to the source size and then overwritten slot by slot. Example:
        // [3,5] becomes [null,null] and then [3,5]. The elements themselves are shared, not
        // copied.
        List newList = new LinkedList();
        CollectionUtils.addAll(newList, new Object[list.size()]);//扩充list的大小
        Collections.copy(newList, list);
        return newList;
    }

    /**
     * 根据查询的参数信息，查询需要统计的被统计人员对象
     * @param params
     * @return
     */
    private List<V3xOrgMember> findStatisticsMemberByPage(Map<String, Object> params, FlipInfo fi, boolean needPage) throws BusinessException {
        // isDayStatic is false here, so no-remind members are filtered out of month results.
        Set<V3xOrgMember> v3xOrgMembers = getStatisticsMembers(params, false);

        // The list follows the HashSet's iteration order.
        List<V3xOrgMember> v3xOrgMemberList = new ArrayList<V3xOrgMember>(v3xOrgMembers);

        if(needPage){
            // The total is the full member count; the DAO returns only the slice for the current
            // page.
            fi.setNeedTotal(true);
            fi.setTotal(v3xOrgMembers.size());
            return attendanceStatisticsDao.findMonthStatisticsByMemberPage(fi,v3xOrgMemberList);
        }else{
            return v3xOrgMemberList;
        }
    }

    /**
     * 获取所有需要统计的人员，日统计和月统计使用
     * @param params
     * @return
     * @throws BusinessException
     */
    private Set<V3xOrgMember> getStatisticsMembers(Map<String, Object> params,boolean isDayStatic) throws BusinessException {
        // A HashSet holds the members, so repeats from overlapping departments are dropped
        // according to V3xOrgMember's equals and hashCode.
        Set<V3xOrgMember> v3xOrgMembers = new HashSet<V3xOrgMember>();

        String selectRange = ParamUtil.getString(params, AttendanceConstants.AttendanceQueryParam.selectRange.name());
        // All selected departments, with their children, or the admin fallback from getDeptIdList.
        if(AttendanceConstants.AttendanceQueryParam.selectAll.name().equals(selectRange)){//全部单位
            String departmentsEle = ParamUtil.getString(params, "departmentEle");//返回的部门的id
            List<Long> v3OrgIds = getDeptIdList(departmentsEle);
            for (Long depId : v3OrgIds) {
                v3xOrgMembers.addAll(orgManager.getMembersByDepartment(depId, true));
            }
        }else if(AttendanceConstants.AttendanceQueryParam.selectDept.name().equals(selectRange)){ //多个部门
            // Same "|" entry format as in getPcDeptOrMemberContition: segment 2 equal to "1"
            // limits the entry to that department's own members.
            String departmentId = ParamUtil.getString(params, AttendanceConstants.AttendanceQueryParam.departmentId.name());
            if (Strings.isNotBlank(departmentId)){
                List<Long> depIds = new ArrayList<Long>();
                String[] deps = departmentId.split(",");
                for (int i = 0; i< deps.length ; i++){
                    String[] deptIdStrs = deps[i].split("\\|");
                    if(deptIdStrs.length > 2 && "1".equals(deptIdStrs[2])){
                        //本级人员
                        depIds.add(Long.parseLong(deptIdStrs[1]));
                    }else{
                        //下级部门人员
                        List<V3xOrgDepartment> orgdeptList = orgManager.getChildDepartments(Long.parseLong(deptIdStrs[1]), false);
                        for (V3xOrgDepartment v3xOrgDepartment : orgdeptList) {
                            depIds.add(v3xOrgDepartment.getId());
                        }
                        depIds.add(Long.parseLong(deptIdStrs[1]));
                    }
                }
                for (Long depId : depIds) {
                    v3xOrgMembers.addAll(orgManager.getMembersByDepartment(depId, true));
                }
            }
        }else if(AttendanceConstants.AttendanceQueryParam.selectMember.name().equals(selectRange)){ //个人
            // Explicit member ids are each looked up once.
            List<Long> memberIds = AttendanceUtil.parseStringToList(ParamUtil.getString(params, AttendanceConstants.AttendanceQueryParam.memberId.name()));
            for (Long memberId : memberIds) {
                v3xOrgMembers.add(orgManager.getMemberById(memberId));
            }
        }
        // 如果不是日度统计的时候需要将不需要统计的过滤掉
        if(!isDayStatic){
            // Month paths drop no-remind members here, while day paths keep them.
            List<AttendanceNoRemindMember> noRemindMembers = attendanceNoRemindMemberManager.getAccountNoRemindMember(AppContext.getCurrentUser().getLoginAccount());
            List<V3xOrgMember> noReminds = new ArrayList<V3xOrgMember>();
            if(CollectionUtils.isNotEmpty(noRemindMembers)){
                // Matches are collected first and removed after the loop, because removing from
                // the set while iterating it would throw ConcurrentModificationException.
                for (V3xOrgMember v3xOrgMember : v3xOrgMembers) {
                    for (AttendanceNoRemindMember attendanceNoRemindMember : noRemindMembers) {
                        if(attendanceNoRemindMember.getMemberId().equals(v3xOrgMember.getId())){
                            noReminds.add(v3xOrgMember);
                            break;
                        }
                    }
                }
                v3xOrgMembers.removeAll(noReminds);
            }
        }
        return v3xOrgMembers;
    }

    /**
     * 初始化月度统计的Map对象
     * @return
     */
    private Map<String,Object> initPersonMonthStatistics(){
        // These exact keys, including "abNormalDay" and "missingclockCount", are read and written
        // back by getPersonMonthStatisticsData; day rows use differently cased keys.
        Map<String,Object> map = new HashMap<String,Object>();
        map.put("normalDay",0);
        map.put("abNormalDay",0);
        map.put("nonworkdaysDay",0);
        map.put("lateNum",0);
        map.put("leaveEarlyNum",0);
        map.put("outsideNum",0);
        map.put("missingclockCount",0);
        map.put("workingMissingclock",0);
        map.put("knockoffMissingclock",0);
        return map;
    }

    /**
     * 个人日考勤结果
     * @param classType
     * @param memberName
     * @param departmentName
     * @param punchDateWeek
     * @param isWorkDay
     * @param dayStatistics
     * @return
     */
    private Map<String,Object> initPersonDayStatistics(int classType, String memberName,
                                                       String departmentName, String punchDateWeek,
                                                       boolean isWorkDay, AttendanceDayStatistics dayStatistics){
        Map<String,Object> map = new HashMap<String,Object>();
        // 判断是否是休息时间
        if(!isWorkDay){
            // On a non-work day the class column shows the day-off label instead of the class
            // name.
            map.put("classType",ResourceUtil.getString("attendance.common.dayOff"));
        }else{
            // 显示班次
            map.put("classType",ResourceUtil.getString(AttendanceSettingEnums.AttendanceClassType.getAttendanceClassType(classType).getText()));
        }
        map.put("memberName",memberName);
        map.put("deptName",departmentName);
        map.put("punchDate",punchDateWeek);
        // Punch times are passed through as stored values, while missing rows use empty strings.
        map.put("amStartTime",dayStatistics.getAmStartTime());
        map.put("amEndTime",dayStatistics.getAmEndTime());
        map.put("pmStartTime",dayStatistics.getPmStartTime());
        map.put("pmEndTime",dayStatistics.getPmEndTime());
        // A negative state shows blank. On a workday the state's localized text is shown. On a
        // rest day an outing shows "rest day" plus the outing label, a real punch shows the
        // rest-day label, and absence or none shows blank.
        if(dayStatistics.getAmStartState() < 0){//-1
            // 没有考勤状态时显示为空
            map.put("amStartState","");
        }else{
            if(isWorkDay){
                map.put("amStartState",ResourceUtil.getString(AttendanceSettingEnums.AttendanceState.getAttendanceState(dayStatistics.getAmStartState()).getText()));
            }else{
                if(AttendanceSettingEnums.AttendanceState.outside.getKey() == dayStatistics.getAmStartState()){
                    // 非上班日时，如果有外出记录则显示休息日外出；否则不显示
                    map.put("amStartState",ResourceUtil.getString("attendance.common.restdk") +" "+ ResourceUtil.getString("attendance.common.setting.state.outer"));
                }else if(!checkAbsenceState(dayStatistics.getAmStartState())){
                    // 非上班日时，如果有迟到、早退、正常、异常则显示休息日；否则不显示
                    map.put("amStartState",ResourceUtil.getString("attendance.common.restdk"));
                }else{
                    map.put("amStartState","");
                }
            }
        }

        // 只要是非一次上下班的时候就需要显示考勤状态
        if(dayStatistics.getAmEndState() < 0 || AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey() == classType){
            // 没有考勤状态时显示为空
            map.put("amEndState","");
        }else{
            // Reached only for a non-negative state on a class other than one pair, since the
            // middle punches do not exist for a single pair; the same workday and rest-day rules
            // apply.
            if(isWorkDay){
                map.put("amEndState",ResourceUtil.getString(AttendanceSettingEnums.AttendanceState.getAttendanceState(dayStatistics.getAmEndState()).getText()));
            }else{
                if(AttendanceSettingEnums.AttendanceState.outside.getKey() == dayStatistics.getAmEndState()){
                    // 非上班日时，如果有外出记录则显示休息日外出；否则不显示
                    map.put("amEndState",ResourceUtil.getString("attendance.common.restdk") +" "+ ResourceUtil.getString("attendance.common.setting.state.outer"));
                }else if(!checkAbsenceState(dayStatistics.getAmEndState())){
                    // 非上班日时，如果有迟到、早退、正常、异常则显示休息日；否则不显示
                    map.put("amEndState",ResourceUtil.getString("attendance.common.restdk"));
                }else{
                    map.put("amEndState","");
                }
            }
        }
        // PM start is blank under the same conditions as AM end.
        if(dayStatistics.getPmStartState() < 0 || AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey() == classType){
            // 没有考勤状态时显示为空
            map.put("pmStartState","");
        }else{
            if(isWorkDay){
                map.put("pmStartState",ResourceUtil.getString(AttendanceSettingEnums.AttendanceState.getAttendanceState(dayStatistics.getPmStartState()).getText()));
            }else{
                if(AttendanceSettingEnums.AttendanceState.outside.getKey() == dayStatistics.getPmStartState()){
                    // 非上班日时，如果有外出记录则显示休息日外出；否则不显示
                    map.put("pmStartState",ResourceUtil.getString("attendance.common.restdk") +" "+ ResourceUtil.getString("attendance.common.setting.state.outer"));
                }else if(!checkAbsenceState(dayStatistics.getPmStartState())){
                    // 非上班日时，如果有迟到、早退、正常、异常则显示休息日；否则不显示
                    map.put("pmStartState",ResourceUtil.getString("attendance.common.restdk"));
                }else{
                    map.put("pmStartState","");
                }
            }

        }
        // Like AM start, PM end is shown for every class type.
        if(dayStatistics.getPmEndState() < 0){
            // 没有考勤状态时显示为空
            map.put("pmEndState","");
        }else{
            if(isWorkDay){
                map.put("pmEndState",ResourceUtil.getString(AttendanceSettingEnums.AttendanceState.getAttendanceState(dayStatistics.getPmEndState()).getText()));
            }else{
                if(AttendanceSettingEnums.AttendanceState.outside.getKey() == dayStatistics.getPmEndState()){
                    // 非上班日时，如果有外出记录则显示休息日外出；否则不显示
                    map.put("pmEndState",ResourceUtil.getString("attendance.common.restdk") +" "+ ResourceUtil.getString("attendance.common.setting.state.outer"));
                }else if(!checkAbsenceState(dayStatistics.getPmEndState())){
                    // 非上班日时，如果有迟到、早退、正常、异常则显示休息日；否则不显示
                    map.put("pmEndState",ResourceUtil.getString("attendance.common.restdk"));
                }else{
                    map.put("pmEndState","");
                }
            }

        }
        // Counters are copied unchanged from the record.
        map.put("normalDay",dayStatistics.getNormalDay());
        map.put("abnormalDay",dayStatistics.getAbnormalDay());
        map.put("nonworkdaysDay",dayStatistics.getNonworkdaysDay());
        map.put("lateNum",dayStatistics.getLateNum());
        map.put("leaveEarlyNum",dayStatistics.getLeaveEarlyNum());
        map.put("outsideNum",dayStatistics.getOutsideNum());
        map.put("missingClockCount",dayStatistics.getMissingClockCount());
        map.put("workingMissingClock",dayStatistics.getWorkingMissingClock());
        map.put("knockOffMissingClock",dayStatistics.getKnockOffMissingClock());
        return map;
    }

    /**
     * 初始化缺卡结果
     * @param classType
     * @param memberName
     * @param departName
     * @param punchDateWeek
     * @return
     */
    private Map<String,Object> initMissDayStatistics(int classType,String memberName,String departName,String punchDateWeek){
        Map<String,Object> map = new HashMap<String,Object>();
        // All missing-punch counts derive from the class value. Example: with a class value of 2,
        // the row shows 4 missing punches, 2 at start and 2 at end of work.
        int classValue = AttendanceSettingEnums.AttendanceClassType.getAttendanceClassType(classType).getValue();
        map.put("classType",ResourceUtil.getString(AttendanceSettingEnums.AttendanceClassType.getAttendanceClassType(classType).getText()));
        map.put("memberName",memberName);
        map.put("deptName",departName);
        map.put("punchDate",punchDateWeek);
        map.put("amStartTime","");
        map.put("amEndTime","");
        map.put("pmStartTime","");
        map.put("pmEndTime","");
        // 考勤状态中4个默认缺勤
        map.put("amStartState",ResourceUtil.getString(AttendanceSettingEnums.AttendanceState.absence.getText()));
        map.put("amEndState",ResourceUtil.getString(AttendanceSettingEnums.AttendanceState.absence.getText()));
        map.put("pmStartState",ResourceUtil.getString(AttendanceSettingEnums.AttendanceState.absence.getText()));
        map.put("pmEndState",ResourceUtil.getString(AttendanceSettingEnums.AttendanceState.absence.getText()));
        // 一次上下班时清空中间两个状态
        if(AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey() == classType){
            // For a single pair only the outer two states show absence.
            map.put("amEndState","");
            map.put("pmStartState","");
        }
        // A missing day counts as one abnormal day and nothing else.
        map.put("normalDay",0);//缺卡时正常天数为0
        map.put("abnormalDay",1);//缺卡时异常天数为1
        map.put("nonworkdaysDay",0);
        map.put("lateNum",0);
        map.put("leaveEarlyNum",0);
        map.put("outsideNum",0);
        map.put("missingClockCount",classValue*2);//缺卡次数（班次值*2）
        map.put("workingMissingClock",classValue);//上班缺卡（班次值）
        map.put("knockOffMissingClock",classValue);//下班缺卡（班次值）
        return map;
    }

    /**
     * 计算个人月统计数据
     * @param initMonthData
     * @param v3xOrgMember
     * @param searchDates
     * @param teamDate
     * @param teamClass
     * @param dayStatistics
     * @throws BusinessException
     */
    private void getPersonMonthStatisticsData(Map<String, Object> initMonthData, V3xOrgMember v3xOrgMember,
            List<Date> searchDates, Map<String, AttendanceTeam> teamDate,
            Map<Long, AttendanceClass> teamClass,
            List<AttendanceDayStatistics> dayStatistics) throws BusinessException {
        // The year of the first date picks the calendar to load; it is reloaded below whenever the
        // dates cross into another year.
        int year = 0;
        if (searchDates != null) {
            year = DateUtil.getYear(searchDates.get(0));
        }

        // Passing null for the month loads the calendars for the whole year.
        Map<String, WorkTimeCurrency> workTimeCurrency = workTimeSetManager.findComnWorkDaySet(year, AppContext.getCurrentUser().getLoginAccount(), false,null);
        Map<String, WorkTimeSpecial> spicalWorkDayMap = workTimeSetManager.findSpicalWorkDayMap(year, AppContext.getCurrentUser().getLoginAccount(),false,null);

        // 获取结果
        Integer normalDay = ParamUtil.getInt(initMonthData,"normalDay");
        // Totals start from the values already in the map, so the method adds onto them rather
        // than replacing them.
        Integer abNormalDay = ParamUtil.getInt(initMonthData,"abNormalDay");
        Integer nonworkdaysDay = ParamUtil.getInt(initMonthData,"nonworkdaysDay");
        Integer lateNum = ParamUtil.getInt(initMonthData,"lateNum");
        Integer leaveEarlyNum = ParamUtil.getInt(initMonthData,"leaveEarlyNum");
        Integer outsideNum = ParamUtil.getInt(initMonthData,"outsideNum");
        Integer missingclockCount = ParamUtil.getInt(initMonthData,"missingclockCount");
        Integer workingMissingclock = ParamUtil.getInt(initMonthData,"workingMissingclock");
        Integer knockoffMissingclock = ParamUtil.getInt(initMonthData,"knockoffMissingclock");

        // Each date either adds the counters of the member's stored record or, for a workday
        // without one, adds a synthetic missing day.
        for (Date date : searchDates) {
            int dateYear = DateUtil.getYear(date);
            int week = DateUtil.getWeek(date);
            String dayStr = DateUtil.format(date,"yyyy-MM-dd");
            // On a year change the calendars are reloaded; the workday set uses the member's
            // account id, while the special days use the login account.
            if (dateYear != year) {
                year = dateYear;
                workTimeCurrency = workTimeSetManager.findComnWorkDaySet(year, v3xOrgMember.getOrgAccountId(), false,null);
                spicalWorkDayMap = workTimeSetManager.findSpicalWorkDayMap(year, AppContext.getCurrentUser().getLoginAccount(),false,null);
            }
            AttendanceDayStatistics curDayStatistics = null;
            // The first record whose punch date matches the day is used.
            for (AttendanceDayStatistics attendanceDayStatistics:dayStatistics){
                if(dayStr.equals(DateUtil.format(attendanceDayStatistics.getPunchDate(),"yyyy-MM-dd"))){
                    curDayStatistics = attendanceDayStatistics;
                    break;
                }
            }
            // 天数
            if(curDayStatistics != null){
                // A stored record's counters are added as they are, whatever kind of day it is.
                normalDay += curDayStatistics.getNormalDay();
                abNormalDay += curDayStatistics.getAbnormalDay();
                nonworkdaysDay += curDayStatistics.getNonworkdaysDay();
                lateNum += curDayStatistics.getLateNum();
                leaveEarlyNum += curDayStatistics.getLeaveEarlyNum();
                outsideNum += curDayStatistics.getOutsideNum();
                missingclockCount += curDayStatistics.getMissingClockCount();
                workingMissingclock += curDayStatistics.getWorkingMissingClock();
                knockoffMissingclock += curDayStatistics.getKnockOffMissingClock();
            }else{
                // With no record, special rest days are skipped first, then days outside the
                // regular weekday set. The rest count as abnormal, plus missing punches by team
                // class. Example: a regular Tuesday under a two-pair team adds 1 abnormal day, 4
                // missing, 2 at start and 2 at end; a three-pair class adds only the abnormal day.
                String spicalDay = dayStr.replace("-","/");

                if(spicalWorkDayMap.containsKey(spicalDay)){
                    if(Integer.parseInt(spicalWorkDayMap.get(spicalDay).getIsRest())>0){
                        continue;
                    }
                }

                if(!workTimeCurrency.containsKey(String.valueOf(week))){
                    continue;
                }

                abNormalDay = abNormalDay + 1;
                int classType = findClassType(dayStr, teamDate, teamClass);
                if(AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey() == classType){
                    missingclockCount = missingclockCount + 2;
                    workingMissingclock = workingMissingclock + 1;
                    knockoffMissingclock = knockoffMissingclock +1;
                }else if(AttendanceSettingEnums.AttendanceClassType.twoTimes.getKey() == classType){
                    missingclockCount = missingclockCount + 4;
                    workingMissingclock = workingMissingclock + 2;
                    knockoffMissingclock = knockoffMissingclock +2;
                }
            }
            // 重新装填
            initMonthData.put("normalDay",normalDay);
            // Totals are written back after every date, so the map holds the final sums once the
            // loop ends.
            initMonthData.put("abNormalDay",abNormalDay);
            initMonthData.put("nonworkdaysDay",nonworkdaysDay);
            initMonthData.put("lateNum",lateNum);
            initMonthData.put("leaveEarlyNum",leaveEarlyNum);
            initMonthData.put("outsideNum",outsideNum);
            initMonthData.put("missingclockCount",missingclockCount);
            initMonthData.put("workingMissingclock",workingMissingclock);
            initMonthData.put("knockoffMissingclock",knockoffMissingclock);
        }
    }

    /**
     * 根据班组以及当天的日期查询出来当天的有效班次
     * @param dateKey
     * @param teamMap
     * @param teamClassMap
     * @return
     */
    private int findClassType(String dateKey, Map<String, AttendanceTeam> teamMap,
            Map<Long, AttendanceClass> teamClassMap) {
        // 加载该天的班次，如果数据不为空需要按照判定的班次来显示，为空时按照 1班次
        int classType = AttendanceSettingEnums.AttendanceClassType.oneTimes.getKey();
        // 从结果集中获取班组信息
        AttendanceTeam attendanceTeam = null;
        // Gives the same result as the inline lookup in getAllDayDatas: the one-pair default
        // unless the date has a team with a class.
        if(teamMap.containsKey(dateKey)){
            attendanceTeam = teamMap.get(dateKey);
        }
        if(attendanceTeam != null){
            AttendanceClass attendanceClass = teamClassMap.get(attendanceTeam.getId());
            if(attendanceClass != null){
                // The class type of the team's class replaces the default.
                classType = attendanceClass.getClassType();
            }
        }
        return classType;
    }

    private boolean isNonWorkDayStatistics(AttendanceDayStatistics dayStatistics){
        // True when none of the four states records a real punch; used to hide rest-day rows that
        // carry no activity.
        return checkAbsenceState(dayStatistics.getAmStartState())
                && checkAbsenceState(dayStatistics.getAmEndState())
                && checkAbsenceState(dayStatistics.getPmStartState())
                && checkAbsenceState(dayStatistics.getPmEndState());
    }

    private boolean checkAbsenceState(int state){
        // Absence and none both count as "no punch" for display and filtering.
        return AttendanceSettingEnums.AttendanceState.absence.getKey() == state ||
                AttendanceSettingEnums.AttendanceState.non.getKey() == state;
    }

}
