/*
 * Workflow event that routes finish and stop checks through the injected
 * NCBusinessBeforeEventImpl, using a fixed attitude key and empty content. A null array from the
 * manager yields a null result. A non-null array yields a result carrying its second element. Any
 * exception becomes a result carrying the exception message.
 */
package com.rentedex.apps.ncbusiness.listener;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.workflow.event.AbstractWorkflowEvent;
import com.rentedex.ctp.workflow.event.WorkflowEventData;
import com.rentedex.ctp.workflow.event.WorkflowEventResult;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 注册政策绑定的事件
 */
public class NCsendOAEventImpl extends AbstractWorkflowEvent {

	private static final Log log = LogFactory.getLog(NCsendOAEventImpl.class);
	private NCBusinessBeforeEventImpl ncBusinessBeforeEventImpl;

	public void setNcBusinessBeforeEventImpl(NCBusinessBeforeEventImpl ncBusinessBeforeEventImpl) {
		this.ncBusinessBeforeEventImpl = ncBusinessBeforeEventImpl;
	}

	@Override
	public String getId() {
		return "NC20180829";
	}

	@Override
	public String getLabel() {
		return "NC第一类集成事件";
	}

	@Override
	public ApplicationCategoryEnum getAppName() {
		return ApplicationCategoryEnum.form;

	}

	@Override
	public WorkflowEventResult onBeforeFinishWorkitem(WorkflowEventData data) {
		try {
			// Finishing a work item is checked through onBeforeSubmit, which calls the manager's
			// sendFlowstate.
			String[] strs = ncBusinessBeforeEventImpl.onBeforeSubmit(data.getSummaryId(), "collaboration.dealAttitude.haveRead", "");
			if (strs == null) {
				// A null result is returned when the manager gives no array.
				return null;
			}
			// Reads index 1, so any non-null array must have at least two elements. That element
			// is logged at error level and becomes the result message.
			log.error(strs[1]);
			return new WorkflowEventResult(strs[1]);
		} catch (Exception e) {
			log.error(e.getMessage());
			// The exception message, which may be null, becomes the result text.
			return new WorkflowEventResult(e.getMessage());
		}
	}

	@Override
	public WorkflowEventResult onBeforeStop(WorkflowEventData data) {
		try {
			// Stop uses the fixed attitude "stepstop" and routes to revocationFlow.
			String[] strs = ncBusinessBeforeEventImpl.onBeforeStop(data.getSummaryId(), "stepstop", "");
			if (strs == null) {
				return null;
			}
			log.error(strs[1]);
			return new WorkflowEventResult(strs[1]);
		} catch (Exception e) {
			log.error(e.getMessage());
			return new WorkflowEventResult(e.getMessage());
		}
	}
	
	
}
