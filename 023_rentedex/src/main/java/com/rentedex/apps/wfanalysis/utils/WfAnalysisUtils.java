/*
 * Static helpers for the workflow-analysis reports. Each get*Params method reads a request
 * parameter map and the current User, then fills one query-parameter object. It sets the user's
 * login account as the only account id, takes a start/end pair from WfanalysisEnums.RptMonthType
 * for rptYear and rptMonth, adds an optional explicit sort key followed by a default one, and
 * picks a process-effect type with a switch over a table enum. The other methods format
 * percentages and minute durations for display, size and label chart bars, split comma-separated
 * id strings, append HQL date filters and filter templates. The only shared state is a lazily
 * fetched WorkTimeManager and one stateless default template filter.
 */
package com.rentedex.apps.wfanalysis.utils;

import com.google.common.collect.Lists;
import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.bo.grid.RptCell;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums;
import com.rentedex.apps.wfanalysis.enums.WfanalysisEnums;
import com.rentedex.apps.wfanalysis.vo.WorkflowChartDetailVO;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.ctpenumnew.EnumNameEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.enums.TemplateEnum;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.common.taglibs.functions.Functions;
import com.rentedex.v3x.worktimeset.exception.WorkTimeSetExecption;
import com.rentedex.v3x.worktimeset.manager.WorkTimeManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;

public class WfAnalysisUtils {

    private static final Log LOG = CtpLogFactory.getLog(WfAnalysisUtils.class);
    /**
     * Cached WorkTimeManager bean, filled on first use by getWorkTimeManager. calculateOverTime
     * takes its own manager argument, which shadows this field inside that method.
     */
    private static WorkTimeManager workTimeManager;
    /**
     * Monitor that guards the first lookup of workTimeManager, so threads calling at the same time
     * fetch the bean inside one synchronized block.
     */
    private static final Object LOCK1 = new Object();

    /**
     * Looks up the bean named "workTimeManager" in AppContext on first use. The outer null test
     * skips locking once the field is set. The inner test stops a thread that waited on LOCK1 from
     * repeating the lookup.
     */
    public static WorkTimeManager getWorkTimeManager() {
        if (workTimeManager == null) {
            synchronized (LOCK1) {
                if (workTimeManager == null) {
                    workTimeManager = (WorkTimeManager) AppContext.getBean("workTimeManager");
                }
            }
        }
        return workTimeManager;
    }

    /**
     * 设置前端显示颜色
     *
     * @param diff 差值
     * @param momCell
     */
    public static void setColor(String diff, RptCell momCell) {
        // A signed positive difference such as "+3" turns the cell red, and a signed negative one
        // such as "-2" turns it green. A bare "+" or "-" (length 1), or unsigned text such as "0",
        // leaves the cell's current color unchanged.
        if (diff.startsWith("+") && diff.length() > 1) {
            momCell.setDisplayColor("red");
        } else if (diff.startsWith("-") && diff.length() > 1) {
            momCell.setDisplayColor("green");
        }
    }

    /**
     * Builds the report-level WfAnalysisParam from request parameters, using whatever ParamUtil
     * returns for missing keys. The whole raw map is also kept through setProperties, so later
     * code can read keys that are not copied one by one here.
     */
    public static WfAnalysisParam getWfaParam(Map<String, Object> params, User user) {
        WfAnalysisParam wfaParam = new WfAnalysisParam();
        wfaParam.setUser(user);
        wfaParam.setTemplateIds(ParamUtil.getString(params, "templateIds"));
        wfaParam.setRptYear(ParamUtil.getInt(params, "rptYear"));
        wfaParam.setRptMonth(ParamUtil.getInt(params, "rptMonth"));
        wfaParam.setOrderKey(ParamUtil.getString(params, "orderKey"));
        wfaParam.setOrderBy(ParamUtil.getString(params, "orderBy"));
        wfaParam.setPermissionOption(ParamUtil.getString(params, "permissionOption"));
        wfaParam.setNameCondition(ParamUtil.getString(params, "nameCondition"));//for 统计范围
        wfaParam.setProperties(params);
        wfaParam.setSearchRange(ParamUtil.getString(params, "searchRange"));//for 统计范围

        wfaParam.setStartDate(ParamUtil.getString(params, "startDate"));//区间开始年月 for 报表区间显示
        wfaParam.setEndDate(ParamUtil.getString(params, "endDate"));//区间结束年月 for 报表区间显示
        wfaParam.setQueryDateType(ParamUtil.getString(params, "queryDateType"));//查询时间类型
        wfaParam.setRankingType(ParamUtil.getString(params, "rankingType"));//统计方式

        // An ordinary user is always pinned to their own login account, whatever tempOwnerAccId
        // the request carries. Only a group admin may choose the owning account.
        if (!user.isGroupAdmin()) {
            wfaParam.setTempOwnerAccId(user.getLoginAccount());
        } else {
            Long tempOwnerAccId = ParamUtil.getLong(params, "tempOwnerAccId");
            // Penetration is switched on only when a group admin names an account and the ranking
            // type is "templateRanking". With no account id the flag keeps its default, and
            // tempOwnerAccId is set to null.
            if (null != tempOwnerAccId && "templateRanking".equals(wfaParam.getRankingType())) {
                wfaParam.setIsPenetrate(true);
            }
            wfaParam.setTempOwnerAccId(tempOwnerAccId);
        }

        return wfaParam;
    }

    /**
     * Returns a query fragment that yields 0.0 instead of dividing by zero. For example, ("a","b")
     * gives " (case b when 0 then 0.0 else (1.0*a/b) end)". The denominator fills both {0} and
     * {2}. The 1.0* factor forces floating-point division, so integer columns are not truncated.
     * Both arguments are inserted verbatim as expressions.
     */
    public static String zeroDivisorEscape(String numerator, String denominator) {
        return MessageFormat.format(" (case {0} when 0 then 0.0 else (1.0*{1}/{2}) end)", denominator, numerator, denominator);
    }

    /**
     * Same fragment with an alias appended. For example, ("a","b","r") ends in "end) as r ".
     */
    public static String zeroDivisorEscape(String numerator, String denominator, String alias) {
        return MessageFormat.format(" (case {0} when 0 then 0.0 else (1.0*{1}/{2}) end) as {3} ", denominator, numerator, denominator, alias);
    }

    /**
     * Uses commons-lang StringUtils.split, which treats runs of commas as one separator and drops
     * empty tokens. So "a,,b" gives [a, b] and "" gives an empty list. Null returns the immutable
     * Collections.emptyList().
     */
    public static List<String> asList(String value) {
        if (value == null) {
            return Collections.emptyList();
        }
        return CommonTools.newArrayList(StringUtils.split(value, ","));
    }

    /**
     * Formats a ratio as a percentage with at most one decimal, using DecimalFormat's default
     * HALF_EVEN rounding. "0.1234" gives "12.3%", "0.5" gives "50%" and "1.5" gives "150%". Text
     * that NumberUtils.isNumber rejects, including null, is returned unchanged.
     */
    public static String percentFormat(String value) {
        if (!NumberUtils.isNumber(value)) {
            return value;
        }
        DecimalFormat df = new DecimalFormat("##.#%");
        return df.format(new BigDecimal(value));
    }

    /**
     * Turns a numeric duration into display text. It uses Functions.showDateByNature when natrue
     * is true and Functions.showDateByWork otherwise. Non-numeric input, including null, is
     * returned as it came.
     */
    public static String datetimeFormat(String value, boolean natrue) {
        if (!NumberUtils.isNumber(value)) {
            return value;
        }
        Double d = Double.valueOf(value);
        // Zero, negative values and anything below 1e-7 display as "-".
        if (d < 0.0000001) {
            return "-";
        }
        // Any value still below 1 + 1e-7 is raised to exactly 1, so 0.4 displays as 1 instead of
        // truncating to 0. Larger values are truncated by intValue, so 90.7 becomes 90.
        if (d - 1d < 0.0000001) {
            d = 1d;
        }
        return natrue ? Functions.showDateByNature(d.intValue()) : Functions.showDateByWork(d.intValue());
    }

    /**
     * Treats the value as minutes and splits it into hours and minutes for the
     * "collaboration.date.display" resource pattern. For example, "125" gives hour 2 and minute 5.
     * "60" gives hour 1 and an empty minute. Non-numeric text is returned as is, and values below
     * 1e-7 give "-".
     */
    public static String formatHM(String value) {
        if (!NumberUtils.isNumber(value)) {
            return value;
        }
        Double d = Double.valueOf(value);
        if (d < 0.0000001) {
            return "-";
        }
        // Fractions below one minute count as one whole minute, so "0.3" is formatted as 1 minute
        // instead of 0.
        if (d - 1d < 0.0000001) {
            d = 1d;
        }
        long m = d.longValue();
        long hour = m / 60;
        long minute = m % 60;
        // Hour and minute are each passed as the number, or "" when zero, together with a 1 or 0
        // flag telling whether that part is non-zero. The leading "" and 0 fill the pattern's
        // first two arguments.
        String display = ResourceUtil.getStringByParams("collaboration.date.display",
                "", 0,
                hour > 0 ? hour : "",
                (hour > 0) ? 1 : 0,
                minute > 0 ? minute : "",
                (minute > 0) ? 1 : 0
        );
        return display;
    }

    /**
     * Same minute split as formatHM, but the parts are returned raw: "125" gives {"2","5"}. A
     * value below 1e-7 gives a two-element array of nulls, not null. Only non-numeric text returns
     * null, so callers must test for both cases.
     */
    public static String[] getFormatHM(String value) {
        String hm[] = new String[2];
        if (NumberUtils.isNumber(value)) {
            Double d = Double.valueOf(value);
            if (d < 0.0000001) {
                return hm;
            }
            // As in formatHM, a fraction below one minute counts as one minute, so "0.3" gives
            // {"0","1"}.
            if (d - 1d < 0.0000001) {
                d = 1d;
            }
            long m = d.longValue();
            long hour = m / 60;
            long minute = m % 60;
            hm[0] = String.valueOf(hour);
            hm[1] = String.valueOf(minute);
            return hm;
        } else {
            return null;
        }
    }

    public static Integer currentWorkTimeOfDay(User user) {
        // Uses the current year from DateUtil.getYear.
        return getWorkTimeOfDay(DateUtil.getYear(), user);
    }

    /**
     * Asks the work-time manager how long one working day is for the user's login account in the
     * given year. If the manager throws WorkTimeSetExecption, the error is logged and 0 is
     * returned, so callers must handle a zero day length.
     */
    public static Integer getWorkTimeOfDay(Integer year, User user) {
        Integer workTimeOfDay = 0;
        try {
            workTimeOfDay = getWorkTimeManager().getEachDayWorkTime(year, user.getLoginAccount());
        } catch (WorkTimeSetExecption e) {
            LOG.error(e.getMessage(), e);
        }
        return workTimeOfDay;
    }

    /**
     * Converts a run time into multiples of workTimeOfDay, rounded half-up to precision decimals,
     * after truncating the run time to a whole long. Example: runTime 500.9, workTimeOfDay 480,
     * precision 2 gives 500/480 = 1.0416..., which returns 1.04. A null runTime gives 0.0.
     * workTimeOfDay must not be zero, because BigDecimal.divide throws ArithmeticException on a
     * zero divisor.
     */
    public static double getRunTimeDecimal(Double runTime, Integer workTimeOfDay, int precision) {
        BigDecimal ret = new BigDecimal(0);
        if (null != runTime) {
            ret = new BigDecimal(runTime.longValue()).divide(new BigDecimal(workTimeOfDay), precision, BigDecimal.ROUND_HALF_UP);
        }
        return ret.doubleValue();
    }

    /**
     * Turns a selection such as "Member|123,Department|-456,789" into [123, -456, 789]. A part of
     * the form word|number yields the number after the bar. Any other part must itself be a plain
     * number, or Long.valueOf throws NumberFormatException. A null or blank input gives an empty
     * list.
     */
    public static List<Long> splitOrgString2Long(String orgId) {
        List<Long> ids = new ArrayList<Long>();
        if (StringUtils.isNotBlank(orgId)) {
            String[] idStr = orgId.split(",");
            for (String part : idStr) {
                // 管理员选择了单位或部门的情况，Department|-1948910290599349402
                String[] s = part.split("\\|");
                // Member|3461716232561676489 (成员类型的，去掉成员,只取Id)
                if (part.matches("\\w+\\|(\\-)?\\d+")) {
                    ids.add(Long.valueOf(s[1]));
                } else {
                    ids.add(Long.valueOf(s[0]));
                }
            }
        }
        return ids;
    }

    /**
     * @param orgStr
     * @return
     * 将字符串解析为长整型数字集合
     */
    public static List<Long> parseStringToList(String orgStr) {
        // Parses a comma list such as "1,2,3" into [1, 2, 3]. Nothing is trimmed, so "1, 2" or an
        // empty middle piece as in "1,,2" makes Long.parseLong throw NumberFormatException. Null
        // or empty input gives an empty list, but a blank " " passes isNotEmpty and then fails to
        // parse.
        List<Long> ids = new ArrayList<Long>();
        if (StringUtils.isNotEmpty(orgStr)) {
            String idstr[] = orgStr.split(",");
            for (int i = 0; i < idstr.length; i++) {
                ids.add(Long.parseLong(idstr[i]));
            }
        }
        return ids;
    }

    /**
     * String form of splitOrgString2Long: "Member|123,abc" gives ["123","abc"]. Parts that are not
     * word|number are kept verbatim instead of parsed, so no NumberFormatException is possible
     * here.
     */
    public static List<String> splitOrgString2String(String orgId) {
        List<String> ids = new ArrayList<String>();
        if (StringUtils.isNotBlank(orgId)) {
            String[] idStr = orgId.split(",");
            for (String part : idStr) {
                // Member|3461716232561676489 (成员类型的，去掉成员,只取Id)
                if (part.matches("\\w+\\|(\\-)?\\d+")) {
                    String[] s = part.split("\\|");
                    ids.add(s[1]);
                } else {
                    ids.add(part);
                }
            }
        }
        return ids;
    }

    public static WfQueryParams getWfQueryParams(Map<String, Object> params, User user) {
        // Builds the flow-level detail query. It sets the login account as the only account id,
        // plus templateId, an optional process-effect type, the report date range, sort fields,
        // any bfa*, entityType or detailType extras in otherParams, and searchRange.
        WfQueryParams wfQueryParams = new WfQueryParams();
        List<Long> accountIds = new ArrayList<Long>();
        accountIds.add(user.getLoginAccount());
        wfQueryParams.setAccountIds(accountIds);
        wfQueryParams.setTemplateId(ParamUtil.getLong(params, "templateId"));
        String processEffType = ParamUtil.getString(params, "processEffType");
        if (StringUtils.isNotEmpty(processEffType)) {
            // ProcessEffType.valueOf throws IllegalArgumentException for a name that is not a
            // constant. A missing or empty processEffType leaves the type unset.
            wfQueryParams.setProcessEffType(WfAnalysisConstants.ProcessEffType.valueOf(processEffType));
        }
        Integer rptYear = ParamUtil.getInt(params, "rptYear");
        Integer rptMonth = ParamUtil.getInt(params, "rptMonth");

        // The RptMonthType helper turns the year and month code into a two-element array, read as
        // start and end.
        Date[] dates = WfanalysisEnums.RptMonthType.getDateRangeByRptMonthType(rptYear, rptMonth);
        wfQueryParams.setStartTime(dates[0]);
        wfQueryParams.setEndTime(dates[1]);

        String sortName = ParamUtil.getString(params, "sortName");
        String sortType = ParamUtil.getString(params, "sortType");
        // The raw sortName and sortType go into otherParams before sortType is normalised below,
        // so the extras carry exactly what the request sent.
        wfQueryParams.getOtherParams().put("sortName", sortName);
        wfQueryParams.getOtherParams().put("sortType", sortType);
        // Once a sortName is given, any sortType other than exactly "asc" or "desc" becomes "asc",
        // so "DESC" becomes "asc". The branches below compare case-insensitively, and any value
        // other than "asc" picks the descending constant.
        if (sortName != null && !"asc".equals(sortType) && !"desc".equals(sortType)) {
            sortType = "asc";
        }

        List<WfAnalysisConstants.WfSortFieldEnum> sortFieldEnums = new ArrayList<>();
        // finishDate，isOverTime，overWorkTime，runWorkTime，startDate
        if ("finishDate".equalsIgnoreCase(sortName)) {
            if ("asc".equalsIgnoreCase(sortType)) {
                sortFieldEnums.add(WfAnalysisConstants.WfSortFieldEnum.FINISH_DATE_ASC);
            } else {
                sortFieldEnums.add(WfAnalysisConstants.WfSortFieldEnum.FINISH_DATE_DESC);
            }
        } else if ("isOverTime".equalsIgnoreCase(sortName)) {
            if ("asc".equalsIgnoreCase(sortType)) {
                sortFieldEnums.add(WfAnalysisConstants.WfSortFieldEnum.IS_OVER_TIME_ASC);
            } else {
                sortFieldEnums.add(WfAnalysisConstants.WfSortFieldEnum.IS_OVER_TIME_DESC);
            }
        } else if ("overWorkTime".equalsIgnoreCase(sortName)) {
            if ("asc".equalsIgnoreCase(sortType)) {
                sortFieldEnums.add(WfAnalysisConstants.WfSortFieldEnum.OVER_WORK_TIME_ASC);
            } else {
                sortFieldEnums.add(WfAnalysisConstants.WfSortFieldEnum.OVER_WORK_TIME_DESC);
            }
        } else if ("runWorkTime".equalsIgnoreCase(sortName)) {
            if ("asc".equalsIgnoreCase(sortType)) {
                sortFieldEnums.add(WfAnalysisConstants.WfSortFieldEnum.RUN_WORK_TIME_ASC);
            } else {
                sortFieldEnums.add(WfAnalysisConstants.WfSortFieldEnum.RUN_WORK_TIME_DESC);
            }
        } else if ("startDate".equalsIgnoreCase(sortName)) {
            if ("asc".equalsIgnoreCase(sortType)) {
                sortFieldEnums.add(WfAnalysisConstants.WfSortFieldEnum.START_DATE_ASC);
            } else {
                sortFieldEnums.add(WfAnalysisConstants.WfSortFieldEnum.START_DATE_DESC);
            }
        }

        // Start date descending is appended as the last key unless sortName equals the column
        // field that START_DATE_ASC reports through getColSummaryField. A null sortName fails
        // equalsIgnoreCase, so the default is added.
        if (!WfAnalysisConstants.WfSortFieldEnum.START_DATE_ASC.getColSummaryField().equalsIgnoreCase(sortName)) {
            sortFieldEnums.add(WfAnalysisConstants.WfSortFieldEnum.START_DATE_DESC);
        }

        if (params.containsKey("bfaAppType")) {
            wfQueryParams.getOtherParams().put("bfaAppType", params.get("bfaAppType"));
        }
        if (params.containsKey("entityType")) {
            wfQueryParams.getOtherParams().put("entityType", params.get("entityType"));
        }
        // bfaOrgId and bfaTempleteIds arrive as comma-separated strings and are stored as
        // List<Long>. Every piece must parse with Long.valueOf, or NumberFormatException ends the
        // build. The other extra keys are copied as plain objects.
        if (params.containsKey("bfaOrgId")) {
            String[] bfaOrgId = MapUtils.getString(params, "bfaOrgId").split(",");
            List<Long> ids = Lists.newArrayList();
            for (String orgId : bfaOrgId) {
                ids.add(Long.valueOf(orgId));
            }
            wfQueryParams.getOtherParams().put("bfaOrgId", ids);
        }
        if (params.containsKey("bfaOrgName")) {
            wfQueryParams.getOtherParams().put("bfaOrgName", params.get("bfaOrgName"));
        }
        if (params.containsKey("bfaTempleteIds")) {
            String[] bfaTempleteIds = MapUtils.getString(params, "bfaTempleteIds").split(",");
            List<Long> ids = Lists.newArrayList();
            for (String templateId : bfaTempleteIds) {
                ids.add(Long.valueOf(templateId));
            }
            wfQueryParams.getOtherParams().put("bfaTempleteIds", ids);
        }
        if (params.containsKey("detailType")) {
            wfQueryParams.getOtherParams().put("detailType", params.get("detailType"));
        }

        wfQueryParams.setSortFields(sortFieldEnums);
        wfQueryParams.setSearchRange(ParamUtil.getString(params, "searchRange"));

        return wfQueryParams;
    }

    /**
     * 根据最大的运行时间，来获取柱子的范围。
     *
     * @param maxRunTime 最大的流程运行时间
     * @param workTime 工作日对应的时间
     * @param splitSize 柱子的数量
     * @return
     */
    public static Integer getSplitTimeByMaxRunTime(Long maxRunTime, Integer workTime, Integer splitSize) {
        // Picks the width of each histogram bar so that splitSize bars cover maxRunTime. A maximum
        // of zero gives 60. Up to one work day, the width is rounded up to a multiple of 60;
        // beyond that, to a multiple of workTime. With workTime 480 and splitSize 10: max 300
        // gives ceil(300/600)·60 = 60, max 2000 gives ceil(2000/4800)·480 = 480, and max 9000
        // gives ceil(1.875)·480 = 960.
        Double splitTime = 0D;
        if (maxRunTime.equals(0L)) {
            splitTime = 60D;
        } else if (maxRunTime <= workTime) {
            // The 1d* factor forces floating-point division so Math.ceil can round up. Integer
            // division would truncate before the ceiling.
            splitTime = Math.ceil(1d * maxRunTime / (60 * splitSize)) * 60D;
        } else {
            splitTime = Math.ceil(1d * maxRunTime / (workTime * splitSize)) * workTime;
        }
        return splitTime.intValue();
    }

    /**
     * Midnight at the start of the given day; month is 1-12.
     */
    public static Date getDate(int year, int month, int date) {
        return getDate(year, month, date, 0, 0, 0);
    }

    /**
     * Builds a local-time Date from the given fields. Calendar is lenient by default, so
     * out-of-range values roll over; for example, month 13 becomes January of the following year.
     */
    public static Date getDate(int year, int month, int date, int h, int m, int s) {
        Calendar cal = Calendar.getInstance();
        // Calendar months are zero-based, so month is taken as 1-12 and shifted.
        cal.set(year, month - 1, date, h, m, s);
        // Calendar.getInstance carries the current clock's milliseconds. Clearing them makes two
        // calls with the same fields produce equal Dates.
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    /**
     * Shifts the date by month months (a negative value goes back), then steps back one second.
     * From the first instant of a month, adding 1 therefore gives the last second of that same
     * month. Calendar clamps the day, so the 31st plus one month lands on a shorter month's last
     * day.
     */
    public static Date addMonth(Date date, int month) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MONTH, month);
        cal.add(Calendar.SECOND, -1);
        return cal.getTime();
    }

    public static NfQueryParams getNfQueryParams(Map<String, Object> params, User user, List<Map<String, Object>> nodeActivityIdTemplateIdList) {
        // Builds the node-level detail query. processEffType must name a
        // ProcessTableEnums.ProcessNodeTable constant: valueOf throws IllegalArgumentException for
        // other names and NullPointerException when the key is missing. The node-activity/template
        // rows come from the caller, not from params.
        NfQueryParams nfQueryParams = new NfQueryParams();
        ProcessTableEnums.ProcessNodeTable ptype = ProcessTableEnums.ProcessNodeTable.valueOf(ParamUtil.getString(params, "processEffType"));
        nfQueryParams.setNodeModuleType(ParamUtil.getInt(params, "nodeModuleType"));
        List<Long> accountIds = new ArrayList<Long>();
        accountIds.add(user.getLoginAccount());
        nfQueryParams.setAccountIds(accountIds);

        String sortName = ParamUtil.getString(params, "sortName");
        String sortType = ParamUtil.getString(params, "sortType");
        // A recognised sort key is added first, so it takes precedence over the receive-time
        // default added after the switch.
        WfAnalysisConstants.DetailSortFieldEnum sortFieldEnum = getSortField(sortName, sortType);
        if (sortFieldEnum != null) {
            nfQueryParams.addSortFieldEnum(sortFieldEnum);
        }

        // Only the four handle-count constants set a process-effect type. Any other
        // ProcessNodeTable constant reaches default and leaves the type unset.
        switch (ptype) {
            case handleNum:
                nfQueryParams.setProcessEffType(WfAnalysisConstants.ProcessEffType.nodeProcess);
                break;
            case overHandleNum:
                nfQueryParams.setProcessEffType(WfAnalysisConstants.ProcessEffType.nodeOverProcess);
                break;
            case unHandleNum:
                nfQueryParams.setProcessEffType(WfAnalysisConstants.ProcessEffType.nodeNotProcess);
                break;
            case overUnHandleNum:
                nfQueryParams.setProcessEffType(WfAnalysisConstants.ProcessEffType.nodeOverNotProcess);
                break;
            default:
        }
        // 默认，接收时间降序排列
        if(!"receiveDate".equalsIgnoreCase(sortName)){
            nfQueryParams.addSortFieldEnum(WfAnalysisConstants.DetailSortFieldEnum.RECEIVE_TIME_DESC);
        }
        Integer rptYear = ParamUtil.getInt(params, "rptYear");
        Integer rptMonth = ParamUtil.getInt(params, "rptMonth");
        Date[] dates = WfanalysisEnums.RptMonthType.getDateRangeByRptMonthType(rptYear, rptMonth);
        nfQueryParams.setStartTime(dates[0]);
        nfQueryParams.setEndTime(dates[1]);
        nfQueryParams.setMapIds(nodeActivityIdTemplateIdList);
        nfQueryParams.setSearchRange(ParamUtil.getString(params, "searchRange"));//for 统计范围
        return nfQueryParams;
    }

    private static WfAnalysisConstants.DetailSortFieldEnum getSortField(String sortName,String sortType){
        // Maps a detail-grid column name to its sort enum, case-insensitively. Only "DESC" in any
        // case gives descending; anything else, including null, gives ascending. Both
        // "standardProcessTimeText" and "isOverTime" sort by deadline date. Unknown or null names
        // return null, and callers then add only the receive-time default.
        WfAnalysisConstants.DetailSortFieldEnum sortFieldEnum = null;
        if ("receiveDate".equalsIgnoreCase(sortName)) {
            if ("DESC".equalsIgnoreCase(sortType)) {
                sortFieldEnum = WfAnalysisConstants.DetailSortFieldEnum.RECEIVE_TIME_DESC;
            } else {
                sortFieldEnum = WfAnalysisConstants.DetailSortFieldEnum.RECEIVE_TIME_ASC;
            }
        } else if ("processDate".equalsIgnoreCase(sortName)) {
            if ("DESC".equalsIgnoreCase(sortType)) {
                sortFieldEnum = WfAnalysisConstants.DetailSortFieldEnum.COMPLETE_TIME_DESC;
            } else {
                sortFieldEnum = WfAnalysisConstants.DetailSortFieldEnum.COMPLETE_TIME_ASC;
            }
        } else if ("processTimeText".equalsIgnoreCase(sortName)) {
            if ("DESC".equalsIgnoreCase(sortType)) {
                sortFieldEnum = WfAnalysisConstants.DetailSortFieldEnum.RUN_WORKTIME_DESC;
            } else {
                sortFieldEnum = WfAnalysisConstants.DetailSortFieldEnum.RUN_WORKTIME_ASC;
            }
        } else if ("standardProcessTimeText".equalsIgnoreCase(sortName) ||
                "isOverTime".equalsIgnoreCase(sortName)) {
            if ("DESC".equalsIgnoreCase(sortType)) {
                sortFieldEnum = WfAnalysisConstants.DetailSortFieldEnum.DEADLINE_DATE_DESC;
            } else {
                sortFieldEnum = WfAnalysisConstants.DetailSortFieldEnum.DEADLINE_DATE_ASC;
            }
        } else if ("overTimeText".equalsIgnoreCase(sortName)) {
            if ("DESC".equalsIgnoreCase(sortType)) {
                sortFieldEnum = WfAnalysisConstants.DetailSortFieldEnum.OVER_WORKTIME_DESC;
            } else {
                sortFieldEnum = WfAnalysisConstants.DetailSortFieldEnum.OVER_WORKTIME_ASC;
            }
        }

        return sortFieldEnum;
    }

    public static MfQueryParams getMfQueryParams(Map<String, Object> params, User user) {
        // Builds the member-level detail query. templateIds is required: a missing value makes
        // split throw NullPointerException, and each piece must parse as a long.
        MfQueryParams mfQueryParams = new MfQueryParams();

        Integer rptYear = ParamUtil.getInt(params, "rptYear");
        Integer rptMonth = ParamUtil.getInt(params, "rptMonth");

        Date[] dates = WfanalysisEnums.RptMonthType.getDateRangeByRptMonthType(rptYear, rptMonth);
        mfQueryParams.setStartTime(dates[0]);
        mfQueryParams.setEndTime(dates[1]);
        mfQueryParams.setMemberId(ParamUtil.getLong(params, "memberId"));
        List<Long> accountIds = new ArrayList<Long>();
        accountIds.add(user.getLoginAccount());
        mfQueryParams.setAccountIds(accountIds);

        String templateIds = ParamUtil.getString(params, "templateIds");
        List<Long> tids = new ArrayList<Long>();
        for (String tid : templateIds.split(",")) {
            tids.add(Long.valueOf(tid));
        }
        mfQueryParams.setTemplateIds(tids);
        String permissionOptionString = ParamUtil.getString(params, "permissionOption");
        // permissionOption is a JSON object whose values are themselves JSON list strings. Keys
        // "1", "19", "20" and "21" fill the COL_KEY, edocSend, edocRec and edocSign node-policy
        // slots, and any other key is ignored. When parsing gives null, the whole block is
        // skipped.
        Map<String, Object> permissionOption = (Map<String, Object>) JSONUtil.parseJSONString(permissionOptionString, Map.class);
        if (permissionOption != null) {
            if (permissionOption.get("1") != null) {
                mfQueryParams.setNodePolicy(MfQueryParams.COL_KEY, (List) JSONUtil.parseJSONString(permissionOption.get("1").toString(), List.class));
            }
            if (permissionOption.get("19") != null) {
                mfQueryParams.setNodePolicy(MfQueryParams.edocSend, (List) JSONUtil.parseJSONString(permissionOption.get("19").toString(), List.class));
            }
            if (permissionOption.get("20") != null) {
                mfQueryParams.setNodePolicy(MfQueryParams.edocRec, (List) JSONUtil.parseJSONString(permissionOption.get("20").toString(), List.class));
            }
            if (permissionOption.get("21") != null) {
                mfQueryParams.setNodePolicy(MfQueryParams.edocSign, (List) JSONUtil.parseJSONString(permissionOption.get("21").toString(), List.class));
            }

        }

        Object activityIds = params.get("activityIds");
        if (activityIds != null) {
            // activityIds is parsed as a JSON list and stored as a list of maps. The cast is
            // unchecked, so the element shape is not verified here.
            mfQueryParams.setMapIds((List<Map<String, Object>>) JSONUtil.parseJSONString(activityIds.toString(), List.class));
        }

        String sortName = ParamUtil.getString(params, "sortName");
        String sortType = ParamUtil.getString(params, "sortType");
        WfAnalysisConstants.DetailSortFieldEnum sortFieldEnum = getSortField(sortName, sortType);
        if (sortFieldEnum != null) {
            mfQueryParams.addSortFieldEnum(sortFieldEnum);
        }

        // The same four count names as in the department table, read through MemberNodeTable, map
        // to the member-level mb* process-effect types. Any other constant leaves the type unset.
        ProcessTableEnums.MemberNodeTable pdtype = ProcessTableEnums.MemberNodeTable.valueOf(ParamUtil.getString(params, "processEffType"));
        switch (pdtype) {
            case finishCaseCount:
                mfQueryParams.setProcessEffType(WfAnalysisConstants.ProcessEffType.mbProcess);
                break;
            case finishOverCaseCount:
                mfQueryParams.setProcessEffType(WfAnalysisConstants.ProcessEffType.mbOverProcess);
                break;
            case unfinishCaseCount:
                mfQueryParams.setProcessEffType(WfAnalysisConstants.ProcessEffType.mbNotProcess);
                break;
            case unfinishOverCaseCount:
                mfQueryParams.setProcessEffType(WfAnalysisConstants.ProcessEffType.mbOverNotProcess);
                break;
            default:
        }
        // 默认，接收时间降序排列
        if(!"receiveDate".equalsIgnoreCase(sortName)){
            mfQueryParams.addSortFieldEnum(WfAnalysisConstants.DetailSortFieldEnum.RECEIVE_TIME_DESC);
        }

        mfQueryParams.setSearchRange(ParamUtil.getString(params, "searchRange"));//for 统计范围

        return mfQueryParams;
    }

    public static DfQueryParams getDfQueryParams(Map<String, Object> params, User user) {
        // Department-level counterpart of getMfQueryParams, with the same permission, activity and
        // sort handling. It reads the template list from the key "templateId", which may still
        // hold several comma-separated ids, and sets departmentId instead of memberId.
        DfQueryParams dfQueryParams = new DfQueryParams();

        Integer rptYear = ParamUtil.getInt(params, "rptYear");
        Integer rptMonth = ParamUtil.getInt(params, "rptMonth");

        Date[] dates = WfanalysisEnums.RptMonthType.getDateRangeByRptMonthType(rptYear, rptMonth);
        dfQueryParams.setStartTime(dates[0]);
        dfQueryParams.setEndTime(dates[1]);
        dfQueryParams.setDepartmentId(ParamUtil.getLong(params, "departmentId"));
        List<Long> accountIds = new ArrayList<Long>();
        accountIds.add(user.getLoginAccount());
        dfQueryParams.setAccountIds(accountIds);

        String templateIds = ParamUtil.getString(params, "templateId");
        List<Long> tids = new ArrayList<Long>();
        for (String tid : templateIds.split(",")) {
            tids.add(Long.valueOf(tid));
        }
        dfQueryParams.setTemplateIds(tids);
        String permissionOptionString = ParamUtil.getString(params, "permissionOption");
        Map<String, Object> permissionOption = (Map<String, Object>) JSONUtil.parseJSONString(permissionOptionString, Map.class);
        if (permissionOption != null) {
            if (permissionOption.get("1") != null) {
                dfQueryParams.setNodePolicy(DfQueryParams.COL_KEY, (List) JSONUtil.parseJSONString(permissionOption.get("1").toString(), List.class));
            }
            if (permissionOption.get("19") != null) {
                dfQueryParams.setNodePolicy(DfQueryParams.edocSend, (List) JSONUtil.parseJSONString(permissionOption.get("19").toString(), List.class));
            }
            if (permissionOption.get("20") != null) {
                dfQueryParams.setNodePolicy(DfQueryParams.edocRec, (List) JSONUtil.parseJSONString(permissionOption.get("20").toString(), List.class));
            }
            if (permissionOption.get("21") != null) {
                dfQueryParams.setNodePolicy(DfQueryParams.edocSign, (List) JSONUtil.parseJSONString(permissionOption.get("21").toString(), List.class));
            }

        }

        Object activityIds = params.get("activityIds");
        if (activityIds != null) {
            dfQueryParams.setMapIds((List<Map<String, Object>>) JSONUtil.parseJSONString(activityIds.toString(), List.class));
        }

        String sortName = ParamUtil.getString(params, "sortName");
        String sortType = ParamUtil.getString(params, "sortType");
        WfAnalysisConstants.DetailSortFieldEnum sortFieldEnum = getSortField(sortName, sortType);
        if (sortFieldEnum != null) {
            dfQueryParams.addSortFieldEnum(sortFieldEnum);
        }

        // The four count constants map to the department-level dp* process-effect types. An
        // unknown name makes valueOf throw before the switch is reached.
        ProcessTableEnums.ProcessDepartmentTable pdtype = ProcessTableEnums.ProcessDepartmentTable.valueOf(ParamUtil.getString(params, "processEffType"));
        switch (pdtype) {
            case finishCaseCount:
                dfQueryParams.setProcessEffType(WfAnalysisConstants.ProcessEffType.dpProcess);
                break;
            case finishOverCaseCount:
                dfQueryParams.setProcessEffType(WfAnalysisConstants.ProcessEffType.dpOverProcess);
                break;
            case unfinishCaseCount:
                dfQueryParams.setProcessEffType(WfAnalysisConstants.ProcessEffType.dpNotProcess);
                break;
            case unfinishOverCaseCount:
                dfQueryParams.setProcessEffType(WfAnalysisConstants.ProcessEffType.dpOverNotProcess);
                break;
            default:
        }
        // 默认，接收时间降序排列
        if(!"receiveDate".equalsIgnoreCase(sortName)){
            dfQueryParams.addSortFieldEnum(WfAnalysisConstants.DetailSortFieldEnum.RECEIVE_TIME_DESC);
        }

        dfQueryParams.setSearchRange(ParamUtil.getString(params, "searchRange"));//for 统计范围
        return dfQueryParams;
    }

    /**
     * @param avgRunTime
     * @param deadLine
     * @param splitTime
     * @param splitSize
     * @param categoryData
     * @param seriesData
     * @return
     * 构造对应的标记线信息
     */
    public static WorkflowChartDetailVO buildMarkLineData(Long avgRunTime, Long deadLine, Integer splitTime, int splitSize, String[] categoryData, Double[] seriesData) {
        // Wraps the bar categories and values into the chart VO. When the deadline is non-null and
        // non-zero, it also adds a vertical mark line at the deadline's position on the category
        // axis.
        WorkflowChartDetailVO vo = new WorkflowChartDetailVO();
        vo.setCategoryData(Arrays.asList(categoryData));
        vo.setSeriesData(Arrays.asList(seriesData));
        //添加标杆线
        if (deadLine != null && deadLine != 0) {//有期限时构造截止线
            // Places the deadline on the category axis. For example, deadline 480 with splitTime
            // 120 gives 480/120 − 0.5 = 3.5, halfway between category positions 3 and 4.
            double deadLinexAxis = deadLine / (double) splitTime - 0.5;//期限为第几个
            // Two points share the same xAxis, with yAxis 0 and 100, which draws a vertical line.
            // Only the end point carries a label: the "wfanalysis.workflowDetail.echart.sptime"
            // text followed by the deadline shown through Functions.showDateByWork.
            Map<String, Object> startP2 = new HashMap<String, Object>();
            startP2.put("name", "");
            startP2.put("value", 100);
            startP2.put("xAxis", deadLinexAxis);
            startP2.put("yAxis", 0);

            Map<String, Object> endP2 = new HashMap<String, Object>();
            endP2.put("name", ResourceUtil.getString("wfanalysis.workflowDetail.echart.sptime") +
                    Functions.showDateByWork(deadLine.intValue()));
            endP2.put("value", Functions.showDateByWork(deadLine.intValue()));
            endP2.put("xAxis", deadLinexAxis);
            endP2.put("yAxis", 100);

            List<Map<String, Object>> p2 = new ArrayList<Map<String, Object>>();
            p2.add(startP2);
            p2.add(endP2);
            vo.setMarkLineData(p2);
        }
        return vo;
    }

    public static Map<Integer, List<String>> getPermissionMap(String jsonStr) {
        // Converts a JSON object such as {"1":["a","b"],"19":["c"]} into {1:[a,b], 19:[c]}. Keys
        // become Integers and list elements become their toString. A non-integer key makes
        // Integer.valueOf throw NumberFormatException. Every value must be a JSON array. A null
        // parse result gives an empty map.
        Map<String, List> map = (Map<String, List>) JSONUtil.parseJSONString(jsonStr, Map.class);
        Map<Integer, List<String>> retMap = new HashMap<Integer, List<String>>();
        if (map != null) {
            for (Map.Entry<String, List> entry : map.entrySet()) {
                Integer key = Integer.valueOf(entry.getKey().toString());
                List<String> values = new ArrayList<String>();
                for (Object o : entry.getValue()) {
                    values.add(o.toString());
                }
                retMap.put(key, values);
            }
        }
        return retMap;
    }

    /**
     * 根据最大时间等相关数据来确定对应的标识信息。1x2x或者1天2天
     *
     * @param workTime
     * @param minTime
     * @param maxTime
     * @param splitTime
     * @return
     */
    public static String buildChartDetailCategory(Integer workTime, Long minTime, Long maxTime, Integer splitTime) {
        // Builds one bar's axis label for the run-time range minTime..maxTime.
        StringBuilder c = new StringBuilder();

        // For bars wider than a work day, the label counts whole days by integer division. For
        // example, workTime 480, minTime 960 and maxTime 1440 pass 2 and 3 to
        // "wfanalysis.workflowDetail.wf.day2day".
        if (workTime < splitTime) {//大于一天
            c.append(ResourceUtil.getString("wfanalysis.workflowDetail.wf.day2day", (minTime / workTime), (maxTime / workTime)));
        } else {
            // Narrower bars show both ends through Functions.showDateByWork. The two sub-branches
            // differ only for a zero start: bars of 60 or more write a bare "0", and shorter ones
            // append the "wfanalysis.common.minute" text.
            if (splitTime >= 60) {
                if (minTime == 0) {
                    c.append("0");
                } else {
                    c.append(Functions.showDateByWork(minTime.intValue()));
                }
                c.append("-");
                c.append(Functions.showDateByWork(maxTime.intValue()));
            } else {
                if (minTime == 0) {
                    c.append("0").append(ResourceUtil.getString("wfanalysis.common.minute"));
                } else {
                    c.append(Functions.showDateByWork(minTime.intValue()));
                }
                c.append("-");
                c.append(Functions.showDateByWork(maxTime.intValue()));
            }
        }
        return c.toString();
    }

    public static String getNodePolicyId(Map<Integer, List<String>> nodePolicyId) {
        // Flattens every policy-name list into one comma-separated string in the map's iteration
        // order. For example, {1:[a,b],19:[c]} gives "a,b,c". The trailing comma is cut with
        // substring, so at least one name must be present; with none, substring(0, -1) throws
        // StringIndexOutOfBoundsException.
        StringBuilder policyId = new StringBuilder(20);
        for (Map.Entry<Integer, List<String>> pId : nodePolicyId.entrySet()) {
            List<String> policyName = pId.getValue();
            for (String name : policyName) {
                policyId.append(name).append(",");
            }
        }
        return policyId.substring(0, policyId.length() - 1);
    }
    /*
     * 区分包含子部门与不包含子部门的部门id
     */
    public static Map<String, List<Long>> includeChildDepartment(String nameCondition) {
        // "Department|id" goes to includeDepartmentIds, and a part with three or more
        // bar-separated segments, such as "Department|id|x", goes to notIncludeDepartmentIds.
        // Parts of other types, such as "Member|id", are skipped. Both keys are always present in
        // the result, possibly with empty lists. nameCondition must not be null.
        List<Long> notIncludeDepartmentIds = new ArrayList<Long>();
        List<Long> includeDepartmentIds = new ArrayList<Long>();
        Map<String, List<Long>> result = new HashMap<String, List<Long>>();
        String[] condition = nameCondition.split(",");
        for (String c : condition) {
            String[] s = c.split("\\|");
            if ("Department".equals(s[0])) {
                if (s.length > 2) {
                    notIncludeDepartmentIds.add(Long.valueOf(s[1]));
                } else {
                    includeDepartmentIds.add(Long.valueOf(s[1]));
                }
            }
        }
        result.put("includeDepartmentIds", includeDepartmentIds);
        result.put("notIncludeDepartmentIds", notIncludeDepartmentIds);
        return result;
    }

    /**
     * 取得成员的未分配、离职、已删除、禁用标识 优先级不变
     *
     * @param member
     * @return
     */
    public static String getMemberNameDisplay(V3xOrgMember member) {
        String displayStr = "";
        // The first matching check wins. A member who is unassigned and also deleted therefore
        // shows only the unassigned label, and a member matching none gets an empty string.
        if (!member.getIsAssigned()) {
            displayStr = ResourceUtil.getString("wfanalysis.member.assign");
        } else if (OrgConstants.MEMBER_STATE.RESIGN.ordinal() == member.getState()) {
            displayStr = ResourceUtil.getString("wfanalysis.member.resign");
        } else if (member.getIsDeleted()) {
            displayStr = ResourceUtil.getString("wfanalysis.member.isDeleted");
        } else if (!member.getEnabled()) {
            displayStr = ResourceUtil.getString("wfanalysis.member.isEnable");
        }
        return displayStr;
    }

    /**
     * 判断用户是否有【统计分析】的菜单的权限项
     *
     * @return
     */
    public static boolean hasWfanalysisResourceCode() {
        // Admins and group admins pass even without the "F08_wfanalysis" resource code.
        // hasDashboardsetResourceCode below checks only the code.
        return AppContext.hasResourceCode("F08_wfanalysis")
                || AppContext.isAdmin()
                || AppContext.isGroupAdmin();
    }

    /**
     * One shared filter instance. DefaultTemplateFilter has no fields, so sharing it keeps no
     * state between calls.
     */
    private static final TemplateFilter DEFAULT_TEMPLATEFILTER = new DefaultTemplateFilter();

    public static TemplateFilter getDefaultTemplateFilter() {
        return DEFAULT_TEMPLATEFILTER;
    }

    public static boolean hasDashboardsetResourceCode() {
        return AppContext.hasResourceCode("F08_wfanalysis");
    }

    public static Collection<CtpTemplate> performanceAdminCtpTemplates(TemplateManager templateManager,
            Long userId, Long loginAccountId, List<ModuleType> moduleTypes) throws BusinessException {
        // Uses the default filter, so only normal-state, non-text templates are returned.
        return performanceAdminCtpTemplates(templateManager, userId, loginAccountId, moduleTypes, getDefaultTemplateFilter());
    }

    public static Collection<CtpTemplate> performanceAdminCtpTemplates(TemplateManager templateManager,
            Long userId, Long loginAccountId, List<ModuleType> moduleTypes,
            TemplateFilter filter) throws BusinessException {
        // Merges the system templates reached through the login account's maximal ACL with those
        // reached through the user's own ACL, filtering each list first. The HashSet drops
        // duplicates according to CtpTemplate's equals and hashCode, and keeps no order. A
        // BusinessException from the manager or the filter stops the merge.
        Set<CtpTemplate> uniques = new HashSet<>();
        List<CtpTemplate> templates = templateManager.getSystemTemplatesByMaxAcl(loginAccountId, moduleTypes);
        uniques.addAll(filterTemplates(templates, filter));
        templates = templateManager.getSystemTemplatesByAcl(userId, moduleTypes);
        uniques.addAll(filterTemplates(templates, filter));
        return uniques;
    }

    private static List<CtpTemplate> filterTemplates(List<CtpTemplate> templates, TemplateFilter filter) throws BusinessException {
        // Returns a new list of the templates the filter accepts, in input order. Null or empty
        // input gives the immutable Collections.emptyList().
        if (CollectionUtils.isNotEmpty(templates)) {
            List<CtpTemplate> results = new ArrayList<>();
            for (CtpTemplate template : templates) {
                if (filter.filter(template)) {
                    results.add(template);
                }
            }
            return results;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Template predicate used by performanceAdminCtpTemplates. Returning true keeps the template.
     * It may throw BusinessException, which propagates to the caller.
     */
    public interface TemplateFilter {

        public boolean filter(CtpTemplate t) throws BusinessException;

    }

    public static class DefaultTemplateFilter implements TemplateFilter {

        @Override
        public boolean filter(CtpTemplate t) throws BusinessException {
            // Keeps a template only when its state is set and equals the ordinal of
            // TemplateEnum.State.normal, and its type differs from TemplateEnum.Type.text's name.
            // A null state is rejected before unboxing.
            return (t.getState() != null && t.getState() == TemplateEnum.State.normal.ordinal()
                    && !TemplateEnum.Type.text.name().equals(t.getType()));
        }

    }

    public static String formatTemplateSubject(CtpTemplate template, User user) {
        // A template from another account gets that account's short name in parentheses after the
        // subject, as "Subject(Short)". A template owned by the user's login account shows the
        // bare subject.
        if (!user.getLoginAccount().equals(template.getOrgAccountId())) {
            return MessageFormat.format("{0}({1})",
                    template.getSubject(),
                    Functions.getAccountShortName(template.getOrgAccountId())
            );
        }
        return template.getSubject();
    }

    public static AfQueryParams getAfQueryParams(Map<String, Object> params, User user) {
        // Builds an account-level query with the same steps as getDfQueryParams but without a
        // department id. processEffType is read through ProcessDepartmentTable: finishCaseCount
        // maps to apProcess, and the other three cases map to dp* types.
        AfQueryParams afQueryParams = new AfQueryParams();

        Integer rptYear = ParamUtil.getInt(params, "rptYear");
        Integer rptMonth = ParamUtil.getInt(params, "rptMonth");

        Date[] dates = WfanalysisEnums.RptMonthType.getDateRangeByRptMonthType(rptYear, rptMonth);
        afQueryParams.setStartTime(dates[0]);
        afQueryParams.setEndTime(dates[1]);
        List<Long> accountIds = new ArrayList<Long>();
        accountIds.add(user.getLoginAccount());
        afQueryParams.setAccountIds(accountIds);

        String templateIds = ParamUtil.getString(params, "templateId");
        List<Long> tids = new ArrayList<Long>();
        for (String tid : templateIds.split(",")) {
            tids.add(Long.valueOf(tid));
        }
        afQueryParams.setTemplateIds(tids);
        String permissionOptionString = ParamUtil.getString(params, "permissionOption");
        Map<String, Object> permissionOption = (Map<String, Object>) JSONUtil.parseJSONString(permissionOptionString, Map.class);
        if (permissionOption != null) {
            if (permissionOption.get("1") != null) {
                afQueryParams.setNodePolicy(AfQueryParams.COL_KEY, (List) JSONUtil.parseJSONString(permissionOption.get("1").toString(), List.class));
            }
            if (permissionOption.get("19") != null) {
                afQueryParams.setNodePolicy(AfQueryParams.edocSend, (List) JSONUtil.parseJSONString(permissionOption.get("19").toString(), List.class));
            }
            if (permissionOption.get("20") != null) {
                afQueryParams.setNodePolicy(AfQueryParams.edocRec, (List) JSONUtil.parseJSONString(permissionOption.get("20").toString(), List.class));
            }
            if (permissionOption.get("21") != null) {
                afQueryParams.setNodePolicy(AfQueryParams.edocSign, (List) JSONUtil.parseJSONString(permissionOption.get("21").toString(), List.class));
            }

        }

        Object activityIds = params.get("activityIds");
        if (activityIds != null) {
            afQueryParams.setMapIds((List<Map<String, Object>>) JSONUtil.parseJSONString(activityIds.toString(), List.class));
        }

        String sortName = ParamUtil.getString(params, "sortName");
        String sortType = ParamUtil.getString(params, "sortType");
        WfAnalysisConstants.DetailSortFieldEnum sortFieldEnum = getSortField(sortName, sortType);
        if (sortFieldEnum != null) {
            afQueryParams.addSortFieldEnum(sortFieldEnum);
        }

        ProcessTableEnums.ProcessDepartmentTable pdtype = ProcessTableEnums.ProcessDepartmentTable.valueOf(ParamUtil.getString(params, "processEffType"));
        switch (pdtype) {
            case finishCaseCount:
                afQueryParams.setProcessEffType(WfAnalysisConstants.ProcessEffType.apProcess);
                break;
            case finishOverCaseCount:
                afQueryParams.setProcessEffType(WfAnalysisConstants.ProcessEffType.dpOverProcess);
                break;
            case unfinishCaseCount:
                afQueryParams.setProcessEffType(WfAnalysisConstants.ProcessEffType.dpNotProcess);
                break;
            case unfinishOverCaseCount:
                afQueryParams.setProcessEffType(WfAnalysisConstants.ProcessEffType.dpOverNotProcess);
                break;
            default:
        }
        // 默认，接收时间降序排列
        if(!"receiveDate".equalsIgnoreCase(sortName)){
            afQueryParams.addSortFieldEnum(WfAnalysisConstants.DetailSortFieldEnum.RECEIVE_TIME_DESC);
        }

        afQueryParams.setSearchRange(ParamUtil.getString(params, "searchRange"));//for 统计范围
        return afQueryParams;
    }

    public static boolean isA8Group() {
        // True only when the "system.ProductId" system property equals the string "2". A missing
        // property gives false.
        String productId = AppContext.getSystemProperty("system.ProductId");
        return "2".equals(productId);
    }
    public static Map<Long,List<Long>> covertMapIds(List<Map<String, Object>> ids){
		// Groups node-activity ids by template id from rows with the lower-case keys "templateid"
		// and "nodeactivityid". For example, rows (1,5), (1,6), (2,7) give {1:[5,6], 2:[7]},
		// keeping row order within each list. Null or empty input returns the immutable
		// Collections.emptyMap().
		if(CollectionUtils.isNotEmpty(ids)){
			Map<Long,List<Long>> rs = new HashMap<Long,List<Long>>();
			for(Map<String, Object> map:ids){
				Long templateId = ParamUtil.getLong(map, "templateid");
				Long nodeActivityId = ParamUtil.getLong(map, "nodeactivityid");
				if(!rs.containsKey(templateId)){
					rs.put(templateId, new ArrayList<Long>());
				}
				rs.get(templateId).add(nodeActivityId);
			}
			return rs;
		}
		return Collections.emptyMap();
	}
    public static Map<Long,List<String>> covertMapIds2String(List<Map<String, Object>> ids){
		// Same grouping as covertMapIds, but each node-activity id is kept as the string
		// ParamUtil.getString returns, without parsing it as a number.
		if(CollectionUtils.isNotEmpty(ids)){
			Map<Long,List<String>> rs = new HashMap<Long,List<String>>();
			for(Map<String, Object> map:ids){
				Long templateId = ParamUtil.getLong(map, "templateid");
				String nodeActivityId = ParamUtil.getString(map, "nodeactivityid");
				if(!rs.containsKey(templateId)){
					rs.put(templateId, new ArrayList<String>());
				}
				rs.get(templateId).add(nodeActivityId);
			}
			return rs;
		}
		return Collections.emptyMap();
	}

    /**
     * 获得给定日期加减若干月（再减一秒）后的日期yyyy-MM
     * @param d
     * @param month
     * @return
     */
    public static String getBeforeYMDate(Date d, int month){
        // Formats addMonth's result as "yyyy-MM", so its one-second step back can change the
        // month. From the first instant of a month, month 0 gives the previous month and month -1
        // gives the month two back.
        Date date = WfAnalysisUtils.addMonth(d, month);
        return Datetimes.format(date, "yyyy-MM");
    }

    /**
     * 计算同比环比日期
     *
     * @param year
     * @param month
     * @return
     */
    public static Integer[] getMomDateCondition(int year, int month) {
        // Returns {year, month key} of the period used for comparison. Month keys m02..m12 step
        // back by one in the same year; for example, a month of 7 that resolves to one of them
        // gives {year, 6}. m01 wraps to the previous year's m12 key.
        int keyYear = year;
        int keyMonth = 0;

        switch (WfanalysisEnums.RptMonthType.getEnum(month)) {
            case m01:
                keyYear = year - 1;
                keyMonth = WfanalysisEnums.RptMonthType.m12.getKey();
                break;
            case m02:
            case m03:
            case m04:
            case m05:
            case m06:
            case m07:
            case m08:
            case m09:
            case m10:
            case m11:
            case m12:
                keyMonth = month - 1;
                break;
            // y13 keeps its own key but moves to the previous year. y14 and y15 point at each
            // other, and y14 also moves back a year.
            case y13:
                keyMonth = month;
                keyYear = year - 1;
                break;
            case y14:
                keyYear = year - 1;
                keyMonth = WfanalysisEnums.RptMonthType.y15.getKey();
                break;
            case y15:
                keyMonth = WfanalysisEnums.RptMonthType.y14.getKey();
                break;
            // q16 wraps to the previous year's q19 key, and q17..q19 step back by one in the same
            // year.
            case q16:
                keyYear = year - 1;
                keyMonth = WfanalysisEnums.RptMonthType.q19.getKey();
                break;
            case q17:
            case q18:
            case q19:
                keyMonth = month - 1;
                break;
            default:
                // For any other value, the error is logged and {year, 0} is returned instead of
                // throwing.
                LOG.error("参数有问题，month="+month);
        }
        return new Integer[]{keyYear, keyMonth};

    }
    
    public static String getLastDayInMonth(String date,String ft){
		// date must be a "yyyy-MM" string; "-01" is appended so it parses as a full day. ft is a
		// resource key, and the text stored under it is the output pattern for the month's last
		// day.
		Date endDate = Datetimes.getLastDayInMonth(Datetimes.parse(date + "-01", "yyyy-MM-dd"));//传day=1,无关
		return DateUtil.getDate(endDate, ResourceUtil.getString(ft));
	}
	
	public static String getFirstDayInMonth(String date,String ft){
		// Same "yyyy-MM" parsing as getLastDayInMonth. It returns the month's first day, formatted
		// with the pattern found under resource key ft.
		Date endDate = Datetimes.getFirstDayInMonth(Datetimes.parse(date + "-01", "yyyy-MM-dd"));
		return DateUtil.getDate(endDate, ResourceUtil.getString(ft));
	}
	
	/**
	 * 通过国际化获取权限key值对应value值
	 * @param permissionManager
	 * @param nodePolicyId
	 * @param accountId
	 * @param appType
	 * @return
	 * @throws BusinessException
	 */
	public static String getNodePolicyName(PermissionManager permissionManager,String nodePolicyId, Long accountId, int appType) throws BusinessException{
	    String nodePolicyName;
	    // appType chooses the permission-policy enum category used for the lookup. The edoc send,
	    // receive and sign types and the govdoc send, receive and sign types each have their own
	    // category. Any other appType falls back to col_flow_perm_policy.
	    if(ApplicationCategoryEnum.edocSend.key() == appType){
		    nodePolicyName = permissionManager.getPermissionName(EnumNameEnum.edoc_send_permission_policy.name(), nodePolicyId,accountId);
		}else if(ApplicationCategoryEnum.edocRec.key() == appType){
			nodePolicyName = permissionManager.getPermissionName(EnumNameEnum.edoc_rec_permission_policy.name(), nodePolicyId,accountId);	
		}else if(ApplicationCategoryEnum.edocSign.key() == appType){
			nodePolicyName = permissionManager.getPermissionName(EnumNameEnum.edoc_qianbao_permission_policy.name(), nodePolicyId,accountId);	
		}else if(ApplicationCategoryEnum.govdocSend.key() == appType){
			nodePolicyName = permissionManager.getPermissionName(EnumNameEnum.edoc_new_send_permission_policy.name(), nodePolicyId,accountId);	
		}else if(ApplicationCategoryEnum.govdocRec.key() == appType){
			nodePolicyName = permissionManager.getPermissionName(EnumNameEnum.edoc_new_rec_permission_policy.name(), nodePolicyId,accountId);	
		}else if(ApplicationCategoryEnum.govdocSign.key() == appType){
			nodePolicyName = permissionManager.getPermissionName(EnumNameEnum.edoc_new_qianbao_permission_policy.name(), nodePolicyId,accountId);	
		}else{
		    nodePolicyName = permissionManager.getPermissionName(EnumNameEnum.col_flow_perm_policy.name(), nodePolicyId,accountId);
		} 
	    return nodePolicyName;
	}
    public static void appendDate(Map<String, Object> map, Map<String, Object> qparams, StringBuilder hql, String aliasName, int index) throws NumberFormatException {
        // Appends an HQL filter on aliasName's rptYear and rptMonth and puts the matching named
        // parameters into qparams. index is appended to every parameter name (rptYear_0, syear_0,
        // year_0_1, …), so several calls on one query with different indexes keep separate values.
        // A queryDateType other than "Time" or "TimeSlot", or none at all, adds nothing.
        String queryDateType = MapUtils.getString(map,"queryDateType");
        if("Time".equals(queryDateType)){
            hql.append(" and ").append(aliasName).append(".rptYear = :rptYear_").append(index);
            hql.append(" and ").append(aliasName).append(".rptMonth = :rptMonth_").append(index);

            // MapUtils.getIntValue returns 0 for a missing or unconvertible value, so a missing
            // year or month filters on 0.
            qparams.put("rptYear_" + index, MapUtils.getIntValue(map, "rptYear"));
            qparams.put("rptMonth_" + index, MapUtils.getIntValue(map, "rptMonth"));
        }else if("TimeSlot".equals(queryDateType)){
            // startDate and endDate must be "yyyy-MM" strings. A missing value throws
            // NullPointerException at split, and a non-integer piece throws NumberFormatException.
            String[] sd = MapUtils.getString(map, "startDate").split("-");
            String[] ed = MapUtils.getString(map, "endDate").split("-");

            int syear = Integer.valueOf(sd[0]);
            int smonth = Integer.valueOf(sd[1]);
            int eyear = Integer.valueOf(ed[0]);
            int emonth = Integer.valueOf(ed[1]);

            // A span over several years becomes an OR of three parts: the start year from smonth
            // to 12, every whole year in between, and the end year from 1 to emonth. For example,
            // start Y-11 and end (Y+3)-02 give (Y, 11..12) or (Y+1, 1..12) or (Y+2, 1..12) or
            // (Y+3, 1..2).
            if(syear < eyear){
                hql.append(" and ((").append(aliasName).append(".rptYear = :syear_").append(index).append(" and ").append(aliasName).append(".rptMonth >= :smonth_").append(index).append(" and ").append(aliasName).append(".rptMonth <= 12) ");
                // syear is stored here, before the loop below increments it, so :syear_ still
                // holds the start year.
                qparams.put("syear_" + index, syear);
                qparams.put("smonth_" + index, smonth);
                int i = 0;
                // 起止年份之间的整年
                while (syear+1 < eyear){
                    hql.append(" or (").append(aliasName).append(".rptYear = :year_").append(index).append("_"+i+" and ").append(aliasName).append(".rptMonth >= 1 and ").append(aliasName).append(".rptMonth <= 12)");
                    // ++syear increments before storing, so year_<index>_0 is the start year + 1.
                    // The loop stops once syear + 1 reaches eyear, which leaves the end year to
                    // the clause below.
                    qparams.put("year_" + index+"_" + i, ++syear);
                    i++;
                }
                hql.append(" or (").append(aliasName).append(".rptYear = :eyear_").append(index).append(" and ").append(aliasName).append(".rptMonth >= 1 and ").append(aliasName).append(".rptMonth <= :emonth_").append(index).append(") )");
                qparams.put("eyear_" + index, eyear);
                qparams.put("emonth_" + index, emonth);
            }else{
                // When the start year is not earlier than the end year, only the start year is
                // filtered, from smonth to emonth; eyear itself is not used.
                hql.append(" and ").append(aliasName).append(".rptYear = :syear_").append(index).append(" and ").append(aliasName).append(".rptMonth >= :smonth_").append(index).append(" and ").append(aliasName).append(".rptMonth <= :emonth_").append(index).append(" ");
                qparams.put("syear_" + index, syear);
                qparams.put("smonth_" + index, smonth);
                qparams.put("emonth_" + index, emonth);
            }
        }
    }

    /**
     * 计算流程超期时间
     * @param workTimeManager
     * @param accountId
     * @param startDate
     * @param endDate
     * @param isOver
     */
    public static Long calculateOverTime(WorkTimeManager workTimeManager, Long accountId, Date startDate, Date endDate, boolean isOver) throws WorkTimeSetExecption {
        Long workTime = 0L;
        // When isOver is true, the manager's getDealWithTimeValue result is divided by 60000 with
        // integer truncation, so 150000 becomes 2. Otherwise
        // Functions.getMinutesBetweenDatesByWorkTime supplies the count directly. The
        // workTimeManager used is the argument, not the cached field.
        if(isOver){
            long time=workTimeManager.getDealWithTimeValue(startDate,endDate,accountId);
            workTime=time/60000;
        }else{
            workTime = Functions.getMinutesBetweenDatesByWorkTime(startDate, endDate, accountId);
        }
        return workTime;
    }
}
