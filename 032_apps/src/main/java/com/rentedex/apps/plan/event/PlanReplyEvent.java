/*
 * Carries to event listeners the plan that was replied to and the id of the replying user. Both
 * start as null and are filled through their setters after the source is passed to the Event base.
 */
package com.rentedex.apps.plan.event;

import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.ctp.event.Event;

/**
 * <p>Title: 动作监听-计划回复事件</p>
 * <p>Description: 动作监听-计划回复事件</p>
 *
 */
public class PlanReplyEvent extends Event {
	private static final long serialVersionUID = 1L;

	/**
	 * 目标对象:计划内容业务对象
	 */
	private PlanBO planBO;
	
	/**
	 * 执行批复操作的用户ID
	 */
	private Long currentUserId;

	/**
	 * 事件监听机制<br>
	 * 1.子类继承
	 */
	public PlanReplyEvent(Object source) {
		super(source);
	}

	public Long getCurrentUserId() {
		return currentUserId;
	}

	public void setCurrentUserId(Long currentUserId) {
		this.currentUserId = currentUserId;
	}

	public PlanBO getPlanBO() {
		return planBO;
	}

	public void setPlanBO(PlanBO planBO) {
		this.planBO = planBO;
	}

}
