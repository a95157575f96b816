/*
 * Builds native SQL over the rpt_free_coll_index table for one report year and month, runs it
 * through BehavioranalysisUtil.doQuery, and returns rows as maps keyed by the aliases from
 * BehavioranalysisTableEnums. Unit totals, per-department rows, per-member rows and department
 * totals each get their own statement. findDepartmentIndex reuses the unit department query, and
 * both total methods share departCommonAllMember. Every query binds :rptYear, :rptMonth and
 * :orgType from the caller's params map. Id filters come either from :orgId directly or from a
 * clause built by initOrgIdSQL and spliced in with MessageFormat, and the sort column and
 * direction from BahWfParam are screened before being appended as raw SQL.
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

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

/**
 * @Description:自由协同统计dao实现
 */
public class BehaviorFreeCollIndexDaoImpl extends BaseHibernateDao<BehaviorFreeCollIndexDaoImpl> implements BehaviorIndexDao {
    /**
     * 查询单位所有协同总指标Sql
     *
     * @param wfParam
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findAccountTotalIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {

        // Aggregates the unit's rows for the month without GROUP BY, so exactly one row comes back
        // even when nothing matches. max(account_name) only picks the name, since every row shares
        // the filtered account_id. Receive and praise counts are the literal '-' at this level.
        StringBuilder sql = new StringBuilder(100);
        sql.append("select ");
        sql.append("max(coll.account_name) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.deptName.getKey()).append(",");
        sql.append("sum(coll.send_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.sendNum.getKey()).append(",");
        sql.append("'-' as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.receiveNum.getKey()).append(",");
        sql.append("sum(coll.handle_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.handleNum.getKey()).append(",");
        // The helper gets a numerator, a divisor and the output alias. Average handling time is
        // total handle time over handled count, e.g. numerator 300 and divisor 6.
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(coll.handle_sum_time)", "sum(coll.handle_num)", BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgHandleTime.getKey())).append(",");
        sql.append("'-' as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.receivePraiseNum.getKey()).append(",");
        sql.append("sum(coll.over_handle_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.overHandleNum.getKey()).append(",");
        // Overdue ratio takes the same summed handled count as its divisor, e.g. numerator 2
        // overdue and divisor 8 handled.
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(coll.over_handle_num)", "sum(coll.handle_num)", BehavioranalysisTableEnums.FreeCollAndTempleteTable.overHandleRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(coll.over_handle_sum_time)", "sum(coll.over_handle_num)", BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgOverHandleTime.getKey())).append(",");
        sql.append("sum(coll.pending_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.unHandleNum.getKey()).append(",");
        sql.append("sum(coll.over_pending_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.overUnHandleNum.getKey());
        sql.append(" from rpt_free_coll_index").append(" coll");
        sql.append(" where coll.year=:rptYear and coll.month=:rptMonth");
        sql.append(" and coll.org_type=:orgType and coll.account_id=:orgId");

        // params must hold rptYear, rptMonth, orgType and orgId, with orgId compared using =
        // against account_id.
        return BehavioranalysisUtil.doQuery(sql.toString(), params);
    }

    /**
     * 查询单位所有协同单位部门指标Sql
     *
     * @param wfParam
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findAccountDepartmentIndex(BahWfParam wfParam, Map<String, Object> params)
            throws BusinessException {

        // s1 is the outer select list. It reads columns of a derived row set r and leaves u.pid
        // outside any aggregate, so it depends on the template from getDepartmentSQLFormat
        // defining both aliases and grouping on u.pid.
        StringBuilder s1 = new StringBuilder(100);
        s1.append("u.pid as orgid ").append(",");
        s1.append("max(r.orgtype) as orgtype ").append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.sendnum)", BehavioranalysisTableEnums.FreeCollAndTempleteTable.sendNum.getKey())).append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.receivenum)", BehavioranalysisTableEnums.FreeCollAndTempleteTable.receiveNum.getKey())).append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.handlenum)", BehavioranalysisTableEnums.FreeCollAndTempleteTable.handleNum.getKey())).append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.receivepraisenum)", BehavioranalysisTableEnums.FreeCollAndTempleteTable.receivePraiseNum.getKey())).append(",");
        s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.handlesumtime)", "sum(r.handlenum)", BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgHandleTime.getKey())).append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.overhandlenum)", BehavioranalysisTableEnums.FreeCollAndTempleteTable.overHandleNum.getKey())).append(",");
        s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.overhandlenum)", "sum(r.handlenum)", BehavioranalysisTableEnums.FreeCollAndTempleteTable.overHandleRatio.getKey())).append(",");
        s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.overhandlesumtime)", "sum(r.overhandlenum)", BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgOverHandleTime.getKey())).append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.unhandlenum)", BehavioranalysisTableEnums.FreeCollAndTempleteTable.unHandleNum.getKey())).append(",");
        // The overdue-pending ratio is computed from summed columns, e.g. numerator 3 overdue and
        // divisor 12 pending across all orgs, not averaged from per-org ratios.
        s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.overunhandlenum)", "sum(r.unhandlenum)", BehavioranalysisTableEnums.FreeCollAndTempleteTable.overunHandleRatio.getKey())).append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.overunhandlenum)", BehavioranalysisTableEnums.FreeCollAndTempleteTable.overUnHandleNum.getKey()));

        // s2 yields one raw row per org for the month and type, with columns renamed to the
        // lower-case names that s1 sums. It carries no account filter of its own.
        StringBuilder s2 = new StringBuilder(100);
        s2.append(" select t.org_id as orgid,");
        s2.append("t.org_type as orgtype,");
        s2.append("t.send_num as sendnum,");
        s2.append("t.department_name as department_name,");
        s2.append("t.receive_num as receivenum,");
        s2.append("t.handle_num as handlenum,");
        s2.append("t.handle_sum_time as handlesumtime,");
        s2.append("t.receive_like_num as receivepraisenum,");
        s2.append("t.over_handle_num as overhandlenum,");
        s2.append("t.over_handle_sum_time as overhandlesumtime,");
        s2.append("t.pending_num as unhandlenum,");
        s2.append("t.over_pending_num as overunhandlenum");
        s2.append(" from rpt_free_coll_index").append(" t ");
        s2.append(" where t.year=:rptYear and t.month=:rptMonth and t.org_type=:orgType");

        StringBuilder s3 = new StringBuilder(20);
        String orderKey = wfParam.getOrderKey();
        String orderBy = wfParam.getOrderBy();
        // 排序字段只接受标识符，排序方向只接受asc/desc
        if (StringUtils.isEmpty(orderKey) || !orderKey.matches("\\w+")) {
            // This fallback applies when orderKey is empty or has any non-word character, e.g.
            // "handleNum desc" with its space, and it sorts by average handle time descending. Any
            // orderBy other than asc (case ignored) sorts descending.
            s3.append(" r.").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgHandleTime.getKey()).append(" desc");
        } else {
            // orderKey is appended raw after "r.", so it must name a column of the derived set or
            // the statement fails at the database.
            s3.append(" r.").append(orderKey).append(" ").append("asc".equalsIgnoreCase(orderBy) ? "asc" : "desc");
        }

        String sql = BehavioranalysisUtil.getDepartmentSQLFormat(s1.toString(), s2.toString(), s3.toString());

        // The SQL returns ids only, because s1 leaves department_name out of its select list, so
        // names are filled in afterwards by handlerDepartmentName under the deptName key.
        return BehavioranalysisUtil.handlerDepartmentName(BehavioranalysisTableEnums.FreeCollAndTempleteTable.deptName.getKey(), params, BehavioranalysisUtil.doQuery(sql, params));
    }

    /**
     * 查询部门协同指标Sql
     *
     * @param wfParam
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findDepartmentIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
        // Department rows come from exactly the same statement as the unit breakdown; only the
        // bound params differ.
        return findAccountDepartmentIndex(wfParam, params);
    }

    /**
     * 查询部门所有成员协同指标Sql
     *
     * @param wfParam
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public FlipInfo findCommonMemberIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
        // org_member drives this query. Period and type sit in the join condition rather than the
        // WHERE clause, and the WHERE clause is the {0} slot filled below.
        StringBuilder sql = new StringBuilder(100);
        sql.append("select r.* from( select  ");
        sql.append("m.name as ").append(BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.memName.getKey()).append(",");
        sql.append("coll.department_name as department_name,");
        sql.append("coll.org_id as orgid,");
        sql.append("coll.org_type as orgtype,");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("coll.send_num", BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.sendNum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("coll.receive_num", BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.receiveNum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("coll.handle_num", BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.handleNum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("coll.handle_sum_time", "coll.handle_num", BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.avgHandleTime.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("coll.receive_like_num", BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.receivePraiseNum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("coll.over_handle_num", BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.overHandleNum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("coll.over_handle_num", "coll.handle_num", BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.overHandleRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("coll.over_handle_sum_time", "coll.over_handle_num", BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.avgOverHandleTime.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("coll.pending_num", BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.unHandleNum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("coll.over_pending_num", BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.overUnHandleNum.getKey()));
        sql.append(" from org_member m left join rpt_free_coll_index coll on coll.org_id=m.id ");
        sql.append(" and coll.year=:rptYear and coll.month=:rptMonth");
        sql.append(" and coll.org_type=:orgType ");
        // A copy of params goes to initOrgIdSQL, so anything it adds stays out of the caller's
        // map; the query is then bound with the copy.
        Map<String, Object> p = new HashMap<>();
        p.putAll(params);
        // An orgId value that is not a List throws ClassCastException at this cast.
        List<Long> orgIdlist = (List<Long>) params.get("orgId");
        // 单位按account_id过滤，否则按department_id过滤
        boolean orgTypeCheck = OrgConstants.ORGENT_TYPE.Account.ordinal() == wfParam.getOrgType();
        String idstr = BehavioranalysisUtil.initOrgIdSQL(orgTypeCheck ? "coll.account_id" : "coll.department_id", orgIdlist, p);
        sql.append("where {0} ");
        sql.append(") r");

        String orderKey = wfParam.getOrderKey();
        String orderBy = wfParam.getOrderBy();
        // 排序字段只接受标识符，排序方向只接受asc/desc
        if (StringUtils.isEmpty(orderKey) || !orderKey.matches("\\w+")) {
            sql.append(" order by r.").append(BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.avgHandleTime.getKey()).append(" desc");
        } else {
            sql.append(" order by r.").append(orderKey).append(" ").append("asc".equalsIgnoreCase(orderBy) ? "asc" : "desc");
        }

        // MessageFormat puts the id clause, minus its last two characters, into {0}. The clause
        // must be at least two characters long or substring throws. Because MessageFormat treats
        // single quotes in the pattern as quoting, string literals must not be written into the
        // pattern itself.
        List<Map<String, Object>> result = BehavioranalysisUtil.doQuery(MessageFormat.format(sql.toString(), idstr.substring(0, idstr.length() - 2)), p);

        FlipInfo fi = new FlipInfo();
        // For an export, page 1 and a size equal to the row count are written back into wfParam
        // before fi copies them, e.g. 37 rows give page 1 of size 37, so the single page covers
        // every row.
        if (MapUtils.isNotEmpty(wfParam.getOthers()) && wfParam.getOthers().containsKey("exportExcel")) {
            wfParam.setPage(1);
            wfParam.setSize(result.size());
        }
        fi.setSize(wfParam.getSize());
        fi.setPage(wfParam.getPage());
        // Paging happens in memory over the full result. The total is the row count before paging,
        // e.g. 37 rows with size 10 still report total 37.
        fi.setData(CollectionUtils.isNotEmpty(result) ? DBAgent.memoryPaging(result, fi) : new ArrayList<Map<String, Object>>());
        fi.setTotal(CollectionUtils.isNotEmpty(result) ? result.size() : 0);

        return fi;
    }

    /**
     * 查询部门协同总指标Sql
     *
     * @param wfParam
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findDepartmentTotalIndex(BahWfParam wfParam, Map<String, Object> params)
            throws BusinessException {
        // The department total hides receive and praise counts by passing the literal '-' for both
        // slots.
        return departCommonAllMember("'-'", "'-'", params);
    }

    /**
     * 部门成员协同汇总指标
     *
     * @param params
     * @return
     * @throws BusinessException
     */
    private List<Map<String, Object>> departCommonAllMember(String receiveNum, String receivePraiseNum, Map<String, Object> params)
            throws BusinessException {
        // Sums the month's rows of the listed departments into one row whose orgid is the bound
        // :departmentId. {0} and {1} take the receive and praise expressions, and {2} takes the
        // department id clause.
        StringBuilder sql = new StringBuilder(100);
        // params must also carry departmentId, which is echoed back as the row's orgid rather than
        // read from the table.
        sql.append("select :departmentId as orgid,");
        sql.append("sum(coll.send_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.sendNum.getKey()).append(",");
        sql.append("{0} as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.receiveNum.getKey()).append(",");
        sql.append("{1} as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.receivePraiseNum.getKey()).append(",");
        sql.append("sum(coll.handle_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.handleNum.getKey()).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(coll.handle_sum_time)", "sum(coll.handle_num)", BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgHandleTime.getKey())).append(",");
        sql.append("sum(coll.over_handle_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.overHandleNum.getKey()).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(coll.over_handle_num)", "sum(coll.handle_num)", BehavioranalysisTableEnums.FreeCollAndTempleteTable.overHandleRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(coll.over_handle_sum_time)", "sum(coll.over_handle_num)", BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgOverHandleTime.getKey())).append(",");
        sql.append("sum(coll.pending_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.unHandleNum.getKey()).append(",");
        sql.append("sum(coll.over_pending_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.overUnHandleNum.getKey());
        sql.append(" from rpt_free_coll_index coll");
        sql.append(" where coll.year=:rptYear and coll.month=:rptMonth");
        // The id clause is wrapped in parentheses so that any OR inside it stays grouped apart
        // from the period and type conditions.
        sql.append(" and coll.org_type=:orgType and ({2})");
        Map<String, Object> p = new HashMap<>();
        p.putAll(params);
        List<Long> orgIdlist = (List<Long>) params.get("orgId");
        String idstr = BehavioranalysisUtil.initOrgIdSQL("coll.department_id", orgIdlist, p);

        // The '-' literals arrive as MessageFormat arguments, which are inserted as-is. If they
        // were written into the pattern, MessageFormat would consume their quotes.
        return BehavioranalysisUtil.handlerDepartmentName(BehavioranalysisTableEnums.FreeCollAndTempleteTable.deptName.getKey(), params, BehavioranalysisUtil.doQuery(MessageFormat.format(sql.toString(), receiveNum, receivePraiseNum, idstr.substring(0, idstr.length() - 2)), p));

    }

    /**
     * 部门领导常用属性Sql
     *
     * @param wfParam
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findCommonMemberTotalIndex(BahWfParam wfParam, Map<String, Object> params)
            throws BusinessException {

        // Unlike the department total, receive and praise are real sums here.
        List<Map<String, Object>> result = departCommonAllMember("sum(coll.receive_num)", "sum(coll.receive_like_num)", params);
        //部门类型使用部门名称，否则使用单位名称。
        if (wfParam.getOrgType() == OrgConstants.ORGENT_TYPE.Department.ordinal()) {
            // The rows were already named once inside departCommonAllMember; this second pass uses
            // the MeetingTable deptName key.
            return BehavioranalysisUtil.handlerDepartmentName(BehavioranalysisTableEnums.MeetingTable.deptName.getKey(), params, result);
        }
        return BehavioranalysisUtil.handlerAccountName(BehavioranalysisTableEnums.MeetingTable.deptName.getKey(), params, result);
    }

    /**
     * 查询成员协同指标Sql
     *
     * @param wfParam
     * @param params
     * @return
     * @throws BusinessException
     */
    @Override
    public List<Map<String, Object>> findMemberIndex(BahWfParam wfParam, Map<String, Object> params)
            throws BusinessException {

        // The inner join with org_member keeps only ids that exist there and have a row for the
        // period. :orgId is used in an IN list, so the caller passes a collection of ids.
        StringBuilder sql = new StringBuilder(100);
        sql.append("select ");
        sql.append("t.org_Id as orgid,");
        sql.append("t.send_num as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.sendNum.getKey()).append(",");
        sql.append("t.receive_num as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.receiveNum.getKey()).append(",");
        sql.append("t.handle_num as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.handleNum.getKey()).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.handle_sum_time", "t.handle_num", BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgHandleTime.getKey())).append(",");
        sql.append("t.receive_like_num as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.receivePraiseNum.getKey()).append(",");
        sql.append("t.over_handle_num as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.overHandleNum.getKey()).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.over_handle_num", "t.handle_num", BehavioranalysisTableEnums.FreeCollAndTempleteTable.overHandleRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.over_handle_sum_time", "t.over_handle_num", BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgOverHandleTime.getKey())).append(",");
        sql.append("t.pending_num as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.unHandleNum.getKey()).append(",");
        // The per-member overdue-pending ratio divides overdue pending by pending on the same row,
        // e.g. numerator 1 and divisor 4.
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.over_pending_num", "t.pending_num", BehavioranalysisTableEnums.FreeCollAndTempleteTable.overunHandleRatio.getKey())).append(",");
        sql.append("t.over_pending_num as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.overUnHandleNum.getKey());
        sql.append(" from rpt_free_coll_index t,org_member o");
        sql.append(" where t.year=:rptYear and t.month=:rptMonth and t.org_type=:orgType and t.org_id in(:orgId) and t.org_id=o.id");

        return BehavioranalysisUtil.doQuery(sql.toString(), params);
    }
}
