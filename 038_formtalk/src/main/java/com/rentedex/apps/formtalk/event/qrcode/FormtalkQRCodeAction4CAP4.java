/*
 * CAP4 form trigger action that writes QR-code data for a record of a form without a workflow. It
 * asks FormtalkEventManager to do the work and records each returned FlowLog through
 * FormtalkUtil.writeLog. The manager must be injected by its setter before execute runs. getId
 * returns the CreateFormtalkQRCode trigger type key, the same key FormtalkQRCodeDesign4CAP4
 * reports.
 */
package com.rentedex.apps.formtalk.event.qrcode;

import com.rentedex.apps.formtalk.event.FormtalkEventManager;
import com.rentedex.apps.formtalk.utils.FormtalkTransTypeEnum;
import com.rentedex.apps.formtalk.utils.FormtalkUtil;
import com.rentedex.apps.formtalk.vo.FlowLog;
import com.rentedex.cap4.form.bean.FormTriggerBean;
import com.rentedex.cap4.form.modules.engin.trigger.FormTriggerAbstractBaseAction;
import com.rentedex.cap4.form.modules.engin.trigger.TriggerActionContext;
import com.rentedex.cap4.form.util.Enums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 触发器生成二维码
 *
 */
public class FormtalkQRCodeAction4CAP4 extends FormTriggerAbstractBaseAction {

	private final static Log logger = LogFactory.getLog(FormtalkQRCodeTriggerAction.class);
	
	private FormtalkEventManager formtalkEventManager;
	
	public void execute(TriggerActionContext context)
			throws BusinessException {
		try {
			Enums.FormType type=Enums.FormType.getEnumByKey(context.getFormBean().getFormType());
			// Flow forms return here and nothing is written; only un-flow forms go on.
			if(!type.isUnFlowForm()) {
				return;
			}
			// The master record id and the form id pick the record, and each returned log entry is
			// written under the current user's login name.
			List<FlowLog> logList=formtalkEventManager.writeQRCodeFormtalk4UNFlowForm(context.getMasterBean().getId(), context.getFormBean().getId());
			for(FlowLog log:logList) {
				FormtalkUtil.writeLog(10000, AppContext.currentUserLoginName(), log.getSubject(), log.getMessage());
			}
		} catch (Exception e) {
			// Any exception is logged and also written as a toQRCode log entry, so execute does
			// not pass it on despite declaring BusinessException.
			logger.error(e.getMessage());
			FormtalkUtil.writeLog(10000, AppContext.currentUserLoginName(),FormtalkTransTypeEnum.toQRCode.getText(),e.getMessage());
		}		
	}


	/*
	 * ----------- Setter Injection -------------
	 */
	
	public void setFormtalkEventManager(FormtalkEventManager formtalkEventManager) {
		this.formtalkEventManager = formtalkEventManager;
	}

	@Override
	public String getId() {
		// Matches the key returned by FormtalkQRCodeDesign4CAP4.getId.
		return FormTriggerBean.TriggerType.CreateFormtalkQRCode.getKey();
	}

}
