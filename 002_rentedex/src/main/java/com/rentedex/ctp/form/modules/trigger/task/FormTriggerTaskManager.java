/*
 * Declares the two task-linkage validations, one for delegation fields and one for delegation plus
 * feedback, each exposed through @AjaxAccess and returning a string map.
 */
package com.rentedex.ctp.form.modules.trigger.task;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

public interface FormTriggerTaskManager
{
	/**
     * 任务交办校验
     */
	@AjaxAccess
    public Map<String,String> validateDesign(List<String> taskField) throws BusinessException;
	
	@AjaxAccess
	public Map<String,String> validateLinkageDesign(Map<String,Object> linkage) throws BusinessException;
}
