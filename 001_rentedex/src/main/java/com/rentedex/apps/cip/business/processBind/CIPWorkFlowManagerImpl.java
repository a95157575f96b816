/*
 * Each method fetches the workflow API bean "wapi" from the application context and delegates to
 * it, adding argument checks and result shaping. Node lookups turn a process's node list into an
 * id-to-name map, and getWorkflowData returns a form's default start and node rights only for an
 * enabled form. No state is kept between calls.
 */
package com.rentedex.apps.cip.business.processBind;

import com.rentedex.apps.cip.business.module.CIPWorkFlowManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.workflow.bo.NodeSimpleBO;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.ctp.workflow.wapi.WorkflowFormDataMapManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CIPWorkFlowManagerImpl implements CIPWorkFlowManager {
	
	/**
	 * 获取扩展接口
	 * @throws Exception 
	 */
	@Override
	public Map<String,String> getExtendedClass() throws Exception{
		String appName = "form";
		WorkflowApiManager wapi = (WorkflowApiManager) AppContext.getBean("wapi");
		Map<String,String> extIdLabelMap = wapi.getExtendedClass(appName);
		return extIdLabelMap;
	}


	@Override
	@AjaxAccess
	public Map<String, Object> getWorkflowData(Long formId) throws BusinessException {
		WorkflowApiManager wapi = (WorkflowApiManager) AppContext.getBean("wapi");
		WorkflowFormDataMapManager formDataManager = wapi.getWorkflowFormDataMapManager("form");
		TemplateManager  templateManager = (TemplateManager) AppContext.getBean("templateManager");
		// A null formId or the value -1 is rejected before any rights lookup, though both beans
		// have already been fetched.
		if(null==formId || formId == -1){
			throw new BusinessException(ResourceUtil.getString("cip.business.superNode.ProcessError"));
		}
		// LinkedHashMap keeps start rights before node rights in iteration order, e.g.
		// {startFormViewOperation=..., nodeFormViewOperation=...}.
		Map<String,Object> workflowData = new LinkedHashMap<>();
		if(templateManager.checkFormIsEnabled(formId)){
			//流程发起节点权限
			String  startDefualtRightId = formDataManager.getStartDefualtRightId(formId);
			//流程运行节点权限
			String  normalDefualtRightId = formDataManager.getNormalDefualtRightId(formId);
			workflowData.put("startFormViewOperation", startDefualtRightId);
			workflowData.put("nodeFormViewOperation", normalDefualtRightId);
		}else{
			throw new BusinessException(ResourceUtil.getString("cip.business.check.beforesave.msg1"));
		}
		
		return workflowData;
	}


	@Override
	public Map<String, String> getNodeNamesById(Long processId, List<String> nodeIdList) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		// A null processId skips the lookup and returns an empty map, not null.
		if(processId!=null){
			WorkflowApiManager wapi = (WorkflowApiManager) AppContext.getBean("wapi");
			List<NodeSimpleBO> list = wapi.getProcessNodeSimpleBOsByProcessId(processId);
			if(list!=null)
			for (NodeSimpleBO vo : list) {
				// A null nodeIdList keeps every node; otherwise only ids found in the list are
				// kept, e.g. nodes n1, n2, n3 with list [n2] give {n2=name of n2}.
				if(nodeIdList==null)
				{
					map.put(vo.getId(), vo.getNodeName());
				}
				else{
					if(nodeIdList.contains(vo.getId())){
						map.put(vo.getId(), vo.getNodeName());
					}
				}
				
			}
		}
		
		return map;
	
	}
	
	
	@Override
	@AjaxAccess
	public Map<String, String> getNodeNamesById(Long processId,String nodeIdStr) throws Exception{
		// Blank input returns null, unlike the list overload; "n1,n2" is split on commas into [n1,
		// n2] and passed on.
		if(Strings.isNotBlank(nodeIdStr)){
			String[] strs=StringUtil.split(nodeIdStr, ",");
			return getNodeNamesById(processId,Arrays.asList(strs));
		}
		return null;
	}


	@Override
	public void deleteBindingsEventAndSuperNodeBy(List<Long> processIds) throws BusinessException {
		WorkflowApiManager wapi = (WorkflowApiManager) AppContext.getBean("wapi");
		// processIds must be non-null, because iterating a null list throws NullPointerException;
		// for each id, events are deleted before super nodes.
		for (Long processId : processIds) {
			wapi.deleteWorkflowEvents(processId);
			wapi.deleteSuperNodeInProcessTemplate(processId);
		}
	}


	@Override
	public Map<String, String> getAllNodeMap(Long processId) {
		WorkflowApiManager wapi = (WorkflowApiManager) AppContext.getBean("wapi");
		// Unlike getNodeNamesById, there is no null check here, so processId goes straight to the
		// API.
		return wapi.getTemplateProcessNodeIdAndName(processId);
	}

}
