/*
 * Builds and runs reporting queries for workflow behaviour analysis, over the monthly aggregate
 * tables rpt_wf_analysis_member, rpt_wf_analysis_member_case and rpt_index_score, and over the
 * live affair, summary and supervise tables. Public finders assemble native SQL in StringBuilders
 * from private fragment builders. Each fragment appends its own conditions and puts its named
 * parameters into one shared map, so fragments can be nested or unioned in a single statement.
 * Unpaged queries go through doQuery(sql, params); paged ones go through doQuery(FlipInfo, params,
 * SQL), which counts, clamps the page and fills the FlipInfo. Member rows are limited to assigned,
 * internal, state 1, undeleted, enabled members, either in Java through OrgManager or in SQL
 * through an org_member join.
 */
package com.rentedex.apps.wfanalysis.dao;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysisMember;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.apps.wfanalysis.utils.WfQueryParams;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;

import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * <p>Description: [行为类的工作流分析]</p>
 */
public class BehaviorWfAnalysisDaoImpl extends BaseDao<RptWfAnalysisMember> implements BehaviorWfAnalysisDao {

    /**
     * Looked up once per result row in the ranking methods, to re-check that each member is
     * assigned, internal, in state 1, not deleted and enabled. It must be set through the setter
     * below before any ranking method runs.
     */
    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /**
     * <p>执行原生SQL</p>
     */
    private List<Map<String, Object>> doQuery(String sql,Map<String, Object> params) throws BusinessException {
        // Runs one native statement and returns every row as a map. A null or empty parameter map
        // takes the plain execute path, so SQL with named placeholders must come with a non-empty
        // map. Any failure is rethrown wrapped in BusinessException. The agent is closed in
        // finally whether the query succeeds or not.
        JDBCAgent agent = new JDBCAgent();
        try {
            if (MapUtils.isEmpty(params)) {
                agent.execute(sql);
            } else {
                agent.executeNamedSql(sql, params);
            }
            return agent.resultSetToList();
        } catch (Exception e) {
            throw new BusinessException(e);
        } finally {
            agent.close();
        }
    }

    /**
     * Batch variant: runs every statement in the list through one agent, wraps any failure in
     * BusinessException and closes the agent in finally.
     */
    private void doQuery(List<String> sql)  throws BusinessException {
        JDBCAgent agent = new JDBCAgent();
        try {
            agent.executeBatch(sql);
        } catch (Exception e) {
            throw new BusinessException(e);
        } finally {
            agent.close();
        }
    }

    /**
     * 人员平均运行时长环比上升排行
     */
    @Override
    public List<Map<String,Object>> findBfaMemberAvgRuntimeMergeUp(WfAnalysisParam cwfaParam,WfAnalysisParam mwfaParam,String entityType,
                                                          List<Long> corgId,List<Long> morgId) throws BusinessException{
        // Ranks members by how much their weighted average run time rose from the comparison month
        // (mwfaParam) to the current month (cwfaParam). When both id lists are empty there is
        // nothing to scope either period to, so the method returns null rather than an empty list,
        // and callers must handle that.
        boolean corgIdSize = (corgId.size() == 0) ? true : false;
        boolean morgIdSize = (morgId.size() == 0) ? true : false;
        if (corgIdSize && morgIdSize) {
            return null;
        }

        // A single map holds the parameters of both periods; the c- and m-prefixed names keep the
        // two subqueries from overwriting each other's year, month and org ids.
        Map<String,Object> params = Maps.newHashMap();
        StringBuilder sql = new StringBuilder(50);
        sql.append(" select ");
        sql.append(" ca.nodeMemberId as memberId, ");
        sql.append(" ca.memberName as memberName, ");
        // Month-on-month growth ratio, where 1.0* forces decimal division. Example: a current
        // average of 120 against a previous 100 gives (120-100)/100 = 0.2. Only rows where the
        // current average is higher and the previous average is positive reach the result, so this
        // divisor is not zero for returned rows.
        sql.append("(1.0*(ca.avgRunTime - ma.avgRunTime)/ma.avgRunTime) as mergeValue");
        sql.append(" from ").append(" ( ");
            // Current-period subquery: for each member, total run time over total finished cases
            // (a weighted average), plus one display name taken with max(), for the given year and
            // month.
            sql.append(" select rptMember.node_Member_Id as nodeMemberId,")
                    .append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sum_Run_Time)", "SUM(rptMember.finish_Case_Count)",
                            "avgRunTime")).append(",")
                    .append("max(rptMember.node_member_name) as memberName")
                    .append(" from rpt_wf_analysis_member rptMember").append(" where ")
                    .append(" rptMember.rpt_Year = :crptYear").append(" AND rptMember.rpt_Month = :crptMonth");
            params.put("crptYear",cwfaParam.getRptYear());
            params.put("crptMonth",cwfaParam.getRptMonth());
            // The org filter is added only when the current list has ids and entityType is Account
            // or Department. Any other entityType leaves this period unscoped by organisation.
            if (OrgConstants.ORGENT_TYPE.Account.name().equals(entityType) && !corgIdSize) {
                sql.append(" AND  rptMember.node_Account_Id in(:cAccountId) ");
                params.put("cAccountId",corgId);
            } else if (OrgConstants.ORGENT_TYPE.Department.name().equals(entityType) && !corgIdSize) {
                sql.append(" AND  rptMember.node_Department_Id in(:cdeparmtentId) ");
                params.put("cdeparmtentId",corgId);
            }
            // Grouping on the member id alone means a member whose rows span several departments
            // in the scope is averaged over all of them.
            sql.append(" group by rptMember.node_Member_Id ");
        sql.append(" ) ").append(" ca ");

        // The join direction follows which list holds ids: a right join when only the comparison
        // period has ids, a left join otherwise, so the rows are driven by the period that is
        // scoped.
        if (corgIdSize && !morgIdSize) {
            corgId = Lists.newArrayList();
            corgId.add(1L);
            sql.append(" right join ").append(" ( ");
        } else if (!corgIdSize && morgIdSize) {
            morgId = Lists.newArrayList();
            morgId.add(1L);
            sql.append(" left join ").append(" ( ");
        } else {
            sql.append(" left join ").append(" ( ");
        }

        // Comparison-period subquery, the same in shape as the current one but bound to the
        // m-prefixed parameters.
        sql.append(" select rptMember.node_Member_Id as nodeMemberId,")
                .append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sum_Run_Time)", "SUM(rptMember.finish_Case_Count)",
                        "avgRunTime")).append(",")
                .append("max(rptMember.node_member_name) as memberName")
                .append(" from rpt_wf_analysis_member rptMember").append(" where ")
                .append(" rptMember.rpt_Year = :mrptYear").append(" AND rptMember.rpt_Month = :mrptMonth");
        params.put("mrptYear",mwfaParam.getRptYear());
        params.put("mrptMonth",mwfaParam.getRptMonth());
        // This period's org filter is added whenever entityType is Account or Department, using
        // morgId as it stands after the join branch above.
        if (OrgConstants.ORGENT_TYPE.Account.name().equals(entityType)) {
            sql.append(" AND  rptMember.node_Account_Id in(:mAccountId) ");
            params.put("mAccountId",morgId);
        } else if (OrgConstants.ORGENT_TYPE.Department.name().equals(entityType)) {
            sql.append(" AND  rptMember.node_Department_Id in(:mdeparmtentId) ");
            params.put("mdeparmtentId",morgId);
        }
        sql.append(" group by rptMember.node_Member_Id ");

        // Members are paired on id. The WHERE keeps only rises with a positive previous average,
        // and the ORDER BY repeats the ratio expression so that the largest relative rise comes
        // first.
        sql.append(" ) ma on ca.nodeMemberId = ma.nodeMemberId");
        sql.append(" where ca.avgRunTime - ma.avgRunTime > 0");
        sql.append(" and ma.avgRunTime > 0");
        sql.append(" order by ");
        sql.append(" (1.0*(ca.avgRunTime - ma.avgRunTime)/ma.avgRunTime) desc");

        // The SQL order is kept while rows are filtered in Java. Each member is fetched from
        // OrgManager and kept only if it passes the status test and its ratio is non-null. Row
        // keys are read in lower case (memberid, mergevalue).
        List<Map<String, Object>> result = doQuery(sql.toString(),params);
        List<Map<String, Object>> data = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(result)) {
            for (Map<String, Object> map : result) {
                Long memberId = MapUtils.getLong(map, "memberid");
                V3xOrgMember member = this.orgManager.getMemberById(memberId);
                if (member.getIsAssigned() && member.getIsInternal() && member.getState().intValue() == 1 && !member.getIsDeleted() && member.getEnabled()) {
                    Object mergeValue = map.get("mergevalue");
                    if (mergeValue != null) {
                        // The raw ratio is replaced in place by the string from
                        // WfAnalysisUtils.percentFormat, so callers receive the formatted value
                        // under the same key.
                        map.put("mergevalue",WfAnalysisUtils.percentFormat(mergeValue.toString()));
                        data.add(map);
                    }
                }
            }
        }

        return data;
    }

    /**
     * 人员超期率排行
     */
    @Override
    public List<Map<String,Object>> findBfaMemberOverHandler(WfAnalysisParam cwfaParam,String entityType,List<Long> corgId) throws BusinessException{
        // Ranks members by overdue rate (overdue finished cases over finished cases) for one
        // month. An empty id list returns null instead of a list.
        boolean corgIdSize = (corgId.size() == 0) ? true : false;
        if (corgIdSize) {
            return null;
        }

        Map<String,Object> params = Maps.newHashMap();
        StringBuilder sql = new StringBuilder(50);
        sql.append(" select * from( ");
        // Per-member rate, built by WfAnalysisUtils.zeroDivisorEscape from the two sums. Example:
        // 3 overdue out of 12 finished gives 0.25.
        sql.append(" select rptMember.node_Member_Id as nodeMemberId,")
                .append("max(rptMember.node_member_name) as memberName").append(",")
                .append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.finish_Over_Case_Count)", "SUM(rptMember.finish_Case_Count)",
                        "finishOverRate")).append(" from rpt_wf_analysis_member rptMember").append(" where ")
                .append(" rptMember.rpt_Year = :crptYear").append(" AND rptMember.rpt_Month = :crptMonth");
        params.put("crptYear",cwfaParam.getRptYear());
        params.put("crptMonth",cwfaParam.getRptMonth());

        // Only the Account and Department entity types add an org filter, and both bind the id
        // list as an IN list. For any other type every member in the month is ranked.
        if (OrgConstants.ORGENT_TYPE.Account.name().equals(entityType)) {
            sql.append(" AND  rptMember.node_Account_Id in(:cAccountId) ");
            params.put("cAccountId",corgId);
        } else if (OrgConstants.ORGENT_TYPE.Department.name().equals(entityType)) {
            sql.append(" AND  rptMember.node_Department_Id in(:cdeparmtentId) ");
            params.put("cdeparmtentId",corgId);
        }
        sql.append(" group by rptMember.node_Member_Id ");
        sql.append(" ) ").append(" ca ");
        // Members with a zero rate are dropped here, and the rest are ordered with the highest
        // rate first.
        sql.append(" where ca.finishOverRate > 0 ");

        sql.append(" order by ca.finishOverRate desc");

        List<Map<String, Object>> result = doQuery(sql.toString(),params);
        List<Map<String, Object>> data = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(result)) {
            // Applies the same member status check as the growth ranking. Rows whose member fails
            // it, or whose rate is null, are skipped, and the SQL order is kept.
            for (Map<String, Object> map : result) {
                Long memberId = MapUtils.getLong(map, "nodememberid");
                V3xOrgMember member = this.orgManager.getMemberById(memberId);
                if (member.getIsAssigned() && member.getIsInternal() && member.getState().intValue() == 1 && !member.getIsDeleted() && member.getEnabled()) {
                    Object mergeValue = map.get("finishoverrate");
                    if (mergeValue != null) {
                        map.put("finishOverRate", WfAnalysisUtils.percentFormat(mergeValue.toString()));
                        data.add(map);
                    }
                }
            }
        }

        return data;
    }

    /**
     * 按人员统计平均运行时长,使用加权法来计算平均
     */
    @Override
    public List<Map<String,Object>> findAvgRuntime(Map<String,Object> params) {
        // Written in HQL rather than native SQL. It selects one map per group from the
        // RptWfAnalysisMember entity, with the average weighted by case counts. Example: rows of
        // (run time 300, 3 cases) and (50, 1 case) give 350/4 = 87.5, not the mean of the two row
        // averages, (100+50)/2 = 75.
        Map<String, Object> qparams = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder(50);
        hql.append(new StringBuilder().append("select new Map( ").append(WfAnalysisUtils.zeroDivisorEscape("SUM(rt.sumRunTime)", "SUM(rt.finishCaseCount)",
                "avgRunTime")).append(",").append("rt.nodeMemberId as memberId,").append(
                "rt.nodeDepartmentId as nodeDepartmentId,").append("rt.nodeAccountId as nodeAccountId,")
                .append("max(rt.nodeMemberName) as memberName) from ").toString());
        // The entity's canonical class name is used as the HQL entity reference, aliased rt for
        // the date conditions that follow.
        hql.append(RptWfAnalysisMember.class.getCanonicalName()).append(" rt ");
        // The always-true predicate lets WfAnalysisUtils.appendDate append its conditions after it
        // and put their values into qparams, not into params.
        hql.append(" where 1=1 ");

        WfAnalysisUtils.appendDate(params, qparams, hql, "rt", 999);

        // Grouping on account and department as well as member means a member with rows under two
        // departments yields two result maps.
        hql.append(" GROUP BY rt.nodeMemberId,rt.nodeAccountId,rt.nodeDepartmentId ");
        List<Map<String,Object>> data1 = DBAgent.find(hql.toString(), qparams);
        // An empty result becomes Collections.emptyList(), which is immutable, so callers must not
        // add to it.
        if (CollectionUtils.isEmpty(data1)) {
            return Collections.emptyList();
        }
        return data1;
    }

    @Override
    public Map<String, Object> findBfaDepartmentDataTotal(WfAnalysisParam wfaParam) throws BusinessException {
        // Builds one summary row for an account or a department. The send fragment and the node
        // fragment run as two separate queries that share one parameter map, each with isgroup
        // false so it returns a single aggregated row. The properties must contain entityType.
        Map<String, Object> SQLParams = Maps.newHashMap();
        Map<String, Object> result = Maps.newHashMap();
        // 获取发起维度的数据
        String entityType = wfaParam.getProperties().get("entityType").toString();
        boolean isAccount = OrgConstants.ORGENT_TYPE.Account.name().equals(entityType);
        // isFilterId true scopes the fragment to the properties' orgId according to entityType.
        // isFilterByMember true joins org_member, so only active internal members count.
        String sendSQL = appendSendAnalysisData(wfaParam, SQLParams, isAccount ? "send_Account_Id" : "send_Department_Id", true, false,true);
        List<Map<String, Object>> sendList = doQuery(sendSQL,SQLParams);
        if (CollectionUtils.isNotEmpty(sendList)) {
            // With no GROUP BY there is at most one row, so the loop copies that row's lower-case
            // columns onto the table keys.
            for (Map<String, Object> map : sendList) {
                result.put(ProcessTableEnums.BfaAddTable.sendNum.getKey(),map.get("sendcount"));
                result.put(ProcessTableEnums.BfaAddTable.superviseCount.getKey(),map.get("supervisecount"));
            }
        }
        // The handler query reuses SQLParams. Its parameters carry the node prefix, so the send
        // values already in the map do not collide with them.
        String handlerSQL = appendNodeAnalysisData(wfaParam, SQLParams, isAccount ? "node_account_id" : "node_department_id",true,false,true);
        List<Map<String, Object>> handlerList = doQuery(handlerSQL, SQLParams);
        if (CollectionUtils.isNotEmpty(handlerList)) {
            for (Map<String, Object> map : handlerList) {
                result.put(ProcessTableEnums.BfaAddTable.receiveNum.getKey(),map.get("receivecount"));
                result.put(ProcessTableEnums.BfaAddTable.finishCaseCount.getKey(),map.get("finishcasecount"));
                result.put(ProcessTableEnums.BfaAddTable.avgRunTime.getKey(),map.get("avgruntime"));
                result.put(ProcessTableEnums.BfaAddTable.finishOverCaseCount.getKey(),map.get("finishovercasecount"));
                result.put(ProcessTableEnums.BfaAddTable.finishOverRate.getKey(),map.get("finishoverrate"));
                result.put(ProcessTableEnums.BfaAddTable.avgOverTime.getKey(),map.get("avgovertime"));
                result.put(ProcessTableEnums.BfaAddTable.unfinishCaseCount.getKey(),map.get("unfinishcasecount"));
                result.put(ProcessTableEnums.BfaAddTable.unfinishOverCaseCount.getKey(),map.get("unfinishovercasecount"));
            }
        }
        // The entity type is returned under the lower-case key entitytype next to the figures.
        result.put("entitytype",entityType);
        return result;
    }

    /**
     * 按部门（含下级部门）汇总的行为类分析
     */
    @Override
    public List<Map<String, Object>> findBfaDepartmentData(FlipInfo fi,WfAnalysisParam wfaParam) throws BusinessException, SQLException {
        // Returns null when no department ids are given under orgId. Otherwise it produces one
        // paged row per requested department, with totals that include all of its sub-departments.
        if(CollectionUtils.isEmpty((List<Long>)wfaParam.getProperties().get("orgId"))){
            return null;
        }
        // A single parameter map serves the roll-up, both subqueries and the outer IN list.
        Map<String, Object> SQLParams = new HashMap<String, Object>();
        StringBuilder SQL = new StringBuilder();
        SQL.append(" select ");
        SQL.append(" 'Department' as entityType,");
        SQL.append(" u.pid as orgId").append(",");
        SQL.append(" max(u.name) as ").append(ProcessTableEnums.BfaDepartmentTable.nodeDepartmentName.getKey()).append(",");
        SQL.append(" sum(rs.sendCount) as ").append(ProcessTableEnums.BfaDepartmentTable.sendNum.getKey()).append(",");
        SQL.append(" sum(rm.receiveCount) as ").append(ProcessTableEnums.BfaDepartmentTable.receiveNum.getKey()).append(",");
        SQL.append(" sum(rm.finishCaseCount) as ").append(ProcessTableEnums.BfaDepartmentTable.finishCaseCount.getKey()).append(",");
        // Ratios are recomputed from the summed raw totals of the roll-up instead of averaging the
        // child ratios. Example: a parent with sumRunTime 200 over 4 finished cases plus a child
        // with 100 over 1 gives 300/5 = 60, not (50+100)/2 = 75.
        SQL.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rm.sumRunTime)","SUM(rm.finishCaseCount)",
                ProcessTableEnums.BfaDepartmentTable.avgRunTime.getKey())).append(",");
        SQL.append(" sum(rm.finishOverCaseCount) as ").append(ProcessTableEnums.BfaDepartmentTable.finishOverCaseCount.getKey()).append(",");
        SQL.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rm.finishOverCaseCount)","SUM(rm.finishCaseCount)",
                ProcessTableEnums.BfaDepartmentTable.finishOverRate.getKey())).append(",");
        SQL.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rm.sumOverTime)","SUM(rm.finishOverCaseCount)",
                ProcessTableEnums.BfaDepartmentTable.avgOverTime.getKey())).append(",");
        SQL.append(" sum(rm.unfinishCaseCount) as ").append(ProcessTableEnums.BfaDepartmentTable.unfinishCaseCount.getKey()).append(",");
        SQL.append(" sum(rm.unfinishOverCaseCount) as ").append(ProcessTableEnums.BfaDepartmentTable.unfinishOverCaseCount.getKey()).append(",");
        SQL.append(" sum(rs.superviseCount) as ").append(ProcessTableEnums.BfaDepartmentTable.superviseCount.getKey());
        SQL.append(" from (");
        // The org_unit pairing lists, for every department u2, each internal department u1 whose
        // PATH begins with u2's PATH, and that includes u2 itself. Example: a u2 with path P pairs
        // with P and with every path that begins with P, so a parent's figures roll up those of
        // all its descendants.
        SQL.append("SELECT u2. NAME AS NAME,u2.id AS pid,u1.id AS sid from org_unit u1,org_unit u2").append(" where u1.PATH LIKE "+getSplitFun()+
                " AND u1.TYPE = 'Department' AND u2.TYPE = 'Department' AND u1.is_internal = "+1+"  ");
        SQL.append(" ) u ");
        // Both subqueries are grouped per department id without an org filter (isFilterId false),
        // and the scope is applied once through u.pid IN(:orgId). The send fragment joins
        // org_member because of its last flag; the department node fragment always does.
        SQL.append(" left join (").append(appendSendAnalysisData(wfaParam, SQLParams, "send_department_id",false,true,true));
        SQL.append(" ) rs on u.sid = rs.send_department_id");
        // appendDepartNodeAnalysisData returns raw sums rather than ratios, so the outer query can
        // divide after rolling up.
        SQL.append(" left join (").append(appendDepartNodeAnalysisData(wfaParam, SQLParams, "node_department_id",false,true));
        SQL.append(" ) rm on u.sid = rm.node_department_id");
        SQL.append(" where u.pid IN(:orgId)");
        SQLParams.put("orgId", wfaParam.getProperties().get("orgId"));
        // Grouping by pid folds each requested department and its descendants into one row, and
        // max(u.name) picks the single name of that pid.
        SQL.append(" group by u.pid ");

        // 进行排序
        String orderStr = "";
        // An empty orderKey leaves the statement without ORDER BY, so the page order is whatever
        // the database returns.
        String orderKey = wfaParam.getOrderKey();
        if (StringUtils.isNotEmpty(orderKey)) {
            // The ordering expressions repeat the aggregates of the select list instead of using
            // the aliases. The ratio keys use a CASE that yields 0.0 when the divisor sum is 0.
            switch (ProcessTableEnums.BfaDepartmentTable.getEnum(orderKey)) {
                case sendNum:
                    orderStr = " sum(rs.sendCount) ";
                    break;
                case receiveNum:
                    orderStr = " sum(rm.receiveCount) ";
                    break;
                case finishCaseCount:
                    orderStr = " sum(rm.finishCaseCount) ";
                    break;
                case avgRunTime:
                    orderStr = " (CASE SUM(rm.finishCaseCount) WHEN 0 THEN 0.0 ELSE (1.0 * SUM(rm.sumRunTime)/ SUM(rm.finishCaseCount)) END) ";
                    break;
                case finishOverCaseCount:
                    orderStr = " sum(rm.finishOverCaseCount)";
                    break;
                case finishOverRate:
                    orderStr = " (CASE SUM(rm.finishCaseCount) WHEN 0 THEN 0.0 ELSE ( 1.0 * SUM(rm.finishOverCaseCount)/ SUM(rm.finishCaseCount)) END) ";
                    break;
                case avgOverTime:
                    orderStr = " (CASE SUM(rm.finishOverCaseCount) WHEN 0 THEN 0.0 ELSE (1.0 * SUM(rm.sumOverTime)/ SUM(rm.finishOverCaseCount)) END)";
                    break;
                case unfinishCaseCount:
                    orderStr = " sum(rm.unfinishCaseCount) ";
                    break;
                case unfinishOverCaseCount:
                    orderStr = " sum(rm.unfinishOverCaseCount) ";
                    break;
                case superviseCount:
                    orderStr = " sum(rs.superviseCount) ";
                    break;
                default:
                    break;
            }
            // On Oracle and DM the null placement is stated explicitly: nulls first when ascending
            // and nulls last when descending, so departments without data sit at the low end
            // either way. Other databases use their default null ordering.
            String db = JDBCAgent.getDBType().toLowerCase();
            if("oracle".equals(db) || "dm".equals(db)){
                if("asc".equalsIgnoreCase(wfaParam.getOrderBy())){
                    //升序
                    SQL.append(" ORDER BY ").append(orderStr).append(" ").append(sortDirection(wfaParam.getOrderBy())).append(" nulls first");
                }else{
                    //降序
                    SQL.append(" ORDER BY ").append(orderStr).append(" ").append(sortDirection(wfaParam.getOrderBy())).append(" nulls last");
                }
            }else{
                // The direction passes through sortDirection, so only asc or desc is ever appended
                // to the text.
                SQL.append(" ORDER BY ").append(orderStr).append(" ").append(sortDirection(wfaParam.getOrderBy()));
            }
        }

        // Runs the paged count and fetch. The rows are read back from the FlipInfo that doQuery
        // filled.
        doQuery(fi,SQLParams,SQL);
        return (List<Map<String, Object>>) fi.getData();
    }

    @Override
    public Map<String, Object> findBfaMemberDataTotal(WfAnalysisParam wfaParam) throws BusinessException {
        // Member-level summary, built the same way as the department summary with member columns.
        // The properties' orgId and entityType are echoed back under orgid and entityType.
        Map<String, Object> SQLParams = Maps.newHashMap();
        Map<String, Object> result = Maps.newHashMap();
        // 获取发起维度的数据
        String sendSQL = appendSendAnalysisData(wfaParam, SQLParams, "member_id", true, false,true);
        List<Map<String, Object>> sendList = doQuery(sendSQL, SQLParams);
        if (CollectionUtils.isNotEmpty(sendList)) {
            for (Map<String, Object> map : sendList) {
                result.put(ProcessTableEnums.BfaAddTable.sendNum.getKey(),map.get("sendcount"));
                result.put(ProcessTableEnums.BfaAddTable.superviseCount.getKey(),map.get("supervisecount"));
            }
        }

        // 获取处理维度的数据
        String handlerSQL = appendNodeAnalysisData(wfaParam, SQLParams, "node_member_id", true, false,true);
        List<Map<String, Object>> handlerList = doQuery(handlerSQL, SQLParams);
        if (CollectionUtils.isNotEmpty(handlerList)) {
            for (Map<String, Object> map : handlerList) {
                result.put(ProcessTableEnums.BfaAddTable.receiveNum.getKey(),map.get("receivecount"));
                result.put(ProcessTableEnums.BfaAddTable.finishCaseCount.getKey(),map.get("finishcasecount"));
                result.put(ProcessTableEnums.BfaAddTable.avgRunTime.getKey(),map.get("avgruntime"));
                result.put(ProcessTableEnums.BfaAddTable.finishOverCaseCount.getKey(),map.get("finishovercasecount"));
                result.put(ProcessTableEnums.BfaAddTable.finishOverRate.getKey(),map.get("finishoverrate"));
                result.put(ProcessTableEnums.BfaAddTable.avgOverTime.getKey(),map.get("avgovertime"));
                result.put(ProcessTableEnums.BfaAddTable.unfinishCaseCount.getKey(),map.get("unfinishcasecount"));
                result.put(ProcessTableEnums.BfaAddTable.unfinishOverCaseCount.getKey(),map.get("unfinishovercasecount"));
            }
        }

        // The properties must contain entityType, since toString is called on it directly.
        String entityType = wfaParam.getProperties().get("entityType").toString();
        result.put("entityType",entityType);
        result.put("orgid",wfaParam.getProperties().get("orgId"));
        return result;
    }

    /**
     * 查询组织下人员的排名信息
     */
    @Override
    public List<Map<String, Object>> findBfaMemberRank(WfAnalysisParam wfaParam) throws BusinessException {
        Map<String, Object> SQLParams = Maps.newHashMap();
        List<Map<String, Object>> result = Lists.newArrayList();

        //先查询单据发起的要素
        String sendSQL = appendSendAnalysisData(wfaParam, SQLParams, "member_id", true, true,false);
        List<Map<String, Object>> sendList = doQuery(sendSQL, SQLParams);
        Map<Long,Map<String,Object>> rs = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(sendList)) {
            for (Map<String, Object> map : sendList) {
                rs.put(MapUtils.getLong(map,"member_id"),map);
            }
        }

        // Handler rows add avgruntime and finishoverrate to the matching send row, or start a new
        // map for members who handled work but sent nothing. MapUtils.getInteger drops the
        // fraction, so an average of 12.7 is stored as 12.
        String handlerSQL = appendNodeAnalysisData(wfaParam, SQLParams, "node_member_id", true, true,false);
        List<Map<String, Object>> handlerList = doQuery(handlerSQL, SQLParams);
        if (CollectionUtils.isNotEmpty(handlerList)) {
            for (Map<String, Object> map : handlerList) {
                Long memberId = MapUtils.getLong(map,"node_member_id");
                if (rs.containsKey(memberId)) {
                    Map<String,Object> rss = rs.get(memberId);
                    rss.put("avgruntime",MapUtils.getInteger(map,"avgruntime"));
                    rss.put("finishoverrate",MapUtils.getDouble(map,"finishoverrate"));
                } else {
                    Map<String,Object> rss = Maps.newHashMap();
                    rss.put("avgruntime",MapUtils.getInteger(map,"avgruntime"));
                    rss.put("finishoverrate",MapUtils.getDouble(map,"finishoverrate"));
                    rs.put(memberId,rss);
                }
            }
        }

        // Each merged member is kept only if OrgManager reports it as assigned, internal, state 1,
        // not deleted and enabled. Members known only from handler rows have no supervisecount, so
        // that key maps to null. The list follows HashMap iteration order and is not sorted.
        if (MapUtils.isNotEmpty(rs)) {
            for (Map.Entry<Long,Map<String,Object>> entry : rs.entrySet()) {
                Map<String,Object> rank = Maps.newHashMap();
                Long memberId = entry.getKey();
                V3xOrgMember member = this.orgManager.getMemberById(memberId);
                if (member.getIsAssigned() && member.getIsInternal() && member.getState().intValue() == 1 && !member.getIsDeleted() && member.getEnabled()) {

                    // The member id is returned under orgid, matching the key the member table
                    // rows use for their entity id.
                    rank.put("orgid",memberId);
                    Map<String,Object> rss = entry.getValue();
                    rank.put(ProcessTableEnums.BfaMemberTable.avgRunTime.getKey(),rss.get("avgruntime"));
                    rank.put(ProcessTableEnums.BfaMemberTable.finishOverRate.getKey(),rss.get("finishoverrate"));
                    rank.put(ProcessTableEnums.BfaMemberTable.superviseCount.getKey(),rss.get("supervisecount"));
                    result.add(rank);
                }
            }
        }
        return result;
    }

    @Override
    public List<Map<String, Object>> findBfaMemberData(FlipInfo fi, WfAnalysisParam wfaParam) throws BusinessException, SQLException {
        // 组装sql进行查询
        Map<String, Object> SQLParams = new HashMap<String, Object>();
        // One paged row per member from the score index base set rt, with send and handler figures
        // left-joined. Members with scores but no activity in the month still appear, with null
        // figures.
        StringBuilder SQL = new StringBuilder();
        SQL.append(" select ");
        SQL.append(" 'Member' as entityType").append(",");
        SQL.append(" rt.orgId as orgId").append(",");
        SQL.append(" rs.sendCount as ").append(ProcessTableEnums.BfaMemberTable.sendNum.getKey()).append(",");
        SQL.append(" rm.receiveCount as ").append(ProcessTableEnums.BfaMemberTable.receiveNum.getKey()).append(",");
        SQL.append(" rm.finishCaseCount as ").append(ProcessTableEnums.BfaMemberTable.finishCaseCount.getKey()).append(",");
        SQL.append(" rm.avgRunTime as ").append(ProcessTableEnums.BfaMemberTable.avgRunTime.getKey()).append(",");
        SQL.append(" rm.finishOverCaseCount as ").append(ProcessTableEnums.BfaMemberTable.finishOverCaseCount.getKey()).append(",");
        SQL.append(" rm.finishOverRate as ").append(ProcessTableEnums.BfaMemberTable.finishOverRate.getKey()).append(",");
        SQL.append(" rm.avgOverTime as ").append(ProcessTableEnums.BfaMemberTable.avgOverTime.getKey()).append(",");
        SQL.append(" rm.unfinishCaseCount as ").append(ProcessTableEnums.BfaMemberTable.unfinishCaseCount.getKey()).append(",");
        SQL.append(" rm.unfinishOverCaseCount as ").append(ProcessTableEnums.BfaMemberTable.unfinishOverCaseCount.getKey()).append(",");
        SQL.append(" rs.superviseCount as ").append(ProcessTableEnums.BfaMemberTable.superviseCount.getKey());
        // The base set already limits members by status and by the properties' orgId. The send and
        // node fragments are grouped per member and are also scoped with isFilterId true. Across
        // the three fragments the parameter names differ, except templeteIds and memberId, which
        // carry the same values in both fragments that use them.
        SQL.append(" from (").append(appendRptScoreIndexData(wfaParam,SQLParams));
        SQL.append(" ) rt ");
        SQL.append(" left join (").append(appendSendAnalysisData(wfaParam, SQLParams, "member_id", true, true,false));
        SQL.append(" ) rs on rt.orgId = rs.member_id");
        SQL.append(" left join (").append(appendNodeAnalysisData(wfaParam, SQLParams, "node_member_id", true, true,false));
        SQL.append(" ) rm on rt.orgId = rm.node_member_id");
        // When the key is present, filterIds restricts the rows further to the given member ids.
        if (wfaParam.getProperties().containsKey("filterIds")) {
            SQL.append(" where rt.orgId in(:scoreOrgId)");
            SQLParams.put("scoreOrgId",wfaParam.getProperties().get("filterIds"));
        }
        // 进行排序
        String orderStr = null;
        String orderKey = wfaParam.getOrderKey();
        if (StringUtils.isNotEmpty(orderKey)) {
            // Ordering uses the plain columns of the joined subqueries, since each member is
            // already one row. The sort key is matched against the department table enum.
            switch (ProcessTableEnums.BfaDepartmentTable.getEnum(orderKey)) {
                case sendNum:
                    orderStr = " rs.sendCount ";
                    break;
                case receiveNum:
                    orderStr = " rm.receiveCount ";
                    break;
                case finishCaseCount:
                    orderStr = " rm.finishCaseCount ";
                    break;
                case avgRunTime:
                    orderStr = " rm.avgRunTime ";
                    break;
                case finishOverCaseCount:
                    orderStr = " rm.finishOverCaseCount ";
                    break;
                case finishOverRate:
                    orderStr = " rm.finishOverRate ";
                    break;
                case avgOverTime:
                    orderStr = " rm.avgOverTime ";
                    break;
                case unfinishCaseCount:
                    orderStr = " rm.unfinishCaseCount ";
                    break;
                case unfinishOverCaseCount:
                    orderStr = " rm.unfinishOverCaseCount ";
                    break;
                case superviseCount:
                    orderStr = " rs.superviseCount ";
                    break;
                default:
                    break;
            }
            // The null placement rule matches the department table: explicit on Oracle and DM, the
            // database default elsewhere.
            String db = JDBCAgent.getDBType().toLowerCase();
            if("oracle".equals(db) || "dm".equals(db)){
                if("asc".equalsIgnoreCase(wfaParam.getOrderBy())){
                    //升序
                    SQL.append(" ORDER BY ").append(orderStr).append(" ").append(sortDirection(wfaParam.getOrderBy())).append(" nulls first");
                }else{
                    //降序
                    SQL.append(" ORDER BY ").append(orderStr).append(" ").append(sortDirection(wfaParam.getOrderBy())).append(" nulls last");
                }
            }else{
                SQL.append(" ORDER BY ").append(orderStr).append(" ").append(sortDirection(wfaParam.getOrderBy()));
            }
        }
        doQuery(fi, SQLParams, SQL);
        return (List<Map<String,Object>>)fi.getData();
    }

    /**
     * Base member set for the member table: ids from rpt_index_score of member type for the report
     * year and month, inner-joined to org_member so only active internal members remain. An
     * Account scope compares account_id with a single value, while Department and any other type
     * bind orgId as an IN list.
     */
    private String appendRptScoreIndexData(WfAnalysisParam wfaParam,Map<String,Object> SQLParams) {
        StringBuilder SQL = new StringBuilder("select score.org_id as orgId FROM rpt_index_score score " +
                " inner join org_member m on score.org_id = m.id and m.IS_DELETED = 0 and m.is_internal = 1 "+
                " and m.state = 1 and m.is_assigned = 1 and m.is_enable = 1 ");
        SQL.append(" WHERE score.year=:scoreYear AND score.month=:scoreMonth and score.org_type = :orgType");
        // The member type is stored by enum ordinal, so reordering OrgConstants.ORGENT_TYPE would
        // change the value bound here.
        SQLParams.put("orgType",OrgConstants.ORGENT_TYPE.Member.ordinal());
        String entityType = MapUtils.getString(wfaParam.getProperties(),"entityType");
        if (OrgConstants.ORGENT_TYPE.Account.name().equals(entityType)) {
            SQL.append(" and score.account_id = :scoreAccountId");
            SQLParams.put("scoreAccountId",wfaParam.getProperties().get("orgId"));
        } else if (OrgConstants.ORGENT_TYPE.Department.name().equals(entityType)) {
            SQL.append(" and score.department_id in(:scoreDepartmentId)");
            SQLParams.put("scoreDepartmentId",wfaParam.getProperties().get("orgId"));
        } else {
            SQL.append(" and score.org_id in(:scoreMemberId)");
            SQLParams.put("scoreMemberId",wfaParam.getProperties().get("orgId"));
        }
        SQLParams.put("scoreYear",wfaParam.getRptYear());
        SQLParams.put("scoreMonth",wfaParam.getRptMonth());
        return SQL.toString();
    }

    /**
     * Builds the send aggregate over rpt_wf_analysis_member_case, with send and supervise counts
     * for the report month. isgroup adds keyName to both the select and the GROUP BY.
     * isFilterByMember inner-joins active internal org_member rows. isFilterId scopes by
     * entityType using the properties' orgId. Parameters go into the caller's map under
     * send-prefixed names, plus templeteIds and memberId.
     */
    private String appendSendAnalysisData(WfAnalysisParam wfaParam, Map<String, Object> SQLParams, String keyName,
                                          boolean isFilterId,boolean isgroup,boolean isFilterByMember) {
        StringBuilder SQL = new StringBuilder(50);
        SQL.append("select ");
        if (isgroup) {
            SQL.append("rptSend.").append(keyName).append(",");
        }
        SQL.append("sum(rptSend.send_count) as sendCount ").append(",");
        SQL.append("SUM(supervise_count) as superviseCount ");
        SQL.append("from rpt_wf_analysis_member_case rptSend ");
        if(isFilterByMember) {
        	SQL.append(" inner join org_member m on rptSend.member_id = m.id and m.IS_DELETED = 0 and m.is_internal = 1 ");
        	SQL.append(" and m.state = 1 and m.is_assigned = 1 and m.is_enable = 1");
        }
        SQL.append(" WHERE  1=1 ");

        String appType = MapUtils.getString(wfaParam.getProperties(),"appType");
        // appType 直接拼入SQL，只接受数字列表
        if (StringUtils.isNotEmpty(appType) && appType.matches("[\\d,\\s]+")) {
            SQL.append(" and rptSend.module_type in(").append(appType).append(")");
        }

        SQL.append(" AND rptSend.rpt_Year = :sendRptYear");
        SQLParams.put("sendRptYear",wfaParam.getRptYear());
        SQL.append(" AND rptSend.rpt_Month = :sendRptMonth");
        SQLParams.put("sendRptMonth",wfaParam.getRptMonth());
        // The presence of the key, not its value, decides the filter, so an empty list under
        // templeteIds still adds an IN clause.
        if (wfaParam.getProperties().containsKey("templeteIds")) {
            SQL.append(" and rptSend.template_Id in(:templeteIds)");
            SQLParams.put("templeteIds",wfaParam.getProperties().get("templeteIds"));
        }

        if (isFilterId) {
            String entityType = MapUtils.getString(wfaParam.getProperties(),"entityType");
            // An Account scope compares with a single id, Department binds an IN list, and Member
            // compares with a single id. Any other entityType adds no org condition.
            if (OrgConstants.ORGENT_TYPE.Account.name().equals(entityType)) {
                SQL.append(" AND rptSend.send_Account_Id = :sendAccountId");
                SQLParams.put("sendAccountId",wfaParam.getProperties().get("orgId"));
            } else  if (OrgConstants.ORGENT_TYPE.Department.name().equals(entityType)) {
                SQL.append(" AND  rptSend.send_Department_Id in(:sendDeparmtentId) ");
                SQLParams.put("sendDeparmtentId",wfaParam.getProperties().get("orgId"));
            } else  if (OrgConstants.ORGENT_TYPE.Member.name().equals(entityType)) {
                SQL.append(" AND  rptSend.member_id = :memberId ");
                SQLParams.put("memberId",wfaParam.getProperties().get("orgId"));
            }
        }

        // The GROUP BY column must match the column added to the select list above, so both depend
        // on the same isgroup flag and keyName.
        if (isgroup) {
            SQL.append(" GROUP BY rptSend.").append(keyName);
        }

        return SQL.toString();
    }

    /**
     * Builds the handler aggregate over rpt_wf_analysis_member with the ratios computed in SQL:
     * average run time, overdue rate and average overdue time, each through
     * WfAnalysisUtils.zeroDivisorEscape. The template join and the WHERE come from
     * appendNodeWhereSQL. That text must follow the FROM and the optional org_member join, because
     * it begins with its own inner join.
     */
    private String appendNodeAnalysisData(WfAnalysisParam wfaParam, Map<String, Object> SQLParams, String keyName,
                                          boolean isFilterId,boolean isgroup,boolean isFilterByMember) {
        StringBuilder SQL = new StringBuilder(50);
        SQL.append("SELECT ");
        if (isgroup) {
            SQL.append("rptMember.").append(keyName).append(",");
        }
        SQL.append("sum(rptMember.receive_count) as receiveCount").append(",");
        SQL.append("SUM(rptMember.finish_Case_Count) as finishCaseCount").append(",");
        SQL.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sum_Run_Time)", "SUM(rptMember.finish_Case_Count)","avgRunTime")).append(",");
        SQL.append("SUM(rptMember.finish_Over_Case_Count) as finishOverCaseCount").append(",");
        SQL.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.finish_Over_Case_Count)", "SUM(rptMember.finish_Case_Count)","finishOverRate")).append(",");
        SQL.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sum_Over_Time)", "SUM(rptMember.finish_Over_Case_Count)","avgOverTime")).append(",");
        SQL.append("SUM(unfinish_Case_Count) as unfinishCaseCount").append(",");
        SQL.append("SUM(unfinish_Over_Case_Count) as unfinishOverCaseCount");
        // The alias rptMember is relied on by appendNodeWhereSQL, which refers to it in every
        // condition it writes.
        SQL.append(" FROM rpt_wf_analysis_member ").append(" rptMember ");
        if(isFilterByMember) {
        	SQL.append(" inner join org_member m on rptMember.node_member_id = m.id and m.IS_DELETED = 0 and m.is_internal = 1 ");
        	SQL.append(" and m.state = 1 and m.is_assigned = 1 and m.is_enable = 1");
        }
        SQL.append(appendNodeWhereSQL(wfaParam, SQLParams, keyName,isFilterId,isgroup));
        return SQL.toString();
    }

    /**
     * Uses the same source and filters as appendNodeAnalysisData, but it always groups by keyName,
     * always joins active members, and returns raw sums of run time and overdue time. The
     * department roll-up can then divide after summing the sub-departments.
     */
    private String appendDepartNodeAnalysisData(WfAnalysisParam wfaParam, Map<String, Object> SQLParams, String keyName,
                                          boolean isFilterId,boolean isgroup) {
        StringBuilder SQL = new StringBuilder(50);
        SQL.append("SELECT ");
        SQL.append("rptMember.").append(keyName).append(",");
        SQL.append("sum(rptMember.receive_count) as receiveCount").append(",");
        SQL.append("SUM(rptMember.finish_Case_Count) as finishCaseCount").append(",");
        SQL.append("SUM(rptMember.sum_Run_Time) as sumRunTime").append(",");
        SQL.append("SUM(rptMember.sum_Over_Time) as sumOverTime").append(",");
        SQL.append("SUM(rptMember.finish_Over_Case_Count) as finishOverCaseCount").append(",");
        SQL.append("SUM(unfinish_Case_Count) as unfinishCaseCount").append(",");
        SQL.append("SUM(unfinish_Over_Case_Count) as unfinishOverCaseCount");
        SQL.append(" FROM rpt_wf_analysis_member ").append(" rptMember ");
        SQL.append(" inner join org_member m on rptMember.node_member_id = m.id and m.IS_DELETED = 0 and m.is_internal = 1 ");
        SQL.append(" and m.state = 1 and m.is_assigned = 1 and m.is_enable = 1");
        SQL.append(appendNodeWhereSQL(wfaParam, SQLParams, keyName,isFilterId,isgroup));
        return SQL.toString();
    }


    /**
     * Writes, in order: an optional ctp_template join for appType, then the WHERE with year,
     * month, optional template ids and org scope, then an optional GROUP BY. Its parameters carry
     * a node prefix, so this fragment can share a map with the send fragment.
     */
    private String appendNodeWhereSQL(WfAnalysisParam wfaParam, Map<String, Object> SQLParams, String keyName, boolean isFilterId,boolean isgroup) {
        StringBuilder SQL = new StringBuilder(50);

        String appType = MapUtils.getString(wfaParam.getProperties(),"appType");
        if (StringUtils.isNotEmpty(appType)) {
            SQL.append(" inner join ctp_template t on rptMember.template_id = t.id ");
            SQL.append(" and (");

            // Each comma-separated entry must be a plain integer, otherwise Integer.valueOf throws
            // NumberFormatException. Entries are compared with enum ordinals. The collaboration
            // ordinal selects collaboration templates whose body_type is not 20. The form ordinal
            // selects collaboration templates with body_type 20. Any other value selects templates
            // of every other module.
            String[] apps = appType.split(",");
            StringBuilder appSQL = new StringBuilder(50);
            for (String type : apps) {
                int app = Integer.valueOf(type).intValue();

                if (ApplicationCategoryEnum.collaboration.ordinal() == app) {
                    appSQL.append(" (t.module_type = ").append(ApplicationCategoryEnum.collaboration.ordinal());
                    appSQL.append(" and t.body_type != 20) ");
                } else if (ApplicationCategoryEnum.form.ordinal() == app) {
                    appSQL.append(" (t.module_type = ").append(ApplicationCategoryEnum.collaboration.ordinal());
                    appSQL.append(" and t.body_type = 20) ");
                } else {
                    appSQL.append(" (t.module_type != ").append(ApplicationCategoryEnum.collaboration.ordinal()).append(")");
                }
                appSQL.append(" or ");
            }

            // Every clause is followed by ' or ', and the text is cut at the last 'or'. Two
            // entries therefore give (A) or (B) inside the surrounding parentheses.
            SQL.append(appSQL.substring(0,appSQL.lastIndexOf("or")));
            SQL.append(" ) ");
        }

        SQL.append(" WHERE  1=1");
        SQL.append(" AND rptMember.rpt_Year = :nodeRptYear");
        SQLParams.put("nodeRptYear",wfaParam.getRptYear());
        SQL.append(" AND rptMember.rpt_Month = :nodeRptMonth");
        SQLParams.put("nodeRptMonth",wfaParam.getRptMonth());
        // templeteIds shares its name with the send fragment, so when both run on one map they
        // bind the same list.
        if (wfaParam.getProperties().containsKey("templeteIds")) {
            SQL.append(" and rptMember.template_Id in(:templeteIds)");
            SQLParams.put("templeteIds",wfaParam.getProperties().get("templeteIds"));
        }

        // The org scope follows the same rule as the send fragment: Account and Member compare
        // with a single value, and Department uses an IN list.
        if (isFilterId) {
            String entityType = MapUtils.getString(wfaParam.getProperties(),"entityType");
            if (OrgConstants.ORGENT_TYPE.Account.name().equals(entityType)) {
                SQL.append(" AND rptMember.node_Account_Id = :nodeAccountId");
                SQLParams.put("nodeAccountId",wfaParam.getProperties().get("orgId"));
            } else if (OrgConstants.ORGENT_TYPE.Department.name().equals(entityType)) {
            	SQL.append(" AND  rptMember.node_Department_Id in(:nodeDeparmtentId) ");
                SQLParams.put("nodeDeparmtentId", wfaParam.getProperties().get("orgId"));
            } else if (OrgConstants.ORGENT_TYPE.Member.name().equals(entityType)) {
            	SQL.append(" AND  rptMember.node_member_id = :memberId ");
                SQLParams.put("memberId", wfaParam.getProperties().get("orgId"));

            }
        }

        // Grouping uses the rptMember column named by keyName, which the callers also place first
        // in the select list.
        if(isgroup){
            SQL.append(" GROUP BY rptMember.").append(keyName);
        }

        return SQL.toString();
    }

    /**
     * Per-template figures for the scoped organisation. The send rows and handler rows come from
     * two separate queries and are merged by template_id, then reshaped to table keys and sorted
     * in memory.
     */
    @Override
    public List<Map<String, Object>> findBfaDepartmentTemplateList(WfAnalysisParam wfaParam) throws BusinessException {
        Map<String, Object> SQLParams = Maps.newHashMap();
        Map<Long, Map<String, Object>> tm = Maps.newHashMap();

        // 先获取发起的模板的数据
        String sendSQL = appendSendAnalysisData(wfaParam, SQLParams, "template_id", true, true, true);
        List<Map<String, Object>> sendList = doQuery(sendSQL, SQLParams);
        if (CollectionUtils.isNotEmpty(sendList)) {
            for (Map<String, Object> map : sendList) {
                // Send rows are indexed by template id so that handler rows for the same template
                // can be laid over them.
                tm.put(MapUtils.getLong(map, "template_id"), map);
            }
        }

        // 再去处理者的模板中进行添加
        String handlerSQL = appendNodeAnalysisData(wfaParam, SQLParams, "template_id", true, true,true);
        List<Map<String, Object>> handlerList = doQuery(handlerSQL, SQLParams);

        if (CollectionUtils.isNotEmpty(handlerList)) {
            for (Map<String, Object> map : handlerList) {
                Long templateId = MapUtils.getLong(map, "template_id");
                // putAll lays the handler columns over the send row for the same template; the
                // shared template_id carries the same value. Templates with handler data only
                // start from the handler row and have no sendcount or supervisecount, so those
                // keys map to null.
                if (tm.containsKey(templateId)) {
                    tm.get(templateId).putAll(map);
                } else {
                    tm.put(templateId,map);
                }
            }
        }

        // Each merged row is copied into a new map holding only the table keys, so lower-case
        // query columns do not leak to callers.
        List<Map<String, Object>> result = Lists.newArrayList();
        if (MapUtils.isNotEmpty(tm)) {
            for (Map.Entry<Long, Map<String, Object>> entry : tm.entrySet()) {
                Map<String, Object> value = entry.getValue();
                Map<String, Object> rs = Maps.newHashMap();
                rs.put("template_id",value.get("template_id"));
                rs.put(ProcessTableEnums.BfaAddTable.sendNum.getKey(),value.get("sendcount"));
                rs.put(ProcessTableEnums.BfaAddTable.receiveNum.getKey(),value.get("receivecount"));
                rs.put(ProcessTableEnums.BfaAddTable.finishCaseCount.getKey(),value.get("finishcasecount"));
                rs.put(ProcessTableEnums.BfaAddTable.avgRunTime.getKey(),value.get("avgruntime"));
                rs.put(ProcessTableEnums.BfaAddTable.finishOverCaseCount.getKey(),value.get("finishovercasecount"));
                rs.put(ProcessTableEnums.BfaAddTable.finishOverRate.getKey(),value.get("finishoverrate"));
                rs.put(ProcessTableEnums.BfaAddTable.avgOverTime.getKey(),value.get("avgovertime"));
                rs.put(ProcessTableEnums.BfaAddTable.unfinishCaseCount.getKey(),value.get("unfinishcasecount"));
                rs.put(ProcessTableEnums.BfaAddTable.unfinishOverCaseCount.getKey(),value.get("unfinishovercasecount"));
                rs.put(ProcessTableEnums.BfaAddTable.superviseCount.getKey(),value.get("supervisecount"));
                result.add(rs);
            }
        }

        final String orderKey = wfaParam.getOrderKey();
        final String orderBy = wfaParam.getOrderBy();
        // Sorting is numeric on orderKey, and a missing or non-numeric value is read as 0. Only
        // the exact string desc reverses the order; any other value, including null or DESC, sorts
        // ascending. Collections.sort is stable, so ties keep HashMap iteration order.
        Collections.sort(result, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> o1, Map<String, Object>o2) {
                Double s1 = MapUtils.getDouble(o1,orderKey,0d);
                Double s2 = MapUtils.getDouble(o2,orderKey,0d);
                if ("desc".equals(orderBy)) {
                    return s2.compareTo(s1);
                }
                return s1.compareTo(s2);
            }
        });
        return result;
    }

    /**
     * Follows the same steps as findBfaDepartmentTemplateList. The org scope differs only through
     * the entityType and orgId that the caller puts in the properties.
     */
    @Override
    public List<Map<String, Object>> findBfaMemberTemplateList(WfAnalysisParam wfaParam) throws BusinessException {
        Map<String, Object> SQLParams = Maps.newHashMap();
        Map<Long, Map<String, Object>> tm = Maps.newHashMap();

        // 先获取发起的模板的数据
        String sendSQL = appendSendAnalysisData(wfaParam, SQLParams, "template_id", true, true, true);
        List<Map<String, Object>> sendList = doQuery(sendSQL, SQLParams);
        if (CollectionUtils.isNotEmpty(sendList)) {
            for (Map<String, Object> map : sendList) {
                tm.put(MapUtils.getLong(map, "template_id"), map);
            }
        }

        // 再去处理者的模板中进行添加
        String handlerSQL = appendNodeAnalysisData(wfaParam, SQLParams, "template_id", true, true,true);
        List<Map<String, Object>> handlerList = doQuery(handlerSQL, SQLParams);

        if (CollectionUtils.isNotEmpty(handlerList)) {
            for (Map<String, Object> map : handlerList) {
                Long templateId = MapUtils.getLong(map, "template_id");
                if (tm.containsKey(templateId)) {
                    tm.get(templateId).putAll(map);
                } else {
                    tm.put(templateId,map);
                }
            }
        }

        List<Map<String, Object>> result = Lists.newArrayList();
        if (MapUtils.isNotEmpty(tm)) {
            for (Map.Entry<Long, Map<String, Object>> entry : tm.entrySet()) {
                Map<String, Object> value = entry.getValue();
                Map<String, Object> rs = Maps.newHashMap();
                rs.put("template_id",value.get("template_id"));
                rs.put(ProcessTableEnums.BfaAddTable.sendNum.getKey(),value.get("sendcount"));
                rs.put(ProcessTableEnums.BfaAddTable.receiveNum.getKey(),value.get("receivecount"));
                rs.put(ProcessTableEnums.BfaAddTable.finishCaseCount.getKey(),value.get("finishcasecount"));
                rs.put(ProcessTableEnums.BfaAddTable.avgRunTime.getKey(),value.get("avgruntime"));
                rs.put(ProcessTableEnums.BfaAddTable.finishOverCaseCount.getKey(),value.get("finishovercasecount"));
                rs.put(ProcessTableEnums.BfaAddTable.finishOverRate.getKey(),value.get("finishoverrate"));
                rs.put(ProcessTableEnums.BfaAddTable.avgOverTime.getKey(),value.get("avgovertime"));
                rs.put(ProcessTableEnums.BfaAddTable.unfinishCaseCount.getKey(),value.get("unfinishcasecount"));
                rs.put(ProcessTableEnums.BfaAddTable.unfinishOverCaseCount.getKey(),value.get("unfinishovercasecount"));
                rs.put(ProcessTableEnums.BfaAddTable.superviseCount.getKey(),value.get("supervisecount"));
                result.add(rs);
            }
        }

        final String orderKey = wfaParam.getOrderKey();
        final String orderBy = wfaParam.getOrderBy();
        Collections.sort(result, new Comparator<Map<String, Object>>() {
            @Override
            public int compare(Map<String, Object> o1, Map<String, Object>o2) {
                Double s1 = MapUtils.getDouble(o1,orderKey,0d);
                Double s2 = MapUtils.getDouble(o2,orderKey,0d);
                if ("desc".equals(orderBy)) {
                    return s2.compareTo(s1);
                }
                return s1.compareTo(s2);
            }
        });
        return result;
    }

    /**
     * 根据条件查询发起详情
     */
    @Override
    public FlipInfo findBfaSendDetail(WfQueryParams wfQueryParams,FlipInfo fi) throws BusinessException, SQLException {
        // Lists started workflows from col_summary and edoc_summary for the detail view. The rows
        // are paged through FlipInfo and limited by an inner join to active internal members.
        Map<String, Object> params = Maps.newHashMap();
        Map<String,Object> otherParams = wfQueryParams.getOtherParams();
        String bfaAppType = MapUtils.getString(otherParams, "bfaAppType");
        // 根据条件封装sql
        StringBuilder SQL = new StringBuilder(50);
        // These aliases must exist in both union parts, which is why both builders select the same
        // column names in the same order.
        SQL.append(" select ").append(" rs.colId,").append(" rs.subject,").append(" rs.memberId,").append(" rs.departmentId,")
                .append(" rs.startDate,").append(" rs.deadline_time,").append(" rs.finishDate,").append(" rs.appType,").append(" rs.processId");
        SQL.append(" from  org_member m inner join (");
        
        // 未选全部应用时按所选应用拼接，否则协同与公文都查询
        if (!StringUtils.isEmpty(bfaAppType) 
        		&& (!bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.collaboration.getKey())) 
        			|| !bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.form.getKey()))
        			|| !bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.edoc.getKey())))) {
        	if ((bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.collaboration.getKey()))) 
        			|| bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.form.getKey()))) {
        		SQL.append(appendBfaColSendDetail(wfQueryParams, params, otherParams));
        	}
          
        	if ((bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.collaboration.getKey())) 
        			|| bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.form.getKey())))
		        && (bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.edoc.getKey())))) {
        		SQL.append(" union all ");
	        }
        	if (bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.edoc.getKey()))) {
        		SQL.append(appendBfaEdocSendDetail(wfQueryParams, params,otherParams));
        	}
        } else {
        	SQL.append(appendBfaColSendDetail(wfQueryParams, params, otherParams));
        	SQL.append(" union all ");
        	SQL.append(appendBfaEdocSendDetail(wfQueryParams, params,otherParams));
		}
        // The join condition carries the member status tests, so rows started by inactive or
        // external members are dropped.
        SQL.append(")rs on m.id = rs.memberId and m.IS_DELETED = 0 and m.is_internal = 1 and m.state = 1");
        SQL.append(" and m.is_assigned = 1 and m.is_enable = 1 ");
        Object sortName = otherParams.get("sortName");
        Object sortType = otherParams.get("sortType");
        // The sort column is inlined, so it is accepted only as word characters; otherwise the
        // default is startDate descending. A valid name with a missing sortType sorts ascending
        // through sortDirection.
        if(sortName==null || !sortName.toString().matches("\\w+")){
        	sortName="startDate";
        	sortType="desc";
        }
        SQL.append(" order by rs.").append(sortName)
				.append(" ").append(sortDirection(sortType));
        // The collaboration and edoc parts put their parameters under different prefixes, so one
        // map binds the whole union.
        doQuery(fi,params, SQL);
        return fi;
    }

    /**
     * Collaboration part of the send detail: templated summaries created in the window, counted
     * through their affair rows in StateEnum.col_sent, or in StateEnum.col_waitSend with
     * SubStateEnum.col_pending_specialBacked. The column aliases must match the edoc part exactly,
     * because the two are unioned.
     */
    private String appendBfaColSendDetail(WfQueryParams wfQueryParams,Map<String, Object> params,Map<String,Object> otherParams) {
        StringBuilder SQL = new StringBuilder(50);
        SQL.append(" select ").append(" cs.id as colId,").append(" cs.subject as subject,")
                .append(" cs.start_member_id as memberId,").append(" cs.org_department_id as departmentId,")
                .append(" cs.create_date as startDate,").append(" cs.finish_date as finishDate,")
                .append(" cs.deadline_datetime as deadline_time,")
                .append(" 'col' as appType,").append(" cs.process_id as processId");
        SQL.append(" from col_summary cs ");
        SQL.append(" left join ctp_affair ca on cs.id = ca.object_id ");
        SQL.append(" where cs.templete_id is not null");
        SQL.append(" and (ca.state = :cstate or (ca.state = :scstate and ca.sub_state = :scbstate))");
        // Both bounds are inclusive. They are bound under c-prefixed names so the edoc part can
        // add its own e-prefixed values to the same map.
        SQL.append(" and cs.create_date >= :cstartTime ");
        SQL.append(" and cs.create_date <= :cendTime");

        params.put("cstartTime", wfQueryParams.getStartTime());
        params.put("cendTime", wfQueryParams.getEndTime());
        params.put("cstate",StateEnum.col_sent.getKey());
        params.put("scstate",StateEnum.col_waitSend.getKey());
        params.put("scbstate",SubStateEnum.col_pending_specialBacked.getKey());

        if (otherParams.containsKey("bfaTempleteIds")) {
            SQL.append(" and cs.templete_id in(:ctemplateIds)");
            params.put("ctemplateIds", otherParams.get("bfaTempleteIds"));
        }

        // Account and Member compare with a single id and Department uses an IN list. The values
        // come from bfaOrgId, not from orgId.
        String entityType = MapUtils.getString(otherParams,"entityType");
        if(OrgConstants.ORGENT_TYPE.Account.name().equals(entityType)){
        	SQL.append(" and cs.org_account_id = :caccountId");
            params.put("caccountId",otherParams.get("bfaOrgId"));
        } else if(OrgConstants.ORGENT_TYPE.Department.name().equals(entityType)) {
        	SQL.append(" and cs.ORG_DEPARTMENT_ID in(:cdepartmentId)");
            params.put("cdepartmentId",otherParams.get("bfaOrgId"));
        } else if(OrgConstants.ORGENT_TYPE.Member.name().equals(entityType)) {
        	SQL.append(" and cs.start_member_id = :cmemberId");
            params.put("cmemberId",otherParams.get("bfaOrgId"));
        } 
        
        String bfaAppType = MapUtils.getString(otherParams, "bfaAppType");
        // body_type 10 marks collaboration entries and 20 marks form entries; other entries add
        // nothing. When bfaAppType is non-empty it must contain one of those two keys as an exact
        // entry, or the empty clause list makes substring(0, -1) throw.
        if (StringUtils.isNotEmpty(bfaAppType)) {
            SQL.append(" and (");

            String[] apps = bfaAppType.split(",");
            StringBuilder appSQL = new StringBuilder(50);
            for (String type : apps) {
                int app = Integer.valueOf(type).intValue();

                if (ApplicationCategoryEnum.collaboration.getKey() == Integer.valueOf(app).intValue()) {
                    appSQL.append(" (cs.body_type = 10)");
                    appSQL.append(" or ");
                } else if (ApplicationCategoryEnum.form.getKey() == Integer.valueOf(app).intValue()) {
                    appSQL.append(" (cs.body_type = 20)");
                    appSQL.append(" or ");
                }

            }
            SQL.append(appSQL.substring(0, appSQL.lastIndexOf("or")));
            SQL.append(" ) ");
        }


        return SQL.toString();
    }

    /**
     * Edoc part of the send detail. It uses the same state, window, template and org filters as
     * the collaboration part, with start_time as the date and e-prefixed parameter names. No
     * body-type filter is applied here.
     */
    private String appendBfaEdocSendDetail(WfQueryParams wfQueryParams,Map<String, Object> params,Map<String,Object> otherParams) {
        StringBuilder SQL = new StringBuilder(50);
        SQL.append(" select ").append(" es.id as colId,").append(" es.subject as subject,")
                .append(" es.start_user_id as memberId,").append(" es.org_department_id as departmentId,")
                .append(" es.start_time as startDate,").append(" es.complete_time as finishDate,")
                .append(" es.deadline_datetime as deadline_time,")
                .append(" 'edoc' as appType,").append(" es.process_id as processId");
        SQL.append(" from edoc_summary es ");
        SQL.append(" left join ctp_affair ca on es.id = ca.object_id ");
        SQL.append(" where es.templete_id is not null");
        SQL.append(" and (ca.state = :estate or (ca.state = :ecstate and ca.sub_state = :ecbstate))");
        SQL.append(" and es.start_time >= :estartTime ");
        SQL.append(" and es.start_time <= :eendTime");

        params.put("estartTime", wfQueryParams.getStartTime());
        params.put("eendTime", wfQueryParams.getEndTime());
        params.put("estate",StateEnum.col_sent.getKey());
        params.put("ecstate",StateEnum.col_waitSend.getKey());
        params.put("ecbstate",SubStateEnum.col_pending_specialBacked.getKey());

        if (otherParams.containsKey("bfaTempleteIds")) {
            SQL.append(" and es.templete_id in(:etemplateIds)");
            params.put("etemplateIds", otherParams.get("bfaTempleteIds"));
        }

        String entityType = MapUtils.getString(otherParams,"entityType");
        if(OrgConstants.ORGENT_TYPE.Account.name().equals(entityType)){
        	SQL.append(" and es.org_account_id = :eaccountId");
            params.put("eaccountId",otherParams.get("bfaOrgId"));
        } else if(OrgConstants.ORGENT_TYPE.Department.name().equals(entityType)) {
        	SQL.append(" and es.ORG_DEPARTMENT_ID in(:edepartmentId)");
            params.put("edepartmentId",otherParams.get("bfaOrgId"));
        } else if(OrgConstants.ORGENT_TYPE.Member.name().equals(entityType)) {
        	SQL.append(" and es.start_user_id = :ememberId");
            params.put("ememberId",otherParams.get("bfaOrgId"));
        } 

        return SQL.toString();
    }

    /**
     * 查询处理详情
     */
    @Override
    public FlipInfo findBfaHandlerDetail(WfQueryParams wfQueryParams,FlipInfo fi) throws BusinessException, SQLException {
        // Lists handled affairs for one detail column, paged. Members must be active and internal,
        // and then the app filter, the org scope and detailType narrow the rows. The whole select
        // is wrapped as rs so that the sort column refers to the aliases.
        Map<String, Object> params = Maps.newHashMap();
        Map<String, Object> otherParams = wfQueryParams.getOtherParams();
        String bfaAppType = MapUtils.getString(otherParams,"bfaAppType");
        StringBuilder SQL = new StringBuilder(50);
        SQL.append(" select * from (");
        SQL.append(" select ").append(" ca.object_id as colId,").append(" ca.subject as subject,")
                .append(" ca.app as appType,").append(" ca.templete_id as templeteId,").append(" ca.activity_id as activityId,")
                .append(" ca.node_policy as nodePolicy,").append(" ca.member_id as memberId,")
                .append(" m.org_department_id as departmentId,").append(" ca.receive_time as receiveDate,")
                .append(" ca.complete_time as processDate,").append(" ca.deadline_date as deadlineDate,")
                .append(" ca.expected_process_time as expected_process_time,")
                .append(" ca.state as state,").append(" ca.run_worktime as runWorktime,")
                .append(" ca.is_cover_time as isCovertime,").append(" ca.over_worktime as overWorktime,")
                .append(" ca.process_id as processId");
        SQL.append(" from ctp_affair ca ");
        SQL.append(" left join org_member m on ca.member_id = m.id ");
        SQL.append(" where ca.templete_id is not null");
        SQL.append(" and m.IS_DELETED = 0 and m.is_internal = 1 and m.state = 1 ");
        SQL.append(" and m.is_assigned = 1 and m.is_enable = 1 ");
        // Uses the same all-or-selection test as the send detail. For a selection, each entry adds
        // one OR clause: collaboration affairs with body_type 10, form affairs (app collaboration)
        // with body_type 20, or the edoc app family from getEdocApp. Without a selection, all
        // collaboration and edoc apps are included.
        if (!StringUtils.isEmpty(bfaAppType) 
        		&& (!bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.collaboration.getKey())) 
        			|| !bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.form.getKey()))
        			|| !bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.edoc.getKey())))) {
        	SQL.append(" and (");
            String[] apps = bfaAppType.split(",");
            StringBuilder appSQL = new StringBuilder(50);
            for (String type : apps) {
                int app = Integer.valueOf(type).intValue();
                if (ApplicationCategoryEnum.collaboration.getKey() == app) {
                	appSQL.append(" (ca.app in(:capps)");
                	appSQL.append(" and ca.body_type = 10)");
                    List<Integer> capps = Lists.newArrayList();
                    capps.add(ApplicationCategoryEnum.collaboration.getKey());
                    params.put("capps", capps);
                    
                } 
                if (ApplicationCategoryEnum.form.getKey() == app) {
                	appSQL.append(" (ca.app in(:fapps)");
                	appSQL.append(" and ca.body_type = 20)");
                    List<Integer> fapps = Lists.newArrayList();
                    fapps.add(ApplicationCategoryEnum.collaboration.getKey());
                    params.put("fapps", fapps);
                } 
                if (ApplicationCategoryEnum.edoc.getKey() == app) {
                	appSQL.append(" (ca.app in(:eapps))");
                	List<Integer> eapps = Lists.newArrayList();
                	eapps.addAll(getEdocApp());
                	params.put("eapps",eapps);
                }
                appSQL.append(" or ");
            }
            // The trailing ' or ' is cut here as in the other app filters, so every entry is
            // expected to match one of the three keys.
            SQL.append(appSQL.substring(0, appSQL.lastIndexOf("or")));
            SQL.append(" ) ");
        } else {
        	SQL.append(" and ca.app in(:apps)");
            List<Integer> apps = Lists.newArrayList();
            apps.add(ApplicationCategoryEnum.collaboration.getKey());
            apps.addAll(getEdocApp());
            params.put("apps", apps);
		}
        if (otherParams.containsKey("bfaTempleteIds")) {
            SQL.append(" and ca.templete_id in(:templateIds)");
            params.put("templateIds", otherParams.get("bfaTempleteIds"));
        }

        // The org scope is checked against the member's own account and department in org_member,
        // not against the affair.
        String entityType = MapUtils.getString(otherParams,"entityType");
        if(OrgConstants.ORGENT_TYPE.Account.name().equals(entityType)){
        	SQL.append(" and m.org_account_id = :accountId");
            params.put("accountId",otherParams.get("bfaOrgId"));
        } else if(OrgConstants.ORGENT_TYPE.Department.name().equals(entityType)) {
        	SQL.append(" and m.ORG_DEPARTMENT_ID in(:departmentId)");
            params.put("departmentId",otherParams.get("bfaOrgId"));
        } else if(OrgConstants.ORGENT_TYPE.Member.name().equals(entityType)) {
        	SQL.append(" and m.id = :memberId");
            params.put("memberId",otherParams.get("bfaOrgId"));
        } 
        

        // 根据明细类型追加时间和状态条件
        ProcessTableEnums.BfaDepartmentTable bfa = ProcessTableEnums.BfaDepartmentTable.getEnumByName(MapUtils.getString(otherParams,"detailType"));
        switch (bfa) {
            case receiveNum:
                SQL.append(" and ca.receive_time >= :startTime ");
                SQL.append(" and ca.receive_time <= :endTime");
                params.put("startTime", wfQueryParams.getStartTime());
                params.put("endTime", wfQueryParams.getEndTime());
                SQL.append(" and ca.state in (:state)");
                params.put("state", Arrays.asList(StateEnum.col_pending.getKey(),StateEnum.col_done.getKey()));
                break;
            case finishCaseCount:
                SQL.append(" and ca.complete_time >= :startTime ");
                SQL.append(" and ca.complete_time <= :endTime");
                params.put("startTime", wfQueryParams.getStartTime());
                params.put("endTime", wfQueryParams.getEndTime());
                SQL.append(" and ca.state in (:state)");
                params.put("state", Arrays.asList(StateEnum.col_done.getKey()));
                break;
            case finishOverCaseCount:
                SQL.append(" and ca.complete_time >= :startTime ");
                SQL.append(" and ca.complete_time <= :endTime ");
                SQL.append(" and ca.over_worktime > 0");
                params.put("startTime", wfQueryParams.getStartTime());
                params.put("endTime", wfQueryParams.getEndTime());
                SQL.append(" and ca.state in (:state)");
                params.put("state", Arrays.asList(StateEnum.col_done.getKey()));
                break;
            case unfinishCaseCount:
            	// Unfinished means still open at endTime. The affair was received by endTime and
            	// is either still pending (not in sub-state col_pending_specialBack, not deleted)
            	// or was completed after endTime. Example: an affair received before endTime and
            	// completed after it counts as unfinished.
            	SQL.append(" and ((ca.complete_time is null AND ca.state IN (:state) and ca.sub_state != :sbstate AND ca.is_delete <> 1) or ca.complete_time > :endTime)");
            	SQL.append(" and ca.receive_time <= :endTime");
            	params.put("state", new Integer[]{StateEnum.col_pending.getKey()});
            	params.put("sbstate", SubStateEnum.col_pending_specialBack.getKey());
            	params.put("endTime", wfQueryParams.getEndTime());
            	break;
            case unfinishOverCaseCount:
            	// Overdue unfinished also needs the expected process time to fall before endTime;
            	// the other open-at-endTime conditions are the same.
            	SQL.append(" and ca.expected_process_time < :endTime");
            	SQL.append(" and ((ca.complete_time is null AND ca.state IN (:state) and ca.sub_state != :sbstate AND ca.is_delete <> 1) or ca.complete_time > :endTime)");
				SQL.append(" and ca.receive_time <= :endTime");
				params.put("state", new Integer[]{StateEnum.col_pending.getKey()});
	        	params.put("sbstate", SubStateEnum.col_pending_specialBack.getKey());
	        	params.put("endTime", wfQueryParams.getEndTime());
				break;
            default:
                break;
        }

        // Closing the wrapper here lets the ORDER BY and the paging count work on the aliased
        // columns of rs.
        SQL.append(" ) rs");
        Object sortName = otherParams.get("sortName");
        Object sortType = otherParams.get("sortType");
        if(sortName==null || !sortName.toString().matches("\\w+")){
        	sortName="receiveDate";
        	sortType="desc";
        }
        SQL.append(" order by rs.").append(sortName)
				.append(" ").append(sortDirection(sortType));
        doQuery(fi, params, SQL);
        return fi;
    }
    
    /**
     * Returns a new list of the seven edoc-related application keys on each call, so callers may
     * add it to their own lists.
     */
    private List<Integer> getEdocApp() {
		List<Integer> apps = Lists.newArrayList();
        apps.add(ApplicationCategoryEnum.edoc.getKey());
        apps.add(ApplicationCategoryEnum.edocSend.getKey());
        apps.add(ApplicationCategoryEnum.edocRec.getKey());
        apps.add(ApplicationCategoryEnum.edocSign.getKey());
        apps.add(ApplicationCategoryEnum.exSend.getKey());
        apps.add(ApplicationCategoryEnum.exSign.getKey());
        apps.add(ApplicationCategoryEnum.edocRegister.getKey());
        return apps;
	}

	/**
	 * Paged execution shared by the list methods. When a total is wanted it is counted first, and
	 * then the page is clamped: a zero total sets page 0, a page below 1 becomes 1, and a page
	 * past getPages() becomes the last page, so page 5 with 3 pages becomes 3. findNameByPaging
	 * then fills the FlipInfo rows. The agent is closed in finally.
	 */
	private FlipInfo doQuery(FlipInfo fi, Map<String, Object> params, StringBuilder SQL)
			throws BusinessException, SQLException {
		JDBCAgent agent = new JDBCAgent();
		try {
		if (fi.isNeedTotal()) {
			fi.setTotal(agent.count(SQL.toString(), params));
			if (fi.isNeedTotal() && fi.getTotal() == 0) {
				fi.setPage(0);
			} else if (fi.getPage() < 1) {
				fi.setPage(1);
			} else if (fi.getPage() > fi.getPages()) {
				fi.setPage(fi.getPages());
			}
		}
		agent.findNameByPaging(SQL.toString(), params, fi);
		return fi;
		} finally {
			agent.close();
		}
	}

	/**
	 * Returns SQL that appends a % wildcard to u2.PATH in the dialect named by the cached
	 * DATABASE_NAME. It uses CONCAT for MySQL and DM, + for SQL Server, and || for PostgreSQL and
	 * Oracle. Any other name yields an empty string.
	 */
	private static String getSplitFun(){
		String sql = "";
		String category=AppContext.getCache("DATABASE_NAME").toString();
		if("MySQL".equals(category)||"DM DBMS".equals(category)){
			sql = "CONCAT(u2.PATH, '%')";
		}else if("Microsoft SQL Server".equals(category)){
			sql = "u2.PATH+'%'";
		}else if("PostgreSQL".equals(category)||"Oracle".equals(category)){
			sql = "u2.PATH||'%'";
		}
		return sql;
	}

	/**
	 * 排序方向直接拼入SQL，只允许 asc / desc
	 */
	private static String sortDirection(Object sortType) {
		// String.valueOf turns null into the text null, which maps to asc. Only a case-insensitive
		// desc yields desc.
		return "desc".equalsIgnoreCase(String.valueOf(sortType)) ? "desc" : "asc";
	}

    @Override
    public List<Map<String, Object>> findBfaSuperviseDetail(WfQueryParams wfQueryParams,FlipInfo fi) throws BusinessException, SQLException {
        // Lists supervise log entries sent within the window for templated collaboration and edoc
        // items, paged and sorted. The union and sort rules match the send detail, with sendTime
        // descending as the default.
        Map<String, Object> params = Maps.newHashMap();
        StringBuilder SQL = new StringBuilder(50);
        Map<String, Object> otherParams = wfQueryParams.getOtherParams();

        SQL.append(" select ");
        SQL.append(" rs.colId as colId,");
        SQL.append(" rs.appType as appType,");
        SQL.append(" rs.subject as subject,");
        SQL.append(" rs.templeteId as templeteId,");
        SQL.append(" rs.memberId as memberId,");
        SQL.append(" rs.orgDepartmentId as departmentId,");
        SQL.append(" rs.sendTime as sendTime,");
        SQL.append(" rs.senderId as senderId,");
        SQL.append(" rs.content as content");
        // Both supervise parts select the same aliases in the same order, because they are unioned
        // inside this wrapper.
        SQL.append(" from (");

        String bfaAppType = MapUtils.getString(otherParams,"bfaAppType");

        // 未选全部应用时按所选应用拼接，否则协同与公文都查询
        if (!StringUtils.isEmpty(bfaAppType) 
        		&& (!bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.collaboration.getKey())) 
        			|| !bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.form.getKey()))
        			|| !bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.edoc.getKey())))) {
        	
	        if ((bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.collaboration.getKey()))) 
	        		|| bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.form.getKey()))) {
	            //append col
	            SQL.append(appendBfaColSuperviseDetail(wfQueryParams, params,otherParams));
	        }
	
	        if ((bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.collaboration.getKey()))
	        		|| bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.form.getKey())))
	            && (bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.edoc.getKey())))) {
	        	SQL.append(" union all ");
	        }
	
	        if (bfaAppType.contains(String.valueOf(ApplicationCategoryEnum.edoc.getKey()))) {
	            //append edoc
	            SQL.append(appendBfaEdocSuperviseDetail(wfQueryParams, params,otherParams));
	        }
        } else {
        	//append col
            SQL.append(appendBfaColSuperviseDetail(wfQueryParams, params,otherParams));
            SQL.append(" union all ");
            //append edoc
            SQL.append(appendBfaEdocSuperviseDetail(wfQueryParams, params,otherParams));
		}

        SQL.append(" ) rs");
        Object sortName = otherParams.get("sortName");
        Object sortType = otherParams.get("sortType");
        if(sortName==null || !sortName.toString().matches("\\w+")){
        	sortName="sendTime";
        	sortType="desc";
        }
        SQL.append(" order by rs.").append(sortName)
				.append(" ").append(sortDirection(sortType));
        // The rows are returned straight from the FlipInfo, so the total and page values set by
        // doQuery stay on the caller's object.
        doQuery(fi,params, SQL);
        return (List<Map<String, Object>>) fi.getData();
    }

    /**
     * Collaboration supervise rows: each log entry joined to its receivers, its supervise detail,
     * the summary and the receiving member. The member status tests sit in WHERE, so log entries
     * whose receiver has no member row are dropped despite the left joins.
     */
    private String appendBfaColSuperviseDetail(WfQueryParams wfQueryParams,Map<String, Object> params,Map<String,Object> otherParams) {
        StringBuilder SQL = new StringBuilder(50);
        SQL.append(" select ");
        SQL.append(" cs.id as colId,");
        SQL.append(" 'col' as appType,");
        SQL.append(" detail.subject as subject,");
        SQL.append(" detail.templete_id as templeteId,");
        SQL.append(" re.receiver as memberId,");
        SQL.append(" m.org_department_id as orgDepartmentId,");
        SQL.append(" log.send_time as sendTime,");
        SQL.append(" log.sender as senderId,");
        SQL.append(" log.content as content");
        SQL.append(" from ctp_supervise_log log ");
        SQL.append(" left join ctp_supervise_receiver re ON log.id = re.LOG_ID");
        SQL.append(" left join ctp_supervise_detail detail on detail.ID = log.SUPERVISE_ID");
        SQL.append(" left join col_summary cs on detail.ENTITY_ID = cs.id ");
        SQL.append(" left join org_member m on m.id = re.receiver");
        SQL.append(" where detail.TEMPLETE_ID IS NOT NULL ");
        SQL.append(" and m.IS_DELETED = 0 and m.is_internal = 1 and m.state = 1 ");
        SQL.append(" and m.is_assigned = 1 and m.is_enable = 1 ");

          //督办时间
        SQL.append(" and log.send_time between :cstartTime and :cendTime ");
        SQL.append(" and cs.state in (0,1,3)");
        params.put("cstartTime",wfQueryParams.getStartTime());
        params.put("cendTime",wfQueryParams.getEndTime());

        if (otherParams.containsKey("bfaTempleteIds")) {
            SQL.append(" and detail.templete_id in(:ctemplateIds)");
            params.put("ctemplateIds", otherParams.get("bfaTempleteIds"));
        }

        // The org scope is applied to the receiving member, so an entry appears for the org that
        // received it, not for the org that sent it.
        String entityType = MapUtils.getString(otherParams,"entityType");
        if(OrgConstants.ORGENT_TYPE.Account.name().equals(entityType)){
        	SQL.append(" and m.org_account_id = :caccountId");
            params.put("caccountId",otherParams.get("bfaOrgId"));
        } else if(OrgConstants.ORGENT_TYPE.Department.name().equals(entityType)) {
        	SQL.append(" and m.ORG_DEPARTMENT_ID in(:cdepartmentId)");
            params.put("cdepartmentId",otherParams.get("bfaOrgId"));
        } else if(OrgConstants.ORGENT_TYPE.Member.name().equals(entityType)) {
        	SQL.append(" and m.id = :cmemberId");
            params.put("cmemberId",otherParams.get("bfaOrgId"));
        } 
        String bfaAppType = MapUtils.getString(otherParams, "bfaAppType");
        // Uses the same body-type filter as the send detail. A non-empty bfaAppType must contain a
        // collaboration or form entry for the clause list to be non-empty.
        if (StringUtils.isNotEmpty(bfaAppType)) {
            SQL.append(" and (");

            String[] apps = bfaAppType.split(",");
            StringBuilder appSQL = new StringBuilder(50);
            for (String type : apps) {
                int app = Integer.valueOf(type).intValue();

                if (ApplicationCategoryEnum.collaboration.getKey() == Integer.valueOf(app).intValue()) {
                    appSQL.append(" (cs.body_type = 10)");
                    appSQL.append(" or ");
                } else if (ApplicationCategoryEnum.form.getKey() == Integer.valueOf(app).intValue()) {
                    appSQL.append(" (cs.body_type = 20)");
                    appSQL.append(" or ");
                }

            }
            SQL.append(appSQL.substring(0, appSQL.lastIndexOf("or")));
            SQL.append(" ) ");
        }



        return SQL.toString();
    }

    /**
     * Edoc supervise rows, built like the collaboration part against edoc_summary with e-prefixed
     * parameters. No body-type filter applies.
     */
    private String appendBfaEdocSuperviseDetail(WfQueryParams wfQueryParams,Map<String, Object> params,Map<String,Object> otherParams) {
        StringBuilder SQL = new StringBuilder(50);
        SQL.append(" select ");
        SQL.append(" es.id as colId,");
        SQL.append(" 'edoc' as appType,");
        SQL.append(" detail.subject as subject,");
        SQL.append(" detail.templete_id as templeteId,");
        SQL.append(" re.receiver as memberId,");
        SQL.append("m.org_department_id as orgDepartmentId,");
        SQL.append(" log.send_time as sendTime,");
        SQL.append(" log.sender as senderId,");
        SQL.append(" log.content as content");
        SQL.append(" from ctp_supervise_log log ");
        SQL.append(" left join ctp_supervise_receiver re ON log.id = re.LOG_ID");
        SQL.append(" left join ctp_supervise_detail detail on detail.ID = log.SUPERVISE_ID");
        SQL.append(" left join edoc_summary es on detail.ENTITY_ID = es.id ");
        SQL.append(" left join org_member m on m.id = re.receiver");
        SQL.append(" where detail.TEMPLETE_ID IS NOT NULL ");
        SQL.append(" and m.IS_DELETED = 0 and m.is_internal = 1 and m.state = 1 ");
        SQL.append(" and m.is_assigned = 1 and m.is_enable = 1 ");

        //督办时间
        SQL.append(" and log.send_time between :estartTime and :eendTime ");
        SQL.append(" and es.state in (0,1,3)");
        params.put("estartTime",wfQueryParams.getStartTime());
        params.put("eendTime",wfQueryParams.getEndTime());

        if (otherParams.containsKey("bfaTempleteIds")) {
            SQL.append(" and detail.templete_id in(:etemplateIds)");
            params.put("etemplateIds", otherParams.get("bfaTempleteIds"));
        }
        String entityType = MapUtils.getString(otherParams,"entityType");
        if(OrgConstants.ORGENT_TYPE.Account.name().equals(entityType)){
        	SQL.append(" and m.org_account_id = :eaccountId");
            params.put("eaccountId",otherParams.get("bfaOrgId"));
        } else if(OrgConstants.ORGENT_TYPE.Department.name().equals(entityType)) {
        	SQL.append(" and m.ORG_DEPARTMENT_ID in(:edepartmentId)");
            params.put("edepartmentId",otherParams.get("bfaOrgId"));
        } else if(OrgConstants.ORGENT_TYPE.Member.name().equals(entityType)) {
        	SQL.append(" and m.id = :ememberId");
            params.put("ememberId",otherParams.get("bfaOrgId"));
        } 

        return SQL.toString();
    }
}
