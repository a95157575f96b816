/*
 * Describes the Formtalk push trigger to the CAP4 form trigger designer. It files the trigger
 * under the Formtalk business type, names it after the PushFormtalk trigger type, and offers it
 * only for forms without workflow. Its id is the same PushFormtalk key that
 * FormtalkTransAction4CAP4 returns. Settings are edited on the blank page of the form mapper
 * controller.
 */
package com.rentedex.apps.formtalk.event.transfer.design;

import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormTriggerActionBean;
import com.rentedex.cap4.form.bean.FormTriggerBean;
import com.rentedex.cap4.form.modules.engin.trigger.FormTriggerInnerDesignManager;
import com.rentedex.cap4.form.util.Enums;
import com.rentedex.ctp.common.exceptions.BusinessException;

public class FormtalkTransDesign4CAP4 extends FormTriggerInnerDesignManager{
	

	@Override
	public String getTriggerBusinessTypeKey() {
	
		return FormTriggerBean.TriggerBusinessType.Formtalk.getKey();
	}

	
	@Override
	public String getTriggerBusinessTypeText() {
		return FormTriggerBean.TriggerBusinessType.Formtalk.getText();
	}
	

	@Override
	public String getId() {
		return FormTriggerBean.TriggerType.PushFormtalk.getKey();
	}
	
	@Override
	public String getName() {
	   
		return FormTriggerBean.TriggerType.PushFormtalk.getText();
	}
	
	/**
	 * 仅无流程表单可用
	 */
	@Override
	public boolean canUse4FormType(Enums.FormType formType) {
	  
		return Enums.FormType.unFlowForm.equals(formType);
	}

	@Override
	public String getConfigPageURL() {
	   //表单配置
		return "../formtalkFormMapperController.do?method=blankpage";
	}
	//校验action集中字段
	@Override
	public String checkFieldInActionSet(FormBean formBean, String fieldName, FormTriggerActionBean formTriggerActionBean)
			throws BusinessException {
		// Reports no conflict for every field, so no field in the action set is flagged.
		return FormTriggerBean.CheckResultEnum.none.getKey();
	}

}
