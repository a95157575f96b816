/*
 * Builds SQL over the monthly project index table rpt_project_index for several group, department
 * and member report views, and runs each query through BehavioranalysisUtil.doQuery with named
 * parameters taken from the params map: rptYear, rptMonth and orgType, plus orgId or departmentId.
 * Column aliases come from BehavioranalysisTableEnums keys, so the keys of each returned row map
 * are those enum keys. BahWfParam adds sort settings, the org type and the paging values. The
 * per-department and per-member listings wrap their query in a derived table and append a checked
 * ORDER BY. The member listing also pages the rows in memory and returns them as a FlipInfo.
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
 * 项目分类、项目明细指标数据 DAO层
 */
public class BehaviorProjectIndexDaoImpl extends BaseHibernateDao<BehaviorProjectIndexDaoImpl> implements BehaviorIndexDao {


    public BehaviorProjectIndexDaoImpl() {
        super();
    }

    /**
     * 集团汇总-项目总体指标
     * @param wfParam
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findAccountTotalIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
        // Returns the single summary row for one org. orgId is bound with "=" here, so params must
        // hold one value, not a collection.
        StringBuilder sql = new StringBuilder(100);
        sql.append("select p.account_name as ").append(BehavioranalysisTableEnums.ProjectTable.deptName.getKey()).append(",");
        sql.append("p.executed_sum as ").append(BehavioranalysisTableEnums.ProjectTable.executedsum.getKey()).append(",");
        sql.append("p.end_sum as ").append(BehavioranalysisTableEnums.ProjectTable.endsum.getKey()).append(",");
        sql.append("p.over_end_sum as ").append(BehavioranalysisTableEnums.ProjectTable.overendsum.getKey()).append(",");
        sql.append("p.start_unend_sum as ").append(BehavioranalysisTableEnums.ProjectTable.startunendsum.getKey()).append(",");
        sql.append("p.over_unend_sum as ").append(BehavioranalysisTableEnums.ProjectTable.overunendsum.getKey());
        sql.append(" from rpt_project_index p");
        sql.append(" where p.year=:rptYear and p.month=:rptMonth");
        sql.append(" and p.org_type=:orgType and p.org_id=:orgId");

        return BehavioranalysisUtil.doQuery(sql.toString(), params);
    }

    /**
     * 部门汇总-项目分类数据
     * @param wfParam
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findAccountDepartmentIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
        StringBuilder sql = new StringBuilder(100);
        // The inner select is wrapped as r so the ORDER BY below can name the enum alias keys
        // (r.<key>) instead of raw column names.
        sql.append("select r.* from (");
        sql.append("select t.department_name as ").append(BehavioranalysisTableEnums.TaskTable.deptName.getKey()).append(",");
        sql.append("t.org_id as orgid ").append(",");
        sql.append("t.org_type as orgtype ").append(",");
        // nullDivisorEscape returns a whole aliased select item, so it stands in for the plain
        // "column as key" form used in the total queries.
        sql.append(BehavioranalysisUtil.nullDivisorEscape("t.executed_sum",BehavioranalysisTableEnums.ProjectTable.executedsum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("t.end_sum",BehavioranalysisTableEnums.ProjectTable.endsum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("t.over_end_sum",BehavioranalysisTableEnums.ProjectTable.overendsum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("t.start_unend_sum",BehavioranalysisTableEnums.ProjectTable.startunendsum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("t.over_unend_sum",BehavioranalysisTableEnums.ProjectTable.overunendsum.getKey()));
        sql.append(" from rpt_project_index t");
        sql.append(" where t.year=:rptYear and t.month=:rptMonth and t.org_type=:orgType");
        // Unlike the total query, orgId goes into "in(...)", so params may carry a collection of
        // org ids and the query returns one row per matching org.
        sql.append(" and t.org_id in(:orgId)");
        sql.append(") r ");
        String orderKey = wfParam.getOrderKey();
        String orderBy = wfParam.getOrderBy();
        // 排序字段只接受字母、数字和下划线，排序方向只接受 asc/desc
        if (StringUtils.isEmpty(orderKey) || !orderKey.matches("\\w+")) {
            // For example, orderKey "end_sum desc" fails the \w+ match because of the space, so
            // the default sort by the endsum key, descending, is used.
            sql.append("order by r.").append(BehavioranalysisTableEnums.ProjectTable.endsum.getKey()).append(" desc");
        } else {
            // orderKey is pasted into the SQL, so only the \w+ check above keeps it to a single
            // identifier. orderBy "DESC" gives desc, while null, empty or any other text gives
            // asc.
            sql.append("order by r.").append(orderKey).append(" ").append("desc".equalsIgnoreCase(orderBy) ? "desc" : "asc");
        }
        return BehavioranalysisUtil.doQuery(sql.toString(), params);
    }

    /**
     * 项目分类查询具体指标数据
     * 与findAccountDepartmentIndex完全相同
     *
     * @param params
     * @return
     */
    @Override
    public List<Map<String, Object>> findDepartmentIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
        // Delegates, so any change to the department query or its sorting applies to both report
        // views.
        return findAccountDepartmentIndex(wfParam, params);
    }

    /**
     * 集团汇总-人员明细数据 & 部门详情-人员明细数据 & 人员总体指标数据
     *
     * @param wfParam
     * @param params
     *            参数Map参数中包含rptYear, rptMonth，orgType，orgId这四个参数作为查询条件
     * @return
     * @throws BusinessException
     */
    @Override
    public FlipInfo findCommonMemberIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
        StringBuilder sql = new StringBuilder(100);

        // 人员汇总和部门详情一样,不管有没有发起数量和其他数量都要统计出来,
        // 所以只能对之前的项目统计的数据进行处理
        sql.append("select  r.* from(");
        // Members come from org_member and their counts from a left join on p.org_id=m.id. The
        // year, month and org type filters sit in the join condition, not in the WHERE clause.
        sql.append("select  ");
        sql.append(" m.name as ").append(BehavioranalysisTableEnums.DptMemProjectTable.memName.getKey()).append(",");
        // This alias is a literal column name, not an enum key, so callers read it as
        // "department_name".
        sql.append("p.department_name as department_name,");
        sql.append("p.org_id as orgid,");
        sql.append("p.org_type as orgtype,");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("p.executed_sum",BehavioranalysisTableEnums.DptMemProjectTable.executedsum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("p.end_sum",BehavioranalysisTableEnums.DptMemProjectTable.endsum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("p.over_end_sum",BehavioranalysisTableEnums.DptMemProjectTable.overendsum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("p.start_unend_sum",BehavioranalysisTableEnums.DptMemProjectTable.startunendsum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("p.over_unend_sum",BehavioranalysisTableEnums.DptMemProjectTable.overunendsum.getKey()));
        sql.append(" from org_member m left join rpt_project_index p on p.org_id=m.id ");
        sql.append(" and p.year=:rptYear and p.month=:rptMonth");
        sql.append(" and p.org_type=:orgType ");
        // 单位类型按单位过滤人员，其他类型按部门过滤人员
        boolean orgTypeCheck = OrgConstants.ORGENT_TYPE.Account.ordinal() == wfParam.getOrgType();
        sql.append(orgTypeCheck ? "where p.account_id in (:orgId)":"where p.department_id in (:orgId)");
        sql.append(") r");
        String orderKey = wfParam.getOrderKey();
        String orderBy = wfParam.getOrderBy();
        // 排序字段只接受字母、数字和下划线，排序方向只接受 asc/desc
        if (StringUtils.isEmpty(orderKey) || !orderKey.matches("\\w+")) {
            // DESC 降序
            sql.append(" order by r.").append(BehavioranalysisTableEnums.DptMemProjectTable.endsum.getKey()).append(" desc");
        } else {
            // Same checks as the department query: orderKey must match \w+, and only "desc", in
            // any letter case, sorts descending.
            sql.append(" order by r.").append(orderKey).append(" ").append("desc".equalsIgnoreCase(orderBy) ? "desc" : "asc");
        }

        // The full result set is loaded before paging, so paging below only slices this list and
        // does not limit the SQL.
        List<Map<String, Object>> result =  BehavioranalysisUtil.doQuery(sql.toString(), params);

        // 数据导出时,页面可能不选择分页选项
        FlipInfo fi = new FlipInfo();
        // 数据导出时全部数据放在第一页
        if(MapUtils.isNotEmpty(wfParam.getOthers()) && wfParam.getOthers().containsKey("exportExcel")){
        	// In export mode the requested page is replaced, and wfParam itself is changed, so the
        	// caller sees page 1 and the new size afterwards.
        	wfParam.setPage(1);
        	// Size becomes the row count, so one page holds every row. For 37 rows, page 1 with
        	// size 37 returns all 37. For an empty result the size is 0.
        	wfParam.setSize(result.size());
        }
        // Page and size are copied into fi before memoryPaging, because the slice is computed from
        // fi.
        fi.setSize(wfParam.getSize());
        fi.setPage(wfParam.getPage());
        // An empty or null result skips memoryPaging and gives an empty list.
        fi.setData(CollectionUtils.isNotEmpty(result)?DBAgent.memoryPaging(result, fi):new ArrayList());
        // The total is the full row count before paging, not the size of the current page.
        fi.setTotal(CollectionUtils.isNotEmpty(result)?result.size():0);
        return fi;
    }

    /**
     * 部门详情-部门总体指标数据
     *
     * @param wfParam
     * @param params
     *            参数Map参数中包含rptYear, rptMonth，orgType，departmentId这四个参数作为查询条件
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findDepartmentTotalIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
        // Returns the summary row for one department. It uses departmentId, not orgId, and binds
        // it with "=", so it must be a single value.
        StringBuilder sql = new StringBuilder(100);
        sql.append("select p.department_name as ").append(BehavioranalysisTableEnums.ProjectTable.deptName.getKey()).append(",");
        sql.append("p.executed_sum as ").append(BehavioranalysisTableEnums.ProjectTable.executedsum.getKey()).append(",");
        sql.append("p.end_sum as ").append(BehavioranalysisTableEnums.ProjectTable.endsum.getKey()).append(",");
        sql.append("p.over_end_sum as ").append(BehavioranalysisTableEnums.ProjectTable.overendsum.getKey()).append(",");
        sql.append("p.start_unend_sum as ").append(BehavioranalysisTableEnums.ProjectTable.startunendsum.getKey()).append(",");
        sql.append("p.over_unend_sum as ").append(BehavioranalysisTableEnums.ProjectTable.overunendsum.getKey());
        sql.append(" from rpt_project_index p");
        sql.append(" where p.year=:rptYear and p.month=:rptMonth");
        sql.append(" and p.org_type=:orgType and p.department_id=:departmentId");

        return BehavioranalysisUtil.doQuery(sql.toString(), params);
    }

    /**
     * 部门详情-人员总体指标数据
     *
     * @param wfParam
     * @param params
     *            参数Map参数中包含rptYear, rptMonth，orgType，departmentId这四个参数作为查询条件
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findCommonMemberTotalIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
        StringBuilder sql = new StringBuilder(100);
        // department_name is returned under the memName key, so this total row lines up with the
        // member rows' name column.
        sql.append("select p.department_name as ").append(BehavioranalysisTableEnums.DptMemProjectTable.memName.getKey()).append(",");
        sql.append("p.executed_sum as ").append(BehavioranalysisTableEnums.DptMemProjectTable.executedsum.getKey()).append(",");
        sql.append("p.end_sum as ").append(BehavioranalysisTableEnums.DptMemProjectTable.endsum.getKey()).append(",");
        sql.append("p.over_end_sum as ").append(BehavioranalysisTableEnums.DptMemProjectTable.overendsum.getKey()).append(",");
        sql.append("p.start_unend_sum as ").append(BehavioranalysisTableEnums.DptMemProjectTable.startunendsum.getKey()).append(",");
        sql.append("p.over_unend_sum as ").append(BehavioranalysisTableEnums.DptMemProjectTable.overunendsum.getKey());
        sql.append(" from rpt_project_index p");
        sql.append(" where p.year=:rptYear and p.month=:rptMonth");
        // Uses the same filter as findDepartmentTotalIndex. Only the alias set differs
        // (DptMemProjectTable instead of ProjectTable).
        sql.append(" and p.org_type=:orgType and p.department_id=:departmentId");

        return BehavioranalysisUtil.doQuery(sql.toString(), params);

    }

    /**
     * Lists index rows for the given member ids with their names, plus two rate columns computed
     * in SQL. It has no ORDER BY and no paging.
     */
    @Override
    public List<Map<String, Object>> findMemberIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
        StringBuilder sql = new StringBuilder(100);
        sql.append("select ");
        // The member name is returned under the deptName key of ProjectTable, so callers find it
        // in the same place as the department name in other rows.
        sql.append("o.name as ").append(BehavioranalysisTableEnums.ProjectTable.deptName.getKey()).append(",");
        sql.append("t.org_id as orgid,");
        sql.append("t.executed_sum as ").append(BehavioranalysisTableEnums.ProjectTable.executedsum.getKey()).append(",");
        sql.append("t.end_sum as ").append(BehavioranalysisTableEnums.ProjectTable.endsum.getKey()).append(",");
        sql.append("t.over_end_sum as ").append(BehavioranalysisTableEnums.ProjectTable.overendsum.getKey()).append(",");
        sql.append("t.over_unend_sum as ").append(BehavioranalysisTableEnums.ProjectTable.overunendsum.getKey()).append(",");
        // The two rate columns are built from numerator and denominator columns. For example, the
        // overunendRate key is built from over_unend_sum over start_unend_sum, and the overendRate
        // key from over_end_sum over executed_sum.
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.over_unend_sum","t.start_unend_sum",BehavioranalysisTableEnums.ProjectTable.overunendRate.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.over_end_sum","t.executed_sum",BehavioranalysisTableEnums.ProjectTable.overendRate.getKey())).append(",");
        sql.append("t.start_unend_sum as ").append(BehavioranalysisTableEnums.ProjectTable.startunendsum.getKey());
        // The comma join with t.org_id=o.id acts as an inner join, so index rows whose org_id has
        // no org_member row are left out.
        sql.append(" from rpt_project_index t,org_member o");
        sql.append(" where t.year=:rptYear and t.month=:rptMonth and t.org_type=:orgType and t.org_id in(:orgId) and t.org_id=o.id");
        return BehavioranalysisUtil.doQuery(sql.toString(), params);
    }
}
