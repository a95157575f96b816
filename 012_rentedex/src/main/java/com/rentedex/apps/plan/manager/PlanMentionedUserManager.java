/*
 * Lists the operations on users mentioned in plan forms. Mentioned user ids are read from form
 * fields as one comma-joined string. Relevant-user records are inserted in bulk and deleted by
 * plan id. Helper lookups map between form fields, record ids and plan ids.
 */
package com.rentedex.apps.plan.manager;

import com.rentedex.apps.plan.po.PlanMentionedUser;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface PlanMentionedUserManager {
    /**
     * 获取@人
     * @return
     * @throws BusinessException
     */
    public String getMentionedUserByForm(Long contentId,String fieldId) throws BusinessException;
    
    
    /**
     * 保存参考计划相关的人信息
     * @param planMentionedUsers 
     * @throws BusinessException
     */
    public void insertPlanRelevantUser(List<PlanMentionedUser> planMentionedUsers) throws BusinessException;
    
    
    /**
     * 删除当前计划的所有参考关联人记录
     * @param refPlanId
     * @throws BusinessException
     */
    public void deletePlanRelevantUser(Long refPlanId) throws BusinessException;
    
    /**
     * 获得目标表单的表单id
     * @param refFormId
     * @param fieldId
     * @return 
     * @throws BusinessException
     */
    public String getPlanField(Long refFormId, String fieldId) throws BusinessException;

    /**
     * Returns record ids for a member and a list of organisation ids.
     */
    public Long[] getRecordid(Long memberId, List<Long> orgIds)
            throws BusinessException;
    
    /**
     * Resolves the plan id that owns a given record id.
     */
    public Long getPlanIdByRecordId(String recordId)
            throws BusinessException;
    
    /**
     * Takes the plan id as a String, unlike deletePlanRelevantUser.
     */
    public void deletePlansRelevantUser(String refPlanId)throws BusinessException;

}
