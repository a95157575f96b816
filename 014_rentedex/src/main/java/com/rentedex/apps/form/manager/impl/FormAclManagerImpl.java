/*
 * Keeps the access-control records that tie a form template to units, and translates them to and
 * from the comma-joined auth-unit fields on FormBO. Reads go through FormManager's form business
 * object, and writes and deletes go to FormAclDao. Both are supplied through setters and must be
 * set before use. setAuthUnitInfoOfFormBO writes the "Account|id" string that
 * getFormAclListByAuthUnitIds parses back into records.
 */
package com.rentedex.apps.form.manager.impl;

import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.dao.FormAclDao;
import com.rentedex.apps.form.manager.FormAclManager;
import com.rentedex.apps.form.manager.FormManager;
import com.rentedex.apps.form.po.GovFormAcl;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.List;

public class FormAclManagerImpl implements FormAclManager {

	private FormAclDao govformAclDao;
	private FormManager govformManager;
	
	@Override
	public List<GovFormAcl> getFormAclListByFormId(Long formId)
			throws BusinessException {
		
		// The list comes from the loaded business object, not from a direct DAO query. An unknown
		// form gives null, not an empty list.
		FormBO formBO = govformManager.getFormBO(formId);
		if(formBO == null){
			return null;
		}
		
		return formBO.getFormAclList();
	}

	@Override
	public List<GovFormAcl> getFormAclListByAuthUnitIds(FormBO formBO)
			throws BusinessException {
		
		List<GovFormAcl> formAclList = new ArrayList<GovFormAcl>();
		// A blank or null auth-unit string yields an empty, non-null list.
		if(Strings.isNotBlank(formBO.getAuthUnitIds())){
			
			// 每项形如 "实体类型|单位id"，以逗号分隔
			String authUnitIds[] = formBO.getAuthUnitIds().split(",");
			for (String domainId : authUnitIds) {
				
				GovFormAcl acl = new GovFormAcl();
				String[] domainArr = domainId.split("\\|");
				// An entry without '|' still adds a GovFormAcl, but with no domain, type or form
				// id. For example, "Account|123" gives entityType "Account" and domainId 123.
				if(domainArr.length > 1){
					// A non-numeric id part throws NumberFormatException, which aborts the whole
					// conversion.
					acl.setDomainId(Long.parseLong(domainArr[1]));
					acl.setEntityType(domainArr[0]);
					acl.setFormId(formBO.getId());
					acl.setIdIfNew();
				}
				
				formAclList.add(acl);
			}
			
			return formAclList;
		}
		
		return formAclList;
	}

	@Override
	public void setAuthUnitInfoOfFormBO(FormBO formBO)
			throws BusinessException {
		
		// OrgManager is looked up from the application context on each call instead of being
		// injected.
		OrgManager orgManager = (OrgManager)AppContext.getBean("orgManager");
		List<GovFormAcl> formAclList = formBO.getFormAclList();
		if(Strings.isNotEmpty(formAclList)){
			
			String authUnitIds = "", authUnitNames = "";
			for (GovFormAcl formAcl : formAclList) {
				
				// Every entry is written with type "Account", whatever the stored entity type. For
				// example, domains 1 and 2 named A and B build "Account|1,Account|2," and "A、B、".
				authUnitIds += "Account|" + formAcl.getDomainId() + ",";
				authUnitNames += orgManager.getAccountById(formAcl.getDomainId()).getName() + "\u3001";
			}
			// 去掉末尾多余的分隔符
			if(Strings.isNotBlank(authUnitIds)){
				// Each separator is one character, so cutting one char gives "Account|1,Account|2"
				// and "A、B".
				authUnitIds = authUnitIds.substring(0, authUnitIds.length() - 1);
				authUnitNames = authUnitNames.substring(0, authUnitNames.length() - 1);
			}
			
			formBO.setAuthUnitIds(authUnitIds);
			formBO.setAuthUnitNames(authUnitNames);
		}
	}

	@Override
	public void saveFormAcl(GovFormAcl formAcl) throws BusinessException {
		govformAclDao.saveGovFormAcl(formAcl);
	}

	@Override
	public void saveFormAcl(List<GovFormAcl> formAclList)
			throws BusinessException {
		govformAclDao.saveGovFormAcl(formAclList);
	}

	@Override
	public void deleteFormAcl(Long formId) throws BusinessException {
		govformAclDao.deleteFormAcl(formId);
	}

	@Override
	public void deleteFormAcl(Long formId, List<Long> domainIdList)
			throws BusinessException {
		govformAclDao.deleteFormAcl(formId, domainIdList);
	}

	@Override
	public void deleteFormAcl(List<Long> formIdList) throws BusinessException {
		govformAclDao.deleteFormAcl(formIdList);
	}

	@Override
	public void deleteFormAcl(List<Long> formIdList, List<Long> domainIdList)
			throws BusinessException {
		govformAclDao.deleteFormAcl(formIdList, domainIdList);
	}

	@Override
	public List<GovFormAcl> findAll() throws BusinessException {
		return govformAclDao.findAll();
	}
	
	/**
	 * govformAclDao is needed by every save, delete and findAll call. govformManager is needed
	 * only by getFormAclListByFormId.
	 */
	public void setGovformAclDao(FormAclDao govformAclDao) {
		this.govformAclDao = govformAclDao;
	}
	public void setGovformManager(FormManager govformManager) {
		this.govformManager = govformManager;
	}
	
}
