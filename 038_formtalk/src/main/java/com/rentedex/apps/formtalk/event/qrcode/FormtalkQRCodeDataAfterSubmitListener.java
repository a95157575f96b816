/*
 * Listens for FormDataAfterSubmitEvent and, when the formtalk.qrcode.cap system property equals
 * "1", writes QR-code data for records of forms without a workflow. It loads the form through
 * FormApi4Cap3, using the form id of the submitted record, and checks the form's type. It then
 * calls FormtalkEventManager and logs each returned FlowLog, the same steps the trigger actions
 * follow. Any other property value, including null, turns the listener off.
 */
package com.rentedex.apps.formtalk.event.qrcode;

import com.rentedex.apps.formtalk.event.FormtalkEventManager;
import com.rentedex.apps.formtalk.utils.FormtalkTransTypeEnum;
import com.rentedex.apps.formtalk.utils.FormtalkUtil;
import com.rentedex.apps.formtalk.vo.FlowLog;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.form.modules.event.FormDataAfterSubmitEvent;
import com.rentedex.ctp.form.util.Enums;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 监听表单无流程事件
 * 
 *
 */
public class FormtalkQRCodeDataAfterSubmitListener {

	private final static Log logger=LogFactory.getLog(FormtalkQRCodeDataAfterSubmitListener.class);

	private FormtalkEventManager formtalkEventManager;
	private FormApi4Cap3 formApi4Cap3;
	
	public void setFormtalkEventManager(FormtalkEventManager formtalkEventManager) {
		this.formtalkEventManager = formtalkEventManager;
	}
	
	@ListenEvent(event=FormDataAfterSubmitEvent.class)
	public void genQRcode(FormDataAfterSubmitEvent event)
	{
		//检查系统开关是否开启
		if(!"1".equals(AppContext.getSystemProperty("formtalk.qrcode.cap"))) {return;}
		
		// The event source is cast to the submitted master record; this cast and the form lookup
		// sit outside the try, so an exception there reaches the event caller.
		FormDataMasterBean masterBean=(FormDataMasterBean) event.getSource();
		FormBean formBean=this.formApi4Cap3.getForm(masterBean.getFormTable().getFormId());
		
		try {
			Enums.FormType type=Enums.FormType.getEnumByKey(formBean.getFormType());
			// Flow-form submissions stop here without writing.
			if(!type.isUnFlowForm()) {
				return;
			}
			List<FlowLog> logList=formtalkEventManager.writeQRCodeFormtalk4UNFlowForm(masterBean.getId(), formBean.getId());
			for(FlowLog log:logList) {
				FormtalkUtil.writeLog(10000, AppContext.currentUserLoginName(), log.getSubject(), log.getMessage());
			}
		} catch (Exception e) {
			// Errors are logged and recorded as a toQRCode entry instead of being rethrown to the
			// event dispatcher.
			logger.error(e.getMessage());
			FormtalkUtil.writeLog(10000, AppContext.currentUserLoginName(),FormtalkTransTypeEnum.toQRCode.getText(),e.getMessage());
		}

	}

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}
}
