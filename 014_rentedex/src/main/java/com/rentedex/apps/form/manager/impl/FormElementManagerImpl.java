/*
 * Builds and filters a form's element lists and passes element persistence to FormElementDao.
 * Elements of type 6 are opinion elements: one method drops them and another keeps only them, so
 * together the two split the form's list in two.
 */
package com.rentedex.apps.form.manager.impl;

import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.bo.FormElementBO;
import com.rentedex.apps.form.dao.FormElementDao;
import com.rentedex.apps.form.manager.FormElementManager;
import com.rentedex.apps.form.po.GovFormElement;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.List;

public class FormElementManagerImpl implements FormElementManager{

	private FormElementDao govformElementDao;

	@Override
	public List<FormElementBO> getOnlyFormElementList(FormBO formBO) throws BusinessException {
		List<FormElementBO> formElementList = new ArrayList<FormElementBO>();
		for (FormElementBO elementBO : formBO.getFormElementList()) {
			// Type 6 marks an opinion element, which is left out here. The opinion-only method
			// below keeps exactly these.
			if(elementBO.getType() == 6){//意见为6
				continue;
			}
			formElementList.add(elementBO);
		}
		return formElementList;
	}

	@Override
	public List<FormElementBO> getOnlyFormOpinionElementList(FormBO formBO) throws BusinessException {
		List<FormElementBO> formElementList = new ArrayList<FormElementBO>();
		for (FormElementBO elementBO : formBO.getFormElementList()) {
			if(elementBO.getType()==6){//意见为6
				formElementList.add(elementBO);
			}
		}
		return formElementList;
	}

	@Override
	public List<GovFormElement> getFormElementListOfFormBO(FormBO formBO) throws BusinessException {
		List<GovFormElement> formElementList = new ArrayList<GovFormElement>();
		// One new row is built per element of the BO, linking the form id to the element id with
		// the element's required flag. The rows are only returned, and the caller must pass them
		// to saveFormElement.
		for (FormElementBO formElementBO : formBO.getFormElementList()) {
			GovFormElement formElement = new GovFormElement();
			formElement.setIdIfNew();
			formElement.setRequired(formElementBO.getRequired());
			formElement.setFormId(formBO.getId());
			formElement.setElementId(formElementBO.getId());
			formElementList.add(formElement);
		}
		return formElementList;
	}

	public void saveFormElement(GovFormElement formElement) throws BusinessException {
		this.govformElementDao.saveGovFormElement(formElement);
	}

	public void saveFormElement(List<GovFormElement> formElementList) throws BusinessException {
		this.govformElementDao.saveGovFormElement(formElementList);
	}

	/**
	 * The delete overloads remove element rows by one form or by a list of forms, optionally
	 * limited to a list of domain ids, with all the work done in the DAO.
	 */
	public void deleteFormElement(Long formId) throws BusinessException {
		this.govformElementDao.deleteFormElement(formId);
	}

	public void deleteFormElement(Long formId,List<Long> domainIdList) throws BusinessException {
		this.govformElementDao.deleteFormElement(formId,domainIdList);
	}

	/**
	 * The list form is what ajaxDeleteForm uses when it removes several forms at once.
	 */
	public void deleteFormElement(List<Long> formIdList) throws BusinessException {
		this.govformElementDao.deleteFormElement(formIdList);
	}

	public void deleteFormElement(List<Long> formIdList,List<Long> domainIdList) throws BusinessException {
		this.govformElementDao.deleteFormElement(formIdList,domainIdList);
	}

	/**
	 * Returns every element row without filtering.
	 */
	public List<GovFormElement> findAll() throws BusinessException {
		return this.govformElementDao.findAll();
	}

	public List<GovFormElement> findFormElementList(Long formId) throws BusinessException {
		return govformElementDao.findFormElementList(formId);
	}

	public void setGovformElementDao(FormElementDao govformElementDao) {
		this.govformElementDao = govformElementDao;
	}
}
