/*
 * Builds paged attendance statistics for the login account: per-staff counts, per-person counts,
 * and a list of the punch records behind one statistic cell. Both count queries follow one
 * pipeline. Request strings in the params map are replaced by typed values (department id lists,
 * member id lists, Dates), and the DAO returns punch rows. getFixedNumMapping turns attendance
 * settings into an expected-punch count per day, and getFixedPunchNumber sums those counts,
 * stopping at the day before the current date. Staff rows are then tallied punch by punch and day
 * by day, while person rows come back pre-counted. Each row finally gets a JSON "condition"
 * holding the member, the date range and (for staff) the account, which are keys that
 * findRptAttendanceDetail reads.
 */
package com.rentedex.apps.attendance.manager;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.attendance.AttendanceConstants.AttendancePerfosnStatistTable;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceQueryParam;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceStaffStatistTable;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceStateEnum;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceStatistDetailTable;
import com.rentedex.apps.attendance.AttendanceConstants.AttendanceType;
import com.rentedex.apps.attendance.bo.AttendanceSettingInfo;
import com.rentedex.apps.attendance.dao.AttendanceCollectorDao;
import com.rentedex.apps.attendance.enums.AttendanceSettingEnums.AttendanceClassType;
import com.rentedex.apps.attendance.po.AttendanceClass;
import com.rentedex.apps.attendance.po.AttendanceDay;
import com.rentedex.apps.attendance.po.AttendanceTeam;
import com.rentedex.apps.attendance.utils.AttendanceUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

/**
 * <p>Title       : 考勤采集接口</p>
 * <p>Description : 考勤采集接口</p>
 */
public class AttendanceCollectorManagerImpl implements AttendanceCollectorManager {
    /**
     * DAO behind every query here: punch rows, the first logon date and the three work-day lookups
     * passed straight through. Injected by its setter.
     */
    private AttendanceCollectorDao attendanceCollectorDao;
    /**
     * Supplies child departments when a selected department is widened to its subtree.
     */
    private OrgManager orgManager;
    /**
     * Source of the attendance settings and of the work-day check used by getFixedNumMapping.
     */
    private AttendanceSettingManager attendanceSettingManager;
    public void setAttendanceSettingManager(AttendanceSettingManager attendanceSettingManager) {
        this.attendanceSettingManager = attendanceSettingManager;
    }

    /**
     * Rewrites params in place, removing each raw string and putting back its parsed form, then
     * returns one aggregated row per member found in the punch rows. The same mutated map later
     * feeds convertToStaffStatisRowCells, so the condition it builds carries the parsed Date
     * values.
     */
    @Override
    public FlipInfo findStaffAttendanceCount(FlipInfo fi, Map<String, Object> params) throws ParseException, BusinessException {
        //人员或部门
        String selectRange = ParamUtil.getString(params, AttendanceQueryParam.selectRange.name());
        //第三步，请求的参数不需要的删除
        params.remove(AttendanceQueryParam.selectRange.name());
        // 所在单位id
        Long accountId = AppContext.getCurrentUser().getLoginAccount();
        // The account always comes from the logged-in user and overwrites any accountId the caller
        // sent.
        params.put(AttendanceQueryParam.accountId.name(), accountId);

        //选择的部门
        String departmentId = ParamUtil.getString(params, AttendanceQueryParam.departmentId.name());
        //第三步，请求的参数不需要的删除
        params.remove(AttendanceQueryParam.departmentId.name());
        // The department filter applies only under selectDept with a non-blank value. Otherwise
        // departmentId stays out of params, because it was removed just above.
        if (AttendanceQueryParam.selectDept.name().equals(selectRange) && Strings.isNotBlank(departmentId)) {
            //部门
            List<Long> depIds = new ArrayList<Long>();
            // departmentId is a comma-separated list whose entries hold the id after a '|'. An
            // entry whose third part is "1" adds only that department. Any other entry adds the
            // department plus the children returned by getChildDepartments.
            String[] deps = departmentId.split(",");
            for (int i = 0; i < deps.length; i++) {
                String[] deptIdStrs = deps[i].split("\\|");
                // Every entry must have at least two parts, since deptIdStrs[1] is parsed in both
                // branches. Example: "a|5|1,b|7" yields 5, then the children of 7, then 7.
                if (deptIdStrs.length > 2 && "1".equals(deptIdStrs[2])) {
                    depIds.add(Long.parseLong(deptIdStrs[1]));
                } else {
                    // 获取所有的子部门
                    List<V3xOrgDepartment> orgdeptList = orgManager.getChildDepartments(Long.parseLong(deptIdStrs[1]), false);
                    for (V3xOrgDepartment v3xOrgDepartment : orgdeptList) {
                        depIds.add(v3xOrgDepartment.getId());
                    }
                    // 查询本部门
                    depIds.add(Long.parseLong(deptIdStrs[1]));
                }
            }
            // The list can hold an id twice when one chosen department is also a child of another
            // chosen one.
            params.put(AttendanceQueryParam.departmentId.name(), depIds);
        }
        // 查询所有
        boolean isDept = Boolean.parseBoolean(ParamUtil.getString(params, "isDept"));
        // Under selectAll with isDept true, the query is limited to the departments in
        // departmentEle plus their children. isDept and departmentEle are removed from params only
        // in this branch.
        if (isDept && AttendanceQueryParam.selectAll.name().equals(selectRange)) {
            // 可查询的部门
            String departmentsEle = ParamUtil.getString(params, "departmentEle");
            // 第三步，请求的参数不需要的删除
            params.remove("departmentEle");
            params.remove("isDept");
            List<Long> departmentIds = AttendanceUtil.parseStringToList(departmentsEle);
            List<Long> depts = new ArrayList<Long>();
            depts.addAll(departmentIds);
            // Children are fetched only for the listed ids, not for the children added along the
            // way. That makes one orgManager call per listed department.
            for (int i = 0; i < departmentIds.size(); i++) {// 加入各部门的子部门
                List<V3xOrgDepartment> childDept = orgManager.getChildDepartments(departmentIds.get(i), false);
                if (CollectionUtils.isNotEmpty(childDept)) {
                    for (int j = 0; j < childDept.size(); j++) {
                        depts.add(childDept.get(j).getId());
                    }
                }
            }
            params.put(AttendanceQueryParam.departmentId.name(), depts);
        }
        // 查询某一人员
        String memberId = ParamUtil.getString(params, AttendanceQueryParam.memberId.name());
        // 第三步，请求的参数不需要的删除
        params.remove(AttendanceQueryParam.memberId.name());
        // memberId is removed in every case and restored, as a list, only for selectMember. Other
        // ranges therefore never filter by member.
        if (AttendanceQueryParam.selectMember.name().equals(selectRange)) {
            // 人员
            params.put(AttendanceQueryParam.memberId.name(), AttendanceUtil.parseStringToList(memberId));
        }
        // 查询起始日期
        String startTime = ParamUtil.getString(params, AttendanceQueryParam.startTime.name());
        // 第三步，请求的参数不需要的删除
        params.remove(AttendanceQueryParam.startTime.name());
        // Slashes become dashes before Datetimes.getFirstTimeStr builds the full timestamp text.
        // The parsed Date replaces the string and is also handed to the expected-count helpers
        // below.
        Date startDate = Datetimes.parseNoTimeZone(Datetimes.getFirstTimeStr(startTime.replaceAll("/", "-")),
                "yyyy-MM-dd HH:mm:ss");
        params.put(AttendanceQueryParam.startTime.name(), startDate);
        // 截止日期
        String endTime = ParamUtil.getString(params, AttendanceQueryParam.endTime.name());
        // 第三步，请求的参数不需要的删除
        params.remove(AttendanceQueryParam.endTime.name());
        // Built the same way, but through getLastTimeStr.
        Date endDate = Datetimes.parseNoTimeZone(Datetimes.getLastTimeStr(endTime.replaceAll("/", "-")),
                "yyyy-MM-dd HH:mm:ss");
        params.put(AttendanceQueryParam.endTime.name(), endDate);

        // 第四步，获取该单位员工最初考勤数据
        // 1、按考勤状态获取打卡记录
        List<Map<String, Object>> detail = this.attendanceCollectorDao.findAttendanceCountByState(fi, params);

        // currentDate caps how far getFixedPunchNumber counts, and it stands in for the end of an
        // open-ended team period in getFixedNumMapping.
        Date currentDate = DateUtil.currentDate();
        // 2、考勤设置转换成以天为颗粒度的Map，<日期,应打卡次数>
        Map<String, Integer> fixedNumMapping = getFixedNumMapping(accountId, startDate, endDate, currentDate);
        // 3、日期范围内综合所有日期的应打卡次数
        int fixedNum = getFixedPunchNumber(fixedNumMapping, startDate, endDate, currentDate);
        // 4、 员工最终的数据
        Map<Long, Map<String, Object>> result = calcuteAttendanceStastist(detail, fixedNumMapping, fixedNum);
        // 第五步，将当前的员工信息放到返回的列表中
        List<Map<String, Object>> resultList = Lists.newLinkedList();
        // Only members with at least one punch row in the range appear; a member with none gets no
        // row at all.
        if (MapUtils.isNotEmpty(result)) {
            for (Entry<Long, Map<String, Object>> entry : result.entrySet()) {
                Map<String, Object> ms = entry.getValue();
                // 额外增加需要的字段
                convertToStaffStatisRowCells(ms, params);
                resultList.add(ms);
            }
        }
        // Data is set even when the list is empty. findPersonAttendanceCount instead leaves fi
        // untouched when no rows come back.
        fi.setData(resultList);
        return fi;
    }

    /**
     * 根据员工基本考勤信息计算出指定员工的考勤状态条数
     *
     * @param detail
     * @param fixedNumMapping
     * @param fixedNum
     * @return
     */
    private Map<Long, Map<String, Object>> calcuteAttendanceStastist(List<Map<String, Object>> detail,
                                                                     Map<String, Integer> fixedNumMapping, int fixedNum) {
        // Order matters here. calcuteAttendanceTimes creates each member's entry and fills
        // memberPunchNums, and calcuteAttendanceDay only reads both to add day counts. The
        // LinkedHashMap keeps members in the order of their first punch row.
        Map<Long, Map<String, Object>> result = Maps.newLinkedHashMap();
        // key: memberId_日期, value: 当天各类打卡次数
        Map<String, Map<String, Integer>> memberPunchNums = Maps.newHashMap();

        // 循环打卡记录，依次计算考勤次数
        calcuteAttendanceTimes(detail, fixedNum, result, memberPunchNums);

        // 计算考勤天数
        calcuteAttendanceDay(fixedNumMapping, result, memberPunchNums);

        return result;
    }

    /**
     * 计算考勤天数
     *
     * @param fixedNumMapping <日期,应打卡次数>
     * @param result
     * @param memberPunchNums key: memberId_日期, value: 当天各类打卡次数
     */
    private void calcuteAttendanceDay(Map<String, Integer> fixedNumMapping, Map<Long, Map<String, Object>> result,
                                      Map<String, Map<String, Integer>> memberPunchNums) {
        // Every date in the mapping is checked for every member. A day on which a member has no
        // punch row still counts, through the empty map below.
        for (Entry<String, Integer> entry : fixedNumMapping.entrySet()) {
            String date = entry.getKey();
            int attendfixedNum = entry.getValue();
            int leavefixedNum = entry.getValue();
            // The day's expected punches are doubled: one start-of-work and one end-of-work punch
            // per expected time. Example: a mapping value of 1 gives fixedNum 2.
            int fixedNum = attendfixedNum + leavefixedNum;
            for (Entry<Long, Map<String, Object>> rs : result.entrySet()) {
                Long memId = rs.getKey();
                Map<String, Object> info = rs.getValue();
                // key=memberId_date
                Map<String, Integer> number = memberPunchNums.get(memId + "_" + date);

                // With no tally for this member and day, an empty map makes every count below read
                // as 0.
                if (number == null) {
                    number = Maps.newHashMap();
                }
                // Work and rest days are decided here by the mapping value, not by the rows'
                // is_work_day flag used in calcuteAttendanceTimes.
                if (fixedNum > 0) {// 工作日
                    //正常
                    int factNormal = ParamUtil.getInt(number, "normal", 0);
                    int normal = ParamUtil.getInt(info, "normal", 0);
                    // A day counts as normal only when its normal punches exactly equal fixedNum.
                    // With value 1, one attendnormal plus one leavenormal punch gives 2 == 2 and
                    // counts; a day with one normal punch and one late punch gives 1 and does not.
                    if (factNormal == fixedNum) {
                        normal++;
                    }
                    info.put("normal", normal);
                    //异常
                    int factExcept = ParamUtil.getInt(number, "except", 0);
                    int except = ParamUtil.getInt(info, "except", 0);
                    // One or more late or early punches on a work day adds a single exceptional
                    // day, however many there were.
                    if (factExcept > 0) {
                        except++;
                    }
                    info.put("except", except);
                    //缺卡
                    int puchNumber = ParamUtil.getInt(number, "puchNumber", 0);
                    int ndk = ParamUtil.getInt(info, "ndk", 0);
                    // A missing-punch day is counted only when no work-day state punch was
                    // recorded at all. A day with just one of its two punches is not counted here.
                    if (puchNumber == 0) {
                        ndk++;
                    }
                    info.put("ndk", ndk);
                    //外勤
                    int factOuterdk = ParamUtil.getInt(number, "outerdk", 0);
                    int outerdk = ParamUtil.getInt(info, "outerdk", 0);
                    // Outer punches were tallied whatever the row's is_work_day, but they add an
                    // outer day only when the mapping marks the day as working.
                    if (factOuterdk > 0) {
                        outerdk++;
                    }
                    info.put("outerdk", outerdk);

                } else {// 休息日
                    // Any state punch made on a row marked non-working adds one rest-day punch
                    // day.
                    int factRestdk = ParamUtil.getInt(number, "restdk", 0);
                    int restdk = ParamUtil.getInt(info, "restdk", 0);
                    if (factRestdk > 0) {
                        restdk++;
                    }
                    info.put("restdk", restdk);
                }


            }

        }

    }

    /**
     * 循环打卡记录，依次计算考勤次数
     *
     * @param detail
     * @param fixedNum
     * @param result
     * @param memberPunchNums
     */
    private void calcuteAttendanceTimes(List<Map<String, Object>> detail, int fixedNum, Map<Long, Map<String, Object>> result, Map<String, Map<String, Integer>> memberPunchNums) {
        // Each row adds one punch carrying a state and a type. An empty list leaves result and
        // memberPunchNums as they were passed in.
        if (CollectionUtils.isNotEmpty(detail)) {
            for (Map<String, Object> map : detail) {
                //构造员工最基本的信息
                Long memId = ParamUtil.getLong(map, "member_id");
                //当前的员工相关的信息
                if (!result.containsKey(memId)) {
                    // The member's base row takes dept_id and account_id from that member's first
                    // punch row only.
                    Map<String, Object> rm = Maps.newHashMap();
                    rm.put("memberId", map.get("member_id"));
                    rm.put("deptId", map.get("dept_id"));
                    rm.put("accountId", map.get("account_id"));
                    result.put(memId, rm);
                }
                //考勤日期
                Date punchDate = ParamUtil.getDate(map, "punch_date");
                String date = Datetimes.format(punchDate, "yyyy-MM-dd");
                // Tallies are kept per member and per calendar day: member 42 gets the key "42_"
                // followed by the yyyy-MM-dd text.
                String key = memId + "_" + date;
                // puchNumber counts work-day state punches, split into normal and except. restdk
                // counts state punches on non-working rows, and outerdk counts outer-type punches.
                if (!memberPunchNums.containsKey(key)) {
                    //当前考勤日期标准打卡次数,判断当前考勤是否正常
                    Map<String, Integer> number = Maps.newHashMap();
                    number.put("puchNumber", 0);
                    number.put("normal", 0);
                    number.put("except", 0);
                    number.put("restdk", 0);
                    number.put("outerdk", 0);
                    memberPunchNums.put(key, number);
                }
                Map<String, Integer> number = memberPunchNums.get(key);
                //考勤状态或者考勤类型
                int state = ParamUtil.getInt(map, "state", -1);
                //获取该员工的考勤记录
                Map<String, Object> rm = result.get(memId);
                //是否工作日
                int is_work_day = ParamUtil.getInt(map, "is_work_day", 0);
                //迟到
                int attendlate = ParamUtil.getInt(rm, "attendlate", 0);
                // Only work-day punches raise the member's per-state total. The same punch on a
                // rest day lands only in the day's restdk tally.
                if (AttendanceStateEnum.attendlate.getKey() == state) {
                    if (is_work_day == 1) {
                        attendlate++;
                        //异常
                        number.put("puchNumber", number.get("puchNumber") + 1);
                        number.put("except", number.get("except") + 1);
                    } else {
                        number.put("restdk", number.get("restdk") + 1);
                    }
                }
                // Written back on every row, so the next row for this member reads the running
                // total from rm.
                rm.put("attendlate", attendlate);
                //上班正常
                int attendnormal = ParamUtil.getInt(rm, "attendnormal", 0);
                if (AttendanceStateEnum.attendnormal.getKey() == state) {
                    if (is_work_day == 1) {
                        attendnormal++;
                        //正常
                        number.put("puchNumber", number.get("puchNumber") + 1);
                        number.put("normal", number.get("normal") + 1);
                    } else {
                        number.put("restdk", number.get("restdk") + 1);
                    }


                }
                rm.put("attendnormal", attendnormal);
                //上班缺卡
                rm.put("attendndk", fixedNum - attendlate - attendnormal);
                //早退
                int leaveearly = ParamUtil.getInt(rm, "leaveearly", 0);
                if (AttendanceStateEnum.leaveearly.getKey() == state) {
                    if (is_work_day == 1) {
                        leaveearly++;
                        //异常
                        number.put("puchNumber", number.get("puchNumber") + 1);
                        number.put("except", number.get("except") + 1);

                    } else {
                        number.put("restdk", number.get("restdk") + 1);
                    }

                }
                rm.put("leaveearly", leaveearly);
                //下班正常
                int leavenormal = ParamUtil.getInt(rm, "leavenormal", 0);
                if (AttendanceStateEnum.leavenormal.getKey() == state) {
                    if (is_work_day == 1) {
                        leavenormal++;
                        //正常
                        number.put("puchNumber", number.get("puchNumber") + 1);
                        number.put("normal", number.get("normal") + 1);
                    } else {
                        number.put("restdk", number.get("restdk") + 1);
                    }

                }
                rm.put("leavenormal", leavenormal);
                //下班缺卡
                rm.put("leavendk", fixedNum - leaveearly - leavenormal);
                //外勤次数
                int outer = ParamUtil.getInt(rm, "outer", 0);
                int type = ParamUtil.getInt(map, "type", 0);
                // Outer is read from type, independently of state, so one row can count both as a
                // state punch and as an outer punch, on work and rest days alike.
                if (AttendanceType.outer.getKey() == type) {
                    outer++;
                    number.put("outerdk", number.get("outerdk") + 1);
                }
                rm.put("outer", outer);
            }
        }
    }

    /**
     * 计算时间段内的全部应打卡次数
     *
     * @param fixedNumMapping
     * @param startDate
     * @param endDate
     * @param currentDate
     * @return
     * @throws WorkTimeSetExecption
     */
    private int getFixedPunchNumber(Map<String, Integer> fixedNumMapping, Date startDate, Date endDate, Date currentDate) throws WorkTimeSetExecption {
        // 循环时间段内所有的日期，最多统计到当前日期的前一天
        int fixedNum = 0;
        // When the range runs past currentDate, the end moves to one day before it, so the current
        // day and later days add nothing. Only the local variable is reassigned.
        if (endDate.compareTo(currentDate) > 0) {
            endDate = Datetimes.addDate(currentDate, -1);
        }
        // The comparison is strict, and the loop adds the mapping value of each day stepped from
        // startDate. Example: three days with values 1, 0 and 1 give 2.
        while (startDate.compareTo(endDate) < 0) {
            fixedNum += fixedNumMapping.get(Datetimes.format(startDate, "yyyy-MM-dd"));
            startDate = Datetimes.addDate(startDate, 1);
        }

        return fixedNum;
    }

    /**
     * 计算时间段内考勤设置日期的每一天应打卡次数，按照不同打卡类型的标准设置
     *
     * @param accountId
     * @param startDate
     * @param endDate
     * @param currentDate
     * @return
     * @throws BusinessException
     */
    private Map<String, Integer> getFixedNumMapping(Long accountId, Date startDate, Date endDate, Date currentDate) throws BusinessException {
        // The day-stepping loops work on these clones. The original startDate and endDate stay
        // fixed as the range bounds tested in the per-setting loop.
        Date startDateCopy = (Date) startDate.clone();
        Date endDateCopy = (Date) endDate.clone();
        Calendar cal = Calendar.getInstance();
        //获取当前单位的初始上班时间
        Date firstLogonDate = this.attendanceCollectorDao.getFirstLogonDate();

        List<AttendanceSettingInfo> settings = this.attendanceSettingManager.findAttendanceSettings(accountId,
                firstLogonDate, endDate);
        Map<String, Integer> fixedNumMapping = Maps.newHashMap();
        // Without settings, each day in the range gets oneTimes's value on a work day and 0
        // otherwise.
        if (CollectionUtils.isEmpty(settings)) {
            // 没有考勤设置，以按天为颗粒度，默认每天一次打卡
            while (startDateCopy.compareTo(endDateCopy) < 0) {
                // The work-day check asks about one day for this single account, so there is one
                // call per day.
                Map<Long, Boolean> tempResult = AttendanceUtil.isWorkDay(this.attendanceSettingManager, startDateCopy,
                        Lists.newArrayList(accountId));
                boolean isWork = tempResult.get(accountId);
                fixedNumMapping.put(Datetimes.format(startDateCopy, "yyyy-MM-dd"),
                        isWork ? AttendanceClassType.oneTimes.getValue() : 0);
                startDateCopy = Datetimes.addDate(startDateCopy, 1);
            }
        } else {
            // 员工系统的初始考勤设置
            AttendanceTeam fixedTeam = settings.get(0).getAttendanceTeam();
            // 查询开始日期在初始班组开始日期之前，打卡次数按照是否工作日一次
            if (startDateCopy.compareTo(fixedTeam.getStartDate()) < 0) {
                while (startDateCopy.compareTo(fixedTeam.getStartDate()) < 0) {
                    Map<Long, Boolean> tempResult = AttendanceUtil.isWorkDay(this.attendanceSettingManager,
                            startDateCopy, Lists.newArrayList(accountId));
                    boolean isWork = tempResult.get(accountId);
                    fixedNumMapping.put(Datetimes.format(startDateCopy, "yyyy-MM-dd"),
                            isWork ? AttendanceClassType.oneTimes.getValue() : 0);
                    startDateCopy = Datetimes.addDate(startDateCopy, 1);
                }
            }
            // Each setting fills the days of its team's period that fall in the query range. Where
            // periods overlap, a later setting in the list overwrites the dates already put by an
            // earlier one.
            for (AttendanceSettingInfo setting : settings) {
                AttendanceTeam team = setting.getAttendanceTeam();
                // Only the first class of each setting decides the day's count, through its class
                // type mapped by AttendanceClassType.getAttendanceClassType.
                AttendanceClass pls = (AttendanceClass) setting.getAttendanceClass().get(0);
                List<AttendanceDay> days = setting.getAttendanceDay();
                Map<Integer, Boolean> isWorkMap = Maps.newHashMap();
                for (AttendanceDay day : days) {
                    // Any isWork value above 0 marks that weekday as working.
                    isWorkMap.put(day.getWeekDay(), day.getIsWork() > 0);
                }
                Date fixedStartDate = team.getStartDate();
                Date fixedEndDate = team.getEndDate();
                // An open-ended team period runs up to currentDate.
                if(fixedEndDate==null){
                    fixedEndDate=currentDate;
                }
                // The whole team period is walked day by day, inclusive at both ends, but only
                // days inside [startDate, endDate] are written. A range day after the first team's
                // start that falls in no team period gets no entry.
                while (fixedStartDate.compareTo(fixedEndDate) <= 0) {
                    cal.setTime(fixedStartDate);
                    // DAY_OF_WEEK minus one maps Sunday to 0 and Saturday to 6; these are the keys
                    // looked up in isWorkMap.
                    int weekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
                    if (fixedStartDate.compareTo(startDate) >= 0 && fixedStartDate.compareTo(endDate) <= 0) {
                        // A weekday marked non-working gets 0; otherwise the class type's value is
                        // used.
                        fixedNumMapping.put(Datetimes.format(fixedStartDate, "yyyy-MM-dd"),
                                isWorkMap.get(weekDay) == false ? 0 : AttendanceClassType.getAttendanceClassType(pls.getClassType()).getValue());
                    }
                    fixedStartDate = DateUtil.addDay(fixedStartDate, 1);
                }
            }

        }

        return fixedNumMapping;
    }

    /**
     * Lists the punch records for one state, named by columnName, within the member and date range
     * sent in params.
     */
    @Override
    public FlipInfo findRptAttendanceDetail(FlipInfo fi, Map<String, Object> params) throws ParseException {
        // 第一步，取得请求的参数
        // 所在单位id
        Long accountId = ParamUtil.getLong(params, AttendanceQueryParam.accountId.name());
        //第三步，请求的参数不需要的删除
        params.remove(AttendanceQueryParam.accountId.name());

        // Removing the key and putting it back means accountId survives only as a non-null Long
        // from ParamUtil.getLong.
        if (accountId != null) {
            params.put(AttendanceQueryParam.accountId.name(), accountId);
        }
        // 1、取得考勤情况
        String columnName = ParamUtil.getString(params, AttendanceQueryParam.columnName.name());
        // 1、取出对应的考勤状态
        AttendanceStateEnum attendanceState = AttendanceStateEnum.getAttendanceByName(columnName);
        // columnName must name a state that getAttendanceByName knows; that state's key becomes
        // the filter.
        params.put(AttendanceQueryParam.state.name(), attendanceState.getKey());

        // 查询起始日期
        Date startTime = DateUtil.parse(ParamUtil.getString(params, AttendanceQueryParam.startTime.name()));
        // These dates are parsed directly with DateUtil.parse, without the getFirstTimeStr and
        // getLastTimeStr steps used by the count queries.
        params.put(AttendanceQueryParam.startTime.name(), startTime);

        // 查询截止日期
        Date endTime = DateUtil.parse(ParamUtil.getString(params, AttendanceQueryParam.endTime.name()));
        params.put(AttendanceQueryParam.endTime.name(), endTime);

        // 查询人员id
        Long memberId = ParamUtil.getLong(params, AttendanceQueryParam.memberId.name());
        // memberId is a single Long here, not a list as in the count queries.
        params.put(AttendanceQueryParam.memberId.name(), memberId);

        // 第四步，获取该单位员工的考勤的详细信息
        List<Map<String, Object>> detail = this.attendanceCollectorDao.findRptAttendanceDetail(fi, params);
        //第五步，格式化返回的数据列表，设置需要放置到模板的参数中
        if (CollectionUtils.isNotEmpty(detail)) {
            for (Map<String, Object> map : detail) {
                // signtime is read under the enum name, and its formatted text goes under the
                // lowercase name. convertToDetailRowCells then copies that text back over the
                // enum-name key.
                Date signtime = (Date) map.get(AttendanceStatistDetailTable.signtime.name());
                if (signtime != null) {
                    map.put(AttendanceStatistDetailTable.signtime.name().toLowerCase(),
                            AttendanceUtil.getClientDayWeek(signtime, "yyyy-MM-dd HH:mm"));
                }
                convertToDetailRowCells(map);
            }
            // fi data is set only when rows came back.
            fi.setData(detail);
        }
        return fi;
    }


    /**
     * 按照配置的字段重新整理rowCells
     *
     * @param map
     */
    private void convertToDetailRowCells(Map<String, Object> map) {
        // Every configured column is written under its enum name, taken from the lowercase key or
        // else the localized default text. Every column therefore ends up holding a display
        // string.
        for (AttendanceStatistDetailTable e : AttendanceStatistDetailTable.values()) {
            String displayStr = ParamUtil.getString(map, e.name().toLowerCase());
            displayStr = StringUtils.defaultString(displayStr, ResourceUtil.getString(e.getDefaultText()));
            map.put(e.name(), displayStr);
        }
    }

    /**
     * 按照配置的字段重新整理rowCells
     *
     * @param m
     * @param params
     */
    private void convertToStaffStatisRowCells(Map<String, Object> m, Map<String, Object> params) {
        // One conditions map is shared by all columns, so every clickable column writes the same
        // JSON to the single "condition" key.
        Map<String, Object> conditions = new HashMap<String, Object>();
        for (AttendanceStaffStatistTable e : AttendanceStaffStatistTable.values()) {
            // displayStr only decides whether a link is added. Unlike in convertToDetailRowCells,
            // it is not written back into the row.
            String displayStr = ParamUtil.getString(m, e.name());
            displayStr = StringUtils.defaultString(displayStr, ResourceUtil.getString(e.getDefaultText()));
            // 设置超链
            if (e.isClick() && !String.valueOf(0).equals(displayStr.toString())) {
                // 设置该列的查询条件
                // 人员ID
                String memeberId = AttendanceQueryParam.memberId.name();
                conditions.put(memeberId, ParamUtil.getLong(m, memeberId));
                // 查询起始日期
                String startTime = AttendanceQueryParam.startTime.name();
                conditions.put(startTime, params.get(startTime));
                // 查询截止日期
                String endTime = AttendanceQueryParam.endTime.name();
                conditions.put(endTime, params.get(endTime));
                // 含有实体单位ID
                Long accountId = ParamUtil.getLong(m, AttendanceQueryParam.accountId.name());
                // When attend_accountid is present and differs from the row's accountId, the
                // condition uses it instead.
                Object attendAccountIdStr = m.get("attend_accountid");
                if (attendAccountIdStr != null) {
                    Long attendAccountId = Long.parseLong(attendAccountIdStr.toString());
                    if (!accountId.equals(attendAccountId)) {
                        accountId = attendAccountId;
                    }
                }
                conditions.put(AttendanceQueryParam.accountId.name(), accountId);
                m.put("condition", JSONUtil.toJSONString(conditions));
            }
        }
    }

    /**
     * Same parsing and expected-count steps as findStaffAttendanceCount, but for one member. The
     * DAO rows here already carry per-state counts in columns named after AttendanceStateEnum, so
     * they are read as totals rather than tallied punch by punch.
     */
    @Override
    public FlipInfo findPersonAttendanceCount(FlipInfo fi, Map<String, Object> params) throws ParseException, BusinessException {
        // 第一步，取得请求的参数
        // 获取人员
        Long memberId = ParamUtil.getLong(params, AttendanceQueryParam.memberId.name());
        // 所在单位id
        Long accountId = AppContext.getCurrentUser().getLoginAccount();
        List<Long> memberIds = new ArrayList<Long>();
        // The single id is wrapped in a list so the DAO receives memberId in the same form as in
        // the staff query.
        memberIds.add(memberId);
        params.put(AttendanceQueryParam.memberId.name(), memberIds);
        params.put(AttendanceQueryParam.accountId.name(), accountId);

        // 查询起始日期
        String startTime = ParamUtil.getString(params, AttendanceQueryParam.startTime.name());
        Date startDate = Datetimes.parseNoTimeZone(Datetimes.getFirstTimeStr(startTime.replaceAll("/", "-")),
                "yyyy-MM-dd HH:mm:ss");
        params.put(AttendanceQueryParam.startTime.name(), startDate);
        // 截止日期
        String endTime = ParamUtil.getString(params, AttendanceQueryParam.endTime.name());
        Date endDate = Datetimes.parseNoTimeZone(Datetimes.getLastTimeStr(endTime.replaceAll("/", "-")),
                "yyyy-MM-dd HH:mm:ss");
        params.put(AttendanceQueryParam.endTime.name(), endDate);

        //第二步，获取该单位员工的考勤的详细信息
        //1、读取该单位的考勤的基本数据
        // 完成初判定的考勤状态数据
        List<Map<String, Object>> detail = this.attendanceCollectorDao.findAttendanceCountByState(fi, params);

        //第三步，调用日历的工作时间，把打卡次数加入到缺卡计算
        Date currentDate = DateUtil.currentDate();
        //构造日历中所有的考勤记录
        Map<String, Integer> fixedNumMapping = getFixedNumMapping(accountId, startDate, endDate, currentDate);
        //基本应打卡次数
        int fixedNum = getFixedPunchNumber(fixedNumMapping, startDate, endDate, currentDate);

        //第四步，格式化返回的数据列表
        if (CollectionUtils.isNotEmpty(detail)) {
            for (Map<String, Object> map : detail) {
                // 上班缺卡=工作日应打卡数-(迟到+上班正常)
                int attendndk = fixedNum - ParamUtil.getInt(map, AttendanceStateEnum.attendlate.name(), 0)
                        - ParamUtil.getInt(map, AttendanceStateEnum.attendnormal.name(), 0);
                // Example: fixedNum 22 with 2 late and 19 normal start punches gives 1. The result
                // goes negative when the counted punches exceed the expected total.
                map.put(AttendanceStateEnum.attendndk.name(), attendndk);
                //下班缺卡=工作日应打卡数-(早退+下班正常)
                int leavendk = fixedNum - ParamUtil.getInt(map, AttendanceStateEnum.leaveearly.name(), 0)
                        - ParamUtil.getInt(map, AttendanceStateEnum.leavenormal.name(), 0);
                map.put(AttendanceStateEnum.leavendk.name(), leavendk);
                //正常
                int normal = ParamUtil.getInt(map, AttendanceStateEnum.attendnormal.name(), 0)
                        + ParamUtil.getInt(map, AttendanceStateEnum.leavenormal.name(), 0);
                // normal here is a count of punches, whereas in the staff path it is a count of
                // days.
                map.put("normal", normal);
                convertToPersonStatisRowCells(map, params);
            }
            fi.setData(detail);
        }
        return fi;
    }

    /**
     * 按照配置的字段重新整理rowCells
     *
     * @param m
     * @param params
     */
    private void convertToPersonStatisRowCells(Map<String, Object> m, Map<String, Object> params) {

        // Each clickable, non-"0" column builds a fresh condition with the member and date range
        // only; unlike the staff version, no account is included.
        for (AttendancePerfosnStatistTable e : AttendancePerfosnStatistTable.values()) {
            String displayStr = ParamUtil.getString(m, e.name());
            displayStr = StringUtils.defaultString(displayStr, ResourceUtil.getString(e.getDefaultText()));
            // 设置超链
            if (e.isClick() && !String.valueOf(0).equals(displayStr.toString())) {
                // 详细条件
                Map<String, Object> conditions = new HashMap<String, Object>();
                // 人员ID
                String memeberId = AttendanceQueryParam.memberId.name();
                // The member id is read from the lowercase form of the key, matching the column
                // names of the person rows.
                conditions.put(memeberId, ParamUtil.getLong(m, memeberId.toLowerCase()));
                // 查询起始日期
                String startTime = AttendanceQueryParam.startTime.name();
                conditions.put(startTime, params.get(startTime));
                // 查询截止日期
                String endTime = AttendanceQueryParam.endTime.name();
                conditions.put(endTime, params.get(endTime));
                m.put("condition", JSONUtil.toJSONString(conditions));
            }
        }
    }

    /**
     * This and the next two lookups pass straight through to the DAO with no added logic.
     */
    @Override
    public Map<Long, Boolean> isWorkDayInCurrency(List<Long> accountIds, int year, int day) {
        return this.attendanceCollectorDao.isWorkDayInCurrency(accountIds, year, day);
    }

    @Override
    public Map<Long, Boolean> isWorkDayInSpecial(List<Long> accountIds, String dateNum) {
        return this.attendanceCollectorDao.isWorkDayInSpecial(accountIds, dateNum);
    }

    @Override
    public Map<Long, Boolean> isSetInCurrency(List<Long> accountIds) {
        return this.attendanceCollectorDao.isSetInCurrency(accountIds);
    }

    public AttendanceCollectorDao getAttendanceCollectorDao() {
        return attendanceCollectorDao;
    }

    public void setAttendanceCollectorDao(AttendanceCollectorDao attendanceCollectorDao) {
        this.attendanceCollectorDao = attendanceCollectorDao;
    }


    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

}
