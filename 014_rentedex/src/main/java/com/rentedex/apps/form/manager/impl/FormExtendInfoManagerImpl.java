/*
 * Manages a form's per-domain extend info. Each GovFormExtendInfo row ties a form to a domain and
 * holds that domain's default flag, status and option format. Rows are built for the owning domain
 * or for other domains, the current domain's values are copied into a FormBO, and save, delete and
 * default-setting calls go to FormExtendInfoDao. The exception is findAll, which queries through
 * DBAgent directly.
 */
package com.rentedex.apps.form.manager.impl;

import com.rentedex.apps.form.bo.FormBO;
import com.rentedex.apps.form.dao.FormExtendInfoDao;
import com.rentedex.apps.form.manager.FormExtendInfoManager;
import com.rentedex.apps.form.manager.FormManager;
import com.rentedex.apps.form.po.GovFormExtendInfo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;

import java.util.List;

public class FormExtendInfoManagerImpl  implements FormExtendInfoManager{

	private FormExtendInfoDao govformExtendInfoDao;
	private FormManager govformManager;

	/**
	 * Returns null when the form cannot be loaded. Otherwise it returns the BO's own extend-info
	 * list, not a copy.
	 */
	public List<GovFormExtendInfo> getFormExtendInfoByFormId(Long formId) throws BusinessException {
		FormBO formBO = govformManager.getFormBO(formId);
		if(formBO==null){
			return null;
		}
		return formBO.getFormExtendInfoList();
	}

	/**
	 * Returns a clone of the first row whose domain matches, so callers can change it without
	 * touching the BO's list. It returns null when no row matches.
	 */
	public GovFormExtendInfo getMyDomainFormExtendInfoByFormId(FormBO formBO,Long domainId) throws BusinessException {
		List<GovFormExtendInfo> list = formBO.getFormExtendInfoList();
		GovFormExtendInfo extendInfo = null;
		if(Strings.isNotEmpty(list)){
			try{
				for (GovFormExtendInfo info : list) {
					// The values are compared with longValue rather than as Long objects. A row
					// whose domainId is null throws inside the try, and the catch then ends the
					// search with a null result.
					if(info.getDomainId().longValue()==domainId.longValue()){
						extendInfo = (GovFormExtendInfo) info.clone();
						break;
					}
				}
			}catch(Exception ex){
				//复制失败时返回null
			}			
		}
		return extendInfo;
	}

	/**
	 * Copies the form's own default flag, status and option format into a new row for domainId,
	 * without checking whether that domain owns the form.
	 */
	public GovFormExtendInfo boundMyDomainFormExtend(FormBO formBO,Long domainId) throws BusinessException {
		GovFormExtendInfo formExtendInfo = new GovFormExtendInfo();
		formExtendInfo.setIdIfNew();
		formExtendInfo.setFormId(formBO.getId());
		formExtendInfo.setDomainId(domainId);
		formExtendInfo.setIsDefault(formBO.getIsDefault());
		formExtendInfo.setStatus(formBO.getStatus());
		formExtendInfo.setOptionFormatSet(formBO.getOptionFormatSet());
		return formExtendInfo;
	}

	public GovFormExtendInfo boundOtherDomainFormExtend(FormBO formBO,Long domainId) throws BusinessException {
		GovFormExtendInfo formExtendInfo = new GovFormExtendInfo();
		formExtendInfo.setIdIfNew();
		formExtendInfo.setFormId(formBO.getId());
		formExtendInfo.setDomainId(domainId);
		// A domain other than the owner always gets a non-default, disabled row with option format
		// "2,0,0,0". The owning domain gets the form's own values. ajaxAuthForm calls this only
		// for non-owner domains.
		if(formBO.getDomainId().longValue()!=domainId.longValue()){
			formExtendInfo.setIsDefault(false);//必为false
			formExtendInfo.setStatus(FormBO.FormStatusEnum.disabled.ordinal());//必为停用
			formExtendInfo.setOptionFormatSet("2,0,0,0");
		}else{
			formExtendInfo.setIsDefault(formBO.getIsDefault());
			formExtendInfo.setStatus(formBO.getStatus());
			formExtendInfo.setOptionFormatSet(formBO.getOptionFormatSet());
		}

		return formExtendInfo;
	}

	/**
	 * Copies the values from the row matching the current login account onto formBO. The first
	 * match wins, and formBO is left unchanged when no row matches or the list is empty.
	 */
	public void setCurrentDomainFormExtendInfo(FormBO formBO) throws BusinessException {
		User user = AppContext.getCurrentUser();
		List<GovFormExtendInfo> formExtendInfoList = formBO.getFormExtendInfoList();
		if(Strings.isNotEmpty(formExtendInfoList)){
			for (GovFormExtendInfo formExtendInfo : formExtendInfoList) {
				if(user.getLoginAccount().longValue()==formExtendInfo.getDomainId().longValue()){
					formBO.setIsDefault(formExtendInfo.getIsDefault());
					formBO.setStatus(formExtendInfo.getStatus());
					formBO.setOptionFormatSet(formExtendInfo.getOptionFormatSet());
					break;
				}
			}
		}
	}

	public void saveGovFormExtendInfo(GovFormExtendInfo formExtendInfo) throws BusinessException {
		this.govformExtendInfoDao.saveGovFormExtendInfo(formExtendInfo);
	}

	public void saveGovFormExtendInfo(List<GovFormExtendInfo> formExtendInfoList) throws BusinessException {
		this.govformExtendInfoDao.saveGovFormExtendInfo(formExtendInfoList);
	}

	/**
	 * ajaxSetDefaultForm calls this three-argument form and then addFormDefaultSet, clearing the
	 * account's default before setting the new one.
	 */
	public void removeFormDefaultSet(Integer appType,Integer type,Long domainId) throws BusinessException {
		this.govformExtendInfoDao.removeFormDefaultSet(appType,type,domainId);
	}

	public void removeFormDefaultSet(Integer appType,Integer type,Long domainId,Long formId) throws BusinessException {
		this.govformExtendInfoDao.removeFormDefaultSet(appType,type,domainId,formId);
	}

	public void addFormDefaultSet(Integer appType,Integer type,Long domainId, Long formId) throws BusinessException {
		this.govformExtendInfoDao.addFormDefaultSet(appType,type,domainId,formId);
	}

	/**
	 * The delete overloads remove rows by one form or by a list of forms, optionally limited to
	 * one domain or to a list of domains.
	 */
	public void deleteFormExtendInfo(Long formId) throws BusinessException {
		this.govformExtendInfoDao.deleteFormExtendInfo(formId);
	}

	public void deleteFormExtendInfo(Long formId,List<Long> domainIdList) throws BusinessException {
		this.govformExtendInfoDao.deleteFormExtendInfo(formId,domainIdList);
	}

	/**
	 * ajaxAuthForm uses this one to drop a single domain's row when that domain loses access.
	 */
	public void deleteFormExtendInfo(Long formId,Long domainId) throws BusinessException {
		this.govformExtendInfoDao.deleteFormExtendInfo(formId,domainId);
	}

	public void deleteFormExtendInfo(List<Long> formIdList) throws BusinessException {
		this.govformExtendInfoDao.deleteFormExtendInfo(formIdList);
	}
	public void deleteFormExtendInfo(List<Long> formIdList,List<Long> domainIdList) throws BusinessException {
		this.govformExtendInfoDao.deleteFormExtendInfo(formIdList,domainIdList);
	}
	/**
	 * Loads every extend-info row through an HQL query that bypasses the DAO. The result is cast
	 * unchecked to the row type.
	 */
	@SuppressWarnings("unchecked")
	public List<GovFormExtendInfo> findAll() throws BusinessException {
		return (List<GovFormExtendInfo>)DBAgent.find("from GovFormExtendInfo");
	}

	public void setGovformExtendInfoDao(FormExtendInfoDao govformExtendInfoDao) {
		this.govformExtendInfoDao = govformExtendInfoDao;
	}

	/**
	 * govformManager is used only by getFormExtendInfoByFormId to load the form BO.
	 */
	public void setGovformManager(FormManager govformManager) {
		this.govformManager = govformManager;
	}
}
