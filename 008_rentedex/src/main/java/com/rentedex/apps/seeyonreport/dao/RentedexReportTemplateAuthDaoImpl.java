/*
 * Stores and reads ReportTemplateAuth grants with DBAgent. Each grant has a moduleType, stored as
 * the ordinal of ReportTemplateEnum.AuthModuleType. For reportAdmin grants, authId holds the admin
 * auth id and moduleId holds a form id. For template grants, moduleId holds a template id. Every
 * find filters on one of these two ordinals, so reordering the enum constants changes which stored
 * rows match. The form-based finds and the auth-id find read reportAdmin grants, and the template
 * finds read template grants.
 */
package com.rentedex.apps.seeyonreport.dao;

import com.rentedex.apps.seeyonreport.enums.ReportTemplateEnum;
import com.rentedex.apps.seeyonreport.po.ReportTemplateAuth;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class RentedexReportTemplateAuthDaoImpl implements RentedexReportTemplateAuthDao {

	@Override
	public List<ReportTemplateAuth> findReportTemplateAuthListByAuthId(Long authId) {
		int moduleType = ReportTemplateEnum.AuthModuleType.reportAdmin.ordinal();
        // The ordinal is concatenated into the HQL, and only the auth id is bound.
        String hql = "from ReportTemplateAuth where moduleType = "+moduleType+" and authId =:authId" ;
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        hqlParams.put("authId", authId);
        return DBAgent.find(hql, hqlParams);
	}
	
	@Override
	public void deleteReportTemplateAuthBatch(List<ReportTemplateAuth> list) {
		DBAgent.deleteAll(list);
	}

	@Override
	public List<ReportTemplateAuth> findReportTemplateAuthListByTemplateId(Long templateId) {
		int moduleType = ReportTemplateEnum.AuthModuleType.template.ordinal();
        String hql = "from ReportTemplateAuth where moduleType = "+moduleType+" and moduleId = :moduleId" ;
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        hqlParams.put("moduleId", templateId);
        return DBAgent.find(hql, hqlParams);
	}

	@Override
	public List<ReportTemplateAuth> findReportTemplateAuthListByFormId(Long formId) {
		int moduleType = ReportTemplateEnum.AuthModuleType.reportAdmin.ordinal();
        // The form id is matched against moduleId within reportAdmin grants.
        String hql = "from ReportTemplateAuth where moduleType = "+moduleType+" and moduleId = :moduleId" ;
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        hqlParams.put("moduleId", formId);
        return DBAgent.find(hql, hqlParams);
	}
	
	@Override
	public void saveReportTemplateAuthBatch(List<ReportTemplateAuth> list) {
		DBAgent.saveAll(list);
	}

	@Override
	public List<ReportTemplateAuth> findReportTemplateAuthListByFormId(List<Long> formIdList) {
		StringBuilder hql = new StringBuilder(16);
		Map<String, Object> hqlParams = new HashMap<String, Object>();
		hql.append("from ReportTemplateAuth where moduleType = :moduleType ");
		// Here the ordinal is bound as a named parameter instead of concatenated.
		hqlParams.put("moduleType", ReportTemplateEnum.AuthModuleType.reportAdmin.ordinal());
		// A null or empty list adds no moduleId filter, so every reportAdmin grant is returned.
		if(CollectionUtils.isNotEmpty(formIdList)) {
			hql.append(" and moduleId in (:formIdList)");
			hqlParams.put("formIdList", formIdList);
		}
        return DBAgent.find(hql.toString(), hqlParams);
	}

	@Override
	public List<ReportTemplateAuth> findReportTemplateAuthListByTemplateId(List<Long> templateIdList) {
		int moduleType = ReportTemplateEnum.AuthModuleType.template.ordinal();
        // Unlike the form-list query, this one always adds the IN clause.
        String hql = "from ReportTemplateAuth where moduleType = "+moduleType+" and moduleId in (:templateIdList)" ;
        Map<String, Object> hqlParams = new HashMap<String, Object>();
        hqlParams.put("templateIdList", templateIdList);
        return DBAgent.find(hql, hqlParams);
	}
}
