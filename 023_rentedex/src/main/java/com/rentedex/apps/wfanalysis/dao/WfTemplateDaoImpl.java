/*
 * Builds HQL aggregate queries over RptWfAnalysis monthly report rows and runs them through
 * DBAgent.find with named parameters. Each public method starts a "select ... from ... where 1=1"
 * string, then passes the same StringBuilder and parameter map to private helpers:
 * commonScopeRangeHql, then setTemplates, then either a fixed year/month filter or
 * commonTimeRangeHql. Every helper appends " and ..." clauses and puts the matching values into
 * the shared map, so the helpers must run after "where 1=1" and before any group by or order by.
 * Result maps use the enum constant names as keys, so callers read columns by those names.
 */
package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysis;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * 流程绩效表数据查询
 */
public class WfTemplateDaoImpl implements WfTemplateDao {
    /**
     * 流程概览绩效表,最近一个月数据的待办占比,查询汇总
     */
    @Override
    public List<Map<String, Object>> findLatestWfOverviewData(WfAnalysisParam wfaParam) {
        // Returns one row of sums for a single year and month with no group by, so the result list
        // holds one aggregate map; it filters on rptYear/rptMonth directly, so the query date type
        // is never consulted here.
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(50);
        hql.append("select new Map(");
        hql.append("sum(rt.unfinishCaseCount) as "
                + ProcessTableEnums.WfTemplateOverviewTable.notEndNum.name() + ",");
        hql.append("sum(rt.unfinishOverCaseCount) as "
                + ProcessTableEnums.WfTemplateOverviewTable.overNotEndNum.name() + ",");
        // This is the last select item, so no comma follows it; the next append closes the Map
        // constructor.
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rt.unfinishOverCaseCount)",
                "sum(rt.unfinishCaseCount)", ProcessTableEnums.WfTemplateOverviewTable.overNotEndRate.name()));
        hql.append(") from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rt ");
        hql.append(" where 1=1 ");
        // 数据范围(单位or集团)
        this.commonScopeRangeHql(wfaParam, params, hql);
        // 指定流程模板时按模板过滤
        this.setTemplates(wfaParam, params, hql);
        // 时间
        hql.append(" and rt.rptYear = :rptYear ");
        params.put("rptYear", wfaParam.getRptYear());
        hql.append(" and rt.rptMonth = :rptMonth");
        params.put("rptMonth", wfaParam.getRptMonth());
        // Every named placeholder appended above has its value in params by this point.
        return DBAgent.find(hql.toString(), params);
    }

    /**
     * 流程概览绩效表汇总行数据查询
     */
    @Override
    public List<Map<String, Object>> findWfOverviewTotle(WfAnalysisParam wfaParam) throws BusinessException {
        // Uses the same select list as findWfOverviewData but without year/month columns or group
        // by, so the whole time range collapses into a single total row.
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(50);
        hql.append("select new Map(");
        hql.append("sum(rt.createCaseCount) as "
                + ProcessTableEnums.WfTemplateOverviewTable.caseNum.name() + ",");
        hql.append("sum(rt.finishCaseCount) as "
                + ProcessTableEnums.WfTemplateOverviewTable.endNum.name() + ",");
        // Both the ".append(\",\")" and "+ \",\"" forms add the separator; every select item
        // except the last needs one.
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rt.sumRunTime)",
                "sum(rt.finishCaseCount)",
                ProcessTableEnums.WfTemplateOverviewTable.avgRunTime.name())).append(",");
        hql.append("sum(rt.finishOverCaseCount) as "
                + ProcessTableEnums.WfTemplateOverviewTable.overEndNum.name() + ",");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rt.sumOverTime)",
                "sum(rt.finishOverCaseCount)",
                ProcessTableEnums.WfTemplateOverviewTable.avgOverTime.name()) + ",");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rt.finishOverCaseCount)",
                "sum(rt.finishCaseCount)", ProcessTableEnums.WfTemplateOverviewTable.overEndRate.name()) + ",");
        hql.append("sum(rt.unfinishCaseCount) as "
                + ProcessTableEnums.WfTemplateOverviewTable.notEndNum.name() + ",");
        hql.append("sum(rt.unfinishOverCaseCount) as "
                + ProcessTableEnums.WfTemplateOverviewTable.overNotEndNum.name() + ",");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rt.unfinishOverCaseCount)",
                "sum(rt.unfinishCaseCount)", ProcessTableEnums.WfTemplateOverviewTable.overNotEndRate.name()));
        hql.append(") from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rt ");
        hql.append(" where 1=1 ");
        // 数据范围(单位or集团)
        this.commonScopeRangeHql(wfaParam, params, hql);
        // 指定流程模板时按模板过滤
        this.setTemplates(wfaParam, params, hql);
        this.commonTimeRangeHql(wfaParam, params, hql);
        return DBAgent.find(hql.toString(), params);
    }

    /**
     * 设置流程模板
     *
     * @param wfaParam
     * @param params
     * @param hql
     */
    private void setTemplates(WfAnalysisParam wfaParam, Map<String, Object> params, StringBuilder hql) {
        // 流程为空=不过滤; 流程不为空=指定流程
        if (StringUtils.isNotBlank(wfaParam.getTemplateIds())) {
            // The check is on the templateIds string, but the bound value is the list from
            // getTemplateId2ListLong, which the collection parameter expands into the in clause.
            hql.append(" and rt.templateId in (:templateIds)");
            params.put("templateIds", wfaParam.getTemplateId2ListLong());
        }
    }

    @Override
    public int getTemplateNum(WfAnalysisParam wfaParam) throws BusinessException {
        // Counts templates by grouping on templateId and taking the size of the returned list, so
        // the counting happens in Java after every distinct id has been loaded.
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(50);
        hql.append("select rt.templateId");
        hql.append(" from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rt ");
        hql.append(" where 1=1 ");
        // 数据范围(单位or集团)
        this.commonScopeRangeHql(wfaParam, params, hql);
        // 指定流程模板时按模板过滤
        this.setTemplates(wfaParam, params, hql);
        this.commonTimeRangeHql(wfaParam, params, hql);
        hql.append(" group by rt.templateId");

        List<Map<String, Object>> rt = DBAgent.find(hql.toString(), params);// 流程集合
        // Only the list size is read, so the element type of the result is not used.
        return rt.size();
    }

    /**
     * 注意需要加and条件并加1=1
     *
     * @param wfaParam
     * @param params
     * @param hql
     */
    private void commonScopeRangeHql(WfAnalysisParam wfaParam, Map<String, Object> params, StringBuilder hql) {
        // Group admins get no scope clause and see rows from every unit. For anyone else, a
        // searchRange equal to the account constant's name filters by the user's login account.
        // Any other value, including null, filters by getTempOwnerAccId. The user must be
        // non-null.
        User user = wfaParam.getUser();
        if (!user.isGroupAdmin()) {
            if (WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())) {
                hql.append(" and rt.orgAccountId = :accountId ");
                params.put("accountId", user.getLoginAccount());
            } else {
                hql.append(" and rt.tempOwnerAccountId = :tempOwnerAccountId ");
                params.put("tempOwnerAccountId", wfaParam.getTempOwnerAccId());
            }
        }
    }

    /**
     * 流程概览绩效表按年月分组数据查询
     */
    @Override
    public List<Map<String, Object>> findWfOverviewData(WfAnalysisParam wfaParam) throws BusinessException {
        // Returns one row per report year and month within the time range, with the same sums and
        // ratios as the total query.
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(50);
        hql.append("select new Map(");
        hql.append("rt.rptYear as rptYear,");
        hql.append("rt.rptMonth as rptMonth,");

        hql.append("sum(rt.createCaseCount) as "
                + ProcessTableEnums.WfTemplateOverviewTable.caseNum.name() + ",");
        hql.append("sum(rt.finishCaseCount) as "
                + ProcessTableEnums.WfTemplateOverviewTable.endNum.name() + ",");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rt.sumRunTime)",
                "sum(rt.finishCaseCount)",
                ProcessTableEnums.WfTemplateOverviewTable.avgRunTime.name())).append(",");
        hql.append("sum(rt.finishOverCaseCount) as "
                + ProcessTableEnums.WfTemplateOverviewTable.overEndNum.name() + ",");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rt.sumOverTime)",
                "sum(rt.finishOverCaseCount)",
                ProcessTableEnums.WfTemplateOverviewTable.avgOverTime.name()) + ",");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rt.finishOverCaseCount)",
                "sum(rt.finishCaseCount)", ProcessTableEnums.WfTemplateOverviewTable.overEndRate.name()) + ",");
        hql.append("sum(rt.unfinishCaseCount) as "
                + ProcessTableEnums.WfTemplateOverviewTable.notEndNum.name() + ",");
        hql.append("sum(rt.unfinishOverCaseCount) as "
                + ProcessTableEnums.WfTemplateOverviewTable.overNotEndNum.name() + ",");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rt.unfinishOverCaseCount)",
                "sum(rt.unfinishCaseCount)", ProcessTableEnums.WfTemplateOverviewTable.overNotEndRate.name()));
        hql.append(") from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rt ");
        hql.append(" where 1=1 ");
        // 数据范围(单位or集团)
        this.commonScopeRangeHql(wfaParam, params, hql);
        this.setTemplates(wfaParam, params, hql);
        this.commonTimeRangeHql(wfaParam, params, hql);
        // The group by must follow all where clauses. The order by below repeats the aggregate
        // expressions instead of the select aliases.
        hql.append(" group by rt.rptYear,rt.rptMonth");
        // 排序
        String sortField = "";
        String orderBy = "";
        // Sorting is applied only when an order key is given. The direction is kept only as the
        // literal "asc" or "desc", so request text is never concatenated into the query. Any other
        // direction leaves orderBy empty and the database default applies.
        if (StringUtils.isNotBlank(wfaParam.getOrderKey())) {
            // 只接受asc/desc,其余忽略
            String requestedOrder = wfaParam.getOrderBy();
            if ("asc".equalsIgnoreCase(requestedOrder)) {
                orderBy = "asc";
            } else if ("desc".equalsIgnoreCase(requestedOrder)) {
                orderBy = "desc";
            }
            // Each known key maps to the expression behind that column. A key that resolves to an
            // unlisted constant throws BusinessException, which aborts the query.
            switch (ProcessTableEnums.WfTemplateOverviewTable.getEnum(wfaParam.getOrderKey())) {
                case caseNum:
                    sortField = "sum(rt.createCaseCount)";
                    break;
                case endNum:
                    sortField = " sum(rt.finishCaseCount) ";
                    break;
                case avgRunTime:
                    // The CASE returns 0 when no case finished, so division by zero cannot occur.
                    // The 1.0 factor forces decimal division: sumRunTime 90 over 4 finished cases
                    // sorts as 22.5, not 22.
                    sortField = "(CASE sum(rt.finishCaseCount) WHEN 0 THEN 0 ELSE (1.0 * sum(rt.sumRunTime)/sum(rt.finishCaseCount)) END) ";
                    break;
                case overEndNum:
                    sortField = " sum(rt.finishOverCaseCount) ";
                    break;
                case avgOverTime:
                    sortField = " (CASE sum(rt.finishOverCaseCount) WHEN 0 THEN 0 ELSE (1.0 * sum(rt.sumOverTime)/sum(rt.finishOverCaseCount)) END)";
                    break;
                case notEndNum:
                    sortField = " sum(rt.unfinishCaseCount) ";
                    break;
                case overNotEndNum:
                    sortField = " sum(rt.unfinishOverCaseCount) ";
                    break;
                case overNotEndRate:
                    sortField = " (CASE sum(rt.unfinishCaseCount) WHEN 0 THEN 0 ELSE (1.0 * sum(rt.unfinishOverCaseCount)/sum(rt.unfinishCaseCount)) END) ";
                    break;
                case overEndRate:
                    sortField = " (CASE sum(rt.finishOverCaseCount) WHEN 0 THEN 0 ELSE (1.0 * sum(rt.finishOverCaseCount)/sum(rt.finishCaseCount)) END) ";
                    break;
                default:
                    throw new BusinessException("流程绩效排序参数错误");
            }
        }
        // With a blank order key, sortField stays empty and no order by is added, so groups come
        // back in whatever order the database returns.
        if (StringUtils.isNotBlank(sortField)) {
            hql.append(" order by ").append(sortField).append(" ").append(orderBy);
        }
        return DBAgent.find(hql.toString(), params);
    }

    /**
     * A query date type of "TimeSlot" selects a range built from startDate and endDate. Each is
     * split on "-", and its first two parts are read as year and month, so both must start with
     * numeric year and month parts. Any other type filters on a single rptYear/rptMonth.
     * getQueryDateType must be non-null.
     */
    private void commonTimeRangeHql(WfAnalysisParam wfaParam, Map<String, Object> params, StringBuilder hql) {
        // 时间段查询,否则按单个年月查询
        if (wfaParam.getQueryDateType().equals("TimeSlot")) {
            String[] sd = wfaParam.getStartDate().split("-");
            String[] ed = wfaParam.getEndDate().split("-");
            int syear = Integer.valueOf(sd[0]);
            int smonth = Integer.valueOf(sd[1]);
            int eyear = Integer.valueOf(ed[0]);
            int emonth = Integer.valueOf(ed[1]);
            if (syear < eyear) {
                // For ranges that span years, the code builds an OR of the start year's months
                // from smonth to 12, every full middle year, and the end year's months from 1 to
                // emonth. The whole group is wrapped in parentheses so the OR cannot escape the
                // surrounding AND chain. Example: start year Y month 11, end year Y+3 month 2
                // gives Y with months 11-12, then year0 = Y+1, then year1 = Y+2, then Y+3 with
                // months 1-2.
                hql.append(" and ((rt.rptYear = :syear " + "and rt.rptMonth >= :smonth " + "and rt."
                        + "rptMonth <= 12) ");
                params.put("syear", syear);
                params.put("smonth", smonth);
                int i = 0;
                while (syear + 1 < eyear) {
                    hql.append(" or (rt.rptYear = :year" + i + " and rt.rptMonth >= 1 "
                            + "and rt.rptMonth <= 12)");
                    // syear is incremented before it is bound, so year0 is the year after the
                    // start year. The counter i gives each middle year its own parameter name.
                    syear++;
                    params.put("year" + i, syear);
                    i++;
                }
                hql.append(" or (rt.rptYear = :eyear " + "and rt.rptMonth >= 1 " + "and rt."
                        + "rptMonth <= :emonth))");
                params.put("eyear", eyear);
                params.put("emonth", emonth);
            } else {
                // Any start year not less than the end year lands here, and the filter uses the
                // start year only, with months smonth through emonth.
                hql.append(
                        " and rt.rptYear = :syear" + " and rt.rptMonth >= :smonth " + "and rt."
                                + "rptMonth <= :emonth ");
                params.put("syear", syear);
                params.put("smonth", smonth);
                params.put("emonth", emonth);
            }
        } else {
            // 时间
            hql.append(" and rt.rptYear = :rptYear");
            hql.append(" and rt.rptMonth = :rptMonth");
            // Single-month mode binds the year and month taken straight from the parameter object.
            params.put("rptYear", wfaParam.getRptYear());
            params.put("rptMonth", wfaParam.getRptMonth());
        }
    }

}
