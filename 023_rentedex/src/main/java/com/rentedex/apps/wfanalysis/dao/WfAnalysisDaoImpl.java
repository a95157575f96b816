/*
 * Reads the monthly workflow report tables (RptWfAnalysis per template, RptWfAnalysisNode per
 * node, RptWfAnalysisMember per handler) and turns them into headline totals, ranked lists, paged
 * tables and chart series. Nearly every method builds a query string step by step and collects
 * named parameters in a map, which must hold every placeholder the string names. Both are then
 * passed to BaseDao.find, DBAgent.find or a JDBCAgent. Most HQL methods take their month and scope
 * from a WfAnalysisParam. The overview and rank methods take a plain map and share the
 * appendDate/appendCondition helpers, whose index suffix keeps parameter names apart when two
 * subqueries fill one map. Paged lists fill a FlipInfo total and clamp its page before reading the
 * start offset, and deleteQuartData is the only method that changes data.
 */
package com.rentedex.apps.wfanalysis.dao;

import com.google.common.collect.Lists;
import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.ProcessEffRanking;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums.ProcessEffTable;
import com.rentedex.apps.wfanalysis.enums.WfanalysisEnums;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysis;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysisMember;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysisNode;
import com.rentedex.apps.wfanalysis.utils.NfQueryParams;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.report.collector.enums.RptTypeEnum;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.sql.SQLException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

/**
 * 流程重构展示统计数据
 */
public class WfAnalysisDaoImpl extends BaseDao<RptWfAnalysis> implements WfAnalysisDao{

    /**
     * Sums created cases over every template for one report month. Only the account search range
     * adds a filter, and it also groups by that account, so at most one row comes back and an
     * empty month gives an empty list and a result of 0. Without that grouping an aggregate over
     * no rows still yields one row whose sum is null under SQL aggregate rules, so the Long
     * returned can be null instead of 0. Other search ranges total the rows of every account.
     */
    @Override
    public Long getTempCaseTotal(WfAnalysisParam param, Integer rptYear, Integer rptMonth) throws BusinessException {
        StringBuilder hql = new StringBuilder(1000);
        hql.append("select sum(rwa.createCaseCount) from RptWfAnalysis rwa where ");
        hql.append(" rwa.rptYear = :rptYear and rwa.rptMonth = :rptMonth ");

        Map<String, Object> paramsHql = new HashMap<String, Object>();
        if (WfAnalysisConstants.TemplateRange.account.name().equals(param.getSearchRange())) {
            // The filter is written before the group by because HQL requires the where conditions
            // to precede the group by clause.
            hql.append("and rwa.orgAccountId = :orgAccountId");
            paramsHql.put("orgAccountId", param.getUser().getLoginAccount());
            // Grouping by a single fixed account collapses all matching rows into one row while
            // still allowing zero rows for an empty month.
            hql.append(" group by rwa.orgAccountId");
        }

        // rptYear and rptMonth are always bound because the base clause always names them,
        // whatever the search range.
        paramsHql.put("rptYear", rptYear);
        paramsHql.put("rptMonth", rptMonth);

        List<Long> totalList = super.find(hql.toString(), paramsHql);

        Long ret = 0L;
        // Only the first row is read; with the single-account grouping or the ungrouped aggregate
        // there is never more than one.
        if (CollectionUtils.isNotEmpty(totalList)) {
            ret = totalList.get(0);
        }
        return ret;
    }

    /**
     * Builds the one-row headline figures for the selected templates in one month: created,
     * finished, unfinished and overdue counts plus three zero-guarded quotients. Aliases come from
     * ProcessEffTable keys, the same keys findWfanalysisListData uses for its rows. Example: 40
     * finished cases with sumRunTime 800 and 4 overdue finishes give avgRunTime 800 / 40 = 20 and
     * overEndRate 1.0 * 4 / 40 = 0.1. When nothing comes back, a new empty HashMap is returned, so
     * callers may add to it.
     */
    @Override
    public Map<String, Object> findWfanalysisTotal(WfAnalysisParam wfaParam) throws BusinessException {
        StringBuilder hql = new StringBuilder(1000);
        hql.append("select new Map(");
        hql.append("sum(rwa.createCaseCount) as ").append(ProcessEffTable.caseNum.getKey());
        hql.append(",sum(rwa.finishCaseCount) as ").append(ProcessEffTable.endNum.getKey());
        // zeroDivisorEscape receives numerator, divisor and alias, and no separate "as" is
        // appended, so its output carries the alias for this select item.
        hql.append(","
                + WfAnalysisUtils.zeroDivisorEscape("sum(rwa.sumRunTime)", "sum(rwa.finishCaseCount)",
                        ProcessEffTable.avgRunTime.getKey()));
        hql.append(",sum(rwa.finishOverCaseCount) as ").append(ProcessEffTable.overEndNum.getKey());
        // Multiplying by 1.0 makes the division decimal, so 4 of 40 yields 0.1 rather than an
        // integer quotient of 0.
        hql.append(","
                + WfAnalysisUtils.zeroDivisorEscape("1.0*sum(rwa.finishOverCaseCount)", "sum(rwa.finishCaseCount)",
                        ProcessEffTable.overEndRate.getKey()));
        hql.append(","
                + WfAnalysisUtils.zeroDivisorEscape("sum(rwa.sumOverTime)", "sum(rwa.finishOverCaseCount)",
                        ProcessEffTable.avgOverTime.getKey()));
        hql.append(",sum(rwa.unfinishCaseCount) as ").append(ProcessEffTable.notEndNum.getKey());
        hql.append(",sum(rwa.unfinishOverCaseCount) as ").append(ProcessEffTable.overNotEndNum.getKey());
        hql.append(") from ");
        // getCanonicalName gives the fully qualified entity name, which is what the from clause
        // names here.
        hql.append(RptWfAnalysis.class.getCanonicalName());
        hql.append(" rwa where ");
        hql.append(" rwa.rptYear = :rptYear and rwa.rptMonth = :rptMonth ");

        Map<String, Object> paramsHql = new HashMap<String, Object>();
        // In account range the figures are limited to the login account of the requesting user;
        // any other range leaves every account in.
        if (WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())) {
            hql.append(" and rwa.orgAccountId = :orgAccountId");
            paramsHql.put("orgAccountId", wfaParam.getUser().getLoginAccount());
        }

        // The template list from getTemplateId2ListLong is bound as one collection parameter
        // behind the in clause.
        hql.append(" and rwa.templateId in (:templateIds)");
        paramsHql.put("templateIds", wfaParam.getTemplateId2ListLong());
        paramsHql.put("rptYear", wfaParam.getRptYear());
        paramsHql.put("rptMonth", wfaParam.getRptMonth());

        // An aggregate select without group by returns one row, so the totals, when present, are
        // in l.get(0).
        List<Map<String, Object>> l = super.find(hql.toString(), paramsHql);
        Map<String, Object> retMap = new HashMap<String, Object>();
        if (CollectionUtils.isNotEmpty(l)) {
            retMap = l.get(0);
        }
        return retMap;
    }

    /**
     * Returns one page of per-template rows for a month, grouped by templateId, with the same
     * metric keys as findWfanalysisTotal plus template name and processTerm. The sort comes from
     * orderKey and orderBy; without an orderKey, most overdue finishes come first, then average
     * run time. When the FlipInfo asks for a total, findWfanalysisListTotal supplies it and the
     * page is clamped before getStartAt is read, so those two steps must stay in that order.
     */
    @Override
    public List<Map<String, Object>> findWfanalysisListData(FlipInfo info, WfAnalysisParam wfaParam)
            throws BusinessException {
        StringBuilder hql = new StringBuilder(1000);
        hql.append("select new Map(");
        hql.append("  rwa.templateId as templateId");
        // max() is needed because templateName is not in the group by; it yields one name per
        // template group.
        hql.append(", max(rwa.templateName) as ").append(ProcessEffTable.tempName.getKey());
        hql.append(", sum(rwa.createCaseCount) as ").append(ProcessEffTable.caseNum.getKey());
        hql.append(", sum(rwa.finishCaseCount) as ").append(ProcessEffTable.endNum.getKey());
        hql.append(", "
                + WfAnalysisUtils.zeroDivisorEscape("sum(rwa.sumRunTime)", "sum(rwa.finishCaseCount)",
                        ProcessEffTable.avgRunTime.getKey()));
        // The deadline column is likewise outside the group key, so max() picks one value per
        // template.
        hql.append(", max(rwa.deadLine) as ").append(ProcessEffTable.processTerm.getKey());
        hql.append(", sum(rwa.finishOverCaseCount) as ").append(ProcessEffTable.overEndNum.getKey());
        hql.append(", "
                + WfAnalysisUtils.zeroDivisorEscape("sum(rwa.finishOverCaseCount)", "sum(rwa.finishCaseCount)",
                        ProcessEffTable.overEndRate.getKey()));
        hql.append(", "
                + WfAnalysisUtils.zeroDivisorEscape("sum(rwa.sumOverTime)", "sum(rwa.finishOverCaseCount)",
                        ProcessEffTable.avgOverTime.getKey()));
        hql.append(", sum(rwa.unfinishCaseCount) as ").append(ProcessEffTable.notEndNum.getKey());
        hql.append(", sum(rwa.unfinishOverCaseCount) as ").append(ProcessEffTable.overNotEndNum.getKey());
        hql.append("  ) from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rwa ");
        hql.append(" where ");
        hql.append(" rwa.rptYear = :rptYear and rwa.rptMonth = :rptMonth ");
        // The template filter sits in the fixed part of the where clause, ahead of the optional
        // account condition.
        hql.append(" and rwa.templateId in (:templateIds) ");
        Map<String, Object> paramsHql = new HashMap<String, Object>();
        if (WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())) {
            hql.append(" and rwa.orgAccountId = :orgAccountId");
            paramsHql.put("orgAccountId", wfaParam.getUser().getLoginAccount());
        }

        paramsHql.put("templateIds", wfaParam.getTemplateId2ListLong());

        // 排序
        String orderBy = "desc";
        // Default sort text: it already carries its own "desc" for the overdue count, and the
        // direction appended after the sort field applies only to the average-run-time expression
        // that follows.
        String sortField = " sum(rwa.finishOverCaseCount) desc, (CASE sum(rwa.finishCaseCount) WHEN 0 THEN 0 ELSE (1.0*sum(rwa.sumRunTime)/sum(rwa.finishCaseCount)) END) ";

        if (StringUtils.isNotBlank(wfaParam.getOrderKey())) {
            // Only a trimmed, case-insensitive "asc" gives ascending; anything else, including
            // null, becomes "desc", so only those two words reach the query.
            orderBy = "asc".equalsIgnoreCase(StringUtils.trim(wfaParam.getOrderBy())) ? "asc" : "desc";

            // Each case maps an orderKey to the aggregate expression to sort on; the CASE forms
            // repeat the zero guard inline, treating templates with no finished case as 0.
            switch (ProcessEffTable.getEnum(wfaParam.getOrderKey())) {
            case caseNum:
            // usageRate falls through to caseNum, so both sort by total created cases.
            case usageRate:
                sortField = " sum(rwa.createCaseCount) ";
                break;
            case endNum:
                sortField = " sum(rwa.finishCaseCount) ";
                break;
            case avgRunTime:
                sortField = "(CASE sum(rwa.finishCaseCount) WHEN 0 THEN 0 ELSE (1.0*sum(rwa.sumRunTime)/sum(rwa.finishCaseCount)) END) ";
                break;
            case processTerm:
                sortField = " max(rwa.deadLine) ";
                break;
            case overEndNum:
                sortField = " sum(rwa.finishOverCaseCount) ";
                break;
            case overEndRate:
                // 1.0* keeps the rate decimal for ordering, e.g. 1 of 3 sorts as 0.333 rather than
                // 0.
                sortField = " (CASE sum(rwa.finishCaseCount) WHEN 0 THEN 0 ELSE (1.0*sum(rwa.finishOverCaseCount)/sum(rwa.finishCaseCount)) END)";
                break;
            case avgOverTime:
                sortField = " (CASE sum(rwa.finishOverCaseCount) WHEN 0 THEN 0 ELSE (1.0*sum(rwa.sumOverTime)/sum(rwa.finishOverCaseCount)) END)";
                break;
            case notEndNum:
                sortField = " sum(rwa.unfinishCaseCount) ";
                break;
            case overNotEndNum:
                sortField = " sum(rwa.unfinishOverCaseCount) ";
                break;
            // Any key without a case, such as tempName, raises a BusinessException instead of
            // silently using the default sort.
            default:
                throw new BusinessException("流程绩效排序参数错误");
            }
        }

        // group by goes after the where clause and before the order by appended below, as the
        // query grammar requires.
        hql.append(" group by rwa.templateId");
        paramsHql.put("rptYear", wfaParam.getRptYear());
        paramsHql.put("rptMonth", wfaParam.getRptMonth());

        // 保证顺序稳定
        hql.append(" order by ").append(sortField).append(orderBy).append(",max(rwa.templateId) desc ");

        // The count is fetched first so the page can be clamped: a total of 0 sets page 0, a page
        // below 1 becomes 1, and a page past the last becomes the last. Example: with 3 pages, a
        // request for page 5 is moved to page 3.
        if (info.isNeedTotal()) {
            info.setTotal(findWfanalysisListTotal(wfaParam));
            // isNeedTotal is already true inside this block, so only the zero total decides the
            // first branch.
            if (info.isNeedTotal() && info.getTotal() == 0) {
                info.setPage(0);
            } else if (info.getPage() < 1) {
                info.setPage(1);
            } else if (info.getPage() > info.getPages()) {
                info.setPage(info.getPages());
            }

        }
        // getStartAt and getSize are read after the clamp, so the offset matches the corrected
        // page.
        return super.find(hql.toString(), info.getStartAt(), info.getSize(), paramsHql);
    }

    /**
     * Counts templates that have report rows for the month by fetching one row per templateId
     * group without paging and taking the list size. Its where clause mirrors
     * findWfanalysisListData, so the total matches that list's rows. Every group key is
     * transferred, so the cost grows with the number of templates.
     */
    @Override
    public int findWfanalysisListTotal(WfAnalysisParam wfaParam) throws BusinessException {
        StringBuilder hql = new StringBuilder(1000);
        hql.append("select new Map(");
        hql.append("  rwa.templateId as templateId");
        hql.append("  ) from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rwa ");
        hql.append(" where ");
        hql.append(" rwa.rptYear = :rptYear and rwa.rptMonth = :rptMonth ");
        hql.append(" and rwa.templateId in (:templateIds) ");

        Map<String, Object> paramsHql = new HashMap<String, Object>();
        if (WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())) {
            hql.append(" and rwa.orgAccountId = :orgAccountId");
            paramsHql.put("orgAccountId", wfaParam.getUser().getLoginAccount());
        }

        hql.append(" group by rwa.templateId");
        paramsHql.put("templateIds", wfaParam.getTemplateId2ListLong());
        paramsHql.put("rptYear", wfaParam.getRptYear());
        paramsHql.put("rptMonth", wfaParam.getRptMonth());

        // -1 and -1 as first-result and row limit are the form this class uses for reads of the
        // whole result.
        List<Map<String, Object>> result = super.find(hql.toString(), -1, -1, paramsHql);

        int total = 0;
        if (CollectionUtils.isNotEmpty(result)) {
            total = result.size();
        }

        return total;
    }

    /**
     * Lists up to 20 (templateId, templateName) pairs for one account, ordered by each report
     * row's created case count. No year or month filter is applied and rows are not grouped, so
     * every report month of the account is searched.
     */
    @Override
    public List<Map<String, Object>> findCaseTopTemplate(Long accountId) {
        StringBuilder hql = new StringBuilder(1000);
        hql.append("select new Map(rwa.templateId as templateId");
        hql.append(",rwa.templateName as templateName");
        hql.append(") from ");
        hql.append(RptWfAnalysis.class.getCanonicalName());
        hql.append(" rwa where rwa.orgAccountId = :orgAccountId  ");
        hql.append("order by rwa.createCaseCount desc ");
        Map<String, Object> paramsHql = new HashMap<String, Object>();
        paramsHql.put("orgAccountId", accountId);
        // 0 and 20 are the first row and the row limit.
        return super.find(hql.toString(), 0, 20, paramsHql);
    }

    /**
     * Merges all report rows of one template in one month into a new RptWfAnalysis that holds only
     * four fields: summed finish count, summed overdue-finish count, the largest maxRunTime and
     * one deadline. A null accountId drops the account filter, so rows of every account are
     * merged. Example: rows with finish counts 3 and 5, overdue 1 and 0, and max run times 40 and
     * 70 yield 8, 1 and 70. With no rows, null is returned instead of an empty object.
     */
    @Override
    public RptWfAnalysis getRptWfAnalysis(Long templateId, int rptYear, int rptMonth, Long accountId) {
        StringBuilder hql = new StringBuilder();
        hql.append(" from ").append(RptWfAnalysis.class.getName()).append("  rptWfAnalysis ").append(" where ")
                .append(" rptWfAnalysis.templateId =:templateId ").append(" and rptWfAnalysis.rptYear =:rptYear ")
                .append(" and rptWfAnalysis.rptMonth =:rptMonth ");

        Map<String, Object> paramsHql = new HashMap<String, Object>();
        if (accountId != null) {
            hql.append(" and rptWfAnalysis.orgAccountId =:accountId ");
            paramsHql.put("accountId", accountId);
        }

        paramsHql.put("templateId", templateId);
        paramsHql.put("rptYear", rptYear);
        paramsHql.put("rptMonth", rptMonth);
        List<RptWfAnalysis> rptWfAnalysiss = super.find(hql.toString(), paramsHql);

        RptWfAnalysis wf = null;
        if (CollectionUtils.isNotEmpty(rptWfAnalysiss)) {
            wf = new RptWfAnalysis();
            int finishCaseCount = 0;
            int finishOverCaseCount = 0;
            Long maxRunTime = 0L;
            Long deadLine = 0L;
            // The loop adds the two counts and tracks the running maximum in one pass over the
            // fetched rows.
            for (RptWfAnalysis rwa : rptWfAnalysiss) {
                finishCaseCount += rwa.getFinishCaseCount();
                finishOverCaseCount += rwa.getFinishOverCaseCount();
                // Starting from 0 means only positive maxRunTime values ever replace the running
                // maximum.
                if (maxRunTime < rwa.getMaxRunTime()) {
                    maxRunTime = rwa.getMaxRunTime();
                }
                // The deadline is taken from the first row in list order whose value is not 0;
                // once set, later rows cannot change it.
                if (deadLine == 0) {
                    deadLine = rwa.getDeadLine();
                }
            }
            wf.setFinishCaseCount(finishCaseCount);
            wf.setFinishOverCaseCount(finishOverCaseCount);
            wf.setMaxRunTime(maxRunTime);
            wf.setDeadLine(deadLine);
        }
        return wf;
    }

    /**
     * Returns one map of created and finished totals, overdue-finish ratio and average run time
     * for the selected templates in one month, within the login account when the range is account.
     * With no rows it returns the shared immutable Collections.EMPTY_MAP, so callers must not put
     * entries into it. Example: 12 finished cases with sumRunTime 360 give avgRunTime 30.
     */
    @Override
    public Map<String, Object> findWfAnalysis4Overview(WfAnalysisParam param) {
        StringBuilder hql = new StringBuilder(1000);
        hql.append(" select");
        hql.append(" new map(");
        hql.append(" sum(wf.createCaseCount) as createCaseCount,");
        hql.append(" sum(wf.finishCaseCount) as finishCaseCount,");
        // 1.0* forces decimal division, e.g. 3 overdue of 12 finished gives 0.25 instead of 0.
        hql.append(
                WfAnalysisUtils.zeroDivisorEscape("1.0*sum(wf.finishOverCaseCount)", "sum(wf.finishCaseCount)",
                        "finishOverCaseRatio"))
                .append(",");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(wf.sumRunTime)", "sum(wf.finishCaseCount)", "avgRunTime"));
        hql.append(" )");
        hql.append(" from ").append(RptWfAnalysis.class.getCanonicalName()).append(" wf");
        hql.append(" where");
        hql.append(" wf.templateId in (:templateIds)");
        hql.append(" and wf.rptYear = :rptYear");
        hql.append(" and wf.rptMonth = :rptMonth");
        Map<String, Object> namedParameterMap = new HashMap<String, Object>();
        if (WfAnalysisConstants.TemplateRange.account.name().equals(param.getSearchRange())) {
            hql.append(" and wf.orgAccountId = :orgAccountId");
            namedParameterMap.put("orgAccountId", param.getUser().getLoginAccount());
        }
        namedParameterMap.put("templateIds", param.getTemplateId2ListLong());
        namedParameterMap.put("rptYear", param.getRptYear());
        namedParameterMap.put("rptMonth", param.getRptMonth());
        // The ungrouped aggregate returns one row, read by the return below.
        List<Map<String, Object>> results = super.find(hql.toString(), -1, -1, namedParameterMap);
        return CollectionUtils.isNotEmpty(results) ? results.get(0) : Collections.EMPTY_MAP;
    }

    /**
     * Returns up to topNum templateIds from the given list for one month, ordered by how many
     * report rows each template has. The template filter is built separately and dropped into the
     * {0} slot with MessageFormat. Lists of more than 900 ids are split into chunks written into
     * the query as literal numbers joined by or; shorter lists use one named collection parameter.
     */
    @Override
    public List<Map<String, Object>> findMostUsedTemplate(List<Long> ids, int rptYear, int rptMonth, int topNum)
            throws BusinessException {
        Map<String, Object> namedParameterMap = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder("select new map(wfa.templateId as templateId) from "
                + RptWfAnalysis.class.getCanonicalName()
                + " wfa where wfa.rptYear=:rptYear and wfa.rptMonth=:rptMonth and ({0})");
        List<String> templateList = new ArrayList<String>();
        StringBuilder csu = new StringBuilder(50);
        if (CollectionUtils.isNotEmpty(ids)) {
            // The chunk count is the ceiling of size / 900. Example: 2000 ids give 3 chunks
            // covering indexes 0 to 899, 900 to 1799 and 1800 to 1999.
            if (ids.size() > 900) {
                int len = ids.size() % 900 == 0 ? ids.size() / 900 : ids.size() / 900 + 1;
                for (int i = 1; i <= len; i++) {
                    if (ids.size() > i * 900) {
                        templateList.add("templateId" + i);
                        // The map only holds each chunk briefly under a numbered key until the
                        // loop below turns it into query text.
                        namedParameterMap.put("templateId" + i, ids.subList((i - 1) * 900, i * 900));
                    } else {
                        templateList.add("templateId" + i);
                        namedParameterMap.put("templateId" + i, ids.subList((i - 1) * 900, ids.size()));
                    }
                }
                // Each chunk is written as a comma-joined literal list and its numbered entry
                // removed, so the parameter map keeps only names the query actually uses. The "
                // or" left after the last chunk is cut when the text is formatted.
                for (int i = 0; i < templateList.size(); i++) {
                    List<Long> templateids = (List<Long>) namedParameterMap.get(templateList.get(i));
                    csu.append(" wfa.templateId in (").append(StringUtils.join(templateids, ",")).append(") or");
                    namedParameterMap.remove(templateList.get(i));
                }
            } else {
                // The two trailing spaces are what the substring below removes in this branch,
                // leaving the in clause whole.
                csu.append(" wfa.templateId in (:templateIds)  ");
                namedParameterMap.put("templateIds", ids);
            }
        }
        // The group by and order by are appended after the {0} slot, so they end up after the
        // template condition once formatted.
        hql.append(" group by wfa.templateId order by count(wfa.id) DESC");
        namedParameterMap.put("rptYear", rptYear);
        namedParameterMap.put("rptMonth", rptMonth);
        // substring(0, length - 2) drops either the final "or" or the two padding spaces before
        // MessageFormat fills {0}; the template text has no apostrophes, which MessageFormat would
        // treat as quoting.
        List<Map<String, Object>> results = super.find(
            MessageFormat.format(hql.toString(), csu.substring(0, csu.length() - 2)), 0, topNum, namedParameterMap);
        return results;
    }

    /**
     * Ranks workflow nodes for one month by overdue-finish ratio from RptWfAnalysisNode and
     * returns the first topNum groups. A node group is the combination of nodeOrgId,
     * nodeModuleType, nodePolicyId and includeChildDepartment. The descriptive columns use max()
     * because they are outside that key, and the counts behind the ratio are returned too. A null
     * or false isDesc sorts ascending.
     */
    @Override
    public List<Map<String, Object>> findNodeOverDoneRatio(WfAnalysisParam param, int topNum, Boolean isDesc)
            throws BusinessException {
        StringBuilder hql = new StringBuilder(1000);
        hql.append("select new map(");
        hql.append(" rpt.nodeOrgId as nodeOrgId,");
        hql.append(" rpt.nodeModuleType as nodeModuleType,");
        hql.append(" rpt.nodePolicyId as nodePolicyId,");
        hql.append(" rpt.includeChildDepartment as includeChild,");
        hql.append(" max(rpt.orgAccountId) as orgAccountId,");
        hql.append(" max(rpt.nodeOrgType) as nodeOrgType,");
        hql.append(" max(rpt.nodeActivityName) as nodeOrgName,");
        hql.append(" max(rpt.nodePolicyName) as nodePolicyName,");
        // 1.0* keeps the ratio decimal, e.g. 2 overdue of 8 finished gives 0.25.
        hql.append(WfAnalysisUtils.zeroDivisorEscape("1.0*sum(rpt.finishOverCaseCount)", "sum(rpt.finishCaseCount)",
                "overDoneRatio"))
                .append(",");
        hql.append(" sum(rpt.finishOverCaseCount) as finishOverCaseCount,");
        hql.append(" sum(rpt.finishCaseCount) as finishCaseCount");
        hql.append(")");
        // For these entity classes getName and getCanonicalName give the same fully qualified name
        // used in the from clause.
        hql.append(" from ").append(RptWfAnalysisNode.class.getName()).append(" rpt");
        hql.append(" where");
        hql.append(" rpt.rptYear = :rptYear");
        hql.append(" and rpt.rptMonth = :rptMonth");
        hql.append(" and rpt.templateId in (:templateId)");
        Map<String, Object> namedParameterMap = new HashMap<String, Object>();
        if (WfAnalysisConstants.TemplateRange.account.name().equals(param.getSearchRange())) {
            hql.append(" and rpt.orgAccountId = :orgAccountId");
            namedParameterMap.put("orgAccountId", param.getUser().getLoginAccount());
        }
        hql.append(" group by rpt.nodeOrgId,nodeModuleType,rpt.nodePolicyId,rpt.includeChildDepartment");
        // The sort repeats the ratio as a CASE expression: groups without a finished case sort as
        // 0, and 2 of 8 sorts as 0.25.
        hql.append(
                " order by (CASE sum(rpt.finishCaseCount) WHEN 0 THEN 0 ELSE (1.0*sum(rpt.finishOverCaseCount)/sum(rpt.finishCaseCount)) END)")
                .append(isDesc != null && isDesc ? " desc" : " asc");
        namedParameterMap.put("rptYear", param.getRptYear());
        namedParameterMap.put("rptMonth", param.getRptMonth());
        namedParameterMap.put("templateId", param.getTemplateId2ListLong());
        // 0 and topNum are the offset and the row limit, so this returns the top or bottom topNum
        // groups.
        return super.find(hql.toString(), 0, topNum, namedParameterMap);
    }

    /**
     * Same ratio ranking as findNodeOverDoneRatio but over RptWfAnalysisMember grouped by the
     * handler's department. Each row holds one department's id, name, overdue-finish ratio and the
     * two counts behind it, e.g. 5 overdue of 20 finished gives 0.25.
     */
    @Override
    public List<Map<String, Object>> findDeptOverDoneRatio(WfAnalysisParam param, int topNum, Boolean isDesc)
            throws BusinessException {
        StringBuilder hql = new StringBuilder(1000);
        hql.append("select new map(");
        hql.append(" rpt.nodeDepartmentId as nodeDepartmentId,");
        hql.append(" max(rpt.nodeDepartmentName) as nodeDepartmentName,");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("1.0*sum(rpt.finishOverCaseCount)", "sum(rpt.finishCaseCount)",
                "overDoneRatio"))
                .append(",");
        hql.append(" sum(rpt.finishOverCaseCount) as finishOverCaseCount,");
        hql.append(" sum(rpt.finishCaseCount) as finishCaseCount");
        hql.append(")");
        hql.append(" from ").append(RptWfAnalysisMember.class.getName()).append(" rpt");
        hql.append(" where");
        hql.append(" rpt.rptYear = :rptYear");
        hql.append(" and rpt.rptMonth = :rptMonth");
        hql.append(" and rpt.templateId in (:templateId)");
        Map<String, Object> namedParameterMap = new HashMap<String, Object>();
        if (WfAnalysisConstants.TemplateRange.account.name().equals(param.getSearchRange())) {
            hql.append(" and rpt.orgAccountId = :orgAccountId");
            namedParameterMap.put("orgAccountId", param.getUser().getLoginAccount());
        }
        // Only nodeDepartmentId is grouped, so max(nodeDepartmentName) picks one name per
        // department.
        hql.append(" group by rpt.nodeDepartmentId");
        hql.append(
                " order by (CASE sum(rpt.finishCaseCount) WHEN 0 THEN 0 ELSE (1.0*sum(rpt.finishOverCaseCount)/sum(rpt.finishCaseCount)) END)")
                .append(isDesc != null && isDesc ? " desc" : " asc");
        namedParameterMap.put("rptYear", param.getRptYear());
        namedParameterMap.put("rptMonth", param.getRptMonth());
        namedParameterMap.put("templateId", param.getTemplateId2ListLong());
        return super.find(hql.toString(), 0, topNum, namedParameterMap);
    }

    /**
     * Same ratio ranking over handler rows grouped by nodeAccountId, returned under the keys
     * accountId and accountName. As in the department variant, groups without any finished case
     * sort as 0.
     */
    @Override
    public List<Map<String, Object>> findAccountOverDoneRatio(WfAnalysisParam param, int topNum, Boolean isDesc)
            throws BusinessException {
        StringBuilder hql = new StringBuilder(1000);
        hql.append("select new map(");
        hql.append(" rpt.nodeAccountId as accountId,");
        hql.append(" max(rpt.nodeAccountName) as accountName,");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("1.0*sum(rpt.finishOverCaseCount)", "sum(rpt.finishCaseCount)",
                "overDoneRatio"))
                .append(",");
        hql.append(" sum(rpt.finishOverCaseCount) as finishOverCaseCount,");
        hql.append(" sum(rpt.finishCaseCount) as finishCaseCount");
        hql.append(")");
        hql.append(" from ").append(RptWfAnalysisMember.class.getName()).append(" rpt");
        hql.append(" where");
        hql.append(" rpt.rptYear = :rptYear");
        hql.append(" and rpt.rptMonth = :rptMonth");
        hql.append(" and rpt.templateId in (:templateId)");
        Map<String, Object> namedParameterMap = new HashMap<String, Object>();
        if (WfAnalysisConstants.TemplateRange.account.name().equals(param.getSearchRange())) {
            hql.append(" and rpt.orgAccountId = :orgAccountId");
            namedParameterMap.put("orgAccountId", param.getUser().getLoginAccount());
        }
        hql.append(" group by rpt.nodeAccountId");
        hql.append(
                " order by (CASE sum(rpt.finishCaseCount) WHEN 0 THEN 0 ELSE (1.0*sum(rpt.finishOverCaseCount)/sum(rpt.finishCaseCount)) END)")
                .append(isDesc != null && isDesc ? " desc" : " asc");
        namedParameterMap.put("rptYear", param.getRptYear());
        namedParameterMap.put("rptMonth", param.getRptMonth());
        namedParameterMap.put("templateId", param.getTemplateId2ListLong());
        return super.find(hql.toString(), 0, topNum, namedParameterMap);
    }

    /**
     * Same ratio ranking grouped by nodeMemberId, with member and department names. The template
     * filter comes after the optional account clause here, which changes only the text order, not
     * which rows match.
     */
    @Override
    public List<Map<String, Object>> findMemberOverDoneRatio(WfAnalysisParam param, int topNum, Boolean isDesc)
            throws BusinessException {
        StringBuilder hql = new StringBuilder(1000);
        hql.append("select new map(");
        hql.append(" rpt.nodeMemberId as nodeMemberId,");
        hql.append(" max(rpt.nodeMemberName) as nodeMemberName,");
        // A member's rows may carry more than one department name; max() returns a single one per
        // member.
        hql.append(" max(rpt.nodeDepartmentName) as nodeDepartmentName,");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("1.0*sum(rpt.finishOverCaseCount)", "sum(rpt.finishCaseCount)",
                "overDoneRatio"))
                .append(",");
        hql.append(" sum(rpt.finishOverCaseCount) as finishOverCaseCount,");
        hql.append(" sum(rpt.finishCaseCount) as finishCaseCount");
        hql.append(")");
        hql.append(" from ").append(RptWfAnalysisMember.class.getName()).append(" rpt");
        hql.append(" where");
        hql.append(" rpt.rptYear = :rptYear");
        hql.append(" and rpt.rptMonth = :rptMonth");
        Map<String, Object> namedParameterMap = new HashMap<String, Object>();
        if (WfAnalysisConstants.TemplateRange.account.name().equals(param.getSearchRange())) {
            hql.append(" and rpt.orgAccountId = :orgAccountId");
            namedParameterMap.put("orgAccountId", param.getUser().getLoginAccount());
        }
        hql.append(" and rpt.templateId in (:templateId)");
        hql.append(" group by rpt.nodeMemberId");
        hql.append(
                " order by (CASE sum(rpt.finishCaseCount) WHEN 0 THEN 0 ELSE (1.0*sum(rpt.finishOverCaseCount)/sum(rpt.finishCaseCount)) END)")
                .append(isDesc != null && isDesc ? " desc" : " asc");
        namedParameterMap.put("rptYear", param.getRptYear());
        namedParameterMap.put("rptMonth", param.getRptMonth());
        namedParameterMap.put("templateId", param.getTemplateId2ListLong());
        return super.find(hql.toString(), 0, topNum, namedParameterMap);
    }

    /**
     * Ranks node groups by average run time, sumRunTime over finishCaseCount, using the same node
     * grouping as findNodeOverDoneRatio. The raw sums come back with the average. Example:
     * sumRunTime 600 over 4 finishes gives avgRunTime 150.
     */
    @Override
    public List<Map<String, Object>> findNodeRunTime(WfAnalysisParam param, int topNum, Boolean isDesc)
            throws BusinessException {
        StringBuilder hql = new StringBuilder(1000);
        hql.append("select new map(");
        hql.append(" rpt.nodeOrgId as nodeOrgId,");
        hql.append(" rpt.nodeModuleType as nodeModuleType,");
        hql.append(" rpt.nodePolicyId as nodePolicyId,");
        hql.append(" rpt.includeChildDepartment as includeChild,");
        hql.append(" max(rpt.orgAccountId) as orgAccountId,");
        hql.append(" max(rpt.nodeOrgType) as nodeOrgType,");
        hql.append(" max(rpt.nodeActivityName) as nodeOrgName,");
        hql.append(" max(rpt.nodePolicyName) as nodePolicyName,");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rpt.sumRunTime)", "sum(rpt.finishCaseCount)", "avgRunTime"))
                .append(",");
        hql.append(" sum(rpt.sumRunTime) as sumRunTime,");
        hql.append(" sum(rpt.finishCaseCount) as finishCaseCount");
        hql.append(")");
        hql.append(" from ").append(RptWfAnalysisNode.class.getName()).append(" rpt");
        hql.append(" where");
        hql.append(" rpt.rptYear = :rptYear");
        hql.append(" and rpt.rptMonth = :rptMonth");

        Map<String, Object> namedParameterMap = new HashMap<String, Object>();
        if (WfAnalysisConstants.TemplateRange.account.name().equals(param.getSearchRange())) {
            hql.append(" and rpt.orgAccountId = :orgAccountId");
            namedParameterMap.put("orgAccountId", param.getUser().getLoginAccount());
        }
        hql.append(" and rpt.templateId in (:templateId)");
        hql.append(" group by rpt.nodeOrgId,nodeModuleType,rpt.nodePolicyId,rpt.includeChildDepartment");
        hql.append(
                " order by (CASE sum(rpt.finishCaseCount) WHEN 0 THEN 0 ELSE (1.0*sum(rpt.sumRunTime)/sum(rpt.finishCaseCount)) END)")
                .append(isDesc != null && isDesc ? " desc" : " asc");
        namedParameterMap.put("rptYear", param.getRptYear());
        namedParameterMap.put("rptMonth", param.getRptMonth());
        namedParameterMap.put("templateId", param.getTemplateId2ListLong());
        return super.find(hql.toString(), 0, topNum, namedParameterMap);
    }

    /**
     * Average-run-time ranking over handler rows grouped by department, with the department name
     * and the two sums behind the average.
     */
    @Override
    public List<Map<String, Object>> findDeptRunTime(WfAnalysisParam param, int topNum, Boolean isDesc)
            throws BusinessException {
        StringBuilder hql = new StringBuilder(1000);
        hql.append("select new map(");
        hql.append(" rpt.nodeDepartmentId as nodeDepartmentId,");
        hql.append(" max(rpt.nodeDepartmentName) as nodeDepartmentName,");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rpt.sumRunTime)", "sum(rpt.finishCaseCount)", "avgRunTime"))
                .append(",");
        hql.append(" sum(rpt.sumRunTime) as sumRunTime,");
        hql.append(" sum(rpt.finishCaseCount) as finishCaseCount");
        hql.append(")");
        hql.append(" from ").append(RptWfAnalysisMember.class.getName()).append(" rpt");
        hql.append(" where");
        hql.append(" rpt.rptYear = :rptYear");
        hql.append(" and rpt.rptMonth = :rptMonth");
        Map<String, Object> namedParameterMap = new HashMap<String, Object>();
        if (WfAnalysisConstants.TemplateRange.account.name().equals(param.getSearchRange())) {
            hql.append(" and rpt.orgAccountId = :orgAccountId");
            namedParameterMap.put("orgAccountId", param.getUser().getLoginAccount());
        }
        hql.append(" and rpt.templateId in (:templateId)");
        hql.append(" group by rpt.nodeDepartmentId");
        hql.append(
                " order by (CASE sum(rpt.finishCaseCount) WHEN 0 THEN 0 ELSE (1.0*sum(rpt.sumRunTime)/sum(rpt.finishCaseCount)) END)")
                .append(isDesc != null && isDesc ? " desc" : " asc");
        namedParameterMap.put("rptYear", param.getRptYear());
        namedParameterMap.put("rptMonth", param.getRptMonth());
        namedParameterMap.put("templateId", param.getTemplateId2ListLong());
        return super.find(hql.toString(), 0, topNum, namedParameterMap);
    }

    /**
     * Average-run-time ranking over handler rows grouped by member, with member and department
     * names and the sums behind the average.
     */
    @Override
    public List<Map<String, Object>> findMemberRunTime(WfAnalysisParam param, int topNum, Boolean isDesc)
            throws BusinessException {
        StringBuilder hql = new StringBuilder(1000);
        hql.append("select new map(");
        hql.append(" rpt.nodeMemberId as nodeMemberId,");
        hql.append(" max(rpt.nodeMemberName) as nodeMemberName,");
        hql.append(" max(rpt.nodeDepartmentName) as nodeDepartmentName,");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rpt.sumRunTime)", "sum(rpt.finishCaseCount)", "avgRunTime"))
                .append(",");
        hql.append(" sum(rpt.sumRunTime) as sumRunTime,");
        hql.append(" sum(rpt.finishCaseCount) as finishCaseCount");
        hql.append(")");
        hql.append(" from ").append(RptWfAnalysisMember.class.getName()).append(" rpt");
        hql.append(" where");
        hql.append(" rpt.rptYear = :rptYear");
        hql.append(" and rpt.rptMonth = :rptMonth");
        Map<String, Object> namedParameterMap = new HashMap<String, Object>();
        if (WfAnalysisConstants.TemplateRange.account.name().equals(param.getSearchRange())) {
            hql.append(" and rpt.orgAccountId = :orgAccountId");
            namedParameterMap.put("orgAccountId", param.getUser().getLoginAccount());
        }
        hql.append(" and rpt.templateId in (:templateId)");
        hql.append(" group by rpt.nodeMemberId");
        hql.append(
                " order by (CASE sum(rpt.finishCaseCount) WHEN 0 THEN 0 ELSE (1.0*sum(rpt.sumRunTime)/sum(rpt.finishCaseCount)) END)")
                .append(isDesc != null && isDesc ? " desc" : " asc");
        namedParameterMap.put("rptYear", param.getRptYear());
        namedParameterMap.put("rptMonth", param.getRptMonth());
        namedParameterMap.put("templateId", param.getTemplateId2ListLong());
        return super.find(hql.toString(), 0, topNum, namedParameterMap);
    }

    /**
     * Average-run-time ranking over handler rows grouped by nodeAccountId, returned under the keys
     * accountId and accountName.
     */
    @Override
    public List<Map<String, Object>> findAccountRunTime(WfAnalysisParam param, int topNum, Boolean isDesc)
            throws BusinessException {
        StringBuilder hql = new StringBuilder(1000);
        hql.append("select new map(");
        hql.append(" rpt.nodeAccountId as accountId,");
        hql.append(" max(rpt.nodeAccountName) as accountName,");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rpt.sumRunTime)", "sum(rpt.finishCaseCount)", "avgRunTime"))
                .append(",");
        hql.append(" sum(rpt.sumRunTime) as sumRunTime,");
        hql.append(" sum(rpt.finishCaseCount) as finishCaseCount");
        hql.append(")");
        hql.append(" from ").append(RptWfAnalysisMember.class.getName()).append(" rpt");
        hql.append(" where");
        hql.append(" rpt.rptYear = :rptYear");
        hql.append(" and rpt.rptMonth = :rptMonth");
        Map<String, Object> namedParameterMap = new HashMap<String, Object>();
        if (WfAnalysisConstants.TemplateRange.account.name().equals(param.getSearchRange())) {
            hql.append(" and rpt.orgAccountId = :orgAccountId");
            namedParameterMap.put("orgAccountId", param.getUser().getLoginAccount());
        }
        hql.append(" and rpt.templateId in (:templateId)");
        hql.append(" group by rpt.nodeAccountId");
        hql.append(
                " order by (CASE sum(rpt.finishCaseCount) WHEN 0 THEN 0 ELSE (1.0*sum(rpt.sumRunTime)/sum(rpt.finishCaseCount)) END)")
                .append(isDesc != null && isDesc ? " desc" : " asc");
        namedParameterMap.put("rptYear", param.getRptYear());
        namedParameterMap.put("rptMonth", param.getRptMonth());
        namedParameterMap.put("templateId", param.getTemplateId2ListLong());
        return super.find(hql.toString(), 0, topNum, namedParameterMap);
    }

    /**
     * Builds one row of node-detail chart figures for one node module type in one month: mean
     * deadline, largest run time, finish and overdue counts, and the mean of stored averages. The
     * node set comes from nfQueryParams.getMapIds, which WfAnalysisUtils.covertMapIds2String turns
     * into a templateId-to-activity-ids map. Each template gets its own pair of parameters.
     */
    @Override
    public List<Map<String, Object>> getWfNodeDetailChartData(Map<String, Object> params, NfQueryParams nfQueryParams)
            throws BusinessException {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> queryParams = new HashMap<String, Object>();
        // avg(rn.avgRunTime) weighs every stored row equally: rows with averages 10 and 30 give 20
        // whatever their finish counts.
        hql.append("select new map(")
                .append("  avg(rn.deadlineDate) as  deadlineTime, ")
                .append("  max(rn.maxRunTime) as  maxRunTime, ")
                .append("  sum(rn.finishCaseCount) as  finishCaseCount, ")
                .append("  sum(rn.finishOverCaseCount) as  finishOverCaseCount, ")
                .append("  avg(rn.avgRunTime) as  avgRunTime ")
                .append(" ) ")
                .append(" from ")
                .append(RptWfAnalysisNode.class.getName())
                .append(" as rn ")
                .append(" where ")
                .append(" rn.rptYear = :rptYear ")
                .append(" and  rn.rptMonth = :rptMonth ");
        // The orgAccountId here is read from the params map, not from a login user as in the
        // WfAnalysisParam methods.
        if (WfAnalysisConstants.TemplateRange.account.name().equals(ParamUtil.getString(params, "searchRange"))) {
            hql.append(" and  rn.orgAccountId = :orgAccountId ");
            queryParams.put("orgAccountId", params.get("orgAccountId"));
        }
        hql.append(" and  rn.nodeModuleType = :nodeModuleType ");
        // nodeModuleType, rptYear and rptMonth are always bound because the query always names
        // them.
        queryParams.put("rptYear", ParamUtil.getInt(params, "rptYear"));
        queryParams.put("rptMonth", ParamUtil.getInt(params, "rptMonth"));
        queryParams.put("nodeModuleType", ParamUtil.getInt(params, "nodeModuleType"));

        Map<Long, List<String>> ids = WfAnalysisUtils.covertMapIds2String(nfQueryParams.getMapIds());
        // When the map is empty no node filter is added, and every node of that module type in the
        // month is included.
        if (MapUtils.isNotEmpty(ids)) {
            hql.append(" and ( ");
            StringBuilder hqlIds = new StringBuilder();
            int i = 0;
            for (Entry<Long, List<String>> entry : ids.entrySet()) {
                Long templateId = entry.getKey();
                // Each entry adds "or ( rn.templateId = :templateIdN and rn.nodeActivityId
                // in(:activityIdsN) )" with N counting from 0, so the names stay distinct.
                hqlIds.append("or ( rn.templateId = :templateId" + i)
                        .append(" and ")
                        .append(" rn.nodeActivityId in(:activityIds" + i)
                        .append(") )");
                queryParams.put("templateId" + i, templateId);
                queryParams.put("activityIds" + i, entry.getValue());
                i++;
            }
            // delete(0, 2) strips the "or" before the first entry. Example with two templates: "(
            // ... :templateId0 ... ) or ( ... :templateId1 ... )" inside the outer "and ( ... )".
            hql.append(hqlIds.delete(0, 2).toString());
            hql.append(") ");
        }
        return DBAgent.find(hql.toString(), queryParams);
    }

    /**
     * Returns distinct (templateId, activity id, activity name, policy name) tuples from handler
     * rows of one month. They are built through RptWfAnalysisMember's four-argument constructor,
     * which the select new clause needs to exist. Both id lists are bound as collection
     * parameters.
     */
    @Override
    public List<RptWfAnalysisMember> findRptWfAnalysisMemberByActivityIds(List<Long> templateIds,
            List<String> activityIds, int rptYear, int rptMonth) throws BusinessException {
        StringBuilder hql = new StringBuilder(200);
        hql.append("SELECT DISTINCT NEW ")
                .append(RptWfAnalysisMember.class.getName())
                .append("(rm.templateId,rm.nodeActivityId,rm.nodeActivityName,rm.nodePolicyName)")
                .append(" from ")
                .append(RptWfAnalysisMember.class.getName())
                .append(" as rm")
                .append(" where rm.rptYear = :rptYear")
                .append(" and rm.rptMonth = :rptMonth")
                .append(" and rm.nodeActivityId in(:activityIds)")
                .append(" and rm.templateId in(:templateIds)");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("rptYear", rptYear);
        params.put("rptMonth", rptMonth);
        params.put("activityIds", activityIds);
        params.put("templateIds", templateIds);
        return DBAgent.find(hql.toString(), params);
    }

    /**
     * Builds one row of chart figures from handler rows for one month and a template list.
     * detailType scopes it to a department, an account or, by default, a member. Optional
     * permission and activity filters narrow the node types and nodes. The template list is read
     * from the "LongtemplateIds" key, so callers must put Long ids under that name.
     */
    @Override
    public List<Map<String, Object>> getMfNodeDetailChartData(Map<String, Object> params) throws BusinessException {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> queryParams = new HashMap<String, Object>();
        hql.append("select new map(")
                .append("  avg(rn.deadlineDate) as  deadlineTime, ")
                .append("  max(rn.maxRunTime) as  maxRunTime, ")
                .append("  sum(rn.finishCaseCount) as  finishCaseCount, ")
                .append("  sum(rn.finishOverCaseCount) as  finishOverCaseCount, ")
                .append("  avg(rn.avgRunTime) as  avgRunTime ")
                .append(" ) ")
                .append(" from ")
                .append(RptWfAnalysisMember.class.getName())
                .append(" as rn ");

        hql.append(" where ")
                .append(" rn.rptYear = :rptYear ")
                .append(" and  rn.rptMonth = :rptMonth ")
                .append(" and  rn.templateId in(:templateIds) ");
        queryParams.put("rptYear", ParamUtil.getInt(params, "rptYear"));
        queryParams.put("rptMonth", ParamUtil.getInt(params, "rptMonth"));
        queryParams.put("templateIds", params.get("LongtemplateIds"));
        String detailType = ParamUtil.getString(params, "detailType");
        // Any detailType other than the two named values, including null, falls through to the
        // member filter on "memberId".
        if ("departmentflowDetail".equalsIgnoreCase(detailType)) {
            hql.append(" and rn.nodeDepartmentId = :nodeDepartmentId  ");
            queryParams.put("nodeDepartmentId", ParamUtil.getLong(params, "departmentId"));
        } else if ("accountflowDetail".equalsIgnoreCase(detailType)) {
            hql.append("and rn.nodeAccountId in (:nodeAccountId)");
            // A single Long bound to an in list acts as an equality test on the account.
            queryParams.put("nodeAccountId", ParamUtil.getLong(params, "nodeAccountId"));
        } else {
            hql.append(" and rn.nodeMemberId = :nodeMemberId ");
            queryParams.put("nodeMemberId", ParamUtil.getLong(params, "memberId"));
        }

        // The account filter is added after the scope filter and uses the orgAccountId given in
        // params.
        if (WfAnalysisConstants.TemplateRange.account.name().equals(ParamUtil.getString(params, "searchRange"))) {
            hql.append(" and rn.orgAccountId =:orgAccountId");
            queryParams.put("orgAccountId", ParamUtil.getLong(params, "orgAccountId"));
        }

        // permissionOption is a JSON object whose keys are node module type codes and whose values
        // are JSON arrays of policy ids; a null or empty object adds no permission clause.
        String permissionOptionString = ParamUtil.getString(params, "permissionOption");
        Map<String, Object> permissionOption = (Map<String, Object>)JSONUtil.parseJSONString(permissionOptionString,
                Map.class);
        if (permissionOption != null && MapUtils.isNotEmpty(permissionOption)) {
            // The position is saved before " and (" so the whole clause can be cut off if no list
            // holds any ids.
            int permissionStart = hql.length();
            hql.append(" and  ");
            hql.append("(");

            List<String> cnodePolicyIds = null;
            // Each key is parsed only when present and not blank, and the code bound with its list
            // matches the key, e.g. key "19" binds 19.
            if (permissionOption.get("1") != null && StringUtils.isNotBlank(permissionOption.get("1").toString())) {
                cnodePolicyIds = (List<String>)JSONUtil.parseJSONString(permissionOption.get("1").toString(),
                        List.class);
            }
            if (CollectionUtils.isNotEmpty(cnodePolicyIds)) {
                hql.append(" ( rn.nodeModuleType = :cnodeModuleType  and rn.nodePolicyId in ( :cnodePolicyIds ) ) ");
                queryParams.put("cnodePolicyIds", cnodePolicyIds);
                queryParams.put("cnodeModuleType", 1);
            }

            List<String> enodePolicyIds = null;
            if (permissionOption.get("19") != null && StringUtils.isNotBlank(permissionOption.get("19").toString())) {
                enodePolicyIds = (List<String>)JSONUtil.parseJSONString(permissionOption.get("19").toString(),
                        List.class);
            }
            if (CollectionUtils.isNotEmpty(enodePolicyIds)) {
                // " OR " is written only when an earlier list was non-empty, so the first clause
                // written never starts with OR. Example: lists only under "1" and "20" give " and
                // ( (type 1 clause) OR (type 20 clause) )".
                if (CollectionUtils.isNotEmpty(cnodePolicyIds)) {
                    hql.append(" OR ");
                }
                hql.append(" (  rn.nodeModuleType = :enodeModuleType  and rn.nodePolicyId in ( :enodePolicyIds ) ) ");
                queryParams.put("enodePolicyIds", enodePolicyIds);
                queryParams.put("enodeModuleType", 19);
            }

            List<String> govenodePolicyIds = null;
            if (permissionOption.get("401") != null && StringUtils.isNotBlank(permissionOption.get("401").toString())) {
                govenodePolicyIds = (List<String>)JSONUtil.parseJSONString(permissionOption.get("401").toString(),
                        List.class);
            }
            if (CollectionUtils.isNotEmpty(govenodePolicyIds)) {
                // The check grows with each block: every later key looks at all lists read before
                // it.
                if (CollectionUtils.isNotEmpty(cnodePolicyIds) || CollectionUtils.isNotEmpty(enodePolicyIds)) {
                    hql.append(" OR ");
                }
                hql.append(" (  rn.nodeModuleType = :govenodeModuleType  and rn.nodePolicyId in ( :govenodePolicyIds ) ) ");
                queryParams.put("govenodePolicyIds", govenodePolicyIds);
                queryParams.put("govenodeModuleType", 401);
            }

            List<String> eRnodePolicyIds = null;
            if (permissionOption.get("20") != null && StringUtils.isNotBlank(permissionOption.get("20").toString())) {
                eRnodePolicyIds = (List<String>)JSONUtil.parseJSONString(permissionOption.get("20").toString(),
                        List.class);
            }
            if (CollectionUtils.isNotEmpty(eRnodePolicyIds)) {
                if (CollectionUtils.isNotEmpty(cnodePolicyIds) || CollectionUtils.isNotEmpty(enodePolicyIds)
                        || CollectionUtils.isNotEmpty(govenodePolicyIds)) {
                    hql.append(" OR ");
                }
                hql.append(" (  rn.nodeModuleType = :eRnodeModuleType  and rn.nodePolicyId in ( :eRnodePolicyIds ) ) ");
                queryParams.put("eRnodePolicyIds", eRnodePolicyIds);
                queryParams.put("eRnodeModuleType", 20);
            }
            
            List<String> goveRnodePolicyIds = null;
            if (permissionOption.get("402") != null && StringUtils.isNotBlank(permissionOption.get("402").toString())) {
                goveRnodePolicyIds = (List<String>)JSONUtil.parseJSONString(permissionOption.get("402").toString(),
                        List.class);
            }
            if (CollectionUtils.isNotEmpty(goveRnodePolicyIds)) {
                if (CollectionUtils.isNotEmpty(cnodePolicyIds) || CollectionUtils.isNotEmpty(enodePolicyIds)
                        || CollectionUtils.isNotEmpty(govenodePolicyIds) || CollectionUtils.isNotEmpty(eRnodePolicyIds)) {
                    hql.append(" OR ");
                }
                hql.append(" (  rn.nodeModuleType = :goveRnodeModuleType  and rn.nodePolicyId in ( :goveRnodePolicyIds ) ) ");
                queryParams.put("goveRnodePolicyIds", goveRnodePolicyIds);
                queryParams.put("goveRnodeModuleType", 402);
            }

            List<String> eSnodePolicyIds = null;
            if (permissionOption.get("21") != null && StringUtils.isNotBlank(permissionOption.get("21").toString())) {
                eSnodePolicyIds = (List<String>)JSONUtil.parseJSONString(permissionOption.get("21").toString(),
                        List.class);
            }
            if (CollectionUtils.isNotEmpty(eSnodePolicyIds)) {
                if (CollectionUtils.isNotEmpty(cnodePolicyIds) || CollectionUtils.isNotEmpty(enodePolicyIds)
                        || CollectionUtils.isNotEmpty(govenodePolicyIds) || CollectionUtils.isNotEmpty(eRnodePolicyIds)
                        || CollectionUtils.isNotEmpty(goveRnodePolicyIds)) {
                    hql.append(" OR ");
                }
                hql.append(" (  rn.nodeModuleType = :eSnodeModuleType  and rn.nodePolicyId in ( :eSnodePolicyIds ) ) ");
                queryParams.put("eSnodePolicyIds", eSnodePolicyIds);
                queryParams.put("eSnodeModuleType", 21);
            }
            
            
            List<String> goveSnodePolicyIds = null;
            if (permissionOption.get("404") != null && StringUtils.isNotBlank(permissionOption.get("404").toString())) {
                goveSnodePolicyIds = (List<String>)JSONUtil.parseJSONString(permissionOption.get("404").toString(),
                        List.class);
            }
            if (CollectionUtils.isNotEmpty(goveSnodePolicyIds)) {
                if (CollectionUtils.isNotEmpty(cnodePolicyIds) || CollectionUtils.isNotEmpty(enodePolicyIds)
                        || CollectionUtils.isNotEmpty(govenodePolicyIds) || CollectionUtils.isNotEmpty(eRnodePolicyIds)
                        || CollectionUtils.isNotEmpty(goveRnodePolicyIds) || CollectionUtils.isNotEmpty(eSnodePolicyIds)) {
                    hql.append(" OR ");
                }
                hql.append(" (  rn.nodeModuleType = :goveSnodeModuleType  and rn.nodePolicyId in ( :goveSnodePolicyIds ) ) ");
                queryParams.put("goveSnodePolicyIds", goveSnodePolicyIds);
                queryParams.put("goveSnodeModuleType", 404);
            }

            // When none of the seven lists has ids, setLength rolls the text back to
            // permissionStart, removing the dangling " and (".
            if (CollectionUtils.isEmpty(cnodePolicyIds) && CollectionUtils.isEmpty(enodePolicyIds)
                    && CollectionUtils.isEmpty(govenodePolicyIds) && CollectionUtils.isEmpty(eRnodePolicyIds)
                    && CollectionUtils.isEmpty(goveRnodePolicyIds) && CollectionUtils.isEmpty(eSnodePolicyIds)
                    && CollectionUtils.isEmpty(goveSnodePolicyIds)) {
                hql.setLength(permissionStart);
            } else {
                // The closing parenthesis matches the "(" written after " and ".
                hql.append(")");
            }

        }

        // activityIds holds a JSON array of maps, converted by covertMapIds2String into the same
        // per-template pairs as in getWfNodeDetailChartData.
        Object activityIds = params.get("activityIds");
        if (activityIds != null && StringUtils.isNotBlank(activityIds.toString())) {
            List<Map<String, Object>> mapIds = (List<Map<String, Object>>)JSONUtil.parseJSONString(
                    activityIds.toString(),
                    List.class);
            Map<Long, List<String>> ids = WfAnalysisUtils.covertMapIds2String(mapIds);
            hql.append(" and ( ");
            StringBuilder hqlIds = new StringBuilder();
            int i = 0;
            for (Entry<Long, List<String>> entry : ids.entrySet()) {
                Long templateId = entry.getKey();
                hqlIds.append("or ( rn.templateId = :templateId" + i)
                        .append(" and ")
                        .append(" rn.nodeActivityId in(:activityIds" + i)
                        .append(") )");
                queryParams.put("templateId" + i, templateId);
                queryParams.put("activityIds" + i, entry.getValue());
                i++;
            }
            // Removes the leading "or" of the first entry so the chain inside "and ( ... )" starts
            // with a condition.
            hql.append(hqlIds.delete(0, 2).toString());
            hql.append(") ");
        }
        return DBAgent.find(hql.toString(), queryParams);
    }

    /**
     * Returns distinct handler ids that match the month, the template list and the optional
     * account, department, permission and activity filters. It is built like
     * getMfNodeDetailChartData, but the permission block reads only the four keys "1", "19", "20"
     * and "21". The result is a List<Long> because the select is a single scalar column.
     */
    @Override
    public List<Long> findMemberIdsByParams(Map<String, Object> params) throws BusinessException {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> queryParams = new HashMap<String, Object>();
        hql.append("select DISTINCT rn.nodeMemberId  as nodeMemberId ").append(" from ")
                .append(RptWfAnalysisMember.class.getName())
                .append(" as rn ");

        hql.append(" where ")
                .append(" rn.rptYear = :rptYear ")
                .append(" and  rn.rptMonth = :rptMonth ");

        String nodeOrgType = ParamUtil.getString(params, "nodeOrgType");
        // The account filter applies when nodeOrgType is exactly "accountProcess" or detailType
        // equals "accountflowDetail" ignoring case.
        if ("accountProcess".equals(nodeOrgType)
                || "accountflowDetail"
                        .equalsIgnoreCase(ParamUtil.getString(params, "detailType"))) {
            hql.append(" and  rn.nodeAccountId =:nodeAccountId ");
            queryParams.put("nodeAccountId", ParamUtil.getLong(params, "nodeAccountId"));
        }

        if (WfAnalysisConstants.TemplateRange.account.name().equals(ParamUtil.getString(params, "searchRange"))) {
            hql.append(" and  rn.orgAccountId =:orgAccountId ");
            queryParams.put("orgAccountId", ParamUtil.getLong(params, "orgAccountId"));
        }

        hql.append(" and  rn.templateId in(:templateIds) ");
        // getString tests whether a department was given; getLong supplies the bound value.
        if (StringUtils.isNotEmpty(ParamUtil.getString(params, "departmentId"))) {
            hql.append(" and  rn.nodeDepartmentId = :nodeDepartmentId ");
            queryParams.put("nodeDepartmentId", ParamUtil.getLong(params, "departmentId"));
        }
        queryParams.put("rptYear", ParamUtil.getInt(params, "rptYear"));
        queryParams.put("rptMonth", ParamUtil.getInt(params, "rptMonth"));
        // The template list comes from "LongtemplateIds", as in getMfNodeDetailChartData.
        queryParams.put("templateIds", params.get("LongtemplateIds"));

        String permissionOptionString = ParamUtil.getString(params, "permissionOption");
        Map<String, Object> permissionOption = (Map<String, Object>)JSONUtil.parseJSONString(permissionOptionString,
                Map.class);
        if (permissionOption != null && MapUtils.isNotEmpty(permissionOption)) {
            int permissionStart = hql.length();
            hql.append(" and  ");
            hql.append("(");

            List<String> cnodePolicyIds = null;
            if (permissionOption.get("1") != null && StringUtils.isNotBlank(permissionOption.get("1").toString())) {
                cnodePolicyIds = (List<String>)JSONUtil.parseJSONString(permissionOption.get("1").toString(),
                        List.class);
            }
            if (CollectionUtils.isNotEmpty(cnodePolicyIds)) {
                hql.append(" ( rn.nodeModuleType = :cnodeModuleType  and rn.nodePolicyId in ( :cnodePolicyIds ) ) ");
                queryParams.put("cnodePolicyIds", cnodePolicyIds);
                queryParams.put("cnodeModuleType", 1);
            }

            List<String> enodePolicyIds = null;
            if (permissionOption.get("19") != null && StringUtils.isNotBlank(permissionOption.get("19").toString())) {
                enodePolicyIds = (List<String>)JSONUtil.parseJSONString(permissionOption.get("19").toString(),
                        List.class);
            }
            if (CollectionUtils.isNotEmpty(enodePolicyIds)) {
                if (CollectionUtils.isNotEmpty(cnodePolicyIds)) {
                    hql.append(" OR ");
                }
                hql.append(" (  rn.nodeModuleType = :enodeModuleType  and rn.nodePolicyId in ( :enodePolicyIds ) ) ");
                queryParams.put("enodePolicyIds", enodePolicyIds);
                queryParams.put("enodeModuleType", 19);
            }

            List<String> eRnodePolicyIds = null;
            if (permissionOption.get("20") != null && StringUtils.isNotBlank(permissionOption.get("20").toString())) {
                eRnodePolicyIds = (List<String>)JSONUtil.parseJSONString(permissionOption.get("20").toString(),
                        List.class);
            }
            if (CollectionUtils.isNotEmpty(eRnodePolicyIds)) {
                // As in the seven-key version, " OR " depends on every earlier list, here across
                // four keys.
                if (CollectionUtils.isNotEmpty(cnodePolicyIds) || CollectionUtils.isNotEmpty(enodePolicyIds)) {
                    hql.append(" OR ");
                }
                hql.append(" (  rn.nodeModuleType = :eRnodeModuleType  and rn.nodePolicyId in ( :eRnodePolicyIds ) ) ");
                queryParams.put("eRnodePolicyIds", eRnodePolicyIds);
                queryParams.put("eRnodeModuleType", 20);
            }

            List<String> eSnodePolicyIds = null;
            if (permissionOption.get("21") != null && StringUtils.isNotBlank(permissionOption.get("21").toString())) {
                eSnodePolicyIds = (List<String>)JSONUtil.parseJSONString(permissionOption.get("21").toString(),
                        List.class);
            }
            if (CollectionUtils.isNotEmpty(eSnodePolicyIds)) {
                if (CollectionUtils.isNotEmpty(cnodePolicyIds) || CollectionUtils.isNotEmpty(enodePolicyIds)
                        || CollectionUtils.isNotEmpty(eRnodePolicyIds)) {
                    hql.append(" OR ");
                }
                hql.append(" (  rn.nodeModuleType = :eSnodeModuleType  and rn.nodePolicyId in ( :eSnodePolicyIds ) ) ");
                queryParams.put("eSnodePolicyIds", eSnodePolicyIds);
                queryParams.put("eSnodeModuleType", 21);
            }
            if (CollectionUtils.isEmpty(cnodePolicyIds) && CollectionUtils.isEmpty(enodePolicyIds)
                    && CollectionUtils.isEmpty(eRnodePolicyIds) && CollectionUtils.isEmpty(eSnodePolicyIds)) {
                // No permission list with ids means the " and (" text is cut away again, leaving
                // the rest of the query untouched.
                hql.setLength(permissionStart);
            } else {
                hql.append(")");
            }

        }

        Object activityIds = params.get("activityIds");
        if (activityIds != null && StringUtils.isNotBlank(activityIds.toString())) {
            List<Map<String, Object>> mapIds = (List<Map<String, Object>>)JSONUtil.parseJSONString(
                    activityIds.toString(),
                    List.class);
            Map<Long, List<String>> ids = WfAnalysisUtils.covertMapIds2String(mapIds);
            hql.append(" and ( ");
            StringBuilder hqlIds = new StringBuilder();
            int i = 0;
            for (Entry<Long, List<String>> entry : ids.entrySet()) {
                Long templateId = entry.getKey();
                hqlIds.append("or ( rn.templateId = :templateId" + i)
                        .append(" and ")
                        .append(" rn.nodeActivityId in(:activityIds" + i)
                        .append(") )");
                queryParams.put("templateId" + i, templateId);
                queryParams.put("activityIds" + i, entry.getValue());
                i++;
            }
            // Strips the leading "or" before closing the activity group, as in the other two
            // activity filters.
            hql.append(hqlIds.delete(0, 2).toString());
            hql.append(") ");
        }
        return DBAgent.find(hql.toString(), queryParams);
    }

    /**
     * Lists distinct (nodeModuleType, nodePolicyId) pairs found in the node table for the selected
     * templates in one month, optionally limited to the login account. All pairs are read at once,
     * without paging.
     */
    @Override
    public List<Map<String, Object>> findWfaPermissionList(WfAnalysisParam wfaParam) {
        // 条件参数
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder();
        hql.append("SELECT DISTINCT new Map(");
        hql.append("       rptNode.nodeModuleType as nodeModuleType,");
        hql.append("       rptNode.nodePolicyId as nodePolicyId");
        hql.append(")");
        hql.append("  FROM ").append(RptWfAnalysisNode.class.getCanonicalName()).append(" rptNode ");
        hql.append(" WHERE rptNode.templateId IN(:templateId)");
        hql.append("   AND rptNode.rptYear = :rptYear");
        hql.append("   AND rptNode.rptMonth = :rptMonth");

        hqlParams.put("templateId", wfaParam.getTemplateId2ListLong());

        if (WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())) {
            hql.append(" AND rptNode.orgAccountId = :orgAccountId");
            hqlParams.put("orgAccountId", wfaParam.getUser().getLoginAccount());
        }
        hqlParams.put("rptYear", wfaParam.getRptYear());
        hqlParams.put("rptMonth", wfaParam.getRptMonth());

        return super.find(hql.toString(), -1, -1, hqlParams);
    }

    /**
     * Returns one row per report row for one template in one month, each joined to OrgUnit on
     * orgAccountId, so the tempName key holds the unit's name. Values are taken from each row, not
     * summed, and usageRate divides the row's created count by the caseNum total given in params.
     * Sorting follows orderKey and orderBy as in findWfanalysisListData, but on plain row columns
     * because nothing is grouped.
     */
    @Override
    public List<Map<String, Object>> findWfProcessAnalysisList(Map<String, Object> params) throws BusinessException {
        StringBuilder hql = new StringBuilder(1000);
        hql.append("select new Map(");
        hql.append("u.name as ").append(ProcessEffTable.tempName.getKey());
        hql.append(", rwa.createCaseCount as ").append(ProcessEffTable.caseNum.getKey());
        hql.append(", rwa.finishCaseCount as ").append(ProcessEffTable.endNum.getKey());
        // The total is written into the query text with String.valueOf rather than bound as a
        // parameter.
        Long caseNumTotal = ParamUtil.getLong(params, ProcessEffTable.caseNum.name());
        hql.append("," + WfAnalysisUtils.zeroDivisorEscape("rwa.createCaseCount",
                String.valueOf(caseNumTotal), ProcessEffTable.usageRate.getKey()));
        hql.append(", "
                + WfAnalysisUtils.zeroDivisorEscape("rwa.sumRunTime", "rwa.finishCaseCount",
                        ProcessEffTable.avgRunTime.getKey()));
        hql.append(", rwa.deadLine as ").append(ProcessEffTable.processTerm.getKey());
        hql.append(", rwa.finishOverCaseCount as ").append(ProcessEffTable.overEndNum.getKey());
        hql.append(", "
                + WfAnalysisUtils.zeroDivisorEscape("rwa.finishOverCaseCount", "rwa.finishCaseCount",
                        ProcessEffTable.overEndRate.getKey()));
        hql.append(", "
                + WfAnalysisUtils.zeroDivisorEscape("rwa.sumOverTime", "rwa.finishOverCaseCount",
                        ProcessEffTable.avgOverTime.getKey()));
        hql.append(", rwa.unfinishCaseCount as ").append(ProcessEffTable.notEndNum.getKey());
        hql.append(", rwa.unfinishOverCaseCount as ").append(ProcessEffTable.overNotEndNum.getKey());
        hql.append("  ) from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rwa, ");
        hql.append(OrgUnit.class.getCanonicalName()).append(" u ");
        hql.append(" where ");
        // The join is expressed in the where clause, so report rows with no matching OrgUnit are
        // left out.
        hql.append(" u.id = rwa.orgAccountId");
        hql.append(" and rwa.rptYear = :rptYear and rwa.rptMonth = :rptMonth ");
        hql.append(" and rwa.templateId = :templateId ");
        Map<String, Object> paramsHql = new HashMap<String, Object>();
        if (WfAnalysisConstants.TemplateRange.account.name()
                .equals(ParamUtil.getString(params, "searchRange"))) {
            hql.append(" and rwa.orgAccountId = :orgAccountId");
            paramsHql.put("orgAccountId", ParamUtil.getLong(params, "orgAccountId"));
        }

        // 排序
        String orderBy = "desc";
        // Default: most overdue finishes first, then average run time in the appended direction.
        String sortField = " rwa.finishOverCaseCount desc, (CASE rwa.finishCaseCount WHEN 0 THEN 0 ELSE (1.0*rwa.sumRunTime/rwa.finishCaseCount) END) ";

        if (StringUtils.isNotBlank(ParamUtil.getString(params, "orderKey"))) {
            orderBy = "asc".equalsIgnoreCase(StringUtils.trim(ParamUtil.getString(params, "orderBy"))) ? "asc" : "desc";

            // Keys without a case, such as tempName, end in a BusinessException.
            switch (ProcessEffTable.getEnum(ParamUtil.getString(params, "orderKey"))) {
            case caseNum:
            case usageRate:
                sortField = " rwa.createCaseCount ";
                break;
            case endNum:
                sortField = " rwa.finishCaseCount ";
                break;
            case avgRunTime:
                sortField = "(CASE rwa.finishCaseCount WHEN 0 THEN 0 ELSE (1.0*rwa.sumRunTime/rwa.finishCaseCount) END) ";
                break;
            case processTerm:
                sortField = " rwa.deadLine ";
                break;
            case overEndNum:
                sortField = " rwa.finishOverCaseCount ";
                break;
            case overEndRate:
                sortField = " (CASE rwa.finishCaseCount WHEN 0 THEN 0 ELSE (1.0*rwa.finishOverCaseCount/rwa.finishCaseCount) END) ";
                break;
            case avgOverTime:
                sortField = " (CASE rwa.finishOverCaseCount WHEN 0 THEN 0 ELSE (1.0*rwa.sumOverTime/rwa.finishOverCaseCount) END) ";
                break;
            case notEndNum:
                sortField = " rwa.unfinishCaseCount ";
                break;
            case overNotEndNum:
                sortField = " rwa.unfinishOverCaseCount ";
                break;
            default:
                throw new BusinessException("流程绩效排序参数错误");
            }
        }

        hql.append(" order by ").append(sortField).append(orderBy);
        paramsHql.put("rptYear", ParamUtil.getInt(params, "rptYear"));
        paramsHql.put("rptMonth", ParamUtil.getInt(params, "rptMonth"));
        // templateId is read as a Long from params and bound for the single-template equality
        // test.
        paramsHql.put("templateId", ParamUtil.getLong(params, "templateId"));
        return DBAgent.find(hql.toString(), paramsHql);
    }

    /**
     * Returns the distinct orgAccountId values of handler rows for one month and template list,
     * optionally limited to one account. The template ids come from the "LongtemplateIds" key.
     */
    @Override
    public List<Long> findAccountIdsByParams(Map<String, Object> params) throws BusinessException {
        StringBuilder hql = new StringBuilder();
        Map<String, Object> queryParams = new HashMap<String, Object>();
        hql.append("select DISTINCT rn.orgAccountId  as orgAccountId ").append(" from ")
                .append(RptWfAnalysisMember.class.getName())
                .append(" as rn ");
        hql.append(" where ").append(" rn.rptYear = :rptYear ").append(" and  rn.rptMonth = :rptMonth ");

        if (WfAnalysisConstants.TemplateRange.account.name()
                .equals(ParamUtil.getString(params, "searchRange"))) {
            hql.append(" and  rn.orgAccountId = :orgAccountId ");
            queryParams.put("orgAccountId", params.get("orgAccountId"));
        }

        hql.append(" and  rn.templateId in(:templateIds) ");
        queryParams.put("rptYear", ParamUtil.getInt(params, "rptYear"));
        queryParams.put("rptMonth", ParamUtil.getInt(params, "rptMonth"));
        queryParams.put("templateIds", params.get("LongtemplateIds"));

        return DBAgent.find(hql.toString(), queryParams);
    }

    /**
     * Returns one page of a template or account ranking. The select, group by and order by come
     * from getWfProcessRankingHql; the where text and its parameters come from
     * getRankingCondition. They follow "where 1=1", which lets every condition start with "and".
     * When a total is requested, getRankingTotal counts the groups and the page is clamped before
     * the offset is read.
     */
    @Override
    public List<Map<String, Object>> findRankingDataList(FlipInfo info, WfAnalysisParam wfaParam)
            throws BusinessException {
        Map<String, Object> paramsHql = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(1000);

        Map<String, String> hqlMap = this.getWfProcessRankingHql(wfaParam);
        hql.append("select new Map(");
        hql.append(hqlMap.get("select"));
        hql.append("  ) from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rwa ");
        hql.append(" where 1=1 ");
        // getRankingCondition returns {condition text, parameter map}; both parts must be used
        // together because the text names exactly those parameters.
        Object[] hqlAndPm = getRankingCondition(wfaParam);
        hql.append(hqlAndPm[0].toString());
        paramsHql.putAll((Map<String, Object>) hqlAndPm[1]);

        hql.append(hqlMap.get("groupby"));

        hql.append(hqlMap.get("orderby"));

        if (info.isNeedTotal()) {
            int total = getRankingTotal(wfaParam);
            info.setTotal(total);
            // Same clamp as in findWfanalysisListData: no rows gives page 0, otherwise the page is
            // kept between 1 and the page count.
            if (info.isNeedTotal() && info.getTotal() == 0) {
                info.setPage(0);
            } else if (info.getPage() < 1) {
                info.setPage(1);
            } else if (info.getPage() > info.getPages()) {
                info.setPage(info.getPages());
            }
        }

        return super.find(hql.toString(), info.getStartAt(), info.getSize(), paramsHql);
    }

    /**
     * Returns one row of totals over the whole ranking scope. It reuses the ranking select but
     * adds no group by, so bare columns are wrapped in max(). Example: the account ranking's
     * "rwa.tempOwnerAccountId as tempOwnerAccId" becomes "max(rwa.tempOwnerAccountId) as
     * tempOwnerAccId", and the sums then cover every matching row.
     */
    @Override
    public List<Map<String, Object>> findRankingDataTotal(WfAnalysisParam wfaParam) throws BusinessException {
        Map<String, Object> paramsHql = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(1000);

        Map<String, String> hqlMap = this.getWfProcessRankingHql(wfaParam);
        hql.append("select new Map(");
        String select = hqlMap.get("select");
        // The check avoids wrapping an already wrapped max(rwa.tempOwnerAccountId) twice.
        // Replacing "rwa.templateId" leaves "rwa.templateName" alone because the two differ after
        // "rwa.template".
        if (select.indexOf("max(rwa.tempOwnerAccountId)") == -1) {
            hql.append(select.replace("rwa.tempOwnerAccountId", "max(rwa.tempOwnerAccountId)")
                    .replace("rwa.templateId", "max(rwa.templateId)"));
        } else {
            hql.append(select.replace("rwa.templateId", "max(rwa.templateId)"));
        }
        hql.append("  ) from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rwa ");
        hql.append(" where 1=1 ");
        Object[] hqlAndPm = getRankingCondition(wfaParam);
        hql.append(hqlAndPm[0].toString());
        paramsHql.putAll((Map<String, Object>) hqlAndPm[1]);

        // Offset 0 and limit 1, since the ungrouped aggregate yields a single row.
        return super.find(hql.toString(), 0, 1, paramsHql);
    }

    /**
     * Builds the where text shared by the ranking queries, each part starting with "and", and
     * returns it with its parameters as {text, map}. It covers the period, the template list in
     * chunks of 900, the owner-account filter and an account restriction that depends on the
     * user's role.
     */
    private Object[] getRankingCondition(WfAnalysisParam wfaParam) {

        Map<String, Object> paramsHql = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(1000);
        // "Time" means one report month; any other queryDateType is read as a start and end of
        // "yyyy-MM" text.
        if ("Time".equals(wfaParam.getQueryDateType())) {
            hql.append("and rwa.rptYear = :rptYear and rwa.rptMonth = :rptMonth ");
            paramsHql.put("rptYear", wfaParam.getRptYear());
            paramsHql.put("rptMonth", wfaParam.getRptMonth());
        } else {
            Date startDate = DateUtil.toDate(wfaParam.getStartDate(), "yyyy-MM");
            Date endDate = DateUtil.toDate(wfaParam.getEndDate(), "yyyy-MM");
            int startYear = DateUtil.getYear(startDate);
            int startMonth = DateUtil.getMonth(startDate);
            int endYear = DateUtil.getYear(endDate);
            int endMonth = DateUtil.getMonth(endDate);
            // The range is split by year. The same year gives one month window. Adjacent years
            // give the start-year tail or the end-year head. A two-year gap also adds the whole
            // middle year. Example: 2016-10 to 2018-03 binds startyear 2016, year 2017 and endyear
            // 2018.
            if (endYear == startYear) {
                hql.append("and ( rwa.rptYear = :year and rwa.rptMonth >= :startmonth and rwa.rptMonth <= :endmonth) ");
                paramsHql.put("year", startYear);
                paramsHql.put("startmonth", startMonth);
                paramsHql.put("endmonth", endMonth);
            } else if ((endYear - startYear) == 1) {
                hql.append(
                        " and ( (rwa.rptYear = :startyear and rwa.rptMonth >= :startmonth and rwa.rptMonth <= 12 ) ")
                        .append(" or (rwa.rptYear = :endyear and rwa.rptMonth >= 1 and rwa.rptMonth <= :endmonth ) ) ");
                paramsHql.put("startyear", startYear);
                paramsHql.put("endyear", endYear);
                paramsHql.put("startmonth", startMonth);
                paramsHql.put("endmonth", endMonth);

            } else if ((endYear - startYear) == 2) {
                hql.append(
                        " and ( (rwa.rptYear = :startyear and rwa.rptMonth >= :startmonth and rwa.rptMonth <= 12 ) ")
                        .append(" or (rwa.rptYear = :year and rwa.rptMonth >= 1 and rwa.rptMonth <= 12 ) ")
                        .append(" or (rwa.rptYear = :endyear and rwa.rptMonth >= 1 and rwa.rptMonth <= :endmonth ) ) ");
                paramsHql.put("startyear", startYear);
                paramsHql.put("year", startYear + 1);
                paramsHql.put("endyear", endYear);
                paramsHql.put("startmonth", startMonth);
                paramsHql.put("endmonth", endMonth);

            }
        }

        // 处理templateIds，每900个一组拆分
        String templates = wfaParam.getTemplateIds();
        // Ids are parsed with Long.valueOf from the comma list; an entry that is not a number
        // throws NumberFormatException.
        if (StringUtils.isNotBlank(templates)) {
            List<Long> templateList = Lists.newArrayList();
            List<String> templateIds = Arrays.asList(templates.split(","));
            for (String tid : templateIds) {
                templateList.add(Long.valueOf(tid));
            }
            StringBuilder h = new StringBuilder(50);
            // Ceiling of size / 900. Example: 1000 ids give templateId1 with 900 ids and
            // templateId2 with the remaining 100.
            int len = templateList.size() % 900 == 0 ? templateList.size() / 900 : templateList.size() / 900 + 1;
            for (int i = 1; i <= len; i++) {
                if (templateList.size() > i * 900) {
                    h.append(" rwa.templateId in (").append(":templateId" + i).append(") or");
                    paramsHql.put("templateId" + i, templateList.subList((i - 1) * 900, i * 900));
                } else {
                    h.append(" rwa.templateId in (").append(":templateId" + i).append(") or");
                    paramsHql.put("templateId" + i, templateList.subList((i - 1) * 900, templateList.size()));
                }
            }
            // substring drops the trailing "or" left by the last chunk.
            hql.append(" and ").append(h.substring(0, h.length() - 2));
        }

        // 如果是集团管理员查看单位所属模板 则追加过滤
        if (null != wfaParam.getTempOwnerAccId()
                && WfAnalysisConstants.TemplateRange.group.name().equals(wfaParam.getSearchRange())) {
            hql.append(" and rwa.tempOwnerAccountId = :tempOwnerAccountId ");
            paramsHql.put("tempOwnerAccountId", wfaParam.getTempOwnerAccId());
        }

        // 如果是单位管理员，则需要追加权限
        if (wfaParam.getUser().isGroupAdmin()) {// 判断当前用户是否是集团管理员，是集团管理员可以看跨单位的
            // 判断是否是点击单位排行查询 则需要添加组织机构权限
            if ("templateRanking".equals(wfaParam.getRankingType())
                    && WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())
                    && wfaParam.getTempOwnerAccId() != null) {
                hql.append(" and rwa.orgAccountId = :orgAccountId ");
                paramsHql.put("orgAccountId", wfaParam.getTempOwnerAccId());
            }

        } else {// 非集团管理员
            if (WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())) {
                hql.append(" and rwa.orgAccountId = :orgAccountId ");
                paramsHql.put("orgAccountId", wfaParam.getUser().getLoginAccount());
            }
        }
        // Element 0 is the String, element 1 the Map; callers cast element 1.
        return new Object[] { hql.toString(), paramsHql };
    }

    /**
     * 流程绩效总记录条数（模板排行或单位排行的总条数）
     * @param wfaParam 流程绩效的查询条件
     * @return
     */
    private int getRankingTotal(WfAnalysisParam wfaParam) {
        Map<String, Object> paramsHql = new HashMap<String, Object>();
        StringBuilder hqlSb = new StringBuilder(100);
        String ranking = wfaParam.getRankingType();

        // Counts ranking rows by fetching one row per templateId or per tempOwnerAccountId under
        // getRankingCondition's filter and taking the list size. The grouping matches
        // getWfProcessRankingHql, so the count equals the number of ranking rows.
        if ("templateRanking".equals(ranking)) {
            hqlSb.append("select new Map(").append(" rwa.templateId as templateId").append(") from ");
            hqlSb.append(RptWfAnalysis.class.getCanonicalName()).append(" rwa ");
            hqlSb.append(" where 1=1 ");
            Object[] hqlAndPm = getRankingCondition(wfaParam);
            hqlSb.append(hqlAndPm[0].toString());
            paramsHql.putAll((Map<String, Object>) hqlAndPm[1]);
            hqlSb.append(" group by rwa.templateId ");
        } else if ("accountRanking".equals(ranking)) {
            hqlSb.append("select new Map(").append(" rwa.tempOwnerAccountId as tempOwnerAccId").append(") from ");
            hqlSb.append(RptWfAnalysis.class.getCanonicalName()).append(" rwa ");
            hqlSb.append(" where 1=1 ");
            Object[] hqlAndPm = getRankingCondition(wfaParam);
            hqlSb.append(hqlAndPm[0].toString());
            paramsHql.putAll((Map<String, Object>) hqlAndPm[1]);
            hqlSb.append(" group by rwa.tempOwnerAccountId ");
        }

        // The query is read unpaged (-1, -1) because every group must be counted.
        List<Map<String, Object>> result = super.find(hqlSb.toString(), -1, -1, paramsHql);

        int total = 0;
        if (CollectionUtils.isNotEmpty(result)) {
            total = result.size();
        }

        return total;
    }

    /**
     * 流程绩效排行需要根据 templateRanking / accountRanking 区分到底是查询模板还是查询单位，查询的 hql 如下 select ? ? ? ? ? ... from RptWfAnalysis rwa where 1=1 ? group by
     * ? ? order by ? ? (必须)
     * @param wfaParam
     * @return
     * @throws BusinessException
     */
    private Map<String, String> getWfProcessRankingHql(WfAnalysisParam wfaParam) throws BusinessException {
        // Builds three fragments stored under "select", "groupby" and "orderby"; callers place
        // them around getRankingCondition's text in that order.
        Map<String, String> hqlMap = new HashMap<String, String>();
        StringBuilder selectSb = new StringBuilder(1000);
        String ranking = wfaParam.getRankingType();

        // 1.拼接 select
        if ("templateRanking".equals(ranking)) {
            hqlMap.put("groupby", " group by rwa.templateId ");
            selectSb.append(" rwa.templateId as ").append(ProcessEffRanking.tempId.getKey());
            selectSb.append(", max(rwa.templateName) as ").append(ProcessEffRanking.tempName.getKey());
            Map<String, Object> p = wfaParam.getProperties();
            Object isGroupRanking = p != null ? p.get("isGroupRanking") : null;

            // Category name is selected for a user who is not a group admin and is not asking for
            // a group ranking, or whenever getIsPenetrate is true. Otherwise the owner account
            // name and id are selected. isGroupRanking is read through Boolean.valueOf of its
            // text, so only "true" in any case counts.
            if ((!wfaParam.getUser().isGroupAdmin()//当前用户非集团管理员
                    && (isGroupRanking == null || !Boolean.valueOf(isGroupRanking.toString())))//查询非集团排行榜
                    || wfaParam.getIsPenetrate()) {//单位管理穿透
                selectSb.append(", max(rwa.tempCategoryName) as ").append(ProcessEffRanking.tempCategoryName.getKey());
            } else {
                selectSb.append(", max(rwa.tempOwnerAccountName) as ").append(ProcessEffRanking.tempOwnerAccountName.getKey());
                // The owner id uses the alias tempOwnerAccId, the same alias the account ranking
                // uses, so both rankings expose it under one key.
                selectSb.append(", max(rwa.tempOwnerAccountId) as tempOwnerAccId ");// tempOwnerAccId 为了穿透
            }

        } else if ("accountRanking".equals(ranking)) {
            hqlMap.put("groupby", " group by rwa.tempOwnerAccountId ");
            selectSb.append(" rwa.tempOwnerAccountId as tempOwnerAccId");
            selectSb.append(", max(rwa.tempOwnerAccountName) as ").append(ProcessEffRanking.tempOwnerAccountName.getKey());

        }

        // 流程绩效统一用户追加这些列
        selectSb.append(", sum(rwa.createCaseCount) as ").append(ProcessEffRanking.caseNum.getKey());
        selectSb.append(", " + WfAnalysisUtils.zeroDivisorEscape("sum(rwa.sumRunTime)", "sum(rwa.finishCaseCount)",
                ProcessEffRanking.avgRunTime.getKey()));
        selectSb.append(", sum(rwa.finishCaseCount) as ").append(ProcessEffRanking.endNum.getKey());
        selectSb.append(", sum(rwa.finishOverCaseCount) as ").append(ProcessEffRanking.overEndNum.getKey());
        selectSb.append(","
                + WfAnalysisUtils.zeroDivisorEscape("1.0*sum(rwa.finishOverCaseCount)", "sum(rwa.finishCaseCount)",
                        ProcessEffTable.overEndRate.getKey()));
        selectSb.append(", " + WfAnalysisUtils.zeroDivisorEscape("sum(rwa.sumOverTime)", "sum(rwa.finishOverCaseCount)",
                ProcessEffRanking.avgOverTime.getKey()));
        selectSb.append(", sum(rwa.unfinishCaseCount) as ").append(ProcessEffRanking.notEndNum.getKey());
        selectSb.append(", sum(rwa.unfinishOverCaseCount) as ").append(ProcessEffRanking.overNotEndNum.getKey());
        // overNotEndRate divides overdue unfinished cases by all unfinished cases, the unfinished
        // counterpart of overEndRate.
        selectSb.append(", "
                + WfAnalysisUtils.zeroDivisorEscape("sum(rwa.unfinishOverCaseCount)", "sum(rwa.unfinishCaseCount)",
                        ProcessEffRanking.overNotEndRate.getKey()));

        hqlMap.put("select", selectSb.toString());

        // 2. 拼接 orderby
        String orderBy = "desc";
        // Without an orderKey the ranking sorts by total created cases, descending.
        String sortField = " sum(rwa.createCaseCount) ";

        if (StringUtils.isNotBlank(wfaParam.getOrderKey())) {
            orderBy = "asc".equalsIgnoreCase(StringUtils.trim(wfaParam.getOrderBy())) ? "asc" : "desc";

            // Keys of ProcessEffRanking without a case, such as tempName, throw a
            // BusinessException.
            switch (ProcessEffRanking.getEnum(wfaParam.getOrderKey())) {
            case caseNum:
                sortField = " sum(rwa.createCaseCount) ";
                break;
            case endNum:
                sortField = " sum(rwa.finishCaseCount) ";
                break;
            case avgRunTime:
                sortField = "(CASE sum(rwa.finishCaseCount) WHEN 0 THEN 0 ELSE (1.0*sum(rwa.sumRunTime)/sum(rwa.finishCaseCount)) END) ";
                break;
            case overEndNum:
                sortField = " sum(rwa.finishOverCaseCount) ";
                break;
            case avgOverTime:
                sortField = " (CASE sum(rwa.finishOverCaseCount) WHEN 0 THEN 0 ELSE (1.0*sum(rwa.sumOverTime)/sum(rwa.finishOverCaseCount)) END)";
                break;
            case overEndRate:
                sortField = " (CASE sum(rwa.finishCaseCount) WHEN 0 THEN 0 ELSE (1.0*sum(rwa.finishOverCaseCount)/sum(rwa.finishCaseCount)) END)";
                break;
            case notEndNum:
                sortField = " sum(rwa.unfinishCaseCount) ";
                break;
            case overNotEndNum:
                sortField = " sum(rwa.unfinishOverCaseCount) ";
                break;
            case overNotEndRate:
                sortField = " (CASE sum(rwa.unfinishCaseCount) WHEN 0 THEN 0 ELSE (1.0*sum(rwa.unfinishOverCaseCount)/sum(rwa.unfinishCaseCount)) END)";
                break;
            default:
                throw new BusinessException("流程绩效排序参数错误");
            }
        }

        StringBuilder orderbySb = new StringBuilder(" order by ");
        orderbySb.append(sortField).append(" ").append(orderBy);

        // The group key as second sort field keeps ties in a fixed order, so page boundaries do
        // not shift between requests.
        if ("templateRanking".equals(ranking)) {
            orderbySb.append(",rwa.templateId desc ");
        } else if ("accountRanking".equals(ranking)) {
            orderbySb.append(",rwa.tempOwnerAccountId desc ");
        }

        hqlMap.put("orderby", orderbySb.toString());

        return hqlMap;
    }

    /**
     * Returns ranking metrics for a given list of template ids or owner account ids within the
     * ranking scope, one row per id found, without paging. Template ids are chunked into
     * parameters named appointTemplateIdN. That name keeps them apart from the templateIdN names
     * getRankingCondition already placed in the same map.
     */
    @Override
    public List<Map<String, Object>> findRankingAppointData(WfAnalysisParam wfAParam, List<Long> idList, String type) {
        String ranking = wfAParam.getRankingType();
        Map<String, Object> paramsHql = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(1000);
        hql.append("select new Map(");
        if ("templateRanking".equals(ranking)) {
            hql.append(" rwa.templateId as ").append(ProcessEffRanking.tempId.getKey());
        } else if ("accountRanking".equals(ranking)) {
            hql.append(" rwa.tempOwnerAccountId as tempOwnerAccId");
        }

        hql.append(", sum(rwa.createCaseCount) as ").append(ProcessEffRanking.caseNum.getKey()).append(",");
        hql.append("sum(rwa.finishCaseCount) as ").append(ProcessEffRanking.endNum.getKey()).append(",");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rwa.sumRunTime)", "sum(rwa.finishCaseCount)",
                ProcessEffRanking.avgRunTime.getKey()))
                .append(",");
        hql.append("sum(rwa.finishOverCaseCount) as ").append(ProcessEffRanking.overEndNum.getKey()).append(",");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rwa.sumOverTime)", "sum(rwa.finishOverCaseCount)",
                ProcessEffRanking.avgOverTime.getKey()))
                .append(",");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rwa.finishOverCaseCount)", "sum(rwa.finishCaseCount)",
                ProcessEffRanking.overEndRate.getKey()));
        hql.append(", sum(rwa.unfinishCaseCount) as ").append(ProcessEffRanking.notEndNum.getKey());
        hql.append(", sum(rwa.unfinishOverCaseCount) as ").append(ProcessEffRanking.overNotEndNum.getKey());
        hql.append(", "
                + WfAnalysisUtils.zeroDivisorEscape("sum(rwa.unfinishOverCaseCount)", "sum(rwa.unfinishCaseCount)",
                        ProcessEffRanking.overNotEndRate.getKey()));

        hql.append("  ) from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rwa ");
        hql.append(" where 1=1 ");
        // The shared ranking condition comes first; the id restriction is added after it.
        Object[] hqlAndPm = getRankingCondition(wfAParam);
        hql.append(hqlAndPm[0].toString());
        paramsHql.putAll((Map<String, Object>) hqlAndPm[1]);
        if ("templateRanking".equals(ranking)) {
            StringBuilder h = new StringBuilder(50);
            // Ceiling of size / 900; e.g. exactly 900 ids give one chunk holding all of them.
            int len = idList.size() % 900 == 0 ? idList.size() / 900 : idList.size() / 900 + 1;
            for (int i = 1; i <= len; i++) {
                if (idList.size() > i * 900) {
                    h.append(" rwa.templateId in (").append(":appointTemplateId" + i).append(") or");
                    paramsHql.put("appointTemplateId" + i, idList.subList((i - 1) * 900, i * 900));
                } else {
                    h.append(" rwa.templateId in (").append(":appointTemplateId" + i).append(") or");
                    paramsHql.put("appointTemplateId" + i, idList.subList((i - 1) * 900, idList.size()));
                }
            }
            // substring removes the final "or" before the group by is appended.
            hql.append(" and ").append(h.substring(0, h.length() - 2));
            hql.append(" group by rwa.templateId ");
        } else if ("accountRanking".equals(ranking)) {
            // Account ids are bound as a single collection, without chunking.
            hql.append(" and rwa.tempOwnerAccountId in (:tempAccountIds) ");
            paramsHql.put("tempAccountIds", idList);
            hql.append(" group by rwa.tempOwnerAccountId ");
        }

        return super.find(hql.toString(), -1, -1, paramsHql);
    }

    /**
     * Returns one row of totals over the ranking scope. For type "unfinish" it holds unfinished
     * counts and their overdue rate. For "tb" or "mem" it holds created, finished and overdue
     * metrics. With no row it returns an immutable empty map.
     */
    @Override
    public Map<String, Object> findRankingAppointDataTotal(WfAnalysisParam wfaParam, String type) {
        Map<String, Object> paramsHql = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(1000);
        hql.append("select new Map(");
        if("unfinish".equals(type)){
            hql.append(" sum(rwa.unfinishCaseCount) as ").append(ProcessEffRanking.notEndNum.getKey());
            hql.append(", sum(rwa.unfinishOverCaseCount) as ").append(ProcessEffRanking.overNotEndNum.getKey());
            hql.append(", " + WfAnalysisUtils.zeroDivisorEscape("sum(rwa.unfinishOverCaseCount)", "sum(rwa.unfinishCaseCount)",
                            ProcessEffRanking.overNotEndRate.getKey()));
        }else if("tb".equals(type) || "mem".equals(type)){
            hql.append(" sum(rwa.createCaseCount) as ").append(ProcessEffRanking.caseNum.getKey()).append(",");
            hql.append("sum(rwa.finishCaseCount) as ").append(ProcessEffRanking.endNum.getKey()).append(",");
            hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rwa.sumRunTime)", "sum(rwa.finishCaseCount)", ProcessEffRanking.avgRunTime.getKey())).append(",");
            hql.append("sum(rwa.finishOverCaseCount) as ").append(ProcessEffRanking.overEndNum.getKey()).append(",");
            hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rwa.sumOverTime)", "sum(rwa.finishOverCaseCount)", ProcessEffRanking.avgOverTime.getKey())).append(",");
            hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rwa.finishOverCaseCount)", "sum(rwa.finishCaseCount)", ProcessEffRanking.overEndRate.getKey()));
        }
        hql.append("  ) from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rwa ");
        hql.append(" where 1=1 ");
        Object[] hqlAndPm = getRankingCondition(wfaParam);
        hql.append(hqlAndPm[0].toString());
        paramsHql.putAll((Map<String, Object>) hqlAndPm[1]);

        // Offset 0 and limit 1: the ungrouped aggregate has a single row.
        List datas = super.find(hql.toString(), 0, 1, paramsHql);

        if (CollectionUtils.isNotEmpty(datas)) {
            return (Map) datas.get(0);
        }
        return Collections.emptyMap();
    }

    /**
     * Returns the caseId of an affair whose objectId equals colId and whose caseId is set, or
     * null. There is no order by, so when several affairs match, the database decides which one
     * comes first.
     */
    @Override
    public Long getCaseIdByColId(Long colId) {
        StringBuilder hql = new StringBuilder(50);
        hql.append("select caseId from ").append(CtpAffair.class.getCanonicalName());
        hql.append(" where objectId =:colId and caseId is not null");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("colId", colId);
        List<Long> result = DBAgent.find(hql.toString(), params);
        if (CollectionUtils.isNotEmpty(result)) {
            return result.get(0);
        }
        return null;
    }

    /**
     * Returns the id of an affair for colId whose state is sent, pending, waiting to send or
     * stepped back, or null. As above, with several matches the first row returned is the one
     * used.
     */
    @Override
    public Long getAffairIdByColId(Long colId) {
        StringBuilder hql = new StringBuilder(50);
        hql.append("select id from ").append(CtpAffair.class.getCanonicalName());
        hql.append(" where objectId =:objectId and state in(:state)");
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("objectId", colId);
        params.put("state", Lists.newArrayList(StateEnum.col_sent.getKey(),
                        StateEnum.col_pending.getKey(),
                        StateEnum.col_waitSend.getKey(),
                        StateEnum.col_stepBack.getKey()));
        List<Long> result = DBAgent.find(hql.toString(), params);
        if (CollectionUtils.isNotEmpty(result)) {
            return result.get(0);
        }
        return null;
    }

    /**
     * Deletes one report month from the collector log, for the three analysis categories, and from
     * the three report tables, sent as one JDBC batch. A BusinessException or SQLException is
     * logged and the method returns normally. The agent is closed in finally either way.
     */
    @Override
    public void deleteQuartData(int year, int month) {
        List<String> deleteSQL = Lists.newArrayList();
        // year and month are ints, so the text holds only their numeric form; the log rows come
        // first in the batch, then the three tables.
        deleteSQL.add("DELETE  FROM rpt_collector_log WHERE rpt_year = " + year
                + " AND rpt_month =" + month
                + " AND CATEGORY IN('RPT_WF_ANALYSIS','RPT_WF_MEMBER_ANALYSIS','RPT_WF_NODE_ANALYSIS')");
        deleteSQL.add("DELETE FROM rpt_wf_analysis WHERE rpt_year = " + year + " AND rpt_month = " + month + "");
        deleteSQL.add("DELETE FROM rpt_wf_analysis_member WHERE rpt_year = " + year + " AND rpt_month =" + month + "");
        deleteSQL.add("DELETE FROM rpt_wf_analysis_node WHERE rpt_year = " + year + " AND rpt_month =" + month + "");

        JDBCAgent agent = new JDBCAgent();
        try {
            agent.executeBatch(deleteSQL);
        } catch (BusinessException e) {
            logger.error("清理调度错误数据异常", e);
            return;
        } catch (SQLException e) {
             logger.error("清理调度错误数据异常", e);
             return;
        }finally{
            // finally runs after the returns in the catch blocks too, so the agent is always
            // closed.
            agent.close();
        }
    }

    /**
     * 概览左边统计数据
     */
    @Override
    public Map<String, Object> findFlowOverviewData(Map<String, Object> map) {
        //主要统计数据
        Map<String, Object> qparams = new HashMap<String, Object>();
        // Sums created, finished and unfinished cases over the map's period and scope. overdueCase
        // is overdue unfinished plus overdue finished, e.g. 3 and 5 give 8. It also returns the
        // average run time of finished cases and the share of unfinished cases that are overdue.
        // An empty result gives an immutable empty map.
        StringBuilder hql = new StringBuilder(50);
        hql.append("select new Map(");
        hql.append("sum(rt.createCaseCount) as sendCase,");
        hql.append("sum(rt.finishCaseCount) as endCase ,");
        hql.append("sum(rt.unfinishCaseCount) as notEndCase ,");//未结束案例数
        // finishOverCaseCount without an alias resolves against rt, the only entity in the from
        // clause.
        hql.append("( sum(rt.unfinishOverCaseCount) + sum(finishOverCaseCount ))"
                + "as overdueCase,");//逾期案例数
        // The alias passed includes the trailing comma, since nothing is appended after this item;
        // the next item, the last one, passes its alias without one.
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rt.sumRunTime)",
                "sum(rt.finishCaseCount)", "endAvgRuntime,"));//结束案例平均运行时长
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rt.unfinishOverCaseCount)",
                "sum(rt.unfinishCaseCount)", "overdueRatio"));//逾期率
        hql.append(")");
        hql.append(" from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rt ");
        hql.append(" where 1=1 ");
        // appendDate adds the period and appendCondition the account, owner and template filters,
        // both with the default suffix 999 on their parameter names.
        appendDate(map, qparams, hql, "rt");
        appendCondition(map, qparams, hql, "rt");

        List data1 = DBAgent.find(hql.toString(), qparams);
        if (CollectionUtils.isEmpty(data1)) {
            return Collections.emptyMap();
        }
        return  (Map<String, Object>) data1.get(0);
    }

    /**
     * 有效模板数
     */
    @Override
    public int countAnalysisTpl(Map<String, Object> map) {
        // Counts templates with report rows in the period and scope by grouping on templateId and
        // taking the size of the returned list.
        Map<String, Object> qparams = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(50);
        hql.append("select rt.templateId");
        hql.append(" from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rt ");
        hql.append(" where 1=1 ");
        appendDate(map, qparams, hql, "rt");
        appendCondition(map, qparams, hql, "rt");
        hql.append(" group by rt.templateId ");
        List list = DBAgent.find(hql.toString(), qparams);
        if (CollectionUtils.isNotEmpty(list)) {
            return list.size();
        }
        return 0;
    }

    /**
     * Lists templates whose average run time per finished case is higher in the startParams period
     * than in the endParams period, largest relative increase first, paged through excuteSql. It
     * is native SQL: two grouped subqueries a1 and b1 are joined on template id and then to
     * ctp_template for the delete flag and state. Example: averages 150 in a1 and 100 in b1 give
     * increasetime 50 and increaseratio (150 - 100) / 100.
     */
    @Override
    public List<Map<String, Object>> findIncreaseAvgRuntime(Map<String, Object> startParams,
            Map<String, Object> endParams, FlipInfo fi) {
        Map<String, Object> queryParams = new HashMap<String, Object>();
        StringBuilder sql = new StringBuilder(50);
        sql.append(" select ");
        sql.append(" (a1.avgruntime - b1.avgruntime) as increasetime, ");
        sql.append(WfAnalysisUtils.zeroDivisorEscape("(a1.avgruntime - b1.avgruntime)",
                "b1.avgruntime", "increaseratio,"));
        sql.append(" a1.avgruntime as avgruntime, ");
        sql.append(" b1.avgruntime as avgruntime1, ");
        sql.append(" a1.templateid as templateid, ");
        sql.append(" t.is_delete as isdelete, ");
        sql.append(" t.state as state ");
        sql.append(" from ( ");
        sql.append(" select ");
        sql.append(WfAnalysisUtils.zeroDivisorEscape("sum(a.SUM_RUN_TIME)", "sum(a.FINISH_CASE_COUNT)", "avgruntime, "));
        sql.append(" a.TEMPLATE_ID as templateid  ");
        sql.append(" from ");
        sql.append(" RPT_WF_ANALYSIS a ");
        sql.append(" where 1=1 ");
        // Index 1 here and 2 for b give the two subqueries separate names such as rptYear_1 and
        // rptYear_2 in the one parameter map.
        appendDate4Sql(startParams, queryParams, sql, "a", 1);
        appendCondition4Sql(startParams, queryParams, sql, "a", 1);
        sql.append(" GROUP BY a.TEMPLATE_ID ) a1");
        sql.append(" LEFT JOIN ( ");
        sql.append(" select ");
        sql.append(WfAnalysisUtils.zeroDivisorEscape("sum(b.SUM_RUN_TIME)", "sum(b.FINISH_CASE_COUNT)", "avgruntime, "));
        sql.append(" b.TEMPLATE_ID as templateid  ");
        sql.append(" from ");
        sql.append(" RPT_WF_ANALYSIS b ");
        sql.append(" where 1=1 ");
        appendDate4Sql(endParams, queryParams, sql, "b", 2);
        appendCondition4Sql(endParams, queryParams, sql, "b", 2);
        sql.append(" GROUP BY b.TEMPLATE_ID ) b1");
        sql.append(" on a1.templateid = b1.templateid ");
        // This left join keeps templates without a ctp_template row; their isdelete and state come
        // back empty.
        sql.append(" left join ctp_template t on t.id = a1.templateid");
        // Only a positive relative change passes, and b1.templateid IS NOT NULL drops templates
        // missing from the endParams period, which the left join would otherwise keep with nulls.
        sql.append(" where ");
        sql.append(WfAnalysisUtils.zeroDivisorEscape("(a1.avgruntime - b1.avgruntime)",
                "b1.avgruntime")).append(" > 0 ");
        sql.append("and b1.templateid IS NOT NULL ");
        sql.append(" ORDER by ");
        sql.append(WfAnalysisUtils.zeroDivisorEscape("(a1.avgruntime - b1.avgruntime)",
                "b1.avgruntime")).append(" desc ");

        List<Map<String, Object>> list = excuteSql(queryParams, sql, fi);
        if (CollectionUtils.isNotEmpty(list)) {
            // The native aliases come back lowercase; these five keys are renamed to camelCase,
            // while isdelete and state keep their names.
            for (Map<String, Object> map : list) {
                map.put("increaseTime", map.remove("increasetime"));
                map.put("increaseRatio", map.remove("increaseratio"));
                map.put("avgRunTime", map.remove("avgruntime"));
                map.put("avgRunTime1", map.remove("avgruntime1"));
                map.put("templateId", map.remove("templateid"));
            }
        }
        return list;
    }

    /**
     * Counts the same templates findIncreaseAvgRuntime lists, with the same subqueries, join and
     * filters but no template join or sort.
     */
    @Override
    public int countIncreaseAvgRuntime(Map<String, Object> startParams, Map<String, Object> endParams) {
        Map<String, Object> queryParams = new HashMap<String, Object>();
        StringBuilder sql = new StringBuilder(50);
        sql.append(" select ");
        sql.append(" count(a1.templateid) as count ");
        sql.append(" from ( ");
        sql.append(" select ");
        sql.append(WfAnalysisUtils.zeroDivisorEscape("sum(a.SUM_RUN_TIME)", "sum(a.FINISH_CASE_COUNT)", "avgruntime, "));
        sql.append(" a.TEMPLATE_ID as templateid  ");
        sql.append(" from ");
        sql.append(" RPT_WF_ANALYSIS a ");
        sql.append(" where 1=1 ");
        appendDate4Sql(startParams, queryParams, sql, "a", 1);
        appendCondition4Sql(startParams, queryParams, sql, "a", 1);
        sql.append(" GROUP BY a.TEMPLATE_ID ) a1");
        sql.append(" LEFT JOIN ( ");
        sql.append(" select ");
        sql.append(WfAnalysisUtils.zeroDivisorEscape("sum(b.SUM_RUN_TIME)", "sum(b.FINISH_CASE_COUNT)", "avgruntime, "));
        sql.append(" b.TEMPLATE_ID as templateid  ");
        sql.append(" from ");
        sql.append(" RPT_WF_ANALYSIS b ");
        sql.append(" where 1=1 ");
        appendDate4Sql(endParams, queryParams, sql, "b", 2);
        appendCondition4Sql(endParams, queryParams, sql, "b", 2);
        sql.append(" GROUP BY b.TEMPLATE_ID ) b1");
        sql.append(" on a1.templateid = b1.templateid ");
        sql.append(" where ");
        sql.append(WfAnalysisUtils.zeroDivisorEscape("(a1.avgruntime - b1.avgruntime)",
                "b1.avgruntime")).append(" > 0 ");
        sql.append("and b1.templateid IS NOT NULL ");
        List<Map<String, Object>> rss = excuteSql(queryParams, sql);
        if (CollectionUtils.isNotEmpty(rss)) {
            // The count is read from the key "count"; getIntValue falls back to 0 when it is
            // missing.
            return MapUtils.getIntValue(rss.get(0), "count", 0);
        }
        return 0;
    }

    @Override
    public List<Map<String, Object>> findOverduRatio(Map<String, Object> startParams, FlipInfo fi) {
        // Sums overdue and total finished cases per template in the period, joined to ctp_template
        // for the delete flag and state, which max() reduces to one value per group. Rows are
        // paged through excuteSql and the lowercase native keys renamed to camelCase, as in
        // findIncreaseAvgRuntime.
        Map<String, Object> queryParams = new HashMap<String, Object>();
        StringBuilder sql = new StringBuilder(50);
        sql.append(" select ");
        sql.append(" sum(a.FINISH_OVER_CASE_COUNT) as overduecount,");
        sql.append(" sum(a.FINISH_CASE_COUNT) as overcount,");
        sql.append(WfAnalysisUtils.zeroDivisorEscape("sum(a.FINISH_OVER_CASE_COUNT)",
                "sum(a.FINISH_CASE_COUNT)", "overdueratio")).append(",");
        sql.append(" a.TEMPLATE_ID as templateid, ");
        sql.append(" max(t.is_delete) as isdelete,");
        sql.append(" max(t.state) as state ");
        sql.append(" from ");
        sql.append(" RPT_WF_ANALYSIS a ");
        sql.append(" left join ctp_template t on t.id = a.template_id ");
        // The overdue filter applies to the summed counts, so finished cases from months with no
        // overdue finish still count in overcount. For example, a template with 10 finished and 2
        // overdue in one month and 10 finished and 0 overdue in another yields overcount 20 and a
        // ratio of 0.1. Templates with no overdue finish anywhere in the range do not appear at
        // all.
        sql.append(" where 1=1 ");
        appendDate4Sql(startParams, queryParams, sql, "a", 1);
        appendCondition4Sql(startParams, queryParams, sql, "a", 1);
        sql.append(" GROUP BY a.TEMPLATE_ID ");
        sql.append(" HAVING sum(a.FINISH_OVER_CASE_COUNT) > 0 ");
        sql.append(" ORDER by  ").append(WfAnalysisUtils.zeroDivisorEscape("sum(a.FINISH_OVER_CASE_COUNT)",
                "sum(a.FINISH_CASE_COUNT)"))
                .append(" desc ");

        List<Map<String, Object>> list = excuteSql(queryParams, sql, fi);
        if (CollectionUtils.isNotEmpty(list)) {
            for (Map<String, Object> map : list) {
                map.put("overdueCount", map.remove("overduecount"));
                map.put("overCount", map.remove("overcount"));
                map.put("overdueRatio", map.remove("overdueratio"));
                map.put("templateId", map.remove("templateid"));
            }
        }
        return list;
    }

    /**
     * Counts templates with at least one overdue finish, the same templates that
     * findOverduRatio lists.
     */
    @Override
    public int countOverduRatio(Map<String, Object> startParams) {
        Map<String, Object> queryParams = new HashMap<String, Object>();
        StringBuilder sql = new StringBuilder(50);
        sql.append(" select count(*)  as count from ( ");
        sql.append(" select ");
        sql.append(" a.TEMPLATE_ID ");
        sql.append(" from ");
        sql.append(" RPT_WF_ANALYSIS a ");
        // Here the filter is on each row: a template is counted once if any of its month rows has
        // an overdue finish.
        sql.append(" where a.FINISH_OVER_CASE_COUNT > 0 ");
        appendDate4Sql(startParams, queryParams, sql, "a", 1);
        appendCondition4Sql(startParams, queryParams, sql, "a", 1);
        sql.append(" GROUP BY a.TEMPLATE_ID ) c ");

        List<Map<String, Object>> list = excuteSql(queryParams, sql);
        if (CollectionUtils.isNotEmpty(list)) {
            return MapUtils.getIntValue(list.get(0), "count", 0);
        }
        return 0;
    }

    @Override
    public List<Map<String, Object>> findUnUseTpl(Map<String, Object> startParams,
            FlipInfo fi) {
        // Lists templates that have report rows in the period whose created cases sum to 0, paged
        // by DBAgent with fi. A template with no row in the period does not appear. An empty
        // result gives an immutable empty list.
        Map<String, Object> qparams = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(50);
        hql.append("select new Map(sum(rt.createCaseCount) as sendCaseCount,"
                + "templateId as templateId) from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rt ");
        hql.append(" where 1=1 ");
        appendDate(startParams, qparams, hql, "rt");
        appendCondition(startParams, qparams, hql, "rt");
        hql.append(" GROUP BY templateId ");
        hql.append(" HAVING sum(rt.createCaseCount) = 0 ");
        List data1 = DBAgent.find(hql.toString(), qparams, fi);
        if (CollectionUtils.isEmpty(data1)) {
            return Collections.emptyList();
        }
        return data1;
    }

    /**
     * 不分页
     */
    @Override
    public List<Map<String, Object>> findTplRecordIds(Map<String, Object> startParams) {
        // Returns every template's created-case sum in the period and scope. Templates with 0 are
        // kept, unlike findUnUseTpl, because there is no having clause.
        Map<String, Object> qparams = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(50);
        hql.append("select new Map(sum(rt.createCaseCount) as sendCaseCount,"
                + "templateId as templateId) from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rt ");
        hql.append(" where 1=1 ");
        appendDate(startParams, qparams, hql, "rt");
        appendCondition(startParams, qparams, hql, "rt");
        hql.append(" GROUP BY templateId ");
        // Page 1 with size -1 and no total request matches the -1 this class passes elsewhere for
        // reads of the whole result.
        FlipInfo fi = new FlipInfo(1, -1);
        fi.setNeedTotal(false);
        List data1 = DBAgent.find(hql.toString(), qparams, fi);
        if (CollectionUtils.isEmpty(data1)) {
            return Collections.emptyList();
        }
        return data1;
    }

    @Override
    public int countUnUseTpl(Map<String, Object> startParams) {
        // Native count of the templates findUnUseTpl lists: groups of the period whose
        // CREATE_CASE_COUNT sums to 0.
        Map<String, Object> queryParams = new HashMap<String, Object>();
        StringBuilder sql = new StringBuilder(50);
        sql.append(" select count(*)  as count ");
        sql.append(" from ( ");
        sql.append(" \tselect ");
        sql.append(" \t\ta.TEMPLATE_ID ");
        sql.append("\tfrom ");
        sql.append(" \t\tRPT_WF_ANALYSIS a ");
        sql.append(" \twhere ");
        // Every row in the range is read, and the HAVING keeps templates with no created case.
        sql.append(" \t\t1=1 ");
        appendDate4Sql(startParams, queryParams, sql, "a", 1);
        appendCondition4Sql(startParams, queryParams, sql, "a", 1);
        sql.append(" \tGROUP BY a.TEMPLATE_ID  ");
        sql.append(" \tHAVING sum(a.CREATE_CASE_COUNT) = 0  ");
        sql.append(" ) c  ");
        List<Map<String, Object>> list = excuteSql(queryParams, sql);
        if (CollectionUtils.isNotEmpty(list)) {
            return MapUtils.getIntValue(list.get(0), "count", 0);
        }
        return 0;
    }

    /**
     * Returns each template's average run time per finished case in the period and scope, without
     * paging; an empty result gives an immutable empty list.
     */
    @Override
    public List<Map<String, Object>> findAvgRuntime(Map<String, Object> params) {
        Map<String, Object> qparams = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(50);
        hql.append("select new Map( ");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rt.sumRunTime)",
                "sum(rt.finishCaseCount)")).append(" as avgRunTime ,");
        hql.append(" templateId as templateId) from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rt ");
        hql.append(" where 1=1 ");
        appendDate(params, qparams, hql, "rt");
        appendCondition(params, qparams, hql, "rt");
        hql.append(" GROUP BY templateId ");
        List data1 = DBAgent.find(hql.toString(), qparams);
        if (CollectionUtils.isEmpty(data1)) {
            return Collections.emptyList();
        }
        return data1;
    }

    /**
     * Builds a chronological series, one point per report year and month, of average run and
     * overdue times divided by 60.0, with created, finished, unfinished and overdue counts. For
     * "Time" the rptMonth value is compared with RptMonthType keys to pick a window of report
     * rows. Any other queryDateType goes through appendDate.
     */
    @Override
    public List<Map<String, Object>> findEffTrend(Map<String, Object> params) {
        Map<String, Object> qparams = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(50);
        hql.append("select new Map(");
        // The division by 60.0 scales the quotient down by sixty and keeps it decimal.
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rt.sumRunTime)",
                "sum(rt.finishCaseCount)")).append("/60.0 as avgRunTime ,");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rt.sumOverTime)",
                "sum(rt.finishOverCaseCount)")).append("/60.0 as avgOverTime ,");
        hql.append(" sum(rt.finishOverCaseCount) as finishOverCaseCount, ");
        hql.append(" sum(rt.finishCaseCount) as finishCaseCount, ");
        hql.append(" sum(rt.createCaseCount) as createCaseCount, ");
        hql.append(" sum(rt.unfinishCaseCount) as unfinishCaseCount, ");
        hql.append(" rt.rptYear as rptYear, ");
        hql.append(" rt.rptMonth as rptMonth ");
        hql.append(") from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rt ");
        hql.append(" where 1=1 ");
        appendCondition(params, qparams, hql, "rt");
        String queryDateType = MapUtils.getString(params, "queryDateType");
        if ("Time".equals(queryDateType)) {
            int rptYear = MapUtils.getIntValue(params, "rptYear");
            int rptMonth = MapUtils.getIntValue(params, "rptMonth");
            // 近3年趋势
            if (WfanalysisEnums.RptMonthType.y13.getKey() == rptMonth) {
                hql.append(" and rt.rptYear <= :rptYear1 ");
                hql.append(" and rt.rptYear >= :rptYear2 ");
                hql.append(" and rt.rptType = :rptType ");
                qparams.put("rptYear1", rptYear);
                qparams.put("rptYear2",rptYear - 2);
                qparams.put("rptType", RptTypeEnum.YEAR.name());
                
            } else if (WfanalysisEnums.RptMonthType.y14.getKey() == rptMonth) {
                // 近2年趋势
                hql.append(" and ( (rt.rptYear =  :rptYear1 AND rt.rptMonth = :rptMonth1 ) ");
                // The row of rptYear with this month code, plus the half-year rows of the previous
                // year.
                qparams.put("rptYear1", rptYear);
                qparams.put("rptMonth1", rptMonth);
                hql.append(" OR ( rt.rptYear =  :rptYear2 AND rt.rptType = :rptType2 ) )");
                qparams.put("rptYear2", rptYear - 1);
                qparams.put("rptType2", RptTypeEnum.HALF_OF_YEAR.name());
                
            } else if (WfanalysisEnums.RptMonthType.y15.getKey() == rptMonth) {
                // 近2年趋势（自然年）
                hql.append(" and ( (rt.rptYear =  :rptYear1 AND rt.rptMonth = :rptMonth1 ) ");
                // The month code row of the previous year, plus the half-year rows of rptYear
                // itself.
                qparams.put("rptYear1", rptYear - 1);
                qparams.put("rptMonth1", rptMonth);
                
                hql.append(" OR ( rt.rptYear =  :rptYear2 AND rt.rptType = :rptType2 ) )");
                qparams.put("rptYear2", rptYear);
                qparams.put("rptType2", RptTypeEnum.HALF_OF_YEAR.name());
            } else if (WfanalysisEnums.RptMonthType.q16.getKey() <= rptMonth
                    && WfanalysisEnums.RptMonthType.q19.getKey() >= rptMonth) {
                // 近1季度
                hql.append(" and ( ");
                // Three quarter rows counting back from rptMonth, each bound under its own
                // numbered pair of parameters.
                for (int i = 0; i < 3; i++) { // 最近一个季度 （取3个月的月报）
                    if (i != 0) {
                        hql.append(" OR ");
                    }
                    hql.append(" (rt.rptYear =  :rptYear").append(i).append(" AND rt.rptMonth = :rptMonth").append(i)
                            .append(" ) ");
                    int month = rptMonth - i;
                    int year = rptYear;
                    // Going below q16's key wraps to the top of the quarter range in the previous
                    // year: one below q16 becomes q19, two below becomes q19's key minus 1.
                    if (month < WfanalysisEnums.RptMonthType.q16.getKey()) {// 超出年边界了
                        month = WfanalysisEnums.RptMonthType.q19.getKey() + 1 + (month - WfanalysisEnums.RptMonthType.q16.getKey());
                        year --;
                    }
                    qparams.put("rptYear" + i, year);
                    qparams.put("rptMonth" + i, month);
                }
                hql.append(" ) ");
            } else {
                // 近6个月趋势
                hql.append(" and ( ");
                // Six monthly rows counting back from rptMonth. Going below m01's key adds m12's
                // key and steps the year back. With month keys 1 to 12, rptMonth 2 yields 2, 1,
                // 12, 11, 10 and 9, the last four in the previous year.
                for (int i = 0; i < 6; i++) { // 最近2个季度
                    if (i != 0) {
                        hql.append(" OR ");
                    }
                    hql.append(" (rt.rptYear =  :rptYear").append(i).append(" AND rt.rptMonth = :rptMonth").append(i)
                            .append(" ) ");
                    int month = rptMonth - i;
                    int year = rptYear;
                    if (month < WfanalysisEnums.RptMonthType.m01.getKey()) {// 超出年边界了
                        month = WfanalysisEnums.RptMonthType.m12.getKey() + month;
                        year--;
                    }
                    qparams.put("rptYear" + i, year);
                    qparams.put("rptMonth" + i, month);
                }
                hql.append(" ) ");
            }
        } else {
            appendDate(params, qparams, hql, "rt");
        }
        // Grouping by year and month gives one point per period, and the same keys in the order by
        // keep it chronological.
        hql.append(" GROUP BY rt.rptYear,rt.rptMonth ");
        hql.append(" ORDER BY rt.rptYear,rt.rptMonth ");
        List data1 = DBAgent.find(hql.toString(), qparams);
        if (CollectionUtils.isEmpty(data1)) {
            return Collections.emptyList();
        }
        return data1;
    }

    /**
     * Ranks by created cases per template or, for group admins, per owner account, joined to
     * CtpTemplate for the delete flag and state. The direction comes from "_order_by_", and the
     * group key sorts in the same direction to break ties. Paging is done by DBAgent with
     * startFlip.
     */
    @Override
    public List<Map<String, Object>> findSendRank(Map<String, Object> params, FlipInfo startFlip) {
        boolean isGroupAdmin = MapUtils.getBooleanValue(params, "isGroupAdmin");
        Map<String, Object> qparams = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(50);
        hql.append("select new Map(");
        hql.append(" sum(rt.createCaseCount) as sendCaseCount, ");
        // For an account group, max(t.delete) and max(t.state) span every template of that
        // account.
        hql.append(" max(t.delete) as isDelete, ");
        hql.append(" max(t.state) as state, ");
        if (isGroupAdmin) {
            hql.append(" rt.tempOwnerAccountId as accountId ");
        } else {
            hql.append(" rt.templateId as templateId ");
        }
        hql.append(") from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rt, ");
        hql.append(CtpTemplate.class.getCanonicalName()).append(" t ");
        // The inner join leaves out report rows whose template has no CtpTemplate row.
        hql.append(" where t.id = rt.templateId ");
        appendCondition(params, qparams, hql, "rt");
        appendDate(params, qparams, hql, "rt");
        if (isGroupAdmin) {
            hql.append(" GROUP BY rt.tempOwnerAccountId ");
        } else {
            hql.append(" GROUP BY rt.templateId ");
        }
        String orderBy = "desc";
        if (params.get("_order_by_") != null) {
            orderBy = "asc".equalsIgnoreCase(StringUtils.trim(params.get("_order_by_").toString())) ? "asc" : "desc";
        }
        hql.append(" order by sum(rt.createCaseCount)  ").append(orderBy);
        if (isGroupAdmin) {
            hql.append(" , ").append("rt.tempOwnerAccountId ").append(orderBy);
        } else {
            hql.append(" , ").append("rt.templateId ").append(orderBy);
        }
        List data1 = DBAgent.find(hql.toString(), qparams, startFlip);
        if (CollectionUtils.isNotEmpty(data1)) {
            return data1;
        }
        return Collections.emptyList();
    }

    /**
     * Native count of the groups findSendRank pages through: owner accounts for group admins,
     * templates otherwise, within the period and scope.
     */
    @Override
    public int countSendRank(Map<String, Object> params) {
        boolean isGroupAdmin = MapUtils.getBooleanValue(params, "isGroupAdmin");
        Map<String, Object> queryParams = new HashMap<String, Object>();
        StringBuilder sql = new StringBuilder(50);
        sql.append(" select count(*)  as count ");
        sql.append(" from ( ");
        sql.append(" \tselect ");
        if (isGroupAdmin) {
            sql.append(" a.TEMP_OWNER_ACCOUNT_ID ");
        } else {
            sql.append(" a.TEMPLATE_ID ");
        }
        sql.append("\tfrom ");
        sql.append(" \t\tRPT_WF_ANALYSIS a ");
        sql.append(" \twhere ");
        sql.append(" \t\t1=1 ");
        appendDate4Sql(params, queryParams, sql, "a", 1);
        appendCondition4Sql(params, queryParams, sql, "a", 1);
        if (isGroupAdmin) {
            sql.append(" GROUP BY a.TEMP_OWNER_ACCOUNT_ID ");
        } else {
            sql.append(" GROUP BY a.TEMPLATE_ID ");
        }
        sql.append(" ) c  ");
        List<Map<String, Object>> list = excuteSql(queryParams, sql);
        if (CollectionUtils.isNotEmpty(list)) {
            return MapUtils.getIntValue(list.get(0), "count", 0);
        }
        return 0;
    }

    /**
     * Ranks templates or owner accounts by summed run time over summed finishes, joined to
     * CtpTemplate as in findSendRank. The having clause keeps groups whose stored per-row averages
     * do not average to 0, while the sort uses the summed quotient.
     */
    @Override
    public List<Map<String, Object>> findAvgRunTimeRank(Map<String, Object> params,
            FlipInfo startFlip) {
        boolean isGroupAdmin = MapUtils.getBooleanValue(params, "isGroupAdmin");
        Map<String, Object> qparams = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(50);
        hql.append("select new Map(");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("sum(rt.sumRunTime)", "sum(rt.finishCaseCount)"))
                .append(" as avgRunTime ,");
        hql.append(" max(t.delete) as isDelete,");// 流程模板是否已删除
        hql.append(" max(t.state) as state,");
        if (isGroupAdmin) {
            hql.append(" rt.tempOwnerAccountId as accountId ");
        } else {
            hql.append(" rt.templateId as templateId ");
        }
        hql.append(") from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rt, ");
        hql.append(CtpTemplate.class.getCanonicalName()).append(" t ");
        hql.append(" where t.id = rt.templateId ");
        appendCondition(params, qparams, hql, "rt");
        appendDate(params, qparams, hql, "rt");
        if (isGroupAdmin) {
            hql.append(" GROUP BY rt.tempOwnerAccountId ");
        } else {
            hql.append(" GROUP BY rt.templateId ");
        }
        hql.append(" having avg(rt.avgRunTime) > 0  ");
        String orderBy = "desc";
        if (params.get("_order_by_") != null) {
            orderBy = "asc".equalsIgnoreCase(StringUtils.trim(params.get("_order_by_").toString())) ? "asc" : "desc";
        }
        hql.append(" order by ").append(WfAnalysisUtils.zeroDivisorEscape("sum(rt.sumRunTime)",
                "sum(rt.finishCaseCount)")).append("  ").append(orderBy);
        if (isGroupAdmin) {
            hql.append(" , ").append("rt.tempOwnerAccountId ").append(orderBy);
        } else {
            hql.append(" , ").append("rt.templateId ").append(orderBy);
        }

        List data1 = DBAgent.find(hql.toString(), qparams, startFlip);
        if (CollectionUtils.isNotEmpty(data1)) {
            return data1;
        }
        return Collections.emptyList();
    }

    /**
     * Native count of the groups findAvgRunTimeRank lists, with the same grouping and the same
     * having on AVG_RUN_TIME.
     */
    @Override
    public int countAvgRunTimeRank(Map<String, Object> params) {
        boolean isGroupAdmin = MapUtils.getBooleanValue(params, "isGroupAdmin");
        Map<String, Object> queryParams = new HashMap<String, Object>();
        StringBuilder sql = new StringBuilder(50);
        sql.append(" select count(*)  as count ");
        sql.append(" from ( ");
        sql.append(" \tselect ");
        sql.append(" \t\tavg(a.AVG_RUN_TIME) as avgRunTime, ");
        if (isGroupAdmin) {
            sql.append(" \ta.TEMP_OWNER_ACCOUNT_ID ");
        } else {
            sql.append(" \ta.TEMPLATE_ID ");
        }
        sql.append("\tfrom ");
        sql.append(" \t\tRPT_WF_ANALYSIS a ");
        sql.append(" \twhere ");
        sql.append(" \t\t1=1 ");
        appendDate4Sql(params, queryParams, sql, "a", 1);
        appendCondition4Sql(params, queryParams, sql, "a", 1);
        if (isGroupAdmin) {
            sql.append(" GROUP BY a.TEMP_OWNER_ACCOUNT_ID ");
        } else {
            sql.append(" GROUP BY a.TEMPLATE_ID ");
        }
        sql.append(" having avg(a.AVG_RUN_TIME) > 0 ");
        sql.append(" ) c  ");
        List<Map<String, Object>> list = excuteSql(queryParams, sql);
        if (CollectionUtils.isNotEmpty(list)) {
            return MapUtils.getIntValue(list.get(0), "count", 0);
        }
        return 0;
    }

    /**
     * Ranks templates or owner accounts by overdue-finish ratio. "_order_by_" sets the direction
     * of the ratio only; the group key always breaks ties descending.
     */
    @Override
    public List<Map<String, Object>> findOverdueRateRank(Map<String, Object> params, FlipInfo startFlip) {
        boolean isGroupAdmin = MapUtils.getBooleanValue(params, "isGroupAdmin");
        Map<String, Object> qparams = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(50);
        hql.append("select new Map(");
        hql.append(
                WfAnalysisUtils.zeroDivisorEscape("sum(rt.finishOverCaseCount)", "sum(rt.finishCaseCount)",
                        "overdueRatio"))
                .append(",");
        hql.append("max(t.delete) as isDelete, ");
        hql.append("max(t.state) as state,");
        if (isGroupAdmin) {
            hql.append(" rt.tempOwnerAccountId as accountId ");
        } else {
            hql.append(" rt.templateId as templateId ");
        }
        hql.append(") from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rt, ");
        hql.append(CtpTemplate.class.getCanonicalName()).append(" t ");
        hql.append(" where t.id = rt.templateId ");
        appendCondition(params, qparams, hql, "rt");
        appendDate(params, qparams, hql, "rt");
        if (isGroupAdmin) {
            hql.append(" GROUP BY rt.tempOwnerAccountId ");
        } else {
            hql.append(" GROUP BY rt.templateId ");
        }
        hql.append(" order by ").append(
                WfAnalysisUtils.zeroDivisorEscape("sum(rt.finishOverCaseCount)", "sum(rt.finishCaseCount)"));
        if (params.get("_order_by_") != null) {
            hql.append("asc".equalsIgnoreCase(StringUtils.trim(params.get("_order_by_").toString())) ? " asc " : " desc ");
        } else {
            hql.append(" desc ");
        }
        if (isGroupAdmin) {
            hql.append(" ,").append("rt.tempOwnerAccountId desc ");
        } else {
            hql.append(" ,").append("rt.templateId desc ");
        }
        List data1 = DBAgent.find(hql.toString(), qparams, startFlip);
        if (CollectionUtils.isNotEmpty(data1)) {
            return data1;
        }
        return Collections.emptyList();
    }

    /**
     * Ranks templates only, never accounts, by unfinished case count, descending unless
     * "_order_by_" is "asc".
     */
    @Override
    public List<Map<String, Object>> findUnfinishedRank(Map<String, Object> params, FlipInfo startFlip) {
        Map<String, Object> qparams = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(50);
        hql.append("select new Map(");
        hql.append(" sum(rt.unfinishCaseCount) as unfinishCaseCount, ");
        hql.append("max(t.delete) as isDelete,");
        hql.append("max(t.state) as state,");
        hql.append(" rt.templateId as templateId ");
        hql.append(") from ");
        hql.append(RptWfAnalysis.class.getCanonicalName()).append(" rt, ");
        hql.append(CtpTemplate.class.getCanonicalName()).append(" t ");
        hql.append(" where t.id = rt.templateId ");
        appendCondition(params, qparams, hql, "rt");
        appendDate(params, qparams, hql, "rt");
        hql.append(" GROUP BY rt.templateId ");
        hql.append(" order by sum(rt.unfinishCaseCount) ");
        if (params.get("_order_by_") != null) {
            hql.append("asc".equalsIgnoreCase(StringUtils.trim(params.get("_order_by_").toString())) ? " asc " : " desc ");
        } else {
            hql.append(" desc ");
        }
        List data1 = DBAgent.find(hql.toString(), qparams, startFlip);
        if (CollectionUtils.isNotEmpty(data1)) {
            return data1;
        }
        return Collections.emptyList();
    }

    /**
     * Runs native SQL through JDBCAgent.findNameByPaging, which returns a FlipInfo whose data
     * becomes the result. Any exception is logged and an immutable empty list returned. The agent
     * is closed in finally, also after the return in the catch block.
     */
    private List<Map<String, Object>> excuteSql(Map<String, Object> queryParams, StringBuilder sql, FlipInfo fi) {
        List<Map<String, Object>> list = Collections.emptyList();
        JDBCAgent jdbc = null;
        try {
            jdbc = new JDBCAgent();
            // fi is replaced by the FlipInfo the agent returns, and the rows are read from that
            // object.
            fi = jdbc.findNameByPaging(sql.toString(), queryParams, fi);
            list = fi.getData();
        } catch (Exception e) {
        	logger.error("",e);
            return list;
        } finally {
            if (jdbc != null) {
                jdbc.close();
            }
        }
        return list;
    }

    /**
     * Unpaged counterpart using findNamedSql. On any exception it logs and falls through to an
     * immutable empty list, closing the agent in both cases.
     */
    private List<Map<String, Object>> excuteSql(Map<String, Object> queryParams, StringBuilder sql) {
        JDBCAgent jdbc = null;
        try {
            jdbc = new JDBCAgent();
            return jdbc.findNamedSql(sql.toString(), queryParams);
        } catch (Exception e) {
            logger.error("",e);
        } finally {
            if (jdbc != null) {
                jdbc.close();
            }
        }
        return Collections.emptyList();
    }

    // 添加组织机构过滤
    private void appendCondition4Sql(Map<String, Object> map, Map<String, Object> qparams, StringBuilder hql,
            String aliasName, int index) {
        // Adds native-column filters: ORG_ACCOUNT_ID from "accountId", TEMP_OWNER_ACCOUNT_ID from
        // "ownerAccountId" and TEMPLATE_ID from "templateIds". Every name ends in the index, so
        // two subqueries using indexes 1 and 2 can share one map. The template clause uses
        // containsKey, so a key present with a null value still adds it.
        Long accountId = MapUtils.getLong(map, "accountId");

        // 如果是单位管理员，则需要追加权限
        if (accountId != null) {
            hql.append(" and ").append(aliasName).append(".ORG_ACCOUNT_ID = :orgAccountId_").append(index);
            qparams.put("orgAccountId_" + index, accountId);
        }
        // 查询下属单位数据
        Long ownerAccountId = MapUtils.getLong(map, "ownerAccountId");
        if (ownerAccountId != null) {
            hql.append(" and ").append(aliasName).append(".TEMP_OWNER_ACCOUNT_ID = :ownerAccountId_").append(index);
            qparams.put("ownerAccountId_" + index, ownerAccountId);
        }
        // 查询列表
        if (map.containsKey("templateIds")) {
            hql.append(" and ").append(aliasName).append(".TEMPLATE_ID in( :templateIds_")
                    .append(index).append(") ");
            qparams.put("templateIds_" + index, map.get("templateIds"));
        }
    }

    private void appendCondition4Sql(Map<String, Object> map, Map<String, Object> qparams, StringBuilder hql,
            String aliasName) {
        // Uses 999 as the default suffix when only one set of names is needed.
        appendCondition4Sql(map, qparams, hql, aliasName, 999);
    }

    private void appendCondition(Map<String, Object> map, Map<String, Object> qparams, StringBuilder hql,
            String aliasName) {
        // HQL form with the default suffix 999.
        appendCondition(map, qparams, hql, aliasName, 999);
    }

    private void appendCondition(Map<String, Object> map, Map<String, Object> qparams, StringBuilder hql,
            String aliasName, int index) {
        // Same three filters as appendCondition4Sql but on entity property names, for HQL queries.
        Long accountId = MapUtils.getLong(map, "accountId");

        // 如果是单位管理员，则需要追加权限
        if (accountId != null) {
            hql.append(" and ").append(aliasName).append(".orgAccountId = :orgAccountId_").append(index);
            qparams.put("orgAccountId_" + index, accountId);
        }
        // 查询下属单位数据
        Long ownerAccountId = MapUtils.getLong(map, "ownerAccountId");
        if (ownerAccountId != null) {
            hql.append(" and ").append(aliasName).append(".tempOwnerAccountId = :ownerAccountId_").append(index);
            qparams.put("ownerAccountId_" + index, ownerAccountId);
        }
        // 查询列表
        if (map.containsKey("templateIds")) {
            hql.append(" and ").append(aliasName).append(".templateId in( :templateIds_")
                    .append(index).append(") ");
            qparams.put("templateIds_" + index, map.get("templateIds"));
        }
    }

    private void appendDate4Sql(Map<String, Object> map, Map<String, Object> qparams, StringBuilder hql,
            String aliasName) throws NumberFormatException {
        // Native date filter with the default suffix 999.
        appendDate4Sql(map, qparams, hql, aliasName, 999);
    }

    private void appendDate4Sql(Map<String, Object> map, Map<String, Object> qparams, StringBuilder hql,
            String aliasName, int index) throws NumberFormatException {
        // "Time" gives one month. "TimeSlot" reads startDate and endDate as "yyyy-MM" text split
        // on "-". Any other type adds no date condition.
        String queryDateType = MapUtils.getString(map, "queryDateType");

        if ("Time".equals(queryDateType)) {
            hql.append(" and ").append(aliasName).append(".RPT_YEAR = :rptYear_").append(index);
            hql.append(" and ").append(aliasName).append(".RPT_MONTH = :rptMonth_").append(index);
            qparams.put("rptYear_" + index, MapUtils.getIntValue(map, "rptYear"));
            qparams.put("rptMonth_" + index, MapUtils.getIntValue(map, "rptMonth"));
        } else if ("TimeSlot".equals(queryDateType)) { // 期间
            String[] sd = MapUtils.getString(map, "startDate").split("-");
            String[] ed = MapUtils.getString(map, "endDate").split("-");
            int syear = Integer.valueOf(sd[0]);
            int smonth = Integer.valueOf(sd[1]);
            int eyear = Integer.valueOf(ed[0]);
            int emonth = Integer.valueOf(ed[1]);

            // Across years, a start-year tail, the whole years between and an end-year head are
            // joined by or. Example: 2015-11 to 2018-02 gives 2015 from month 11, all of 2016 and
            // 2017, and 2018 up to month 2.
            if (syear < eyear) {// 跨年 (2015-12,2016-01)
                hql.append(" and ((").append(aliasName).append(".RPT_YEAR = :syear_").append(index).append(" and ")
                        .append(aliasName).append(".RPT_MONTH >= :smonth_").append(index).append(" and ")
                        .append(aliasName).append(".RPT_MONTH <= 12) ");
                qparams.put("syear_" + index, syear);
                qparams.put("smonth_" + index, smonth);

                // Each pass raises syear until the next year is eyear, and i only numbers the
                // names: the example binds year_1_0 = 2016 and year_1_1 = 2017.
                for (int i = 0; (syear + 1) < eyear; i++) {// 中间还有完整的自然年
                    hql.append(" or (").append(aliasName).append(".RPT_YEAR = :year_").append(index)
                            .append("_" + i + " and ").append(aliasName).append(".RPT_MONTH >= 1 and ")
                            .append(aliasName)
                            .append(".RPT_MONTH <= 12)");
                    syear++;
                    qparams.put("year_" + index + "_" + i, syear);// 年递增
                }

                hql.append(" or (").append(aliasName).append(".RPT_YEAR = :eyear_").append(index).append(" and ")
                        .append(aliasName).append(".RPT_MONTH >= 1 and ").append(aliasName)
                        .append(".RPT_MONTH <= :emonth_").append(index).append(") )");
                qparams.put("eyear_" + index, eyear);
                qparams.put("emonth_" + index, emonth);
            } else { // 开始年和结束年一致
                // This branch also takes a start year later than the end year, using only the
                // start year.
                hql.append(" and ").append(aliasName).append(".RPT_YEAR = :syear_").append(index).append(" and ")
                        .append(aliasName).append(".RPT_MONTH >= :smonth_").append(index).append(" and ")
                        .append(aliasName).append(".RPT_MONTH <= :emonth_").append(index).append(" ");
                qparams.put("syear_" + index, syear);
                qparams.put("smonth_" + index, smonth);
                qparams.put("emonth_" + index, emonth);
            }
        }
    }

    private void appendDate(Map<String, Object> map, Map<String, Object> qparams, StringBuilder hql, String aliasName)
            throws NumberFormatException {
        // Date filtering for HQL is handed to WfAnalysisUtils.appendDate with the default suffix
        // 999.
        WfAnalysisUtils.appendDate(map, qparams, hql, aliasName, 999);
    }
}
