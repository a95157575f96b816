/*
 * Carries a plan to event listeners; the source goes to the Event base, and getPlanBO returns null
 * until setPlanBO is called.
 */
package com.rentedex.apps.plan.event;

import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.ctp.event.Event;

/**
 * <p>Title: 动作监听-计划关联新事件</p>
 * <p>Description: 动作监听-计划关联新事件</p>
 * 
 *
 */
public class PlanSummaryEvent extends Event {
	
	private static final long serialVersionUID = -7652896048575207425L;
	
	private PlanBO planBO;
	/**
	 * 事件监听机制<br>
	 * 1.子类继承
	 */
	public PlanSummaryEvent(Object source) {
		super(source);
	}

	public PlanBO getPlanBO() {
		return planBO;
	}

	public void setPlanBO(PlanBO planBO) {
		this.planBO = planBO;
	}
}
