/*
 * Design entry for the ctp.form QR-code trigger action: it has no settings page and applies only
 * to manageInfo and baseInfo forms. Its action manager is formtalkQRCodeTriggerAction, and its
 * display name comes from the formtalk.plugin.qrcode.title resource.
 */
package com.rentedex.apps.formtalk.event.qrcode.design;

import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.modules.trigger.FormTriggerActionDesignManager;
import com.rentedex.ctp.form.util.Enums;

public class FormtalkQRCodeTriggerDesign extends
		FormTriggerActionDesignManager {

	@Override
	public boolean hasSettingPage() {
		return false;
	}

	@Override
	public boolean canUse4FormType(Enums.FormType formtype) {
		// Comparing enum constants by reference is enough here; any other type, or null, gives
		// false.
		return formtype==Enums.FormType.manageInfo || formtype==Enums.FormType.baseInfo;
	}

	@Override
	public String getActionTypeManagerName() {
		return "formtalkQRCodeTriggerAction";
	}

	@Override
	public String getId() {
		return String.valueOf("FormtalkQRCodeTriggerDesign");
	}

	@Override
	public String geti18nName() {
		return ResourceUtil.getString("formtalk.plugin.qrcode.title");
	}

	
}
