/*
 * Reads and writes ReportDataSet records through DBAgent. Each method builds its own HQL string
 * and named-parameter map, and the methods share no state. Most finds return only live records
 * (isDelete false, state 1) of one type. The type is the form type or the built-in type, and its
 * key is concatenated straight into the query. findReportDatasetList is the complex path: the
 * params key "queryFrom" picks one of three query shapes. The current account and user are read
 * from AppContext, and the caller's FlipInfo is passed on for paging.
 */
package com.rentedex.apps.seeyonreport.dao;

import com.rentedex.apps.seeyonreport.enums.ReportDataSetEnum;
import com.rentedex.apps.seeyonreport.po.ReportDataSet;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.SQLWildcardUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RentedexReportDataSetDaoImpl implements RentedexReportDataSetDao {

	
	@Override
	public void saveBatch(List<ReportDataSet> list) {
		DBAgent.saveAll(list);
	}

	@Override
	public void deleteBatch(List<ReportDataSet> list) {
		DBAgent.deleteAll(list);
	}

	@Override
	public List<ReportDataSet> findSystemReportDataSet() {
		// Built-in (type_inner) sets across all accounts. The state filter is the literal 1 here
		// rather than the NORMALSTATE key used in the paged query.
		String sql = "from ReportDataSet rds where rds.isDelete = false and rds.state = 1 and rds.type = "+ReportDataSetEnum.DataSetType.type_inner.getKey();
		return DBAgent.find(sql);
	}
	
	@Override
	public List<ReportDataSet> findReportDataSetListByFormId(Long formId) {
        // Only form-type sets are returned, so built-in sets that share a formId are excluded.
        String hql = "from ReportDataSet where formId = :formId and isDelete = false and state = 1 and type = " +ReportDataSetEnum.DataSetType.type_form.getKey() ;
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        hqlParams.put("formId", formId);
        return DBAgent.find(hql, hqlParams);
	}
	
	@Override
	public List<ReportDataSet> findReportDataSetByCreateId(Long createId) {
        // The creator id is bound to the memberId column.
        String hql = "from ReportDataSet where memberId = :memberId and isDelete = false and state = 1 and type = " +ReportDataSetEnum.DataSetType.type_form.getKey() ;
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        hqlParams.put("memberId", createId);
        return DBAgent.find(hql, hqlParams);
	}

	@Override
	public List<ReportDataSet> findReportDataSetListByFormId(List<Long> formIdList) {
        // The whole list is bound to the single IN parameter.
        String hql = "from ReportDataSet where formId IN (:formIdList) and isDelete = false and state = 1 and type = " +ReportDataSetEnum.DataSetType.type_form.getKey() ;
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        hqlParams.put("formIdList", formIdList);
        return DBAgent.find(hql, hqlParams);
	}

	@SuppressWarnings("unchecked")
	@Override
	public FlipInfo findReportDatasetList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> namedParameterMap = new HashMap<String, Object>();
		Object queryFrom = params.get("queryFrom");
		// "thirdReport" lists form-type sets of the current account that are not deleted, in any
		// state.
		if("thirdReport".equals(queryFrom)){
			
			hql.append("select rds from ReportDataSet rds ");
			hql.append(" where rds.type = "+ReportDataSetEnum.DataSetType.type_form.getKey());
			
			hql.append(" and rds.isDelete =:isDelete");
			hql.append(" and rds.orgAccountId =:orgAccountId  ");
			
			namedParameterMap.put("isDelete", false);	
			namedParameterMap.put("orgAccountId", AppContext.currentAccountId());

		}else if("cap4Query".equals(queryFrom)){
			// "where 1=1" lets every later condition begin with "and".
			hql.append(" select c4 from CAPFormDefinition c4 where 1=1 ");
			if(params.containsKey("name") ){
				String formName = (String)params.get("name");
				hql.append(" and c4.name like :name");
				// The name is wildcard-escaped and wrapped for a contains match: "sales" binds as
				// "%sales%".
				namedParameterMap.put("name", "%" + SQLWildcardUtil.escape(formName) + "%");
			}
			// 有数据集
			hql.append(" and exists (select rds from ReportDataSet rds where rds.formId= c4.id and rds.type = 1 and rds.isDelete =0 and rds.orgAccountId =:orgAccountId ) ");
			// 有可见范围
			hql.append(" and exists (select fw from FormOwner fw where fw.formId= c4.id and fw.ownerId = :ownerId  and fw.orgAccountId =:orgAccountId ) ");
			// Only this branch orders its results, because the block at the end that adds ordering
			// and rds filters is skipped for cap4Query.
			hql.append(" order by c4.createTime desc,c4.modifyTime desc ");
			namedParameterMap.put("ownerId", AppContext.currentUserId());
			namedParameterMap.put("orgAccountId", AppContext.currentAccountId());
		}else{
			//授权的数据集+系统内置数据集
			hql.append("select rds from ReportDataSet rds where ((rds.formId in (select auth.moduleId from ReportTemplateAuth auth,ReportAdmin ad ");
			hql.append(" where auth.authId = ad.id and ad.memberId =:memberId ) ");
			
			namedParameterMap.put("memberId", AppContext.currentUserId());
			hql.append(" and rds.isDelete =:isDelete");
			namedParameterMap.put("isDelete", false);
			hql.append(" and rds.orgAccountId =:orgAccountId) ");
			namedParameterMap.put("orgAccountId", AppContext.currentAccountId());
			// Both halves of the OR reuse the isDelete parameter. The outer parentheses keep the
			// subject and member filters added later applying to both groups.
			hql.append(" or (rds.type = :orgType and rds.isDelete =:isDelete and rds.state =:state)) ");
			
			namedParameterMap.put("orgType",ReportDataSetEnum.DataSetType.type_inner.getKey());
			namedParameterMap.put("state", ReportDataSetEnum.DataSetState.NORMALSTATE.getKey());
		}
		// These filters use the alias rds, which exists only in the two ReportDataSet branches.
		if(!"cap4Query".equals(queryFrom)){
			Object subject = params.get("subject");
			// A "name" key filters on subject when "subject" is absent, so callers may use either
			// key.
			if(subject==null){
				subject = params.get("name");
			}
			if (subject != null) {
				hql.append(" and rds.subject like :subject");
				namedParameterMap.put("subject", "%" + SQLWildcardUtil.escape(subject.toString()) + "%");
			}

			Object memberId = params.get("memberId");
			if (memberId != null) {
				// Bound under its own key, separate from the memberId of the default branch.
				// A non-numeric value makes Long.parseLong throw
				// NumberFormatException.
				hql.append(" and rds.memberId =:filterMemberId");
				// The value is parsed from its string form, so a Long or a numeric String both
				// work.
				namedParameterMap.put("filterMemberId", Long.parseLong(memberId.toString()));
			}

			
			// Ordering by type desc comes first, so the groups are sorted by type before date and
			// subject.
			hql.append(" order by rds.type desc,rds.modifyDate desc,rds.subject ");
		}
		// DBAgent.find receives fi for paging, and the same fi object is what the caller gets
		// back.
		DBAgent.find(hql.toString(), namedParameterMap, fi);
		return fi;
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<ReportDataSet> getReportDataSet(String dataSetName,Long orgAccountId) throws BusinessException {
		StringBuilder hql = new StringBuilder();
		Map<String, Object> namedParameterMap = new HashMap<String, Object>();
		hql.append("from ReportDataSet rds where 1=1 ");
		
		hql.append(" and rds.isDelete =:isDelete");
		namedParameterMap.put("isDelete", false);
		hql.append(" and rds.state =:state");
		namedParameterMap.put("state", ReportDataSetEnum.DataSetState.NORMALSTATE.getKey());
		hql.append(" and rds.orgAccountId =:orgAccountId");
		namedParameterMap.put("orgAccountId", orgAccountId);
		hql.append(" and rds.subject =:subject");
		namedParameterMap.put("subject", dataSetName);
		
		return (List<ReportDataSet>)DBAgent.find(hql.toString(), namedParameterMap);
	}

}
