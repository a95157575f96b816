/*
 * Implements the mentioned-user operations. Every method except one passes straight through to
 * PlanMentionedUserDao. getMentionedUserByForm does its own work: it reads the session master data
 * bean from FormApi4Cap3 and walks each listed field's values. It collects user ids without
 * duplicates and returns them comma-joined. Both dependencies are injected through setters.
 */
package com.rentedex.apps.plan.manager;

import com.rentedex.apps.plan.dao.PlanMentionedUserDao;
import com.rentedex.apps.plan.po.PlanMentionedUser;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.util.StringUtil;

import java.util.List;

public class PlanMentionedUserManagerImpl implements PlanMentionedUserManager{
    private PlanMentionedUserDao planMentionedUserDao;
    
    /**
     * @return the planMentionedUserDao
     */
    public PlanMentionedUserDao getPlanMentionedUserDao() {
        return planMentionedUserDao;
    }

    /**
     * @param planMentionedUserDao the planMentionedUserDao to set
     */
    public void setPlanMentionedUserDao(PlanMentionedUserDao planMentionedUserDao) {
        this.planMentionedUserDao = planMentionedUserDao;
    }

    private FormApi4Cap3 formApi4Cap3;
    public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
        this.formApi4Cap3 = formApi4Cap3;
    }
    @Override
    public String getMentionedUserByForm(Long contentId, String fieldIdStr) throws BusinessException {
        // When no bean exists for contentId, or fieldIdStr is empty, the method returns "".
        FormDataMasterBean formDataMasterBean = formApi4Cap3.getSessioMasterDataBean(contentId);
        String perIds="";
        if(!"".equals(fieldIdStr) && formDataMasterBean!=null){
            String []fieldUsers = fieldIdStr.split(",");
//          查询各字段的人员数据并去重拼接
            for (int i = 0; i < fieldUsers.length; i++) {
                // fieldIdStr is a comma-separated list of field ids, and each field's data list is
                // scanned in order.
                List<Object> dataList = formDataMasterBean.getDataList(fieldUsers[i]);
                for(int k=0;k<dataList.size();k++){
                    String perId = StringUtil.filterNullObject(dataList.get(k));
                    // Empty cells are skipped. A cell may itself hold several comma-separated ids.
                    if(!"".equals(perId)){
                      if(perId.indexOf(",")>-1){
                        String []tempPer = perId.split(",");
                        for(int j=0;j<tempPer.length;j++){
                          // An id is skipped when the result string already lists it as a whole id, and
                          // first-seen order is kept. For example, cells "11,12" and "12" give
                          // "11,12".
                          if(!"".equals(tempPer[j]) && (","+perIds).indexOf(","+tempPer[j]+",")==-1){
                            perIds = perIds+tempPer[j]+",";
                          }
                        }
                      }else{
                        // Applies the same whole-id check to a cell holding a single id.
                        if((","+perIds).indexOf(","+perId+",")==-1){
                          perIds = perIds+perId+",";
                        }
                      }
                    }
                }
                
            }
//          对最后的,进行去除
            if(perIds.length()>1){
                perIds = perIds.substring(0,perIds.length()-1);
            }
        }
        return perIds;
    }
    @Override
    public void insertPlanRelevantUser(List<PlanMentionedUser> planMentionedUsers)
            throws BusinessException {
        // The whole list is passed to the dao in one call.
        planMentionedUserDao.insertPlanRelevantUser(planMentionedUsers);
        
    }
    @Override
    public void deletePlanRelevantUser(Long refPlanId)
            throws BusinessException {
        planMentionedUserDao.deletePlanRelevantUser(refPlanId);
        
    }
    @Override
    public String getPlanField(Long refFormId, String fieldId)
            throws BusinessException {
        return planMentionedUserDao.getPlanField(refFormId, fieldId);
    }
    @Override
    public Long[] getRecordid(Long memberId, List<Long> orgIds)
            throws BusinessException {
        // Pass-through to the dao, which produces the returned array.
        return planMentionedUserDao.getRecordid(memberId,orgIds);
    }
    @Override
    public Long getPlanIdByRecordId(String recordId) throws BusinessException {
        return planMentionedUserDao.getPlanIdByRecordId(recordId);
    }
    @Override
    public void deletePlansRelevantUser(String refPlanId)throws BusinessException {
        planMentionedUserDao.deletePlansRelevantUser(refPlanId);
        
    }
    
	
}
