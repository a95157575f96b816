/*
 * Builds SQL reports of discussion-board (bbs) and show activity counts for one reporting year and
 * month, at account, department and member level, reading the rpt_bbs_index and rpt_show_index
 * tables. Each method assembles SQL text with StringBuilder and joins the bbs and show figures on
 * org_id. It runs the text through BehavioranalysisUtil.doQuery with named parameters from the
 * caller's map: rptYear, rptMonth, orgType, orgId, and departmentId for department totals. Where a
 * list of org ids must become a condition, MessageFormat placeholders are filled with the clause
 * built by BehavioranalysisUtil.initOrgIdSQL, which works on a copy of the parameter map.
 * Department detail delegates to account-department detail, and member totals delegate to
 * department totals.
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
 * 讨论与秀秀
 */
public class BehaviorBbsAndShowIndexDaoImpl extends BaseHibernateDao<BehaviorBbsAndShowIndexDaoImpl> implements BehaviorIndexDao {

	/**
	 * Returns the summary for one account: both subqueries keep rows whose account_id equals
	 * :orgId for the given year, month and orgType, and the outer sums add them up. Because the
	 * show subquery is left-joined onto the bbs rows, show figures of an org with no bbs row that
	 * month are not counted. The received-praise column is the literal '-' rather than a sum.
	 */
	@Override
	public List<Map<String, Object>> findAccountTotalIndex(BahWfParam wfParam, Map<String, Object> params)
			throws BusinessException {
		StringBuilder sql = new StringBuilder(100);
		sql.append("select ");
		//1.部门
		sql.append("max(b.account_name) as ").append(BehavioranalysisTableEnums.BbsAndShowTable.deptName.getKey()).append(",");
		//2.讨论：发文量
		sql.append("sum(b.sendnum) as ").append(BehavioranalysisTableEnums.BbsAndShowTable.sendNum.getKey()).append(",");
		//3.讨论：评论数
		sql.append("sum(b.commentnum) as ").append(BehavioranalysisTableEnums.BbsAndShowTable.commentNum.getKey()).append(",");
		//4.秀秀:小秀发送量
		sql.append("sum(s.showbarsendnum) as ").append(BehavioranalysisTableEnums.BbsAndShowTable.showbarsendNum.getKey()).append(",");
		//5.秀秀:大秀发送量
		sql.append("sum(s.showpostsendnum) as ").append(BehavioranalysisTableEnums.BbsAndShowTable.showpostsendNum.getKey()).append(",");
		//6.秀秀:评论数
		sql.append("sum(s.showcommentnum) as ").append(BehavioranalysisTableEnums.BbsAndShowTable.showcommentNum.getKey()).append(",");
		//7.秀秀:点赞数
		sql.append("sum(s.showpraisenum) as ").append(BehavioranalysisTableEnums.BbsAndShowTable.showpraiseNum.getKey()).append(",");
		//8.秀秀:收赞数
		sql.append("'-' as ").append(BehavioranalysisTableEnums.BbsAndShowTable.showReceivePraiseNum.getKey());
		// There is no group by, so the outer query returns exactly one row even when nothing
		// matches, with null sums and a null name; max() lets the name column sit beside the
		// aggregates.
		sql.append(" from ( select t.account_name as account_name, t.org_id as org_id,t.send_num AS sendnum,t.comment_num AS commentnum from rpt_bbs_index t ");
		sql.append(" where t.year=:rptYear and t.month=:rptMonth");
		sql.append(" and t.org_type=:orgType and t.account_id=:orgId)b ");
		sql.append(" left join (select t.org_id AS org_id,t.showbar_send_num AS showbarsendnum,t.showpost_send_num AS showpostsendnum,t.show_comment_num AS showcommentnum,t.show_praise_num AS showpraisenum,t.receive_praise_num AS showreceivepraisenum from rpt_show_index t");
		sql.append(" where t.year=:rptYear and t.month=:rptMonth");
		sql.append(" and t.org_type=:orgType  and t.account_id=:orgId) s ");
		sql.append(" on s.org_id=b.org_id");
		return BehavioranalysisUtil.doQuery(sql.toString(), params);
	}
	
	/**
	 * Per-department detail is built in three pieces: s1 is the outer select list, s2 the inner
	 * row source, s3 the order-by body. getDepartmentSQLFormat joins these into the final
	 * statement. The r. columns named in s1 and s3 must match the aliases produced in s2, such as
	 * sendnum and showreceivepraisenum, or the combined statement will not resolve.
	 */
	@Override
	public List<Map<String, Object>> findAccountDepartmentIndex(BahWfParam wfParam, Map<String,Object> params)
			throws BusinessException {
		//查询字段
		StringBuilder s1 = new StringBuilder(100);
		//1.部门ID
		s1.append("u.pid as orgid ").append(",");
		//2.部门类型
		s1.append("max(r.orgtype) as orgtype ").append(",");
		//3.讨论：发文量
		s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.sendnum)",BehavioranalysisTableEnums.BbsAndShowTable.sendNum.getKey())).append(",");
		//4.讨论：评论数
		s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.commentnum)",BehavioranalysisTableEnums.BbsAndShowTable.commentNum.getKey())).append(",");
		//5.秀秀:小秀发送量
		s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.showbarsendnum)",BehavioranalysisTableEnums.BbsAndShowTable.showbarsendNum.getKey())).append(",");
		//6.秀秀:大秀发送量
		s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.showpostsendnum)",BehavioranalysisTableEnums.BbsAndShowTable.showpostsendNum.getKey())).append(",");
		//7.秀秀:评论数
		s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.showcommentnum)",BehavioranalysisTableEnums.BbsAndShowTable.showcommentNum.getKey())).append(",");
		//8.秀秀:点赞数
		s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.showpraisenum)",BehavioranalysisTableEnums.BbsAndShowTable.showpraiseNum.getKey())).append(",");
		//9.秀秀:收赞数
		s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.showreceivepraisenum)",BehavioranalysisTableEnums.BbsAndShowTable.showReceivePraiseNum.getKey()));
		
		//查询数据库表
		StringBuilder s2 = new StringBuilder(100);
		s2.append("select u.id as orgid").append(",");
		s2.append("b.orgtype as orgtype,");
		s2.append("b.sendnum as sendnum,");
		s2.append("b.department_name as department_name,");
		s2.append("b.commentnum as commentnum,");
		s2.append("s.showbarsendnum as showbarsendnum,");
		s2.append("s.showpostsendnum as showpostsendnum,");
		s2.append("s.showcommentnum as showcommentnum,");
		s2.append("s.showpraisenum as showpraisenum,");
		s2.append("s.receivepraisenum as showreceivepraisenum");
		// Starting from org_unit with left joins keeps every unit, including units with no report
		// rows for the month. The bbs and show subqueries filter only by year, month and orgType,
		// not by account.
		s2.append(" from org_unit u ");
		s2.append(" left join ( select t.department_name as department_name,t.org_id AS org_id,t.org_type as orgtype,t.send_num AS sendnum,t.comment_num AS commentnum from rpt_bbs_index t ");
		s2.append(" where t.year=:rptYear and t.month=:rptMonth ");
		s2.append(" and t.org_type=:orgType )b ");
		s2.append(" on b.org_id=u.id ");
		s2.append(" left join (select t.org_id AS org_id,t.showbar_send_num AS showbarsendnum,t.showpost_send_num AS showpostsendnum,t.show_comment_num AS showcommentnum,t.show_praise_num AS showpraisenum,t.receive_praise_num AS receivepraisenum from rpt_show_index t ");
		s2.append(" where t.year=:rptYear and t.month=:rptMonth ");
		s2.append(" and t.org_type=:orgType ) s ");
		s2.append(" on s.org_id=u.id");
		
		//最后排序；排序字段和方向会拼进SQL，只接受标识符与asc/desc
		StringBuilder s3 = new StringBuilder(20);
		String orderKey = wfParam.getOrderKey();
		// Anything other than a case-insensitive "desc", including null or a misspelling, sorts
		// ascending.
		String orderBy = "desc".equalsIgnoreCase(wfParam.getOrderBy()) ? "desc" : "asc";
		// The sort key is spliced into the SQL text, so only a non-empty run of letters, digits
		// and underscores is taken. For example, "sendnum" with "DESC" gives " r.sendnum desc". An
		// empty key or "sendnum;x" falls back to send count then comment count, both descending.
		if(StringUtils.isEmpty(orderKey) || !orderKey.matches("\\w+")) {
			s3.append(" r.").append(BehavioranalysisTableEnums.BbsAndShowTable.sendNum.getKey()).append(" desc,");
			s3.append(" r.").append(BehavioranalysisTableEnums.BbsAndShowTable.commentNum.getKey()).append(" desc");
		} else {
			s3.append(" r.").append(orderKey).append(" ").append(orderBy);
		}
		String sql = BehavioranalysisUtil.getDepartmentSQLFormat(s1.toString(), s2.toString(), s3.toString());
		// The rows pass through handlerDepartmentName with a column key and the original params;
		// any change to the name column happens there.
		return BehavioranalysisUtil.handlerDepartmentName(BehavioranalysisTableEnums.FreeCollAndTempleteTable.deptName.getKey(), params, 
				BehavioranalysisUtil.doQuery(sql, params));
	}
	
	/**
	 * Department detail uses the very same query, so a change to findAccountDepartmentIndex
	 * changes both.
	 */
	@Override
	public List<Map<String, Object>> findDepartmentIndex(BahWfParam wfParam, Map<String, Object> params)
			throws BusinessException {
		return findAccountDepartmentIndex(wfParam, params);
	}
	
	/**
	 * 人员明细，按wfParam的页码和条数在内存中分页返回
	 * @param wfParam/params
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public FlipInfo findCommonMemberIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
		// The text carries MessageFormat placeholders {0} and {1}. A single quote or brace added
		// to this SQL would be consumed by MessageFormat instead of reaching the database.
		StringBuilder sql = new StringBuilder(100);
		sql.append("select  r.* from(");
		sql.append("select ");
		//1.部门、姓名、部门ID与类型
		sql.append("b.department_name as department_name,");
		sql.append("b.org_id as orgid,");
		sql.append("b.orgtype as orgtype,");
		sql.append("u.name as ").append(BehavioranalysisTableEnums.DptMemBbsAndShowTable.memName.getKey()).append(",");
		//2.讨论：发文量
		sql.append(BehavioranalysisUtil.nullDivisorEscape("b.sendnum",BehavioranalysisTableEnums.DptMemBbsAndShowTable.sendNum.getKey())).append(",");
		//3.讨论：评论数
		sql.append(BehavioranalysisUtil.nullDivisorEscape("b.commentnum",BehavioranalysisTableEnums.DptMemBbsAndShowTable.commentNum.getKey())).append(",");
		//4.秀秀:小秀发送量
		sql.append(BehavioranalysisUtil.nullDivisorEscape("s.showbarsendnum",BehavioranalysisTableEnums.DptMemBbsAndShowTable.showbarsendNum.getKey())).append(",");
		//5.秀秀:大秀发送量
		sql.append(BehavioranalysisUtil.nullDivisorEscape("s.showpostsendnum",BehavioranalysisTableEnums.DptMemBbsAndShowTable.showpostsendNum.getKey())).append(",");
		//6.秀秀:评论数
		sql.append(BehavioranalysisUtil.nullDivisorEscape("s.showcommentnum",BehavioranalysisTableEnums.DptMemBbsAndShowTable.showcommentNum.getKey())).append(",");
		//7.秀秀:点赞数
		sql.append(BehavioranalysisUtil.nullDivisorEscape("s.showpraisenum",BehavioranalysisTableEnums.DptMemBbsAndShowTable.showpraiseNum.getKey())).append(",");
		//8.秀秀:收赞数
		sql.append(BehavioranalysisUtil.nullDivisorEscape("s.showreceivepraisenum",BehavioranalysisTableEnums.DptMemBbsAndShowTable.showReceivePraiseNum.getKey()));
		
		sql.append(" from org_member u ");
		// Inner joins mean a member appears only when it has both a bbs row and a show row for the
		// month.
		sql.append(" inner join ( select t.department_name as department_name,t.org_id AS org_id,t.org_type as orgtype,t.send_num AS sendnum,t.comment_num AS commentnum from rpt_bbs_index t ");
		sql.append(" where t.year=:rptYear and t.month=:rptMonth");
		sql.append(" and t.org_type=:orgType ");
		// The copy p is the map handed to initOrgIdSQL and bound to the query, so the caller's
		// params map is not given to either.
		Map<String,Object> p = new HashMap<String,Object>();
		p.putAll(params);
		
		@SuppressWarnings("unchecked")
		List<Long> orgIdlist = (List<Long>) params.get("orgId");
		// The comparison is with the ordinal of the Account constant, so reordering that enum
		// changes which column is matched.
		boolean orgTypeCheck = (OrgConstants.ORGENT_TYPE.Account.ordinal() == wfParam.getOrgType());
		// An account-level request matches the ids against t.account_id; any other type matches
		// them against t.department_id.
		String idstr = BehavioranalysisUtil.initOrgIdSQL(orgTypeCheck ? "t.account_id" : "t.department_id", orgIdlist, p);
		// Both placeholders later receive the same condition text, whose t. prefix resolves in
		// each subquery because both alias their table as t.
		sql.append("and ({0})");
		sql.append(" )b on b.org_id=u.id ");
		sql.append(" inner join (select t.org_id AS org_id,t.showbar_send_num AS showbarsendnum,t.showpost_send_num AS showpostsendnum,t.show_comment_num AS showcommentnum,t.show_praise_num AS showpraisenum,t.receive_praise_num AS showreceivepraisenum from rpt_show_index t");
		sql.append(" where t.year=:rptYear and t.month=:rptMonth");
		sql.append(" and t.org_type=:orgType ");
		sql.append(" and {1}");
		sql.append(" ) s on s.org_id=u.id");
		sql.append(") r");
		
		//排序字段和方向会拼进SQL，只接受标识符与asc/desc
		String orderKey = wfParam.getOrderKey();
		String orderBy = "desc".equalsIgnoreCase(wfParam.getOrderBy()) ? "desc" : "asc";
		// The same word-character check as in the department query guards the spliced sort key,
		// with the same default of send count then comment count, descending.
		if(StringUtils.isEmpty(orderKey) || !orderKey.matches("\\w+")) {
			sql.append(" order by r.").append(BehavioranalysisTableEnums.DptMemBbsAndShowTable.sendNum.getKey()).append(" desc,");
			sql.append(" r.").append(BehavioranalysisTableEnums.DptMemBbsAndShowTable.commentNum.getKey()).append(" desc");
		} else {
			sql.append(" order by r.").append(orderKey).append(" ").append(orderBy);
		}
		// The last two characters of idstr are dropped before substitution. An idstr shorter than
		// two characters would throw StringIndexOutOfBoundsException here.
		String ids = idstr.substring(0,idstr.length()-2);
		// The query returns every matching row; paging is done below in memory.
		List<Map<String,Object>> result = BehavioranalysisUtil.doQuery(MessageFormat.format(sql.toString(),ids,ids), p);
		
		FlipInfo fi = new FlipInfo();
		//导出Excel时一页返回全部数据
		if(MapUtils.isNotEmpty(wfParam.getOthers()) && wfParam.getOthers().containsKey("exportExcel")) {
			wfParam.setPage(1);
			wfParam.setSize(result.size());
		}
		// Page and size come from wfParam after any export override, so memoryPaging sees the
		// final values.
		fi.setSize(wfParam.getSize());
		fi.setPage(wfParam.getPage());
		// memoryPaging is called only on a non-empty list; an empty or null result gives an empty
		// data list.
		fi.setData(CollectionUtils.isNotEmpty(result)? DBAgent.memoryPaging(result, fi) : new ArrayList<Map<String,Object>>());
		// Total counts the unpaged rows. For example, 45 rows with size 20 report total 45 on any
		// page.
		fi.setTotal(CollectionUtils.isNotEmpty(result) ? result.size() : 0);
		return fi;
	}
	
	/**
	 * Returns department totals: one aggregate row for the ids in params "orgId", matched on
	 * t.department_id in both subqueries. With no group by, one row comes back even when nothing
	 * matches, carrying null sums.
	 */
	@Override
	public List<Map<String,Object>> findDepartmentTotalIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
		StringBuilder sql = new StringBuilder(100);
		// The orgid column echoes the :departmentId parameter rather than a value read from the
		// tables.
		sql.append("select :departmentId as orgid,");
		//1.讨论：发文量
		sql.append("sum(b.sendnum) as ").append(BehavioranalysisTableEnums.BbsAndShowTable.sendNum.getKey()).append(",");
		//2.讨论：评论数
		sql.append("sum(b.commentnum) as ").append(BehavioranalysisTableEnums.BbsAndShowTable.commentNum.getKey()).append(",");
		//3.秀秀:小秀发送量
		sql.append("sum(s.showbarsendnum) as ").append(BehavioranalysisTableEnums.BbsAndShowTable.showbarsendNum.getKey()).append(",");
		//4.秀秀:大秀发送量
		sql.append("sum(s.showpostsendnum) as ").append(BehavioranalysisTableEnums.BbsAndShowTable.showpostsendNum.getKey()).append(",");
		//5.秀秀:评论数
		sql.append("sum(s.showcommentnum) as ").append(BehavioranalysisTableEnums.BbsAndShowTable.showcommentNum.getKey()).append(",");
		//6.秀秀:点赞数
		sql.append("sum(s.showpraisenum) as ").append(BehavioranalysisTableEnums.BbsAndShowTable.showpraiseNum.getKey()).append(",");
		//7.秀秀:收赞数
		sql.append("sum(s.showreceivepraisenum) as ").append(BehavioranalysisTableEnums.BbsAndShowTable.showReceivePraiseNum.getKey());
		
		sql.append(" from ( select t.org_id as org_id,t.send_num AS sendnum,t.comment_num AS commentnum from rpt_bbs_index t ");
		sql.append(" where t.year=:rptYear and t.month=:rptMonth");
		// {0} and {1} are filled below with the same id condition.
		sql.append(" and t.org_type=:orgType and ({0}))b ");
		
		Map<String,Object> p = new HashMap<String,Object>();//复制参数，部门ID条件只加在副本上
		p.putAll(params);
		@SuppressWarnings("unchecked")
		List<Long> orgIdlist = (List<Long>) params.get("orgId");
		// initOrgIdSQL receives the copy p and the column name; its returned text becomes the
		// condition.
		String idstr = BehavioranalysisUtil.initOrgIdSQL("t.department_id", orgIdlist, p);
		sql.append(" left join (select t.org_id as org_id,t.showbar_send_num AS showbarsendnum,t.showpost_send_num AS showpostsendnum,t.show_comment_num AS showcommentnum,t.show_praise_num AS showpraisenum,t.receive_praise_num AS showreceivepraisenum from rpt_show_index t");
		sql.append(" where t.year=:rptYear and t.month=:rptMonth");
		sql.append(" and t.org_type=:orgType and ({1})");
		sql.append(") s ");
		sql.append(" on b.org_id=s.org_id");
		// The last two characters of idstr are trimmed, as in findCommonMemberIndex; an idstr
		// shorter than two characters throws here.
		String ids = (idstr.substring(0,idstr.length()-2));
		// A department-level request has the name column filled by handlerDepartmentName; any
		// other type goes to handlerAccountName. Both handlers get the caller's params, while the
		// query itself binds the copy p.
		if (wfParam.getOrgType() == OrgConstants.ORGENT_TYPE.Department.ordinal()) {
			return BehavioranalysisUtil.handlerDepartmentName(BehavioranalysisTableEnums.MeetingTable.deptName.getKey(), 
					params, BehavioranalysisUtil.doQuery(MessageFormat.format(sql.toString(), ids, ids), p));
		}
		return BehavioranalysisUtil.handlerAccountName(BehavioranalysisTableEnums.MeetingTable.deptName.getKey(), params, 
				BehavioranalysisUtil.doQuery(MessageFormat.format(sql.toString(), ids, ids), p));
	}
	
	/**
	 * Member totals reuse department totals unchanged, so they also match on t.department_id and
	 * echo :departmentId.
	 */
	@Override
	public List<Map<String,Object>> findCommonMemberTotalIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
		return findDepartmentTotalIndex(wfParam, params);
	}
	
	/**
	 * Lists per-member rows: every member is joined with its bbs and show figures, and the outer
	 * query keeps only ids in :orgId. Unlike findCommonMemberIndex, left joins keep members with
	 * no report rows. Their columns skip nullDivisorEscape and come back null, and no order by is
	 * added.
	 */
	@Override
	public List<Map<String, Object>> findMemberIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
		StringBuilder sql = new StringBuilder(100);
		sql.append("select r.* from (");
		sql.append("select u.id as orgid").append(",");
		sql.append("u.name as ").append(BehavioranalysisTableEnums.NewsAndBulTable.deptName.getKey()).append(",");  
		//1.讨论：发文量
		sql.append("b.sendnum as ").append(BehavioranalysisTableEnums.BbsAndShowTable.sendNum.getKey()).append(",");
		//2.讨论：评论数
		sql.append("b.commentnum as ").append(BehavioranalysisTableEnums.BbsAndShowTable.commentNum.getKey()).append(",");
		//3.秀秀:小秀发送量
		sql.append("s.showbarsendnum as ").append(BehavioranalysisTableEnums.BbsAndShowTable.showbarsendNum.getKey()).append(",");
		//4.秀秀:大秀发送量
		sql.append("s.showpostsendnum as ").append(BehavioranalysisTableEnums.BbsAndShowTable.showpostsendNum.getKey()).append(",");
		//5.秀秀:评论数
		sql.append("s.showcommentnum as ").append(BehavioranalysisTableEnums.BbsAndShowTable.showcommentNum.getKey()).append(",");
		//6.秀秀:点赞数
		sql.append("s.showpraisenum as ").append(BehavioranalysisTableEnums.BbsAndShowTable.showpraiseNum.getKey()).append(",");
		//7.秀秀:收赞数
		sql.append("s.receivepraisenum as ").append(BehavioranalysisTableEnums.BbsAndShowTable.showReceivePraiseNum.getKey());
		
		sql.append(" from org_member u ");
		sql.append(" left join ( select t.org_id AS org_id,t.send_num AS sendnum,t.comment_num AS commentnum from rpt_bbs_index t ");
		sql.append(" where t.year=:rptYear and t.month=:rptMonth ");
		sql.append(" and t.org_type=:orgType )b ");
		sql.append(" on b.org_id=u.id ");
		sql.append(" left join (select t.org_id AS org_id,t.showbar_send_num AS showbarsendnum,t.showpost_send_num AS showpostsendnum,t.show_comment_num AS showcommentnum,t.show_praise_num AS showpraisenum,t.receive_praise_num AS receivepraisenum from rpt_show_index t ");
		sql.append(" where t.year=:rptYear and t.month=:rptMonth ");
		sql.append(" and t.org_type=:orgType ) s ");
		sql.append(" on s.org_id=u.id");
		// :orgId is a list here, bound as a named collection parameter, and the filter applies
		// after the joins, on the member id aliased as orgid.
		sql.append(")r where r.orgid in(:orgId)");
		// The caller's params map is passed straight to doQuery; no copy is needed, because no
		// condition text is generated.
		return BehavioranalysisUtil.doQuery(sql.toString(), params);
	}
}
