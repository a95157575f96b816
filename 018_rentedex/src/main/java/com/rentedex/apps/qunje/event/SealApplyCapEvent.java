/*
 * A workflow event that runs before a work item is finished. It passes the form to a seal
 * authorization request and shows the returned text as the alert message. It dispatches on the
 * type of the "formBean" entry: a ctp FormBean goes to Seal3Manager, and anything else is cast to
 * the cap4 beans and handed to Seal4Manager. Both managers are injected through setters.
 */
package com.rentedex.apps.qunje.event;

import com.rentedex.apps.qunje.manager.Seal3Manager;
import com.rentedex.apps.qunje.manager.Seal4Manager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.bean.FormDataMasterBean;
import com.rentedex.ctp.workflow.event.AbstractWorkflowEvent;
import com.rentedex.ctp.workflow.event.WorkflowEventData;
import com.rentedex.ctp.workflow.event.WorkflowEventResult;

public class SealApplyCapEvent extends AbstractWorkflowEvent {
	private Seal3Manager seal3Manager;
	private Seal4Manager seal4Manager;
	@Override
	public ApplicationCategoryEnum getAppName() {
		return ApplicationCategoryEnum.form;
	}

	@Override
	public String getId() {
		// Returning null for both the id and the label while the plugin is disabled is how the
		// event withholds its identity in that state.
		if(this.seal3Manager.isStart()){
			return "20180821";			
		}else{
			return null;
		}
	}

	@Override
	public String getLabel() {
		if(seal3Manager.isStart()){
			return "群杰印章审批前事件";
		}
		return null;
		
	}
	

	@Override
	public WorkflowEventResult onBeforeFinishWorkitem(WorkflowEventData data) {
		WorkflowEventResult result = new WorkflowEventResult();
		// instanceof is also false when "formBean" is missing. In that case the else branch casts
		// null, which succeeds, and null beans reach Seal4Manager.
		if(data.getBusinessData().get(("formBean")) instanceof FormBean){
			FormBean formBean = (FormBean) data.getBusinessData().get("formBean");
			FormDataMasterBean formDataBean = (FormDataMasterBean) data.getBusinessData().get("formDataBean");
			String ret=seal3Manager.doSealApply(String.valueOf(data.getSummaryId()), formBean, formDataBean);
			// Seal3ManagerImpl returns null on success, so the alert message stays null in that
			// case.
			result.setAlertMessage(ret);
		}else{
			com.rentedex.cap4.form.bean.FormBean formBean = (com.rentedex.cap4.form.bean.FormBean) data.getBusinessData().get("formBean");
			com.rentedex.cap4.form.bean.FormDataMasterBean formDataBean = (com.rentedex.cap4.form.bean.FormDataMasterBean) data.getBusinessData().get("formDataBean");
			String ret=seal4Manager.doSealApply(String.valueOf(data.getSummaryId()), formBean, formDataBean);
			result.setAlertMessage(ret);
		}
		return result;
	}

	public void setSeal4Manager(Seal4Manager seal4Manager) {
		this.seal4Manager = seal4Manager;
	}

	public void setSeal3Manager(Seal3Manager seal3Manager) {
		this.seal3Manager = seal3Manager;
	}
	
}
