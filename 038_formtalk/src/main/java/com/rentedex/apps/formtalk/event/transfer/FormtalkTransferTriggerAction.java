/*
 * Pushes the record behind a form trigger context to Formtalk through FormtalkEventManager. The
 * pre-check, pre-execute and canUse hooks accept every call, so all the work happens in execute.
 * execute pushes the master record id and form id, records a triggered entry through FormApi4Cap3,
 * and writes each returned FlowLog to the file and application logs. Exceptions are logged and
 * swallowed. Both managers arrive through setters and must be set before execute runs.
 */
package com.rentedex.apps.formtalk.event.transfer;

import com.rentedex.apps.formtalk.event.FormtalkEventManager;
import com.rentedex.apps.formtalk.utils.FormtalkTransTypeEnum;
import com.rentedex.apps.formtalk.utils.FormtalkUtil;
import com.rentedex.apps.formtalk.vo.FlowLog;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.bean.FormTriggerActionBean;
import com.rentedex.ctp.form.bean.FormTriggerBean;
import com.rentedex.ctp.form.modules.trigger.FormTriggerActionTypeManagerInterface;
import com.rentedex.ctp.form.modules.trigger.TriggerActionContextInterface;
import com.rentedex.ctp.form.po.FormTriggerEvent;
import com.rentedex.ctp.form.util.Enums;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

/**
 * 表单触发：将无流程表单数据推送到Formtalk
 */
public class FormtalkTransferTriggerAction implements FormTriggerActionTypeManagerInterface{


	private static final Logger LOGGER = Logger.getLogger(FormtalkTransferTriggerAction.class);
	private FormtalkEventManager formtalkEventManager;
	private FormApi4Cap3 formApi4Cap3;

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

	
	public void setFormtalkEventManager(FormtalkEventManager formtalkEventManager) {
		this.formtalkEventManager = formtalkEventManager;
	}

	@Override
	public String getId() {
		return String.valueOf("FormtalkTransferTriggerAction");
	}

	@Override
	public void init() {
		
	}
	@Override
	public String doPreCheckExecute(FormTriggerBean formTriggerBean, FormTriggerActionBean formTriggerActionBean,
			Map<String, Object> map) {
		return null;
	}
	@Override
	public boolean preExecute(Map<String, Object> map, FormTriggerActionBean formTriggerActionBean,
			FormTriggerBean formTriggerBean, FormTriggerEvent formTriggerEvent) {
		return true;
	}

	@Override
	public void execute(TriggerActionContextInterface ctx) throws BusinessException, SQLException {
		
		
		try{
			
			// A context whose params hold the key formFT is skipped entirely, with no push, no
			// trigger record and no log.
			if (ctx.getParam()!=null && ctx.getParam().containsKey("formFT")){
				return;
			}
			
			List<FlowLog> folwList=this.formtalkEventManager.writeTransFormtalk4UNFlowForm(ctx.getMasterBean().getId(), ctx.getFormBean().getId());
			
			// The trigger record is written only after the push returns; if the push throws,
			// control jumps to the catch block and no record is written.
			this.formApi4Cap3.getNewRecord(ctx, -1L, "push formtalk data", Enums.TriggerState.TRIGGERED, -1L);
			
			for (Iterator<FlowLog> iterator = folwList.iterator(); iterator.hasNext();) {
				FlowLog folwLog = iterator.next();
				FormtalkUtil.writeFileLog(folwLog);
				FormtalkUtil.writeLog(10002, AppContext.currentUserLoginName(), folwLog.getSubject(), folwLog.getMessage());			            
			}
			
			
		} catch (Exception e) {
			// Only the message goes to log4j, without the stack trace; the application log entry
			// uses the toformtalk type text as its subject.
			LOGGER.error(e.getMessage());
			FormtalkUtil.writeLog(10002, AppContext.currentUserLoginName(), FormtalkTransTypeEnum.toformtalk.getText(),e.getMessage());	
		}
	
			
		
	}

	@Override
	public boolean canUse(Map<String, Object> map, FormTriggerEvent formTriggerEvent) throws BusinessException {
		// Available for every form and event; no check is made here.
		return true;
	}

}
