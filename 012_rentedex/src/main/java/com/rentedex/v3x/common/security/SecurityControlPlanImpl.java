/*
 * Grants access to a plan only when the plan plugin is installed, the session user holds the
 * plan-list resource code, the plan exists, and the checked user appears among that plan's
 * relevant users.
 */
package com.rentedex.v3x.common.security;

import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.apps.plan.po.PlanRelevantUser;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SecurityControlPlanImpl implements SecurityControl {
	private Log log = LogFactory.getLog(SecurityControlPlanImpl.class);
	/**
	 * Set through the setter before check runs, since check calls it for both the plan lookup and
	 * the relevant-user list.
	 */
	private PlanManager planManager;
	public void setPlanManager(PlanManager planManager) {
		this.planManager = planManager;
	}

	public boolean check(SecurityCheckParam param) {
		Long objectId = param.getObjectId();
		Long currentUserId = param.getUser().getId();
		if(AppContext.hasPlugin("plan")){
			// The resource code is read from the session's current user, while membership below is
			// matched against the user carried in param.
			if(AppContext.getCurrentUser().hasResourceCode("F02_planListHome")){
				Plan plan = planManager.selectById(objectId);
				// A plan that no longer exists grants no access
	 			if (null == plan ) {
	 				return false;
				}else {
					List<PlanRelevantUser> relevantUsers = new ArrayList<PlanRelevantUser>();
					relevantUsers = planManager.getRelevantUsersByPlanId(objectId);
					
					// An empty relevant-user list skips the loop and falls through to false.
					for (PlanRelevantUser relevantUser : relevantUsers) {
						// Long.equals compares the boxed ids by value, so equal ids match even as
						// separate objects.
						if(relevantUser.getRefUserId().equals(currentUserId)){
							return true;
						}
					}
				}
			}
		}
		return false;
	}
	public ApplicationCategoryEnum getApplicationCategory() {
		return ApplicationCategoryEnum.plan;
	}
}
