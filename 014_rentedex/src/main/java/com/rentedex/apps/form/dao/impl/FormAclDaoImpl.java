/*
 * Persists access grants that tie forms to domains. Rows are read in full, saved one at a time or
 * in bulk, and removed with bulk HQL deletes keyed by form id and optionally narrowed to a set of
 * domain ids. Each delete binds its lists to named parameters, so the database does the matching
 * and no entities are loaded first.
 */
package com.rentedex.apps.form.dao.impl;

import com.rentedex.apps.form.dao.FormAclDao;
import com.rentedex.apps.form.po.GovFormAcl;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormAclDaoImpl extends BaseDao<GovFormAcl> implements FormAclDao {

	@Override
	public List<GovFormAcl> findAll() throws BusinessException {
		return (List<GovFormAcl>) DBAgent.find("from GovFormAcl");
	}

	@Override
	public void saveGovFormAcl(GovFormAcl formAcl) throws BusinessException {
		DBAgent.save(formAcl);
	}
	
	@Override
	public void saveGovFormAcl(List<GovFormAcl> formAclList) throws BusinessException {
	    // Only the list save assigns ids. Each entry that reports itself new gets one before
	    // saveAll, while the single-entity save passes its object straight through.
	    for (GovFormAcl acl : formAclList) {
            if(acl.isNew()){
                acl.setNewId();
            }
        }
		DBAgent.saveAll(formAclList);
	}

	@Override
	public void deleteFormAcl(Long formId) throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("delete GovFormAcl where formId = :formId");
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("formId", formId);
		DBAgent.bulkUpdate(buffer.toString(), paramMap);
	}

	@Override
	public void deleteFormAcl(Long formId, List<Long> domainIdList) throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("delete GovFormAcl where formId = :formId and domainId in (:domainIdList)");
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("formId", formId);
		paramMap.put("domainIdList", domainIdList);
		DBAgent.bulkUpdate(buffer.toString(), paramMap);
	}

	@Override
	public void deleteFormAcl(List<Long> formIdList) throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("delete GovFormAcl where formId in (:formIdList)");
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("formIdList", formIdList);
		DBAgent.bulkUpdate(buffer.toString(), paramMap);
	}

	@Override
	public void deleteFormAcl(List<Long> formIdList, List<Long> domainIdList) throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("delete GovFormAcl where formId in (:formIdList) and domainId in (:domainIdList)");
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("formIdList", formIdList);
		paramMap.put("domainIdList", domainIdList);
		DBAgent.bulkUpdate(buffer.toString(), paramMap);
	}

}
