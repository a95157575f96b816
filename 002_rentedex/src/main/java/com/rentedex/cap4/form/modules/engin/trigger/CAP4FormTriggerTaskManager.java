/*
 * Declares two Ajax-accessible checks that validate a form's task trigger field mappings, and each
 * one returns a string map describing the outcome.
 */
package com.rentedex.cap4.form.modules.engin.trigger;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.List;
import java.util.Map;

public interface CAP4FormTriggerTaskManager {
	
	@AjaxAccess
	public Map<String,String> validateDesign(List<String> list, Long formId) throws BusinessException;
	
	@AjaxAccess
	public Map<String,String> validateLinkageDesign(Map<String, Object> params, Long formId) throws BusinessException;

}
