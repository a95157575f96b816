/*
 * Declares plan queries by id, by relation, by project, by calendar range and by members, plus a
 * view permission check, deletion of plan reference relations and a transfer message. Every method
 * except findOtherPlanByMembers declares BusinessException.
 */
package com.rentedex.apps.plan.api;

import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.List;
import java.util.Map;

public interface PlanApi {
	
	public PlanBO getPlan(Long planId) throws BusinessException;
	
	
	/**
	 * Both paged lookups take pages as an Integer, so a caller can pass null, and the
	 * implementation decides what that means.
	 */
	public List<PlanBO> findPlans4Relate(Long planId,Long memberId, Integer pages) throws BusinessException;
	public List<PlanBO> findPlans4Project(Long planId,Long projectId, Long memberId, Integer pages) throws BusinessException;
	
	public List<PlanBO> findProjectPlanByCondition(Long projectId, Long createMemberId, Long accountId, String condition, String textfield1) throws BusinessException;
	
    /**
     * Organisation ids arrive as strings, unlike the Long member id.
     */
    public List<PlanBO> findPlans4Calendar(Long memberId, Date startTime, Date endTime, List<String> orgIdList) throws BusinessException;
    
    public boolean hasViewPermission(Long planId, Long memberId) throws BusinessException;
    
    /**
     * Paired with the next method, which takes target ids where this one takes source ids.
     */
    public void deletePlanRefRelationsBySourceIds(List<Long> ids) throws BusinessException;
    
    public void deletePlanRefRelationsByToIds(List<Long> ids) throws BusinessException;

    public void sendPlanTransferOtherMessage(Integer type, Long toId, Long planId, String title) throws BusinessException;
    
    /**
     * 获取下属任务
     * @param memberIds 下属的名单
     * @param startTime 
     * @param endTime
     * @param planOwner 下属的岗位人员Id
     * @return 里面包含自己(登录人)的计划和下属的被授权人员的计划
     * @throws BusinessException
     */
    List<Map<String, Object>> findPartPlanByMembers(List<Long> memberIds, Date startTime,Date endTime, List<String> planOwner) throws BusinessException;

    /**
     * 获取他人任务
     * @param beDelePlanOwnerList 被授权人Id
     * @param startTime 
     * @param endTime
     * @param beDeleUserIdList 授权人Id
     * @return
     */
    List<Map<String, Object>> findOtherPlanByMembers(List<Long> beDelePlanOwnerList,Date startTime,Date endTime, List<String> beDeleUserIdList);
}
