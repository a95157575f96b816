/*
 * Pushes the form data of a templated collaboration to Formtalk from two workflow hooks. Both
 * hooks pass a summary id to writeBackFormtalk. That method loads the ColSummary through
 * CollaborationApi, stops early when it lacks a template or form app id, lets FormtalkEventManager
 * push, and returns any error text. Only the before-finish hook turns that text into a
 * WorkflowEventResult.
 */
package com.rentedex.apps.formtalk.event.transfer;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.formtalk.event.FormtalkEventManager;
import com.rentedex.apps.formtalk.utils.FormtalkTransTypeEnum;
import com.rentedex.apps.formtalk.utils.FormtalkUtil;
import com.rentedex.apps.formtalk.vo.FlowLog;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.workflow.event.AbstractWorkflowEvent;
import com.rentedex.ctp.workflow.event.WorkflowEventData;
import com.rentedex.ctp.workflow.event.WorkflowEventResult;

import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * 协同流程Formtalk转移节点事件
 * 
 */
public class FormtalkTransferCollaborationEvent extends AbstractWorkflowEvent {

	
	@Override
	public void onFinishWorkitem(WorkflowEventData info) {
		
		if (info ==null){
			return;
		}
		// Other summary types are ignored, and the text returned by writeBackFormtalk is dropped
		// here.
		if(info.getSummaryObj() instanceof ColSummary){
		  ColSummary colSummary = (ColSummary)info.getSummaryObj();
		  writeBackFormtalk(colSummary.getId());
		}

	}
	
	private static final Logger LOGGER = Logger.getLogger(FormtalkTransferCollaborationEvent.class);
	private FormtalkEventManager formtalkEventManager;
	private CollaborationApi collaborationApi;
	
	public void setCollaborationApi(CollaborationApi collaborationApi) {
		this.collaborationApi = collaborationApi;
	}
	@Override
	public String getLabel() {
		
		return ResourceUtil.getString("formtalk.plugin.nodetrans.title");
	}

	@Override
	public WorkflowEventResult onBeforeFinishWorkitem(WorkflowEventData info) {
		
		String msg =	this.writeBackFormtalk(info.getSummaryId());
		
		// Empty text means there is nothing to report.
		if (StringUtils.isEmpty(msg)) {
			 return null;
		}else{
			return (new WorkflowEventResult(msg));
		}
		

	}
	
	private String writeBackFormtalk(long colSummaryId){
		
		StringBuffer errorMsg = new StringBuffer();
		
		try {
			
			
			ColSummary colSummary =this.collaborationApi.getColSummary(colSummaryId);
			
			
			// Each missing value returns an empty string, so the manager is never called.
			if(colSummary==null){
				
				return "";
			}
			
			
			if(colSummary.getTempleteId()==null){
				
				return "";
			}
			
			if(colSummary.getFormAppid()==null){
				
				return "";
			}
			
			
			List<FlowLog> flowList = this.formtalkEventManager.writeTransFormtalk4Collaboration(colSummary );
			for (Iterator<FlowLog> iterator = flowList.iterator(); iterator.hasNext();) {
				FlowLog flowLog = iterator.next();
			    FormtalkUtil.writeFileLog(flowLog);
				FormtalkUtil.writeLog(10002, AppContext.currentUserLoginName(), flowLog.getSubject(),flowLog.getMessage());			
				// Logs with a message but empty data count as errors; trimmed messages are joined
				// with no separator, so "a " and "b" give "ab".
				if(flowLog!=null && !StringUtils.isEmpty(flowLog.getMessage())&& StringUtils.isEmpty(flowLog.getData())){
					errorMsg.append(flowLog.getMessage().trim());
				}
			}
		} catch (Exception e) {
			// The stack trace is logged and the message returned; a null message reads as empty in
			// the caller, which then returns null.
			LOGGER.error("formtalk表单开发高级：", e);
			FormtalkUtil.writeLog(10002, AppContext.currentUserLoginName(), FormtalkTransTypeEnum.toformtalk.getText(),e.getMessage());	
			return e.getMessage();
		} 
		
		 return errorMsg.toString();
	}

	@Override
	public String getId() {
		return String.valueOf("FormtalkTransferCollaborationEvent");
	}
	
	public void setFormtalkEventManager(FormtalkEventManager formtalkEventManager) {
		this.formtalkEventManager = formtalkEventManager;
	}
}
