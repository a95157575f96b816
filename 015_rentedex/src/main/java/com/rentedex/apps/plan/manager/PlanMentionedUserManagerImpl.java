/*
 * Gathers the user ids held in given fields of a form record into one comma-separated string with
 * no repeats. It also passes record inserts, deletes and lookups for mentioned users straight on
 * to PlanMentionedUserDao. Both collaborators are injected through setters and must be set before
 * any method runs.
 */
package com.rentedex.apps.plan.manager;

import com.rentedex.apps.plan.dao.PlanMentionedUserDao;
import com.rentedex.apps.plan.po.PlanMentionedUser;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.service.FormManager;
import com.rentedex.ctp.util.StringUtil;

import java.util.List;

public class PlanMentionedUserManagerImpl implements PlanMentionedUserManager {
	private PlanMentionedUserDao planMentionedUserDao;
	private FormManager formManager;
	public PlanMentionedUserDao getPlanMentionedUserDao() {
		return planMentionedUserDao;
	}

	public void setPlanMentionedUserDao(PlanMentionedUserDao planMentionedUserDao) {
		this.planMentionedUserDao = planMentionedUserDao;
	}
	public FormManager getFormManager() {
		return formManager;
	}
	public void setFormManager(FormManager formManager) {
		this.formManager = formManager;
	}

	public String getMentionedUserByForm(Long contentId, String fieldIdStr) throws BusinessException{
		// If no bean is returned for the content id, or fieldIdStr is empty, the result is the
		// empty string.
		FormDataMasterBean formDataMasterBean = this.formManager.getSessioMasterDataBean(contentId);
		String perIds = "";
		if (!"".equals(fieldIdStr) && formDataMasterBean != null) {
			String[] fieldUsers = fieldIdStr.split(",");
			for(int i = 0; i < fieldUsers.length; i++){
				// Ids are gathered in field order and then in list order within each field, and
				// that order is kept in the result.
				List<Object> dataList = formDataMasterBean.getDataList(fieldUsers[i]);
				for(int k = 0; k < dataList.size(); k++){
					String perId = StringUtil.filterNullObject(dataList.get(k));
					if(!"".equals(perId) ){
						// One cell may hold several ids joined by commas, such as "11,22", and
						// each piece is checked and added on its own.
						if(perId.indexOf(",") > -1){
							String[] tempPer = perId.split(",");
							for(int j = 0; j < tempPer.length; j++){
								// An id is appended only if perIds does not already list it
								// as a whole id.
								if(!"".equals(tempPer[j]) && (","+perIds).indexOf(","+tempPer[j]+",") == -1){
									perIds += tempPer[j] + ",";	
								}							
							} 
						}else{
							// Wrapping both sides in commas matches whole ids only. For example,
							// with perIds "11,22," the search is in ",11,22,": looking for ",2,"
							// fails, so "2" is added, while ",22," is found and skipped.
							if((","+perIds).indexOf(","+perId+",") == -1){
								perIds += perId + ",";	
							}	
						}
					}
					
				}
			}
			// Every id is added with a trailing comma, so a non-empty result always has one to
			// drop; "11,22," becomes "11,22".
			if(perIds.length() > 1){
				perIds = perIds.substring(0, perIds.length() - 1);
			}
			
		}
		return perIds;
	}	
	/**
	 * This method and the ones after it hand their arguments to the DAO unchanged and add no
	 * checks of their own.
	 */
	public void insertPlanRelevantUser(List<PlanMentionedUser> planMentionedUsers)throws BusinessException {
		this.planMentionedUserDao.insertPlanRelevantUser(planMentionedUsers);
	}
	public void deletePlanRelevantUser(Long refPlanId) throws BusinessException {
		this.planMentionedUserDao.deletePlanRelevantUser(refPlanId);
	}
	public String getPlanField(Long refFormId, String fieldId)throws BusinessException {
		return this.planMentionedUserDao.getPlanField(refFormId,fieldId);
	}
	public Long[] getRecordid(Long userId, List<Long> planIds)throws BusinessException {
		return this.planMentionedUserDao.getRecordid(userId, planIds);
	}
	public Long getPlanIdByRecordId(String recordId)throws BusinessException {
		return this.planMentionedUserDao.getPlanIdByRecordId(recordId);
	}
	/**
	 * Unlike deletePlanRelevantUser, which takes one Long id, this takes the plan ids as a single
	 * String.
	 */
	public void deletePlansRelevantUser(String refPlanIds) throws BusinessException {
		this.planMentionedUserDao.deletePlansRelevantUser(refPlanIds);
		
	}



}
