/*
 * When a collaboration starts, copies the DEE event bindings of its template's workflow into node
 * binding rows for that summary. onProcessStartEvent clears the summary's existing rows and
 * resolves the template to its workflow id. copyNodeEventBindInfo then reads that workflow's
 * DeeEventBind entries and saves one DeeNodeEventBind per entry in a single batch. Both DAOs are
 * injected by setters, and the listener runs synchronously with the start.
 */
package com.rentedex.apps.dee.event;

import com.rentedex.apps.collaboration.event.CollaborationStartEvent;
import com.rentedex.apps.dee.dao.DeeEventBindDao;
import com.rentedex.apps.dee.dao.DeeNodeEventBindDao;
import com.rentedex.apps.dee.po.DeeEventBind;
import com.rentedex.apps.dee.po.DeeNodeEventBind;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.logging.Log;

public class DeeNodeEventBindingListener {

	private static Log log = CtpLogFactory.getLog(DeeNodeEventBindingListener.class);

	private DeeEventBindDao deeEventBindDao;

	private DeeNodeEventBindDao nodeEventBindDao;

	/**
	 * 流程发起，生成关联dee触发事件。
	 * 
	 * @param evt
	 * @return
	 * @throws Exception
	 */
	@ListenEvent(event = CollaborationStartEvent.class, async = false)
	public boolean onProcessStartEvent(CollaborationStartEvent evt) throws Exception {
		 // The event's summaryId drives the delete and the logging, while the copy takes
		 // affair.getObjectId() as its summary id.
		 Long summaryId = evt.getSummaryId();
		 log.info("流程发起-流程节点-Dee触发事件产生:summaryId="+summaryId);
		 CtpAffair affair = evt.getAffair();
		 if(affair!=null){
			 // The delete runs before the template check, so a free collaboration also ends with
			 // no node bindings; a repeated start replaces rows instead of duplicating them.
			 nodeEventBindDao.deleteBySummaryId(summaryId);
			 TemplateManager templateManager = (TemplateManager) AppContext.getBean("templateManager");
			 Long templeteId = affair.getTempleteId();
			 if(templeteId==null){
				 log.info("templeteId为null为自由协同不会绑定触发事件，summaryId="+summaryId);
				 // Every path returns true.
				 return true;
			 }
			 CtpTemplate template = templateManager.getCtpTemplate(templeteId);
			 // The template's workflow id is the value matched against the bindings' ext1.
			 Long processId = template.getWorkflowId();
			 log.info("流程发起-流程节点-Dee触发事件产生:流程节点processId="+processId);
			 copyNodeEventBindInfo(affair.getObjectId(),processId,affair.getFormAppId(),affair.getFormRecordid());
		 }else{
			 log.info("流程发起-流程节点-Dee触发事件产生:colSummary is null");
		 }
		 return true;
	}

	
	
	/**
	 * 将流程绑定的DEE事件复制为节点事件绑定记录
	 * @param summaryId
	 * @param processId
	 * @param formId
	 * @param masterId
	 * @throws BusinessException
	 */
	private void copyNodeEventBindInfo(Long summaryId, Long processId, Long formId,Long masterId)
			throws BusinessException {

		List<DeeEventBind> eventList = deeEventBindDao.getDeeEventBindByExt1(processId);
		// A null or empty binding list means nothing is copied and no rows are saved.
		if (null == eventList || eventList.size() == 0) {
			log.info("发起流程-流程节点-没有绑定事件，不进行事件拷贝,summaryId="+summaryId+",processId="+processId);
			return;
		}
		List<DeeNodeEventBind> bindEventList = new ArrayList<DeeNodeEventBind>();
		for (DeeEventBind event : eventList) {
			DeeNodeEventBind superBind = new DeeNodeEventBind();
			// Each new row gets its own id, and eventId points back to the source DeeEventBind.
			superBind.setIdIfNew();
			superBind.setEventId(event.getId());
			superBind.setEventType(event.getTypeId());
			superBind.setSummaryId(summaryId);
			superBind.setFormAppmainId(formId);
			superBind.setRecordId(masterId);
			superBind.setCreateDate(new Date());
			String eventBindXml = event.getContent();// 触发事件配置

			log.info("流程发起-流程节点-DEE触发事件:" + eventBindXml);
			// The trigger configuration text is copied into the row, so it stays with this summary
			// independently of the source binding record.
			superBind.setEventBind(eventBindXml);
			bindEventList.add(superBind);
		}
		int eventListSize = bindEventList.size();
		if (eventListSize > 0) {
			log.info("流程发起-流程节点-DEE触发事件产生事件数量=" + eventListSize);
			// All rows are written in one saveAll call.
			nodeEventBindDao.saveAll(bindEventList);
			log.info("流程发起-流程节点-绑定DEE事件复制提交成功");
		}
	}

	public void setNodeEventBindDao(DeeNodeEventBindDao nodeEventBindDao) {
		this.nodeEventBindDao = nodeEventBindDao;
	}

	public void setDeeEventBindDao(DeeEventBindDao deeEventBindDao) {
		this.deeEventBindDao = deeEventBindDao;
	}



}
