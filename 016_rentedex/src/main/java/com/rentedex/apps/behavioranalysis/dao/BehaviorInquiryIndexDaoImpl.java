/*
 * Builds and runs native SQL over rpt_inquiry_index to report monthly questionnaire figures:
 * received count, votes, reply ratio, average reply time and non-votes. Each public method
 * assembles a select string with StringBuilder and hands it to BehavioranalysisUtil.doQuery. The
 * caller's params map supplies the shared named parameters rptYear, rptMonth and orgType, plus
 * orgId or departmentId where used. Ratios go through zeroDivisorEscape, and sums that may be null
 * go through nullDivisorEscape. Methods that filter by a list of org ids fill a MessageFormat
 * placeholder, and a caller-chosen sort column enters the SQL only after isSafeOrder accepts it.
 */
package com.rentedex.apps.behavioranalysis.dao;

import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums.DptMemInquiryTable;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums.InquiryTable;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums.MeetingTable;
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
 * 问卷指标统计DAO
 */
public class BehaviorInquiryIndexDaoImpl extends BaseHibernateDao<BehaviorInquiryIndexDaoImpl> implements BehaviorIndexDao {

	/**
	 * 单位-单位问卷统计
	 *
	 * @param wfParam
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public List<Map<String, Object>> findAccountTotalIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
		// Collapses every row of the account for the month into one row. The receive column is the
		// literal '-', while the reply ratio still divides by the summed receive_num, e.g. 30
		// votes of 40 received gives 30/40.
		final StringBuilder sql = new StringBuilder(100);
		sql.append("select ");
		//单位名称,等于传入单位的名称
		sql.append("max(t.account_name) as ").append(InquiryTable.deptName.getKey()).append(",");
		//单位收发数不统计,结果为'-'
		sql.append("'-' as ").append(InquiryTable.receiveNum.getKey()).append(",");
		//投票份数
		sql.append("sum(t.vote_num) as ").append(InquiryTable.voteNum.getKey()).append(",");
		//问卷响应率(问卷已投票份数/问卷收发数)
		sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(t.vote_num)", "sum(t.receive_num)", InquiryTable.replyRatio.getKey())).append(",");
		//平均回复时长
		sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(t.vote_efficiency_time)", "sum(t.vote_num)", InquiryTable.avgReplyTime.getKey())).append(",");
		//未投
		sql.append("sum(t.unvote_num) as ").append(InquiryTable.unReplyNum.getKey());
		sql.append(" from rpt_inquiry_index t");
		// rptYear, rptMonth, orgType and orgId must all be present in params; orgId is compared
		// with = against account_id.
		sql.append(" where t.year=:rptYear and t.month=:rptMonth");
		sql.append(" and t.org_type=:orgType  and t.account_id=:orgId");
		final List<Map<String, Object>> result = BehavioranalysisUtil.doQuery(sql.toString(), params);
		return result;
	}

	/**
	 * 单位-所有部门问卷收发统计
	 *
	 * @param wfParam
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public List<Map<String, Object>> findAccountDepartmentIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
		// s1 is the outer select list, grouped per parent org u.pid. The aliases r and u are not
		// defined in this method, so they must match the statement getDepartmentSQLFormat builds
		// from s1, s2 and s3.
		final StringBuilder s1 = new StringBuilder(100);
		s1.append("u.pid as orgid ").append(",");
		s1.append("max(r.orgtype) as orgtype ").append(",");
		//收发数
		s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.receive_num)", InquiryTable.receiveNum.getKey())).append(",");
		//投票份数
		s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.vote_num)", InquiryTable.voteNum.getKey())).append(",");
		//问卷响应率(问卷已投票份数/问卷收发数)
		s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.vote_num)", "sum(r.receive_num)", InquiryTable.replyRatio.getKey())).append(",");
		//平均回复时长
		s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.vote_efficiency_time)", "sum(r.vote_num)", InquiryTable.avgReplyTime.getKey())).append(",");
		//未投
		s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.unvote_num)", InquiryTable.unReplyNum.getKey()));

		// s2 is the row source: one rpt_inquiry_index line per org for the month and org type,
		// carrying the raw counts that s1 then sums.
		final StringBuilder s2 = new StringBuilder(100);
		s2.append(" select t.org_id as orgid,");
        s2.append("t.org_type as orgtype,");
		//收发数
        s2.append("t.receive_num as receive_num,");
        s2.append("t.department_name as department_name,");
		//投票份数
        s2.append("t.vote_num as vote_num,");
		//平均回复时长
        s2.append("t.vote_efficiency_time as vote_efficiency_time,");
		//未投
        s2.append("t.unvote_num as unvote_num");
        s2.append(" from rpt_inquiry_index t");
        s2.append(" where t.year=:rptYear and t.month=:rptMonth and t.org_type=:orgType");

		// s3 is the sort clause, e.g. orderKey "vote_num" with orderBy "asc" yields " r.vote_num
		// asc". An empty key, or one isSafeOrder rejects, falls back to reply ratio descending.
		final StringBuilder s3 = new StringBuilder(20);
		final String orderKey = wfParam.getOrderKey();
		final String orderBy = wfParam.getOrderBy();
		if(StringUtils.isEmpty(orderKey) || !isSafeOrder(orderKey, orderBy)){
			s3.append(" r.").append(InquiryTable.replyRatio.getKey()).append(" desc");
		}else{
			s3.append(" r.").append(orderKey).append(" ").append(StringUtils.defaultString(orderBy));
		}
		String sql = BehavioranalysisUtil.getDepartmentSQLFormat(s1.toString(), s2.toString(), s3.toString());
		// The query rows pass through handlerDepartmentName with the deptName key before being
		// returned.
		return BehavioranalysisUtil.handlerDepartmentName(InquiryTable.deptName.getKey(), params, BehavioranalysisUtil.doQuery(sql, params));
	}

	/**
	 * 部门-子部门问卷收发
	 *
	 * @param wfParam
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public List<Map<String, Object>> findDepartmentIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
		// The department level reuses the account query unchanged; any difference comes only from
		// the values the caller puts in params.
		return findAccountDepartmentIndex(wfParam, params);
	}

	/**
	 * 单位（部门）-所有人员的问卷收发统计
	 *
	 * @param wfParam
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public FlipInfo findCommonMemberIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
		// Yields one row per member, wrapped in an outer select r so the sort can refer to the
		// computed aliases.
		final StringBuilder sql = new StringBuilder(100);
		sql.append("select  r.* from(");
		sql.append("select  ");
		//姓名
		sql.append("m.name as ").append(DptMemInquiryTable.memName.getKey()).append(",");
		sql.append("t.department_name as department_name,");
		sql.append("t.org_id as orgid,");
		sql.append("t.org_type as orgtype,");
		//收发数
		sql.append(BehavioranalysisUtil.nullDivisorEscape("t.receive_num", DptMemInquiryTable.receiveNum.getKey())).append(",");
		//投票份数
		sql.append(BehavioranalysisUtil.nullDivisorEscape("t.vote_num", DptMemInquiryTable.voteNum.getKey())).append(",");
		//问卷响应率(问卷已投票份数/问卷收发数)
		sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.vote_num", "t.receive_num", DptMemInquiryTable.replyRatio.getKey())).append(",");
		//平均回复时长
		sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.vote_efficiency_time", "t.vote_num", DptMemInquiryTable.avgReplyTime.getKey())).append(",");
		//未投
		sql.append(BehavioranalysisUtil.nullDivisorEscape("t.unvote_num", DptMemInquiryTable.unReplyNum.getKey()));
		// Year, month and org type sit in the ON clause of the left join, not in the WHERE clause.
		sql.append(" from org_member m left join rpt_inquiry_index t on t.org_id=m.id ");
		sql.append(" and t.year=:rptYear and t.month=:rptMonth");
		sql.append(" and t.org_type=:orgType ");
		// p is a copy of params. initOrgIdSQL receives p rather than the caller's map, and the
		// query then binds p.
		final Map<String, Object> p = new HashMap<String, Object>();
		p.putAll(params);
		final List<Long> orgIdlist = (List<Long>)params.get("orgId");
		// At account level members are filtered by t.account_id; for any other org type they are
		// filtered by t.department_id.
		final boolean orgTypeCheck = (OrgConstants.ORGENT_TYPE.Account.ordinal() == wfParam.getOrgType());
		final String idstr = BehavioranalysisUtil.initOrgIdSQL(orgTypeCheck ? "t.account_id" : "t.department_id", orgIdlist, p);
		// The {0} placeholder is filled below by MessageFormat with the org id condition.
		sql.append("where {0} ");
		sql.append(") r");
		//sort key
		final String orderKey = wfParam.getOrderKey();
		final String orderBy = wfParam.getOrderBy();
		if(StringUtils.isEmpty(orderKey) || !isSafeOrder(orderKey, orderBy)){
			sql.append(" order by r.").append(DptMemInquiryTable.replyRatio.getKey()).append(" desc");
		}else{
			sql.append(" order by r.").append(orderKey).append(" ").append(StringUtils.defaultString(orderBy));
		}
		// The last two characters of the string returned by initOrgIdSQL are dropped before it
		// replaces {0}.
		final List<Map<String, Object>> result = BehavioranalysisUtil.doQuery(MessageFormat.format(sql.toString(), idstr.substring(0, idstr.length() - 2)), p);
		//分页
		final FlipInfo fi = new FlipInfo();
		//导出报表时不分页,取全部数据
		if((MapUtils.isNotEmpty(wfParam.getOthers())) && (wfParam.getOthers().containsKey("exportExcel"))){
			wfParam.setPage(1);
			wfParam.setSize(result.size());
		}
		fi.setSize(wfParam.getSize());
		fi.setPage(wfParam.getPage());
		// An empty result skips memoryPaging and yields an empty list with total 0. Otherwise
		// total is the full row count, not the size of the page.
		fi.setData(CollectionUtils.isNotEmpty(result) ? DBAgent.memoryPaging(result, fi) : new ArrayList<Map<String, Object>>());
		fi.setTotal(CollectionUtils.isNotEmpty(result) ? result.size() : 0);
		return fi;
	}

	/**
	 * 排序字段只允许标识符,排序方向只允许asc/desc或空
	 */
	private static boolean isSafeOrder(String orderKey, String orderBy) {
		// The key must start with a letter or underscore, followed only by letters, digits or
		// underscores. So "reply_ratio" passes but "reply_ratio desc" fails on the space. The
		// direction may be empty or asc/desc in any case, so "DESC" passes.
		return orderKey.matches("[A-Za-z_][A-Za-z0-9_]*")
				&& (StringUtils.isEmpty(orderBy) || "asc".equalsIgnoreCase(orderBy) || "desc".equalsIgnoreCase(orderBy));
	}

	/**
	 * 单位-单位下部门所有人员问卷收发统计
	 *
	 * @param wfParam
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public List<Map<String, Object>> findDepartmentTotalIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
		// The account view fills the receive column with the literal '-' instead of a count.
		return departCommonAllMember("'-'", params);
	}

	/**
	 * 部门-部门下所有人员问卷收发统计,部门-部门（一级部门）
	 *
	 * @param receiveNum 收发数为了复用引入,切换动态取值或者无法取值
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	private List<Map<String, Object>> departCommonAllMember(String receiveNum, Map<String, Object> params) throws BusinessException {
		final StringBuilder sql = new StringBuilder(100);
		// :departmentId must be present in params; its value is echoed as orgid on the single
		// aggregate row.
		sql.append("select :departmentId as orgid,");
		// {0} takes the receiveNum argument verbatim as SQL text, and {1} takes the department id
		// condition.
		sql.append("{0} as ").append(InquiryTable.receiveNum.getKey()).append(",");
		sql.append("sum(t.vote_num) as ").append(InquiryTable.voteNum.getKey()).append(",");
		//问卷响应率(问卷已投票份数/问卷收发数)
		sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(t.vote_num)", "sum(t.receive_num)", InquiryTable.replyRatio.getKey())).append(",");
		//平均回复时长
		sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(t.vote_efficiency_time)", "sum(t.vote_num)", InquiryTable.avgReplyTime.getKey())).append(",");
		//未投
		sql.append("sum(t.unvote_num) as ").append(InquiryTable.unReplyNum.getKey());
		sql.append(" from rpt_inquiry_index t");
		sql.append(" where t.year=:rptYear and t.month=:rptMonth");
		sql.append(" and t.org_type=:orgType and {1}");
		final Map<String, Object> p = new HashMap<String, Object>();
		p.putAll(params);
		final List<Long> orgIdlist = (List<Long>)params.get("orgId");
		// The id condition is always built on t.department_id, whichever org type is requested.
		final String idstr = BehavioranalysisUtil.initOrgIdSQL("t.department_id", orgIdlist, p);
		// Both placeholders are filled in one MessageFormat call. Arguments are inserted as-is, so
		// the quotes in '-' reach the SQL and it stays a string literal.
		final List<Map<String, Object>> result = BehavioranalysisUtil.doQuery(MessageFormat.format(sql.toString(), receiveNum, idstr.substring(0, idstr.length() - 2)), p);
		return BehavioranalysisUtil.handlerDepartmentName(InquiryTable.deptName.getKey(), params, result);
	}

	/**
	 * 部门（单位）统计本单位（部门）下所以人员问卷收发
	 *
	 * @param wfParam
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public List<Map<String, Object>> findCommonMemberTotalIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
		// Uses the summed receive count, then names the rows by department or by account depending
		// on org type, keyed by MeetingTable's deptName.
		final List<Map<String, Object>> result = departCommonAllMember("sum(t.receive_num)", params);
		if ( wfParam.getOrgType() == OrgConstants.ORGENT_TYPE.Department.ordinal()) {
			return BehavioranalysisUtil.handlerDepartmentName(MeetingTable.deptName.getKey(),
					params, result);
		} else {
			return BehavioranalysisUtil.handlerAccountName(MeetingTable.deptName.getKey(),
					params, result);
		}
	}

	/**
	 * 人员查询自己的问卷收发统计
	 *
	 * @param wfParam
	 * @param params
	 * @return
	 * @throws BusinessException
	 */
	@Override
	public List<Map<String, Object>> findMemberIndex(BahWfParam wfParam, Map<String, Object> params) throws BusinessException {
		final StringBuilder sql = new StringBuilder(100);
		sql.append("select ");
		sql.append("o.name as ").append(InquiryTable.deptName.getKey()).append(",");
		sql.append("t.org_id as orgid,");
		sql.append("t.receive_num as ").append(InquiryTable.receiveNum.getKey()).append(",");
		sql.append("t.vote_num as ").append(InquiryTable.voteNum.getKey()).append(",");
		//问卷响应率(问卷已投票份数/问卷收发数)
		sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.vote_num", "t.receive_num", InquiryTable.replyRatio.getKey())).append(",");
		sql.append(BehavioranalysisUtil.zeroDivisorEscape("t.vote_efficiency_time", "t.vote_num", InquiryTable.avgReplyTime.getKey())).append(",");
		sql.append("t.unvote_num as ").append(InquiryTable.unReplyNum.getKey());
		sql.append(" from rpt_inquiry_index t,org_member o");
		// The inner join with org_member drops stats rows whose org_id matches no member. orgId is
		// bound as the IN list, so there is one row per matching member.
		sql.append(" where t.year=:rptYear and t.month=:rptMonth and t.org_type=:orgType and t.org_id in(:orgId) and t.org_id=o.id");
		return BehavioranalysisUtil.doQuery(sql.toString(), params);
	}

}
