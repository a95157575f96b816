/*
 * Declares one operation that turns a plan into a task and reports success as a boolean.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.plan.po.Plan;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 项目管理系统，计划转事件转换接口
 *
 */
public interface ConvertTaskManager {

	boolean converPlanToTask (Plan plan) throws BusinessException;

}
