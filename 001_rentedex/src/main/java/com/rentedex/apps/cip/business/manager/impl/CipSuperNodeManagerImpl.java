/*
 * Manages workflow super nodes kept by the workflow API: it lists and pages them for one form,
 * offers nodes from other forms as copy candidates, saves, copies and deletes them, and checks
 * whether their bound interfaces still fit a new form. Listing methods load every node, drop
 * deleted ones, turn each into a display row and page the rows in memory. Saves, copies and
 * deletes fire a save or delete event before the workflow API persists the change, so a failing
 * listener stops the write. All collaborators are held in fields set only through setters, so they
 * must be wired before any method runs.
 */
package com.rentedex.apps.cip.business.manager.impl;

import com.rentedex.apps.cip.business.bean.SuperNodeActionExt;
import com.rentedex.apps.cip.business.dao.CipFlowEventDao;
import com.rentedex.apps.cip.business.enums.ExcuteModeEnum;
import com.rentedex.apps.cip.business.enums.RollBackHandleEnum;
import com.rentedex.apps.cip.business.enums.TaskTypeEnum;
import com.rentedex.apps.cip.business.event.DeleteSuperNodeEvent;
import com.rentedex.apps.cip.business.event.SaveSuperNodeEvent;
import com.rentedex.apps.cip.business.manager.CipDataCheckManager;
import com.rentedex.apps.cip.business.manager.CipSuperNodeManager;
import com.rentedex.apps.cip.business.po.CipFlowEvent;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceUtils;
import com.rentedex.apps.cip.thirdpartyinterface.util.WhetherEnum;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.ctp.cap.api.manager.CAPFormManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.supernode.SuperNodeActionUrl;
import com.rentedex.ctp.workflow.supernode.enums.SuperNodeEnums;
import com.rentedex.ctp.workflow.supernode.po.WorkflowDBSuperNode;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;

/**
 * Holds no per-request state; each call reads fresh nodes from the workflow API.
 */
public class CipSuperNodeManagerImpl implements CipSuperNodeManager {
	private OrgManager orgManager;
	private WorkflowApiManager wapi;
	private CipFlowEventDao cipFlowEventDao;
	private CipDataCheckManager cipDataCheckManager;

    private FormApi4Cap4 formApi4Cap4;
	private FormApi4Cap3 formApi4Cap3;
	private CAPFormManager capFormManager;
	private RegisterManager registerManager;
	
	/**
	 * Used only when data checks or copying fail, just before the error is rethrown as a
	 * BusinessException.
	 */
	private static Log log = CtpLogFactory.getLog(CipSuperNodeManagerImpl.class);
	
	@Override
	@AjaxAccess
	public FlipInfo showSuperNodeList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		Object formAppId = params.get("formAppId");
		List<WorkflowDBSuperNode> superNodeList = new ArrayList<WorkflowDBSuperNode>();
		List<WorkflowDBSuperNode> list = wapi.getSuperNodeActionExtList();
		if(CollectionUtils.isNotEmpty(list)){
			for(WorkflowDBSuperNode superNode : list){
				if(superNode.getDelete()){
					continue;
				}
				// The parsed long is boxed, so equals compares two Long values; nodes with no
				// bound form are never listed.
				if(superNode.getBindFormAppId()!=null && superNode.getBindFormAppId().equals(Long.parseLong(formAppId.toString()))){
					if(params.containsKey("value")){
						if(superNode.getNodeName().indexOf(params.get("value").toString())==-1){
							continue;
						}
					}
					superNodeList.add(superNode);
				}
			}
		}
		// The full filtered list is mapped and sorted before paging, so the requested page is cut
		// from rows already in memory.
		DBAgent.memoryPaging(extractedSuperNodeList(superNodeList),fi);
		return fi;
	}

	/**
	 * Turns nodes into display rows with id, form name, node name, task type, execute mode,
	 * related app name and modify time, sorted newest first. A node whose bound form cannot be
	 * found is dropped without a row.
	 */
	private List<Map<String,Object>> extractedSuperNodeList(List<WorkflowDBSuperNode> superNodeList) {
		List<Map<String,Object>> maps = new ArrayList<Map<String,Object>>();
		for(WorkflowDBSuperNode node:superNodeList){
			Map<String,Object> map = new HashMap<String,Object>();
			// The action extension is stored as JSON on the node and parsed into a bean for each
			// row.
			SuperNodeActionExt actionExt = (SuperNodeActionExt) JSONUtil.parseJSONString(node.getActionExt(), SuperNodeActionExt.class);
			map.put("id", node.getId());
			String formName = "";
			// Forms come from two form APIs; the CAP4 check chooses which one resolves the form
			// name.
			if(capFormManager.isCAP4Form(node.getBindFormAppId())){
				FormBean formBean = formApi4Cap4.getForm(node.getBindFormAppId());
				if(formBean==null){
					continue;
				}
				formName = formBean.getFormName();
			}else{
				com.rentedex.ctp.form.bean.FormBean formBean = formApi4Cap3.getForm(node.getBindFormAppId());
				if(formBean==null){
					continue;
				}
				formName = formBean.getFormName();
			}
			map.put("formName", formName);
			map.put("nodeName", node.getNodeName());
			map.put("taskType", actionExt.getTaskType());
			map.put("excuteMode", actionExt.getExcuteMode());
			// Here relateApp is read as a numeric register id. When it is blank the row gets no
			// relateApp key at all, and an unknown id gives an empty name.
			if(Strings.isNotBlank(actionExt.getRelateApp())){
				RegisterPO rp = registerManager.getRegisterByCache(Long.parseLong(actionExt.getRelateApp()));
				map.put("relateApp", rp!=null?rp.getAppName():"");
			}
			// The fixed, zero-padded pattern makes string order match time order, which the sort
			// below relies on; for example, "09:05" sorts before "10:00".
			map.put("modifyDate", DateUtil.format(node.getModifyDate(), "yyyy-MM-dd HH:mm:ss"));
			maps.add(map);
		}
		// Comparing o2 to o1 gives descending order, so the most recently modified node comes
		// first.
		Collections.sort(maps, new Comparator<Map<String,Object>>(){
			@Override
			public int compare(Map<String,Object> o1, Map<String,Object> o2) {
				return o2.get("modifyDate").toString().compareTo(o1.get("modifyDate").toString());
			}
		});
		return maps;
	}

	@Override
	@AjaxAccess
	public FlipInfo showSuperNodeCopyList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		String formAppId = params.get("formAppId").toString();
		String businessAppList = params.get("businessAppList").toString();
		List<Map<String,Object>> relateAppList = (List<Map<String, Object>>) JSONUtil.parseJSONString(businessAppList);
		List<String> appRegisterIdList = new ArrayList<>();
		for(Map<String,Object> relateApp:relateAppList){
			appRegisterIdList.add(relateApp.get("registerId").toString());
		}
		List<WorkflowDBSuperNode> superNodeList = new ArrayList<WorkflowDBSuperNode>();
		List<WorkflowDBSuperNode> list = wapi.getSuperNodeActionExtList();
		if(CollectionUtils.isNotEmpty(list)){
			for(WorkflowDBSuperNode superNode : list){
				if(superNode.getDelete()){
					continue;
				}
				// The Long is unboxed, so this is a numeric comparison; nodes already bound to the
				// target form are left out.
				if(superNode.getBindFormAppId()!=null && Long.parseLong(formAppId)!=superNode.getBindFormAppId()){
					SuperNodeActionExt actionExt = (SuperNodeActionExt) JSONUtil.parseJSONString(superNode.getActionExt(), SuperNodeActionExt.class);
					// Both sides are strings, so a register id matches only if its text form is
					// identical.
					if(actionExt.getRelateApp()!=null && appRegisterIdList.contains(actionExt.getRelateApp())){
						superNodeList.add(superNode);
					}
				}
			}
		}
		List<Map<String, Object>> dataList = extractedSuperNodeList(superNodeList);
		List<Map<String, Object>> resultList = new ArrayList<>();
		for(Map<String, Object> map:dataList){
			if(params.containsKey("value")&&Strings.isNotBlank(params.get("value").toString())){
				String value = params.get("value").toString();
				if("formName".equals(params.get("condition"))||"nodeName".equals(params.get("condition"))){
					if(map.get(params.get("condition")).toString().indexOf(value)==-1){
					    continue;
					}
				}else if("taskType".equals(params.get("condition"))||"excuteMode".equals(params.get("condition"))){
					// The code number is compared as text, so a value of "1" matches a task type
					// of 1.
					if(!map.get(params.get("condition")).toString().equals(value)){
						continue;
					}
				}
			}
			resultList.add(map);
		}
		DBAgent.memoryPaging(resultList,fi);
		return fi;
	}

	@Override
	public List<WorkflowDBSuperNode> getSuperNodeListByFormId(Long formId){
		List<WorkflowDBSuperNode> dataList = new ArrayList<WorkflowDBSuperNode>();
		List<WorkflowDBSuperNode> list = wapi.getWorkflowDBSuperNodeByFormId(formId);
		if(CollectionUtils.isNotEmpty(list)){
			for(WorkflowDBSuperNode node : list){
				if(node.getDelete()){
					continue;
				}
				dataList.add(node);
			}
		}
		return dataList;
	}

	@Override
	public boolean isRefRelationApp(Long formId, Long appRegisterId) throws BusinessException {
		if(appRegisterId==null || formId==null){
			return false;
		}
		List<WorkflowDBSuperNode> superNodeList = getSuperNodeListByFormId(formId);
		if(CollectionUtils.isNotEmpty(superNodeList)) {
			for (WorkflowDBSuperNode superNode : superNodeList) {
				if (superNode.getDelete()) {
					continue;
				}
				SuperNodeActionExt actionExt = (SuperNodeActionExt) JSONUtil.parseJSONString(superNode.getActionExt(), SuperNodeActionExt.class);
				if (appRegisterId.toString().equals(actionExt.getRelateApp())) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	@AjaxAccess
	public void saveSuperNode(Map<String, Object> params) throws BusinessException{
		WorkflowDBSuperNode superNode = null;
		boolean isNew = false;
		if(params.get("id")!=null && Strings.isNotBlank(params.get("id").toString())){
			Long superNodeId = Long.parseLong(params.get("id").toString());
			superNode = wapi.getWorkflowDBSuperNodeById(superNodeId);
		}
		if(superNode==null){
			isNew = true;
			superNode = new WorkflowDBSuperNode();
			// The id is set before the config URL is built, because that URL embeds the node id.
			superNode.setId(UUIDLong.longUUID());
			superNode.setCreateDate(DateUtil.currentDate());
		}
		superNode.setModifyDate(DateUtil.currentDate());
		superNode.setDelete(false);
		superNode.setNodeName(params.get("taskName").toString());
		superNode.setNodeDesc(params.get("nodeDesc").toString());
		superNode.setTolerantModel(params.get("taskFailed").toString());
		superNode.setModifyUserId(AppContext.currentUserId());
		superNode.setShowSort(1);
		superNode.setConfigDisplayURL(JSONUtil.toJSONString(getSuperNodeActionUrl(superNode.getId())));
		superNode.setConfigURL(superNode.getConfigDisplayURL());
		superNode.setActionId("cipDBSuperNodeAction");
		SuperNodeActionExt actionExt = new SuperNodeActionExt();
		// Copies the matching request params onto the extension bean's fields, so the bean ends up
		// holding the form's task settings.
		ParamUtil.mapToBean(params, actionExt, false);
		// The node is bound to formAppId only when the form-relation flag equals the enum's "is"
		// value; otherwise it is unbound.
		if(WhetherEnum.is.getValue().equals(actionExt.getIsFormRelate().toString())){//是否关联表单
			superNode.setBindFormAppId(Long.parseLong(params.get("formAppId").toString()));
		}else{
			superNode.setBindFormAppId(null);
		}
		// Names must be unique among non-deleted nodes of the same form. The node's own id is
		// excluded, so saving again under an unchanged name passes.
		List<WorkflowDBSuperNode> nodeList = getSuperNodeListByFormId(superNode.getBindFormAppId());
		for(WorkflowDBSuperNode bean : nodeList){
			if(bean.getNodeName().equals(superNode.getNodeName())&&!bean.getId().equals(superNode.getId())){
				throw new BusinessException("cip.business.superNode.name.msg2");
			}
		}
		// Realtime and presubmit tasks block the flow; every other task type runs without
		// blocking.
		if(TaskTypeEnum.realtime.getKey()==actionExt.getTaskType() || TaskTypeEnum.presubmit.getKey()==actionExt.getTaskType()){
			superNode.setProcessMode(SuperNodeEnums.BlockModel.BLOCK.getKey());//阻塞
		}else{
			superNode.setProcessMode(SuperNodeEnums.BlockModel.UNBLOCK.getKey());//非阻塞
		}
		if(RollBackHandleEnum.norollback.getValue().equals(actionExt.getRollback())){
			superNode.setWfNodeAttr("{\"stepBackType\":\"2\"}");//不可回退
		}else{
			superNode.setWfNodeAttr("{\"stepBackType\":\"0\"}");//可回退
		}
		// A blank member id leaves the intervening person unchanged. Otherwise the member's name
		// is looked up and stored in the extension so it is serialized below.
		if(Strings.isNotBlank(params.get("interveneMemberId").toString())){
			superNode.setInterveneMemberId(Long.parseLong(params.get("interveneMemberId").toString()));//干预人员
			actionExt.setInterveneMemberName(orgManager.getMemberById(superNode.getInterveneMemberId()).getName());//干预人员名称
			actionExt.setMemberId(params.get("interveneMemberId").toString());
		}
		// The extension is serialized only after all its fields are set. The save event fires
		// before persistence, so a listener error aborts the save.
		superNode.setActionExt(JSONUtil.toJSONString(actionExt));
		dispatcherSaveEvent(superNode);
		wapi.saveOrUpdateSuperNode(isNew, superNode);
	}
	
	/**
	 * Builds the dialog settings for the node's configuration page: an internal URL carrying the
	 * node id, a localized title, and a size of 440 by 480.
	 */
	private SuperNodeActionUrl getSuperNodeActionUrl(Long superNodeId) {
		SuperNodeActionUrl actionUrl = new SuperNodeActionUrl();
		actionUrl.setOutsideUrl(false);
		actionUrl.setUrl("/cip/cipSuperNodeController.do?method=actionUrl&superNodeId=" + superNodeId);
		actionUrl.setTitle(ResourceUtil.getString("cip.business.superNodeTask"));
		actionUrl.setWidth(440);
		actionUrl.setHeight(480);		
		return actionUrl;
	}
	
	@AjaxAccess
	public WorkflowDBSuperNode viewSuperNode(Long id) throws BusinessException{
		WorkflowDBSuperNode superNode = wapi.getWorkflowDBSuperNodeById(id);
		SuperNodeActionExt actionExt = (SuperNodeActionExt) JSONUtil.parseJSONString(superNode.getActionExt(), SuperNodeActionExt.class);
		if(Strings.isNotBlank(actionExt.getRelateApp())){
	    	RegisterPO registerPO = registerManager.getRegisterIdByCode(actionExt.getRelateApp());
	    	if(registerPO!=null){
	    		actionExt.setRelateApp(registerPO.getId().toString());
	    	}
		}
		if(ExcuteModeEnum.cipInterface.getKey()==actionExt.getExcuteMode()){
			actionExt.setTask(InterfaceUtils.getLastInterfaceName(actionExt.getCipConfigId(), actionExt.getTask()));//最新保存的接口名称
			if(TaskTypeEnum.presubmit.getKey()==actionExt.getTaskType()){//周期任务
				// For presubmit tasks the cycle config id is held as a string and must parse as a
				// number.
				actionExt.setCycleTask(InterfaceUtils.getLastInterfaceName(Long.parseLong(actionExt.getCycleCipConfigId()), actionExt.getCycleTask()));//最新保存的接口名称
			}
			// The undo interface is refreshed only when rollback is set to undo and an undo name
			// exists.
			if(RollBackHandleEnum.undo.getValue().equals(actionExt.getRollback()) && Strings.isNotBlank(actionExt.getUndo())){//任务撤销
				actionExt.setUndo(InterfaceUtils.getLastInterfaceName(actionExt.getUndoCipConfigId(), actionExt.getUndo()));//最新保存的接口名称
			}
		}
		superNode.setActionExt(JSONUtil.toJSONString(actionExt));
		return superNode;
	}

	@AjaxAccess
	public WorkflowDBSuperNode viewSuperNodeForProcess(Long id) throws BusinessException{
		WorkflowDBSuperNode superNode = wapi.getWorkflowDBSuperNodeById(id);
		SuperNodeActionExt actionExt = (SuperNodeActionExt) JSONUtil.parseJSONString(superNode.getActionExt(), SuperNodeActionExt.class);
		if(Strings.isNotBlank(actionExt.getRelateApp())){
			RegisterPO registerPO = registerManager.getRegisterIdByCode(actionExt.getRelateApp());
			if(registerPO==null){
				registerPO = registerManager.getRegisterByCache(Long.parseLong(actionExt.getRelateApp()));
			}
			if(registerPO!=null) {
				actionExt.setRelateApp(registerPO.getAppName());
				superNode.setActionExt(JSONUtil.toJSONString(actionExt));
			}
		}
		return superNode;
	}

	@AjaxAccess
	public void deleteSuperNode(List<String> idList) throws BusinessException{
		if(CollectionUtils.isNotEmpty(idList)){
			for(String id:idList){
				checkDeleteSuperNode(Long.parseLong(id));
			}
			for(String id:idList){
				deleteSuperNode(Long.parseLong(id));
			}
		}
	}

	/**
	 * Throws when a process template using the node has a flow event record, and the message lists
	 * those flows as numbered HTML lines. Templates without a flow event neither block the delete
	 * nor take a number. For example, with templates A, B and C where only B lacks an event, the
	 * list reads "1、A" then "2、C".
	 */
	private void checkDeleteSuperNode(Long id) throws BusinessException {
		WorkflowDBSuperNode superNode = wapi.getWorkflowDBSuperNodeById(id);
		List<Long> processIds = wapi.getProcessTemplateIdBySuperNodeId(id.toString());
		if(CollectionUtils.isNotEmpty(processIds)){
			StringBuilder sb = new StringBuilder();
			int num = 1;
			for(Long processId:processIds){
				CipFlowEvent cipFlowEvent = cipFlowEventDao.findBusinessByWorkFlowId(processId);
				if(cipFlowEvent!=null){
					sb.append("&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
					sb.append(num).append("、");
					sb.append(Strings.toHTML(cipFlowEvent.getFlowName())).append("<br>");
					num ++;
				}
			}
			if(sb.length()>0){
				throw new BusinessException(ResourceUtil.getString("cip.business.superNode")+Strings.toHTML(superNode.getNodeName())
						+ResourceUtil.getString("cip.business.superNode.info1")+"："+"<br>"
						+sb.toString()+ResourceUtil.getString("cip.business.superNode.cannotDelete"));
			}
		}
	}

	@AjaxAccess
	public void deleteSuperNode(Long id) throws BusinessException{
		WorkflowDBSuperNode superNode = wapi.getWorkflowDBSuperNodeById(id);
		dispatcherDeleteEvent(superNode);
		wapi.deleteWorkflowDBSuperNodeById(id);
	}

	@AjaxAccess
	public String getConfirmMsg(Long superNodeId) throws BusinessException {
		WorkflowDBSuperNode superNode = wapi.getWorkflowDBSuperNodeById(superNodeId);
		List<Long> processIds = wapi.getProcessTemplateIdBySuperNodeId(superNodeId.toString());
		if(CollectionUtils.isNotEmpty(processIds)){
			StringBuilder sb = new StringBuilder();
			int num = 1;
			for(Long processId:processIds){
				CipFlowEvent cipFlowEvent = cipFlowEventDao.findBusinessByWorkFlowId(processId);
				if(cipFlowEvent!=null){
					sb.append(num).append("、");
					sb.append(Strings.toHTML(cipFlowEvent.getFlowName())).append("<br>");
					num++;
				}
			}
			if(sb.length()>0){
				return ResourceUtil.getString("cip.business.superNode")+Strings.toHTML(superNode.getNodeName())
						+ResourceUtil.getString("cip.business.superNode.info1")+"："+"<br>"
						+"&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+sb.toString()
						+ResourceUtil.getString("cip.business.superNode.isUpdate");
			}
		}
		return "";
	}

	@Override
	@AjaxAccess
	public boolean isFormDataMatch(Long[] superNodeIds, Long newFormId, Long newProcessId) throws BusinessException{
		boolean resultFlag = true;
		for(Long superNodeId:superNodeIds){
			WorkflowDBSuperNode superNode = wapi.getWorkflowDBSuperNodeById(superNodeId);
			SuperNodeActionExt actionExt = (SuperNodeActionExt) JSONUtil.parseJSONString(superNode.getActionExt(), SuperNodeActionExt.class);
			boolean flag = true;
			if(ExcuteModeEnum.cipInterface.getKey()==actionExt.getExcuteMode()){
				// Each later check runs only while flag is still true, so the first failing config
				// decides the node.
				flag = CollectionUtils.isEmpty(cipDataCheckManager.getFormDataCheckResultList(newFormId, actionExt.getCipConfigId(), superNode.getBindFormAppId()));
				if(flag && TaskTypeEnum.presubmit.getKey()==actionExt.getTaskType()){//周期任务
					flag = CollectionUtils.isEmpty(cipDataCheckManager.getFormDataCheckResultList(newFormId, Long.parseLong(actionExt.getCycleCipConfigId()), superNode.getBindFormAppId()));
				}
				if(flag && RollBackHandleEnum.undo.getValue().equals(actionExt.getRollback())){//任务撤销
					flag = CollectionUtils.isEmpty(cipDataCheckManager.getFormDataCheckResultList(newFormId, actionExt.getUndoCipConfigId(), superNode.getBindFormAppId()));
				}
			}else if(ExcuteModeEnum.dee.getKey()==actionExt.getExcuteMode()){
				// Any exception from the DEE checks is logged and rethrown as a BusinessException
				// carrying its message.
				try {
					flag = cipDataCheckManager.checkCopyDeeEventParams(actionExt.getBindId(), superNode.getBindFormAppId(), newFormId, newProcessId);
					if(flag && TaskTypeEnum.presubmit.getKey()==actionExt.getTaskType()){
						flag = cipDataCheckManager.checkCopyDeeEventParams(actionExt.getCycleBindId(), superNode.getBindFormAppId(), newFormId, newProcessId);
					}
					if(flag && RollBackHandleEnum.undo.getValue().equals(actionExt.getRollback()) && actionExt.getUndoBindId()!=null){
						flag = cipDataCheckManager.checkCopyDeeEventParams(actionExt.getUndoBindId(), superNode.getBindFormAppId(), newFormId, newProcessId);
					}
				}catch (Exception e) {
					log.error(e.getLocalizedMessage(),e);
					throw new BusinessException(e.getMessage());
				}
			}
			// Once any node fails the result stays false, but the remaining nodes are still loaded
			// and checked; for example, pass, fail, pass gives false.
			resultFlag = resultFlag && flag;
		}
		return resultFlag;
	}

	@Override
	@AjaxAccess
	public void saveCopySuperNode(Long[] superNodeIds,Long newFormId,Boolean isMatch, Long newProcessId) throws BusinessException{
		List<WorkflowDBSuperNode> newNodeList = new ArrayList<>();
		for(Long superNodeId:superNodeIds){
			WorkflowDBSuperNode superNode = wapi.getWorkflowDBSuperNodeById(superNodeId);
			WorkflowDBSuperNode newSuperNode = new WorkflowDBSuperNode();
			try {
				// Commons BeanUtils takes the destination first, so the new node receives the
				// source node's readable properties.
				BeanUtils.copyProperties(newSuperNode, superNode);
				// The old form id is read before the rebind below overwrites it on the copy,
				// because the data handler needs both forms.
				Long oldFormId = superNode.getBindFormAppId();
				newSuperNode.setId(UUIDLong.longUUID());
				newSuperNode.setConfigDisplayURL(JSONUtil.toJSONString(getSuperNodeActionUrl(newSuperNode.getId())));
				newSuperNode.setConfigURL(newSuperNode.getConfigDisplayURL());
				newSuperNode.setCreateDate(new Date());
				newSuperNode.setBindFormAppId(newFormId);
				// Adjusts the copy's settings for the new form, using the match flag and the new
				// process id.
				cipDataCheckManager.handlerInvalidDataForSuperNode(newFormId, isMatch, newProcessId, newSuperNode, oldFormId);
				//校验超级节点名称是否重复
				if(checkDuplicateByName(newSuperNode.getNodeName(), newSuperNode.getId(), newSuperNode.getBindFormAppId())){
					throw new BusinessException("cip.business.superNode.name.msg2");
				}
				// Also rejects two copies in the same batch that share a name, since none of them
				// is saved yet when the existing-node check runs.
				for(WorkflowDBSuperNode addSuperNode:newNodeList){
					if(newSuperNode.getNodeName().equals(addSuperNode.getNodeName())&&!newSuperNode.getId().equals(addSuperNode.getId())){
						throw new BusinessException("cip.business.superNode.name.msg2");
					}
				}
				newNodeList.add(newSuperNode);
			}catch (Exception e) {
				log.error(e.getMessage(),e);
				throw new BusinessException(e.getMessage());
			}
		}
		for(WorkflowDBSuperNode newSuperNode:newNodeList){
			dispatcherSaveEvent(newSuperNode);
			wapi.saveOrUpdateSuperNode(true, newSuperNode);
		}
	}
	
	@Override
	public boolean checkDuplicateByName(String superNodeName, Long superNodeId, Long formId) {
		List<WorkflowDBSuperNode> list = getSuperNodeListByFormId(formId);
		if(CollectionUtils.isEmpty(list)){
			return false;
		}
		for(WorkflowDBSuperNode node : list){
			if(node.getNodeName().equals(superNodeName)&&!node.getId().equals(superNodeId)){
				return true;
			}
		}
		return false;
	}

	/**
	 * Collects the DEE bind ids a node uses: the main one always, the undo one when rollback is
	 * undo and an id is set, and the cycle one for presubmit tasks. It then fires a save event.
	 * Non-DEE nodes send an empty list, and any Throwable from listeners becomes a
	 * BusinessException.
	 */
	public void dispatcherSaveEvent(WorkflowDBSuperNode superNode) throws BusinessException{
		SuperNodeActionExt superNodeActionExt = (SuperNodeActionExt)JSONUtil.parseJSONString(superNode.getActionExt(), SuperNodeActionExt.class);
		List<Long> deeBindIdList = new ArrayList<Long>();
		if(ExcuteModeEnum.dee.getKey()==superNodeActionExt.getExcuteMode()) {
			deeBindIdList.add(superNodeActionExt.getBindId());
			if (RollBackHandleEnum.undo.getValue().equals(superNodeActionExt.getRollback()) && superNodeActionExt.getUndoBindId()!=null) {
				deeBindIdList.add(superNodeActionExt.getUndoBindId());
			}
			// The presubmit test compares the task type's string form with the enum value, unlike
			// the key comparisons used elsewhere.
			if (TaskTypeEnum.presubmit.getValue().equals(superNodeActionExt.getTaskType().toString())) {
				deeBindIdList.add(superNodeActionExt.getCycleBindId());
			}
		}
		try {
			EventDispatcher.fireEventWithException(getDispatcherSaveEvent(superNode, superNodeActionExt, deeBindIdList));
		} catch (Throwable e) {
			throw new BusinessException(e.getMessage());
		}
	}

	/**
	 * The event carries the bind ids, the process id from the extension, and the node flattened
	 * into a property map.
	 */
	private SaveSuperNodeEvent getDispatcherSaveEvent(WorkflowDBSuperNode superNode, SuperNodeActionExt superNodeActionExt, List<Long> deeBindIdList) {
		SaveSuperNodeEvent event = new SaveSuperNodeEvent(this);
		event.setDeeBindIdList(deeBindIdList);
		event.setProcessId(superNodeActionExt.getProcessId());
		Map<String, Object> beanMap = new HashMap<>();
		event.setWorkflowDBSuperNode(ParamUtil.beanToMap(superNode, beanMap, false));
		return event;
	}
	
	/**
	 * Built like the save event, so delete listeners receive the same fields.
	 */
	private DeleteSuperNodeEvent getDispatcherDelEvent(WorkflowDBSuperNode superNode, SuperNodeActionExt superNodeActionExt, List<Long> deeBindIdList) {
		DeleteSuperNodeEvent event = new DeleteSuperNodeEvent(this);
		event.setDeeBindIdList(deeBindIdList);
		event.setProcessId(superNodeActionExt.getProcessId());
		Map<String, Object> beanMap = new HashMap<>();
		event.setWorkflowDBSuperNode(ParamUtil.beanToMap(superNode, beanMap, false));
		return event;
	}

	/**
	 * Gathers bind ids by the same rules as the save path, so delete listeners see the same set
	 * that save listeners saw.
	 */
	public void dispatcherDeleteEvent(WorkflowDBSuperNode superNode) throws BusinessException{
		SuperNodeActionExt superNodeActionExt = (SuperNodeActionExt)JSONUtil.parseJSONString(superNode.getActionExt(), SuperNodeActionExt.class);
		List<Long> deeBindIdList = new ArrayList<Long>();
		if(ExcuteModeEnum.dee.getKey()==superNodeActionExt.getExcuteMode()) {
			deeBindIdList.add(superNodeActionExt.getBindId());
			if (RollBackHandleEnum.undo.getValue().equals(superNodeActionExt.getRollback()) && superNodeActionExt.getUndoBindId()!=null) {
				deeBindIdList.add(superNodeActionExt.getUndoBindId());
			}
			if (TaskTypeEnum.presubmit.getValue().equals(superNodeActionExt.getTaskType().toString())) {
				deeBindIdList.add(superNodeActionExt.getCycleBindId());
			}
		}
		try {
			EventDispatcher.fireEventWithException(getDispatcherDelEvent(superNode, superNodeActionExt, deeBindIdList));
		} catch (Throwable e) {
			throw new BusinessException(e.getMessage());
		}
	}


	/**
	 * True when another non-deleted DEE node uses bindId as its main bind, as its undo bind when
	 * rollback is undo, or as its cycle bind for presubmit tasks. The node given by superNodeId is
	 * skipped, so its own bindings never count.
	 */
	private boolean isReferenceDee(Long superNodeId, Long bindId) throws BusinessException{
		List<WorkflowDBSuperNode> list = wapi.getSuperNodeActionExtList();
		if(CollectionUtils.isNotEmpty(list)){
			for(WorkflowDBSuperNode superNode : list){
				if(superNode.getDelete()){
					continue;
				}
				if(superNode.getId().equals(superNodeId)){
					continue;
				}
				SuperNodeActionExt actionExt = (SuperNodeActionExt) JSONUtil.parseJSONString(superNode.getActionExt(), SuperNodeActionExt.class);
				if(ExcuteModeEnum.dee.getKey()!=actionExt.getExcuteMode()){
					continue;
				}
				if(actionExt.getBindId().equals(bindId)){
					return true;
				}else if(RollBackHandleEnum.undo.getValue().equals(actionExt.getRollback()) && actionExt.getUndoBindId()!=null
						&& actionExt.getUndoBindId().equals(bindId)){
					return true;
				}else if(TaskTypeEnum.presubmit.getValue().equals(actionExt.getTaskType().toString()) && actionExt.getCycleBindId().equals(bindId)){
					return true;
				}
			}
		}
		return false;
	}


	/**
	 * These setters are the only place the collaborator fields are assigned.
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
	public void setWapi(WorkflowApiManager wapi) {
		this.wapi = wapi;
	}

	public void setCipFlowEventDao(CipFlowEventDao cipFlowEventDao) {
		this.cipFlowEventDao = cipFlowEventDao;
	}

	public void setCipDataCheckManager(CipDataCheckManager cipDataCheckManager) {
		this.cipDataCheckManager = cipDataCheckManager;
	}

	public void setCapFormManager(CAPFormManager capFormManager) {
		this.capFormManager = capFormManager;
	}

	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

	public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
		this.formApi4Cap4 = formApi4Cap4;
	}

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}
}
