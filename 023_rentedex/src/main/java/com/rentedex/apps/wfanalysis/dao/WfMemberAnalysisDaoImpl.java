/*
 * Builds and runs reporting queries over the monthly RptWfAnalysisMember rows, summing finished,
 * overdue and unfinished case counts and run and overtime totals. Rows are grouped by member,
 * department or account, or per template for a single one of those. Each list method fills a
 * named-parameter map while it appends HQL filters; when a total is needed it hands the same map
 * to a matching native SQL count method, which decides which filters to add from the keys present,
 * so the count must run after the HQL builder has filled the map. setPermissionCondition and
 * setPermissionConditionSql write the same module/policy and template/activity clauses, and only
 * the HQL form binds values. Sorting goes through buildMembermentOrder or buildDepartmentOrder,
 * and the remaining methods read or update account columns and activity/template pairs through
 * JDBCAgent.
 */
package com.rentedex.apps.wfanalysis.dao;

import com.rentedex.apps.wfanalysis.WfAnalysisConstants;
import com.rentedex.apps.wfanalysis.bo.WfAnalysisParam;
import com.rentedex.apps.wfanalysis.enums.ProcessTableEnums;
import com.rentedex.apps.wfanalysis.po.RptWfAnalysisMember;
import com.rentedex.apps.wfanalysis.utils.TemplateQueryParams;
import com.rentedex.apps.wfanalysis.utils.WfAnalysisUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.JDBCAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang3.StringUtils;

/**
 * HQL queries go through super.find from BaseDao typed on RptWfAnalysisMember, while counts and
 * maintenance statements each open a new JDBCAgent that the helper closes in a finally block.
 */
public class WfMemberAnalysisDaoImpl extends BaseDao<RptWfAnalysisMember> implements WfMemberAnalysisDao {


	/**
	 * Default member sort keys when the caller gives none: overdue finished count first, then
	 * average overtime, then average run time. buildMembermentOrder pairs each key with the
	 * direction at the same position in MEMBER_ORDER_BY.
	 */
	private static final String MEMBER_ORDER_KEY = StringUtils.join(new String[]{
			ProcessTableEnums.MemberNodeTable.finishOverCaseCount.getKey(),
			ProcessTableEnums.MemberNodeTable.avgOverTime.getKey(),
			ProcessTableEnums.MemberNodeTable.avgRunTime.getKey()},",");

	/**
	 * One direction per default key; a key whose position has no direction would fall back to DESC
	 * anyway.
	 */
	private static final String MEMBER_ORDER_BY = "DESC,DESC,DESC";


	/**
	 * Same three metrics as MEMBER_ORDER_KEY, but taken from ProcessDepartmentTable, because
	 * buildDepartmentOrder resolves keys through that enum; the department and account lists and
	 * their detail lists use it.
	 */
	private static final String DEPARTMENT_ORDER_KEY = StringUtils.join(new String[]{
			ProcessTableEnums.ProcessDepartmentTable.finishOverCaseCount.getKey(),
			ProcessTableEnums.ProcessDepartmentTable.avgOverTime.getKey(),
			ProcessTableEnums.ProcessDepartmentTable.avgRunTime.getKey()
	},",");

	private static final String DEPARTMENT_ORDER_BY = "DESC,DESC,DESC";

	/**
	 * Returns one aggregated row per member and department pair, paged through flipInfo. When
	 * flipInfo asks for a total, the matching SQL count is run first so the page can be adjusted
	 * before the offset is read.
	 */
	@Override
	public List<Map<String, Object>> findWfaMemberAnalysisList(FlipInfo flipInfo, WfAnalysisParam wfaParam) {

		Map<String, Object> hqlParams =  new HashMap<String,Object>();
		StringBuilder hql = new StringBuilder();

        // new Map(...) makes each row a map keyed by the aliases; most aliases are MemberNodeTable
        // keys, which are also the keys buildMembermentOrder accepts for sorting.
        hql.append("SELECT new Map").append("(");
        hql.append("rptMember.nodeMemberId as nodeMemberId,");
        hql.append("rptMember.nodeMemberName as ").append(ProcessTableEnums.MemberNodeTable.nodeMemberName.getKey()).append(",");
        hql.append("rptMember.nodeDepartmentId as nodeDepartmentId,");
        hql.append("rptMember.nodeDepartmentName as ").append(ProcessTableEnums.MemberNodeTable.nodeDepartmentName.getKey()).append(",");
        // Member and department columns are grouped, but the account name is not, so it is wrapped
        // in max() to be valid in the grouped select.
        hql.append("max(rptMember.nodeAccountName) as ").append(ProcessTableEnums.MemberNodeTable.accountName.getKey()).append(",");
        hql.append("SUM(rptMember.finishCaseCount) as ").append(ProcessTableEnums.MemberNodeTable.finishCaseCount.getKey()).append(",");
       //平均办结用时
        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sumRunTime)","SUM(rptMember.finishCaseCount)",ProcessTableEnums.MemberNodeTable.avgRunTime.getKey())).append(",");
        // The rate and average columns come from zeroDivisorEscape, which is given two sums and an
        // alias. The ORDER BY form in buildMembermentOrder writes the same quotient as a CASE that
        // yields 0 when the divisor sum is 0: 3 overdue out of 12 finished sorts as 0.25, and 0
        // finished sorts as 0.
        hql.append("SUM(rptMember.finishOverCaseCount) as ").append(ProcessTableEnums.MemberNodeTable.finishOverCaseCount.getKey()).append(",");
       //超时办结率
        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.finishOverCaseCount)","SUM(rptMember.finishCaseCount)",ProcessTableEnums.MemberNodeTable.finishOverRate.getKey())).append(",");
       //平均超时用时
         hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sumOverTime)","SUM(rptMember.finishOverCaseCount)",ProcessTableEnums.MemberNodeTable.avgOverTime.getKey())).append(",");
        hql.append("SUM(unfinishCaseCount) as ").append(ProcessTableEnums.MemberNodeTable.unfinishCaseCount.getKey()).append(",");
        hql.append("SUM(unfinishOverCaseCount) as ").append(ProcessTableEnums.MemberNodeTable.unfinishOverCaseCount.getKey());

        hql.append(")");

        hql.append(" FROM ").append(RptWfAnalysisMember.class.getCanonicalName()).append(" rptMember ");
        // Template ids, year and month are always bound; the template ids are passed as a list for
        // the IN clause.
        hql.append(" WHERE rptMember.templateId IN(:templateId)");
        hqlParams.put("templateId", wfaParam.getTemplateId2ListLong());
        hql.append(" AND rptMember.rptYear = :rptYear");
        hqlParams.put("rptYear", wfaParam.getRptYear());
        hql.append(" AND rptMember.rptMonth = :rptMonth");
        hqlParams.put("rptMonth", wfaParam.getRptMonth());

        // In the account search range, rows are limited to the logged-in user's login account. The
        // count SQL repeats this test on searchRange instead of looking for orgAccountId in the
        // map.
        if (WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())){
        	hql.append(" AND rptMember.orgAccountId = :orgAccountId");
        	hqlParams.put("orgAccountId", wfaParam.getUser().getLoginAccount());
        }
        // The department filter binds under the key deparmtentId, spelled exactly as written.
        // doWfaMemberAnalysisCount looks for that same key to add its own department clause, so
        // both must be renamed together.
        if(wfaParam.getProperties().containsKey("departmentId") && wfaParam.getProperties().get("departmentId")!=null){
        	Long departmentId = ParamUtil.getLong(wfaParam.getProperties(),"departmentId");
	        hql.append(" AND  rptMember.nodeDepartmentId = :deparmtentId ");
	    	hqlParams.put("deparmtentId",departmentId);
        }

        // A non-empty nameCondition is split into member ids by splitOrgString2Long and becomes an
        // IN list here; the department list reads the same field as department ids.
        String nameCondition = wfaParam.getNameCondition();
        if(StringUtils.isNotEmpty(nameCondition)){
        	hql.append(" and rptMember.nodeMemberId in(:nodeMemberId) ");
        	hqlParams.put("nodeMemberId", WfAnalysisUtils.splitOrgString2Long(nameCondition));
        }

        // memIds is passed through as given. The key being present, even with a null value, is
        // enough to add the clause here and in the count SQL.
        if(wfaParam.getProperties().containsKey("memIds")){
        	hql.append(" and rptMember.nodeMemberId in(:memIds) ");
        	hqlParams.put("memIds", wfaParam.getProperties().get("memIds"));
        }

        // -1 marks an absent includeChildDepartment, and any other value, 0 included, becomes a
        // filter. For example, a missing property gives -1 and no clause, while a property of 1
        // adds the clause bound to 1.
        int includeChildDepartment = ParamUtil.getInt(wfaParam.getProperties(), "includeChildDepartment",-1);
	    if(includeChildDepartment !=-1){
	    	hql.append(" AND rptMember.includeChildDepartment = :includeChildDepartment");
	    	hqlParams.put("includeChildDepartment", includeChildDepartment);
	    }

        // 设置表单权限
    	setPermissionCondition(hql, hqlParams, wfaParam.getPermissionMap(), ParamUtil.getString(wfaParam.getProperties(), "activityIdOption"));
        // Grouping on all four member and department columns means a member who appears under two
        // departments yields two rows. The count SQL groups by the same four columns, so its row
        // count matches.
        hql.append(" GROUP BY rptMember.nodeMemberId, rptMember.nodeMemberName, rptMember.nodeDepartmentId, rptMember.nodeDepartmentName");

        //数据库查询语句 排序问题
        String orderStr = buildMembermentOrder(StringUtils.defaultIfBlank(wfaParam.getOrderKey(), MEMBER_ORDER_KEY),StringUtils.defaultIfBlank(wfaParam.getOrderBy(), MEMBER_ORDER_BY));
        // buildMembermentOrder returns an empty string when no key maps to an expression, and then
        // no ORDER BY is appended.
        if(StringUtils.isNotEmpty(orderStr)){
        	hql.append(" ORDER BY ").append(orderStr);
        }

        // The total is the number of grouped rows, not a sum of cases. After it is set, the page
        // becomes 0 for an empty result and is otherwise clamped into 1..getPages(). For example,
        // a request for page 5 when getPages() reports 3 is moved to page 3 before getStartAt() is
        // read below.
        if(flipInfo.isNeedTotal()){
    		flipInfo.setTotal(this.doWfaMemberAnalysisCount(hqlParams, wfaParam));
    		if(flipInfo.isNeedTotal()&&flipInfo.getTotal()==0){
    			flipInfo.setPage(0);
    		}else{
    			if(flipInfo.getPage() < 1) {
    				flipInfo.setPage(1);
    			}else if(flipInfo.getPage() > flipInfo.getPages()){
    				flipInfo.setPage(flipInfo.getPages());
    			}
    		}

    	}

        List<Map<String, Object>> datas = super.find(hql.toString(), flipInfo.getStartAt(), flipInfo.getSize(), hqlParams);
		return datas;
	}


	/**
	 * Native SQL mirror of the findWfaMemberAnalysisList HQL, using rpt_wf_analysis_member column
	 * names instead of properties. It adds each optional filter only if findWfaMemberAnalysisList
	 * left the matching key in hqlParams, and it binds that same map. Any failure is logged and
	 * yields 0, which the caller then treats as an empty result with page 0.
	 */
	private int doWfaMemberAnalysisCount(Map<String, Object> hqlParams,WfAnalysisParam wfaParam) {
		// SQL
		StringBuilder sql = new StringBuilder();
		sql.append(" SELECT                                         ");
		sql.append(" 	rptMember.NODE_MEMBER_ID AS mid,            ");
		sql.append(" 	rptMember.NODE_MEMBER_NAME AS mname,        ");
		sql.append(" 	rptMember.NODE_DEPARTMENT_ID AS did,        ");
		sql.append(" 	rptMember.NODE_DEPARTMENT_NAME AS dname     ");
		sql.append(" FROM                                           ");
		sql.append(" 	rpt_wf_analysis_member rptMember            ");
		sql.append(" WHERE                                          ");
		sql.append(" 		rptMember.TEMPLATE_ID IN (:templateId)  ");
		sql.append(" AND rptMember.RPT_YEAR =:rptYear               ");
		sql.append(" AND rptMember.RPT_MONTH =:rptMonth             ");

		if (WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())){
			sql.append(" AND rptMember.ORG_ACCOUNT_ID =:orgAccountId    ");
		}

		if(hqlParams.containsKey("deparmtentId") && hqlParams.get("deparmtentId")!=null){
	        sql.append(" AND  rptMember.NODE_DEPARTMENT_ID = :deparmtentId ");

	    }

		if(hqlParams.containsKey("nodeMemberId") && hqlParams.get("nodeMemberId")!=null){
	        sql.append(" and rptMember.NODE_MEMBER_ID in(:nodeMemberId) ");
	    }

		if(hqlParams.containsKey("memIds")){
	        sql.append(" and rptMember.NODE_MEMBER_ID in(:memIds) ");
	    }


		if(hqlParams.containsKey("includeChildDepartment")){
	    	sql.append(" AND rptMember.include_child_department = :includeChildDepartment");
	    }

    	// The values for these clauses were bound into hqlParams by setPermissionCondition in the
    	// caller. Both methods parse the same activityIdOption string, so the indexed names
    	// templeteIdN and activityIdN line up.
    	setPermissionConditionSql(sql, hqlParams, wfaParam.getPermissionMap(), ParamUtil.getString(wfaParam.getProperties(), "activityIdOption"));

		sql.append(" GROUP BY                                          ");
		sql.append(" 	rptMember.NODE_MEMBER_ID,                  ");
		sql.append(" 	rptMember.NODE_MEMBER_NAME,                ");
		sql.append(" 	rptMember.NODE_DEPARTMENT_ID,              ");
		sql.append(" 	rptMember.NODE_DEPARTMENT_NAME             ");
		// A new agent is opened for this count and closed in finally whether or not the count
		// succeeds.
		JDBCAgent jdbcAgent = new JDBCAgent();
		int count = 0;
		try {
			count = jdbcAgent.count(sql.toString(), hqlParams);
		} catch (Exception e) {
			logger.error(e);
		} finally {
			jdbcAgent.close();
		}
		return count;
	}

	/**
	 * Summary row for the member list: the same aggregate columns with no GROUP BY, so the query
	 * yields one row over everything that passes the template, period, account-range, name,
	 * child-department, department and permission filters. It returns that row, or
	 * Collections.EMPTY_MAP when find returns no row.
	 */
	@Override
	public Map<String, Object>  findWfaMemberAnalysisListTotal(WfAnalysisParam wfaParam) {

		Map<String, Object> hqlParams =  new HashMap<String,Object>();
		StringBuilder hql = new StringBuilder();

        hql.append("SELECT new Map").append("(");
        hql.append("SUM(rptMember.finishCaseCount) as ").append(ProcessTableEnums.MemberNodeTable.finishCaseCount.getKey()).append(",");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sumRunTime)","SUM(rptMember.finishCaseCount)",ProcessTableEnums.MemberNodeTable.avgRunTime.getKey())).append(",");
        hql.append("SUM(rptMember.finishOverCaseCount) as ").append(ProcessTableEnums.MemberNodeTable.finishOverCaseCount.getKey()).append(",");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.finishOverCaseCount)","SUM(rptMember.finishCaseCount)",ProcessTableEnums.MemberNodeTable.finishOverRate.getKey())).append(",");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sumOverTime)","SUM(rptMember.finishOverCaseCount)",ProcessTableEnums.MemberNodeTable.avgOverTime.getKey())).append(",");
        hql.append("SUM(unfinishCaseCount) as ").append(ProcessTableEnums.MemberNodeTable.unfinishCaseCount.getKey()).append(",");
        hql.append("SUM(unfinishOverCaseCount) as ").append(ProcessTableEnums.MemberNodeTable.unfinishOverCaseCount.getKey());

        hql.append(")");

        hql.append(" FROM ").append(RptWfAnalysisMember.class.getCanonicalName()).append(" rptMember ");
        hql.append(" WHERE rptMember.templateId IN(:templateId)");
        hqlParams.put("templateId", wfaParam.getTemplateId2ListLong());
        hql.append(" AND rptMember.rptYear = :rptYear");
        hqlParams.put("rptYear", wfaParam.getRptYear());
        hql.append(" AND rptMember.rptMonth = :rptMonth");
        hqlParams.put("rptMonth", wfaParam.getRptMonth());

        if (WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())){
        	hql.append(" AND rptMember.orgAccountId = :orgAccountId");
        	hqlParams.put("orgAccountId", wfaParam.getUser().getLoginAccount());
        }
        String nameCondition = wfaParam.getNameCondition();
        if(StringUtils.isNotEmpty(nameCondition)){
        	hql.append(" and rptMember.nodeMemberId in(:nodeMemberId) ");
        	hqlParams.put("nodeMemberId", WfAnalysisUtils.splitOrgString2Long(nameCondition));
        }

        int includeChildDepartment = ParamUtil.getInt(wfaParam.getProperties(), "includeChildDepartment",-1);
	    if(includeChildDepartment !=-1){
	    	hql.append(" AND rptMember.includeChildDepartment = :includeChildDepartment");
	    	hqlParams.put("includeChildDepartment", includeChildDepartment);
	    }


        if(wfaParam.getProperties().containsKey("departmentId") && wfaParam.getProperties().get("departmentId")!=null){
        	Long departmentId = ParamUtil.getLong(wfaParam.getProperties(),"departmentId");
	        hql.append(" AND  rptMember.nodeDepartmentId = :deparmtentId ");
	    	hqlParams.put("deparmtentId",departmentId);
        }
        setPermissionCondition(hql, hqlParams, wfaParam.getPermissionMap(), ParamUtil.getString(wfaParam.getProperties(), "activityIdOption"));

        // Only the first element is used, because the ungrouped aggregate produces one row.
        List<Map> list = super.find(hql.toString(),hqlParams);
		return CollectionUtils.isNotEmpty(list) ? list.get(0) : Collections.EMPTY_MAP;
	}

	/**
	 * For one member, bound from nodeMemberId in params, returns one aggregated row per template.
	 * MAX(nodeDepartmentId) stands in for the department because that column is not grouped. All
	 * inputs come from the plain params map: templateIds, rptYear, rptMonth, searchRange with
	 * accountId, permissionOption, activityOption, orderKey and orderBy.
	 */
	@Override
	public List<Map<String, Object>> findWfaMemberAnalysisDetailList(Map<String, Object> params) {
		Map<String, Object> hqlParams =  new HashMap<String,Object>();
		StringBuilder hql = new StringBuilder();

        hql.append("SELECT new Map").append("(");
        hql.append("rptMember.templateId as templateId,");
        hql.append("MAX(rptMember.nodeDepartmentId) as nodeDepartmentId,");
        hql.append("SUM(rptMember.finishCaseCount) as ").append(ProcessTableEnums.MemberNodeTable.finishCaseCount.getKey()).append(",");
       //平均办结用时
        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sumRunTime)","SUM(rptMember.finishCaseCount)",ProcessTableEnums.MemberNodeTable.avgRunTime.getKey())).append(",");
        hql.append("SUM(rptMember.finishOverCaseCount) as ").append(ProcessTableEnums.MemberNodeTable.finishOverCaseCount.getKey()).append(",");
       //超时办结率
        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.finishOverCaseCount)","SUM(rptMember.finishCaseCount)",ProcessTableEnums.MemberNodeTable.finishOverRate.getKey())).append(",");
       //平均超时用时
        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sumOverTime)","SUM(rptMember.finishOverCaseCount)",ProcessTableEnums.MemberNodeTable.avgOverTime.getKey())).append(",");
        hql.append("SUM(unfinishCaseCount) as ").append(ProcessTableEnums.MemberNodeTable.unfinishCaseCount.getKey()).append(",");
        hql.append("SUM(unfinishOverCaseCount) as ").append(ProcessTableEnums.MemberNodeTable.unfinishOverCaseCount.getKey());
        hql.append(")");
        hql.append(" FROM ").append(RptWfAnalysisMember.class.getCanonicalName()).append(" rptMember ");
        hql.append(" WHERE rptMember.templateId IN(:templateId)");
        hqlParams.put("templateId", params.get("templateIds"));
        hql.append(" AND rptMember.rptYear = :rptYear");
        hqlParams.put("rptYear", params.get("rptYear"));
        hql.append(" AND rptMember.rptMonth = :rptMonth");
        hqlParams.put("rptMonth", params.get("rptMonth"));
        hql.append(" AND rptMember.nodeMemberId = :nodeMemberId");
        hqlParams.put("nodeMemberId", params.get("nodeMemberId"));

        // In the account range the account id is taken from params under accountId, not from the
        // current user.
        if (WfAnalysisConstants.TemplateRange.account.name().equals(ParamUtil.getString(params, "searchRange"))){
        	hql.append(" AND rptMember.orgAccountId = :accountId");
        	hqlParams.put("accountId", params.get("accountId"));
        }


		// 设置表单权限
    	setPermissionCondition(hql, hqlParams, (Map<Integer, List<String>>)params.get("permissionOption"),
    			ParamUtil.getString(params, "activityOption", ""));
        // Because grouping is by template alone, the max(rptMember.templateId) tie-breaker that
        // buildMembermentOrder adds equals each row's own template id.
        hql.append(" GROUP BY rptMember.templateId");

        //数据库查询语句 排序问题
        String orderStr = buildMembermentOrder(StringUtils.defaultIfBlank(ParamUtil.getString(params,"orderKey"), MEMBER_ORDER_KEY),
        		StringUtils.defaultIfBlank(ParamUtil.getString(params,"orderBy"), MEMBER_ORDER_BY));
        if(StringUtils.isNotEmpty(orderStr)){
        	hql.append(" ORDER BY ").append(orderStr);
        }
		// No FlipInfo is involved here; -1 is passed for both start and size.
		return (List<Map<String, Object>>)super.find(hql.toString(), -1,-1,hqlParams);
	}

	/**
	 * 构造数据库查询排序问题
	 * @param orderKey
	 * @param orderByStr
	 * @return
	 */
	private String buildMembermentOrder(String orderKey,String orderByStr){
		// Turns parallel lists of sort keys and directions into an ORDER BY body. Key i is
		// resolved through MemberNodeTable.getEnum and mapped to the aggregate expression behind
		// that column, and direction i comes from the second list, or DESC when that list is
		// shorter. Blank keys and keys without a case are skipped. For example, keys for
		// finishCaseCount and avgOverTime with only ASC as direction give SUM(finishCaseCount)
		// ASC, then the overtime CASE DESC, then max(rptMember.templateId) desc.
		String DESC = "DESC";
		List<String> keys = WfAnalysisUtils.asList(orderKey);
		List<String> bys = WfAnalysisUtils.asList(orderByStr);
		if(keys.size() > 0){
			StringBuilder outStr = new StringBuilder();
			for(int i= 0 ;i<keys.size();i++){
				String orderByKey = keys.get(i);
				String orderBy= null;
				// Reading past the end of the direction list throws IndexOutOfBoundsException,
				// which is caught so that key defaults to DESC.
				try {
					orderBy =  bys.get(i);
				} catch (IndexOutOfBoundsException e) {
					orderBy = DESC;
				}
				String orderStr = null;
				if(StringUtils.isNotEmpty(orderByKey)){
					switch (ProcessTableEnums.MemberNodeTable.getEnum(orderByKey)) {
					// Sorting on the department-name key orders by the largest department id in
					// the group, not by the name text.
					case nodeDepartmentName:
						orderStr= " MAX(rptMember.nodeDepartmentId) ";
						break;
					case finishCaseCount:
						orderStr= " SUM(rptMember.finishCaseCount) ";
						break;
					case avgRunTime:
						// 平均处理用时  SUM(sumRunTime)/SUM(finishCaseCount) ;
						orderStr= " (CASE SUM(rptMember.finishCaseCount) WHEN 0 THEN 0 ELSE (1.0 * SUM(rptMember.sumRunTime) / SUM(rptMember.finishCaseCount)) END) ";
						break;
					case finishOverCaseCount:
						orderStr= " SUM(rptMember.finishOverCaseCount) ";
						break;
					case finishOverRate:
						// 超时率 SUM(finishOverCaseCount)/SUM(finishCaseCount)
						orderStr= " (CASE SUM(rptMember.finishCaseCount) WHEN 0 THEN 0 ELSE (1.0 * SUM(rptMember.finishOverCaseCount) / SUM(rptMember.finishCaseCount)) END) ";
						break;
					case avgOverTime:
						// 平均超时用时  SUM(sumOverTime)/SUM(finishOverCaseCount)
						orderStr= " (CASE SUM(rptMember.finishOverCaseCount) WHEN 0 THEN 0 ELSE (1.0 * SUM(rptMember.sumOverTime) / SUM(rptMember.finishOverCaseCount)) END) ";
						break;
					// These two sums use unqualified property names, matching the select lists
					// that produce these columns.
					case unfinishCaseCount:
						orderStr= " SUM(unfinishCaseCount) ";
						break;
					case unfinishOverCaseCount:
						orderStr= " SUM(unfinishOverCaseCount) ";
						break;
					default:
						break;
					}
					if(orderStr!=null){
						outStr.append(orderStr).append(" ").append(orderDirection(orderBy)).append(",");
					}
				}
			}
			// The max(templateId) tie-breaker is added only when at least one real sort expression
			// was written. It needs max because templateId is not a grouping column in the member,
			// department and account lists.
			if(StringUtils.isNotBlank(outStr.toString())){
				outStr.append("max(rptMember.templateId) desc,");
			}
			// Every appended piece ends with a comma, so cutting the last character removes the
			// trailing one; an empty builder returns an empty string.
			return outStr.length() > 0 ? outStr.substring(0,outStr.length()-1) : "";
		}
		return "";
	}

	/**
	 * Returns one aggregated row per department id and name, paged through flipInfo, with aliases
	 * taken from ProcessDepartmentTable. The select list and the FROM/WHERE/GROUP BY part are
	 * built in separate builders and joined before ordering. Filters cover templates, period,
	 * account range, node account for accountProcess, child-department flag, department ids from
	 * nameCondition, depIds and permissions.
	 */
	@Override
	public List<Map<String, Object>> findWfaDepartmentAnalysisList(FlipInfo flipInfo, WfAnalysisParam wfaParam) {

		Map<String, Object> hqlParams =  new HashMap<String,Object>();
		StringBuilder hql = new StringBuilder();

        hql.append("SELECT new Map").append("(");
        hql.append("rptMember.nodeDepartmentId as nodeDepartmentId,");
        hql.append(" rptMember.nodeDepartmentName as  nodeDepartmentName,");
        hql.append(" max(rptMember.nodeAccountName) as ").append(ProcessTableEnums.ProcessDepartmentTable.accountName.getKey()).append(",");
        hql.append("SUM(rptMember.finishCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.finishCaseCount.getKey()).append(",");

        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sumRunTime)","SUM(rptMember.finishCaseCount)",ProcessTableEnums.ProcessDepartmentTable.avgRunTime.getKey())).append(",");

        hql.append("SUM(rptMember.finishOverCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.finishOverCaseCount.getKey()).append(",");

        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.finishOverCaseCount)","SUM(rptMember.finishCaseCount)",ProcessTableEnums.ProcessDepartmentTable.finishOverRate.getKey())).append(",");

        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sumOverTime)","SUM(rptMember.finishOverCaseCount)",ProcessTableEnums.ProcessDepartmentTable.avgOverTime.getKey())).append(",");

        hql.append("SUM(unfinishCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.unfinishCaseCount.getKey()).append(",");
        hql.append("SUM(unfinishOverCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.unfinishOverCaseCount.getKey());
        hql.append(")");
        StringBuilder fliterHql = new StringBuilder();
        fliterHql.append(" FROM ").append(RptWfAnalysisMember.class.getCanonicalName()).append(" rptMember ");
        fliterHql.append(" WHERE rptMember.templateId IN(:templateId)");
        hqlParams.put("templateId", wfaParam.getTemplateId2ListLong());
        fliterHql.append(" AND rptMember.rptYear = :rptYear");
        hqlParams.put("rptYear", wfaParam.getRptYear());
        fliterHql.append(" AND rptMember.rptMonth = :rptMonth");
        hqlParams.put("rptMonth", wfaParam.getRptMonth());

        Object accountId =  wfaParam.getProperties().get("accountId");
        Object nodeOrgType =  wfaParam.getProperties().get("nodeOrgType");

        if (WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())){
        	fliterHql.append(" AND rptMember.orgAccountId = :orgAccountId");
        	hqlParams.put("orgAccountId", wfaParam.getUser().getLoginAccount());
        }

        // The node-account filter needs nodeOrgType equal to accountProcess and a non-empty
        // accountId. The id is parsed with Long.valueOf from its string form, so non-numeric text
        // throws NumberFormatException.
        if(nodeOrgType!=null && "accountProcess".equals(nodeOrgType) && accountId!=null && StringUtils.isNotEmpty(accountId.toString())){
        	fliterHql.append(" AND rptMember.nodeAccountId = :nodeAccountId");
        	hqlParams.put("nodeAccountId", Long.valueOf(accountId.toString()));
        }

        Map<String, Object> others = wfaParam.getProperties();

        int includeChildDepartment = ParamUtil.getInt(others, "includeChildDepartment",-1);
	    if(includeChildDepartment !=-1){
	    	fliterHql.append(" AND rptMember.includeChildDepartment = :includeChildDepartment");
	    	hqlParams.put("includeChildDepartment", includeChildDepartment);
	    }

        String nameCondition = wfaParam.getNameCondition();
        if(StringUtils.isNotEmpty(nameCondition)){
        	// Here nameCondition is read as department ids rather than member ids.
        	fliterHql.append(" and rptMember.nodeDepartmentId in(:nodeDepartmentId) ");
        	hqlParams.put("nodeDepartmentId", WfAnalysisUtils.splitOrgString2Long(nameCondition));
        }

        if(others.containsKey("depIds")){
        	fliterHql.append(" and rptMember.nodeDepartmentId in(:depIds) ");
        	hqlParams.put("depIds", others.get("depIds"));
        }

        setPermissionCondition(fliterHql, hqlParams, wfaParam.getPermissionMap(), ParamUtil.getString(wfaParam.getProperties(), "activityIdOption"));

        fliterHql.append(" GROUP BY rptMember.nodeDepartmentId, rptMember.nodeDepartmentName");
        hql.append(fliterHql);

      	//数据库查询语句 排序问题
        String orderStr = buildDepartmentOrder(StringUtils.defaultIfBlank(wfaParam.getOrderKey(), DEPARTMENT_ORDER_KEY),StringUtils.defaultIfBlank(wfaParam.getOrderBy(), DEPARTMENT_ORDER_BY));
        if(StringUtils.isNotEmpty(orderStr)){
        	hql.append(" ORDER BY ").append(orderStr);
        }
        if(flipInfo.isNeedTotal()){
        	// nodeOrgType is not an HQL parameter. It is put into hqlParams only so
        	// doWfaDepartmentAnalysisCount can decide on its node-account clause, and it is
        	// removed again before find so the map holds only names the HQL uses.
        	hqlParams.put("nodeOrgType", wfaParam.getProperties().get("nodeOrgType"));
	        flipInfo.setTotal(this.doWfaDepartmentAnalysisCount(hqlParams, wfaParam));
	        hqlParams.remove("nodeOrgType");
	        if(flipInfo.isNeedTotal()&&flipInfo.getTotal()==0){
	    		flipInfo.setPage(0);
	    	}else{
	    		if(flipInfo.getPage() < 1) {
	    			flipInfo.setPage(1);
	    		}else if(flipInfo.getPage() > flipInfo.getPages()){
	    			flipInfo.setPage(flipInfo.getPages());
	    		}
	    	}
        }
        List<Map<String, Object>> datas = super.find(hql.toString(), flipInfo.getStartAt(), flipInfo.getSize(), hqlParams);
		return datas;
	}

	/**
	 * Returns one aggregated row per node account, paged through flipInfo, with the account name
	 * taken as max(nodeAccountName) because only the id is grouped. Ordering reuses
	 * buildDepartmentOrder and the department defaults, since the column aliases are
	 * ProcessDepartmentTable keys.
	 */
	@Override
	public List<Map<String, Object>> findWfaAccountAnalysisList(FlipInfo flipInfo, WfAnalysisParam wfaParam)throws BusinessException {

		Map<String, Object> hqlParams =  new HashMap<String,Object>();
		StringBuilder hql = new StringBuilder();

		hql.append("SELECT new map").append("(");
        hql.append("rptMember.nodeAccountId as nodeAccountId,");
        hql.append("max(rptMember.nodeAccountName) as  nodeAccountName,");
        hql.append("SUM(rptMember.finishCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.finishCaseCount.getKey()).append(",");

        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sumRunTime)","SUM(rptMember.finishCaseCount)",ProcessTableEnums.ProcessDepartmentTable.avgRunTime.getKey())).append(",");

        hql.append("SUM(rptMember.finishOverCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.finishOverCaseCount.getKey()).append(",");

        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.finishOverCaseCount)","SUM(rptMember.finishCaseCount)",ProcessTableEnums.ProcessDepartmentTable.finishOverRate.getKey())).append(",");

        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sumOverTime)","SUM(rptMember.finishOverCaseCount)",ProcessTableEnums.ProcessDepartmentTable.avgOverTime.getKey())).append(",");

        hql.append("SUM(rptMember.unfinishCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.unfinishCaseCount.getKey()).append(",");
        hql.append("SUM(rptMember.unfinishOverCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.unfinishOverCaseCount.getKey());
        hql.append(")");
        StringBuilder fliterHql = new StringBuilder();
        fliterHql.append(" FROM ").append(RptWfAnalysisMember.class.getCanonicalName()).append(" rptMember ");
        fliterHql.append(" WHERE rptMember.templateId IN(:templateId)");
        hqlParams.put("templateId", wfaParam.getTemplateId2ListLong());
        fliterHql.append(" AND rptMember.rptYear = :rptYear");
        hqlParams.put("rptYear", wfaParam.getRptYear());
        fliterHql.append(" AND rptMember.rptMonth = :rptMonth");
        hqlParams.put("rptMonth", wfaParam.getRptMonth());


        if (WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())){
        	fliterHql.append(" AND rptMember.orgAccountId = :orgAccountId");
        	hqlParams.put("orgAccountId", wfaParam.getUser().getLoginAccount());
        }

        String accountIdCondition = wfaParam.getNameCondition();
        // The account-id filter applies only when nameCondition is not blank and
        // WfAnalysisUtils.isA8Group() returns true.
        if(StringUtils.isNotBlank(accountIdCondition) && WfAnalysisUtils.isA8Group()){
        	fliterHql.append(" AND rptMember.nodeAccountId in(:nodeAccountId)");
        	List<Long> nodeAccountId = WfAnalysisUtils.splitOrgString2Long(accountIdCondition);
        	//非集团看全单位，需要过滤集团管理员的数据
        	if(nodeAccountId.size() == 1){
        		// When the condition names exactly one account and it is the group admin's org
        		// account, the list is replaced by every account from getAllAccounts except that
        		// one. For example, with accounts G (the group), A and B, a condition naming G
        		// gives the IN list [A, B], while a condition naming A alone leaves [A].
        		OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
        		Long groupId = orgManager.getGroupAdmin().getOrgAccountId();
        		if(groupId.equals(nodeAccountId.get(0))){
        			List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
        			nodeAccountId.clear();
        			for(int i=0; i<accounts.size(); i++){
        			    Long id = accounts.get(i).getId();
        			    if(!id.equals(groupId)){
        			        nodeAccountId.add(id);
        			    }
        			}
        		}
        	}
        	// doWfaAccountAnalysisCount checks for the key nodeAccountId to add its own IN clause
        	// over the same list.
        	hqlParams.put("nodeAccountId", nodeAccountId);
        }
        setPermissionCondition(fliterHql, hqlParams, wfaParam.getPermissionMap(), ParamUtil.getString(wfaParam.getProperties(), "activityIdOption"));

        fliterHql.append(" GROUP BY rptMember.nodeAccountId");
        hql.append(fliterHql);

      	//数据库查询语句 排序问题
        String orderStr = buildDepartmentOrder(StringUtils.defaultIfBlank(wfaParam.getOrderKey(), DEPARTMENT_ORDER_KEY),StringUtils.defaultIfBlank(wfaParam.getOrderBy(), DEPARTMENT_ORDER_BY));
        if(StringUtils.isNotEmpty(orderStr)){
        	hql.append(" ORDER BY ").append(orderStr);
        }
        if(flipInfo.isNeedTotal()){
	        // Paging is adjusted the same way as in the member list: page 0 for no rows, otherwise
	        // clamped into 1..getPages().
	        flipInfo.setTotal(this.doWfaAccountAnalysisCount(hqlParams, wfaParam));
	        if(flipInfo.isNeedTotal()&&flipInfo.getTotal()==0){
	    		flipInfo.setPage(0);
	    	}else{
	    		if(flipInfo.getPage() < 1) {
	    			flipInfo.setPage(1);
	    		}else if(flipInfo.getPage() > flipInfo.getPages()){
	    			flipInfo.setPage(flipInfo.getPages());
	    		}
	    	}
        }
        List<Map<String, Object>> datas = super.find(hql.toString(), flipInfo.getStartAt(), flipInfo.getSize(), hqlParams);
		return datas;
	}

	/**
	 * 获取查询的行数同数据条数 一致
	 * @param hqlParams
	 * @return
	 */
	private int doWfaAccountAnalysisCount(Map<String, Object> hqlParams,WfAnalysisParam wfaParam) {
		// SQL
		StringBuilder sql = new StringBuilder();
		// Counts node-account groups for findWfaAccountAnalysisList. It groups only by
		// node_account_id, giving one row per account, the same as the HQL. The orgAccountId
		// clause is chosen again from searchRange, and the nodeAccountId clause from whether that
		// key is present.
		sql.append(" SELECT                                         ");
		sql.append(" 	rptMember.node_account_id AS did,        ");
		sql.append(" 	max(rptMember.node_account_name) AS dname     ");
		sql.append(" FROM                                           ");
		sql.append(" 	rpt_wf_analysis_member rptMember            ");
		sql.append(" WHERE                                          ");
		sql.append(" 	rptMember.TEMPLATE_ID IN (:templateId)      ");
		sql.append(" AND rptMember.RPT_YEAR = :rptYear              ");
		sql.append(" AND rptMember.RPT_MONTH = :rptMonth            ");

		if (WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())){
			sql.append(" AND rptMember.ORG_ACCOUNT_ID =:orgAccountId    ");
		}
		if(hqlParams.containsKey("nodeAccountId")){
			sql.append(" AND rptMember.node_account_id in(:nodeAccountId) ");
		}
		setPermissionConditionSql(sql,hqlParams, wfaParam.getPermissionMap(),ParamUtil.getString(wfaParam.getProperties(), "activityIdOption"));

		sql.append(" GROUP BY                                       ");
		sql.append(" 	rptMember.node_account_id                ");
		JDBCAgent jdbcAgent = new JDBCAgent();
		int count = 0;
		try {
			count = jdbcAgent.count(sql.toString(), hqlParams);
		} catch (Exception e) {
			logger.error(e);
		} finally {
			jdbcAgent.close();
		}
		return count;
	}


	/**
	 * 获取查询的行数同数据条数 一致
	 * @param hqlParams
	 * @return
	 */
	private int doWfaDepartmentAnalysisCount(Map<String, Object> hqlParams,WfAnalysisParam wfaParam) {
		// SQL
		StringBuilder sql = new StringBuilder();
		// Counts department groups for findWfaDepartmentAnalysisList, grouping by department id
		// and name like the HQL. The nodeDepartmentId, depIds and includeChildDepartment clauses
		// depend on those keys being in hqlParams.
		sql.append(" SELECT                                         ");
		sql.append(" 	rptMember.NODE_DEPARTMENT_ID AS did,        ");
		sql.append(" 	rptMember.NODE_DEPARTMENT_NAME AS dname     ");
		sql.append(" FROM                                           ");
		sql.append(" 	rpt_wf_analysis_member rptMember            ");
		sql.append(" WHERE                                          ");
		sql.append(" 	rptMember.TEMPLATE_ID IN (:templateId)      ");
		sql.append(" AND rptMember.RPT_YEAR = :rptYear              ");
		sql.append(" AND rptMember.RPT_MONTH = :rptMonth            ");

		if (WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())){
			sql.append(" AND rptMember.ORG_ACCOUNT_ID =:orgAccountId    ");
		}
		// This reads the temporary nodeOrgType entry the caller put into hqlParams. If that entry
		// is absent the test fails, and the count is not restricted by node account.
		if("accountProcess".equals(ParamUtil.getString(hqlParams, "nodeOrgType"))){
	        sql.append(" AND rptMember.node_ACCOUNT_ID =:nodeAccountId");
	    }

		if(hqlParams.containsKey("nodeDepartmentId") && hqlParams.get("nodeDepartmentId")!=null){
	        sql.append(" AND  rptMember.NODE_DEPARTMENT_ID in (:nodeDepartmentId) ");
	    }

		if(hqlParams.containsKey("depIds")){
	        sql.append(" and rptMember.NODE_DEPARTMENT_ID in(:depIds) ");
	    }

		if(hqlParams.containsKey("includeChildDepartment")){
					    	sql.append(" AND rptMember.include_child_department = :includeChildDepartment");
					   }


		setPermissionConditionSql(sql,hqlParams, wfaParam.getPermissionMap(),ParamUtil.getString(wfaParam.getProperties(), "activityIdOption"));

		sql.append(" GROUP BY                                       ");
		sql.append(" 	rptMember.NODE_DEPARTMENT_ID,               ");
		sql.append(" 	rptMember.NODE_DEPARTMENT_NAME              ");
		JDBCAgent jdbcAgent = new JDBCAgent();
		int count = 0;
		try {
			count = jdbcAgent.count(sql.toString(), hqlParams);
		} catch (Exception e) {
			logger.error(e);
		} finally {
			jdbcAgent.close();
		}
		return count;
	}

	/**
	 * Summary row for the department list. It uses the same aggregates and the template, period,
	 * account-range, accountProcess node-account, child-department, nameCondition department-id
	 * and permission filters, with no GROUP BY. It returns the single row, or an empty map when
	 * find returns none.
	 */
	@Override
	public Map<String, Object> findDepartmentWfTotal(WfAnalysisParam wfaParam) {
		Map<String, Object> hqlParams =  new HashMap<String,Object>();
		StringBuilder hql = new StringBuilder();

		hql.append("SELECT new Map").append("(");
        hql.append("SUM(rptMember.finishCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.finishCaseCount.getKey()).append(",");

        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sumRunTime)","SUM(rptMember.finishCaseCount)",ProcessTableEnums.ProcessDepartmentTable.avgRunTime.getKey())).append(",");

        hql.append("SUM(rptMember.finishOverCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.finishOverCaseCount.getKey()).append(",");

        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.finishOverCaseCount)","SUM(rptMember.finishCaseCount)",ProcessTableEnums.ProcessDepartmentTable.finishOverRate.getKey())).append(",");

        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sumOverTime)","SUM(rptMember.finishOverCaseCount)",ProcessTableEnums.ProcessDepartmentTable.avgOverTime.getKey())).append(",");

        hql.append("SUM(unfinishCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.unfinishCaseCount.getKey()).append(",");
        hql.append("SUM(unfinishOverCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.unfinishOverCaseCount.getKey());
        hql.append(")");
        hql.append(" FROM ").append(RptWfAnalysisMember.class.getCanonicalName()).append(" rptMember ");
        hql.append(" WHERE rptMember.templateId IN(:templateId)");
        hqlParams.put("templateId", wfaParam.getTemplateId2ListLong());
        hql.append(" AND rptMember.rptYear = :rptYear");
        hqlParams.put("rptYear", wfaParam.getRptYear());
        hql.append(" AND rptMember.rptMonth = :rptMonth");
        hqlParams.put("rptMonth", wfaParam.getRptMonth());


        Object nodeOrgType =  wfaParam.getProperties().get("nodeOrgType");
        Object accountId =  wfaParam.getProperties().get("accountId");

        if (WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())){
        	hql.append(" AND rptMember.orgAccountId = :orgAccountId");
        	hqlParams.put("orgAccountId", wfaParam.getUser().getLoginAccount());
        }

        if(nodeOrgType!=null && "accountProcess".equals(nodeOrgType) && accountId!=null && StringUtils.isNotEmpty(accountId.toString())){
        	hql.append(" AND rptMember.nodeAccountId = :nodeAccountId");
        	hqlParams.put("nodeAccountId", Long.valueOf(accountId.toString()));
        }
        Map<String, Object> others = wfaParam.getProperties();

        int includeChildDepartment = ParamUtil.getInt(others, "includeChildDepartment",-1);
	    if(includeChildDepartment !=-1){
	    	hql.append(" AND rptMember.includeChildDepartment = :includeChildDepartment");
	    	hqlParams.put("includeChildDepartment", includeChildDepartment);
	    }

        String nameCondition = wfaParam.getNameCondition();
        if(StringUtils.isNotEmpty(nameCondition)){
        	hql.append(" and rptMember.nodeDepartmentId in(:nodeDepartmentId) ");
        	hqlParams.put("nodeDepartmentId", WfAnalysisUtils.splitOrgString2Long(nameCondition));
        }


        setPermissionCondition(hql, hqlParams, wfaParam.getPermissionMap(), ParamUtil.getString(wfaParam.getProperties(), "activityIdOption"));
        List<Map<String, Object>> list = super.find(hql.toString(),hqlParams);
		return CollectionUtils.isNotEmpty(list) ? list.get(0) : Collections.EMPTY_MAP;
	}

	/**
	 * Summary row for the account list, with no GROUP BY. The account-id list from nameCondition
	 * gets the same group-account expansion as in findWfaAccountAnalysisList, and here it applies
	 * whenever the condition is not blank, with no isA8Group check.
	 */
	@Override
	public Map<String, Object> findAccountWfTotal(WfAnalysisParam wfaParam) throws BusinessException {
		Map<String, Object> hqlParams =  new HashMap<String,Object>();
		StringBuilder hql = new StringBuilder();

		hql.append("SELECT new Map").append("(");
        hql.append("SUM(rptMember.finishCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.finishCaseCount.getKey()).append(",");

        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sumRunTime)","SUM(rptMember.finishCaseCount)",ProcessTableEnums.ProcessDepartmentTable.avgRunTime.getKey())).append(",");

        hql.append("SUM(rptMember.finishOverCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.finishOverCaseCount.getKey()).append(",");

        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.finishOverCaseCount)","SUM(rptMember.finishCaseCount)",ProcessTableEnums.ProcessDepartmentTable.finishOverRate.getKey())).append(",");

        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sumOverTime)","SUM(rptMember.finishOverCaseCount)",ProcessTableEnums.ProcessDepartmentTable.avgOverTime.getKey())).append(",");

        hql.append("SUM(rptMember.unfinishCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.unfinishCaseCount.getKey()).append(",");
        hql.append("SUM(rptMember.unfinishOverCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.unfinishOverCaseCount.getKey());
        hql.append(")");
        hql.append(" FROM ").append(RptWfAnalysisMember.class.getCanonicalName()).append(" rptMember ");
        hql.append(" WHERE rptMember.templateId IN(:templateId)");
        hqlParams.put("templateId", wfaParam.getTemplateId2ListLong());
        hql.append(" AND rptMember.rptYear = :rptYear");
        hqlParams.put("rptYear", wfaParam.getRptYear());
        hql.append(" AND rptMember.rptMonth = :rptMonth");
        hqlParams.put("rptMonth", wfaParam.getRptMonth());


        if (WfAnalysisConstants.TemplateRange.account.name().equals(wfaParam.getSearchRange())){
        	hql.append(" AND rptMember.orgAccountId = :orgAccountId");
        	hqlParams.put("orgAccountId", wfaParam.getUser().getLoginAccount());
        }

        String accountIdCondition = wfaParam.getNameCondition();
        if(StringUtils.isNotBlank(accountIdCondition)){
        	hql.append(" AND rptMember.nodeAccountId in(:nodeAccountId)");
        	List<Long> nodeAccountId = WfAnalysisUtils.splitOrgString2Long(accountIdCondition);
        	//非集团看全单位，需要过滤集团管理员的数据
        	if(nodeAccountId.size() == 1){
        		OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
        		Long groupId = orgManager.getGroupAdmin().getOrgAccountId();
        		if(groupId.equals(nodeAccountId.get(0))){
        			List<V3xOrgAccount> accounts = orgManager.getAllAccounts();
        			nodeAccountId.clear();
        			for(int i=0; i<accounts.size(); i++){
        			    Long id = accounts.get(i).getId();
        			    if(!id.equals(groupId)){
        			        nodeAccountId.add(id);
        			    }
        			}
        		}
        	}
        	hqlParams.put("nodeAccountId", nodeAccountId);
        }

        setPermissionCondition(hql, hqlParams, wfaParam.getPermissionMap(), ParamUtil.getString(wfaParam.getProperties(), "activityIdOption"));
        List<Map<String, Object>> list = super.find(hql.toString(),hqlParams);
		return CollectionUtils.isNotEmpty(list) ? list.get(0) : Collections.EMPTY_MAP;
	}

	/**
	 * For one department, bound from nodeDepartmentId, returns one aggregated row per template,
	 * ordered through buildDepartmentOrder. In the account range the org account is bound from
	 * params under the key account. includeChildDepartment uses the same -1 absent marker as the
	 * other queries.
	 */
	@Override
	public List<Map<String, Object>> findWfaDepartmentAnalysisDetailList(Map<String, Object> params) {
       Map<String, Object> hqlParams =  new HashMap<String,Object>();
		StringBuilder hql = new StringBuilder();
        hql.append("SELECT new Map").append("(");
        hql.append("rptMember.templateId as templateId,");
        hql.append("SUM(rptMember.finishCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.finishCaseCount.getKey()).append(",");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sumRunTime)","SUM(rptMember.finishCaseCount)",ProcessTableEnums.ProcessDepartmentTable.avgRunTime.getKey())).append(",");
        hql.append("SUM(rptMember.finishOverCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.finishOverCaseCount.getKey()).append(",");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.finishOverCaseCount)","SUM(rptMember.finishCaseCount)",ProcessTableEnums.ProcessDepartmentTable.finishOverRate.getKey())).append(",");
        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sumOverTime)","SUM(rptMember.finishOverCaseCount)",ProcessTableEnums.ProcessDepartmentTable.avgOverTime.getKey())).append(",");
        hql.append("SUM(unfinishCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.unfinishCaseCount.getKey()).append(",");
        hql.append("SUM(unfinishOverCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.unfinishOverCaseCount.getKey());
        hql.append(")");
        hql.append(" FROM ").append(RptWfAnalysisMember.class.getCanonicalName()).append(" rptMember ");
        hql.append(" WHERE rptMember.templateId IN(:templateId)");
        hqlParams.put("templateId", params.get("templateIds"));
        hql.append(" AND rptMember.rptYear = :rptYear");
        hqlParams.put("rptYear", params.get("rptYear"));
        hql.append(" AND rptMember.rptMonth = :rptMonth");
        hqlParams.put("rptMonth", params.get("rptMonth"));
        hql.append(" AND rptMember.nodeDepartmentId = :nodeDepartmentId");
        hqlParams.put("nodeDepartmentId", params.get("nodeDepartmentId"));


        if (WfAnalysisConstants.TemplateRange.account.name().equals(ParamUtil.getString(params, "searchRange"))){
        	hql.append(" AND rptMember.orgAccountId = :account");
        	hqlParams.put("account", params.get("account"));
        }

        int includeChildDepartment = ParamUtil.getInt(params, "includeChildDepartment",-1);
	    if(includeChildDepartment !=-1){
	    	hql.append(" AND rptMember.includeChildDepartment = :includeChildDepartment");
	    	hqlParams.put("includeChildDepartment", includeChildDepartment);
	    }


		// 设置表单权限
    	setPermissionCondition(hql, hqlParams, (Map<Integer, List<String>>)params.get("permissionOption"),
    			ParamUtil.getString(params, "activityOption", ""));
        hql.append(" GROUP BY rptMember.templateId");

        //数据库查询语句 排序问题
        String orderStr = buildDepartmentOrder(StringUtils.defaultIfBlank(ParamUtil.getString(params,"orderKey"), DEPARTMENT_ORDER_KEY),
        		StringUtils.defaultIfBlank(ParamUtil.getString(params,"orderBy"), DEPARTMENT_ORDER_BY));
        if(StringUtils.isNotEmpty(orderStr)){
        	hql.append(" ORDER BY ").append(orderStr);
        }

		return (List<Map<String, Object>>)super.find(hql.toString(), -1,-1,hqlParams);
	}

	/**
	 * For one node account, bound from params under account, returns one aggregated row per
	 * template. In the account range the org account comes from AppContext.getCurrentUser() rather
	 * than from params. The parameter named nodeAccountId binds orgAccountId, and the one named
	 * account binds nodeAccountId. searchRange is read with toString(), so it must be present in
	 * params.
	 */
	@Override
	public List<Map<String, Object>> findWfaAccountAnalysisDetailList(Map<String, Object> params) {
		 Map<String, Object> hqlParams =  new HashMap<String,Object>();
			StringBuilder hql = new StringBuilder();
	        hql.append("SELECT new Map").append("(");
	        hql.append("rptMember.templateId as templateId,");

	        hql.append("SUM(rptMember.finishCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.finishCaseCount.getKey()).append(",");

	        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sumRunTime)","SUM(rptMember.finishCaseCount)",ProcessTableEnums.ProcessDepartmentTable.avgRunTime.getKey())).append(",");

	        hql.append("SUM(rptMember.finishOverCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.finishOverCaseCount.getKey()).append(",");

	        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.finishOverCaseCount)","SUM(rptMember.finishCaseCount)",ProcessTableEnums.ProcessDepartmentTable.finishOverRate.getKey())).append(",");

	        hql.append(WfAnalysisUtils.zeroDivisorEscape("SUM(rptMember.sumOverTime)","SUM(rptMember.finishOverCaseCount)",ProcessTableEnums.ProcessDepartmentTable.avgOverTime.getKey())).append(",");

	        hql.append("SUM(rptMember.unfinishCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.unfinishCaseCount.getKey()).append(",");
	        hql.append("SUM(rptMember.unfinishOverCaseCount) as ").append(ProcessTableEnums.ProcessDepartmentTable.unfinishOverCaseCount.getKey());
	        hql.append(")");
	        hql.append(" FROM ").append(RptWfAnalysisMember.class.getCanonicalName()).append(" rptMember ");
	        hql.append(" WHERE rptMember.templateId IN(:templateId)");
	        hqlParams.put("templateId", params.get("templateIds"));
	        hql.append(" AND rptMember.rptYear = :rptYear");
	        hqlParams.put("rptYear", params.get("rptYear"));
	        hql.append(" AND rptMember.rptMonth = :rptMonth");
	        hqlParams.put("rptMonth", params.get("rptMonth"));
	        if (WfAnalysisConstants.TemplateRange.account.name().equals(params.get("searchRange").toString())){
	        	hql.append(" AND rptMember.orgAccountId = :nodeAccountId");
	        	hqlParams.put("nodeAccountId", AppContext.getCurrentUser().getLoginAccount());
	        }
	        hql.append(" AND rptMember.nodeAccountId = :account");
	        hqlParams.put("account", params.get("account"));

			// 设置表单权限
	    	setPermissionCondition(hql, hqlParams, (Map<Integer, List<String>>)params.get("permissionOption"),
	    			ParamUtil.getString(params, "activityOption", ""));
	        hql.append(" GROUP BY rptMember.templateId");

	        //数据库查询语句 排序问题
	        String orderStr = buildDepartmentOrder(StringUtils.defaultIfBlank(ParamUtil.getString(params,"orderKey"), DEPARTMENT_ORDER_KEY),
	        		StringUtils.defaultIfBlank(ParamUtil.getString(params,"orderBy"), DEPARTMENT_ORDER_BY));
	        if(StringUtils.isNotEmpty(orderStr)){
	        	hql.append(" ORDER BY ").append(orderStr);
	        }

			return (List<Map<String, Object>>)super.find(hql.toString(), -1,-1,hqlParams);
	}

	/**
	 * Department counterpart of buildMembermentOrder that resolves keys through
	 * ProcessDepartmentTable.getEnum. It has no department-name case and does not check for empty
	 * keys before the switch, so every key is passed to getEnum. Missing directions still default
	 * to DESC, and the same max(templateId) tie-breaker is appended.
	 */
	private String buildDepartmentOrder(String orderKey, String orderByStr) {
		String DESC = "DESC";
		List<String> keys = WfAnalysisUtils.asList(orderKey);
		List<String> bys = WfAnalysisUtils.asList(orderByStr);
		if(keys.size() > 0){
			StringBuilder outStr = new StringBuilder();
			for(int i= 0 ;i<keys.size();i++){
				String orderByKey = keys.get(i);
				String orderBy= null;
				try {
					orderBy =  bys.get(i);
				} catch (IndexOutOfBoundsException e) {
					orderBy = DESC;
				}
				String orderStr = null;
				switch (ProcessTableEnums.ProcessDepartmentTable.getEnum(orderByKey)) {

				case finishCaseCount:
					orderStr= " SUM(rptMember.finishCaseCount) ";
					break;
				case avgRunTime:
					// 平均处理用时  SUM(sumRunTime)/SUM(finishCaseCount) ;
					orderStr= " (CASE SUM(rptMember.finishCaseCount) WHEN 0 THEN 0 ELSE (1.0 * SUM(rptMember.sumRunTime) / SUM(rptMember.finishCaseCount)) END) ";
					break;
				case finishOverCaseCount:
					orderStr= " SUM(rptMember.finishOverCaseCount) ";
					break;
				case finishOverRate:
					// 超时率 SUM(finishOverCaseCount)/SUM(finishCaseCount)
					orderStr= " (CASE SUM(rptMember.finishCaseCount) WHEN 0 THEN 0 ELSE (1.0 * SUM(rptMember.finishOverCaseCount) / SUM(rptMember.finishCaseCount)) END) ";
					break;
				case avgOverTime:
					// 平均超时用时  SUM(sumOverTime)/SUM(finishOverCaseCount)
					orderStr= " (CASE SUM(rptMember.finishOverCaseCount) WHEN 0 THEN 0 ELSE (1.0 * SUM(rptMember.sumOverTime) / SUM(rptMember.finishOverCaseCount)) END) ";
					break;
				case unfinishCaseCount:
					orderStr= " SUM(unfinishCaseCount) ";
					break;
				case unfinishOverCaseCount:
					orderStr= " SUM(unfinishOverCaseCount) ";
					break;
				default:
					break;
				}
				if(orderStr!=null){
					outStr.append(orderStr).append(" ").append(orderDirection(orderBy)).append(",");
				}

			}
			if(StringUtils.isNotBlank(outStr.toString())){
				outStr.append("max(rptMember.templateId) desc,");
			}
			return outStr.length() > 0 ? outStr.substring(0,outStr.length()-1) : "";
		}
		return "";
	}

	/**
	 * Only a value that trims to ASC, in any letter case, gives ASC; null, blank or any other text
	 * gives DESC. The direction written into the query is therefore always one of those two words.
	 */
	private static String orderDirection(String orderBy) {
		return "ASC".equalsIgnoreCase(StringUtils.trim(orderBy)) ? "ASC" : "DESC";
	}

	/**
	 * Appends two optional HQL restrictions and binds their values into hqlParams. With a
	 * non-empty permissionMap, each module type becomes a group matching that module type and a
	 * policy in its list; the groups are joined by OR and added after AND. Parameter names carry
	 * the module type, so entries never collide. For example, {1:[p,q], 2:[r]} gives AND ((type =
	 * :moduleType1 AND policy IN (:nodePolicyId1)) OR (type = :moduleType2 AND policy IN
	 * (:nodePolicyId2))).
	 */
	private void setPermissionCondition(StringBuilder hql, Map<String, Object> hqlParams,
			Map<Integer, List<String>> permissionMap, String activityOption) {

		if (MapUtils.isNotEmpty(permissionMap)) {
            hql.append(" AND (");

            for (Map.Entry<Integer, List<String>> entry : permissionMap.entrySet()) {
                Integer moduleType = entry.getKey();

                List<String> nodePolicyIds = entry.getValue();
                StringBuilder sb = new StringBuilder(100);
                sb.append("(rptMember.nodeModuleType = :moduleType").append(moduleType);
                sb.append(" AND rptMember.nodePolicyId IN (:nodePolicyId").append(moduleType).append("))").append(" OR ");
                hql.append(sb.toString());

                hqlParams.put("moduleType"+moduleType, moduleType);
                hqlParams.put("nodePolicyId"+moduleType, nodePolicyIds);
            }
            // Removes the last " OR " left by the loop before closing the parenthesis; the map is
            // non-empty here, so one is always present.
            hql.delete(hql.length() - " OR ".length(), hql.length()).append(")");
        }

		// activityOption is a JSON array of objects, each read for templateid and nodeactivityid.
		// These are the same lowercase names findNodeActivityIdTemplateIds uses as column aliases.
		if (StringUtils.isNotBlank(activityOption)){
			List<Map<String, Object>> activityIds = new ArrayList<Map<String, Object>>();
			for(Object o : (List<Object>)JSONUtil.parseJSONString(activityOption, List.class)){
				activityIds.add((Map<String, Object>)o);
			}

			// An empty array adds no clause.
			if (CollectionUtils.isNotEmpty(activityIds)){
				hql.append(" and ( ");
				StringBuilder hqlIds = new StringBuilder();
				int len = activityIds.size();
				for (int i=0; i<len; i++){
					Map<String, Object> map = activityIds.get(i);
					// Each pair becomes a template-and-activity group numbered by its index: two
					// pairs bind templeteId0, activityId0, templeteId1 and activityId1. The
					// leading " or" of the first group is then cut by delete(0, 3).
					hqlIds.append(" or ( rptMember.templateId = :templeteId" + i)
					.append(" and ").append("rptMember.nodeActivityId = :activityId" + i).append(")");
					hqlParams.put("templeteId" + i, ParamUtil.getLong(map, "templateid"));
					hqlParams.put("activityId" + i, ParamUtil.getString(map, "nodeactivityid"));
				}
				hql.append(hqlIds.delete(0, 3).toString());
				hql.append(" ) ");
			}
		}

	}


	/**
	 * SQL form of setPermissionCondition; the parameter values are expected to be
	 * already present in hqlParams.
	 */
	private void setPermissionConditionSql(StringBuilder sql, Map<String, Object> hqlParams,
			Map<Integer, List<String>> permissionMap, String activityOption) {

		// Uses the same clause shapes, parameter names and iteration order as
		// setPermissionCondition, but with column names. Because it walks the same permissionMap
		// and parses the same activityOption string, each name it writes matches a value the HQL
		// builder already placed in hqlParams.
		if (MapUtils.isNotEmpty(permissionMap)) {
            sql.append(" AND (");

            for (Map.Entry<Integer, List<String>> entry : permissionMap.entrySet()) {
                Integer moduleType = entry.getKey();

                StringBuilder sb = new StringBuilder(100);
                sb.append("(rptMember.NODE_MODULE_TYPE = :moduleType").append(moduleType);
                sb.append(" AND rptMember.NODE_POLICY_ID IN (:nodePolicyId").append(moduleType).append("))").append(" OR ");
                sql.append(sb.toString());
            }
            sql.delete(sql.length() - " OR ".length(), sql.length()).append(")");
        }

		if (StringUtils.isNotBlank(activityOption)){
			List<Map<String, Object>> activityIds = new ArrayList<Map<String, Object>>();
			for(Object o : (List<Object>)JSONUtil.parseJSONString(activityOption, List.class)){
				activityIds.add((Map<String, Object>)o);
			}

			if (CollectionUtils.isNotEmpty(activityIds)){
				sql.append(" and ( ");
				StringBuilder hqlIds = new StringBuilder();
				int len = activityIds.size();
				for (int i=0; i<len; i++){
					hqlIds.append(" or ( rptMember.TEMPLATE_ID = :templeteId" + i)
					.append(" and ").append("rptMember.NODE_ACTIVITY_ID = :activityId" + i).append(")");
				}
				sql.append(hqlIds.delete(0, 3).toString());
				sql.append(" ) ");
			}
		}

	}

	/**
	 * Lists the distinct member ids of report rows that still have no node account id, running the
	 * SQL through doQuery with no parameters. A query failure is logged and null is returned
	 * instead of a list.
	 */
	@Override
	public List<Map<String, Object>> findRptWfanalysisMember() {
		String sql = "select distinct node_member_id from rpt_wf_analysis_member where node_account_id is null";
		List<Map<String, Object>> result = null;
		try {
			result = doQuery(sql, null);
		} catch (BusinessException e) {
			logger.info("查询rpt_wf_analysis_member表异常",e);
		}
		return result;
	}

	/**
	 * Runs one statement on a new JDBCAgent: a plain execute when params is null or empty, a
	 * named-parameter execute otherwise, then the result set is converted to a list of maps. Any
	 * exception is rethrown as a BusinessException, and the agent is closed in every case.
	 */
	private List<Map<String, Object>> doQuery(String sql,Map<String, Object> params) throws BusinessException {
		JDBCAgent agent = new JDBCAgent();
	    try {
	        if(MapUtils.isEmpty(params)) {
	        	agent.execute(sql);
	        }else{
	        	agent.executeNamedSql(sql, params);
	        }
	        return agent.resultSetToList() ;
	    } catch (Exception e) {
	        throw	new BusinessException(e);
	    } finally {
	        agent.close();
	    }
	}

	/**
	 * For the given member ids, returns member_id, account_id and account_name by left-joining
	 * org_member to org_unit on the member's org account. A member with no matching org_unit row
	 * still appears, with null account fields. The ids are written into the IN list as
	 * comma-joined text, and a failure is logged and gives null.
	 */
	@Override
	public List<Map<String, Object>> findAccountName(List<Long> memberIds) {
		StringBuilder sql = new StringBuilder(50);
		sql.append("select mem.id as member_id,u.id as account_id,u.name as account_name ");
		sql.append(" from org_member mem left join org_unit u on mem.org_account_id = u.id ");
		sql.append(" where mem.id in("+StringUtils.join(memberIds.toArray(), ",")+")");
		List<Map<String, Object>> result = null;
		try {
			result = doQuery(sql.toString(), null);
		} catch (BusinessException e) {
			logger.info("查询org_member人员信息异常",e);
		}
		return result;
	}

	/**
	 * Takes rows shaped like findAccountName results (member_id, account_name, account_id) and
	 * writes one UPDATE per row that sets node_account_id and node_account_name on every report
	 * row of that member; the statements run as one batch. A null account id is appended by
	 * StringBuilder as the text null, which SQL reads as NULL. Batch failures are logged, not
	 * thrown, and a null or empty list does nothing.
	 */
	@Override
	public void updateRptWfanalysisAccountName(List<Map<String, Object>> accounts) {
		List<String> list = new ArrayList<String>();
		if(CollectionUtils.isNotEmpty(accounts)){
			for(Map<String, Object> r : accounts){
				Long memberId = ParamUtil.getLong(r, "member_id");
				String accountName = ParamUtil.getString(r, "account_name");
				Long accountId = ParamUtil.getLong(r, "account_id");
				// quotes in the name are doubled so the SQL literal stays intact
				String sql = new StringBuilder().append("update rpt_wf_analysis_member set node_account_id = ").append(accountId)
				   .append(",node_account_name = ").append(accountName == null ? "NULL" : "'" + StringUtils.replace(accountName, "'", "''") + "'").append(" ")
				   .append("where node_member_id = ").append(memberId).append("").toString();
				list.add(sql);
			}
			try {
				doQuery(list);
			} catch (BusinessException e) {
				logger.error("批量更新rpt_wf_analysis_member异常",e);
			}
		}
	}
	/**
	 * Batch overload of doQuery: sends every statement through executeBatch on one agent, wraps
	 * failures in BusinessException and always closes the agent.
	 */
	private void doQuery(List<String> sql) throws BusinessException{
		JDBCAgent agent = new JDBCAgent();
	    try {
	        agent.executeBatch(sql);
	    } catch (Exception e) {
	        throw	new BusinessException(e);
	    } finally {
	        agent.close();
	    }
	}
	/**
	 * Returns the distinct node-activity and template pairs for the given templates, month and
	 * node policy, aliased as nodeactivityid and templateid, which are the names
	 * setPermissionCondition reads back from activityOption. Account, department and module-type
	 * filters are added only when their values are non-null. The child-department filter is added
	 * only when nodeOrgType is the Department constant.
	 */
	@Override
	public List<Map<String, Object>>  findNodeActivityIdTemplateIds(TemplateQueryParams templateQueryParams) throws BusinessException {
		StringBuilder sql = new StringBuilder(50);
		sql.append(" select distinct ");
		sql.append(" member.node_activity_id as ").append("nodeactivityid");
		sql.append(" ,member.template_id as ").append("templateid");
		sql.append(" from rpt_wf_analysis_member member ");
		sql.append("where member.template_id in(:templateIds) and member.rpt_year = :rptYear and member.rpt_month = :rptMonth ");
		sql.append("and member.NODE_POLICY_ID=:nodePolicyId ");

		Map<String,Object> params = new HashMap<String,Object>();
		params.put("templateIds", templateQueryParams.getTemplateIds());
        params.put("rptYear", templateQueryParams.getRptYear());
        params.put("rptMonth", templateQueryParams.getRptMonth());

	    if(templateQueryParams.getOrgAccountId() != null){
	    	sql.append("and member.node_account_id = :nodeAccountId ");
	    	params.put("nodeAccountId", templateQueryParams.getOrgAccountId());
	    }
	    if(templateQueryParams.getDepartmentId() !=null){
	    	sql.append("and member.node_department_id = :departmentId ");
	    	params.put("departmentId", templateQueryParams.getDepartmentId());
	    }


        // The policy parameter is always bound, and the fixed WHERE text above always uses it. A
        // null policy id makes that equality match no rows.
        params.put("nodePolicyId",templateQueryParams.getNodePolicyId());

        if(templateQueryParams.getNodeModuleType() !=null){
        	sql.append(" and member.NODE_MODULE_TYPE = :nodeModuleType ");
        	params.put("nodeModuleType",templateQueryParams.getNodeModuleType());
        }

        String nodeOrgType = templateQueryParams.getNodeOrgType();
       	if(nodeOrgType !=null && OrgConstants.ORGENT_TYPE.Department.name().equals(nodeOrgType)){
       		sql.append(" and member.include_child_department = :includeChildDepartment ");

       		  params.put("includeChildDepartment",templateQueryParams.getIncludeChildDepartment());
       	}

        // The params map always holds the template, period and policy entries, so doQuery takes
        // the named-SQL branch.
        List<Map<String, Object>> result = doQuery(sql.toString(), params);
        return result;
	}


	/**
     *  智能化方案
	 * @param entityType Account Department Member
	 */
	@Override
	public List<Map<String, Object>> findSmartWfanalysisData(WfAnalysisParam wfaParam, String entityType, Long orgId) {

		// Returns unaggregated report rows for one year and month, with no template filter,
		// narrowed by entityType. Account filters the node account to orgId, Department filters by
		// the departmentId property and ignores orgId, and Member filters the node member to
		// orgId; any other type applies only the period filter. Each row carries raw counts and
		// time sums rather than averages.
		Map<String, Object> hqlParams =  new HashMap<String,Object>();
		StringBuilder hql = new StringBuilder();

		hql.append("SELECT new Map").append("(");
        hql.append("rptMember.nodeMemberId as nodeMemberId,");
        hql.append("rptMember.nodeMemberName as nodeMemberName").append(",");
        hql.append("rptMember.nodeDepartmentId as nodeDepartmentId,");
        hql.append("rptMember.nodeDepartmentName as nodeDepartmentName").append(",");
        hql.append("rptMember.nodeAccountName as accountName").append(",");
        hql.append("rptMember.finishCaseCount as finishCaseCount").append(",");
        hql.append("rptMember.sumRunTime as sumRunTime").append(",");

        hql.append("rptMember.finishOverCaseCount as finishOverCaseCount").append(",");

        hql.append("rptMember.sumOverTime as sumOverTime,");

        hql.append("rptMember.templateId as templateId");
        hql.append(")");

        hql.append(" FROM ").append(RptWfAnalysisMember.class.getCanonicalName()).append(" rptMember ");
        hql.append(" WHERE ");
        hql.append(" rptMember.rptYear = :rptYear");
        hqlParams.put("rptYear", wfaParam.getRptYear());
        hql.append(" AND rptMember.rptMonth = :rptMonth");
        hqlParams.put("rptMonth", wfaParam.getRptMonth());


        if(OrgConstants.ORGENT_TYPE.Account.name().equals(entityType)){
        	hql.append(" AND rptMember.nodeAccountId = :orgAccountId");
        	hqlParams.put("orgAccountId", orgId);
        }else if(OrgConstants.ORGENT_TYPE.Department.name().equals(entityType)){
        	Long departmentId = ParamUtil.getLong(wfaParam.getProperties(),"departmentId");
        	hql.append(" AND  rptMember.nodeDepartmentId = :deparmtentId ");
        	hqlParams.put("deparmtentId", departmentId);
        }else if(OrgConstants.ORGENT_TYPE.Member.name().equals(entityType)){
        	  hql.append(" and rptMember.nodeMemberId = :nodeMemberId ");
              hqlParams.put("nodeMemberId", orgId);
        }
        // No FlipInfo is taken; -1 is passed for start and size, as in the detail lists.
        List<Map<String, Object>> datas = super.find(hql.toString(), -1,-1,hqlParams);
		 return datas;
	}

}
