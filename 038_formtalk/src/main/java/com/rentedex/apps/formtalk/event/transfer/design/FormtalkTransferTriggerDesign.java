/*
 * Registers a form trigger action design with no settings page. It is offered only for forms of
 * type manageInfo or baseInfo and runs the action type manager named
 * formtalkTransferTriggerAction.
 */
package com.rentedex.apps.formtalk.event.transfer.design;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.modules.trigger.FormTriggerActionDesignManager;
import com.rentedex.ctp.form.util.Enums;

/**
 * 表单触发，非流程表单在此扩展
 *
 */
public class FormtalkTransferTriggerDesign extends FormTriggerActionDesignManager  {
	
	
	@Override
	public boolean hasSettingPage() {
		return false;
	}
	
	@Override
	public boolean canUse4FormType(Enums.FormType formType) {
		// Every other form type, including null, returns false.
		if(formType==Enums.FormType.manageInfo||formType==Enums.FormType.baseInfo){
			return true;
		}else{
			return false;
		}

	}

    @Override
	public String getActionTypeManagerName() {
	   
		return "formtalkTransferTriggerAction";
	}


	@Override
	public String getId() {
		return String.valueOf("FormtalkTransferTriggerDesign");
	}


	@Override
	public String geti18nName() {
		return ResourceUtil.getString("formtalk.plugin.trigger.title");
	}

}
