/*
 * Stores the elements that belong to forms. Elements are saved singly or as a list, read all at
 * once or per form, and removed with bulk HQL deletes keyed by form id and optionally restricted
 * to domain ids. Deletes run in the database through named parameters, without loading entities.
 */
package com.rentedex.apps.form.dao.impl;

import com.rentedex.apps.form.dao.FormElementDao;
import com.rentedex.apps.form.po.GovFormElement;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormElementDaoImpl extends BaseDao<GovFormElement> implements FormElementDao {

	@Override
	public void saveGovFormElement(GovFormElement formElement) throws BusinessException {
		DBAgent.save(formElement);
	}

	@Override
	public void saveGovFormElement(List<GovFormElement> formElementList) throws BusinessException {
		// No ids are assigned before saveAll here, unlike the list save for grants.
		DBAgent.saveAll(formElementList);
	}

	@Override
	public void deleteFormElement(Long formId) throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("delete GovFormElement where formId = :formId");
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("formId", formId);
		DBAgent.bulkUpdate(buffer.toString(), paramMap);
	}

	@Override
	public void deleteFormElement(Long formId, List<Long> domainIdList) throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		// Elements carry a domain id, so one form's elements can be removed for some domains and
		// kept for others. For example, domains [3,7] are removed while domain 5 remains.
		buffer.append("delete GovFormElement where formId = :formId and domainId in (:domainIdList)");
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("formId", formId);
		paramMap.put("domainIdList", domainIdList);
		DBAgent.bulkUpdate(buffer.toString(), paramMap);
	}

	@Override
	public void deleteFormElement(List<Long> formIdList) throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("delete GovFormElement where formId in (:formIdList)");
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("formIdList", formIdList);
		DBAgent.bulkUpdate(buffer.toString(), paramMap);
	}

	@Override
	public void deleteFormElement(List<Long> formIdList, List<Long> domainIdList) throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		// Removes every element whose form is in the first list and whose domain is in the second.
		buffer.append("delete GovFormElement where formId in (:formIdList) and domainId in (:domainIdList)");
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("formIdList", formIdList);
		paramMap.put("domainIdList", domainIdList);
		DBAgent.bulkUpdate(buffer.toString(), paramMap);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<GovFormElement> findAll() throws BusinessException {
		return (List<GovFormElement>) DBAgent.find("from GovFormElement");
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<GovFormElement> findFormElementList(Long formId) throws BusinessException {
		Map<String, Object> paramMap = new HashMap<String, Object>();
		paramMap.put("formId", formId);
		// The query sets no order, so elements come back in whatever order the database returns
		// them.
		return (List<GovFormElement>)DBAgent.find("from GovFormElement where formId=:formId", paramMap);
	}
}
