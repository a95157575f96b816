/*
 * Builds three performance reports and lists who is authorized to see each one. The reports are
 * per-member storage usage, an online login trend (two-hour slots for today, or day by day for a
 * month) and a per-member online-time analysis with department averages. Report methods return a
 * Result with "headers" and "total" ext-info and row data, while the authorization methods fill a
 * FlipInfo page with one map per authorization. Every raw SQL query runs through resultList. The
 * online analysis splits each logon log into per-day minute slices, and findDepartmentLogonStats
 * repeats that splitting for a whole department. The collaborators arrive through setters and must
 * be set before any report method runs; the only shared mutable state is a cache of account
 * storage averages.
 */
package com.rentedex.apps.performancereport.manager;

import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.LinkedListMultimap;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Multimap;
import com.google.common.collect.Sets;
import com.rentedex.apps.performancereport.PerformancereportConstants;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.login.logonlog.manager.LogonLogManager;
import com.rentedex.ctp.login.online.OnlineManager;
import com.rentedex.ctp.login.online.OnlineUser;
import com.rentedex.ctp.login.po.LogonLog;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.report.api.ReportAuth4PerformanceApi;
import com.rentedex.ctp.report.auth.po.ReportAuth;
import com.rentedex.ctp.report.auth.po.ReportAuthDetail;
import com.rentedex.ctp.report.engine.api.bo.Result;
import com.rentedex.ctp.report.engine.bean.SimpleField;
import com.rentedex.ctp.report.engine.sql.DateSQLProvider;
import com.rentedex.ctp.report.enums.ReportAuthResourceTypeEnums;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.json.JSONUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.tuple.Pair;
import org.apache.commons.logging.Log;
import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Interval;
import org.joda.time.Period;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PerformancereportManagerImpl implements PerformancereportManager {

    private final Log LOG = CtpLogFactory.getLog(PerformancereportManagerImpl.class);

    private OrgManager orgManager;

    private OnlineManager onlineManager;

    /**
     * Source of the authorization rows and their detail rows for each report constant.
     */
    private ReportAuth4PerformanceApi reportAuth4PerformanceApi;

    private LogonLogManager logonLogManager;

    public void setReportAuth4PerformanceApi(final ReportAuth4PerformanceApi reportAuth4PerformanceApi) {
        this.reportAuth4PerformanceApi = reportAuth4PerformanceApi;
    }

    public void setOrgManager(final OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public void setOnlineManager(final OnlineManager onlineManager) {
        this.onlineManager = onlineManager;
    }

    public void setLogonLogManager(final LogonLogManager logonLogManager) {
        this.logonLogManager = logonLogManager;
    }

    @Override
    public FlipInfo findOnlineAnalysisReportAuth(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // Loads one page of authorization records for the online analysis report within the
        // current account, using the paging carried by fi. Data is set on fi only when the page is
        // non-empty, so an empty page returns fi exactly as it came in.
        List<ReportAuth> list = reportAuth4PerformanceApi.findReportAuth(PerformancereportConstants.onlineAnalysisReport, AppContext.currentAccountId(), fi);
        if (CollectionUtils.isNotEmpty(list)) {
            Map<Long, ReportAuth> map = Maps.newLinkedHashMap();
            for (final ReportAuth auth : list) {
                map.put(auth.getId(), auth);
            }
            // Details are loaded for the whole report, not just this page, then grouped by parent
            // authorization id so each row below finds its own details with a single lookup.
            List<ReportAuthDetail> detailList = reportAuth4PerformanceApi.findReportAuthDetail(PerformancereportConstants.onlineAnalysisReport);
            // LinkedListMultimap keeps insertion order, so each authorization's details stay in
            // the order the API returned them, and that order fixes the order of tokens in
            // personIds.
            LinkedListMultimap<Long, ReportAuthDetail> multimap = LinkedListMultimap.create();
            for (final ReportAuthDetail detail : detailList) {
                multimap.put(detail.getReportAuthId(), detail);
            }
            List<Map<String, Object>> data = Lists.newArrayList();
            for (final ReportAuth reportAuth : list) {
                Map<String, Object> m = Maps.newHashMap();
                m.put("id", reportAuth.getId());
                m.put("reportId", reportAuth.getReportId());
                // True only when the creator equals the Long 1, which selects the systype label; a
                // null creator compares false and gets the usertype label.
                boolean authType = ObjectUtils.equals(reportAuth.getCreateUser(), 1l);
                m.put("authType", authType);
                m.put("authTypeName", authType ? ResourceUtil.getString("performanceReport.auth.systype") : ResourceUtil.getString("performanceReport.auth.usertype"));
                // For an authorization with no details, get returns an empty list rather than
                // null, so both id and name strings come out empty.
                List<ReportAuthDetail> dList = multimap.get(reportAuth.getId());
                // The same detail list is filtered twice: once for entries whose resource type is
                // the personal key, once for the range key.
                Pair<String, String> p = getPersonIdsAndNames(dList, ReportAuthResourceTypeEnums.personal.getKey());
                m.put("personIds", p.getLeft());
                m.put("personNames", p.getRight());
                Pair<String, String> p2 = getPersonIdsAndNames(dList, ReportAuthResourceTypeEnums.range.getKey());
                m.put("queryRangIds", p2.getLeft());
                m.put("queryRangNames", p2.getRight());
                data.add(m);
            }
            fi.setData(data);

        }
        return fi;
    }

    @Override
    public FlipInfo findOnlineTrendReportAuth(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // Same flow as findOnlineAnalysisReportAuth but for the trend report, and only the
        // personal entries are emitted, so these rows carry no queryRang fields.
        List<ReportAuth> list = reportAuth4PerformanceApi.findReportAuth(PerformancereportConstants.onlineTrendReport, AppContext.currentAccountId(), fi);
        if (CollectionUtils.isNotEmpty(list)) {
            Map<Long, ReportAuth> map = Maps.newLinkedHashMap();
            for (final ReportAuth auth : list) {
                map.put(auth.getId(), auth);
            }
            List<ReportAuthDetail> detailList = reportAuth4PerformanceApi.findReportAuthDetail(PerformancereportConstants.onlineTrendReport);
            LinkedListMultimap<Long, ReportAuthDetail> multimap = LinkedListMultimap.create();
            for (final ReportAuthDetail detail : detailList) {
                multimap.put(detail.getReportAuthId(), detail);
            }
            List<Map<String, Object>> data = Lists.newArrayList();
            for (final ReportAuth reportAuth : list) {
                Map<String, Object> m = Maps.newHashMap();
                m.put("id", reportAuth.getId());
                m.put("reportId", reportAuth.getReportId());
                boolean authType = ObjectUtils.equals(reportAuth.getCreateUser(), 1l);
                m.put("authType", authType);
                m.put("authTypeName", authType ? ResourceUtil.getString("performanceReport.auth.systype") : ResourceUtil.getString("performanceReport.auth.usertype"));
                List<ReportAuthDetail> dList = multimap.get(reportAuth.getId());
                Pair<String, String> p = getPersonIdsAndNames(dList, ReportAuthResourceTypeEnums.personal.getKey());
                m.put("personIds", p.getLeft());
                m.put("personNames", p.getRight());
                data.add(m);
            }
            fi.setData(data);
        }
        return fi;
    }

    @Override
    public FlipInfo findStorageReportAuth(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        // Same flow as findOnlineAnalysisReportAuth, applied to the storage report; rows carry
        // both the personal and the range id/name pairs.
        List<ReportAuth> list = reportAuth4PerformanceApi.findReportAuth(PerformancereportConstants.storageReportReport, AppContext.currentAccountId(), fi);
        if (CollectionUtils.isNotEmpty(list)) {
            Map<Long, ReportAuth> map = Maps.newLinkedHashMap();
            for (final ReportAuth auth : list) {
                map.put(auth.getId(), auth);
            }
            List<ReportAuthDetail> detailList = reportAuth4PerformanceApi.findReportAuthDetail(PerformancereportConstants.storageReportReport);
            LinkedListMultimap<Long, ReportAuthDetail> multimap = LinkedListMultimap.create();
            for (final ReportAuthDetail detail : detailList) {
                multimap.put(detail.getReportAuthId(), detail);
            }
            List<Map<String, Object>> data = Lists.newArrayList();
            for (final ReportAuth reportAuth : list) {
                Map<String, Object> m = Maps.newHashMap();
                m.put("id", reportAuth.getId());
                m.put("reportId", reportAuth.getReportId());
                boolean authType = ObjectUtils.equals(reportAuth.getCreateUser(), 1l);
                m.put("authType", authType);
                m.put("authTypeName", authType ? ResourceUtil.getString("performanceReport.auth.systype") : ResourceUtil.getString("performanceReport.auth.usertype"));
                List<ReportAuthDetail> dList = multimap.get(reportAuth.getId());
                Pair<String, String> p = getPersonIdsAndNames(dList, ReportAuthResourceTypeEnums.personal.getKey());
                m.put("personIds", p.getLeft());
                m.put("personNames", p.getRight());
                Pair<String, String> p2 = getPersonIdsAndNames(dList, ReportAuthResourceTypeEnums.range.getKey());
                m.put("queryRangIds", p2.getLeft());
                m.put("queryRangNames", p2.getRight());
                data.add(m);
            }
            fi.setData(data);
        }
        return fi;
    }

    /**
     * Joins the matching details into comma-separated type|value tokens and pairs that string with
     * display names from OrgHelper.showOrgEntities, joined by the localized separator. For
     * example, two member details with values 11 and 12 give "Member|11,Member|12". getMembers
     * parses this same token format back into member ids.
     */
    private Pair<String, String> getPersonIdsAndNames(List<ReportAuthDetail> list, int authType) {
        StringBuilder sb = new StringBuilder();
        for (ReportAuthDetail authDetail : list) {
            // The boxed resource type is compared with the autoboxed int key, so a detail with a
            // null resource type never matches.
            if (!ObjectUtils.equals(authDetail.getResourceType(), authType)) {
                continue;
            }
            Integer valueType = authDetail.getValueType();
            // A detail stored without a value type is read as a Member, so its value is taken as a
            // member id.
            if (valueType == null) {
                valueType = OrgConstants.ORGENT_TYPE.Member.ordinal();
            }
            // The value type is used as an ordinal index into ORGENT_TYPE; a number outside the
            // enum's range throws ArrayIndexOutOfBoundsException.
            OrgConstants.ORGENT_TYPE orgType = OrgConstants.ORGENT_TYPE.values()[valueType];
            sb.append(orgType.name()).append("|").append(authDetail.getValue()).append(",");
        }
        // Drops the trailing comma. When no detail matched, both halves are empty strings, never
        // null.
        if (sb.length() > 0) {
            String left = sb.substring(0, sb.length() - 1);
            String right = OrgHelper.showOrgEntities(left, ResourceUtil.getString("common.separator.label"));
            return Pair.of(left, right);
        }
        return Pair.of("", "");
    }

    /**
     * Holds each account's average per-member storage for one day after it is written, with at
     * most 1000 entries. Keys are "accountId,date" as built in getStorageReport. The date part
     * only makes the key change from one day to the next, because the loader reads just the
     * account id.
     */
    private LoadingCache<String, Double> spaceAccountAvg = CacheBuilder
            .newBuilder().maximumSize(1000).concurrencyLevel(50)
            .expireAfterWrite(1, TimeUnit.DAYS)
            .build(new CacheLoader<String, Double>() {
                @Override
                public Double load(final String key) throws Exception {
                    // For a key such as "42,<date>", split(",") yields "42" first, which parses to
                    // account 42.
                    return getSpaceAccountAvg(Long.parseLong(key.split(",")[0]));
                }
            });

    /**
     * Sums document, blog and mail used space over the storage rows whose member belongs to the
     * account, then divides by the account's member count from OrgManager. A SUM without GROUP BY
     * returns exactly one row, so list.get(0) is present, and a null sum reads as 0 through the
     * default. The division is double arithmetic, so an account with no members gives NaN or
     * Infinity rather than an exception.
     */
    private Double getSpaceAccountAvg(Long accountId) throws BusinessException {
        Map<String, Object> sqlMap = Maps.newHashMap();
        String sql = " SELECT sum(sp.USED_SPACE_SIZE + sp.BLOG_USED_SPACE + sp.MAIL_USED_SPACE) f1 "
                + "     FROM doc_storage_spaces sp LEFT JOIN org_member mem ON sp.USER_ID = mem.id "
                + "     WHERE mem.ORG_ACCOUNT_ID = :accountId";
        sqlMap.put("accountId", accountId);
        List<Map<String, Object>> list = resultList(sql, sqlMap);
        // 总大小
        Map<String, Object> first = list.get(0);
        Double d = MapUtils.getDouble(first, "f1", 0D);
        // 人数
        List<V3xOrgMember> allMembers = orgManager.getAllMembersByAccountId(
                accountId, null, true, true, null, null, null);
        int size = allMembers.size();
        return d / size;
    }

    /**
     * Expands queryRangIds into member ids and loads each member's storage split by kind. It
     * returns one row per member, sorted by total descending and then by member sort order. Byte
     * values are shown in MB; the last column is the member's account average from the cache, and
     * a footer sums the four storage columns.
     */
    @Override
    public Result getStorageReport(Map<String, Object> params)
            throws BusinessException {

        Result result = Result.ok();
        List<String> headers = Lists.newArrayList(
                ResourceUtil.getString("performanceReport.storageReport.people"), //人员
                ResourceUtil.getString("performanceReport.storageReport.dept"), //部门
                ResourceUtil.getString("performanceReport.storageReport.doc"), //文档存储
                ResourceUtil.getString("performanceReport.storageReport.email"), //邮件存储
                ResourceUtil.getString("performanceReport.storageReport.blog"), //博客存储
                ResourceUtil.getString("performanceReport.storageReport.total"), //总存储
                ResourceUtil.getString("performanceReport.storageReport.unitaver") //单位平均存储
        );
        // The value lists built below must keep this seven-column order.
        result.addExtInfo("headers", headers);

        String queryRangIds = MapUtils.getString(params, "queryRangIds");
        // A blank queryRangIds gives an empty id list, which is still bound to the IN clause.
        List<Long> memberIds = getMembers(queryRangIds);
        Map<String, Object> sqlMap = Maps.newHashMap();
        String sql = "SELECT mem.name f1, "
                + "         dep.NAME f2, "
                + "         mem.ORG_ACCOUNT_ID f3, "
                + "         sp.USED_SPACE_SIZE f4, "
                + "         sp.MAIL_USED_SPACE f5, "
                + "         sp.BLOG_USED_SPACE f6, "
                + "         sp.USED_SPACE_SIZE + sp.BLOG_USED_SPACE + sp.MAIL_USED_SPACE f7 "
                + "    FROM doc_storage_spaces sp LEFT JOIN org_member mem ON sp.USER_ID = mem.id LEFT JOIN org_unit dep ON dep.id = mem.ORG_DEPARTMENT_ID "
                + "    WHERE sp.USER_ID IN (:userIds) "
                + " ORDER BY (sp.USED_SPACE_SIZE + sp.BLOG_USED_SPACE + sp.MAIL_USED_SPACE) desc, mem.sort_id";
        // The whole id list is bound to the single named IN placeholder.
        sqlMap.put("userIds", memberIds);
        List<Map<String, Object>> list = resultList(sql, sqlMap);
        Double d4 = 0.0, d5 = 0.0, d6 = 0.0, d7 = 0.0;
        List<List<Object>> data = Lists.newArrayList();
        for (final Map<String, Object> map : list) {
            String f1 = MapUtils.getString(map, "f1");
            String f2 = MapUtils.getString(map, "f2");
            Long f3 = MapUtils.getLong(map, "f3");
            // Each of these is null when its column is null, and the running totals below unbox
            // them, so every storage column must hold a value.
            Double f4 = MapUtils.getDouble(map, "f4");
            Double f5 = MapUtils.getDouble(map, "f5");
            Double f6 = MapUtils.getDouble(map, "f6");
            Double f7 = MapUtils.getDouble(map, "f7");

            // The key pairs the member's account with today's date, so one load serves every
            // member of that account for the day. The loader's BusinessException arrives as an
            // ExecutionException, which is logged, and the average column then shows 0.000.
            Double f8 = 0d;
            try {
                f8 = spaceAccountAvg.get(f3 + "," + DateUtil.format(new Date()));
            } catch (ExecutionException e) {
                LOG.error("", e);
            }

            // Running totals for the footer; the average column is not totaled.
            d4 += f4;
            d5 += f5;
            d6 += f6;
            d7 += f7;
            List<Object> arr = Lists.newArrayList();
            arr.add(f1);
            arr.add(f2);
            arr.add(mbFormat(f4));
            arr.add(mbFormat(f5));
            arr.add(mbFormat(f6));
            arr.add(mbFormat(f7));
            arr.add(mbFormat(f8));
            data.add(arr);
        }

        result.setData(data);

        List<Object> total = Lists.newArrayList();
        result.addExtInfo("total", total);
        // The footer mirrors the headers: a label, a blank department, the four summed storage
        // columns and a blank average.
        total.add(ResourceUtil.getString("performanceReport.storageReport.totalv")); //合计
        total.add("");
        total.add(mbFormat(d4));
        total.add(mbFormat(d5));
        total.add(mbFormat(d6));
        total.add(mbFormat(d7));
        total.add("");

        result.addExtInfo("total", total);

        return result;
    }

    /**
     * Converts bytes to megabytes by dividing by 1024 twice and keeps three decimals, e.g. 5242880
     * gives "5.000". DecimalFormat built this way uses the default locale's symbols, and a null
     * argument fails on unboxing.
     */
    private String mbFormat(Double d) {
        return new DecimalFormat("0.000").format(d / 1024 / 1024);
    }

    /**
     * Two decimals using the default locale's symbols, e.g. 7/3.0 gives "2.33".
     */
    private String decimalFormat(Double d) {
        return new DecimalFormat("0.00").format(d);
    }

    /**
     * 根据sql查询
     *
     * @param sql 查询sql
     * @param sqlMap 占位参数
     * @return 查询结果
     * @throws BusinessException，系统异常
     */
    private List<Map<String, Object>> resultList(String sql,
            Map<String, Object> sqlMap) throws BusinessException {
        // A new JDBCAgent is opened for every call and closed in finally, whether or not the query
        // fails. On failure the SQL and its parameters are logged and the cause is rethrown as
        // BusinessException, so a caller gets either the full list or an exception.
        List<Map<String, Object>> list = Lists.newArrayList();
        JDBCAgent jdbcAgent = new JDBCAgent();
        try {
            jdbcAgent.executeNamedSql(sql, sqlMap);
            list = jdbcAgent.resultSetToList();
        } catch (Exception e) {
            LOG.error("SQL:" + sql);
            LOG.error("sqlMap:" + JSONUtil.toJSONString(sqlMap));
            LOG.error("SQL Excpetion：", e);
            throw new BusinessException(e);
        } finally {
            jdbcAgent.close();
        }
        return list;
    }

    /**
     * 格式使用OrgHelper.showOrgEntities转换
     *
     * @param typeAndIds 类型id，逗号分隔
     * @return 人员id列表
     * @throws BusinessException
     */
    private List<Long> getMembers(String typeAndIds) throws BusinessException {
        // Expands each type|id token to member ids, using the format written by
        // getPersonIdsAndNames. The ids are collected in a HashSet, so a member reached through
        // several entities appears once and the returned order is unspecified. For example,
        // "Department|5,Member|9" yields the department's members plus 9. An unknown type name
        // makes valueOf throw IllegalArgumentException, and a token without "|" fails on arr[1].
        if (StringUtils.isBlank(typeAndIds)) {
            return Collections.emptyList();
        }
        Set<Long> set = Sets.newHashSet();
        for (String typeAndId : typeAndIds.split(",")) {
            String[] arr = typeAndId.split("\\|");
            OrgConstants.ORGENT_TYPE orgType = OrgConstants.ORGENT_TYPE.valueOf(arr[0]);
            Long entityId = Long.parseLong(arr[1]);
            switch (orgType) {
            case Account:
                set.addAll(getLong(orgManager.getAllMembers(entityId, true)));
                break;
            case Department:
                set.addAll(getLong(orgManager.getMembersByDepartment(entityId, false)));
                break;
            case Post:
                set.addAll(getLong(orgManager.getMembersByPost(entityId)));
                break;
            case Level:
                set.addAll(getLong(orgManager.getMembersByLevel(entityId)));
                break;
            case Team:
                set.addAll(getLong(orgManager.getMembersByTeam(entityId)));
                break;
            // Member, and any type not listed above, is taken as a member id directly.
            default:
                set.add(entityId);
                break;
            }
        }
        return Lists.newArrayList(set);
    }

    /**
     * Maps members to their ids and returns an empty list for null or empty input, so the addAll
     * calls above always get a list.
     */
    private List<Long> getLong(List<V3xOrgMember> list) {
        if (CollectionUtils.isEmpty(list)) {
            return Collections.emptyList();
        }
        List<Long> ids = Lists.newArrayList();
        for (final V3xOrgMember member : list) {
            ids.add(member.getId());
        }
        return ids;
    }

    @Override
    public Result getOnlineTrendReport(Map<String, Object> params) throws BusinessException {
        Result result = Result.ok();
        int type = MapUtils.getIntValue(params, "type");
        if (type == 0) {
            List<String> headers = Lists.newArrayList(
                    ResourceUtil.getString("performanceReport.onlineTrend.login"), //登录时段
                    ResourceUtil.getString("performanceReport.onlineTrend.logontimes"), //登录人数
                    ResourceUtil.getString("performanceReport.onlineTrend.logouttimes"), //退出人数
                    ResourceUtil.getString("performanceReport.onlineTrend.peak") //在线峰值
            );

            result.addExtInfo("headers", headers);

            List<List<Object>> data = Lists.newArrayList();

            Date current = DateUtil.currentDate();
            DateTime datetime = new DateTime(current);
            // Logon and logout maps are keyed by each slot's even start hour from the SQL CASE.
            // The peak map is keyed by the stored time_quantum, and it is read below with the same
            // even hour.
            Map<Integer, Integer> logontMap = getLogonMap(current);
            Map<Integer, Integer> logoutMap = getLogoutMap(current);
            Map<Integer, Integer> peakMap = getPeakMap(current);

            // Counts the slots begun so far today. At 09:xx the hour is 9, so ceil(10/2) = 5
            // slots, "0-1" through "8-9". At 00:xx the count is 1, so the divisor in the averages
            // below is never zero.
            int times = (int)Math.ceil((datetime.getHourOfDay() + 1) / 2.0);
            for (int i = 0; i < times; i++) {
                List<Object> row = Lists.newArrayList();
                int p = 2 * i;
                row.add(p + "-" + (p + 1));
                // Slots with no row in a map show "0".
                row.add(MapUtils.getString(logontMap, p, "0"));
                row.add(MapUtils.getString(logoutMap, p, "0"));
                row.add(MapUtils.getString(peakMap, p, "0"));
                data.add(row);
            }

            result.setData(data);
            List<Object> total = Lists.newArrayList();
            // Each average divides the sum of all the map's values by the number of slots begun,
            // e.g. 30 logons over 5 slots gives "6.00".
            total.add("平均值");
            total.add(decimalFormat(1.0 * sum(logontMap.values()).intValue() / times));
            total.add(decimalFormat(1.0 * sum(logoutMap.values()).intValue() / times));
            total.add(decimalFormat(1.0 * sum(peakMap.values()).intValue() / times));
            result.addExtInfo("total", total);
        } else {
            List<String> headers = Lists.newArrayList(ResourceUtil.getString("performanceReport.onlineTrend.date"), //日期
                    ResourceUtil.getString("performanceReport.onlineTrend.logint"), //登录人数
                    ResourceUtil.getString("performanceReport.onlineTrend.unlogin"), //未登录人数
                    ResourceUtil.getString("performanceReport.onlineTrend.peak"), //在线峰值
                    ResourceUtil.getString("performanceReport.onlineTrend.peakavg") //峰值平均
            );

            result.addExtInfo("headers", headers);

            String startTime = MapUtils.getString(params, "startTime");
            DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM");
            // Parsing yyyy-MM gives midnight on the first of that month. A month starting after
            // now returns the headers with an empty data list.
            DateTime dateTime = DateTime.parse(startTime, format);
            Date start = dateTime.toDate();
            if (start.after(new Date())) {
                result.setData(Lists.newArrayList());
                return result;
            }
            // end is the month's last day. It is replaced by today when today falls on or before
            // it, since compareTo < 1 means now <= end.
            Date end = dateTime.plusMonths(1).minusDays(1).toDate();
            Date now = DateUtil.currentDate();
            if (now.compareTo(end) < 1) {
                end = now;
            }

            // The queries use an exclusive upper bound one day past end, so all of the last day is
            // counted.
            Map<String, Integer> logonMap = getLogonMap(start, DateUtils.addDays(end, 1));
            Map<String, Integer> peakMap = getPeakMap(start, DateUtils.addDays(end, 1));
            // 总人数
            int num = 0;
            for (V3xOrgAccount account : orgManager.getAllAccounts()) {
                List<V3xOrgMember> members = orgManager.getAllMembersByAccountId(
                        account.getId(), null, true, true, null, null, null);
                num = num + members.size();
            }
            // daysBetween is exclusive of end, so 1 is added to count the days in the range: from
            // the 1st to the 10th gives 9, then divides by 10.
            Days days = Days.daysBetween(new DateTime(start), new DateTime(end));
            // 峰值平均
            String avg = decimalFormat(1.0 * sum(peakMap.values()).intValue() / (1 + days.getDays()));

            //数据
            List<List<Object>> data = Lists.newArrayList();

            Date d = start;
            // Walks each day from start through end inclusive. The key from DateUtil.format must
            // equal the day strings produced by dateSQL, or every lookup falls back to 0.
            while (d.compareTo(end) < 1) {
                String date = DateUtil.format(d);
                List<Object> rowData = Lists.newArrayList();
                rowData.add(date);
                //登录人数
                int logon = MapUtils.getIntValue(logonMap, date, 0);
                //未登录人数
                int unlogon = num - logon;
                // Clamped so a day with more logons than the current headcount never shows a
                // negative figure.
                if (unlogon < 0) {
                    unlogon = 0;
                }
                //在线峰值
                int peak = MapUtils.getIntValue(peakMap, date, 0);
                rowData.add(String.valueOf(logon));
                rowData.add(String.valueOf(unlogon));
                rowData.add(String.valueOf(peak));
                rowData.add(avg);
                DateTime dt = new DateTime(d);
                dt = dt.plusDays(1);
                d = dt.toDate();
                data.add(rowData);
            }
            result.setData(data);
        }
        return result;
    }

    /**
     * Counts distinct members with at least one logon in [start, end), grouped by day string. Only
     * members with status 1, is_admin 0 and is_internal 1 are counted.
     */
    private Map<String, Integer> getLogonMap(Date start, Date end) throws BusinessException {
        String sql = "SELECT ";
        sql += dateSQL("a.LOGON_TIME") + " f1, ";
        sql += "COUNT(DISTINCT b.id)       f2  ";
        sql += "FROM logon_log a , org_member b ";
        sql += "WHERE a.MEMBER_ID = b.id ";
        sql += "AND b.status = 1 AND b.IS_ADMIN = 0 AND b.IS_INTERNAL = 1 ";
        sql += "AND a.logon_time >= :start ";
        sql += "AND a.logon_time < :end ";
        sql += "GROUP BY " + dateSQL("a.LOGON_TIME") + " ";
        sql += "ORDER BY " + dateSQL("a.LOGON_TIME");

        Map<String, Object> sqlMap = Maps.newHashMap();
        sqlMap.put("start", start);
        sqlMap.put("end", end);
        List<Map<String, Object>> list = resultList(sql, sqlMap);
        Map<String, Integer> result = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(list)) {
            for (final Map<String, Object> map : list) {
                result.put(MapUtils.getString(map, "f1"), MapUtils.getInteger(map, "f2"));
            }
        }

        return result;
    }

    /**
     * Highest peak_value recorded for each day in [start, end), keyed by day string.
     */
    private Map<String, Integer> getPeakMap(Date start, Date end) throws BusinessException {
        String sql = "SELECT ";
        sql += dateSQL("a.record_date") + " f1,";
        sql += "max(a.peak_value)           f2 ";
        sql += "FROM rpt_online_peak a ";
        sql += "WHERE a.record_date >= :start ";
        sql += "AND a.record_date < :end ";
        sql += "GROUP BY " + dateSQL("a.record_date") + " ";
        sql += "ORDER BY f1";

        Map<String, Object> sqlMap = Maps.newHashMap();
        sqlMap.put("start", start);
        sqlMap.put("end", end);
        List<Map<String, Object>> list = resultList(sql, sqlMap);
        Map<String, Integer> result = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(list)) {
            for (final Map<String, Object> map : list) {
                result.put(MapUtils.getString(map, "f1"), MapUtils.getInteger(map, "f2"));
            }
        }
        return result;
    }

    /**
     * Adds the boxed values; an empty collection gives 0, and a null element fails on unboxing.
     */
    private Integer sum(Collection<Integer> list) {
        Integer sum = 0;
        for (Integer d : list) {
            sum = sum + d;
        }
        return sum;
    }

    /**
     * Counts logon records, not distinct members, for one day. The inner query counts per hour and
     * tags each hour with its slot's even start hour through the CASE, so hours 8 and 9 both
     * become 8. Rows are stored in the map under the slot value f3 with the count f1.
     */
    private Map<Integer, Integer> getLogonMap(Date date) throws BusinessException {
        String sql = "";
        sql += " SELECT SUM(ff3)                             f1,";
        sql += "ff2                                 f2,";
        sql += "ff4                                 f3";

        sql += "   FROM (";
        sql += "         SELECT ";
        sql += dateSQL("lg.logon_time") + " ff1,";
        sql += hourSQL("lg.logon_time") + " ff2,";
        sql += "COUNT(lg.id)                ff3,";
        sql += "MAX(CASE " + hourSQL("lg.logon_time");
        sql += "WHEN 0 THEN 0   ";
        sql += "WHEN 1 THEN 0   ";
        sql += "WHEN 2 THEN 2   ";
        sql += "WHEN 3 THEN 2   ";
        sql += "WHEN 4 THEN 4   ";
        sql += "WHEN 5 THEN 4   ";
        sql += "WHEN 6 THEN 6   ";
        sql += "WHEN 7 THEN 6   ";
        sql += "WHEN 8 THEN 8   ";
        sql += "WHEN 9 THEN 8   ";
        sql += "WHEN 10 THEN 10 ";
        sql += "WHEN 11 THEN 10 ";
        sql += "WHEN 12 THEN 12 ";
        sql += "WHEN 13 THEN 12 ";
        sql += "WHEN 14 THEN 14 ";
        sql += "WHEN 15 THEN 14 ";
        sql += "WHEN 16 THEN 16 ";
        sql += "WHEN 17 THEN 16 ";
        sql += "WHEN 18 THEN 18 ";
        sql += "WHEN 19 THEN 18 ";
        sql += "WHEN 20 THEN 20 ";
        sql += "WHEN 21 THEN 20 ";
        sql += "WHEN 22 THEN 22 ";
        sql += "WHEN 23 THEN 22 ";
        sql += "ELSE -1 END ";
        sql += ") ff4 ";
        sql += "FROM logon_log lg ";
        sql += "LEFT JOIN org_member mem ON mem.id = lg.member_id ";
        // The day filter compares the formatted logon date with the string from
        // DateUtil.format(date) bound below, so the two formats must agree.
        sql += "WHERE " + dateSQL("lg.logon_time") + " =:time ";
        // The member filter applies after the LEFT JOIN, so logs without a matching member are
        // dropped as well.
        sql += "AND mem. STATUS = 1 AND mem.is_admin = 0 AND mem.is_internal = 1 ";
        sql += "GROUP BY " + dateSQL("lg.logon_time") + "," + hourSQL("lg.logon_time");
        sql += " ) tmp ";

        sql += " GROUP BY ff2, ff4";

        Map<String, Object> sqlMap = Maps.newHashMap();
        sqlMap.put("time", DateUtil.format(date));
        List<Map<String, Object>> logonList = resultList(sql, sqlMap);
        Map<Integer, Integer> logonMap = Maps.newHashMap();
        for (final Map<String, Object> map : logonList) {
            logonMap.put(MapUtils.getInteger(map, "f3"), MapUtils.getInteger(map, "f1"));
        }
        return logonMap;
    }

    /**
     * Same slot counting as the logon version, applied to logout_time. Records with a null logout
     * time match no day and are left out.
     */
    private Map<Integer, Integer> getLogoutMap(Date date) throws BusinessException {
        String sql = "";
        sql += " SELECT SUM(ff3)                             f1,";
        sql += "ff2                                 f2,";
        sql += "ff4                                 f3 ";
        sql += "   FROM (";
        sql += "         SELECT ";
        sql += dateSQL("lg.logout_time") + " ff1,";
        sql += hourSQL("lg.logout_time") + " ff2,";
        sql += "COUNT(lg.id)                 ff3,";
        sql += "max(CASE " + hourSQL("lg.logout_time");
        sql += " WHEN 0 THEN 0   ";
        sql += " WHEN 1 THEN 0   ";
        sql += " WHEN 2 THEN 2   ";
        sql += " WHEN 3 THEN 2   ";
        sql += " WHEN 4 THEN 4   ";
        sql += " WHEN 5 THEN 4   ";
        sql += " WHEN 6 THEN 6   ";
        sql += " WHEN 7 THEN 6   ";
        sql += " WHEN 8 THEN 8   ";
        sql += " WHEN 9 THEN 8   ";
        sql += " WHEN 10 THEN 10 ";
        sql += " WHEN 11 THEN 10 ";
        sql += " WHEN 12 THEN 12 ";
        sql += " WHEN 13 THEN 12 ";
        sql += " WHEN 14 THEN 14 ";
        sql += " WHEN 15 THEN 14 ";
        sql += " WHEN 16 THEN 16 ";
        sql += " WHEN 17 THEN 16 ";
        sql += " WHEN 18 THEN 18 ";
        sql += " WHEN 19 THEN 18 ";
        sql += " WHEN 20 THEN 20 ";
        sql += " WHEN 21 THEN 20 ";
        sql += " WHEN 22 THEN 22 ";
        sql += " WHEN 23 THEN 22 ";
        sql += " ELSE -1 END";
        sql += ") ff4 ";
        sql += "FROM logon_log lg ";
        sql += "LEFT JOIN org_member mem ON mem.id = lg.member_id ";
        sql += "WHERE " + dateSQL("lg.logout_time") + " =:time ";
        sql += "AND mem. STATUS = 1 AND mem.is_admin = 0 AND mem.is_internal = 1 ";
        sql += "GROUP BY " + dateSQL("lg.logout_time") + "," + hourSQL("lg.logout_time");
        sql += " ) tmp ";
        sql += " GROUP BY ff2, ff4";

        Map<String, Object> sqlMap = Maps.newHashMap();
        sqlMap.put("time", DateUtil.format(date));
        List<Map<String, Object>> logoutList = resultList(sql, sqlMap);
        Map<Integer, Integer> logonMap = Maps.newHashMap();
        for (final Map<String, Object> map : logoutList) {
            logonMap.put(MapUtils.getInteger(map, "f3"), MapUtils.getInteger(map, "f1"));
        }
        return logonMap;
    }

    /**
     * Largest peak_value for each time_quantum on the given day, keyed by time_quantum.
     */
    private Map<Integer, Integer> getPeakMap(Date date) throws BusinessException {
        String sql = "";
        sql += "SELECT ";
        sql += dateSQL("record_date") + " f1, ";
        sql += "time_quantum               f2, ";
        sql += "max(peak_value)            f3  ";
        sql += "FROM rpt_online_peak ";
        sql += "WHERE " + dateSQL("record_date") + "=:time ";
        sql += "GROUP BY " + dateSQL("record_date") + ", time_quantum";
        Map<String, Object> sqlMap = Maps.newHashMap();
        sqlMap.put("time", DateUtil.format(date));
        List<Map<String, Object>> peakList = resultList(sql, sqlMap);
        Map<Integer, Integer> peakMap = Maps.newHashMap();
        for (final Map<String, Object> map : peakList) {
            peakMap.put(MapUtils.getInteger(map, "f2"), MapUtils.getInteger(map, "f3"));
        }
        return peakMap;
    }

    /**
     * Builds an SQL expression from DateSQLProvider that formats the column as year-month-day, so
     * queries can group and compare by calendar day.
     */
    private String dateSQL(String alias) {
        DateSQLProvider sqlProvider = DateSQLProvider.instance();
        return sqlProvider.formart(SimpleField.create(alias), DateSQLProvider.FormatType.YMD);
    }

    /**
     * Builds an SQL hour-of-day expression; the slot CASE expressions above compare its result
     * with 0 to 23.
     */
    private String hourSQL(String alias) {
        DateSQLProvider sqlProvider = DateSQLProvider.instance();
        return sqlProvider.hour(SimpleField.create(alias));
    }

    @Override
    public Result getOnlineAnalysisReport(Map<String, Object> params) throws BusinessException {
        Result result = Result.ok();
        result.addExtInfo("headers", Lists.newArrayList(ResourceUtil.getString("performanceReport.onlineAnalysis.people"), // 人员
                ResourceUtil.getString("performanceReport.onlineAnalysis.dept"), // 部门
                ResourceUtil.getString("performanceReport.onlineAnalysis.logintime"), // 登录时间
                ResourceUtil.getString("performanceReport.onlineAnalysis.logouttime"), // 退出时间
                ResourceUtil.getString("performanceReport.onlineAnalysis.onlinetime"), // 在线时间
                ResourceUtil.getString("performanceReport.onlineAnalysis.deptonlineTime"), // 部门在线均
                ResourceUtil.getString("performanceReport.onlineAnalysis.logintype"), // 登录方式
                ResourceUtil.getString("performanceReport.onlineAnalysis.ip"))); // IP地址

        Long memberId = MapUtils.getLong(params, "memberId");
        int time = MapUtils.getIntValue(params, "time");
        Date startDate = null;
        Date endDate = null;
        if (time == 0) {
            DateTime dt = DateTime.now();
            // Today from midnight up to, but not including, the next midnight.
            startDate = dt.withTimeAtStartOfDay().toLocalDateTime().toDate();
            endDate = dt.withTimeAtStartOfDay().plusDays(1).toLocalDate().toDate();
        } else if (time == 1) {
            Date d = new Date();
            startDate = Datetimes.getFirstDayInWeek(d);
            endDate = Datetimes.addDate(startDate, 7);
        } else if (time == 2) {
            Date d = new Date();
            startDate = Datetimes.getFirstDayInMonth(d);
            endDate = Datetimes.addMonth(startDate, 1);
        } else {
            // startDate gets a midnight time appended; endDate is moved to the following midnight,
            // so an endDate of the 5th becomes midnight of the 6th.
            startDate = quietParse(MapUtils.getString(params, "startDate") + " 00:00:00", "yyyy-MM-dd HH:mm:ss");
            endDate = quietParse(MapUtils.getString(params, "endDate"), "yyyy-MM-dd");
            DateTime dt = new DateTime(endDate.getTime());
            endDate = dt.plusDays(1).withTimeAtStartOfDay().toLocalDate().toDate();
        }
        List<LogonLog> list = findMemberLogonLog(memberId, startDate, endDate);
        V3xOrgMember member = orgManager.getMemberById(memberId);
        // For an online member, lastLoginTime is the current session's login time; otherwise it is
        // now. A log whose logon is at least one second before it is treated as a finished session
        // with a logout time, and any other log as still running until now.
        OnlineUser onlineUser = onlineManager.isOnlineUser(member.getLoginName());
        Date lastLoginTime = onlineUser == null ? new Date() : onlineUser.getLastLoginTime();
        // Pieces are keyed by day string; ArrayListMultimap keeps them in insertion order within
        // each day.
        ArrayListMultimap<String, Map<String, Object>> multimap = ArrayListMultimap.create();
        for (LogonLog log : list) {
            Date logonTime = log.getLogonTime();
            // 判断上次上线时间是否 大于1秒
            if (lastLoginTime.getTime() - logonTime.getTime() >= 1000l) {
                Date logoutTime = log.getLogoutTime();
                // 登录时间晚于退出时间的记录跳过
                if (logonTime.compareTo(logoutTime) > 0) {
                    continue;
                }
                // 判断是否登入当天就退出
                if (DateUtils.isSameDay(logonTime, logoutTime)) {
                    Map<String, Object> map = Maps.newHashMap();
                    map.put("logonTime", DateUtil.format(logonTime, "yyyy-MM-dd HH:mm:ss")); //登录时间
                    // 退出时间
                    if (logonTime.equals(logoutTime)) {
                        map.put("logoutTime", "-");
                    } else {
                        map.put("logoutTime", DateUtil.format(logoutTime, "yyyy-MM-dd HH:mm:ss"));
                    }
                    // 在线时间
                    Period period = new Interval(logonTime.getTime(), logoutTime.getTime()).toPeriod();
                    map.put("minus", period.getHours() * 60 + period.getMinutes());
                    map.put("loginType", log.getLoginType());
                    map.put("ipAddress", log.getIpAddress());
                    multimap.put(DateUtil.format(logonTime), map);
                } else {
                    // A session that spans days becomes pieces: the first runs to the next
                    // midnight, each whole day in between counts 24*60, and the last counts
                    // minutes since midnight of the logout day. Logon at 22:30 and logout at 01:15
                    // two days later gives 90, 1440 and 75.
                    Map<String, Object> map = Maps.newHashMap();
                    // 登录时间
                    map.put("logonTime", DateUtil.format(logonTime, "yyyy-MM-dd HH:mm:ss"));
                    map.put("logoutTime", "-");
                    //在线时间
                    Date nextDay = new DateTime(logonTime).plusDays(1).withTimeAtStartOfDay().toLocalDate().toDate();
                    Period period = new Interval(logonTime.getTime(), nextDay.getTime()).toPeriod();
                    map.put("minus", period.getHours() * 60 + period.getMinutes());
                    map.put("loginType", log.getLoginType());
                    map.put("ipAddress", log.getIpAddress());
                    multimap.put(DateUtil.format(logonTime), map);

                    // logonTime is reused as the day cursor, so after the loop it lies on the
                    // logout day and keys the final piece.
                    for (logonTime = DateUtil.addDay(logonTime, 1); !DateUtils
                        .isSameDay(logonTime, logoutTime); logonTime = DateUtil.addDay(logonTime, 1)) {
                        map = Maps.newHashMap();
                        map.put("logonTime", "-");
                        map.put("logoutTime", "-");
                        map.put("minus", 24 * 60);
                        map.put("loginType", log.getLoginType());
                        map.put("ipAddress", log.getIpAddress());
                        multimap.put(DateUtil.format(logonTime), map);
                    }
                    map = Maps.newHashMap();
                    map.put("logonTime", "-");
                    map.put("logoutTime", DateUtil.format(logoutTime, "yyyy-MM-dd HH:mm:ss"));
                    //在线时间
                    map.put("minus", new DateTime(logoutTime.getTime()).getMinuteOfDay());
                    map.put("loginType", log.getLoginType());
                    map.put("ipAddress", log.getIpAddress());
                    multimap.put(DateUtil.format(logonTime), map);
                }
            } else {
                // 退出时间 变成当前时间
                Date now = new Date();
                // 判断 登录时间是否 在当前时间前 不是未来数据
                if (!logonTime.after(now)) {
                    // 判断是否登入当天就退出
                    if (DateUtils.isSameDay(logonTime, now)) {
                        Map<String, Object> map = Maps.newHashMap();
                        map.put("logonTime", DateUtil.format(logonTime, "yyyy-MM-dd HH:mm:ss")); //登录时间
                        // 退出时间
                        map.put("logoutTime", "-");
                        // 在线时间
                        Period period = new Interval(logonTime.getTime(), now.getTime()).toPeriod();
                        map.put("minus", period.getHours() * 60 + period.getMinutes());
                        map.put("loginType", log.getLoginType());
                        map.put("ipAddress", log.getIpAddress());
                        multimap.put(DateUtil.format(logonTime), map);
                    } else {
                        Map<String, Object> map = Maps.newHashMap();
                        // 登录时间
                        map.put("logonTime", DateUtil.format(logonTime, "yyyy-MM-dd HH:mm:ss"));
                        map.put("logoutTime", "-");
                        //在线时间
                        Date nextDay = new DateTime(logonTime).withTimeAtStartOfDay().plusDays(1).toLocalDate().toDate();
                        Period period = new Interval(logonTime.getTime(), nextDay.getTime()).toPeriod();
                        map.put("minus", period.getHours() * 60 + period.getMinutes());
                        map.put("loginType", log.getLoginType());
                        map.put("ipAddress", log.getIpAddress());
                        multimap.put(DateUtil.format(logonTime), map);

                        for (logonTime = DateUtil.addDay(logonTime, 1); !DateUtils
                            .isSameDay(logonTime, now); logonTime = DateUtil.addDay(logonTime, 1)) {
                            map = Maps.newHashMap();
                            map.put("logonTime", "-");
                            map.put("logoutTime", "-");
                            map.put("minus", 24 * 60);
                            map.put("loginType", log.getLoginType());
                            map.put("ipAddress", log.getIpAddress());
                            multimap.put(DateUtil.format(logonTime), map);
                        }
                        map = Maps.newHashMap();
                        map.put("logonTime", "-");
                        map.put("logoutTime", "-");
                        //在线时间
                        map.put("minus", new DateTime(now.getTime()).getMinuteOfDay());
                        map.put("loginType", log.getLoginType());
                        map.put("ipAddress", log.getIpAddress());
                        multimap.put(DateUtil.format(logonTime), map);
                    }
                }
            }
        }
        // Computed over the same range and keyed by the same day strings, before startDate is
        // advanced below.
        Map<String, Double> departmentStats = findDepartmentLogonStats(member.getOrgDepartmentId(), startDate, endDate);
        List<Map<String, Object>> data = Lists.newArrayList();
        // Advances startDate itself, so after this loop it no longer holds the range start.
        while (startDate.compareTo(endDate) < 0) {
            String key = DateUtil.format(startDate);
            Collection<Map<String, Object>> values = multimap.get(key);
            if (CollectionUtils.isNotEmpty(values)) {
                int times = 0;
                for (Map<String, Object> map : values) {
                    // Adds up the minutes of every piece on the day for the daily total set below.
                    times = times + MapUtils.getInteger(map, "minus");
                    String loginType = MapUtils.getString(map, "loginType");
                    String loginTypeName = "";
                    // A null login type, or "pc", gets the pc label; any other value gets the
                    // mobile label.
                    if (loginType != null && !"pc".equals(loginType)) {
                        loginTypeName = ResourceUtil.getString("performanceReport.onlineAnalysis.mobile");
                    } else {
                        loginTypeName = ResourceUtil.getString("performanceReport.onlineAnalysis.pc");
                    }
                    map.put("loginTypeName", loginTypeName);
                    // Each map is added to data now and filled further in the next loop; data
                    // holds the same map objects, so those later fields appear in the rows.
                    data.add(map);
                }

                Double average = departmentStats.get(key);

                // 人员 和 部门
                int size = values.size();
                for (Map<String, Object> map : values) {
                    map.put("memberName", member.getName());
                    map.put("departmentName",
                        orgManager.getDepartmentById( member.getOrgDepartmentId()).getName());

                    // 当日在线时长（小时）
                    map.put("times", decimalFormat(1.0 * times / 60));
                    // "-" is shown when no department figure exists for the day.
                    map.put("average", average == null ? "-" : decimalFormat(average));
                    map.put("size", size);
                    map.put("key", key);
                }
            }
            startDate = DateUtil.addDay(startDate, 1);
        }
        result.setData(data);
        return result;
    }

    /**
     * Applies the member report's session splitting to every log in the department and collects
     * minutes per day per member. For each day of [startDate, endDate) it returns the average
     * hours per member who had any minutes that day, or 0 when no one did. With member A at 120
     * and 60 minutes and B at 180, the result is (120+60+180)/2/60 = 3.0.
     */
    private Map<String, Double> findDepartmentLogonStats(Long departmentId, Date startDate, Date endDate)
            throws BusinessException {
        Map<String, Multimap<Long, Integer>> map = Maps.newHashMap();
        List<LogonLog> list = findDepartmentLogonLog(departmentId, startDate, endDate);
        // Keeps each member's lastLoginTime for this call, so the member and online lookups run
        // once per member rather than once per log.
        Map<Long, Date> lastLogin = Maps.newHashMap();
        for (LogonLog log : list) {
            Long memberId = log.getMemberId();
            Date lastLoginTime = null;
            if (lastLogin.containsKey(memberId)) {
                lastLoginTime = lastLogin.get(memberId);
            } else {
                V3xOrgMember member = orgManager.getMemberById(memberId);
                OnlineUser onlineUser = onlineManager.isOnlineUser(member.getLoginName());
                lastLoginTime = onlineUser == null ? new Date() : onlineUser.getLastLoginTime();
                lastLogin.put(memberId, lastLoginTime);
            }

            Date logonTime = log.getLogonTime();
            // 判断上次上线时间是否 大于1秒
            if (lastLoginTime.getTime() - logonTime.getTime() >= 1000l) {
                Date logoutTime = log.getLogoutTime();
                // 登录时间晚于退出时间的记录跳过
                if (logonTime.compareTo(logoutTime) > 0) {
                    continue;
                }
                if (DateUtils.isSameDay(logonTime, logoutTime)) {
                    // 在线时间
                    Period period = new Interval(logonTime.getTime(), logoutTime.getTime()).toPeriod();
                    int minutes = period.getHours() * 60 + period.getMinutes();
                    putTableData(map, DateUtil.format(logonTime), memberId, minutes);
                } else {
                    //在线时间
                    Date nextDay = new DateTime(logonTime).plusDays(1).withTimeAtStartOfDay().toLocalDate().toDate();
                    Period period = new Interval(logonTime.getTime(), nextDay.getTime()).toPeriod();
                    int minutes = period.getHours() * 60 + period.getMinutes();
                    putTableData(map, DateUtil.format(logonTime), memberId, minutes);

                    for (logonTime = DateUtil.addDay(logonTime, 1); !DateUtils
                        .isSameDay(logonTime, logoutTime); logonTime = DateUtil.addDay(logonTime, 1)) {
                        putTableData(map, DateUtil.format(logonTime), memberId, 24 * 60);
                    }
                    putTableData(map, DateUtil.format(logonTime), memberId, new DateTime(logoutTime.getTime()).getMinuteOfDay());
                }
            } else {
                // 退出时间 变成当前时间
                Date now = new Date();
                // 判断 登录时间是否 在当前时间前 不是未来数据
                if (!logonTime.after(now)) {
                    // 判断是否登入当天就退出
                    if (DateUtils.isSameDay(logonTime, now)) {
                        //在线时间
                        Period period = new Interval(logonTime.getTime(), now.getTime()).toPeriod();
                        int minutes = period.getHours() * 60 + period.getMinutes();
                        putTableData(map, DateUtil.format(logonTime), memberId, minutes);
                    } else {
                        //在线时间
                        Date nextDay = new DateTime(logonTime).withTimeAtStartOfDay().plusDays(1).toLocalDate().toDate();
                        Period period = new Interval(logonTime.getTime(), nextDay.getTime()).toPeriod();
                        int minutes = period.getHours() * 60 + period.getMinutes();
                        putTableData(map, DateUtil.format(logonTime), memberId, minutes);
                        for (logonTime = DateUtil.addDay(logonTime, 1); !DateUtils
                            .isSameDay(logonTime, now); logonTime = DateUtil.addDay(logonTime, 1)) {
                            putTableData(map, DateUtil.format(logonTime), memberId, 24 * 60);
                        }
                        putTableData(map, DateUtil.format(logonTime), memberId, new DateTime(now.getTime()).getMinuteOfDay());
                    }
                }
            }
        }
        Map<String, Double> result = Maps.newHashMap();
        while (startDate.compareTo(endDate) < 0) {
            String key = DateUtil.format(startDate);
            Multimap<Long, Integer> multimap = map.get(key);
            if (multimap == null) {
                result.put(key, 0d);
            } else {
                // Distinct members with any piece that day, not the department's headcount.
                int size = multimap.keySet().size();
                Integer sum = sum(multimap.values());
                result.put(key, sum * 1.0 / size / 60);
            }
            startDate = DateUtil.addDay(startDate, 1);
        }
        return result;
    }

    /**
     * Creates a day's multimap on first use. ArrayListMultimap keeps duplicate values, so two
     * pieces of equal length for one member on one day are both counted.
     */
    private void putTableData(Map<String, Multimap<Long, Integer>> map, String key, Long memberId, int minutes) {
        Multimap<Long, Integer> o = map.get(key);
        if (o == null) {
            o = ArrayListMultimap.create();
            map.put(key, o);
        }
        o.put(memberId, minutes);
    }

    private List<LogonLog> findMemberLogonLog(Long memberId, Date startDate, Date endDate) throws BusinessException {
        return logonLogManager.findMemberLogonLog(memberId, startDate, endDate);
    }

    private List<LogonLog> findDepartmentLogonLog(Long departmentId, Date startDate, Date endDate)
            throws BusinessException {
        return logonLogManager.findDepartmentLogonLog(departmentId, startDate, endDate);
    }

    /**
     * Logs a parse failure and rethrows it as an unchecked RuntimeException, so callers need no
     * ParseException handling.
     */
    private Date quietParse(String dateStr, String pattern) {
        try {
            return DateUtil.parse(dateStr, pattern);
        } catch (ParseException e) {
            LOG.error("日期转换出错:", e);
            throw new RuntimeException(e);
        }
    }

}
