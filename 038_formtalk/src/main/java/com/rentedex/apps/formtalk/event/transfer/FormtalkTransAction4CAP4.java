/*
 * Pushes the saved record of a form without workflow to Formtalk when the PushFormtalk trigger
 * fires. execute returns at once for other form types. Otherwise it passes the master record id
 * and form id to FormtalkEventManager and logs each FlowLog it gets back. Exceptions are caught
 * and logged, never rethrown.
 */
package com.rentedex.apps.formtalk.event.transfer;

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

import java.util.Iterator;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * CAP4 无流程表单推送Formtalk触发
 *
 */
public class FormtalkTransAction4CAP4 extends FormTriggerAbstractBaseAction {
	
	private static final Log logger = LogFactory.getLog(FormtalkTransAction4CAP4.class);

	/**
	 * Injected through setFormtalkEventManager and must be set before execute runs; if it is not,
	 * the resulting exception ends in the catch block.
	 */
	private FormtalkEventManager formtalkEventManager;


	@Override
	public void execute(TriggerActionContext triggerActionContext) throws BusinessException {
		try{
			Enums.FormType formType = Enums.FormType.getEnumByKey(triggerActionContext.getFormBean().getFormType());
			if(!formType.isUnFlowForm()){
				return;
			}
			
			List<FlowLog> flogList=formtalkEventManager.writeTransFormtalk4UNFlowForm(triggerActionContext.getMasterBean().getId(), triggerActionContext.getFormBean().getId());
			
			// Each log goes to the file log and to the application log under code 10002, with the
			// current login name.
			for (Iterator<FlowLog> iterator = flogList.iterator(); iterator.hasNext();) {
				FlowLog flowLog = iterator.next();
			    FormtalkUtil.writeFileLog(flowLog);
				FormtalkUtil.writeLog(10002, AppContext.currentUserLoginName(), flowLog.getSubject(), flowLog.getMessage());			
			}
		}catch (Exception e){
			// Only the message is logged, not the stack trace; the application log gets code
			// 10000.
			logger.error(e.getMessage());			
			FormtalkUtil.writeLog(10000, AppContext.currentUserLoginName(),FormtalkTransTypeEnum.toQRCode.getText() , e.getMessage());
		}
	}

	public void setFormtalkEventManager(FormtalkEventManager formtalkEventManager) {
		this.formtalkEventManager = formtalkEventManager;
	}



	@Override
	public String getId() {
		// This is the same key that FormtalkTransDesign4CAP4.getId returns.
		return FormTriggerBean.TriggerType.PushFormtalk.getKey();
	}

}
