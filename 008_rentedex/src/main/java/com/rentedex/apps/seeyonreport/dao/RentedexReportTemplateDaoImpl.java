/*
 * Reads and writes report template records through DBAgent, mostly by building HQL text and a
 * named-parameter map side by side. Each finder starts from a fixed base query and adds one "and"
 * clause per supplied filter, putting the matching value into the map at the same time. Most
 * finders then end with the same ordering: sort ascending, then modifyDate and createDate
 * descending. Authorization-based queries join ReportTemplate to ReportTemplateAuth on the
 * template id, and some also join CtpTemplateCategory to return the category name. Paged variants
 * hand a FlipInfo to DBAgent and return that same object; delete only sets a flag, and most
 * finders exclude flagged rows.
 */
package com.rentedex.apps.seeyonreport.dao;

import com.rentedex.apps.seeyonreport.enums.ReportTemplateEnum;
import com.rentedex.apps.seeyonreport.po.ReportTemplate;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Datetimes;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UniqueList;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.lang.StringUtils;

/**
 * Holds no fields; every method builds its own query and parameter map, so instances carry no
 * state between calls.
 */
public class RentedexReportTemplateDaoImpl implements RentedexReportTemplateDao {
	/**
	 * 根据条件获取模板信息
	 * 
	 * @param orgAccountId所属单位
	 * @param categoryId所属分类
	 * @throws BusinessException
	 */
	@Override
	public List<ReportTemplate> getReportTemplate(Long orgAccountId, Long categoryId)
			throws BusinessException {
		// The base query already tests isDelete, so each optional filter can be appended with a
		// leading "and"; with both ids null, every non-deleted template is returned.
		StringBuilder sb = new StringBuilder("from ReportTemplate t where t.isDelete = 0 ");
		Map<String, Long> namedParameterMap = new HashMap<String, Long>();
		if (orgAccountId != null) {
			namedParameterMap.put("orgAccountId", orgAccountId);
			sb.append(" and t.orgAccountId=:orgAccountId ");
		}
		if (categoryId != null) {
			namedParameterMap.put("categoryId", categoryId);
			sb.append(" and t.categoryId=:categoryId ");
		}
		sb.append(" order by t.sort asc,t.modifyDate desc,t.createDate desc");
		return DBAgent.find(sb.toString(), namedParameterMap);
	}

	/**
	 * Inner-joins templates to their authorization rows, so a template with no auth row never
	 * appears. When authId is null or empty, no authorization filter is added, and any template
	 * with at least one auth row qualifies.
	 */
	@Override
	public List<ReportTemplate> getReportTemplateByAuth(Long categoryId, List<Long> authId, Long accountId) throws BusinessException {
		StringBuilder sb = new StringBuilder("select t from ReportTemplate t,ReportTemplateAuth a where t.id = a.moduleId and t.isDelete = 0 ");
		Map<String, Object> namedParameterMap = new HashMap<String, Object>();
		if(categoryId != null){
			sb.append(" and t.categoryId=:categoryId ");
			namedParameterMap.put("categoryId", categoryId);
		}

		if(authId!=null&&!authId.isEmpty()){
			sb.append(" and a.authId in(:authId)");
			namedParameterMap.put("authId", authId);
		}

		if(accountId!=null){
			namedParameterMap.put("orgAccountId", accountId);
			sb.append(" and t.orgAccountId=:orgAccountId ");
		}

		sb.append(" order by t.sort asc,t.modifyDate desc,t.createDate desc");

		return DBAgent.find(sb.toString(), namedParameterMap);
	}

	/**
	 * The matching page is written into fi by DBAgent.find, and the same fi is returned. Keys are
	 * tested with containsKey, so a key mapped to null still adds its clause. For categoryId,
	 * orgAccountId and memberId that binds null, and in SQL an equality with null matches no rows.
	 */
	@Override
	public FlipInfo getReportTemplates(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		Map<String, Object> hqlParams = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		hql.append("from ReportTemplate t where t.isDelete=false ");

		if (params.containsKey("categoryId")) {
			hql.append(" and t.categoryId =:categoryId");
			hqlParams.put("categoryId", MapUtils.getLong(params, "categoryId"));
		}
		if (params.containsKey("subject")) {
			String subject = MapUtils.getString(params, "subject");
			if (StringUtils.isNotEmpty(subject)) {
				hql.append(" and t.subject like :subject ");
				// Escaping is applied to the user text only, before the % wrapping, so the two
				// added % stay wildcards and the filter becomes a substring match.
				hqlParams.put("subject", "%" + SQLWildcardUtil.escape(subject) + "%");
			}
		}
		if (params.containsKey("modifyDate")) {
			// modifyDate must be a list of at least two strings: start at index 0, end at index 1.
			// A blank entry leaves that side of the range open; for example, a start with a blank
			// end gives only a lower bound. The start passes through getTodayFirstTime and the end
			// through getTodayLastTime before binding.
			List<String> dateVal = (List<String>) params.get("modifyDate");
			Date stamp1 = null, stamp2 = null;
			if (dateVal != null) {
				if (Strings.isNotBlank(dateVal.get(0))) {
					stamp1 = Datetimes.getTodayFirstTime(dateVal.get(0));
				}
				if (Strings.isNotBlank(dateVal.get(1))) {
					stamp2 = Datetimes.getTodayLastTime(dateVal.get(1));
				}
			}
			if (stamp1 != null) {
				hql.append(" and t.modifyDate >= :timestamp1 ");
				hqlParams.put("timestamp1", stamp1);
			}
			if (stamp2 != null) {
				hql.append(" and t.modifyDate <= :timestamp2 ");
				hqlParams.put("timestamp2", stamp2);
			}
		}
		if (params.containsKey("orgAccountId")) {
			hql.append(" and t.orgAccountId=:orgAccountId ");
			hqlParams.put("orgAccountId", MapUtils.getLong(params, "orgAccountId"));
		}
		if (params.containsKey("memberId")) {
			hql.append(" and t.memberId=:memberId ");
			hqlParams.put("memberId", MapUtils.getLong(params, "memberId"));
		}

		hql.append(" order by t.sort asc,t.modifyDate desc,t.createDate desc ");
		DBAgent.find(hql.toString(), hqlParams, fi);
		return fi;
	}

	/**
	 * select new map makes each row a Map from the aliases below to values, including categoryName
	 * from the joined category, so callers read fields by those alias names. authIds must not be
	 * null because isEmpty is called on it; an empty list drops the authorization filter.
	 */
	@Override
	public List<Map<String, Object>> getMyReportTemplateByAuth(
			String subject,
			List<Long> categoryIds,
			List<Long> authIds,
			List<ReportTemplateEnum.TypeEnum> typeEnums) throws BusinessException {

		Map<String, Object> halMap = new HashMap<String, Object>();

		//构建select的选项
		StringBuilder selectHql = new StringBuilder();
		selectHql.append("c.id as id,c.categoryId as categoryId,c.moduleType as moduleType");
		selectHql.append(",c.type as type,c.memberId as memberId,c.subject as subject,c.isSystem as isSystem");
		selectHql.append(",c.createDate as createDate,c.modifyMemberId as modifyMemberId,c.modifyDate as modifyDate");
		selectHql.append(",c.state as state,c.isDelete as isDelete,c.description as description,c.orgAccountId as orgAccountId");
		selectHql.append(",c.sort as sort,c.cptFilename as cptFilename,c.cptFiledir as cptFiledir,c.conditionInfo as conditionInfo");
		selectHql.append(",c.conditionHtml as conditionHtml,cat.name as categoryName");
		StringBuilder hql = new StringBuilder("select new map(");
		hql.append(selectHql);
		hql.append(") ");
		hql.append(" from ReportTemplate c ,ReportTemplateAuth a,CtpTemplateCategory cat ");
		hql.append(" where  c.isDelete=:delete ");
		hql.append(" and c.state=:state");
		halMap.put("delete", Boolean.FALSE);
		// State is compared with the ordinal of ReportTemplateEnum.State.normal, while types
		// further down are bound through TypeEnum.getKey, so the two enums map to stored values in
		// different ways.
		halMap.put("state", ReportTemplateEnum.State.normal.ordinal());

		//关联授权和模板的关系。
		hql.append(" and c.id = a.moduleId ");

		//关联模板和分类的关系。
		hql.append(" and c.categoryId = cat.id ");

		if(!authIds.isEmpty()){
			hql.append(" and a.authId in(:authId) ");
			halMap.put("authId", authIds);
		}

		// Strings.isNotBlank skips a whitespace-only subject here, whereas the
		// StringUtils.isNotEmpty test in getReportTemplates would still filter on it.
		if (Strings.isNotBlank(subject)) {
			hql.append(" and c.subject like :subject ");
			halMap.put("subject", "%" + SQLWildcardUtil.escape(subject) + "%");
		}

		if(Strings.isNotEmpty(categoryIds)){
			hql.append(" and cat.id in (:categoryIds) ");
			halMap.put("categoryIds", categoryIds);
		}

		if (CollectionUtils.isNotEmpty(typeEnums)) {
			hql.append(" and c.type in (:types)");
			// Each TypeEnum is converted to its integer key, and the keys are bound as the in-list
			// for c.type.
			List<Integer> list = new ArrayList<Integer>();
			for(ReportTemplateEnum.TypeEnum typeEnum : typeEnums){
				list.add(typeEnum.getKey());
			}
			halMap.put("types",list);
		}

		hql.append(" order by c.sort asc,c.modifyDate desc,c.createDate desc ");
		List<Map<String, Object>> result = DBAgent.find(hql.toString(), halMap);

		//去除重复的结果
		List<Map<String, Object>> returnRes = new ArrayList<Map<String, Object>>();
		for(Map<String, Object> map : result){
			if(returnRes.contains(map)){
				continue;
			}
			returnRes.add(map);
		}
		return returnRes;
	}

	@Override
	public List<Map<String, Object>> getMyCreateReportTemplate(
			String subject,
			List<Long> categoryIds, //用于过滤条件
			List<ReportTemplateEnum.TypeEnum> typeEnums) throws BusinessException {

		// Same row shape and filters as getMyReportTemplateByAuth, but without the authorization
		// join; it is limited to templates whose memberId is the current user from AppContext, and
		// the result is returned as DBAgent gives it.
		StringBuilder selectHql = new StringBuilder();
		selectHql.append("c.id as id,c.categoryId as categoryId,c.moduleType as moduleType");
		selectHql.append(",c.type as type,c.memberId as memberId,c.subject as subject,c.isSystem as isSystem");
		selectHql.append(",c.createDate as createDate,c.modifyMemberId as modifyMemberId,c.modifyDate as modifyDate");
		selectHql.append(",c.state as state,c.isDelete as isDelete,c.description as description,c.orgAccountId as orgAccountId");
		selectHql.append(",c.sort as sort,c.cptFilename as cptFilename,c.cptFiledir as cptFiledir,c.conditionInfo as conditionInfo");
		selectHql.append(",c.conditionHtml as conditionHtml,cat.name as categoryName");

		Map<String, Object> halMap = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder("select new map(");
		hql.append(selectHql);
		hql.append(") ");
		hql.append(" from ReportTemplate c ,CtpTemplateCategory cat ");
		hql.append(" where  c.categoryId = cat.id ");
		hql.append(" and c.isDelete=:delete  ");
		halMap.put("delete", Boolean.FALSE);
		hql.append(" and c.state=:state");
		halMap.put("state", ReportTemplateEnum.State.normal.ordinal());


		hql.append(" and c.memberId=:memberId");
		halMap.put("memberId", AppContext.currentUserId());

		if (Strings.isNotBlank(subject)) {
			hql.append(" and c.subject like :subject ");
			halMap.put("subject", "%" + SQLWildcardUtil.escape(subject) + "%");
		}

		if(Strings.isNotEmpty(categoryIds)){
			hql.append(" and cat.id in (:categoryIds) ");
			halMap.put("categoryIds", categoryIds);
		}

		if (CollectionUtils.isNotEmpty(typeEnums)) {
			hql.append(" and c.type in (:types)");
			List<Integer> list = new ArrayList<Integer>();
			for(ReportTemplateEnum.TypeEnum typeEnum : typeEnums){
				list.add(typeEnum.getKey());
			}
			halMap.put("types",list);
		}

		hql.append(" order by c.sort asc,c.modifyDate desc,c.createDate desc ");

		return DBAgent.find(hql.toString(), halMap);
	}

	/**
	 * 根据模板所属分类ID、模板授权信息获取模板信息
	 */
	@Override
	public FlipInfo getReportTemplatesByAuth(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException {
		// Selects a column list rather than the entity, so each row holds these values in the
		// listed order, with the category name last. Keys are tested by non-null value, not
		// containsKey. isDelete and state are filtered only when "delete" and "state" are
		// supplied, so otherwise deleted templates are included.
		Map<String, Object> map = new HashMap<String, Object>();

		StringBuilder sql = new StringBuilder("select ");
		sql.append(" t.id,t.categoryId,t.memberId,t.subject,t.createDate,t.modifyMemberId,t.modifyDate,t.state,");
		sql.append(" t.isDelete,t.description,t.orgAccountId,t.sort,t.cptFilename,t.cptFiledir,t.conditionInfo,");
		sql.append(" c.name ");
		sql.append(" from ReportTemplate t,ReportTemplateAuth a ,CtpTemplateCategory c ");
		sql.append(" where t.id=a.moduleId and c.id=t.categoryId");

		// categoryId here holds a list of ids: one id is bound as a plain equality and several as
		// an in-list. For example, [7] gives t.categoryId = 7, while [7, 9] gives in (7, 9).
		List<Long> categoryIds = (List<Long>)params.get("categoryId");
		if(Strings.isNotEmpty(categoryIds)){
			if (categoryIds.size() == 1){
				sql.append(" and t.categoryId =:categoryId ");
				map.put("categoryId", categoryIds.get(0));
			}else {
				sql.append(" and t.categoryId in (:categoryId) ");
				map.put("categoryId", categoryIds);
			}
		}
		// Any non-null subject adds the clause, even an empty one; an empty string becomes "%%",
		// which matches every non-null subject.
		if (null != params.get("subject")) {
			sql.append(" and t.subject like :subject ");
			map.put("subject", "%" + SQLWildcardUtil.escape(params.get("subject").toString()) + "%");
		}
		if (null!=params.get("modifyDate")) {
			List<String> dateVal = (List<String>)params.get("modifyDate");
			Date stamp1 = null,stamp2 = null;
			if(dateVal != null ){
				if(Strings.isNotBlank(dateVal.get(0))){
					stamp1 = Datetimes.getTodayFirstTime(dateVal.get(0));
				}
				if(Strings.isNotBlank(dateVal.get(1))){
					stamp2 = Datetimes.getTodayLastTime(dateVal.get(1));
				}
			}
			if (stamp1 != null) {
				sql.append(" and t.modifyDate >= :timestamp1 ");
				map.put("timestamp1", stamp1);
			}
			if (stamp2 != null) {
				sql.append(" and t.modifyDate <= :timestamp2 ");
				map.put("timestamp2", stamp2);
			}
		}
		// delete must already be a Boolean or the cast throws ClassCastException. state and
		// orgAccountId are parsed from toString, so numbers or numeric strings both work, and a
		// non-numeric string throws NumberFormatException.
		if (null != params.get("delete")) {
			sql.append(" and t.isDelete=:delete");
			map.put("delete", (Boolean) params.get("delete"));
		}
		if (null != params.get("state")) {
			sql.append(" and t.state=:state");
			map.put("state", Integer.parseInt(params.get("state").toString()));
		}
		// authId is bound unchanged into the in clause.
		if (params.get("authId") != null) {
			sql.append(" and a.authId in (:authId) ");
			map.put("authId", params.get("authId"));
		}
		if (null != params.get("orgAccountId")) {
			sql.append(" and t.orgAccountId=:orgAccountId");
			map.put("orgAccountId", Long.parseLong(params.get("orgAccountId").toString()));
		}

		sql.append(" order by t.sort asc,t.modifyDate desc,t.createDate desc ");
		DBAgent.find(sql.toString(), map, flipInfo);
		return flipInfo;
	}

	@Override
	public List<ReportTemplate> getReportTemplate(Map<String, Object> params)
			throws BusinessException {
		Map<String, Object> halMap = new HashMap<String, Object>();
		// 1=1 is a neutral start so every filter, including the first, can be appended with "and".
		// No join and no default isDelete or state test apply: only supplied keys narrow the
		// result, with the same parsing and cast rules as getReportTemplatesByAuth.
		StringBuilder hql = new StringBuilder("from ReportTemplate t where 1=1 ");
		List<Long> categoryIds = (List<Long>)params.get("categoryId");
		if(Strings.isNotEmpty(categoryIds)){
			if (categoryIds.size() == 1){
				hql.append(" and t.categoryId =:categoryId ");
				halMap.put("categoryId", categoryIds.get(0));
			}else {
				hql.append(" and t.categoryId in (:categoryId) ");
				halMap.put("categoryId", categoryIds);
			}
		}
		if (null != params.get("subject")) {
			hql.append(" and t.subject like :subject ");
			halMap.put("subject", "%" + SQLWildcardUtil.escape(params.get("subject").toString()) + "%");
		}
		if (null != params.get("orgAccountId")) {
			hql.append(" and t.orgAccountId=:orgAccountId");
			halMap.put("orgAccountId", Long.parseLong(params.get("orgAccountId").toString()));
		}
		if (null != params.get("delete")) {
			hql.append(" and t.isDelete=:delete");
			halMap.put("delete", (Boolean) params.get("delete"));
		}
		if (null != params.get("state")) {
			hql.append(" and t.state=:state");
			halMap.put("state", Integer.parseInt(params.get("state").toString()));
		}
		if (null != params.get("memberId")) {
			hql.append(" and t.memberId=:memberId");
			halMap.put("memberId", Long.parseLong(params.get("memberId").toString()));
		}
		hql.append(" order by t.sort asc,t.modifyDate desc,t.createDate desc ");
		return DBAgent.find(hql.toString(), halMap);
	}



	/**
	 * Counts authorization rows linking templateId to any of orgIds and answers whether at least
	 * one exists; the template's own isDelete and state are not consulted. A null templateId or an
	 * empty orgIds returns false without querying. orgIds itself must not be null.
	 */
	@Override
	public boolean checkReportTemplateAuth(List<Long> orgIds, Long templateId) throws BusinessException {
		if(templateId != null && !orgIds.isEmpty()){
			Map<String,Object> map = new HashMap<String,Object>();
			StringBuilder hql = new StringBuilder();
			hql.append("from ReportTemplateAuth a where a.moduleId =:moduleId ");
			hql.append(" and a.authId in (:authId) ");
			map.put("moduleId", templateId);
			map.put("authId", orgIds);
			int count = DBAgent.count(hql.toString(), map);
			return count>0;
		}
		return false;
	}

	/**
	 * Takes the maximum sort over every template, deleted ones included. On an empty table max
	 * yields a single null row, which is replaced by 0, so the result is never null; the value is
	 * cast to Integer.
	 */
	@Override
	public Integer getMaxReprotTemplateSort() throws BusinessException {
		String hql = "select max(sort) from ReportTemplate";
		List result = DBAgent.find(hql);
		Object obj = result.get(0);
		if(obj==null){
			obj=0;
		}
		return (Integer)obj;
	}

	/**
	 * A null memberId or categoryId short-circuits to a new empty list without querying. State is
	 * compared with the literal 0, and there is no order by, so rows come in whatever order the
	 * database returns.
	 */
	@Override
	public List<ReportTemplate> getMyCreateReportTemplate(Long categoryId, Long memberId)
			throws BusinessException {
		if(memberId ==null || categoryId == null){
			return new ArrayList<ReportTemplate>();
		}
		Map<String, Object> halMap = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder("from ReportTemplate t where 1=1 ");
		hql.append(" and t.memberId=:memberId");
		halMap.put("memberId", memberId);
		hql.append(" and t.state=:state");
		halMap.put("state", 0);
		hql.append(" and t.isDelete=:delete");
		halMap.put("delete", false);
		hql.append(" and t.categoryId=:categoryId");
		halMap.put("categoryId", categoryId);
		return DBAgent.find(hql.toString(), halMap);
	}

	/**
	 * Loads one template by primary key without checking isDelete, so a flagged template is still
	 * returned.
	 */
	@Override
	public ReportTemplate get(Long id) {
		return (ReportTemplate) DBAgent.get(ReportTemplate.class, id);
	}

	/**
	 * Only sets isDelete on the given object and makes no DBAgent call, so the flag reaches
	 * storage only through a later write of the same object, such as update.
	 */
	@Override
	public void delete(ReportTemplate reportTemplate) {
		reportTemplate.setIsDelete(true);
	}

	@Override
	public void save(ReportTemplate reportTemplate) {
		DBAgent.save(reportTemplate);
	}

	@Override
	public void update(ReportTemplate reportTemplate) {
		DBAgent.update(reportTemplate);
	}

	/**
	 * Fetches templates by id with no isDelete or state filter and no ordering.
	 */
	@Override
	public List<ReportTemplate> findReportTemplateList(List<Long> templateIds) {
		String hql = "from ReportTemplate t where id in (:ids)";
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("ids", templateIds);
		return DBAgent.find(hql, params);
	}

	/**
	 * Returns templates owned by memberId that are not deleted and are in the normal state; the
	 * state ordinal is concatenated into the query text rather than bound. categoryId and
	 * categoryIds may both be given, and then both must hold.
	 */
	@Override
	public List<ReportTemplate> findReportTemplateList(Long memberId, Map<String, Object> params) {
		StringBuilder hql = new StringBuilder();
		Map<String,Object> hqlParams = new HashMap<String, Object>();
		hql.append(" from ReportTemplate t where t.isDelete = false and t.state="+ ReportTemplateEnum.State.normal.ordinal());

		hql.append(" and t.memberId=:memberId ");
		hqlParams.put("memberId", memberId);

		if (params.containsKey("orgAccountId")) {
			hql.append(" and t.orgAccountId = :orgAccountId");
			hqlParams.put("orgAccountId", MapUtils.getLong(params, "orgAccountId"));
		}
		if(params.containsKey("categoryId")){
			hql.append(" and t.categoryId = :categoryId ");
			hqlParams.put("categoryId",MapUtils.getLong(params,"categoryId"));
		}
		if(params.containsKey("categoryIds")){
			hql.append(" and t.categoryId in (:categoryIds) ");
			hqlParams.put("categoryIds", params.get("categoryIds"));
		}
		if(params.containsKey("subject")){
			String subject = MapUtils.getString(params, "subject");
			if (StringUtils.isNotEmpty(subject)) {
				hql.append(" and t.subject like :subject ");
				hqlParams.put("subject", "%" + SQLWildcardUtil.escape(subject) + "%");
			}
		}
		// types, when the key is present, must be a non-null list of TypeEnum; size is called on
		// it, and each entry is converted to its integer key.
		if (params.containsKey("types")) {
			hql.append(" and t.type in (:types)");
			@SuppressWarnings("unchecked")
			List<ReportTemplateEnum.TypeEnum> enums = (List<ReportTemplateEnum.TypeEnum>) params.get("types");
			List<Integer> types = new ArrayList<Integer>(enums.size());
			for (ReportTemplateEnum.TypeEnum te : enums) {
				types.add(te.getKey());
			}
			hqlParams.put("types", types);
		}
		
		hql.append(" order by t.sort asc,t.modifyDate desc,t.createDate desc ");
		return DBAgent.find(hql.toString(), hqlParams);
	}

	@Override
	public List<ReportTemplate> findAuthReportTemplateList(List<Long> authIds, Map<String, Object> params) {
		Map<String,Object> hqlParams = new HashMap<String, Object>();
		StringBuilder hql = new StringBuilder();
		hql.append(" select t from ReportTemplate t, ReportTemplateAuth a ");
		hql.append(" where t.isDelete = false and t.state="+ ReportTemplateEnum.State.normal.ordinal());
		hql.append(" and t.id = a.moduleId " );//关联授权和模板的关系。
		hql.append(" and a.authId in(:authIds)");
		hqlParams.put("authIds", authIds);

		if (params.containsKey("orgAccountId")) {
			hql.append(" and t.orgAccountId = :orgAccountId");
			hqlParams.put("orgAccountId", MapUtils.getLong(params, "orgAccountId"));
		}
		if(params.containsKey("subject")){
			String subject = MapUtils.getString(params, "subject");
			if (StringUtils.isNotEmpty(subject)) {
				hql.append(" and t.subject like :subject ");
				hqlParams.put("subject", "%" + SQLWildcardUtil.escape(subject) + "%");
			}
		}

		if(params.containsKey("categoryId")){
			hql.append(" and t.categoryId = :categoryId ");
			hqlParams.put("categoryId",MapUtils.getLong(params,"categoryId"));
		}
		if(params.containsKey("categoryIds")){
			hql.append(" and t.categoryId in (:categoryIds) ");
			hqlParams.put("categoryIds", params.get("categoryIds"));
		}
		if (params.containsKey("types")) {
			hql.append(" and t.type in (:types)");
			@SuppressWarnings("unchecked")
			List<ReportTemplateEnum.TypeEnum> enums = (List<ReportTemplateEnum.TypeEnum>) params.get("types");
			List<Integer> types = new ArrayList<Integer>(enums.size());
			for (ReportTemplateEnum.TypeEnum te : enums) {
				types.add(te.getKey());
			}
			hqlParams.put("types", types);
		}

		hql.append(" order by t.sort asc,t.modifyDate desc,t.createDate desc "); 
		
		// The found list is wrapped in a UniqueList built from it before returning.
		List<ReportTemplate> data = DBAgent.find(hql.toString(), hqlParams);
		return new UniqueList<ReportTemplate>(data);
	}
}
