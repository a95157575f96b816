/*
 * Base for the plan resources: getPlanManager looks up the planManager bean on first call and
 * reuses it afterwards.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.plan.manager.PlanManager;
import com.rentedex.apps.plan.po.Plan;
import com.rentedex.ctp.common.AppContext;

public class PlanBaseResource<T extends Plan> extends BaseResource {
	private PlanManager planManager;
	
	public PlanManager getPlanManager() {
		if(planManager == null){
			planManager = (PlanManager)AppContext.getBean("planManager");
		}
		return planManager;
	}
}
