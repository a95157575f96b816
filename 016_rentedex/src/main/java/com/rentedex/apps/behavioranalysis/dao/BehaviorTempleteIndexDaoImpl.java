/*
 * Builds native SQL over the rpt_templete_index monthly table to serve behavior-analysis figures
 * at account, department and member level, and runs each statement through
 * BehavioranalysisUtil.doQuery with a named-parameter map. Every query filters by :rptYear,
 * :rptMonth and :orgType, so callers must put those keys in params. The organisation filter comes
 * either as :orgId or as an id clause that initOrgIdSQL builds against a copy of params. Computed
 * columns come from nullDivisorEscape and zeroDivisorEscape with alias keys from
 * BehavioranalysisTableEnums, so result maps are keyed by those aliases. Department total and
 * member total share departCommonAllMember and differ only in their two receive columns.
 */
package com.rentedex.apps.behavioranalysis.dao;

import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums;
import com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil;
import com.rentedex.apps.dashboard.po.RptTemplateIndex;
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
 * Implements BehaviorIndexDao for the template index data and holds no fields of its own, so every
 * call builds its SQL from scratch and calls can run in any order.
 */
public class BehaviorTempleteIndexDaoImpl extends BaseHibernateDao<BehaviorTempleteIndexDaoImpl> implements BehaviorIndexDao {
    @Override
    public List<Map<String, Object>> findAccountTotalIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
        // The account total binds :orgId with equality to coll.account_id, unlike findMemberIndex,
        // which binds the same key inside in(:orgId); the class argument is only passed through to
        // the builder.
        StringBuilder sql = getAccountAllMemberSQL(RptTemplateIndex.class);
        List<Map<String, Object>> list = BehavioranalysisUtil.doQuery(sql.toString(), params);
        return list;
    }

    @Override
    public List<Map<String, Object>> findAccountDepartmentIndex(BahWfParam wfParam, Map<String, Object> params)
            throws BusinessException {
        // s1 is the outer select list: it reads u.pid and aggregates columns of the inner row set
        // aliased r, so the template from getDepartmentSQLFormat must define both the u and r
        // aliases.
        StringBuilder s1 = new StringBuilder(100);
        s1.append("u.pid as orgid ").append(",");
        s1.append("max(r.orgtype) as orgtype ").append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.sendnum)",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.sendNum.getKey())).append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.receivenum)",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.receiveNum.getKey())).append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.handlenum)",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.handleNum.getKey())).append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.receivepraisenum)",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.receivePraiseNum.getKey())).append(",");
        // Ratio and average columns pass a numerator and a denominator expression, e.g.
        // overHandleRatio pairs sum(r.overhandlenum) with sum(r.handlenum); what happens when the
        // denominator sum is zero is decided inside zeroDivisorEscape.
        s1.append(BehavioranalysisUtil.zeroDivisorEscape( "sum(r.handlesumtime)" ,"sum(r.handlenum)",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgHandleTime.getKey())).append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.overhandlenum)",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.overHandleNum.getKey())).append(",");
        s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.overhandlenum)", "sum(r.handlenum)",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.overHandleRatio.getKey())).append(",");
        s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.overhandlesumtime)", "sum(r.overhandlenum)",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgOverHandleTime.getKey())).append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.unhandlenum)",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.unHandleNum.getKey())).append(",");
        s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.overunhandlenum)", "sum(r.unhandlenum)",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.overunHandleRatio.getKey())).append(",");
        s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.overunhandlenum)",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.overUnHandleNum.getKey()));

        // s2 is the per-row inner query, and its aliases (sendnum, handlenum, overhandlesumtime
        // and so on) are exactly the names s1 sums through r, so renaming one side means renaming
        // the other.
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
        s2.append(" from rpt_templete_index").append(" t " );
        s2.append(" where t.year=:rptYear and t.month=:rptMonth and t.org_type=:orgType");

        // s3 carries only the ordering terms prefixed with r., without the ORDER BY keyword, and
        // is handed to getDepartmentSQLFormat as its third piece.
        StringBuilder s3 = new StringBuilder(20);
        String orderKey = wfParam.getOrderKey();
        String orderBy = wfParam.getOrderBy();
        // 排序字段直接拼入 SQL，只接受列别名和 asc/desc
        if (StringUtils.isEmpty(orderKey) || !orderKey.matches("\\w+")) {
            s3.append(" r.").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgHandleTime.getKey()).append(" desc");
        } else {
            s3.append(" r.").append(orderKey).append(" ")
                    .append("asc".equalsIgnoreCase(orderBy) || "desc".equalsIgnoreCase(orderBy) ? orderBy : "");
        }
        // The three pieces are merged by the utility, and the rows go through
        // handlerDepartmentName with the deptName key and the original params before being
        // returned.
        String sql = BehavioranalysisUtil.getDepartmentSQLFormat(s1.toString(), s2.toString(), s3.toString());
        return BehavioranalysisUtil.handlerDepartmentName(BehavioranalysisTableEnums.FreeCollAndTempleteTable.deptName.getKey(),
                params, BehavioranalysisUtil.doQuery(sql, params));
    }

    @Override
    public List<Map<String, Object>> findDepartmentIndex(BahWfParam wfParam, Map<String, Object> params)
            throws BusinessException {
        // Accounts and departments get the identical per-department query; only the orgType and
        // ids in params tell them apart.
        return findAccountDepartmentIndex(wfParam, params);
    }

    @Override
    public FlipInfo findCommonMemberIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
        StringBuilder sql = new StringBuilder(100);
        // The outer select r.* wraps the member query so the later ORDER BY can name the enum
        // aliases through r.
        sql.append("select  r.* from(");
        sql.append("select m.name as ").append(BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.memName.getKey()).append(",");
        sql.append("coll.department_name as department_name,");
        sql.append("coll.org_id as orgid,");
        sql.append("coll.org_type as orgtype,");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("coll.send_num",
                BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.sendNum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("coll.receive_num",
                BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.receiveNum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("coll.handle_num",
                BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.handleNum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("coll.handle_sum_time",
                "coll.handle_num", BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.avgHandleTime.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("coll.receive_like_num",
                BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.receivePraiseNum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("coll.over_handle_num",
                BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.overHandleNum.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("coll.over_handle_num", "coll.handle_num",
                BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.overHandleRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("coll.over_handle_sum_time",
                "coll.over_handle_num", BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.avgOverHandleTime.getKey())).append(",");
        sql.append(BehavioranalysisUtil.nullDivisorEscape("coll.pending_num",
                BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.unHandleNum.getKey())).append(",");//待办数量
        sql.append(BehavioranalysisUtil.nullDivisorEscape("coll.over_pending_num",
                BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.overUnHandleNum.getKey()));//超时待办数量
        // The left join puts year, month and orgType in the ON clause, so those filters restrict
        // which index row a member is matched with; the id condition in the WHERE slot is applied
        // after the join.
        sql.append(" from org_member m left join rpt_templete_index coll on coll.org_id=m.id ");
        sql.append("and coll.year=:rptYear and coll.month=:rptMonth");
        sql.append(" and coll.org_type=:orgType ");

        // p is a copy of params, and it is the map passed both to initOrgIdSQL and to the query,
        // so entries added while building the id clause stay out of the caller's map.
        Map<String, Object> p = new HashMap<String, Object>();
        p.putAll(params);
        List<Long> orgIdlist = (List<Long>) params.get("orgId");
        // When the request is at account level, the id clause is built on coll.account_id; any
        // other orgType uses coll.department_id.
        boolean orgTypeCheck = OrgConstants.ORGENT_TYPE.Account.ordinal() == wfParam.getOrgType();
        String idstr = BehavioranalysisUtil.initOrgIdSQL(orgTypeCheck?"coll.account_id":"coll.department_id", orgIdlist, p);
        // {0} is a MessageFormat slot filled just before the query runs; MessageFormat also treats
        // single quotes in the pattern as escape marks, so any literal quoted SQL added to this
        // builder would need doubled quotes.
        sql.append("where {0} ");
        sql.append(") r");

        String orderKey = wfParam.getOrderKey();
        String orderBy = wfParam.getOrderBy();
        // 排序字段直接拼入 SQL，只接受列别名和 asc/desc
        if (StringUtils.isEmpty(orderKey) || !orderKey.matches("\\w+")) {
            sql.append(" order by r.").append(BehavioranalysisTableEnums.DptMemFreeCollAndTempleteTable.avgHandleTime.getKey()).append(" desc");
        } else {
            sql.append(" order by r.").append(orderKey).append(" ")
                    .append("asc".equalsIgnoreCase(orderBy) || "desc".equalsIgnoreCase(orderBy) ? orderBy : "");
        }
        // The last two characters of the initOrgIdSQL string are cut off before it replaces {0};
        // an id string shorter than two characters would make substring throw.
        List<Map<String, Object>> result = BehavioranalysisUtil
                .doQuery(MessageFormat.format(sql.toString(), idstr.substring(0, idstr.length() - 2)), p);
        FlipInfo fi = new FlipInfo();
        // An export request forces a single page holding every row, e.g. 37 result rows give page
        // 1 with size 37, so memoryPaging returns the whole list.
        if (MapUtils.isNotEmpty(wfParam.getOthers()) && wfParam.getOthers().containsKey("exportExcel")) {
            wfParam.setPage(1);
            wfParam.setSize(result.size());
        }
        fi.setSize(wfParam.getSize());
        fi.setPage(wfParam.getPage());

        // Paging happens in memory over the full result, and total is always the full row count,
        // e.g. 45 rows with size 20 report total 45 whichever page is returned; an empty result
        // gives an empty list and total 0.
        fi.setData(CollectionUtils.isNotEmpty(result) ? DBAgent.memoryPaging(result, fi) : new ArrayList<Map<String, Object>>());
        fi.setTotal(CollectionUtils.isNotEmpty(result) ? result.size() : 0);
        return fi;
    }

    /**
     * 单位全员汇总的 SQL
     * @param clz
     * @return
     */
    private StringBuilder getAccountAllMemberSQL(Class clz){
        // One row per account: the name is max(coll.account_name), receiveNum and receivePraiseNum
        // are the literal '-' instead of sums, and this select has no overunHandleRatio column.
        StringBuilder sql = new StringBuilder(100);
        sql.append("select ");
        sql.append("max(coll.account_name) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.deptName.getKey()).append(",");
        sql.append("sum(coll.send_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.sendNum.getKey()).append(",");
        sql.append("'-' as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.receiveNum.getKey()).append(",");//收文量

        sql.append("sum(coll.handle_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.handleNum.getKey()).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(coll.handle_sum_time)", "sum(coll.handle_num)",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgHandleTime.getKey())).append(",");
        sql.append("'-' as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.receivePraiseNum.getKey()).append(",");
        sql.append("sum(coll.over_handle_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.overHandleNum.getKey()).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(coll.over_handle_num)", "sum(coll.handle_num)",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.overHandleRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(coll.over_handle_sum_time)", "sum(coll.over_handle_num)",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgOverHandleTime.getKey())).append(",");
        sql.append("sum(coll.pending_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.unHandleNum.getKey()).append(",");
        sql.append("sum(coll.over_pending_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.overUnHandleNum.getKey());

        sql.append(" from rpt_templete_index").append(" coll");
        sql.append(" where coll.year=:rptYear and coll.month=:rptMonth");
        sql.append(" and coll.org_type=:orgType and coll.account_id=:orgId");
        return sql;
    }

	@Override
	public List<Map<String, Object>> findDepartmentTotalIndex(BahWfParam wfParam, Map<String, Object> params)
			throws BusinessException {
		// The department total shows '-' in both receive columns, by passing quoted literals as
		// raw SQL for slots {0} and {1}.
		return departCommonAllMember("'-'","'-'", params);
	}


    private List<Map<String, Object>> departCommonAllMember(String receiveNum, String receivePraiseNum, Map<String, Object> params) throws BusinessException {

        //部门总计
        StringBuilder sql = new StringBuilder(100);
        // :departmentId is echoed as orgid, so params must hold departmentId; {0} and {1} receive
        // the receive and praise expressions as raw SQL, and {2} the id clause, which is wrapped
        // in parentheses.
        sql.append("select :departmentId as orgid,");
        sql.append("sum(coll.send_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.sendNum.getKey()).append(",");
        sql.append("{0} as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.receiveNum.getKey()).append(",");//收文量
        sql.append("sum(coll.handle_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.handleNum.getKey()).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(coll.handle_sum_time)", "sum(coll.handle_num)",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgHandleTime.getKey())).append(",");
        sql.append("{1} as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.receivePraiseNum.getKey()).append(",");
        sql.append("sum(coll.over_handle_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.overHandleNum.getKey()).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(coll.over_handle_num)", "sum(coll.handle_num)",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.overHandleRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(coll.over_handle_sum_time)", "sum(coll.over_handle_num)",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgOverHandleTime.getKey())).append(",");
        sql.append("sum(coll.pending_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.unHandleNum.getKey()).append(",");
        sql.append("sum(coll.over_pending_num) as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.overUnHandleNum.getKey());

        sql.append(" from rpt_templete_index").append(" coll");
        sql.append(" where coll.year=:rptYear and coll.month=:rptMonth");
        sql.append(" and coll.org_type=:orgType and ({2})");
        // The copy keeps additions made by initOrgIdSQL out of the caller's params, as in
        // findCommonMemberIndex.
        Map<String, Object> p = new HashMap<String, Object>();
        p.putAll(params);

        List<Long> orgIdlist = (List<Long>) params.get("orgId");
        // The id filter always targets coll.department_Id here, whatever orgType says.
        String idstr = BehavioranalysisUtil.initOrgIdSQL("coll.department_Id", orgIdlist, p);
        List<Map<String, Object>> result = BehavioranalysisUtil
                .doQuery(MessageFormat.format(sql.toString(), receiveNum, receivePraiseNum, idstr.substring(0, idstr.length() - 2)), p);
        // Names are filled with the FreeCollAndTempleteTable deptName key before the result goes
        // back to either caller.
        return BehavioranalysisUtil.handlerDepartmentName(BehavioranalysisTableEnums.FreeCollAndTempleteTable.deptName.getKey(), params,
                result);
    }

	@Override
	public List<Map<String, Object>> findCommonMemberTotalIndex(BahWfParam wfParam, Map<String, Object> params)
			throws BusinessException {
        // The member total sums the receive and praise columns where the department total shows
        // '-'.
        List<Map<String, Object>> result = departCommonAllMember("sum(coll.receive_num)", "sum(coll.receive_like_num)"
                , params);
        // The rows, already named once inside departCommonAllMember, are labelled again under the
        // MeetingTable deptName key: by department name at department level, otherwise by account
        // name.
        if(wfParam.getOrgType() == OrgConstants.ORGENT_TYPE.Department.ordinal()) {
            return BehavioranalysisUtil.handlerDepartmentName(BehavioranalysisTableEnums.MeetingTable.deptName.getKey(),
                    params, result);
        }
        return BehavioranalysisUtil.handlerAccountName(BehavioranalysisTableEnums.MeetingTable.deptName.getKey(),params, result);
	}

	@Override
    public List<Map<String, Object>> findMemberIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
        // The comma join with org_member keeps only index rows whose org_id is a member id, :orgId
        // is bound as a collection inside in(), and the rows come back unpaged with the two
        // template-name columns and overunHandleRatio included.
        StringBuilder sql = new StringBuilder(100);
        sql.append("select ");
        sql.append("t.org_id as orgid,");
        sql.append("t.send_num as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.sendNum.getKey()).append(",");
        sql.append("t.receive_num as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.receiveNum.getKey()).append(",");
        sql.append("t.handle_num as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.handleNum.getKey()).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.handle_sum_time", "t.handle_num",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgHandleTime.getKey())).append(",");
        sql.append("t.receive_like_num as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.receivePraiseNum.getKey()).append(",");
        sql.append("t.over_handle_num as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.overHandleNum.getKey()).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.over_handle_num", "t.handle_num",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.overHandleRatio.getKey())).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.over_handle_sum_time", "t.over_handle_num",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.avgOverHandleTime.getKey())).append(",");
        sql.append("t.pending_num as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.unHandleNum.getKey()).append(",");
        sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.over_pending_num", "t.pending_num",
                BehavioranalysisTableEnums.FreeCollAndTempleteTable.overunHandleRatio.getKey())).append(",");
        sql.append("t.over_pending_num as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.overUnHandleNum.getKey()).append(",");
        sql.append("t.use_more_templete_name as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.usemoretempletename.getKey()).append(",");
        sql.append("t.hand_more_templete_name as ").append(BehavioranalysisTableEnums.FreeCollAndTempleteTable.handmoretempletename.getKey());
        sql.append(" from rpt_templete_index t,org_member o");
        sql.append(" where t.year=:rptYear and t.month=:rptMonth and t.org_type=:orgType and t.org_id in(:orgId) and t.org_id=o.id");
        return BehavioranalysisUtil.doQuery(sql.toString(), params);
    }
}
