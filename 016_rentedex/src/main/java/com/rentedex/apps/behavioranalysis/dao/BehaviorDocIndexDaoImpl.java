/*
 * Builds monthly document-activity reports from rpt_knowledge_index: added, read, commented and
 * downloaded counts, plus be-read and be-commented counts where they are real sums. Totals,
 * per-department lists and per-member lists are covered. Most methods assemble native SQL and run
 * it through BehavioranalysisUtil.doQuery, binding the caller's named parameters rptYear, rptMonth
 * and orgType, plus orgId or departmentId. Sort keys from BahWfParam are cut down to a single word
 * and asc/desc before they are spliced into the SQL. Org-id predicates from initOrgIdSQL go into
 * MessageFormat placeholders. The member list is paged in memory, and findMemberIndex uses HQL
 * through the Hibernate base class.
 */
package com.rentedex.apps.behavioranalysis.dao;

import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums;
import com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil;
import com.rentedex.apps.dashboard.po.RptKnowledgeIndex;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.po.OrgMember;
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

public class BehaviorDocIndexDaoImpl extends BaseHibernateDao<BehaviorDocIndexDaoImpl> implements BehaviorIndexDao {

	@Override
	public List<Map<String, Object>> findAccountTotalIndex(BahWfParam wfParam, final Map<String, Object> params) throws BusinessException {
		// Has no GROUP BY, so the query returns one aggregate row for the account and month; max()
		// is needed only because account_name sits beside sums. The be-read and be-commented
		// columns are the literal string '-', not numbers.
		final StringBuilder sql = new StringBuilder(100);
		sql.append("select ");
		sql.append("max(t.account_name) as ").append(BehavioranalysisTableEnums.DocTable.deptName.getKey()).append(",");
		sql.append("sum(t.add_document_num) as ").append(BehavioranalysisTableEnums.DocTable.addNum.getKey()).append(",");
		sql.append("'-' as ").append(BehavioranalysisTableEnums.DocTable.breadNum.getKey()).append(",");
		sql.append("'-' as ").append(BehavioranalysisTableEnums.DocTable.becommentNum.getKey()).append(",");
		sql.append("sum(t.read_num) as ").append(BehavioranalysisTableEnums.DocTable.readNum.getKey()).append(",");
		sql.append("sum(t.comment_num) as ").append(BehavioranalysisTableEnums.DocTable.commentNum.getKey()).append(",");
		sql.append("sum(t.download_num) as ").append(BehavioranalysisTableEnums.DocTable.downloadNum.getKey());
		sql.append(" from rpt_knowledge_index t");
		sql.append(" where t.year=:rptYear and t.month=:rptMonth");
		sql.append(" and t.org_type=:orgType and t.account_id=:orgId");

		return BehavioranalysisUtil.doQuery(sql.toString(), params);
	}

	@Override
	public List<Map<String, Object>> findAccountDepartmentIndex(BahWfParam wfParam, final Map<String, Object> params) throws BusinessException {

		// Outer select list, grouped per u.pid; the aliases u and r belong to the template that
		// getDepartmentSQLFormat wraps around these fragments. Each sum is passed through
		// nullDivisorEscape under its enum key alias.
		StringBuilder s1 = new StringBuilder(100);
		s1.append("u.pid as orgid ").append(",");
		s1.append("max(r.orgtype) as orgtype ").append(",");
		s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.add_document_num)", BehavioranalysisTableEnums.DocTable.addNum.getKey())).append(",");
		s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.be_read_num)", BehavioranalysisTableEnums.DocTable.breadNum.getKey())).append(",");
		s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.be_comment_num)", BehavioranalysisTableEnums.DocTable.becommentNum.getKey())).append(",");
		s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.read_num)", BehavioranalysisTableEnums.DocTable.readNum.getKey())).append(",");
		s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.comment_num)", BehavioranalysisTableEnums.DocTable.commentNum.getKey())).append(",");
		s1.append(BehavioranalysisUtil.nullDivisorEscape("sum(r.download_num)", BehavioranalysisTableEnums.DocTable.downloadNum.getKey()));


		// Inner rows for the month and org type, with no restriction by account id.
		StringBuilder s2 = new StringBuilder(100);
		s2.append(" select t.org_id as orgid,"); //部门ID
		s2.append("t.org_type as orgtype,"); //部门类型
		s2.append("t.add_document_num as add_document_num,");
		s2.append("t.department_name as department_name,");
		s2.append("t.be_read_num as be_read_num,");
		s2.append("t.be_comment_num as be_comment_num,");
		s2.append("t.read_num as read_num,");
		s2.append("t.comment_num as comment_num,");
		s2.append("t.download_num as download_num");
		s2.append(" from rpt_knowledge_index t");
		s2.append(" where t.year=:rptYear and t.month=:rptMonth and t.org_type=:orgType");
		// Holds only the sort terms; the order-by keyword is not appended here.
		StringBuilder s3 = new StringBuilder(20);

		String orderKey = wfParam.getOrderKey();
		String orderBy = wfParam.getOrderBy();
		// only plain column names and sort directions may reach the SQL
		if (orderKey != null && !orderKey.matches("\\w+")) {
			// \w+ accepts only letters, digits and underscores, so a key such as "addNum desc" is
			// dropped and the default order applies.
			orderKey = null;
		}
		// A null or unknown direction becomes empty and leaves the database default; "DESC" passes
		// because the check ignores case.
		if (!"asc".equalsIgnoreCase(orderBy) && !"desc".equalsIgnoreCase(orderBy)) {
			orderBy = "";
		}
		// Empty covers both a rejected key (set to null) and an empty string.
		if (StringUtils.isEmpty(orderKey)) {
			s3.append(" r.").append(BehavioranalysisTableEnums.DocTable.addNum.getKey()).append(" desc,");
			s3.append(" r.").append(BehavioranalysisTableEnums.DocTable.readNum.getKey()).append(" desc");
		} else {
			// The key is prefixed with r., so it must match a column alias of the outer select.
			s3.append(" r.").append(orderKey).append(" ").append(orderBy);
		}

		String sql = BehavioranalysisUtil.getDepartmentSQLFormat(s1.toString(), s2.toString(), s3.toString());
		return BehavioranalysisUtil.handlerDepartmentName(BehavioranalysisTableEnums.FreeCollAndTempleteTable.deptName.getKey(),params, BehavioranalysisUtil.doQuery(sql, params));
	}

	@Override
	public List<Map<String, Object>> findDepartmentIndex(BahWfParam wfParam,final Map<String, Object> params) throws BusinessException {

		// Department and account views share one query, so changing the SQL above changes both.
		return findAccountDepartmentIndex(wfParam,params);
	}

	@Override
	public FlipInfo findCommonMemberIndex(BahWfParam wfParam,final Map<String, Object> params) throws BusinessException {

		StringBuilder sql = new StringBuilder(100);

		// Member rows come from org_member left-joined to the index. The year, month and type
		// conditions sit in the ON clause, while the org filter is filled into {0} below.
		sql.append("select  r.* from(");
		sql.append("select  ");
		sql.append("m.name as ").append(BehavioranalysisTableEnums.DptMemDocTable.memName.getKey()).append(",");
		sql.append("k.department_name as department_name,");
		sql.append("k.org_id as orgid,"); //人员ID
		sql.append("k.org_type as orgtype,"); //人员类型
		sql.append(BehavioranalysisUtil.nullDivisorEscape("k.add_document_num", BehavioranalysisTableEnums.DptMemDocTable.addNum.getKey())).append(",");
		sql.append(BehavioranalysisUtil.nullDivisorEscape("k.be_read_num", BehavioranalysisTableEnums.DptMemDocTable.breadNum.getKey())).append(",");
		sql.append(BehavioranalysisUtil.nullDivisorEscape("k.be_comment_num", BehavioranalysisTableEnums.DptMemDocTable.becommentNum.getKey())).append(",");
		sql.append(BehavioranalysisUtil.nullDivisorEscape("k.read_num", BehavioranalysisTableEnums.DptMemDocTable.readNum.getKey())).append(",");
		sql.append(BehavioranalysisUtil.nullDivisorEscape("k.comment_num", BehavioranalysisTableEnums.DptMemDocTable.commentNum.getKey())).append(",");
		sql.append(BehavioranalysisUtil.nullDivisorEscape("k.download_num", BehavioranalysisTableEnums.DptMemDocTable.downloadNum.getKey()));

		sql.append(" from org_member m left join rpt_knowledge_index k on k.org_id=m.id ");
		sql.append(" and k.year=:rptYear and k.month=:rptMonth");
		sql.append(" and k.org_type=:orgType ");

		// A copy of params goes to initOrgIdSQL and the query, so whatever is added to p stays out
		// of the caller's map.
		Map<String, Object> p = new HashMap<String, Object>();
		p.putAll(params);
		// The orgId entry must be a List of Long here; any other type fails the cast when it is
		// read.
		List<Long> orgIdlist = (List<Long>) params.get("orgId");
		// Account org type filters on k.account_id; every other type filters on k.department_id.
		boolean orgTypeCheck = OrgConstants.ORGENT_TYPE.Account.ordinal() == wfParam.getOrgType();

		String idstr = BehavioranalysisUtil.initOrgIdSQL(orgTypeCheck ? "k.account_id" : "k.department_id", orgIdlist, p);
		// MessageFormat treats single quotes and braces in the pattern as syntax, so the SQL text
		// here must not contain them.
		sql.append("where {0} ");


		sql.append(") r");

		String orderKey = wfParam.getOrderKey();
		String orderBy = wfParam.getOrderBy();
		// only plain column names and sort directions may reach the SQL
		if (orderKey != null && !orderKey.matches("\\w+")) {
			orderKey = null;
		}
		if (!"asc".equalsIgnoreCase(orderBy) && !"desc".equalsIgnoreCase(orderBy)) {
			orderBy = "";
		}



		if (StringUtils.isEmpty(orderKey)) {
			sql.append(" order by r.").append(BehavioranalysisTableEnums.DptMemDocTable.addNum.getKey()).append(" desc,");
			sql.append(" r.").append(BehavioranalysisTableEnums.DptMemDocTable.readNum.getKey()).append(" desc");
		} else {
			sql.append(" order by r.").append(orderKey).append(" ").append(orderBy);
		}

		// The last two characters of idstr are cut off before it fills {0}; an idstr shorter than
		// two characters throws StringIndexOutOfBoundsException.
		List<Map<String, Object>> result = BehavioranalysisUtil.doQuery(MessageFormat.format(sql.toString(),idstr.substring(0, idstr.length() - 2)), p);

		FlipInfo fi = new FlipInfo();

		//如果是导出参数，那就查询所有数据导出啊
		if (MapUtils.isNotEmpty(wfParam.getOthers()) && wfParam.getOthers().containsKey("exportExcel")) {
			// Page 1 with the size equal to the row count puts every row on one page; an empty
			// result gives size 0.
			wfParam.setPage(1);
			wfParam.setSize(result.size());
		}

		fi.setSize(wfParam.getSize());
		fi.setPage(wfParam.getPage());
		// memoryPaging slices the full result by fi's page and size, while the total always counts
		// every row.
		fi.setData(CollectionUtils.isNotEmpty(result) ? DBAgent.memoryPaging(result, fi) : new ArrayList<>());
		fi.setTotal(CollectionUtils.isNotEmpty(result) ? result.size() : 0);

		return fi;
	}

	@Override
	public List<Map<String, Object>> findDepartmentTotalIndex(BahWfParam wfParam, final Map<String, Object> params) throws BusinessException {

		// Department totals show '-' for the be-read and be-commented columns instead of sums.
		return departCommonAllMember("'-'", "'-'", params);
	}

	/**
	 * {0} and {1} are SQL expressions inserted verbatim as the be-read and be-commented columns,
	 * and {2} is the department_id predicate. With no GROUP BY the result is one row whose orgid
	 * is the bound departmentId.
	 */
	private List<Map<String, Object>> departCommonAllMember(String breadNum, String becommentNum, final Map<String, Object> params) throws BusinessException {
		StringBuilder sql = new StringBuilder(100);
		sql.append("select :departmentId as orgid,");
		sql.append("sum(t.add_document_num) as ").append(BehavioranalysisTableEnums.DocTable.addNum.getKey()).append(",");
		sql.append("{0} as ").append(BehavioranalysisTableEnums.DocTable.breadNum.getKey()).append(",");
		sql.append("{1} as ").append(BehavioranalysisTableEnums.DocTable.becommentNum.getKey()).append(",");
		sql.append("sum(t.read_num) as ").append(BehavioranalysisTableEnums.DocTable.readNum.getKey()).append(",");
		sql.append("sum(t.comment_num) as ").append(BehavioranalysisTableEnums.DocTable.commentNum.getKey()).append(",");
		sql.append("sum(t.download_num) as ").append(BehavioranalysisTableEnums.DocTable.downloadNum.getKey());
		sql.append(" from rpt_knowledge_index t");
		sql.append(" where t.year=:rptYear and t.month=:rptMonth");
		sql.append(" and t.org_type=:orgType and ({2})");


		Map<String, Object> p = new HashMap<String, Object>();
		p.putAll(params);
		List<Long> orgIdlist = (List<Long>)params.get("orgId");

		String idstr = BehavioranalysisUtil.initOrgIdSQL("t.department_id", orgIdlist, p);

		// The quoted '-' arguments are safe here because MessageFormat parses only the pattern,
		// not the arguments it substitutes.
		List<Map<String, Object>> result = BehavioranalysisUtil.doQuery(MessageFormat.format(sql.toString(),breadNum,becommentNum,idstr.substring(0, idstr.length() - 2)), p);
		// Results get the department-name handling here, and findCommonMemberTotalIndex applies a
		// second handler on top.
		return BehavioranalysisUtil.handlerDepartmentName(BehavioranalysisTableEnums.FreeCollAndTempleteTable.deptName.getKey(),
			params, result);
	}

	@Override
	public List<Map<String, Object>> findCommonMemberTotalIndex(BahWfParam wfParam,final Map<String, Object> params) throws BusinessException {
		// Unlike the department total, be-read and be-commented are real sums here.
		List<Map<String, Object>> result = departCommonAllMember("sum(t.be_read_num)", "sum(t.be_comment_num)", params);

		// A department org type gets the department-name handler; every other type gets the
		// account-name handler.
		if (wfParam.getOrgType() == OrgConstants.ORGENT_TYPE.Department.ordinal()) {
			return BehavioranalysisUtil.handlerDepartmentName(BehavioranalysisTableEnums.MeetingTable.deptName.getKey(),
				params, result);
		} else {
			return BehavioranalysisUtil.handlerAccountName(BehavioranalysisTableEnums.MeetingTable.deptName.getKey(),
				params, result);
		}
	}

	@Override
	public List<Map<String, Object>> findMemberIndex(BahWfParam wfParam, final Map<String, Object> params) {
		// An HQL query over the mapped entities, where "select new Map" yields one map per row
		// keyed by the aliases. It returns collectnum rather than the be-read and be-commented
		// columns, and orgId is bound as a collection for in(:orgId).
		final StringBuilder hql = new StringBuilder(100);
		hql.append("select new Map(");
		hql.append("o.name as ").append(BehavioranalysisTableEnums.DocTable.deptName.getKey()).append(",");
		hql.append("t.orgId as orgid,");
		hql.append("t.adddocumentnum as ").append(BehavioranalysisTableEnums.DocTable.addNum.getKey()).append(",");
		hql.append("t.readnum as ").append(BehavioranalysisTableEnums.DocTable.readNum.getKey()).append(",");
		hql.append("t.collectnum as ").append(BehavioranalysisTableEnums.DocTable.collectnum.getKey()).append(",");
		hql.append("t.downloadnum as ").append(BehavioranalysisTableEnums.DocTable.downloadNum.getKey()).append(",");
		hql.append("t.commentnum as ").append(BehavioranalysisTableEnums.DocTable.commentNum.getKey());
		hql.append(")").append(" from ").append(RptKnowledgeIndex.class.getCanonicalName()).append(" t,");
		hql.append(OrgMember.class.getCanonicalName()).append(" o ");
		hql.append("where t.year=:rptYear and t.month=:rptMonth and t.orgType=:orgType and t.orgId in(:orgId) and t.orgId=o.id");


		return super.find(hql.toString(), -1, -1, params);
	}
}
