/*
 * Query and bulk-delete implementation of the dataset-authority DAO. The finders build HQL on
 * VReportDatasetAuth, adding an and-clause and a named parameter for each filter that is present,
 * then pass the string and parameter map to DBAgent. The batch methods hand entity lists straight
 * to DBAgent and skip the call for a null or empty list. The two delete methods issue HQL deletes
 * through bulkUpdate without loading the rows first.
 */
package com.rentedex.apps.vreport.dao;

import com.rentedex.apps.vreport.po.VReportDatasetAuth;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class VReportDataSetDaoImpl implements VReportDataSetDao {

	@Override
	public List<VReportDatasetAuth> findReportDataSetByFormId(List<Long> formIds, Integer formType, String orgRoleType) throws BusinessException {
		StringBuilder hql = new StringBuilder();
		hql.append("from VReportDatasetAuth where formId in (:formId) ");
		Map<String, Object> hqlParams = new HashMap<String, Object>();
		// The form id list is bound without an emptiness check, so the in-clause is always part of
		// this query; only type and role are optional.
		hqlParams.put("formId", formIds);
		//类型
		if(formType != null){
			hql.append(" and formType = :formType");
			hqlParams.put("formType", formType);
		}
		//角色
		if(Strings.isNotBlank(orgRoleType)){
			hql.append(" and orgRoleType = :orgRoleType");
			hqlParams.put("orgRoleType", orgRoleType);
		}
		return DBAgent.find(hql.toString(), hqlParams);
	}

	@Override
	public void deleteReportDataSetBatch(List<VReportDatasetAuth> dataSetList) throws BusinessException {
		if(CollectionUtils.isNotEmpty(dataSetList)){
			DBAgent.deleteAll(dataSetList);
		}
	}

	@Override
	public void saveReportDataSetAuthBatch(List<VReportDatasetAuth> dataSetAuthList) throws BusinessException {
		if(CollectionUtils.isNotEmpty(dataSetAuthList)){
			DBAgent.saveAll(dataSetAuthList);
		}
	}

	@Override
	public void deleteDataSetAuthByFormId(List<Long> formIds) throws BusinessException {
		StringBuilder hql = new StringBuilder();
		hql.append("delete from VReportDatasetAuth where formId in( :formIds ) ");
		Map<String, Object> hqlParams = new HashMap<String, Object>();
		hqlParams.put("formIds", formIds);
		DBAgent.bulkUpdate(hql.toString(), hqlParams);
	}

	@Override
	public void deleteReportDataSet4RoleChg(Long memberId, String roleType) throws BusinessException {
		StringBuilder hql = new StringBuilder();
		// The member id is matched against authId, so only this member's rows for the one role
		// type are removed, and rows for other roles stay.
		hql.append("delete from VReportDatasetAuth where authId =:authId and orgRoleType=:orgRoleType");
		Map<String, Object> hqlParams = new HashMap<String, Object>();
		hqlParams.put("authId", memberId);
		hqlParams.put("orgRoleType", roleType);
		DBAgent.bulkUpdate(hql.toString(), hqlParams);
	}

	@Override
	public List<VReportDatasetAuth> findReportDataSetAuthByMember(Integer formType, User user, String orgRoleType) throws BusinessException {
		StringBuilder hql = new StringBuilder();
		// The constant 1=1 lets every optional filter start with "and". For example, formType 1,
		// no user and role "R" gives "where 1=1 and formType = :formType and orgRoleType =
		// :orgRoleType", and with all three absent every row is returned.
		hql.append("from VReportDatasetAuth where 1=1 ");
		Map<String, Object> hqlParams = new HashMap<String, Object>();
		//业务类型
		if(formType != null){
			hql.append(" and formType = :formType");
			hqlParams.put("formType", formType);
		}
		//人员
		if(user != null){
			hql.append(" and authId = :authId");
			hqlParams.put("authId", user.getId());
		}
		//角色
		if(Strings.isNotBlank(orgRoleType)){
			hql.append(" and orgRoleType = :orgRoleType");
			hqlParams.put("orgRoleType", orgRoleType);
		}
		return DBAgent.find(hql.toString(), hqlParams);
	}

	@Override
	public List<VReportDatasetAuth> findReportDataSetAuthByForm(List<Long> formIds, Long accountId) throws BusinessException {
		StringBuilder hql = new StringBuilder();
		hql.append("from VReportDatasetAuth where 1=1 ");
		Map<String, Object> hqlParams = new HashMap<String, Object>();
		//业务ID
		if(CollectionUtils.isNotEmpty(formIds)){
			hql.append(" and formId in (:formIds)");
			hqlParams.put("formIds", formIds);
		}
		//单位
		if(accountId != null){
			hql.append(" and orgAccountId = :accountId");
			hqlParams.put("accountId", accountId);
		}
		return DBAgent.find(hql.toString(), hqlParams);
	}

}
