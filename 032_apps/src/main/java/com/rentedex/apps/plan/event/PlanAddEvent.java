/*
 * Carries the created plan to event listeners; the source goes to the Event base, and getPlanBO
 * returns null until setPlanBO is called.
 */
package com.rentedex.apps.plan.event;

import com.rentedex.apps.plan.bo.PlanBO;
import com.rentedex.ctp.event.Event;

/**
 * <p>Title: 动作监听-计划创建事件</p>
 * <p>Description: 动作监听-计划创建事件</p>
 * 
 */
public class PlanAddEvent extends Event {
    /**
     * 计划基本属性业务对象
     */
    private PlanBO planBO;

    /**
     * 事件监听机制<br>
     * 1.子类继承
     */
    public PlanAddEvent(Object source) {
        super(source);
    }

    public PlanBO getPlanBO() {
        return planBO;
    }

    public void setPlanBO(PlanBO planBO) {
        this.planBO = planBO;
    }
}
