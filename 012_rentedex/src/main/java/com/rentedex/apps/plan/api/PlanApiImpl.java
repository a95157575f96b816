/*
 * Implements the plan API by handing each call to an injected PlanManager or
 * PlanRefRelationManager. Both must be set through their setters before any method that uses them
 * is called. A single-plan lookup converts the Plan entity with ConvertPlanBOUtil; list queries
 * return the manager's results as they are. Two query methods check their arguments first and
 * throw a BusinessException carrying the localized parameter-null message. The other methods pass
 * their arguments on unchecked.
 */
package com.rentedex.apps.plan.api;

import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.apps.plan.manager.PlanRefRelationManager;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.util.ConvertPlanBOUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections.CollectionUtils;

public class PlanApiImpl extends AbstractPlanApi implements PlanApi {

    private PlanManager planManager;

    private PlanRefRelationManager planRefRelationManager;

    public PlanBO getPlan(Long id) throws BusinessException {
        // A missing id gives null rather than an exception; only a found entity is converted to a
        // PlanBO.
        Plan plan = planManager.selectById(id);
        if (plan != null) {
            return ConvertPlanBOUtil.toPlanBO(plan);
        } else {
            return null;
        }
    }

    public List<PlanBO> findPlans4Relate(Long memberId, Long relateId, Integer size) throws BusinessException {
        return planManager.getSenderOrMemberPlan(memberId, relateId, size);
    }

    public List<PlanBO> findPlans4Project(Long memberId, Long projectId, Long phaseId, Integer size) throws BusinessException {
        return planManager.findProjectPlanBySize(memberId, projectId, phaseId, size);
    }

    @Override
    public List<PlanBO> findProjectPlanByCondition(Long memberId, Long projectId, Long phaseId, String conditionType,
                                                   String conditionValue) throws BusinessException {
        // All five arguments are required, so a null in any of them fails before the manager is
        // queried.
        if (memberId == null || projectId == null || phaseId == null || conditionType == null || conditionValue == null) {
            throw new BusinessException(ResourceUtil.getString("plan.message.exception.parameterNull"));
        }
        return planManager.findProjectPlanByCondition(memberId, projectId, phaseId, conditionType, conditionValue);
    }

    @Override
    public List<PlanBO> findPlans4Calendar(Long memberId, Date beginDate, Date endDate, List<String> states) throws BusinessException {
        // A null or empty states list is rejected as well, because the calendar query needs at
        // least one state to filter on.
        if (memberId == null || beginDate == null || endDate == null || CollectionUtils.isEmpty(states)) {
            throw new BusinessException(ResourceUtil.getString("plan.message.exception.parameterNull"));
        }
        return planManager.getPlanForCalendar(memberId, beginDate, endDate, states);
    }

    @Override
    public boolean hasViewPermission(Long memberId, Long planId) throws BusinessException {
        // The permission answer comes entirely from the manager's validatePlanView for this member
        // and plan.
        return planManager.validatePlanView(memberId,planId);
    }

    @Override
    public void deletePlanRefRelationsBySourceIds(List<Long> sourceIds) throws BusinessException {
        planRefRelationManager.deleteSourceBysourceIds(sourceIds);
    }

    @Override
    public void deletePlanRefRelationsByToIds(List<Long> toIds) throws BusinessException {
        planRefRelationManager.deleteSourceBytoIds(toIds);
    }

    @Override
    public void sendPlanTransferOtherMessage(Integer tranType, Long planId, Long objectId, String title) throws BusinessException {
        planManager.sendMessageForTran(tranType, planId, objectId, title);
    }

    public PlanManager getPlanManager() {
        return planManager;
    }

    public void setPlanManager(PlanManager planManager) {
        this.planManager = planManager;
    }

    public PlanRefRelationManager getPlanRefRelationManager() {
        return planRefRelationManager;
    }

    public void setPlanRefRelationManager(PlanRefRelationManager planRefRelationManager) {
        this.planRefRelationManager = planRefRelationManager;
    }

	@Override
	public List<Map<String, Object>> findPartPlanByMembers(List<Long> memberId, Date startDate, Date endDate,
			List<String> states) throws BusinessException {
		// Passes through with no argument checks, unlike findPlans4Calendar, which takes the same
		// date and state arguments.
		return planManager.findPartPlanByMembers(memberId,startDate,endDate,states);
	}
	@Override
	public List<Map<String, Object>> findOtherPlanByMembers(List<Long> memberIds, Date startDate, Date endDate,
			List<String> states) {
		// Declares no BusinessException, so it can be called without a checked-exception handler.
		return planManager.findOtherPlanByMembers(memberIds,startDate,endDate,states);
	}

}
