/*
 * Persists a flow event's binding configuration: save converts the event with CipFlowJOSNUtil into
 * the new-format property document and the flat event_ext list, and passes both with the raw bind
 * strings to WorkflowApiManager.
 */
package com.rentedex.apps.cip.business.dao.impl;

import com.rentedex.apps.cip.business.dao.CipWFProcessDAO;
import com.rentedex.apps.cip.business.po.CipFlowEvent;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import org.apache.commons.logging.Log;

/**
 * 流程处理的DAO实现
 */
public class CipWFProcessDAOImpl implements CipWFProcessDAO {

	private static final Log LOG = CtpLogFactory.getLog(CipWFProcessDAOImpl.class);

	/**
	 * Injected through setWapi; it must be set before save is called.
	 */
	private WorkflowApiManager wapi;
	
	@Override
	public void save(CipFlowEvent event) {
		CipFlowJOSNUtil util = new CipFlowJOSNUtil();
		// The process property id is passed as both the record id and the process id, with type 0.
		Long id = event.getWfProcessPropertyId();
		Long processId = event.getWfProcessPropertyId();
		String processBindStr = event.getProcessBindStr();
		String nodeBindStr = event.getNodeBindStr();
		Integer type = 0;
		String value = util.toNodeProperty(event);
		String eventExt = util.toEventExt(event);
		wapi.saveOrUpdateWFProcessProperty(id, processId, processBindStr, nodeBindStr, type, value, eventExt);

	}

	public WorkflowApiManager getWapi() {
		return wapi;
	}

	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}

}
