package com.rentedex.apps.plan.event;

import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.ctp.event.Event;

/**
 * <p>
 * Title: 动作监听-计划更新事件
 * </p>
 * <p>
 * Description: 动作监听-计划更新事件
 * </p>
 * 
 * 
 */
public class PlanUpdateEvent extends Event {

	private static final long serialVersionUID = -6972084049550099753L;
	/**
	 * 计划基本属性业务对象
	 */
	private PlanBO planBO;

	/**
	 * 事件监听机制<br>
	 * 1.子类继承
	 */
	public PlanUpdateEvent(Object source) {
		// Only the source is stored. planBO stays null until setPlanBO is called by the publisher.
		super(source);
	}

	public PlanBO getPlanBO() {
		return planBO;
	}

	public void setPlanBO(PlanBO planBO) {
		this.planBO = planBO;
	}

}
