/*
 * Builds and runs native SQL reports of plan indicators from rpt_plan_index for an account, its
 * departments or its members, each filtered by the named parameters rptYear, rptMonth and orgType
 * that callers put in parameterMap. Each method assembles its SELECT in a StringBuilder and passes
 * the SQL with a parameter map to BehavioranalysisUtil.doQuery, so every placeholder used must be
 * a key in that map. Ratios and averages are produced by the zeroDivisorEscape helper from a
 * numerator and a divisor expression, and plain values by nullDivisorEscape. Where an orgId list
 * is needed, the condition text from initOrgIdSQL is either substituted into a {0} slot with
 * MessageFormat or appended directly. The member list is paged in memory into a FlipInfo.
 */
package com.rentedex.apps.behavioranalysis.dao;

import static com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil.getDepartmentSQLFormat;
import static com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil.handlerAccountName;
import static com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil.handlerDepartmentName;
import static com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil.initOrgIdSQL;
import static com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil.nullDivisorEscape;
import static com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil.zeroDivisorEscape;

import com.rentedex.apps.behavioranalysis.bo.BahWfParam;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums.DptMemPlanTable;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums.MeetingTable;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums.PlanTable;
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
 * Plan-indicator implementation of BehaviorIndexDao; it holds no state, and every query's shape
 * comes from its arguments.
 */
public class BehaviorPlanIndexDaoImpl extends BaseHibernateDao<BehaviorPlanIndexDaoImpl> implements BehaviorIndexDao {

	/**
	 * Returns the account-wide totals for the account bound to :orgId; max(p.account_name) gives
	 * the group a single name column, which is returned under the deptName key.
	 */
	@Override
	public List<Map<String, Object>> findAccountTotalIndex(BahWfParam param, Map<String, Object> parameterMap) throws BusinessException {
		StringBuilder sql = new StringBuilder(100);
		
		sql.append("select max(p.account_name) as ").append(PlanTable.deptName.getKey()).append(",");
		getCommonIndexSQL(sql);
		
		sql.append(" from rpt_plan_index p");
		sql.append(" where p.year=:rptYear and p.month=:rptMonth"); 
		sql.append(" and p.org_type=:orgType and p.account_id=:orgId");	
		
		return BehavioranalysisUtil.doQuery(sql.toString(), parameterMap);
	}

	/**
	 * 办事计划指标统计信息 
	 * @param sql 追加统计字段的SQL
	 */
	private void getCommonIndexSQL(StringBuilder sql){					
		// The select list ends without a trailing comma, so callers append " from ..." straight
		// after this call. For example, 3 main replies out of 4 received feed 3 and 4 to the
		// ratio, and a reply time sum of 90 over those 3 replies feeds the average.
		sql.append("sum(p.send_num) as ").append(PlanTable.sendNum.getKey()).append(","); 	
		sql.append("sum(p.summary_plan_num) as ").append(PlanTable.summaryNum.getKey()).append(",");
		sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(p.main_reply_plan_num)", "sum(p.main_receive_num)", PlanTable.mainReplyRatio.getKey())).append(",");
		sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(p.main_reply_sum_time)", "sum(p.main_reply_plan_num)", PlanTable.mainAvgReplyTime.getKey())).append(",");	
		sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(p.copy_reply_plan_num)", "sum(p.copy_receive_num)", PlanTable.copyReplyRatio.getKey())).append(",");
		sql.append(BehavioranalysisUtil.zeroDivisorEscape("sum(p.copy_reply_sum_time)", "sum(p.copy_reply_plan_num)", PlanTable.copyAvgReplyTime.getKey()));		
	}
	

	/**
	 * Per-department indicators. The select and order pieces refer to aliases r (the inner query's
	 * columns) and u, which only exist inside the template that getDepartmentSQLFormat wraps
	 * around the three parts.
	 */
	@Override
	public List<Map<String, Object>> findAccountDepartmentIndex(BahWfParam param, Map<String, Object> parameterMap) throws BusinessException {
		StringBuilder selectSql = new StringBuilder(100);
		selectSql.append("u.pid as orgid ").append(",");
		selectSql.append("max(r.orgtype) as orgtype ").append(",");
		selectSql.append(nullDivisorEscape("sum(r.sendnum)", PlanTable.sendNum.getKey())).append(",");
		selectSql.append(nullDivisorEscape("sum(r.summaryplannum)", PlanTable.summaryNum.getKey())).append(",");
		selectSql.append(zeroDivisorEscape("sum(r.mainreplynum)", "sum(r.mainreceivenum)", PlanTable.mainReplyRatio.getKey())).append(",");
		selectSql.append(zeroDivisorEscape("sum(r.mainreplysumtime)", "sum(r.mainreplynum)", PlanTable.mainAvgReplyTime.getKey())).append(",");
		selectSql.append(zeroDivisorEscape("sum(r.copyreplynum)", "sum(r.copyreceivenum)", PlanTable.copyReplyRatio.getKey())).append(",");
		selectSql.append(zeroDivisorEscape("sum(r.copyreplysumtime)", "sum(r.copyreplynum)", PlanTable.copyAvgReplyTime.getKey()));
		
		StringBuilder innerSql = new StringBuilder(100);
		innerSql.append(" select t.org_id as orgid,");
		innerSql.append("t.org_type as orgtype,");
		innerSql.append("t.send_num as sendnum,");
		innerSql.append("t.department_name as department_name,");
		innerSql.append("t.summary_plan_num as summaryplannum,");
		innerSql.append("t.main_receive_num as mainreceivenum,");
		innerSql.append("t.main_reply_plan_num as mainreplynum,");
		innerSql.append("t.main_reply_sum_time as mainreplysumtime,");
		innerSql.append("t.copy_receive_num as copyreceivenum,");
		innerSql.append("t.copy_reply_plan_num as copyreplynum,");
		innerSql.append("t.copy_reply_sum_time  as copyreplysumtime");
		innerSql.append(" from rpt_plan_index t");
		innerSql.append(" where t.year=:rptYear and t.month=:rptMonth and t.org_type=:orgType");
		
		StringBuilder orderSql = new StringBuilder(20);
		String orderKey = param.getOrderKey();
		String orderBy = param.getOrderBy();
		// The order key is concatenated into SQL, so only a run of word characters is accepted;
		// anything else, such as "ratio desc", falls back to the main reply ratio descending.
		if (StringUtils.isEmpty(orderKey) || !orderKey.matches("\\w+")) {
			orderSql.append(" r.").append(PlanTable.mainReplyRatio.getKey()).append(" desc");
		} else {
			// Any orderBy other than a case-insensitive "asc", including null, sorts descending.
			orderSql.append(" r.").append(orderKey).append(" ").append("asc".equalsIgnoreCase(orderBy) ? "asc" : "desc");
		}

		String sql = getDepartmentSQLFormat(selectSql.toString(), innerSql.toString(), orderSql.toString());

		// The rows are passed through handlerDepartmentName with the MeetingTable deptName key
		// before being returned.
		return handlerDepartmentName(MeetingTable.deptName.getKey(), parameterMap, BehavioranalysisUtil.doQuery(sql.toString(), parameterMap));
	}

	@Override
	public List<Map<String, Object>> findDepartmentIndex(BahWfParam param, Map<String, Object> parameterMap) throws BusinessException {
		// The department view uses the same query and ordering as the account's department list.
		return findAccountDepartmentIndex(param, parameterMap);
	}

	/**
	 * Per-member indicators, one row per org_member joined to that member's index row; year, month
	 * and orgType sit in the ON clause of the left join rather than the WHERE.
	 */
	@Override
	public FlipInfo findCommonMemberIndex(BahWfParam param, Map<String, Object> parameterMap) throws BusinessException {     
		StringBuilder sql = new StringBuilder(100);
		sql.append("select  r.* from(");
		sql.append("select  "); 
		sql.append(" m.name as ").append(DptMemPlanTable.memName.getKey()).append(",");
		sql.append("p.department_name as department_name,");
		sql.append("p.org_id as orgid,");
		sql.append("p.org_type as orgtype,");
		sql.append(nullDivisorEscape("p.send_num", DptMemPlanTable.sendNum.getKey())).append(",");
		sql.append(nullDivisorEscape("p.summary_plan_num", DptMemPlanTable.summaryNum.getKey())).append(",");
		sql.append(nullDivisorEscape("p.main_receive_num", DptMemPlanTable.mainReceiveNum.getKey())).append(",");
		sql.append(zeroDivisorEscape("p.main_reply_plan_num", "p.main_receive_num", PlanTable.mainReplyRatio.getKey())).append(",");
		sql.append(zeroDivisorEscape("p.main_reply_sum_time", "p.main_reply_plan_num", PlanTable.mainAvgReplyTime.getKey())).append(",");
		sql.append(nullDivisorEscape("p.copy_receive_num", DptMemPlanTable.copyReceiveNum.getKey())).append(",");
		sql.append(zeroDivisorEscape("p.copy_reply_plan_num", "p.copy_receive_num", PlanTable.copyReplyRatio.getKey())).append(",");
		sql.append(zeroDivisorEscape("p.copy_reply_sum_time", "p.copy_reply_plan_num", PlanTable.copyAvgReplyTime.getKey()));		
		sql.append(" from org_member m left join rpt_plan_index p on p.org_id=m.id ");
		sql.append("and p.year=:rptYear and p.month=:rptMonth");	
		sql.append(" and p.org_type=:orgType ");
		// The copy goes to initOrgIdSQL, so parameters it binds stay out of the caller's map.
		Map<String,Object> sqlParams = new HashMap<String, Object>();
		sqlParams.putAll(parameterMap);
		@SuppressWarnings("unchecked")
		List<Long> orgIdlist = (List<Long>)parameterMap.get("orgId");
		// An account-level request filters members by p.account_id, and any other org type filters
		// by p.department_id.
		boolean orgTypeCheck = OrgConstants.ORGENT_TYPE.Account.ordinal() == param.getOrgType();
		String idstr = initOrgIdSQL( orgTypeCheck?"p.account_id":"p.department_id",orgIdlist, sqlParams);
		// {0} is a MessageFormat slot, filled with the orgId condition when the query runs.
		sql.append("where {0} ");
		sql.append(") r");
		// 排序
		String orderKey = param.getOrderKey();
		String orderBy = param.getOrderBy();
		// Same order-key check as the department list; the default sort is the member table's main
		// reply ratio descending.
		if (StringUtils.isEmpty(orderKey) || !orderKey.matches("\\w+")){			
			sql.append(" order by r.").append(DptMemPlanTable.mainReplyRatio.getKey()).append(" desc");
		} else {
			sql.append(" order by r.").append(orderKey).append(" ").append("asc".equalsIgnoreCase(orderBy) ? "asc" : "desc");
		}
		
		// The last two characters of the initOrgIdSQL text are dropped before substitution, so
		// that text must be at least two characters long or substring throws.
		List<Map<String, Object>> result = BehavioranalysisUtil.doQuery(MessageFormat.format(sql.toString(),idstr.substring(0, idstr.length()-2)), sqlParams);
			//分页
		FlipInfo fi = new FlipInfo();
		// 导出Excel时，特殊处理
		if (MapUtils.isNotEmpty(param.getOthers()) && param.getOthers().containsKey("exportExcel")){
			param.setPage(1);
			param.setSize(result.size());
		}
		fi.setSize(param.getSize());
		fi.setPage(param.getPage());
		// Paging is done on the full result in memory; an empty or null result gives an empty data
		// list and a total of 0, and the total always counts all rows, not just the current page.
		fi.setData(CollectionUtils.isNotEmpty(result) ? DBAgent.memoryPaging(result, fi):new ArrayList<Map<String,Object>>());
		fi.setTotal(CollectionUtils.isNotEmpty(result)?result.size():0);
		return fi;
	}

	/**
	 * One summary row over the departments in the orgId list, with :departmentId echoed back as
	 * the orgid column.
	 */
	@Override
	public List<Map<String, Object>> findDepartmentTotalIndex(BahWfParam param, Map<String, Object> parameterMap)
			throws BusinessException {
		
		StringBuilder sql = new StringBuilder(100);
		sql.append("select :departmentId as orgid,");
		getCommonIndexSQL(sql);
		
		sql.append(" from rpt_plan_index p");
		sql.append(" where p.year=:rptYear and p.month=:rptMonth"); 
		// The ({0}) slot receives the department_id condition through MessageFormat, after the
		// same two-character trim as the member list.
		sql.append(" and p.org_type=:orgType and ({0})");	
		Map<String,Object> sqlParams = new HashMap<String, Object>();
		sqlParams.putAll(parameterMap);
		@SuppressWarnings("unchecked")
		List<Long> orgIdlist = (List<Long>)parameterMap.get("orgId");
		
		String idstr = initOrgIdSQL("p.department_id", orgIdlist, sqlParams);
		return handlerDepartmentName(MeetingTable.deptName.getKey(), parameterMap,BehavioranalysisUtil.doQuery(MessageFormat.format(sql.toString(), idstr.substring(0, idstr.length()-2)), sqlParams));
	}

	/**
	 * One summary row for a member list, keyed by :departmentId; the per-member receive counts are
	 * not summed and are shown as the literal '-'.
	 */
	@Override
	public List<Map<String, Object>> findCommonMemberTotalIndex(BahWfParam param, Map<String, Object> parameterMap) throws BusinessException {
		
		StringBuilder sql = new StringBuilder(100);
		sql.append("select :departmentId as orgid,"); 
		sql.append("sum(p.send_num) as ").append(DptMemPlanTable.sendNum.getKey()).append(",");
		// These '-' literals are why the orgId condition is appended directly below: passing this
		// SQL through MessageFormat would treat the single quotes as quoting marks and remove
		// them.
		sql.append("'-' as ").append(DptMemPlanTable.mainReceiveNum.getKey()).append(","); 	
		sql.append("sum(p.summary_plan_num) as ").append(DptMemPlanTable.summaryNum.getKey()).append(",");
		sql.append(zeroDivisorEscape("sum(p.main_reply_plan_num)", "sum(p.main_receive_num)", DptMemPlanTable.mainReplyRatio.getKey())).append(",");
		sql.append(zeroDivisorEscape("sum(p.main_reply_sum_time)", "sum(p.main_reply_plan_num)", DptMemPlanTable.mainAvgReplyTime.getKey())).append(",");	
		sql.append("'-' as ").append(DptMemPlanTable.copyReceiveNum.getKey()).append(",");
		sql.append(zeroDivisorEscape("sum(p.copy_reply_plan_num)", "sum(p.copy_receive_num)", DptMemPlanTable.copyReplyRatio.getKey())).append(",");
		sql.append(zeroDivisorEscape("sum(p.copy_reply_sum_time)", "sum(p.copy_reply_plan_num)", DptMemPlanTable.copyAvgReplyTime.getKey()));
		sql.append(" from rpt_plan_index p");
		sql.append(" where p.year=:rptYear and p.month=:rptMonth"); 
		sql.append(" and p.org_type=:orgType and ( ");			
		Map<String,Object> sqlParams = new HashMap<String, Object>();
		sqlParams.putAll(parameterMap);
		@SuppressWarnings("unchecked")
		List<Long> orgIdlist = (List<Long>)parameterMap.get("orgId");
		String idstr = initOrgIdSQL("p.department_id",orgIdlist, sqlParams);
		// Trims the last two characters of the initOrgIdSQL text, as the other orgId filters do;
		// the condition is closed by the parenthesis added next.
		sql.append(idstr.substring(0, idstr.length()-2));
		sql.append(" )");
		
		// The name handler follows the request's org type: department requests use
		// handlerDepartmentName, and every other type uses handlerAccountName.
		if (param.getOrgType() == OrgConstants.ORGENT_TYPE.Department.ordinal()) {
			return handlerDepartmentName(MeetingTable.deptName.getKey(), parameterMap,BehavioranalysisUtil.doQuery(sql.toString(), sqlParams));
		}else{
			return handlerAccountName(MeetingTable.deptName.getKey(), parameterMap,BehavioranalysisUtil.doQuery(sql.toString(), sqlParams));
		}
		
	}

	/**
	 * Per-member indicators for the ids in :orgId, bound as an IN list. The inner join with
	 * org_member drops members that have no index row for the month, unlike the left-joined member
	 * list. No ORDER BY is added, so row order is whatever the database returns.
	 */
	@Override
	public List<Map<String, Object>> findMemberIndex(BahWfParam param, Map<String, Object> parameterMap) throws BusinessException {
		StringBuilder sql = new StringBuilder(100); 
		sql.append("select ");
		sql.append("o.name as ").append(PlanTable.deptName.getKey()).append(",");
		sql.append("t.org_id as orgid,");
		sql.append("t.send_num as ").append(PlanTable.sendNum.getKey()).append(",");
		sql.append("t.summary_plan_num as ").append(PlanTable.summaryNum.getKey()).append(",");		
		sql.append(zeroDivisorEscape("t.main_reply_plan_num", "t.main_receive_num", PlanTable.mainReplyRatio.getKey())).append(",");
		sql.append(zeroDivisorEscape("t.main_reply_sum_time", "t.main_reply_plan_num", PlanTable.mainAvgReplyTime.getKey())).append(",");
		sql.append(zeroDivisorEscape("t.copy_reply_plan_num", "t.copy_receive_num", PlanTable.copyReplyRatio.getKey())).append(",");
		sql.append(zeroDivisorEscape("t.copy_reply_sum_time", "t.copy_reply_plan_num", PlanTable.copyAvgReplyTime.getKey()));
		sql.append(" from rpt_plan_index t,org_member o");
		sql.append(" where t.year=:rptYear and t.month=:rptMonth and t.org_type=:orgType and t.org_id in(:orgId) and t.org_id=o.id");
		
		return BehavioranalysisUtil.doQuery(sql.toString(), parameterMap);
	}
	
}
