/*
 * Reads monthly workflow-node statistics from rpt_wf_analysis_node and returns them in several
 * forms: paged per-node rows, one totals row, per-template drill-down rows, distinct
 * activity/template pairs, or mapped RptWfAnalysisNode entities. The paged list and the totals
 * query follow the same path. setParamMap seeds the named parameters, the department branch
 * rewrites the org-id lists in that same map, and setPermissionCondition adds module/policy and
 * activity filters. The SQL text and the map must stay in step, because every :name placeholder is
 * bound from that one map. commonSQL supplies the shared aggregate columns, getCommonOrderSQL the
 * ORDER BY, and doQuery or JDBCAgent paging runs the result.
 */
package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysisNode;
import com.rentedex.apps.wfanalysis.utils.TemplateQueryParams;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Holds no fields; each call builds its own SQL, parameter map and JDBCAgent, and closes the agent
 * before returning.
 */
public class WfNodeAnalysisNodeDaoImpl implements WfNodeAnalysisNodeDao {


    /**
     * Builds one row per node (org id, module type, policy, child-department flag) with summed
     * counts and zero-safe averages, then counts and pages the rows through fi, correcting the
     * page number against the count before fetching.
     */
    @Override
    public List<Map<String, Object>> findWfNodeAnalysisListData(FlipInfo fi, WfAnalysisParam wfaParam) throws BusinessException {

        StringBuilder sql = new StringBuilder(50);
        sql.append("select ");

        //使用node_org_id区分节点
        sql.append("node.NODE_ORG_ID as node_id,");
        // Selected without an aggregate because it is a group-by column at the end; the max(...)
        // columns below just pick one value from each group.
        sql.append("node.INCLUDE_CHILD_DEPARTMENT as include_child_department,");
        sql.append("node.NODE_MODULE_TYPE as node_module_type,");
        //取分组内其中一个的template_id和org_account_id
        sql.append("max(node.template_id) as template_id,");
        sql.append("max(node.org_account_id) as org_account_id,");
        sql.append("max(node.node_policy_id) as node_policy_id,");
        //节点类型
        sql.append("max(node.node_org_type) as node_org_type,");
        // Aliases are the enum keys, so row keys match the keys that getCommonOrderSQL switches on
        // for ordering.
        sql.append("max(node.NODE_ACTIVITY_NAME) as ").append(ProcessTableEnums.ProcessNodeTable.nodeName.getKey()).append(", ");
        sql.append("max(node.NODE_POLICY_NAME) as ").append(ProcessTableEnums.ProcessNodeTable.nodePolicy.getKey()).append(", ");


        // commonSQL appends the aggregate columns with no trailing comma, which is why the
        // previous line ends with ", " and FROM follows directly.
        commonSQL(sql);

        sql.append(" from rpt_wf_analysis_node node ");

        // templateIds, rptYear and rptMonth are always bound by setParamMap; orgAccountId is bound
        // there under the same account-range test as below, so the clause and its parameter appear
        // together.
        sql.append("where node.template_id in(:templateIds) and node.rpt_year = :rptYear and node.rpt_month = :rptMonth ");


        if (WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())) {//指定单位
            sql.append("and node.ORG_ACCOUNT_ID=:orgAccountId");
        }

        Map<String, Object> par = this.setParamMap(wfaParam);


        // Unchecked cast of the list setParamMap stored; it is only used inside the branch below,
        // which edits it in place, so the list bound to :nodeOrgId changes too.
        List<String> nodeOrgIds = (List<String>) par.get("nodeOrgId");

        if (StringUtils.isNotEmpty(wfaParam.getNameCondition())) {//处理 包含下级部门及人员

            String dptSql = " and (({0}) or ({1}) or ({2}))";

            // The selected departments are split into those taken with and without child
            // departments; each such id is removed from nodeOrgIds so a department matches only
            // through its own INCLUDE_CHILD_DEPARTMENT branch, not also as a plain org id.
            Map<String, List<Long>> departmentIds = WfAnalysisUtils.includeChildDepartment(wfaParam.getNameCondition());

            List<Long> _notIncludeDepartmentIds = departmentIds.get("notIncludeDepartmentIds");

            List<String> notIncludeDepartmentIds = new ArrayList<String>();

            if (CollectionUtils.isNotEmpty(_notIncludeDepartmentIds)) {
                for (Long dptId : _notIncludeDepartmentIds) {
                    notIncludeDepartmentIds.add(dptId.toString());
                    nodeOrgIds.remove(dptId.toString());
                }
            }
            List<Long> _includeDepartmentIds = departmentIds.get("includeDepartmentIds");

            List<String> includeDepartmentIds = new ArrayList<String>();

            if (CollectionUtils.isNotEmpty(_includeDepartmentIds)) {
                for (Long dptId : _includeDepartmentIds) {
                    includeDepartmentIds.add(dptId.toString());
                    nodeOrgIds.remove(dptId.toString());
                }
            }

            String nodeOrgIdSQL = "node.NODE_ORG_ID in(:nodeOrgId)";
            String notIncludeDepartmentSQL = "node.INCLUDE_CHILD_DEPARTMENT =0 and node.NODE_ORG_ID in(:notIncludeDepartmentIds)";
            String includeDepartmentSQL = "node.INCLUDE_CHILD_DEPARTMENT =1 and node.NODE_ORG_ID in(:includeDepartmentIds)";

            // Any branch whose list is empty becomes 1!=1, so no IN() gets an empty list and the
            // OR still holds; e.g. only plain org ids selected gives " and ((node.NODE_ORG_ID
            // in(:nodeOrgId)) or (1!=1) or (1!=1))".
            sql.append(MessageFormat.format(dptSql, CollectionUtils.isNotEmpty(nodeOrgIds) ? nodeOrgIdSQL : "1!=1", CollectionUtils.isNotEmpty(_includeDepartmentIds) ? includeDepartmentSQL : "1!=1", CollectionUtils.isNotEmpty(_notIncludeDepartmentIds) ? notIncludeDepartmentSQL : "1!=1"));

            //重新赋予值
            par.put("includeDepartmentIds", includeDepartmentIds);
            par.put("notIncludeDepartmentIds", notIncludeDepartmentIds);

        }

        // Runs after the department clause so its AND terms join the same WHERE, and before GROUP
        // BY, which must follow all filters.
        this.setPermissionCondition(sql, par, wfaParam.getPermissionMap(), ParamUtil.getString(wfaParam.getProperties(), "activityIdOption"));

        sql.append(" group by node.NODE_ORG_ID,node.NODE_MODULE_TYPE,node.NODE_POLICY_ID,node.INCLUDE_CHILD_DEPARTMENT ");

        String orderKey = wfaParam.getOrderKey();
        String orderBy = wfaParam.getOrderBy();

        // LinkedHashMap keeps insertion order, so the default keys sort first by overdue count,
        // then by average time.
        Map<String, String> orderMap_ = new LinkedHashMap<String, String>();
        //排序
        if (StringUtils.isBlank(orderKey)) {//默认排序规则:超期办理数降序,平均办理时间降序,模板降序
            orderMap_.put(ProcessTableEnums.ProcessNodeTable.overHandleNum.getKey(), "desc");
            orderMap_.put(ProcessTableEnums.ProcessNodeTable.avgHandleTime.getKey(), "desc");
        } else {
            // The caller's key goes in with its raw direction; getCommonOrderSQL turns anything
            // but asc into desc.
            orderMap_.put(orderKey, orderBy);
        }

        sql.append("order by ").append(this.getCommonOrderSQL(orderMap_));


        JDBCAgent agent = new JDBCAgent();

        try {
            if (fi.isNeedTotal()) {
                fi.setTotal(agent.count(sql.toString(), par));

                // With a zero count the page becomes 0; otherwise it is clamped into 1..pages,
                // e.g. page 7 with 3 pages becomes 3.
                if (fi.isNeedTotal() && fi.getTotal() == 0) {
                    fi.setPage(0);
                } else if (fi.getPage() < 1) {
                    fi.setPage(1);
                } else if (fi.getPage() > fi.getPages()) {
                    fi.setPage(fi.getPages());
                }
            }

            // Cleared after the count step, so the paging call receives fi with the total and the
            // corrected page already set.
            fi.setNeedTotal(false);

            agent.findNameByPaging(sql.toString(), par, fi);
        } catch (Exception e) {
            // Any failure is wrapped in BusinessException; the finally block closes the agent on
            // both paths.
            throw new BusinessException(e);
        } finally {
            agent.close();
        }

        // Returns the data held on fi once findNameByPaging has run.
        return fi.getData();

    }

    /**
     * Appends permission and activity filters to a WHERE clause that is already open and binds
     * their values into hqlParams. Both parts are skipped when their input is empty.
     */
    private void setPermissionCondition(StringBuilder sql, Map<String, Object> hqlParams, Map<Integer, List<String>> permissionMap, String activityOption) {
        if (MapUtils.isNotEmpty(permissionMap)) {
            sql.append(" AND (");
            for (Map.Entry<Integer, List<String>> entry : permissionMap.entrySet()) {
                Integer moduleType = entry.getKey();
                List<String> nodePolicyIds = entry.getValue();
                StringBuilder sb = new StringBuilder(100);
                // Parameter names carry the module type's enum name so each entry binds its own
                // pair; e.g. an entry whose enum name is T adds "(node.node_module_type =
                // :moduleTypeT AND node.node_policy_id IN (:nodePolicyIdT)) OR ".
                String type = ModuleType.getEnumByKey(moduleType).name();

                sb.append("(node.node_module_type = :moduleType").append(type);
                sb.append(" AND node.node_policy_id IN (:nodePolicyId").append(type).append("))").append(" OR ");
                sql.append(sb.toString());
                hqlParams.put("moduleType" + type, moduleType);
                hqlParams.put("nodePolicyId" + type, nodePolicyIds);
            }
            // Drops the last " OR " and closes the group opened by " AND ("; an empty map adds no
            // permission clause at all.
            sql.delete(sql.length() - " OR ".length(), sql.length()).append(")");
        }

        //按前端传入的节点id过滤
        if (StringUtils.isNotBlank(activityOption)) {
            List<String> activityIds = new ArrayList<String>();
            // activityOption is a JSON array; each element is turned into a string with toString,
            // and an empty array adds no filter.
            for (Object o : (List<?>) JSONUtil.parseJSONString(activityOption, List.class)) {
                activityIds.add(o.toString());
            }
            if (CollectionUtils.isNotEmpty(activityIds)) {
                sql.append(" AND node.node_activity_id IN (:nodeActivityId)");
                hqlParams.put("nodeActivityId", activityIds);
            }

        }
    }

    /**
     * Turns an ordered key-to-direction map into an ORDER BY list of aggregate expressions, with
     * no leading "order by".
     */
    private String getCommonOrderSQL(Map<String, String> orderMap_) {

        /**
         * 排序
         */
        StringBuilder orderStr = new StringBuilder(50);
        for (Map.Entry<String, String> entry : orderMap_.entrySet()) {
            //排序方向只允许asc/desc
            String direction = "asc".equalsIgnoreCase(entry.getValue()) ? "asc" : "desc";
            // Sorts by aggregate expressions rather than select aliases, repeating each ratio with
            // a CASE that yields 0 when the divisor sum is 0; keys not listed add nothing.
            switch (ProcessTableEnums.ProcessNodeTable.getEnum(entry.getKey())) {

                case handleNum:
                    orderStr.append(" sum(node.FINISH_CASE_COUNT) ").append(direction).append(",");
                    break;

                case avgHandleTime:
                    // 1.0* forces decimal division; e.g. a run-time sum of 90 over 3 finished
                    // cases sorts as 30.0.
                    orderStr.append(" (CASE sum(node.FINISH_CASE_COUNT) WHEN 0 THEN 0.0 ELSE (1.0*sum(node.SUM_RUN_TIME)/sum(node.FINISH_CASE_COUNT)) END) ").append(direction).append(",");
                    break;

                case overHandleNum:
                    orderStr.append(" sum(node.FINISH_OVER_CASE_COUNT) ").append(direction).append(",");
                    break;

                case overHandleRate:
                    orderStr.append(" (CASE sum(node.FINISH_CASE_COUNT) WHEN 0 THEN 0.0 ELSE (1.0*sum(node.FINISH_OVER_CASE_COUNT)/sum(node.FINISH_CASE_COUNT)) END) ").append(direction).append(",");
                    break;

                case avgOverHandleTime:
                    orderStr.append(" (CASE SUM(node.FINISH_OVER_CASE_COUNT) WHEN 0 THEN 0 ELSE (1.0*SUM(node.SUM_OVER_TIME)/ SUM(node.FINISH_OVER_CASE_COUNT)) END) ").append(direction).append(",");
                    break;

                case unHandleNum:
                    orderStr.append(" sum(node.UNFINISH_CASE_COUNT) ").append(direction).append(",");
                    break;

                case overUnHandleNum:
                    orderStr.append(" sum(node.UNFINISH_OVER_CASE_COUNT) ").append(direction).append(",");
                    break;
                default:
                    break;
            }
        }

        // Template_id descending is always appended as the final tie-breaker, so the ordering is
        // never empty.
        orderStr.append("max(node.template_id) desc,");//加入排序
        // Drops the trailing comma; the default map yields " sum(node.FINISH_OVER_CASE_COUNT)
        // desc, (CASE ...) desc,max(node.template_id) desc".
        return orderStr.substring(0, orderStr.length() - 1).toString();
    }

    /**
     * Returns one row of totals for the same filters as the paged list: an inner query sums each
     * group, and an outer query adds the groups up and derives averages and rates.
     */
    @Override
    public Map<String, Object> findWfNodeAnalysisTotalData(WfAnalysisParam wfaParam) throws BusinessException {

        StringBuilder sql = new StringBuilder(50);

        sql.append("select ");

        // The outer query sums the inner groups and forms ratios only from those sums, so every
        // ratio weights groups by their case counts.
        sql.append("sum(r.").append(ProcessTableEnums.ProcessNodeTable.handleNum.getKey()).append(") as ").append(ProcessTableEnums.ProcessNodeTable.handleNum.getKey()).append(",");
        sql.append(WfAnalysisUtils.zeroDivisorEscape("sum(r." + ProcessTableEnums.ProcessNodeTable.avgHandleTime.getKey() + ")", "sum(r." + ProcessTableEnums.ProcessNodeTable.handleNum.getKey() + ")", ProcessTableEnums.ProcessNodeTable.avgHandleTime.getKey())).append(",");
        sql.append("sum(r.").append(ProcessTableEnums.ProcessNodeTable.overHandleNum.getKey()).append(") as ").append(ProcessTableEnums.ProcessNodeTable.overHandleNum.getKey()).append(",");
        sql.append(WfAnalysisUtils.zeroDivisorEscape("sum(r." + ProcessTableEnums.ProcessNodeTable.overHandleNum.getKey() + ")", "sum(r." + ProcessTableEnums.ProcessNodeTable.handleNum.getKey() + ")", ProcessTableEnums.ProcessNodeTable.overHandleRate.getKey())).append(",");
        sql.append(WfAnalysisUtils.zeroDivisorEscape("sum(r." + ProcessTableEnums.ProcessNodeTable.avgOverHandleTime.getKey() + ")", "sum(r." + ProcessTableEnums.ProcessNodeTable.overHandleNum.getKey() + ")", ProcessTableEnums.ProcessNodeTable.avgOverHandleTime.getKey())).append(",");
        sql.append("sum(r.").append(ProcessTableEnums.ProcessNodeTable.unHandleNum.getKey()).append(") as ").append(ProcessTableEnums.ProcessNodeTable.unHandleNum.getKey()).append(",");
        sql.append("sum(r.").append(ProcessTableEnums.ProcessNodeTable.overUnHandleNum.getKey()).append(") as ").append(ProcessTableEnums.ProcessNodeTable.overUnHandleNum.getKey());

        sql.append(" from (");

        sql.append("select ");

        sql.append("sum(node.FINISH_CASE_COUNT) as ").append(ProcessTableEnums.ProcessNodeTable.handleNum.getKey()).append(", ");
        // The inner alias avgHandleTime holds summed run time, not an average, and
        // avgOverHandleTime likewise holds summed over time; the outer query divides them, e.g.
        // groups with 30 over 3 and 10 over 1 cases give 40/4 = 10.
        sql.append("sum(node.SUM_RUN_TIME) as ").append(ProcessTableEnums.ProcessNodeTable.avgHandleTime.getKey()).append(", ");
        sql.append("sum(node.FINISH_OVER_CASE_COUNT) as ").append(ProcessTableEnums.ProcessNodeTable.overHandleNum.getKey()).append(", ");
        sql.append("sum(node.SUM_OVER_TIME) as ").append(ProcessTableEnums.ProcessNodeTable.avgOverHandleTime.getKey()).append(", ");
        sql.append("sum(node.UNFINISH_CASE_COUNT) as ").append(ProcessTableEnums.ProcessNodeTable.unHandleNum.getKey()).append(", ");
        sql.append("sum(node.UNFINISH_OVER_CASE_COUNT) as ").append(ProcessTableEnums.ProcessNodeTable.overUnHandleNum.getKey());

        sql.append(" from rpt_wf_analysis_node node ");
        sql.append(" where node.template_id in(:templateIds) and node.rpt_year = :rptYear and node.rpt_month = :rptMonth ");

        //指定单位
        if (WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())) {
            sql.append("and node.ORG_ACCOUNT_ID=:orgAccountId");
        }

        Map<String, Object> par = this.setParamMap(wfaParam);
        List<String> nodeOrgIds = (List<String>) par.get("nodeOrgId");

        // Same department split as the paged list, so the totals cover the same rows.
        if (StringUtils.isNotEmpty(wfaParam.getNameCondition())) {//处理 包含下级部门及人员

            String dptSql = " and (({0}) or ({1}) or ({2}))";

            Map<String, List<Long>> departmentIds = WfAnalysisUtils.includeChildDepartment(wfaParam.getNameCondition());

            List<Long> _notIncludeDepartmentIds = departmentIds.get("notIncludeDepartmentIds");

            List<String> notIncludeDepartmentIds = new ArrayList<String>();

            if (CollectionUtils.isNotEmpty(_notIncludeDepartmentIds)) {
                for (Long dptId : _notIncludeDepartmentIds) {
                    notIncludeDepartmentIds.add(dptId.toString());
                    nodeOrgIds.remove(dptId.toString());
                }
            }

            List<Long> _includeDepartmentIds = departmentIds.get("includeDepartmentIds");

            List<String> includeDepartmentIds = new ArrayList<String>();

            if (CollectionUtils.isNotEmpty(_includeDepartmentIds)) {
                for (Long dptId : _includeDepartmentIds) {
                    includeDepartmentIds.add(dptId.toString());
                    nodeOrgIds.remove(dptId.toString());
                }
            }

            String nodeOrgIdSQL = "node.NODE_ORG_ID in(:nodeOrgId)";
            String notIncludeDepartmentSQL = "node.INCLUDE_CHILD_DEPARTMENT =0 and node.NODE_ORG_ID in(:notIncludeDepartmentIds)";
            String includeDepartmentSQL = "node.INCLUDE_CHILD_DEPARTMENT =1 and node.NODE_ORG_ID in(:includeDepartmentIds)";

            sql.append(MessageFormat.format(dptSql, CollectionUtils.isNotEmpty(nodeOrgIds) ? nodeOrgIdSQL : "1!=1", CollectionUtils.isNotEmpty(includeDepartmentIds) ? includeDepartmentSQL : "1!=1", CollectionUtils.isNotEmpty(notIncludeDepartmentIds) ? notIncludeDepartmentSQL : "1!=1"));

            //重新赋予值
            par.put("includeDepartmentIds", includeDepartmentIds);
            par.put("notIncludeDepartmentIds", notIncludeDepartmentIds);

        }
        this.setPermissionCondition(sql, par, wfaParam.getPermissionMap(), ParamUtil.getString(wfaParam.getProperties(), "activityIdOption"));
        // Groups only by org id and policy, fewer keys than the paged list, before the outer query
        // sums across the groups.
        sql.append(" group by node.NODE_ORG_ID,node.NODE_POLICY_ID ");

        sql.append(") r");

        List<Map<String, Object>> result = this.doQuery(sql.toString(), par);

        Map<String, Object> retMap = new HashMap<String, Object>();
        // The outer aggregate has no GROUP BY, so it yields one row; the empty map covers a result
        // with no rows.
        if (CollectionUtils.isNotEmpty(result)) {
            retMap = result.get(0);
        }
        return retMap;
    }

    /**
     * Builds the base parameters for the list and totals queries in a new map each call, so
     * callers may add or change entries. orgAccountId is the user's login account and is set only
     * for the account range. nodeOrgId is the split nameCondition list, set only when that string
     * is not blank.
     */
    private Map<String, Object> setParamMap(WfAnalysisParam wfaParam) {
        Map<String, Object> par = new HashMap<String, Object>();
        par.put("templateIds", wfaParam.getTemplateId2ListLong());
        par.put("rptYear", wfaParam.getRptYear());
        par.put("rptMonth", wfaParam.getRptMonth());
        if (WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())) {//指定单位
            par.put("orgAccountId", wfaParam.getUser().getLoginAccount());
        }

        String nameCondition = wfaParam.getNameCondition();
        if (StringUtils.isNotBlank(nameCondition)) {
            par.put("nodeOrgId", WfAnalysisUtils.splitOrgString2String(nameCondition));
        }
        return par;
    }

    /**
     * Drill-down for one node: rows per template and policy, with the template subject. params is
     * bound as given, so it must hold templateIds, rptYear, rptMonth, nodeId, nodePolicyId and
     * nodeModuleType, plus orgAccountId and includeChildDepartment when those filters apply.
     */
    @Override
    public List<Map<String, Object>> findWfNodeAnalysisList(Map<String, Object> params) throws BusinessException {

        StringBuilder sql = new StringBuilder(50);

        sql.append("select ");

        sql.append("node.TEMPLATE_ID as template_id,");
        sql.append("node.NODE_POLICY_ID as node_policy_id,");

        sql.append("max(t.subject) as subject,");

        commonSQL(sql);

        // The left join keeps node rows whose template has no ctp_template row; their subject is
        // then null.
        sql.append(" from rpt_wf_analysis_node node left join ctp_template t on t.id=node.template_id ");
        sql.append("where node.template_id in(:templateIds) and node.rpt_year = :rptYear and node.rpt_month = :rptMonth and node.node_org_id=:nodeId and node.NODE_POLICY_ID=:nodePolicyId");
        sql.append(" and node.NODE_MODULE_TYPE = :nodeModuleType");

        if (WfAnalysisConstants.TemplateRange.account.name().equals(ParamUtil.getString(params, "searchRange"))) {//指定单位
            sql.append(" and node.ORG_ACCOUNT_ID=:orgAccountId ");
        }

        // -1 means the key is absent or given as -1, so no child-department filter is added.
        int includeChildDepartment = ParamUtil.getInt(params, "includeChildDepartment", -1);

        if (includeChildDepartment != -1) {//不等于-1,说明是部门
            sql.append(" AND node.include_child_department = :includeChildDepartment");
        }

        sql.append(" group by node.TEMPLATE_ID,node.NODE_POLICY_ID");

        Map<String, String> orderMap_ = new LinkedHashMap<String, String>();

        String orderKey = ParamUtil.getString(params, "orderKey");

        String orderBy = ParamUtil.getString(params, "orderBy");

        // isEmpty here, unlike isBlank in the paged list, so a whitespace orderKey is passed on as
        // a key.
        if (StringUtils.isEmpty(orderKey)) {//默认排序规则:超期办理数降序,平均办理时间降序,模板降序
            orderMap_.put(ProcessTableEnums.ProcessNodeTable.overHandleNum.getKey(), "desc");
            orderMap_.put(ProcessTableEnums.ProcessNodeTable.avgHandleTime.getKey(), "desc");
        } else {
            orderMap_.put(orderKey, orderBy);
        }

        sql.append(" order by ").append(this.getCommonOrderSQL(orderMap_));

        return doQuery(sql.toString(), params);
    }

    /**
     * Appends the seven shared aggregate columns, aliased by enum key; it ends without a comma, so
     * what follows must start with FROM.
     */
    private void commonSQL(StringBuilder sql) {

        sql.append("sum(node.FINISH_CASE_COUNT) as ").append(ProcessTableEnums.ProcessNodeTable.handleNum.getKey()).append(", ");
        sql.append(WfAnalysisUtils.zeroDivisorEscape("sum(node.SUM_RUN_TIME)", "sum(node.FINISH_CASE_COUNT)", ProcessTableEnums.ProcessNodeTable.avgHandleTime.getKey())).append(",");
        sql.append("sum(node.FINISH_OVER_CASE_COUNT) as ").append(ProcessTableEnums.ProcessNodeTable.overHandleNum.getKey()).append(", ");
        // The overdue rate is overdue finished cases over all finished cases, built through
        // zeroDivisorEscape like the two averages around it.
        sql.append(WfAnalysisUtils.zeroDivisorEscape("sum(node.FINISH_OVER_CASE_COUNT)", "sum(node.FINISH_CASE_COUNT)", ProcessTableEnums.ProcessNodeTable.overHandleRate.getKey())).append(",");
        sql.append(WfAnalysisUtils.zeroDivisorEscape("sum(node.SUM_OVER_TIME)", "sum(node.FINISH_OVER_CASE_COUNT)", ProcessTableEnums.ProcessNodeTable.avgOverHandleTime.getKey())).append(",");

        sql.append("sum(node.UNFINISH_CASE_COUNT) as ").append(ProcessTableEnums.ProcessNodeTable.unHandleNum.getKey()).append(", ");
        sql.append("sum(node.UNFINISH_OVER_CASE_COUNT) as ").append(ProcessTableEnums.ProcessNodeTable.overUnHandleNum.getKey());
    }


    /**
     * Runs a named-parameter query and returns its rows as maps; every exception becomes a
     * BusinessException, and the agent is closed in all cases.
     */
    private List<Map<String, Object>> doQuery(String sql, Map<String, Object> params) throws BusinessException {
        JDBCAgent agent = new JDBCAgent();

        try {
            agent.executeNamedSql(sql, params);
            return agent.resultSetToList();
        } catch (Exception e) {
            throw new BusinessException(e);
        } finally {
            agent.close();
        }
    }


    /**
     * Lists distinct activity id / template id pairs for one node org and policy in one report
     * month, optionally narrowed by account, module type and child-department flag.
     */
    @Override
    public List<Map<String, Object>> findNodeActivityIdTemplateIds(TemplateQueryParams templateQueryParams) throws BusinessException {
        StringBuilder sql = new StringBuilder(50);

        sql.append(" select distinct ");

        sql.append(" node.node_activity_id as ").append("nodeactivityid");
        sql.append(" ,node.template_id as ").append("templateid");

        sql.append(" from rpt_wf_analysis_node node ");
        sql.append("where node.template_id in(:templateIds) and node.rpt_year = :rptYear and node.rpt_month = :rptMonth ");
        sql.append("and node.NODE_ORG_ID=:nodeOrgId and node.NODE_POLICY_ID=:nodePolicyId ");

        Map<String, Object> params = new HashMap<String, Object>();
        if (WfAnalysisConstants.TemplateRange.account.name().equals(templateQueryParams.getSearchRange())) {//指定单位
            sql.append(" and node.ORG_ACCOUNT_ID=:orgAccountId");
            params.put("orgAccountId", templateQueryParams.getOrgAccountId());
        }

        params.put("templateIds", templateQueryParams.getTemplateIds());
        params.put("rptYear", templateQueryParams.getRptYear());
        params.put("rptMonth", templateQueryParams.getRptMonth());
        params.put("nodeOrgId", templateQueryParams.getNodeOrgId());
        params.put("nodePolicyId", templateQueryParams.getNodePolicyId());

        // The module-type filter is added only when a value is given; otherwise every module type
        // matches.
        if (templateQueryParams.getNodeModuleType() != null) {
            sql.append(" and node.NODE_MODULE_TYPE = :nodeModuleType ");
            params.put("nodeModuleType", templateQueryParams.getNodeModuleType());
        }
        String nodeOrgType = templateQueryParams.getNodeOrgType();

        // Only department nodes carry a meaningful child-department flag, so the filter is added
        // only for the Department org type.
        if (nodeOrgType != null && OrgConstants.ORGENT_TYPE.Department.name().equals(nodeOrgType)) {
            sql.append(" and node.include_child_department = :includeChildDepartment ");
            params.put("includeChildDepartment", templateQueryParams.getIncludeChildDepartment());
        }
        List<Map<String, Object>> result = doQuery(sql.toString(), params);

        return result;
    }

    /**
     * Loads RptWfAnalysisNode entities for one template and a set of activity ids, limited to the
     * given year-month periods when any are passed; a null or empty array adds no period filter.
     */
    @Override
    public List<RptWfAnalysisNode> findWfNodeAnalysisByActivityId(Long templateId, List<String> activityIds, String[] yearAndMonth) throws BusinessException {

        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder();
        hql.append("FROM RptWfAnalysisNode WHERE templateId =:templateId AND nodeActivityId in(:nodeActivityIds) ");
        params.put("templateId", templateId);
        params.put("nodeActivityIds", activityIds);
        if (ArrayUtils.isNotEmpty(yearAndMonth)) {
            hql.append("AND (");
            for (int i = 0; i < yearAndMonth.length; i++) {
                String yearAndMonth_ = yearAndMonth[i];
                // Each entry must be year-dash-month; a missing dash or a non-numeric part throws
                // before the query runs.
                String[] strs = yearAndMonth_.split("-");
                // Indexed names keep each period's parameters apart; two entries give "AND ((
                // rptYear=:rptYear0 AND rptMonth=:rptMonth0) OR ( rptYear=:rptYear1 AND
                // rptMonth=:rptMonth1))".
                hql.append("(").append(" rptYear=:rptYear" + i).append(" AND rptMonth=:rptMonth" + i).append(")");
                if (i < yearAndMonth.length - 1) {
                    hql.append(" OR ");
                }
                params.put("rptYear" + i, Integer.valueOf(strs[0]));
                params.put("rptMonth" + i, Integer.valueOf(strs[1]));
            }
            hql.append(")");
        }

        // HQL against the mapped entity, so entity property names such as templateId are used, not
        // column names.
        return DBAgent.find(hql.toString(), params);
    }
}
