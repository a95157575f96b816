/*
 * Implements the plan-to-task conversion contract with a method that returns false for any plan,
 * including null.
 */
package com.rentedex.apps.taskmanage.manager;

import com.rentedex.apps.plan.po.Plan;
import com.rentedex.ctp.common.exceptions.BusinessException;

/**
 * 项目管理系统，计划转事件转换接口
 *
 */
public class ConvertTaskManagerImpl implements ConvertTaskManager {
	
	
	public boolean converPlanToTask (Plan plan) throws BusinessException {
		return false;
	}
	

}
