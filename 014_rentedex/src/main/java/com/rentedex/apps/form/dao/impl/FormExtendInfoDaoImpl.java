/*
 * Maintains the per-domain extend info of forms, which holds a form's default flag and status
 * within one domain. Saves and bulk deletes mirror the other form DAOs, with deletes keyed by form
 * ids and optionally by one domain or a list of domains. The three default-flag methods all
 * delegate to setFormDefaultSet. That method builds one bulk HQL update restricted to a domain and
 * to forms of one app type and type.
 */
package com.rentedex.apps.form.dao.impl;

import com.rentedex.apps.form.dao.FormExtendInfoDao;
import com.rentedex.apps.form.po.GovFormExtendInfo;
import com.rentedex.ctp.common.dao.BaseDao;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FormExtendInfoDaoImpl extends BaseDao<GovFormExtendInfo> implements FormExtendInfoDao {

	@Override
	public List<GovFormExtendInfo> findAll() throws BusinessException {
		return (List<GovFormExtendInfo>) DBAgent.find("from GovFormExtendInfo");
	}

	@Override
	public void saveGovFormExtendInfo(GovFormExtendInfo formExtendInfo) throws BusinessException {
		DBAgent.save(formExtendInfo);
	}

	@Override
	public void saveGovFormExtendInfo(List<GovFormExtendInfo> formExtendInfoList) throws BusinessException {
		DBAgent.saveAll(formExtendInfoList);
	}

	@Override
	public void removeFormDefaultSet(Integer appType, Integer type, Long domainId) throws BusinessException {
		// Passing -1 drops the form filter, so the default flag is cleared on every matching form
		// of the domain.
		setFormDefaultSet(appType, type, domainId, -1L, false);
	}

	@Override
	public void removeFormDefaultSet(Integer appType, Integer type, Long domainId, Long formId)
			throws BusinessException {
		setFormDefaultSet(appType, type, domainId, formId, false);
	}

	@Override
	public void addFormDefaultSet(Integer appType, Integer type, Long domainId, Long formId) throws BusinessException {
		// Only the given form's flag is set. Other defaults in the domain are left as they are, so
		// clearing them takes a separate call.
		setFormDefaultSet(appType, type, domainId, formId, true);
	}

	private void setFormDefaultSet(Integer appType, Integer type, Long domainId, Long formId, Boolean isDefault)
			throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("update GovFormExtendInfo extend set extend.isDefault=:isDefault where extend.domainId=:domainId");
		// The correlated subquery keeps only extend rows whose form has the given appType and
		// type.
		buffer.append(" and extend.formId = (select id from GovForm form where extend.formId=form.id and form.appType=:appType and form.type=:type)");
		Map<String,Object> paramMap = new HashMap<String,Object>();
		// Null and -1 both mean every form in scope, and any other id narrows the update. For
		// example, formId 42 touches only rows of form 42 in domainId.
		if (formId != null && formId != -1) {
			buffer.append(" and extend.formId=:formId");
			paramMap.put("formId", formId);
		}
		paramMap.put("isDefault", isDefault);
		paramMap.put("appType", appType);
		paramMap.put("type", type);
		paramMap.put("domainId", domainId);
		DBAgent.bulkUpdate(buffer.toString(), paramMap);
	}

	@Override
	public void deleteFormExtendInfo(Long formId) throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("delete GovFormExtendInfo where formId = :formId");
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("formId", formId);
		DBAgent.bulkUpdate(buffer.toString(), paramMap);
	}

	@Override
	public void deleteFormExtendInfo(Long formId, List<Long> domainIdList) throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("delete GovFormExtendInfo where formId = :formId and domainId in (:domainIdList)");
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("formId", formId);
		paramMap.put("domainIdList", domainIdList);
		DBAgent.bulkUpdate(buffer.toString(), paramMap);
	}

	@Override
	public void deleteFormExtendInfo(Long formId, Long domainId) throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		// Removes the extend info of one form in a single domain and leaves its rows in other
		// domains.
		buffer.append("delete GovFormExtendInfo where formId = :formId and domainId=:domainId");
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("formId", formId);
		paramMap.put("domainId", domainId);
		DBAgent.bulkUpdate(buffer.toString(), paramMap);
	}

	@Override
	public void deleteFormExtendInfo(List<Long> formIdList) throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		buffer.append("delete GovFormExtendInfo where formId in (:formIdList)");
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("formIdList", formIdList);
		DBAgent.bulkUpdate(buffer.toString(), paramMap);
	}

	@Override
	public void deleteFormExtendInfo(List<Long> formIdList, List<Long> domainIdList) throws BusinessException {
		StringBuffer buffer = new StringBuffer();
		// Removes rows in the cross product of the two lists. For example, forms [1,2] and domains
		// [3] delete only rows for form 1 in domain 3 and form 2 in domain 3.
		buffer.append("delete GovFormExtendInfo where formId in (:formIdList) and domainId in (:domainIdList)");
		Map<String,Object> paramMap = new HashMap<String,Object>();
		paramMap.put("formIdList", formIdList);
		paramMap.put("domainIdList", domainIdList);
		DBAgent.bulkUpdate(buffer.toString(), paramMap);
	}
}
