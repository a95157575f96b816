/*
 * Builds native SQL over the rpt_task_index monthly task statistics table and runs it through
 * BehavioranalysisUtil.doQuery, which returns rows as maps keyed by the enum column keys. Each
 * query binds named parameters from the caller's map: rptYear, rptMonth and orgType in every
 * query, plus either orgId (one id or a collection) or departmentId. The list queries wrap the
 * select in a subquery r so that ORDER BY can name the output aliases. They accept a sort column
 * from BahWfParam only when it is made of word characters. The member listing fetches every row
 * and pages them in memory into a FlipInfo.
 */
package com.rentedex.apps.behavioranalysis.dao;

import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums;
import com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Holds no fields of its own; each method builds a fresh SQL string, so nothing is shared between
 * calls.
 */
public class BehaviorTaskIndexDaoImpl extends BaseHibernateDao<BehaviorTaskIndexDaoImpl> implements BehaviorIndexDao {


    /**
     * 查找单位级的统计数据
     */
    @Override
    public List<Map<String, Object>> findAccountTotalIndex(final BahWfParam wfParam, final Map<String, Object> params) throws BusinessException {
        StringBuilder sql = new StringBuilder(100);
        // Reads the pre-aggregated row of one organisation; orgId is compared with =, so params
        // must carry a single id, not a collection.
        sql.append("select t.account_name as ").append(BehavioranalysisTableEnums.TaskTable.deptName.getKey()).append(",");
        // 待办任务总数
        sql.append("t.executed_sum as ").append( BehavioranalysisTableEnums.TaskTable.executedsum.getKey()).append(",");
        // 已办总数
        sql.append("t.finished_sum as ").append(BehavioranalysisTableEnums.TaskTable.finishNum.getKey()).append(",");
        // 超期完成比率
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.overdue_finished_sum", "executed_sum", BehavioranalysisTableEnums.TaskTable.overfinishRate.getKey())).append(",");
        // 超期未完成比率
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.overdue_unfinished_sum", "executed_sum", BehavioranalysisTableEnums.TaskTable.overUnfinishRate.getKey())).append(",");
        // 超期完成总数
        sql.append("t.overdue_finished_sum as ").append(BehavioranalysisTableEnums.TaskTable.overfinishNum.getKey()).append(",");
        // 未完结总数
        sql.append("t.unfinished_sum as ").append(BehavioranalysisTableEnums.TaskTable.unfinishNum.getKey()).append(",");
        // 超期未完成总数
        sql.append("t.overdue_unfinished_sum as ").append(BehavioranalysisTableEnums.TaskTable.overUnfinishNum.getKey());
        // Both rates use executed_sum as divisor through zeroDivisorEscape rather than a plain
        // division, e.g. 2 overdue-finished out of 8 executed gives 2/8.
        sql.append(" from rpt_task_index t");
        // 多个条件
        sql.append(" where t.year=:rptYear and t.month=:rptMonth");
        // params must contain rptYear, rptMonth, orgType and orgId, or the named-parameter binding
        // in doQuery has nothing to bind.
        sql.append(" and t.org_type=:orgType and t.org_id=:orgId");
        return BehavioranalysisUtil.doQuery(sql.toString(), params);
    }

    /**
     * 查找单位的部门级统计数据
     */
    @Override
    public List<Map<String, Object>> findAccountDepartmentIndex(final BahWfParam wfParam, final Map<String, Object> params) throws BusinessException {
        StringBuilder sql = new StringBuilder(100);
        // The select is wrapped as subquery r so the ORDER BY appended below can refer to the
        // aliased keys as r.<key>.
        sql.append("select r.* from (");
        sql.append("select t.department_name as ").append(BehavioranalysisTableEnums.TaskTable.deptName.getKey()).append(",");
        // 部门id，方便前端点击逐层递进关联查询
        sql.append("t.org_id as orgid,");
        sql.append("t.org_type as orgtype,");
        // 待办任务总数
        sql.append(BehavioranalysisUtil.nullDivisorEscape("t.executed_sum",  BehavioranalysisTableEnums.TaskTable.executedsum.getKey())).append(",");
        // 已办总数
        sql.append(BehavioranalysisUtil.nullDivisorEscape("t.finished_sum", BehavioranalysisTableEnums.TaskTable.finishNum.getKey())).append(",");
        // 超期完成总数
        sql.append(BehavioranalysisUtil.nullDivisorEscape("t.overdue_finished_sum", BehavioranalysisTableEnums.TaskTable.overfinishNum.getKey())).append(",");
        // 未完结总数
        sql.append(BehavioranalysisUtil.nullDivisorEscape("t.unfinished_sum", BehavioranalysisTableEnums.TaskTable.unfinishNum.getKey())).append(",");
        // 超期未完成总数
        sql.append(BehavioranalysisUtil.nullDivisorEscape("t.overdue_unfinished_sum", BehavioranalysisTableEnums.TaskTable.overUnfinishNum.getKey()));
        // Unlike the total queries, each count here goes through nullDivisorEscape instead of
        // being selected raw.
        sql.append(" from rpt_task_index t");
        // 多个条件
        sql.append(" where t.year=:rptYear and t.month=:rptMonth and t.org_type=:orgType");
        // orgId is bound into an IN list, so it may hold several department ids and one row comes
        // back per matching org.
        sql.append(" and t.org_id in(:orgId)");
        sql.append(") r ");
        // 排序
        String orderKey = wfParam.getOrderKey(); // 字段
        String orderBy = wfParam.getOrderBy(); // 排序asc,desc
        // 排序字段只允许字母、数字和下划线，排序方向只允许asc/desc
        if(StringUtils.isEmpty(orderKey) || !orderKey.matches("\\w+")) {
            // With no sort key, or one with other characters (e.g. "a b" or "x;y"), it falls back
            // to finish count descending. The preceding ") r " ends with a space, so no leading
            // space is needed here.
            sql.append("order by r.").append(BehavioranalysisTableEnums.TaskTable.finishNum.getKey()).append(" desc");
        } else {
            // Any word-only name passes the check even if it is not one of the selected aliases;
            // such a name fails at the database, not here.
            sql.append("order by r.").append(orderKey);
            // A direction other than asc or desc (any case) is dropped, leaving the SQL default
            // ascending order.
            if ("asc".equalsIgnoreCase(orderBy) || "desc".equalsIgnoreCase(orderBy)) {
                sql.append(" ").append(orderBy);
            }
        }
        return BehavioranalysisUtil.doQuery(sql.toString(), params);
    }

    /**
     * 部门级数据查询
     */
    @Override
    public List<Map<String, Object>> findDepartmentIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
        // Drill-down from a department reuses the account-department query unchanged, so params
        // must carry orgId for its IN list.
        return findAccountDepartmentIndex(wfParam,params);
    }


    /**
     *  单位的部门级统计数据查询（查部门内成员）
     */
    @Override
    public FlipInfo findCommonMemberIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
        StringBuilder sql = new StringBuilder(100);
        sql.append("select  r.* from(");
        sql.append("select  ");
        // 成员名称
        sql.append("m.name as ").append(BehavioranalysisTableEnums.DptMemTaskTable.memName.getKey()).append(",");
        // 部门名称
        sql.append("t.department_name as department_name,");
        // 成员id，方便前端点击逐层递进关联查询
        sql.append("t.org_id as orgid,");
        sql.append("t.org_type as orgtype,");
        // 待办任务总数
        sql.append(BehavioranalysisUtil.nullDivisorEscape("t.executed_sum", BehavioranalysisTableEnums.DptMemTaskTable.executedsum.getKey())).append(",");
        // 已办总数
        sql.append(BehavioranalysisUtil.nullDivisorEscape("t.finished_sum", BehavioranalysisTableEnums.DptMemTaskTable.finishNum.getKey())).append(",");
        // 超期完成总数
        sql.append(BehavioranalysisUtil.nullDivisorEscape("t.overdue_finished_sum", BehavioranalysisTableEnums.DptMemTaskTable.overfinishNum.getKey())).append(",");
        // 未完结总数
        sql.append(BehavioranalysisUtil.nullDivisorEscape("t.unfinished_sum", BehavioranalysisTableEnums.DptMemTaskTable.unfinishNum.getKey())).append(",");
        // 超期未完成总数
        sql.append(BehavioranalysisUtil.nullDivisorEscape("t.overdue_unfinished_sum", BehavioranalysisTableEnums.DptMemTaskTable.overUnfinishNum.getKey()));

        // The year, month and org type filters follow the ON clause, so they are part of the left
        // join condition rather than a WHERE filter.
        sql.append(" from org_member m left join rpt_task_index t on t.org_id=m.id ");
        // 多个条件
        sql.append(" and t.year=:rptYear and t.month=:rptMonth");
        sql.append(" and t.org_type=:orgType ");
        // True only when the requested org type equals the Account ordinal of
        // OrgConstants.ORGENT_TYPE; every other type is treated as a department.
        boolean orgTypeCheck = OrgConstants.ORGENT_TYPE.Account.ordinal()==wfParam.getOrgType();
        // Selects members by the owning account or the owning department depending on that check;
        // orgId is bound as an IN list either way.
        sql.append(orgTypeCheck?"where t.account_id in (:orgId)":"where t.department_id in (:orgId)");
        // ") r" has no trailing space, which is why the ORDER BY strings below start with a space.
        sql.append(") r");

        // 排序
        String orderKey = wfParam.getOrderKey(); // 字段
        String orderBy = wfParam.getOrderBy(); // 排序asc,desc
        // 排序字段只允许字母、数字和下划线，排序方向只允许asc/desc
        if(StringUtils.isEmpty(orderKey) || !orderKey.matches("\\w+")) {
            sql.append(" order by r.").append(BehavioranalysisTableEnums.DptMemTaskTable.finishNum.getKey()).append(" desc");
        } else {
            sql.append(" order by r.").append(orderKey);
            if ("asc".equalsIgnoreCase(orderBy) || "desc".equalsIgnoreCase(orderBy)) {
                sql.append(" ").append(orderBy);
            }
        }

        // The full result set is fetched; paging happens afterwards in memory, not in the SQL.
        List<Map<String, Object>> result = BehavioranalysisUtil.doQuery(sql.toString(), params);

        FlipInfo fi = new FlipInfo();
        //若是表格数据导出
        if (MapUtils.isNotEmpty(wfParam.getOthers()) && wfParam.getOthers().containsKey("exportExcel")) {
            // For an export, page 1 and a size equal to the row count are written back into the
            // caller's wfParam, so one page holds every row, e.g. 37 rows gives page 1, size 37.
            wfParam.setPage(1);
            wfParam.setSize(result.size());
        }
        fi.setSize(wfParam.getSize());
        fi.setPage(wfParam.getPage());
        // memoryPaging slices the list using fi's page and size; an empty result skips paging and
        // yields an empty list.
        fi.setData(CollectionUtils.isNotEmpty(result) ?  DBAgent.memoryPaging(result,fi) : new ArrayList<>());
        // The total is the count before paging, so the client can compute how many pages exist.
        fi.setTotal(CollectionUtils.isNotEmpty(result) ? result.size(): 0);

        return fi;
    }

    /**
     * 查找单位的部门级统计汇总数据
     */
    @Override
    public List<Map<String, Object>> findDepartmentTotalIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
        StringBuilder sql = new StringBuilder(100);
        // Returns the summary row for one department, filtered by departmentId instead of orgId.
        sql.append("select t.department_name as ").append(BehavioranalysisTableEnums.TaskTable.deptName.getKey()).append(",");
        // 待办任务总数
        sql.append("t.executed_sum as ").append(BehavioranalysisTableEnums.TaskTable.executedsum.getKey()).append(",");
        // 已办总数
        sql.append("t.finished_sum as ").append(BehavioranalysisTableEnums.TaskTable.finishNum.getKey()).append(",");
        // 超期完成总数
        sql.append("t.overdue_finished_sum as ").append(BehavioranalysisTableEnums.TaskTable.overfinishNum.getKey()).append(",");
        // 未完结总数
        sql.append("t.unfinished_sum as ").append(BehavioranalysisTableEnums.TaskTable.unfinishNum.getKey()).append(",");
        // 超期未完成总数
        sql.append("t.overdue_unfinished_sum as ").append(BehavioranalysisTableEnums.TaskTable.overUnfinishNum.getKey());
        sql.append(" from rpt_task_index t");
        // 多个条件
        sql.append(" where t.year=:rptYear and t.month=:rptMonth");
        // departmentId is compared with =, so params must hold a single id.
        sql.append(" and t.org_type=:orgType and t.department_id=:departmentId ");
        return BehavioranalysisUtil.doQuery(sql.toString(), params);
    }


    /**
     * 查找部门级统计汇总数据
     */
    @Override
    public List<Map<String, Object>> findCommonMemberTotalIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
        StringBuilder sql = new StringBuilder(100);
        // Same query as findDepartmentTotalIndex but keyed with DptMemTaskTable; the department
        // name is placed under the member-name key so it heads the member table.
        sql.append("select t.department_name as ").append(BehavioranalysisTableEnums.DptMemTaskTable.memName.getKey()).append(",");
        // 待办任务总数
        sql.append("t.executed_sum as ").append(BehavioranalysisTableEnums.DptMemTaskTable.executedsum.getKey()).append(",");
        // 已办总数
        sql.append("t.finished_sum as ").append(BehavioranalysisTableEnums.DptMemTaskTable.finishNum.getKey()).append(",");
        // 超期完成总数
        sql.append("t.overdue_finished_sum as ").append(BehavioranalysisTableEnums.DptMemTaskTable.overfinishNum.getKey()).append(",");
        // 未完结总数
        sql.append("t.unfinished_sum as ").append(BehavioranalysisTableEnums.DptMemTaskTable.unfinishNum.getKey()).append(",");
        // 超期未完成总数
        sql.append("t.overdue_unfinished_sum as ").append(BehavioranalysisTableEnums.DptMemTaskTable.overUnfinishNum.getKey());
        sql.append(" from rpt_task_index t");
        // 多个条件
        sql.append(" where t.year=:rptYear and t.month=:rptMonth");
        sql.append(" and t.org_type=:orgType and t.department_id=:departmentId ");
        return BehavioranalysisUtil.doQuery(sql.toString(), params);
    }

    /**
     * 查找指定人员统计指标
     */
    @Override
    public List<Map<String, Object>> findMemberIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
        StringBuilder sql = new StringBuilder(100);
        // Both rates divide by their own totals here: overdue-finished by finished_sum and
        // overdue-unfinished by unfinished_sum. For example, 3 of 12 finished gives 3/12, whereas
        // the account total divides by executed_sum.
        sql.append("select ");
        // The member's name from org_member is returned under the deptName key so the same table
        // layout can display it.
        sql.append("o.name as ").append(BehavioranalysisTableEnums.TaskTable.deptName.getKey()).append(",");
        // 成员id，方便前端点击逐层递进关联查询
        sql.append("t.org_id as orgid,");
        // 待办任务总数
        sql.append("t.executed_sum as ").append(BehavioranalysisTableEnums.TaskTable.executedsum.getKey()).append(",");
        // 已办总数
        sql.append("t.finished_sum as ").append(BehavioranalysisTableEnums.TaskTable.finishNum.getKey()).append(",");
        // 超期完成比率
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.overdue_finished_sum", "t.finished_sum", BehavioranalysisTableEnums.TaskTable.overfinishRate.getKey())).append(",");
        // 超期未完成比率
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.overdue_unfinished_sum", "t.unfinished_sum", BehavioranalysisTableEnums.TaskTable.overUnfinishRate.getKey())).append(",");
        // 超期完成总数
        sql.append("t.overdue_finished_sum as ").append(BehavioranalysisTableEnums.TaskTable.overfinishNum.getKey()).append(",");
        // 未完结总数
        sql.append("t.unfinished_sum as ").append(BehavioranalysisTableEnums.TaskTable.unfinishNum.getKey()).append(",");
        // 超期未完成总数
        sql.append("t.overdue_unfinished_sum as ").append(BehavioranalysisTableEnums.TaskTable.overUnfinishNum.getKey());

        // The comma join with t.org_id=o.id drops statistic rows whose org_id has no matching
        // org_member row.
        sql.append(" from rpt_task_index t,org_member o");
        // 多个条件
        sql.append(" where t.year=:rptYear and t.month=:rptMonth and t.org_type=:orgType and t.org_id in(:orgId) and t.org_id=o.id");

        return BehavioranalysisUtil.doQuery(sql.toString(), params);

    }
}
