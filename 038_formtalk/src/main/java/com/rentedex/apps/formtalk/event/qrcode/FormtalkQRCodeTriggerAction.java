/*
 * Trigger action on the ctp.form trigger interfaces that writes QR-code data for records of forms
 * without a workflow. canUse, doPreCheckExecute and preExecute set no conditions, and init does
 * nothing. execute checks the form type, passes the record and form ids to FormtalkEventManager
 * and logs each returned FlowLog. FormtalkQRCodeTriggerDesign names formtalkQRCodeTriggerAction as
 * its action manager. The manager must be injected before execute runs.
 */
package com.rentedex.apps.formtalk.event.qrcode;

import com.rentedex.apps.formtalk.event.FormtalkEventManager;
import com.rentedex.apps.formtalk.utils.FormtalkTransTypeEnum;
import com.rentedex.apps.formtalk.utils.FormtalkUtil;
import com.rentedex.apps.formtalk.vo.FlowLog;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.bean.FormTriggerActionBean;
import com.rentedex.ctp.form.bean.FormTriggerBean;
import com.rentedex.ctp.form.modules.trigger.FormTriggerActionTypeManagerInterface;
import com.rentedex.ctp.form.modules.trigger.TriggerActionContextInterface;
import com.rentedex.ctp.form.po.FormTriggerEvent;
import com.rentedex.ctp.form.util.Enums;

import java.sql.SQLException;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 无流程表单生成二维码的触发操作
 *
 */
public class FormtalkQRCodeTriggerAction implements FormTriggerActionTypeManagerInterface {

	@Override
	public boolean canUse(Map<String, Object> paramMap, FormTriggerEvent event)
			throws BusinessException {
		// Neither the parameters nor the event are inspected; the action is offered for any
		// trigger event.
		return true;
	}

	private final static Log logger = LogFactory.getLog(FormtalkQRCodeTriggerAction.class);
	
	private FormtalkEventManager formtalkEventManager;
	
	public void setFormtalkEventManager(FormtalkEventManager formtalkEventManager) {
		this.formtalkEventManager = formtalkEventManager;
	}

	@Override
	public String getId() {
		// Fixed id; it differs only in the case of the first letter from the name
		// FormtalkQRCodeTriggerDesign.getActionTypeManagerName returns.
		return String.valueOf("FormtalkQRCodeTriggerAction");
	}

	@Override
	public void init() {

	}

	@Override
	public String doPreCheckExecute(FormTriggerBean paramFormTriggerBean,
			FormTriggerActionBean paramFormTriggerActionBean,
			Map<String, Object> paramMap) {
		// No check is done and null is always returned.
		return null;
	}

	@Override
	public boolean preExecute(Map<String, Object> paramMap, FormTriggerActionBean paramFormTriggerActionBean, FormTriggerBean paramFormTriggerBean, FormTriggerEvent paramFormTriggerEvent) {
		// Always lets execution go ahead, whatever the arguments.
		return true;
	}

	@Override
	public void execute(TriggerActionContextInterface context)
			throws BusinessException, SQLException {
		

		try {
			Enums.FormType type=Enums.FormType.getEnumByKey(context.getFormBean().getFormType());
			// Returns without writing unless the form type is an un-flow form.
			if(!type.isUnFlowForm()) {
				return;
			}
			List<FlowLog> logList=formtalkEventManager.writeQRCodeFormtalk4UNFlowForm(context.getMasterBean().getId(), context.getFormBean().getId());
			for(FlowLog log:logList) {
				FormtalkUtil.writeLog(10000, AppContext.currentUserLoginName(), log.getSubject(), log.getMessage());
			}
		} catch (Exception e) {
			// Exceptions are logged and recorded as a toQRCode entry, so execute does not raise
			// BusinessException or SQLException itself.
			logger.error(e.getMessage());
			FormtalkUtil.writeLog(10000, AppContext.currentUserLoginName(),FormtalkTransTypeEnum.toQRCode.getText(),e.getMessage());
		}

	}

}
