/*
 * Builds and runs the queries behind behavior-analysis reports: index scores from RptIndexScore,
 * monthly activity figures from per-module report entities, month-by-month template figures, and
 * department lists found by path prefix and path length. Each public method takes its filters as
 * named entries in a parameter map or as arguments, appends optional conditions only when a value
 * is given, and hands the text to DBAgent, the inherited find, or BehavioranalysisUtil.doQuery.
 * getCommonWhere fills a {0} placeholder that the document, bulletin and news queries leave in
 * their from clause, so they must append it before calling it. getDateWhere turns a list of
 * year/month pairs into an OR clause with indexed parameter names, and both monthly template
 * queries use it. The department-path methods read rows by year, month and path or account, then
 * keep paths by length in Java.
 */
package com.rentedex.apps.behavioranalysis.dao;

import com.rentedex.apps.behavioranalysis.enums.BehaviorAQueryCondition;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums.BbsAndShowTable;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums.DocTable;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums.FreeCollAndTempleteTable;
import com.rentedex.apps.behavioranalysis.enums.BehavioranalysisTableEnums.NewsAndBulTable;
import com.rentedex.apps.behavioranalysis.utils.BehavioranalysisUtil;
import com.rentedex.apps.dashboard.po.RptBbsIndex;
import com.rentedex.apps.dashboard.po.RptBulIndex;
import com.rentedex.apps.dashboard.po.RptFreeCollaborationIndex;
import com.rentedex.apps.dashboard.po.RptKnowledgeIndex;
import com.rentedex.apps.dashboard.po.RptNewsIndex;
import com.rentedex.apps.dashboard.po.RptShowIndex;
import com.rentedex.apps.dashboard.po.RptTemplateIndex;
import com.rentedex.ctp.common.dao.BaseHibernateDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants.ORGENT_TYPE;
import com.rentedex.ctp.organization.po.OrgMember;
import com.rentedex.ctp.organization.po.OrgUnit;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.ParamUtil;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class BehavioranalysisDataDaoImpl extends BaseHibernateDao<BehavioranalysisDataDaoImpl>
		implements BehavioranalysisDataDao {

	/**
	 * Returns one map per matching score row, keyed by the aliases in the select list. orgId,
	 * orgType and year are always bound, so the params map must hold them. accountId and month
	 * only narrow the query when supplied.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> getScoreAnalysysPic(Map<String, Object> params) throws BusinessException {
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		hql.append("select new Map(");
		hql.append(" r.orgId as ").append("orgId");
		hql.append(",r.orgType as ").append("orgType");
		hql.append(",r.zyxtScore as ").append("zyxtScore");
		hql.append(",r.mblcScore as ").append("mblcScore");
		hql.append(",r.rcgzScore as ").append("rcgzScore");
		hql.append(",r.zsjlScore as ").append("zsjlScore");
		hql.append(",r.qywhScore as ").append("qywhScore");
		hql.append(",r.totalScore as ").append("totalScore");
		hql.append(",r.departmentName as ").append("departmentName");
		hql.append(",r.accountId as ").append("accountId");
		hql.append(",r.accountName as ").append("accountName");
		hql.append(" ) from RptIndexScore r where 1=1 ");
		hql.append(" and r.orgId=:orgId");
		hql.append(" and r.orgType=:orgType");
		hql.append(" and r.year=:rYear");
		
		//用于区别是查询一级单位还是其下属单位
		if(params.containsKey("accountId")){
			hql.append(" and r.accountId=:accountId");
			parameterMap.put("accountId", params.get(BehaviorAQueryCondition.accountId.name()));
		}
		
		// Without a month, rows from every month of the year are returned.
		if(params.get(BehaviorAQueryCondition.month.name())!=null){
			hql.append(" and r.month=:month");
			parameterMap.put("month", params.get(BehaviorAQueryCondition.month.name()));
		}
		parameterMap.put("orgId", params.get(BehaviorAQueryCondition.orgId.name()));
		parameterMap.put("orgType", params.get(BehaviorAQueryCondition.orgType.name()));
		parameterMap.put("rYear",params.get(BehaviorAQueryCondition.year.name()));
		
		 return (List<Map<String, Object>>)DBAgent.find(hql.toString(), parameterMap);
	}

	/**
	 * Each filter other than orgType and year is optional and is added only when its value is
	 * non-null. With none of them given, the query returns every row of that org type and year.
	 * The rows come back highest totalScore first.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> getDepartmentOrMemberScoreSend(Map<String, Object> params)
			throws BusinessException {
		Map<String, Object> parameterMap = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		hql.append("select new Map(");
		hql.append(" r.orgId as ").append("orgId");
		hql.append(",r.orgType as ").append("orgType");
		hql.append(",r.departmentName as ").append("departmentName");
		hql.append(",r.accountName as ").append("accountName");
		hql.append(",r.totalScore as ").append("totalScore");
		hql.append(") from RptIndexScore r where 1=1 ");
		hql.append(" and r.orgType=:orgType");
		hql.append(" and r.year=:rYear");
		
		if(params.get(BehaviorAQueryCondition.month.name())!=null){
			hql.append(" and r.month=:month");
			parameterMap.put("month", params.get(BehaviorAQueryCondition.month.name()));
		}
		if(params.get(BehaviorAQueryCondition.departmentId.name())!=null){
			hql.append(" and r.departmentId=:departmentId");
			parameterMap.put("departmentId", params.get(BehaviorAQueryCondition.departmentId.name()));
		}
		if(params.get(BehaviorAQueryCondition.orgId.name())!=null){
			hql.append(" and r.orgId=:orgId");
			parameterMap.put("orgId", params.get(BehaviorAQueryCondition.orgId.name()));
		}
		if(params.get(BehaviorAQueryCondition.accountId.name())!=null){
			hql.append(" and r.accountId=:accountId");
			parameterMap.put("accountId", params.get(BehaviorAQueryCondition.accountId.name()));
		}
		// The paths value is bound to an in list, so it is expected to be a collection of full
		// path strings to match exactly.
		if(params.get(BehaviorAQueryCondition.paths.name()) != null) {
			hql.append(" and r.path in(:paths)");
			parameterMap.put("paths", params.get(BehaviorAQueryCondition.paths.name()));
		}
		
		// This is a prefix match. The "%" is appended here, so callers pass the bare path, not a
		// pattern.
		if(params.get(BehaviorAQueryCondition.path.name()) != null) {
			hql.append(" and r.path like :path");
			parameterMap.put("path", params.get(BehaviorAQueryCondition.path.name()) + "%");
		}
		
		
		parameterMap.put("orgType", params.get(BehaviorAQueryCondition.orgType.name()));
		parameterMap.put("rYear",params.get(BehaviorAQueryCondition.year.name()));
		hql.append(" order by r.totalScore desc ");
		return (List<Map<String, Object>>)DBAgent.find(hql.toString(), parameterMap);
	}

	/**
	 * Joins each free-collaboration row to OrgMember on orgId and keeps only members with
	 * internal=1. Rows without a matching member are dropped. The params map must carry rptYear,
	 * rptMonth, orgType and orgId. orgId fills an in list that is matched against accountId, so it
	 * holds the account ids to report on, not member ids.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> findFreeProcessIndex(Map<String,Object> params) {
		StringBuilder hql = new StringBuilder(100);
		hql.append("select new Map(").append("coll.orgId as orgId,");
		hql.append("coll.sendnum as sendnum,");
		hql.append("coll.handlenum as handlenum,");
		hql.append("coll.handlesumtime as handlesumtime,");
		hql.append("coll.receivelikenum as receivelikenum,");
		hql.append("coll.collaborationlikenum as collaborationlikenum");
		hql.append(") from ").append(RptFreeCollaborationIndex.class.getCanonicalName()).append(" coll,");
		hql.append(OrgMember.class.getCanonicalName()).append(" m ");
		hql.append(" where coll.year=:rptYear and coll.month=:rptMonth");
		hql.append(" and coll.orgType=:orgType and coll.accountId in(:orgId)");
		hql.append(" and m.id=coll.orgId and m.internal=1");
		return (List<Map<String, Object>>)super.find(hql.toString(), -1, -1, params, new Object[]{});
	}

	/**
	 * Same join and filters as findFreeProcessIndex, over the template index. It also returns
	 * usemoretempletename.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> findTempleteProcessIndex(Map<String,Object> params) {
		StringBuilder hql = new StringBuilder(100);
		hql.append("select new Map(").append("coll.orgId as orgId,");
		hql.append("coll.sendnum as sendnum,");
		hql.append("coll.handlenum as handlenum,");
		hql.append("coll.handlesumtime as handlesumtime,");
		hql.append("coll.receivelikenum as receivelikenum,");
		hql.append("coll.collaborationlikenum as collaborationlikenum,");
		hql.append("coll.usemoretempletename as usemoretempletename");
		hql.append(") from ").append(RptTemplateIndex.class.getCanonicalName()).append(" coll,");
		hql.append(OrgMember.class.getCanonicalName()).append(" as m ");
		hql.append(" where coll.year=:rptYear and coll.month=:rptMonth");
		hql.append(" and coll.orgType=:orgType and coll.accountId in(:orgId)");
		hql.append(" and m.id=coll.orgId and m.internal=1");
		return (List<Map<String, Object>>)super.find(hql.toString(), -1, -1, params, new Object[]{});
	}

	/**
	 * The "{0}" left after the table name is replaced by getCommonWhere with the org entity to
	 * join. It must be appended before that call, because getCommonWhere rewrites the whole
	 * builder. orgType in params picks between OrgMember and OrgUnit, and it supplies o.name as
	 * the department-name key.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> findDocIndex(Map<String,Object> params) {
		StringBuilder hql = new StringBuilder(100);
		hql.append("select new Map(");
		hql.append("o.name as ").append(DocTable.deptName.getKey()).append(",");
		hql.append("t.orgId as orgid,");
		hql.append("t.adddocumentnum as ").append(DocTable.addNum.getKey()).append(",");
		hql.append("t.bereadnum as ").append(DocTable.breadNum.getKey()).append(",");
		hql.append("t.berecommendnum as ").append(DocTable.becommentNum.getKey()).append(",");
		hql.append("t.readnum as ").append(DocTable.readNum.getKey()).append(",");
		hql.append("t.commentnum as ").append(DocTable.commentNum.getKey()).append(",");
		hql.append("t.downloadnum as ").append(DocTable.downloadNum.getKey());
		hql.append(")").append(" from ").append(RptKnowledgeIndex.class.getCanonicalName()).append(" t,{0} ");
		this.getCommonWhere(ParamUtil.getInt(params, "orgType"), hql);
		return (List<Map<String, Object>>)super.find(hql.toString(), -1, -1, params, new Object[]{});
	}
	
	/**
	 * Plain filter with no join, so no name column is returned. orgId here is matched against
	 * bbs.orgId, not accountId.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> findBbsIndex(Map<String,Object> params) {
		StringBuilder hql = new StringBuilder(100);
		hql.append("select new Map(");
		hql.append("bbs.sendnum as ").append(BbsAndShowTable.sendNum.getKey()).append(",");
		hql.append("bbs.commentnum as ").append(BbsAndShowTable.commentNum.getKey());
		hql.append(")").append(" from ").append(RptBbsIndex.class.getCanonicalName()).append(" bbs ");
		hql.append(" where bbs.year=:rptYear and bbs.month=:rptMonth");
		hql.append(" and bbs.orgType=:orgType and bbs.orgId in(:orgId)");
		return (List<Map<String, Object>>)super.find(hql.toString(), -1, -1, params, new Object[]{});
	}

	/**
	 * readRatio is readnum/receivenum, and avgReadTime is readsumtime/readnum. The 1.0 factor
	 * keeps integer columns from being divided as integers. For example, readnum 30, receivenum 40
	 * and readsumtime 600 give 0.75 and 20.0.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> findBulIndex(Map<String,Object> params) {
		StringBuilder hql = new StringBuilder(100);
		hql.append("select new Map(");
		hql.append("o.name as ").append(DocTable.deptName.getKey()).append(",");
		hql.append("t.orgId as orgid,");
		hql.append("t.readnum as ").append(NewsAndBulTable.bulReadnum.getKey()).append(",");
		hql.append("t.receivenum as ").append(NewsAndBulTable.bulReceivenum.getKey()).append(",");
		hql.append("1.0*t.readnum/t.receivenum as ").append(NewsAndBulTable.bulReadRatio.getKey()).append(",");
		hql.append("1.0*t.readsumtime/t.readnum as ").append(NewsAndBulTable.bulAvgReadTime.getKey());
		hql.append(")").append(" from ").append(RptBulIndex.class.getCanonicalName()).append(" t,{0} ");
		this.getCommonWhere(ParamUtil.getInt(params, "orgType"), hql);
		// Rows with a null or zero receivenum or readnum are excluded, so neither division in the
		// select list can divide by zero or null. These conditions go after getCommonWhere,
		// because that call writes the where keyword.
		hql.append(" and (t.receivenum is not null and t.receivenum > 0) ");
		hql.append(" and (t.readnum is not null and t.readnum>0)");
		return (List<Map<String, Object>>)super.find(hql.toString(),-1,-1,params, new Object[]{});
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> findNewsIndex(Map<String,Object> params) {
		StringBuilder hql = new StringBuilder(100);
		hql.append("select new Map(");
		hql.append("o.name as ").append(DocTable.deptName.getKey()).append(",");
		hql.append("t.orgId as orgid,");
		hql.append("t.readnum as ").append(NewsAndBulTable.newsReadnum.getKey()).append(",");
		hql.append("t.receivenum as ").append(NewsAndBulTable.newsReceivenum.getKey()).append(",");
		hql.append("1.0*t.readnum/t.receivenum as ").append(NewsAndBulTable.newsReadRatio.getKey()).append(",");
		hql.append("1.0*t.readsumtime/t.readnum as ").append(NewsAndBulTable.newsAvgReadTime.getKey());
		hql.append(")").append(" from ").append(RptNewsIndex.class.getCanonicalName()).append(" t,{0} ");
		this.getCommonWhere(ParamUtil.getInt(params, "orgType"), hql);
		// Excludes null or zero divisors for both ratios, as in findBulIndex.
		hql.append(" and (t.receivenum is not null and t.receivenum > 0)");
		hql.append(" and (t.readnum is not null and t.readnum>0)");
		return (List<Map<String, Object>>)super.find(hql.toString(), -1, -1, params, new Object[]{});
	}
	
	/**
	 * Expects hql to contain exactly one "{0}" in its from clause. It formats that placeholder
	 * with the joined entity aliased as o, then appends a where clause whose own "{0}" becomes the
	 * join condition t.orgId=o.id. For a member orgType, "... t,{0} " becomes "... t,<OrgMember
	 * class name> as o  where t.year=:rptYear ... and t.orgId=o.id". Any other orgType joins
	 * OrgUnit instead. MessageFormat also treats single quotes and other braces in the text as
	 * syntax, so the caller's text must contain none.
	 */
	private void getCommonWhere(int orgType,StringBuilder hql){
		StringBuilder whereHQL = new StringBuilder(50);
		whereHQL.append(" where t.year=:rptYear and t.month=:rptMonth");
		whereHQL.append(" and t.orgType=:orgType and t.orgId in(:orgId) and {0}");
		// Compares against the enum ordinal, so the orgType param must carry that ordinal, not a
		// name.
		if(orgType == ORGENT_TYPE.Member.ordinal()){
			// The formatted text replaces the builder's contents. This is why the caller's hql is
			// cleared and refilled rather than appended to.
			String selectHQL = MessageFormat.format(hql.toString(),OrgMember.class.getCanonicalName()+" as o ");
			hql.setLength(0);
			hql.append(selectHQL);
			
			String where = MessageFormat.format(whereHQL.toString(), "t.orgId=o.id");
			whereHQL.setLength(0);
			whereHQL.append(where);
			hql.append(whereHQL);
		}else{
			String selectHQL = MessageFormat.format(hql.toString(),OrgUnit.class.getCanonicalName()+" as o ");
			hql.setLength(0);
			hql.append(selectHQL);
			
			String where = MessageFormat.format(whereHQL.toString(), "t.orgId=o.id");
			whereHQL.setLength(0);
			whereHQL.append(where);
			hql.append(whereHQL);
		}
	}
	
	/**
	 * Unlike the other index queries there is no join, and the last two columns use literal
	 * aliases instead of enum keys. The params map must hold rptYear, rptMonth, orgType and an
	 * orgId collection.
	 */
	@Override
	public List<Map<String, Object>> findShowIndex(Map<String, Object> params) {
		StringBuilder hql = new StringBuilder(100);
		hql.append("select new Map(");
		hql.append("show.showbarsendnum as ").append(BbsAndShowTable.showbarsendNum.getKey()).append(",");
		hql.append("show.showpostsendnum as ").append(BbsAndShowTable.showpostsendNum.getKey()).append(",");
		hql.append("show.showcommentnum as ").append(BbsAndShowTable.showcommentNum.getKey()).append(",");
		hql.append("show.showpraisenum as ").append(BbsAndShowTable.showpraiseNum.getKey()).append(",");
		hql.append("show.receivepraisenum as ").append(BbsAndShowTable.showReceivePraiseNum.getKey()).append(",");
		hql.append("show.showphotonum as showphotonum").append(",");
		hql.append("show.showbarname as showbarname");
		hql.append(")").append(" from ").append(RptShowIndex.class.getCanonicalName()).append(" show ");
		hql.append(" where show.year=:rptYear and show.month=:rptMonth");
		hql.append(" and show.orgType=:orgType and show.orgId in(:orgId)");
		return (List<Map<String, Object>>)super.find(hql.toString(), -1, -1, params, new Object[]{});
	}

	
	/**
	 * This is native SQL on rpt_templete_index, using column names rather than entity fields, and
	 * run through BehavioranalysisUtil.doQuery. orgId is compared with "=", so it takes a single
	 * id. dateParam limits the rows to the listed year/month pairs. When dateParam is null or
	 * empty, every month of that org is returned. The result is ordered by year then month.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String,Object>> findTemplateMemberByMonth(Map<String, Object> params,List<Integer[]> dateParam) throws BusinessException {
		Map<String,Object> paramsHql = new HashMap<String,Object>();
		StringBuilder sql = new StringBuilder(100);
		sql.append("select ");
		sql.append("t.year as year,");
		sql.append("t.month as month,");
		sql.append("t.over_handle_num as ").append(FreeCollAndTempleteTable.overHandleNum.getKey()).append(",");
		// This fragment already contains its alias. It is the last select item, so no comma
		// follows it before the from clause.
		sql.append(BehavioranalysisUtil.roundDivisorEscape("t.over_handle_num","t.handle_num",FreeCollAndTempleteTable.overHandleRatio.getKey()));
		sql.append(" from rpt_templete_index t");
		sql.append(" where t.org_type=:orgType and t.org_id =:orgId ");
		paramsHql.put("orgType", params.get("orgType"));
		paramsHql.put("orgId", params.get("orgId"));
		if(CollectionUtils.isNotEmpty(dateParam)){
			sql.append(" and ( ");
			// obj[0] is the OR clause and obj[1] is its parameter map. Both are used together, so
			// the placeholders and their values stay in step.
			Object[] obj = getDateWhere(dateParam);
			sql.append(obj[0]).append(")");
			paramsHql.putAll((Map<String,Object>)obj[1]);
		}
		sql.append(" order by t.year,t.month ");
		return BehavioranalysisUtil.doQuery(sql.toString(), paramsHql);
	}
	/**
	 * Each entry is read as {year, month}, index 0 then index 1, and gets its own numbered
	 * parameter names so pairs do not overwrite each other. For two entries it emits "or (
	 * t.year=:rptYear0 and t.month=:rptMonth0) or ( t.year=:rptYear1 and t.month=:rptMonth1) ".
	 * The leading "or" is then deleted. Both callers only call it with a non-empty list.
	 */
	private Object[] getDateWhere(List<Integer[]> dateParam){
		Map<String,Object> par = new HashMap<String,Object>();
		StringBuilder sb = new StringBuilder(100);
		for(int i=0;i<dateParam.size();i++){
			sb.append("or ( t.year=:rptYear").append(i).append(" and ");
			sb.append("t.month=:rptMonth").append(i).append(") ");
			par.put("rptYear"+i, dateParam.get(i)[0]);
			par.put("rptMonth"+i, dateParam.get(i)[1]);
		}
		// Removes the first "or" so the clause can sit directly inside the caller's opening
		// parenthesis.
		sb.delete(0, 2);
		return new Object[]{sb.toString(),par};
	}
	
	/**
	 * s1 is an aggregated select list over aliases r and u. s2 is the per-row query whose column
	 * aliases (sendnum, handlenum, overhandlenum and so on) are the r.* names s1 sums, so a rename
	 * on one side needs the same rename on the other. BehavioranalysisUtil.getDepartmentSQLFormat
	 * combines the two before the query runs. Year and month are taken with max, and name with
	 * max(u.NAME).
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> findTemplateDepByMonth(Map<String, Object> params, List<Integer[]> dateParam) throws BusinessException{
		Map<String,Object> paramsHql = new HashMap<String,Object>();
		StringBuilder s1 = new StringBuilder(100);
		s1.append("max(r.year) as year,max(r.month) as month,");
		s1.append("max(u.NAME) as ").append(FreeCollAndTempleteTable.deptName.getKey()).append(",");
		s1.append("sum(r.sendnum) as ").append(FreeCollAndTempleteTable.sendNum.getKey()).append(",");
		s1.append("sum(r.receivenum) as ").append(FreeCollAndTempleteTable.receiveNum.getKey()).append(",");
		s1.append("sum(r.handlenum) as ").append(FreeCollAndTempleteTable.handleNum.getKey()).append(",");

		// The average is built from the summed time over the summed count. For example, 600 over
		// 30 handled gives 20, and the helper's name states its zero-divisor handling.
		s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.handlesumtime)","sum(r.handlenum)",FreeCollAndTempleteTable.avgHandleTime.getKey())).append(",");
		
		s1.append("sum(r.receivepraisenum) as ").append(FreeCollAndTempleteTable.receivePraiseNum.getKey()).append(",");
		s1.append("sum(r.overhandlenum) as ").append(FreeCollAndTempleteTable.overHandleNum.getKey()).append(",");
		s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.overhandlenum)","sum(r.handlenum)",FreeCollAndTempleteTable.overHandleRatio.getKey())).append(",");
		s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.overhandlesumtime)","sum(r.overhandlenum)",FreeCollAndTempleteTable.avgOverHandleTime.getKey())).append(",");
		
		s1.append("sum(r.unhandlenum) as ").append(FreeCollAndTempleteTable.unHandleNum.getKey()).append(",");
		s1.append(BehavioranalysisUtil.zeroDivisorEscape("sum(r.overunhandlenum)","sum(r.unhandlenum)",FreeCollAndTempleteTable.overunHandleRatio.getKey())).append(",");
		
		// Last select item, so it has no trailing comma.
		s1.append("sum(r.overunhandlenum) as ").append(FreeCollAndTempleteTable.overUnHandleNum.getKey());
		
		StringBuilder s2 = new StringBuilder(100);
		s2.append(" select t.org_id as orgid,");
		s2.append("t.year,t.month,");
		s2.append("t.send_num as sendnum,");
		s2.append("t.receive_num as receivenum,");
		s2.append("t.handle_num as handlenum,");
		s2.append("t.handle_sum_time as handlesumtime,");
		s2.append("t.receive_like_num as receivepraisenum,");
		s2.append("t.over_handle_num as overhandlenum,");
		s2.append("t.over_handle_sum_time as overhandlesumtime,");
		s2.append("t.pending_num as unhandlenum,");
		s2.append("t.over_pending_num as overunhandlenum");
		s2.append(" from rpt_templete_index").append(" t");
		// orgType is the only fixed row filter here. Any date restriction is appended next with
		// the same OR clause as the member query.
		s2.append(" where t.org_type=:orgType");
		paramsHql.put("orgType", params.get("orgType"));
		paramsHql.put("orgId", params.get("orgId"));
		if(CollectionUtils.isNotEmpty(dateParam)){
			s2.append(" and (");
			Object[] obj = getDateWhere(dateParam);
			s2.append(obj[0]).append(")");
			paramsHql.putAll((Map<String,Object>)obj[1]);
		}
		String sql = BehavioranalysisUtil.getDepartmentSQLFormat(s1.toString(), s2.toString(),null);
		return BehavioranalysisUtil.doQuery(sql, paramsHql);
	}

	/**
	 * Joins the free-collaboration and template rows of the same member, year and month. It
	 * returns combined counts, the template row's most-used template name, and avgHandTime. Counts
	 * such as sendnum are added without coalesce, so a null on either side gives a null total.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> findProcssIndex(Map<String,Object> params) {
		StringBuilder sb = new StringBuilder();
		sb.append("select new Map(").append("a.orgId as orgId,");
		sb.append("(a.sendnum + b.sendnum) as sendnum,");
		sb.append("(a.handlenum + b.handlenum) as handlenum,");
		// Each side's handlesumtime is coalesced to 0, so a null on one side does not make the
		// whole total null.
		sb.append("(coalesce(a.handlesumtime,0) + coalesce(b.handlesumtime,0)) as handlesumtime,");
		sb.append("(a.receivelikenum + b.receivelikenum) as receivelikenum,");
		sb.append("(a.collaborationlikenum + b.collaborationlikenum) as collaborationlikenum,");
		sb.append("b.usemosttempletename as usemosttempletename,");
		// nullif turns a zero handled count into null, so the division yields null instead of
		// failing, and the outer coalesce then reports 0. For example, times 100 and null with
		// counts 3 and 2 give (100+0)/5 = 20. Counts 0 and 0 give 0.
		sb.append("coalesce((coalesce(a.handlesumtime,0) + coalesce(b.handlesumtime,0))/nullif((a.handlenum + b.handlenum),0),0) as avgHandTime");

		sb.append(") from ").append(RptFreeCollaborationIndex.class.getCanonicalName()).append(" a,");
		sb.append(RptTemplateIndex.class.getCanonicalName()).append(" b ");

		sb.append(" where a.year = b.year");
		sb.append(" and a.month = b.month");
		sb.append(" and a.orgId = b.orgId");
		
		sb.append(" and a.year=:rptYear and a.month=:rptMonth");
		// The member is bound through the parameter named menberId, spelled as it stands, so
		// callers must use that key.
		sb.append(" and a.orgId=:menberId");
		
		// Each of these log lines calls toString on its value, so rptYear, rptMonth and menberId
		// must all be present and non-null. Otherwise a NullPointerException is thrown before the
		// query runs.
		logger.info("rptYear:" + params.get("rptYear").toString());
		logger.info("rptMonth:" + params.get("rptMonth").toString());
		logger.info("menberId:" + params.get("menberId").toString());
		
		return (List<Map<String, Object>>)super.find(sb.toString(), -1, -1, params, new Object[]{});

	}

	/**
	 * Returns one map whose "rank" is the number of members, under the given accounts, orgType,
	 * year and month, whose combined average handling time is above zero and below avgHandTime.
	 * For example, with avgHandTime 20 and other averages 10, 15, 0 and 25, rank is 2. The zero is
	 * left out and 25 is not lower.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> findProcssIndexRank(Map<String,Object> params) {
		StringBuilder sb = new StringBuilder();
		sb.append("select new Map(");
		sb.append("count(a.orgId) as rank");
		sb.append(") from ").append(RptFreeCollaborationIndex.class.getCanonicalName()).append(" a,");
		sb.append(RptTemplateIndex.class.getCanonicalName()).append(" b ");
		
		sb.append(" where a.year = b.year");
		sb.append(" and a.month = b.month");
		// Unlike findProcssIndex, the two rows must also share accountId.
		sb.append(" and a.accountId = b.accountId");
		sb.append(" and a.orgId = b.orgId");
		
		sb.append(" and a.year=:rptYear and a.month=:rptMonth");
		sb.append(" and a.orgType=:orgType and a.accountId in(:orgId)");
		//加个 > 0 防止全0的参与排序
		sb.append(" and coalesce((coalesce(a.handlesumtime,0) + coalesce(b.handlesumtime,0))/nullif((a.handlenum + b.handlenum),0),0) > 0");
		sb.append(" and coalesce((coalesce(a.handlesumtime,0) + coalesce(b.handlesumtime,0))/nullif((a.handlenum + b.handlenum),0),0) <:avgHandTime ");
		
		return (List<Map<String, Object>>)super.find(sb.toString(), -1, -1, params, new Object[]{});
	}

	/**
	 * params must hold rptYear, rptMonth, path and length. path is bound to the like clause as
	 * given, so any wildcard must already be in it, and length is the length of the parent path.
	 * Only department rows are read. A row is kept when its path is longer than length by 1 to 4
	 * characters. For example, length 8 keeps paths of 9 to 12 characters.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Long> getOneLevelChildDepartmentsByPath(Map<String,Object> params) throws BusinessException {
		StringBuilder sql = new StringBuilder(50);
		sql.append("select t.org_id as org_id,t.path as path from RPT_FREE_COLL_INDEX t ").append(
				"where t.year=:rptYear and t.month=:rptMonth and t.path like :path " + "and t.org_type="
						+ ORGENT_TYPE.Department.ordinal() + "");

		List<Map<String, Object>> result =  BehavioranalysisUtil.doQuery(sql.toString(), params);

		List<Long> departmentIds = new ArrayList<Long>();
		int length = ParamUtil.getInt(params, "length");
		if(CollectionUtils.isNotEmpty(result)) {
			for(Map<String, Object> map : result) {
				String path = ParamUtil.getString(map, "path");
				int len = path.length();
				if(len > length && len <= length+4) {
					departmentIds.add(ParamUtil.getLong(map, "org_id"));
				}
			}
		}


		return departmentIds;
	}
	
	/**
	 * Same query as getOneLevelChildDepartmentsByPath, but any matching department whose path is
	 * at least length long is kept, with no upper bound. A row whose path has exactly that length
	 * is kept too.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Long> getAllChildDepartmentsByPath(Map<String,Object> params) throws BusinessException {
		StringBuilder sql = new StringBuilder(50);
		sql.append("select t.org_id as org_id,t.path as path from RPT_FREE_COLL_INDEX t ").append(
				"where t.year=:rptYear and t.month=:rptMonth and t.path like :path " + "and t.org_type="
						+ ORGENT_TYPE.Department.ordinal() + "");

		List<Map<String, Object>> result =  BehavioranalysisUtil.doQuery(sql.toString(), params);

		List<Long> departmentIds = new ArrayList<Long>();
		int length = ParamUtil.getInt(params, "length");
		if(CollectionUtils.isNotEmpty(result)) {
			for(Map<String, Object> map : result) {
				String path = ParamUtil.getString(map, "path");
				int len = path.length();
				if(len >= length) {//大于等于
					departmentIds.add(ParamUtil.getLong(map, "org_id"));
				}
			}
		}
		return departmentIds;
	}
	
	/**
	 * The map keys come from the enum's names, while the SQL uses :year, :month and :orgId. Those
	 * enum names must therefore stay equal to the placeholders. orgId is matched against
	 * account_id, so this lists the departments under an account for that month. A path is kept
	 * when it is at most accountPath.length()+4 long. For example, an account path of 8 characters
	 * keeps department paths of up to 12.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<String> getScoreChildDepartmentsByAccountId(Long orgId,String accountPath, int year, int month) throws BusinessException{

		Map<String,Object> params = new HashMap<String,Object>();
		params.put(BehaviorAQueryCondition.orgId.name(), orgId);
		params.put(BehaviorAQueryCondition.year.name(), year);
		params.put(BehaviorAQueryCondition.month.name(), month);
		//查出下属所有的部门，看长度是否小于等于单位加4位
		StringBuilder sql = new StringBuilder(50);
		sql.append("select t.org_id as org_id,t.path as path from rpt_index_score t ").append(
				"where t.year=:year and t.month=:month and t.account_id=:orgId " + "and t.org_type="
						+ ORGENT_TYPE.Department.ordinal() + "");
		
		List<Map<String, Object>> result =  BehavioranalysisUtil.doQuery(sql.toString(), params);
		List<String> departmentPath = new ArrayList<String>();
		int len = accountPath.length();
		if(CollectionUtils.isNotEmpty(result)) {
			for(Map<String, Object> map : result) {
				String path = ParamUtil.getString(map, "path");
				if(path.length() <= (len+4)) {
					departmentPath.add(path);
				}
			}
		}
		return departmentPath;
	
	}

	/*
	 * path通过参数传进来，不用在SQL里查
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<String> getScoreChildDepartmentsByDepartmentId(Long orgId, int year, int month,String path)
			throws BusinessException {
		// The path key is bound to :path and gets "%" appended, making a prefix match on the given
		// department path. orgId fills :orgId and removes the department's own row.
		Map<String,Object> params = new HashMap<String,Object>();
		
		params.put(BehaviorAQueryCondition.path.name(), path+"%");
		params.put(BehaviorAQueryCondition.orgId.name(), orgId);
		params.put(BehaviorAQueryCondition.year.name(), year);
		params.put(BehaviorAQueryCondition.month.name(), month);
		
		int length = path.length();
		//查出下集所有子部门，看长度是否大于该部门并且小于该部门加4位
		StringBuilder sql = new StringBuilder(50);
		sql.append("select t.org_id as org_id,t.path as path from rpt_index_score t ").append(
					"where t.year=:year and t.month=:month and t.path like :path "
					+ "and t.org_id!=:orgId and t.org_type=" + ORGENT_TYPE.Department.ordinal() + "");

			List<Map<String, Object>> result =  BehavioranalysisUtil.doQuery(sql.toString(), params);
			List<String> departmentPaths = new ArrayList<String>();
			if(CollectionUtils.isNotEmpty(result)) {
				for(Map<String, Object> map : result) {
					String p = ParamUtil.getString(map, "path");
					int len =p.length();
					// Only paths 1 to 4 characters longer than the given path are kept. For
					// example, a path of 8 characters keeps lengths 9 to 12.
					if(len >length && len <= (length+4)) {
						departmentPaths.add(p);
					}
				}
			}

		return departmentPaths;
	}

	/**
	 * Runs the same account query as getScoreChildDepartmentsByAccountId but keeps every returned
	 * department path, whatever its length.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<String> getScoreChildDepartmentsByAccountIdExport(Long orgId, String accountPath, int year, int month)
			throws BusinessException {
		Map<String,Object> params = new HashMap<String,Object>();
		params.put(BehaviorAQueryCondition.orgId.name(), orgId);
		params.put(BehaviorAQueryCondition.year.name(), year);
		params.put(BehaviorAQueryCondition.month.name(), month);
		StringBuilder sql = new StringBuilder(50);
		sql.append("select t.org_id as org_id,t.path as path from rpt_index_score t ").append(
				"where t.year=:year and t.month=:month and t.account_id=:orgId " + "and t.org_type="
						+ ORGENT_TYPE.Department.ordinal() + "");
		
		List<Map<String, Object>> result =  BehavioranalysisUtil.doQuery(sql.toString(), params);
		List<String> departmentPath = new ArrayList<String>();
		if(CollectionUtils.isNotEmpty(result)) {
			for(Map<String, Object> map : result) {
				String path = ParamUtil.getString(map, "path");
				departmentPath.add(path);
			}
		}
		return departmentPath;
	}

	/**
	 * Runs the same prefix query as getScoreChildDepartmentsByDepartmentId, still excluding
	 * orgId's own row, but returns every matched path without the length window. The computed
	 * length is not used afterwards.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<String> getScoreChildDepartmentsByDepartmentIdExport(Long orgId, int year, int month,
			String path) throws BusinessException {
		Map<String,Object> params = new HashMap<String,Object>();
		
		params.put(BehaviorAQueryCondition.path.name(), path+"%");
		params.put(BehaviorAQueryCondition.orgId.name(), orgId);
		params.put(BehaviorAQueryCondition.year.name(), year);
		params.put(BehaviorAQueryCondition.month.name(), month);
		
		int length = path.length();
		StringBuilder sql = new StringBuilder(50);
		sql.append("select t.org_id as org_id,t.path as path from rpt_index_score t ").append(
				"where t.year=:year and t.month=:month and t.path like :path "
				+ "and t.org_id!=:orgId and t.org_type=" + ORGENT_TYPE.Department.ordinal() + "");
		
		List<Map<String, Object>> result =  BehavioranalysisUtil.doQuery(sql.toString(), params);
		List<String> departmentPaths = new ArrayList<String>();
		if(CollectionUtils.isNotEmpty(result)) {
			for(Map<String, Object> map : result) {
				String p = ParamUtil.getString(map, "path");
				departmentPaths.add(p);
			}
		}
		
		return departmentPaths;
	}
}
