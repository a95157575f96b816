/*
 * Checks whether CIP interface bindings attached to a workflow's process events, node events and
 * super nodes still match the fields of the forms they reference, and rewrites those bindings when
 * a configuration is copied onto another form. The check path starts at the public list methods,
 * which gather summary rows from checkSuperNodeData, checkProcessEventData and checkNodeEventData.
 * Each of those tests a stored CIPConfig, whose value0 JSON holds a "paramAssign" list, with
 * getFormDataCheckResultList for field mismatches and getCustomGroovyDataCheckResultList for
 * script errors. The copy path clones or edits configurations, remaps field names through
 * checkFormFieldData and drops entries that no longer fit. Every form lookup branches on
 * capFormManager.isCAP4Form to pick the CAP4 or CAP3 form API, and all collaborators arrive
 * through setters.
 */
package com.rentedex.apps.cip.business.manager.impl;

import com.rentedex.apps.cip.business.bean.SuperNodeActionExt;
import com.rentedex.apps.cip.business.dao.CipFlowEventDao;
import com.rentedex.apps.cip.business.enums.BusinessTypeEnum;
import com.rentedex.apps.cip.business.enums.CipDataCheckStatusEnum;
import com.rentedex.apps.cip.business.enums.CipDataCheckTypeEnum;
import com.rentedex.apps.cip.business.enums.ExcuteModeEnum;
import com.rentedex.apps.cip.business.enums.RollBackHandleEnum;
import com.rentedex.apps.cip.business.enums.TaskTypeEnum;
import com.rentedex.apps.cip.business.manager.CipDataCheckManager;
import com.rentedex.apps.cip.business.manager.CipSuperNodeManager;
import com.rentedex.apps.cip.business.po.CipFlowEvent;
import com.rentedex.apps.cip.business.processBind.po.AllNodeBindVO;
import com.rentedex.apps.cip.business.processBind.po.ProcessBindVO;
import com.rentedex.apps.cip.business.vo.CipDataCheckFormFieldVO;
import com.rentedex.apps.cip.business.vo.CipDataCheckResultBySummaryViewVO;
import com.rentedex.apps.cip.business.vo.CipDataCheckResultVO;
import com.rentedex.apps.cip.enums.EventHandlerEnum;
import com.rentedex.apps.cip.enums.EventTypeEnum;
import com.rentedex.apps.cip.manager.CIPConfigManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.thirdpartyinterface.bean.JcoElementAssignBean;
import com.rentedex.apps.cip.thirdpartyinterface.bean.JsonElementAssignBean;
import com.rentedex.apps.cip.thirdpartyinterface.bean.ParamAssignBean;
import com.rentedex.apps.cip.thirdpartyinterface.bean.XmlAttrAssignBean;
import com.rentedex.apps.cip.thirdpartyinterface.bean.XmlElementAssignBean;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipCustomGroovyManager;
import com.rentedex.apps.cip.thirdpartyinterface.manager.CipParamManager;
import com.rentedex.apps.cip.thirdpartyinterface.manager.InterfaceRegisterManager;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceRegister;
import com.rentedex.apps.cip.thirdpartyinterface.po.CipInterfaceSemantic;
import com.rentedex.apps.cip.thirdpartyinterface.util.EnumUtils;
import com.rentedex.apps.cip.thirdpartyinterface.util.ParamDataType;
import com.rentedex.apps.cip.thirdpartyinterface.vo.CipParamField;
import com.rentedex.apps.dee.manager.DeeBindEventManager;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.bean.FormBean;
import com.rentedex.cap4.form.bean.FormFieldBean;
import com.rentedex.ctp.cap.api.manager.CAPFormManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.supernode.po.WorkflowDBSuperNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.MapUtils;
import org.apache.commons.logging.Log;

/**
 * Holds no per-call state besides the injected collaborators, so every method reloads
 * configurations and forms and reflects what is currently stored.
 */
public class CipDataCheckManagerImpl implements CipDataCheckManager {
	
	/**
	 * Source of the flow event records searched by showCheckResultList and checkFormDataValid with
	 * the caller's params map.
	 */
	private CipFlowEventDao cipFlowEventDao;
	private FormApi4Cap3 formApi4Cap3;
	private FormApi4Cap4 formApi4Cap4;
	private OrgManager orgManager;
	private CipSuperNodeManager cipSuperNodeManager;
	private CIPConfigManager cipConfigManager;
	private InterfaceRegisterManager interfaceRegisterManager;
	private CipParamManager cipParamManager;
	private DeeBindEventManager deeBindEventManager;
	/**
	 * Decides for every form id whether the CAP4 or the CAP3 form API is used, and whether a form
	 * is enabled before save.
	 */
	private CAPFormManager capFormManager;
	/**
	 * Runs checkCustomGroovyData on assignments whose value type is CUSTOMGROOVY and returns the
	 * error lists collected by the Groovy check.
	 */
	private CipCustomGroovyManager cipCustomGroovyManager;
	
	/**
	 * Used only by the two copy helpers to record a failure before rethrowing it as a
	 * BusinessException.
	 */
	private static Log log = CtpLogFactory.getLog(CipDataCheckManagerImpl.class);

	/**
	 * Lists flow events whose form was modified after the event was last saved, which marks their
	 * bindings as possibly stale. Example: an event updated at 10:00 whose form was modified at
	 * 10:05 is listed; a form modified at 09:50 is not. The whole matching list is built before
	 * DBAgent.memoryPaging cuts the requested page into fi.
	 */
	@Override
	@AjaxAccess
	public FlipInfo showCheckResultList(FlipInfo fi, Map<String, Object> params) throws BusinessException {
		List<CipFlowEvent> flowEventList = this.cipFlowEventDao.findFlowEvents(params);
		// With no events, fi goes back untouched and no paging is applied.
		if (CollectionUtils.isEmpty(flowEventList)) return fi;
		List<CipDataCheckResultVO> voList = new ArrayList<CipDataCheckResultVO>();
		for (CipFlowEvent bean : flowEventList) {
			// Events without a form, or whose form cannot be loaded or has no modify date, are
			// left out rather than reported.
			if(bean.getFormId() == null) continue;
			// The update date wins over the create date, so a binding saved again after a form
			// change stops being listed.
			Date date = bean.getUpdateDate() != null ? bean.getUpdateDate() : bean.getCreateDate();
			String formName = null;
			Date formModifyDate = null;
			Long formOwnerId = null;
			if(capFormManager.isCAP4Form(bean.getFormId())){
				FormBean formBean = formApi4Cap4.getForm(bean.getFormId());
				if(formBean == null || formBean.getModifyDate() == null) continue;
				formName = formBean.getFormName();
				formModifyDate = formBean.getModifyDate();
				formOwnerId = formBean.getOwnerId();
			}else{
				com.rentedex.ctp.form.bean.FormBean formBean = formApi4Cap3.getForm(bean.getFormId());
				if(formBean == null || formBean.getModifyDate() == null) continue;
				formName = formBean.getFormName();
				formModifyDate = formBean.getModifyDate();
				formOwnerId = formBean.getOwnerId();
			}
			if (formModifyDate.after(date)) {
				// The optional filter is a case-sensitive substring match on the flow name or form
				// name; any other condition value lets every stale row through.
				if (params.containsKey("value") && Strings.isNotBlank(params.get("value").toString())) {
					String value = params.get("value").toString();
					if ("flowName".equals(params.get("condition"))) {
						if (bean.getFlowName().indexOf(value) == -1) continue;
					} else if("formName".equals(params.get("condition"))) {
						if (formName.indexOf(value) == -1) continue;
					}
				}
				CipDataCheckResultVO vo = new CipDataCheckResultVO();
				vo.setBusinessId(bean.getId());
				vo.setFlowName(bean.getFlowName());
				vo.setFormName(formName);
				// The row shows the form owner's name, resolved through orgManager from the owner
				// id read off the form.
				vo.setFormUser(this.orgManager.getMemberById(formOwnerId).getName());
				vo.setChangeTime(formModifyDate);
				voList.add(vo);
			}
		}
		// Paging happens in memory after filtering, so the total in fi counts only rows that
		// passed the date and text checks.
		DBAgent.memoryPaging(voList, fi);
		return fi;
	}

	/**
	 * Answers true when no event's form changed after the event's save date, and returns false at
	 * the first event where it did. With no events, or where every form is missing or has no
	 * modify date, it returns true.
	 */
	@Override
	@AjaxAccess
	public Boolean checkFormDataValid(Map<String, Object> params) throws BusinessException {
		List<CipFlowEvent> flowEventList = this.cipFlowEventDao.findFlowEvents(params);
		if (CollectionUtils.isEmpty(flowEventList)) return true;
		for (CipFlowEvent bean : flowEventList) {
			Date formModifyDate = null;
			if(capFormManager.isCAP4Form(bean.getFormId())){
				FormBean formBean = formApi4Cap4.getForm(bean.getFormId());
				if(formBean == null || formBean.getModifyDate() == null) continue;
				formModifyDate = formBean.getModifyDate();
			}else{
				com.rentedex.ctp.form.bean.FormBean formBean = formApi4Cap3.getForm(bean.getFormId());
				if(formBean == null || formBean.getModifyDate() == null) continue;
				formModifyDate = formBean.getModifyDate();
			}
			// Same rule as showCheckResultList: update date if set, else create date, compared
			// against the form's modify date.
			Date date = bean.getUpdateDate() != null ? bean.getUpdateDate() : bean.getCreateDate();
			if (formModifyDate.after(date))
				return false;
		}
		return true;
	}

	/**
	 * Builds one summary page of every CIP binding for a form: super node tasks, process events
	 * and node events, each row flagged when its field bindings or Groovy scripts fail. formAppId
	 * must be present and numeric in params; the two binding strings are optional JSON arrays.
	 */
	@Override
	@AjaxAccess
	public FlipInfo showCheckResultListBySummaryView(FlipInfo fi,
			Map<String, Object> params) throws BusinessException {
		Long formAppId = Long.parseLong(params.get("formAppId").toString());
		Object nodeBindStr = params.get("nodeBindStr");
		Object processBindStr = params.get("processBindStr");
		List<CipDataCheckResultBySummaryViewVO> voList = new ArrayList<CipDataCheckResultBySummaryViewVO>();
		// Row order is fixed: super node rows first, then process-event rows, then node-event
		// rows, and paging keeps that order.
		voList.addAll(this.checkSuperNodeData(formAppId));
		voList.addAll(this.checkProcessEventData(formAppId, processBindStr));
		voList.addAll(this.checkNodeEventData(formAppId, nodeBindStr));
		List<CipDataCheckResultBySummaryViewVO> dataList = new ArrayList<CipDataCheckResultBySummaryViewVO>();
		// When a filter value is given, condition must also be present, as its toString is called
		// for every row; "name" and "interfaceName" filter by substring, any other condition keeps
		// all rows.
		if (params.containsKey("value") && Strings.isNotBlank(params.get("value").toString())) {
			//过滤数据
			for (CipDataCheckResultBySummaryViewVO vo : voList) {
				String value = params.get("value").toString();
				if ("name".equals(params.get("condition").toString())) {
					if (vo.getName().indexOf(value) == -1) continue;
				} else if("interfaceName".equals(params.get("condition").toString())) {
					if (vo.getInterfaceName().indexOf(value) == -1) continue;
				}
				dataList.add(vo);
			}
		} else {
			dataList.addAll(voList);
		}
		DBAgent.memoryPaging(dataList, fi);
		return fi;
	}

	/**
	 * Pages the failing field bindings of one CIPConfig checked against one form. formAppId is
	 * passed as both the new and the old form id, so a field whose display no longer exists is
	 * matched again by field name to show its current display.
	 */
	@Override
	@AjaxAccess
	public FlipInfo showFormFieldCheckResultList(FlipInfo fi,
			Map<String, Object> params) throws BusinessException {
		Long formAppId = Long.parseLong(params.get("formAppId").toString());
		Long cipConfigId = Long.parseLong(params.get("cipConfigId").toString());
		List<CipDataCheckFormFieldVO> voList = this.getFormDataCheckResultList(formAppId, cipConfigId, formAppId);
		// A null list means the configuration is missing or has no value0; fi is then returned
		// without paging.
		if (voList != null) {
			List<CipDataCheckFormFieldVO> dataList = new ArrayList<CipDataCheckFormFieldVO>();
			if (params.containsKey("value") && Strings.isNotBlank(params.get("value").toString())) {
				String value = params.get("value").toString();
				for (CipDataCheckFormFieldVO vo : voList) {
					// newDisplay is null when no field with the old name was found, hence the null
					// guard on that filter only.
					if ("oldDisplay".equals(params.get("condition"))) {
						if (vo.getOldDisplay().indexOf(value) != -1) {
							dataList.add(vo);
						}
					} else if ("newDisplay".equals(params.get("condition"))) {
						if (vo.getNewDisplay() != null && vo.getNewDisplay().indexOf(value) != -1) {
							dataList.add(vo);
						}
					}
				}
			} else 
				dataList.addAll(voList);
			DBAgent.memoryPaging(dataList, fi);
		}
		return fi;
	}
	
	/**
	 * 处理节点事件数据
	 * @param formAppId
	 * @param nodeBindStr
	 * @return
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	private Collection<? extends CipDataCheckResultBySummaryViewVO> checkNodeEventData(Long formAppId, Object nodeBindStr) throws BusinessException {
		List<CipDataCheckResultBySummaryViewVO> voList = new ArrayList<CipDataCheckResultBySummaryViewVO>();
		if (nodeBindStr != null && Strings.isNotBlank(nodeBindStr.toString())) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) JSONUtil.parseJSONString(nodeBindStr.toString());
			if (list != null) {
				for (Map<String, Object> map : list) {
					AllNodeBindVO bindVO = new AllNodeBindVO();
					ParamUtil.mapToBean(map, bindVO, false);
					// Only CIP bindings carry a CIPConfig id in eventCase; bindings handled by
					// other event handlers are not checked here.
					if (!EventHandlerEnum.CIP.getValue().equals(bindVO.getWorkflowEventType()))
						continue;
					// The status stays at the constructor's value unless the field check below
					// returns a non-empty list.
					CipDataCheckResultBySummaryViewVO vo = new CipDataCheckResultBySummaryViewVO(CipDataCheckTypeEnum.node_event.getKey(), bindVO.getNodeBindName(), Long.parseLong(bindVO.getEventCase()));
					vo.setInterfaceName(bindVO.getEventName());
					if (CollectionUtils.isNotEmpty(this.getFormDataCheckResultList(formAppId, Long.parseLong(bindVO.getEventCase()), formAppId)))
						vo.setStatus(CipDataCheckStatusEnum.invalid.getKey());
					voList.add(vo);
					// The Groovy problem gets its own row so both problems can be listed and
					// counted separately before save.
					if (CollectionUtils.isNotEmpty(getCustomGroovyDataCheckResultList(Long.parseLong(bindVO.getEventCase())))) {
						CipDataCheckResultBySummaryViewVO voForGroovy = new CipDataCheckResultBySummaryViewVO(CipDataCheckTypeEnum.node_event.getKey(), bindVO.getNodeBindName(), Long.parseLong(bindVO.getEventCase()));
						voForGroovy.setInterfaceName(bindVO.getEventName());
						//groovy检测是否有异常
						voForGroovy.setStatus(CipDataCheckStatusEnum.GROOVYERROR.getKey());
						voList.add(voForGroovy);
					}
				}
			}
		}
		return voList;
	}
	
	/**
	 * 处理event事件数据
	 * @param formAppId
	 * @param processBindStr
	 * @return
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	private Collection<? extends CipDataCheckResultBySummaryViewVO> checkProcessEventData(Long formAppId, Object processBindStr) throws BusinessException {
		List<CipDataCheckResultBySummaryViewVO> voList = new ArrayList<CipDataCheckResultBySummaryViewVO>();
		if (processBindStr != null && Strings.isNotBlank(processBindStr.toString())) {
			List<Map<String, Object>> oList = (List<Map<String, Object>>) JSONUtil.parseJSONString(processBindStr.toString());
			if (oList != null) {
				for (Map<String, Object> map : oList) {
					ProcessBindVO bindVO = new ProcessBindVO();
					ParamUtil.mapToBean(map, bindVO, false);
					if (!EventHandlerEnum.CIP.getValue().equals(bindVO.getWorkflowEventType()))
						continue;
					CipDataCheckResultBySummaryViewVO vo = new CipDataCheckResultBySummaryViewVO(CipDataCheckTypeEnum.process_event.getKey(), EventTypeEnum.getText(bindVO.getProcessEvent()), Long.parseLong(bindVO.getEventCase()));
					vo.setInterfaceName(bindVO.getEventCaseName());
					// A non-empty mismatch list marks the row invalid; null (missing config or
					// blank value0) and empty both leave it as constructed.
					if (CollectionUtils.isNotEmpty(this.getFormDataCheckResultList(formAppId, Long.parseLong(bindVO.getEventCase()), formAppId)))
						vo.setStatus(CipDataCheckStatusEnum.invalid.getKey());
					voList.add(vo);
					if (CollectionUtils.isNotEmpty(getCustomGroovyDataCheckResultList(Long.parseLong(bindVO.getEventCase())))) {
						CipDataCheckResultBySummaryViewVO voForGroovy = new CipDataCheckResultBySummaryViewVO(CipDataCheckTypeEnum.process_event.getKey(), EventTypeEnum.getText(bindVO.getProcessEvent()), Long.parseLong(bindVO.getEventCase()));
						voForGroovy.setInterfaceName(bindVO.getEventCaseName());
						//groovy检测是否有异常
						voForGroovy.setStatus(CipDataCheckStatusEnum.GROOVYERROR.getKey());
						voList.add(voForGroovy);
					}
				}
			}
		}
		return voList;
	}
	
	/**
	 * 处理超级节点数据
	 * @param formAppId 表单Id
	 * @return
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	private List<CipDataCheckResultBySummaryViewVO> checkSuperNodeData(Long formAppId) throws BusinessException {
		List<CipDataCheckResultBySummaryViewVO> voList = new ArrayList<CipDataCheckResultBySummaryViewVO>();
		List<WorkflowDBSuperNode> superNodeList = (List<WorkflowDBSuperNode>) this.cipSuperNodeManager.getSuperNodeListByFormId(formAppId);
		if (CollectionUtils.isNotEmpty(superNodeList)) {
			for (WorkflowDBSuperNode superNode : superNodeList) {
				// actionExt is the super node's JSON settings; its excuteMode must be set, as it
				// is unboxed with intValue.
				SuperNodeActionExt actionExt = JSONUtil.parseJSONString(superNode.getActionExt(), SuperNodeActionExt.class);
				// Super nodes running in any other mode, such as DEE, produce no rows.
				if (ExcuteModeEnum.cipInterface.getKey() != actionExt.getExcuteMode().intValue())
					continue;
				CipDataCheckResultBySummaryViewVO vo = new CipDataCheckResultBySummaryViewVO(CipDataCheckTypeEnum.super_node.getKey(), superNode.getNodeName(), actionExt.getCipConfigId());
				vo.setInterfaceName(actionExt.getTask());
				//如果接口调用活动数据不合法，则标记为该数据不合法
				if (CollectionUtils.isNotEmpty(this.getFormDataCheckResultList(superNode.getBindFormAppId(), actionExt.getCipConfigId(), superNode.getBindFormAppId())))
					vo.setStatus(CipDataCheckStatusEnum.invalid.getKey());
				//groovy检测是否有异常
				if (CollectionUtils.isNotEmpty(getCustomGroovyDataCheckResultList(actionExt.getCipConfigId()))) {
					CipDataCheckResultBySummaryViewVO voForGroovy = new CipDataCheckResultBySummaryViewVO(CipDataCheckTypeEnum.super_node.getKey(), superNode.getNodeName(), actionExt.getCipConfigId());
					voForGroovy.setInterfaceName(actionExt.getTask());
					//groovy检测是否有异常
					voForGroovy.setStatus(CipDataCheckStatusEnum.GROOVYERROR.getKey());
					voList.add(voForGroovy);
				}
				
				voList.add(vo);
				// taskType is unboxed too; cycleCipConfigId is stored as a string and parsed for
				// each use.
				if (TaskTypeEnum.presubmit.getKey() == actionExt.getTaskType().intValue()) {
					// The interface name joins a localized cycle-task label and the cycle task's
					// name with a hyphen.
					CipDataCheckResultBySummaryViewVO vo2 = new CipDataCheckResultBySummaryViewVO(CipDataCheckTypeEnum.super_node.getKey(), superNode.getNodeName(), Long.parseLong(actionExt.getCycleCipConfigId()));
					vo2.setInterfaceName(ResourceUtil.getString("cip.business.superNode.cycleTask") + "-" + actionExt.getCycleTask());
					//如果接口调用活动数据不合法，则标记为该数据不合法
					if (CollectionUtils.isNotEmpty(this.getFormDataCheckResultList(superNode.getBindFormAppId(), Long.parseLong(actionExt.getCycleCipConfigId()), superNode.getBindFormAppId())))
						vo2.setStatus(CipDataCheckStatusEnum.invalid.getKey());
					voList.add(vo2);
					//groovy检测是否有异常
					if (CollectionUtils.isNotEmpty(getCustomGroovyDataCheckResultList(Long.parseLong(actionExt.getCycleCipConfigId())))) {
						CipDataCheckResultBySummaryViewVO voForGroovy = new CipDataCheckResultBySummaryViewVO(CipDataCheckTypeEnum.super_node.getKey(), superNode.getNodeName(), Long.parseLong(actionExt.getCycleCipConfigId()));
						voForGroovy.setInterfaceName(ResourceUtil.getString("cip.business.superNode.cycleTask") + "-" + actionExt.getCycleTask());
						//groovy检测是否有异常
						voForGroovy.setStatus(CipDataCheckStatusEnum.GROOVYERROR.getKey());
						voList.add(voForGroovy);
					}
				}
				// All three conditions are needed, so an undo rollback without a configuration id
				// or without an undo name adds no row.
				if (RollBackHandleEnum.undo.getValue().equals(actionExt.getRollback())
						&& actionExt.getUndoCipConfigId() != null
						&& Strings.isNotBlank(actionExt.getUndo())) {
					CipDataCheckResultBySummaryViewVO vo3 = new CipDataCheckResultBySummaryViewVO(CipDataCheckTypeEnum.super_node.getKey(), superNode.getNodeName(), actionExt.getUndoCipConfigId());
					vo3.setInterfaceName(RollBackHandleEnum.undo.getText() + "-" + actionExt.getUndo());
					if(CollectionUtils.isNotEmpty(this.getFormDataCheckResultList(superNode.getBindFormAppId(), actionExt.getUndoCipConfigId(), superNode.getBindFormAppId())))
						vo3.setStatus(CipDataCheckStatusEnum.invalid.getKey());
					voList.add(vo3);
					//groovy检测是否有异常
					if (CollectionUtils.isNotEmpty(getCustomGroovyDataCheckResultList(actionExt.getUndoCipConfigId()))) {
						CipDataCheckResultBySummaryViewVO voForGroovy = new CipDataCheckResultBySummaryViewVO(CipDataCheckTypeEnum.super_node.getKey(), superNode.getNodeName(), actionExt.getUndoCipConfigId());
						voForGroovy.setInterfaceName(RollBackHandleEnum.undo.getText() + "-" + actionExt.getUndo());
						//groovy检测是否有异常
						voForGroovy.setStatus(CipDataCheckStatusEnum.GROOVYERROR.getKey());
						voList.add(voForGroovy);
					}
				}
			}
		}
		return voList;
	}

	/**
	 * 获取表单字段数据是否合法
	 * @param formId 表单ID
	 * @param cipConfigId CipConfig配置的Id
	 * @throws BusinessException
	 */
	@SuppressWarnings({ "unchecked", "unused" })
	@Override
	public List<CipDataCheckFormFieldVO> getFormDataCheckResultList(Long formId, Long cipConfigId, Long oldFormId) throws BusinessException {
		if (cipConfigId == null || formId == null) return null;
		CIPConfig cipConfig = this.cipConfigManager.findCIPConfigById(cipConfigId);
		if (cipConfig == null) return null;
		String configValueJson = cipConfig.getValue0();
		// The interface register of the configuration gives the semantic definition, whose
		// parameter data types choose the branch below.
		CipInterfaceRegister cipInterfaceRegister = this.interfaceRegisterManager.findInterfaceRegisterById(cipConfig.getObjectId());
		CipInterfaceSemantic semantic = this.cipParamManager.getSemanticDefById(cipInterfaceRegister.getSemanticId());
		List<CipDataCheckFormFieldVO> voList = null;
		if (Strings.isNotBlank(configValueJson)) {
			voList = new ArrayList<CipDataCheckFormFieldVO>();
			Map<String, Object> configValueMap = (Map<String, Object>) JSONUtil.parseJSONString(configValueJson);
			List<Map<String, Object>> paramValueList = (List<Map<String, Object>>) configValueMap.get("paramAssign");
			for (Map<String, Object> paramSet : paramValueList) {
				ParamAssignBean paramSetBean = new ParamAssignBean();
				ParamUtil.mapToBean(paramSet, paramSetBean, false);
				// When the parameter id is not found among input parameters, cipParamField is null
				// and the entry is checked as a scalar.
				CipParamField cipParamField = semantic.getParamById(paramSetBean.getParamId(), EnumUtils.ParamDirectionEnum.in.name());
				if (cipParamField != null && ParamDataType.XML.getValue().equals(cipParamField.getDataType())) {
					Map<String, XmlElementAssignBean> xmlElementAssignMap = paramSetBean.getXmlElementSetMap();
					// A typed parameter with no element map has nothing to check and is skipped.
					if (MapUtils.isEmpty(xmlElementAssignMap)) continue;
					for (Map.Entry<String, XmlElementAssignBean> entry : xmlElementAssignMap.entrySet()) {
						XmlElementAssignBean assignBean = entry.getValue();
						if (assignBean == null) continue;
						// Attribute assignments are only read when attrsetV is non-empty; the
						// typed attrSetList is then walked.
						if (CollectionUtils.isNotEmpty(assignBean.getAttrsetV())) {
							List<XmlAttrAssignBean> attrAssignList = assignBean.getAttrSetList();
							if (CollectionUtils.isEmpty(attrAssignList)) continue;
							for (XmlAttrAssignBean attrAssign : attrAssignList) {
								if (EnumUtils.ParamValueSetTypeEnum.CUSTOMGROOVY.name().equals(attrAssign.getType())) {
									// A CUSTOMGROOVY value is a JSON array of field references; an
									// empty array "[]" has nothing to check.
									if (attrAssign.getValue() == null || Strings.equals("[]", attrAssign.getValue().toString())) 
										continue;
									List<Map<String, Object>> list = (List<Map<String, Object>>)JSONUtil.parseJSONString(attrAssign.getValue().toString());
									for(Map<String, Object> map : list){
										// Only array items that carry "type" are checked, and
										// those items must also carry "value" and "display", as
										// both are read with toString.
										if(map.containsKey("type")){
											CipDataCheckFormFieldVO vo = this.checkFormFieldData(formId, map.get("type").toString(), map.get("value").toString(), map.get("display").toString(), oldFormId);
											if (vo != null && !vo.isSuccess())
												voList.add(vo);
										}
									}
								} else {
									CipDataCheckFormFieldVO vo = this.checkFormFieldData(formId, attrAssign.getType(), attrAssign.getValue(), attrAssign.getDisplay(), oldFormId);
									if (vo != null && !vo.isSuccess())
										voList.add(vo);
								}
							}
						} 
						// After its attributes, the element's own value is checked; an element
						// without a value contributes only its attributes.
						if (assignBean.getValue() == null) continue;
						if(EnumUtils.ParamValueSetTypeEnum.CUSTOMGROOVY.name().equals(assignBean.getType())){
							if (assignBean.getValue() == null || Strings.equals("[]", assignBean.getValue().toString())) 
								continue;
							List<Map<String, Object>> list = (List<Map<String, Object>>)JSONUtil.parseJSONString(assignBean.getValue().toString());
							for(Map<String, Object> map : list){
								if(map.containsKey("type")){
									CipDataCheckFormFieldVO vo = this.checkFormFieldData(formId, map.get("type").toString(), map.get("value").toString(), map.get("display").toString(), oldFormId);
									if (vo != null && !vo.isSuccess())
										voList.add(vo);
								}
							}
						} else {
							CipDataCheckFormFieldVO vo = this.checkFormFieldData(formId, assignBean.getType(), assignBean.getValue(), assignBean.getDisplay(), oldFormId);
							if (vo != null && !vo.isSuccess())
								voList.add(vo);
						}
					}
				} else if (cipParamField != null && (ParamDataType.JSON.getValue().equals(cipParamField.getDataType()) 
						|| ParamDataType.JSONArray.getValue().equals(cipParamField.getDataType()))) {
					Map<String, JsonElementAssignBean> jsonElementAssignMap = paramSetBean.getJsonElementSetMap();
					if (MapUtils.isEmpty(jsonElementAssignMap)) continue;
					for (Map.Entry<String, JsonElementAssignBean> entry : jsonElementAssignMap.entrySet()) {
						JsonElementAssignBean assignBean = entry.getValue();
						if (assignBean == null) continue;
						if(EnumUtils.ParamValueSetTypeEnum.CUSTOMGROOVY.name().equals(assignBean.getType())){
							if (assignBean.getValue() == null || Strings.equals("[]", assignBean.getValue().toString())) 
								continue;
							List<Map<String, Object>> list = (List<Map<String, Object>>)JSONUtil.parseJSONString(assignBean.getValue().toString());
							for(Map<String, Object> map : list){
								if(map.containsKey("type")){
									CipDataCheckFormFieldVO vo = this.checkFormFieldData(formId, map.get("type").toString(), map.get("value").toString(), map.get("display").toString(), oldFormId);
									if (vo != null && !vo.isSuccess())
										voList.add(vo);
								}
							}
						} else {
							CipDataCheckFormFieldVO vo = this.checkFormFieldData(formId, assignBean.getType(), assignBean.getValue(), assignBean.getDisplay(), oldFormId);
							if (vo != null && !vo.isSuccess())
								voList.add(vo);
						}
					}
				}  else if (cipParamField != null && (ParamDataType.JcoTable.getValue().equals(cipParamField.getDataType()) 
						|| ParamDataType.JcoStructure.getValue().equals(cipParamField.getDataType()))) {
					Map<String, JcoElementAssignBean> jcoElementAssignMap = paramSetBean.getJcoElementSetMap();
					if (MapUtils.isEmpty(jcoElementAssignMap)) continue;
					for (Map.Entry<String, JcoElementAssignBean> entry : jcoElementAssignMap.entrySet()) {
						JcoElementAssignBean assignBean = entry.getValue();
						if (assignBean == null) continue;
						if(EnumUtils.ParamValueSetTypeEnum.CUSTOMGROOVY.name().equals(assignBean.getType())){
							if (assignBean.getValue() == null || Strings.equals("[]", assignBean.getValue().toString())) 
								continue;
							List<Map<String, Object>> list = (List<Map<String, Object>>)JSONUtil.parseJSONString(assignBean.getValue().toString());
							for(Map<String, Object> map : list){
								if(map.containsKey("type")){
									CipDataCheckFormFieldVO vo = this.checkFormFieldData(formId, map.get("type").toString(), map.get("value").toString(), map.get("display").toString(), oldFormId);
									if (vo != null && !vo.isSuccess())
										voList.add(vo);
								}
							}
						} else {
							CipDataCheckFormFieldVO vo = this.checkFormFieldData(formId, assignBean.getType(), assignBean.getValue(), assignBean.getDisplay(), oldFormId);
							if (vo != null && !vo.isSuccess())
								voList.add(vo);
						}
					}
				}else {
					// Scalar parameters read the type, value and display straight off the
					// ParamAssignBean.
					if(EnumUtils.ParamValueSetTypeEnum.CUSTOMGROOVY.name().equals(paramSetBean.getParamValueType())){
						if (paramSetBean.getParamValue() == null || Strings.equals("[]", paramSetBean.getParamValue().toString())) 
							continue;
						List<Map<String, Object>> list = (List<Map<String, Object>>)JSONUtil.parseJSONString(paramSetBean.getParamValue().toString());
						for(Map<String, Object> map : list){
							if(map.containsKey("type")){
								CipDataCheckFormFieldVO vo = this.checkFormFieldData(formId, map.get("type").toString(), map.get("value").toString(), map.get("display").toString(), oldFormId);
								if (vo != null && !vo.isSuccess())
									voList.add(vo);
							}
						}
					} else {
						CipDataCheckFormFieldVO vo = this.checkFormFieldData(formId, paramSetBean.getParamValueType(), paramSetBean.getParamValue(), paramSetBean.getParamDisplay(), oldFormId);
						if (vo != null && !vo.isSuccess())
							voList.add(vo);
					}
				}
			}
		}
		return voList;
	}

	/**
	 * 检验表单数据的合法性
	 * @param newFormId 该集成下第一个被绑定的表单的Id
	 * @param type 字段类型
	 * @param value 字段Id
	 * @param display 字段名称
	 * @param oldFormId 绑定该集成任务的表单Id
	 */
	private CipDataCheckFormFieldVO checkFormFieldData(Long newFormId, String type, Object value, String display, Long oldFormId) {
		if (EnumUtils.ParamValueSetTypeEnum.fieldSelect.name().equals(type)) {
			// value格式为“字段名:表名”，display为首尾各带一个符号的字段显示名
			String[] arr = value.toString().split(":");
			String fieldName = arr[0];
			boolean isMasterField = true;
			if(arr.length > 1)
				isMasterField = arr[1].indexOf("formmain") > -1;
			String newFieldName = null;
			if(capFormManager.isCAP4Form(newFormId)){
				FormBean formBean = formApi4Cap4.getForm(newFormId);
				// Strips exactly one character from each end of display, so display must be at
				// least two characters long.
				String display2 = display.substring(0, display.length()-1).substring(1);
				FormFieldBean formFieldBean = formBean.getFieldBeanByDisplay(display2);
				// A failure result carries the old field name, the stripped display and the
				// display found by name, if any.
				if(formFieldBean == null || isMasterField != formFieldBean.isMasterField()) {
					String newDisplay = null;
					//如果是同一表单，这里按字段名重新匹配新的显示名称
					if(newFormId.equals(oldFormId)) {
						formFieldBean = formBean.getFieldBeanByName(fieldName);
						newDisplay = formFieldBean != null ? formFieldBean.getDisplay() : null;
					}
					return new CipDataCheckFormFieldVO(fieldName, display2, newDisplay);
				}
				// Both branches leave newFieldName as the matched field's name; it differs from
				// fieldName when the display now points at another column.
				if (!formFieldBean.getName().equals(fieldName)) {
					newFieldName = formFieldBean.getName();
				}else{
					newFieldName = fieldName;
				}
			}else{
				com.rentedex.ctp.form.bean.FormBean formBean = formApi4Cap3.getForm(newFormId);
				String display2 = display.substring(0, display.length()-1).substring(1);
				com.rentedex.ctp.form.bean.FormFieldBean formFieldBean = formBean.getFieldBeanByDisplay(display2);
				if(formFieldBean == null || isMasterField != formFieldBean.isMasterField()) {
					String newDisplay = null;
					//如果是同一表单，这里按字段名重新匹配新的显示名称
					if(newFormId.equals(oldFormId)) {
						formFieldBean = formBean.getFieldBeanByName(fieldName);
						newDisplay = formFieldBean != null ? formFieldBean.getDisplay() : null;
					}
					return new CipDataCheckFormFieldVO(fieldName, display2, newDisplay);
				}
				if (!formFieldBean.getName().equals(fieldName)) {
					newFieldName = formFieldBean.getName();
				}else{
					newFieldName = fieldName;
				}
			}
			// The success result carries the field name that callers write back into the copied
			// assignment.
			if (newFieldName != null)
				return new CipDataCheckFormFieldVO(newFieldName, true);
		}
		return null;
	}

	/**
	 * 处理该超级节点在新流程中被拷贝后的表单数据绑定合法性
	 * @param newFormId 
	 * @param newSuperNode
	 * @throws BusinessException
	 */
	@Override
	public void handlerInvalidDataForSuperNode(Long newFormId, Boolean isMatch, Long newProcessId, Object newSuperNode, Long oldFormId)
			throws BusinessException {
		WorkflowDBSuperNode superNode = (WorkflowDBSuperNode) newSuperNode;
		SuperNodeActionExt actionExt = JSONUtil.parseJSONString(superNode.getActionExt(), SuperNodeActionExt.class);
		actionExt.setProcessId(newProcessId);
		if (ExcuteModeEnum.cipInterface.getKey() == actionExt.getExcuteMode().intValue()) {
			Long newCipConfigId = this.handleInterfaceCipConfigCopy(newFormId, actionExt.getCipConfigId(), isMatch, oldFormId);
			// A null id, returned when there was no source configuration, leaves the old reference
			// in place.
			if(newCipConfigId != null) actionExt.setCipConfigId(newCipConfigId);
			if (TaskTypeEnum.presubmit.getKey() == actionExt.getTaskType().intValue()) {
				newCipConfigId = this.handleInterfaceCipConfigCopy(newFormId, Long.parseLong(actionExt.getCycleCipConfigId()), isMatch, oldFormId);
				if(newCipConfigId != null) actionExt.setCycleCipConfigId(newCipConfigId.toString());
			}
			// Here an undo rollback alone triggers the copy; handleInterfaceCipConfigCopy returns
			// null for a missing undo id.
			if (RollBackHandleEnum.undo.getValue().equals(actionExt.getRollback())) {
				newCipConfigId = this.handleInterfaceCipConfigCopy(newFormId, actionExt.getUndoCipConfigId(), isMatch, oldFormId);
				if(newCipConfigId != null) actionExt.setUndoCipConfigId(newCipConfigId);
			}
		} else if(ExcuteModeEnum.dee.getKey() == actionExt.getExcuteMode().intValue() && oldFormId != null) {//升级DEE事件
			Long newDeeBindId = this.handleInterfaceDeeBindCopy(actionExt.getBindId(), oldFormId, newFormId, newProcessId);
			if(newDeeBindId != null) actionExt.setBindId(newDeeBindId);
			if (TaskTypeEnum.presubmit.getKey() == actionExt.getTaskType().intValue()) {
				newDeeBindId = this.handleInterfaceDeeBindCopy(actionExt.getCycleBindId(), oldFormId, newFormId, newProcessId);
				if(newDeeBindId != null) actionExt.setCycleBindId(newDeeBindId);
			}
			if (RollBackHandleEnum.undo.getValue().equals(actionExt.getRollback())) {
				newDeeBindId = this.handleInterfaceDeeBindCopy(actionExt.getUndoBindId(), oldFormId, newFormId, newProcessId);
				if(newDeeBindId != null) actionExt.setUndoBindId(newDeeBindId);
			}
		}
		// The settings are serialized back to JSON only after every replacement, so a thrown copy
		// failure leaves the node's actionExt unchanged.
		superNode.setActionExt(JSONUtil.toJSONString(actionExt));
	}
	
	/**
	 * 处理集成配置（参数赋值、写回参数）拷贝后表单字段数据
	 */
	public void handleInvalidFormDataForCipConfigId(Long formId, Long cipConfigId, Long oldFormId) throws BusinessException {
		if (cipConfigId == null || formId == null)
			return;
		CIPConfig cipConfig = this.cipConfigManager.findCIPConfigById(cipConfigId);
		if (cipConfig == null)
			return;
		String configValueJson = cipConfig.getValue0();
		if (Strings.isNotBlank(configValueJson)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> configValueMap = (Map<String, Object>) JSONUtil.parseJSONString(configValueJson);
			List<Map<String, Object>> paramValueList = (List<Map<String, Object>>) configValueMap.get("paramAssign");
			// The parameter list is serialized to JSON only because the overload takes the list as
			// a string.
			List<Map<String, Object>> newParamValueList = this.handleInvalidFormDataForCipConfigId(cipConfig.getObjectId(), formId, JSONUtil.toJSONString(paramValueList), oldFormId);
			configValueMap.put("paramAssign", newParamValueList);
			// The write-back list is rebuilt by handlerInvalidDataForBackfill, which keeps only
			// entries whose display still names a fitting field on the form.
			configValueMap.put("writeBack", this.handlerInvalidDataForBackfill(formId, (List<Map<String,Object>>)configValueMap.get("writeBack")));
			cipConfig.setValue0(JSONUtil.toJSONString(configValueMap));
			DBAgent.saveOrUpdate(cipConfig);
		}
	}

	/**
	 * Returns a rewritten copy of a "paramAssign" list for the new form. Scalar CUSTOMGROOVY
	 * parameters are dropped. Typed parameters with no element map are dropped; otherwise their
	 * element and attribute assignments are rebuilt, leaving out failing and CUSTOMGROOVY ones and
	 * replacing field references with the new names. Scalar parameters whose fieldSelect check
	 * fails are dropped, and successful ones get the new field name. Parameter maps from the
	 * parsed list are modified and reused, not copied.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> handleInvalidFormDataForCipConfigId(
			Long interfaceRegisterId, Long formId, String paramValueJson, Long oldFormId) throws BusinessException {
		CipInterfaceRegister cipInterfaceRegister = this.interfaceRegisterManager.findInterfaceRegisterById(interfaceRegisterId);
		CipInterfaceSemantic semantic = this.cipParamManager.getSemanticDefById(cipInterfaceRegister.getSemanticId());
		List<Map<String, Object>> paramValueList = (List<Map<String, Object>>) JSONUtil.parseJSONString(paramValueJson);
		List<Map<String, Object>> newParamValueList = new ArrayList<Map<String, Object>> ();
		for (Map<String, Object> paramSet : paramValueList) {
			ParamAssignBean paramSetBean = new ParamAssignBean();
			ParamUtil.mapToBean(paramSet, paramSetBean, false);
			CipParamField cipParamField = semantic.getParamById(paramSetBean.getParamId(), EnumUtils.ParamDirectionEnum.in.name());
			// 自定义groovy检查
			if (EnumUtils.ParamValueSetTypeEnum.CUSTOMGROOVY.name().equals(paramSetBean.getParamValueType()))
				continue;
			if (cipParamField != null && ParamDataType.XML.getValue().equals(cipParamField.getDataType())) {
				Map<String, XmlElementAssignBean> xmlElementAssignMap = paramSetBean.getXmlElementSetMap();
				if (MapUtils.isEmpty(xmlElementAssignMap))
					continue;
				List<Map<String, Object>> xmlElementAssignList = new ArrayList<Map<String, Object>>();
				for (Map.Entry<String, XmlElementAssignBean> entry : xmlElementAssignMap.entrySet()) {
					XmlElementAssignBean assignBean = entry.getValue();
					if (assignBean != null) {
						if (CollectionUtils.isNotEmpty(assignBean.getAttrsetV())) {
							List<XmlAttrAssignBean> attrAssignList = assignBean.getAttrSetList();
							if (CollectionUtils.isNotEmpty(attrAssignList)) {
								List<Map<String, Object>> newAttrAssignList = new ArrayList<Map<String, Object>>();
								// A null result, from any non-fieldSelect attribute, keeps the
								// attribute unchanged.
								for (XmlAttrAssignBean attrAssign : attrAssignList) {
									CipDataCheckFormFieldVO vo = this.checkFormFieldData(formId, attrAssign.getType(), attrAssign.getValue(), attrAssign.getDisplay(), oldFormId);
									// 自定义groovy检查
									if ((vo != null && !vo.isSuccess()) 
											|| EnumUtils.ParamValueSetTypeEnum.CUSTOMGROOVY.name().equals(attrAssign.getType())) 
										continue;
									if (vo != null && vo.isSuccess())
										attrAssign.setValue(vo.getFieldName());// 把新的字段名称赋给原对象
									Map<String, Object> attrAssignMap = new HashMap<String, Object>();
									newAttrAssignList.add(ParamUtil.beanToMap(attrAssign, attrAssignMap, false));
								}
								// The attribute list is replaced with the rebuilt maps before the
								// element itself is turned into a map below.
								assignBean.setAttrsetV(newAttrAssignList);
							}
						} 
						// Only elements with a value are added, so an element without one is
						// dropped even when it kept attributes.
						if (assignBean.getValue() != null) {
							// 自定义groovy检查
							CipDataCheckFormFieldVO vo = this.checkFormFieldData(formId, assignBean.getType(), assignBean.getValue(), assignBean.getDisplay(), oldFormId);
							Map<String, Object> assignBeanMap = new HashMap<String, Object>();
							// A failing element without attributes is dropped; one with attributes
							// survives with its value cleared so the attributes stay.
							if ((vo != null && !vo.isSuccess() && CollectionUtils.isEmpty(assignBean.getAttrsetV())) 
									|| EnumUtils.ParamValueSetTypeEnum.CUSTOMGROOVY.name().equals(assignBean.getType()))
								continue;
							// 表示表单字段验证失败
							else if (vo != null && !vo.isSuccess())
								assignBean.setValue(null);
							else if (vo != null && vo.isSuccess())
								assignBean.setValue(vo.getFieldName());// 把新的字段名称赋给原对象
							xmlElementAssignList.add(ParamUtil.beanToMap(assignBean, assignBeanMap, false));
						}
					}
				}
				// paramValue is overwritten with the rebuilt element list, and the element entries
				// left out above are lost.
				paramSet.put("paramValue", xmlElementAssignList);
			} else if (cipParamField != null && (ParamDataType.JSON.getValue().equals(cipParamField.getDataType()) 
						|| ParamDataType.JSONArray.getValue().equals(cipParamField.getDataType()))) {
				Map<String, JsonElementAssignBean> jsonElementAssignMap = paramSetBean.getJsonElementSetMap();
				if (MapUtils.isEmpty(jsonElementAssignMap))
					continue;
				List<Map<String, Object>> jsonElementAssignList = new ArrayList<Map<String, Object>>();
				for (Map.Entry<String, JsonElementAssignBean> entry : jsonElementAssignMap.entrySet()) {
					JsonElementAssignBean assignBean = entry.getValue();
					if (assignBean == null) continue;
					// 自定义groovy检查
					if(EnumUtils.ParamValueSetTypeEnum.CUSTOMGROOVY.name().equals(assignBean.getType()))
						continue;
					// For JSON and Jco elements a failing check drops the element, and a null
					// result keeps it unchanged.
					CipDataCheckFormFieldVO vo = this.checkFormFieldData(formId, assignBean.getType(), assignBean.getValue(), assignBean.getDisplay(), oldFormId);
					if (vo != null && !vo.isSuccess())
						continue;
					else if (vo != null && vo.isSuccess())
						assignBean.setValue(vo.getFieldName());// 把新的字段名称赋给原对象
					Map<String, Object> assignBeanMap = new HashMap<String, Object>();
					jsonElementAssignList.add(ParamUtil.beanToMap(assignBean, assignBeanMap, false));
				}
				paramSet.put("paramValue", jsonElementAssignList);
			} else if (cipParamField != null && (ParamDataType.JcoTable.getValue().equals(cipParamField.getDataType()) 
							|| ParamDataType.JcoStructure.getValue().equals(cipParamField.getDataType()))) {
				Map<String, JcoElementAssignBean> jcoElementAssignMap = paramSetBean.getJcoElementSetMap();
				if (MapUtils.isEmpty(jcoElementAssignMap))
					continue;
				List<Map<String, Object>> jcoElementAssignList = new ArrayList<Map<String, Object>>();
				for (Map.Entry<String, JcoElementAssignBean> entry : jcoElementAssignMap.entrySet()) {
					JcoElementAssignBean assignBean = entry.getValue();
					if (assignBean == null) continue;
					// 自定义groovy检查
					if(EnumUtils.ParamValueSetTypeEnum.CUSTOMGROOVY.name().equals(assignBean.getType()))
						continue;
					CipDataCheckFormFieldVO vo = this.checkFormFieldData(formId, assignBean.getType(), assignBean.getValue(), assignBean.getDisplay(), oldFormId);
					if (vo != null && !vo.isSuccess())
						continue;
					else if (vo != null && vo.isSuccess())
						assignBean.setValue(vo.getFieldName());// 把新的字段名称赋给原对象
					Map<String, Object> assignBeanMap = new HashMap<String, Object>();
					jcoElementAssignList.add(ParamUtil.beanToMap(assignBean, assignBeanMap, false));
				}
				paramSet.put("paramValue", jcoElementAssignList);
			}else {
				// Scalar entries that are not fieldSelect get a null result and are kept as they
				// are.
				CipDataCheckFormFieldVO vo = this.checkFormFieldData(formId, paramSetBean.getParamValueType(), paramSetBean.getParamValue(), paramSetBean.getParamDisplay(), oldFormId);
				if (vo != null && !vo.isSuccess()) continue;
				else if (vo != null && vo.isSuccess())
					paramSet.put("paramValue", vo.getFieldName());// 把新的字段名称赋给原对象
			}
			newParamValueList.add(paramSet);
		}
		return newParamValueList;
	}

	/**
	 * 拷贝DEE事件绑定到新表单、新流程
	 * @param oldBindId
	 * @param oldFormId
	 * @param newFormId
	 * @param newProcessId
	 * @throws BusinessException
	 */
	@Override
	public Long handleInterfaceDeeBindCopy(Long oldBindId, Long oldFormId, Long newFormId, Long newProcessId) throws BusinessException {
		try {
			if(oldBindId == null) return null;
			return this.deeBindEventManager.copyDeeEventBind(oldBindId, oldFormId, newFormId, newProcessId);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new BusinessException(e.getMessage());
		}
	}
	
	/**
	 * 检验是否可以拷贝DEE事件绑定
	 */
	@Override
	public boolean checkCopyDeeEventParams(long oldBindId, long oldFormId, long newFormId, long newProcessId) throws Exception {
		return this.deeBindEventManager.checkCopyDeeEventParams(oldBindId, oldFormId, newFormId, newProcessId);
	}

	/**
	 * 处理接口配置交互事件时，拷贝后表单字段数据
	 * @param newFormId
	 * @param cipConfigId
	 * @param isMatch 
	 * @throws BusinessException
	 */
	@Override
	public Long handleInterfaceCipConfigCopy(Long newFormId, Long cipConfigId, Boolean isMatch, Long oldFormId) throws BusinessException {
		if (cipConfigId == null || newFormId == null)
			return null;
		CIPConfig cipConfig = this.cipConfigManager.findCIPConfigById(cipConfigId);
		if (cipConfig == null)
			throw new BusinessException("未找到CIPConfig对象，主键：" + cipConfigId);
		CIPConfig newCipConfig = new CIPConfig();
		try {
			// Commons BeanUtils takes the destination first, so the properties of the stored
			// configuration are copied onto the new object.
			BeanUtils.copyProperties(newCipConfig, cipConfig);
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			throw new BusinessException(e.getMessage());
		}
		// A fresh id keeps the clone from saving over the source configuration's row.
		newCipConfig.setId(UUIDLong.longUUID());
		String configValueJson = newCipConfig.getValue0(); // 集成保存的参数数据
		if (Strings.isNotBlank(configValueJson)) {
			@SuppressWarnings("unchecked")
			Map<String, Object> configValueMap = (Map<String, Object>) JSONUtil.parseJSONString(configValueJson);
			List<Map<String, Object>> paramValueList = (List<Map<String, Object>>) configValueMap.get("paramAssign");
			List<Map<String, Object>> newParamValueList = this.handleInvalidFormDataForCipConfigId(cipConfig.getObjectId(), newFormId, JSONUtil.toJSONString(paramValueList), oldFormId);
			configValueMap.put("paramAssign", newParamValueList);
			newCipConfig.setValue0(JSONUtil.toJSONString(configValueMap));
		}
		// The clone is saved even when value0 is blank, so callers always get a usable new id.
		DBAgent.saveOrUpdate(newCipConfig);
		return newCipConfig.getId();
	}

	/**
	 * Blocks saving a flow binding whose CIP settings are broken. Edoc events skip the check; a
	 * disabled form throws at once. Otherwise all three row lists are built for the event's form
	 * and bindings, and every row not valid becomes a numbered line, with a separate message for
	 * Groovy failures. Example: one invalid row and one GROOVYERROR row give the prefix followed
	 * by "<br>1、…" and "<br>2、…" in one BusinessException.
	 */
	@Override
	public void checkFormDataValidBeforeSave(CipFlowEvent event) throws BusinessException {
		if(BusinessTypeEnum.edoc.getKey() == event.getBusinessType())
			return;
		if(!this.capFormManager.isEnabled(event.getFormId()))
			throw new BusinessException(ResourceUtil.getString("cip.business.check.beforesave.msg1"));
		// checkSuperNodeData returns a mutable ArrayList, which is why the other two lists can be
		// appended to it directly.
		List<CipDataCheckResultBySummaryViewVO> voList = this.checkSuperNodeData(event.getFormId());
		voList.addAll(this.checkProcessEventData(event.getFormId(), event.getProcessBindStr()));
		voList.addAll(this.checkNodeEventData(event.getFormId(), event.getNodeBind()));
		StringBuilder sb = new StringBuilder();
		int i = 1;
		for (CipDataCheckResultBySummaryViewVO resultVO : voList) {
			if(CipDataCheckStatusEnum.valid.getKey() == resultVO.getStatus()) continue;
			//groovy检测是否有异常
			if(CipDataCheckStatusEnum.GROOVYERROR.getKey() == resultVO.getStatus()) {
				sb.append("<br>"+i+"、" + CipDataCheckTypeEnum.getText(resultVO.getType()) + "_" + resultVO.getName() + ":接口【"+resultVO.getInterfaceName()+"】的赋值groovy函数检测失败！");
				i++;
				continue;
			}
			sb.append("<br>"+i+"、" + CipDataCheckTypeEnum.getText(resultVO.getType()) + "_" + resultVO.getName() + ":" + resultVO.getInterfaceName());
			i++;
		}
		// The prefix is inserted only when at least one problem was found, so a clean binding
		// returns without throwing.
		if (sb.length() > 0) {
			sb.insert(0, "以下CIP接口参数绑定异常,请检查修改:");
			throw new BusinessException(sb.toString());
		}
	}
	
	public void setCipFlowEventDao(CipFlowEventDao cipFlowEventDao) {
		this.cipFlowEventDao = cipFlowEventDao;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setCipSuperNodeManager(CipSuperNodeManager cipSuperNodeManager) {
		this.cipSuperNodeManager = cipSuperNodeManager;
	}

	public void setCipConfigManager(CIPConfigManager cipConfigManager) {
		this.cipConfigManager = cipConfigManager;
	}

	public void setInterfaceRegisterManager(InterfaceRegisterManager interfaceRegisterManager) {
		this.interfaceRegisterManager = interfaceRegisterManager;
	}

	public void setCipParamManager(CipParamManager cipParamManager) {
		this.cipParamManager = cipParamManager;
	}
	
	public void setDeeBindEventManager(DeeBindEventManager deeBindEventManager) {
		this.deeBindEventManager = deeBindEventManager;
	}
	
	public void setCapFormManager(CAPFormManager capFormManager) {
		this.capFormManager = capFormManager;
	}

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

	public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
		this.formApi4Cap4 = formApi4Cap4;
	}

	/**
	 * Remaps a "writeBack" list to the new form by display name. An entry is dropped when the form
	 * has no field with that display, when a string or bool value targets a DECIMAL field, or when
	 * a decimal value targets a non-DECIMAL field; kept entries get the matched field name.
	 * Example: display "Amount", fieldName field0003, dataType decimal, with "Amount" a DECIMAL
	 * field field0007, is kept as field0007; with "Amount" a text field it is dropped.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public List<Map<String, Object>> handlerInvalidDataForBackfill(
			Long newFormId, List<Map<String, Object>> backFillData) throws BusinessException {
		List<Map<String,Object>> list = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> data : backFillData) {
			// The first entry lacking display or fieldName ends the loop, and the entries already
			// collected are returned without the later ones.
			if(!data.containsKey("display") || !data.containsKey("fieldName"))
				return list;
			String display = data.get("display").toString();
			String fieldName = data.get("fieldName").toString();
			// dataType is read with toString, so every entry that reaches this point must carry
			// it.
			String dataType = data.get("dataType").toString();
			String newFieldName = null;
			if(capFormManager.isCAP4Form(newFormId)){
				FormBean formBean = formApi4Cap4.getForm(newFormId);
				FormFieldBean formFieldBean = formBean.getFieldBeanByDisplay(display);
				// 表单中没有该字段，或字段类型与写回数据类型不匹配（字符串/布尔对应数字字段，数字对应非数字字段）时跳过，需人工重新设置
				if(formFieldBean == null 
						|| ((ParamDataType.string.getValue().equals(dataType)
								|| ParamDataType.bool.getValue().equals(dataType))
								&& "DECIMAL".equals(formFieldBean.getFieldType()))
						|| (ParamDataType.decimal.getValue().equals(dataType) && !"DECIMAL".equals(formFieldBean.getFieldType())))
					continue;
				else if (formFieldBean != null) {
					if (!formFieldBean.getName().equals(fieldName)) {
						newFieldName = formFieldBean.getName();
					}else{
						newFieldName = fieldName;
					}
				}
			}else{
				com.rentedex.ctp.form.bean.FormBean formBean = formApi4Cap3.getForm(newFormId);
				com.rentedex.ctp.form.bean.FormFieldBean formFieldBean = formBean.getFieldBeanByDisplay(display);
				// 表单中没有该字段，或字段类型与写回数据类型不匹配（字符串/布尔对应数字字段，数字对应非数字字段）时跳过，需人工重新设置
				if(formFieldBean == null 
						|| ((ParamDataType.string.getValue().equals(dataType)
								|| ParamDataType.bool.getValue().equals(dataType))
								&& "DECIMAL".equals(formFieldBean.getFieldType()))
						|| (ParamDataType.decimal.getValue().equals(dataType) && !"DECIMAL".equals(formFieldBean.getFieldType())))
					continue;
				else if (formFieldBean != null) {
					if (!formFieldBean.getName().equals(fieldName)) {
						newFieldName = formFieldBean.getName();
					}else{
						newFieldName = fieldName;
					}
				}
			}
			
			// Entry maps are updated in place and then added, so the caller's input maps also show
			// the new field names.
			if (Strings.isNotBlank(newFieldName)) {
				data.put("fieldName", newFieldName);
				list.add(data);
			}
		}
		return list;
	}

	/**
	 * 获取表单groovy是否存在问题
	 * @param cipConfigId CipConfig配置的Id
	 * @throws BusinessException
	 */
	@SuppressWarnings("unchecked")
	private List<String> getCustomGroovyDataCheckResultList(Long cipConfigId) throws BusinessException {
		if (cipConfigId == null)
			return null;
		CIPConfig cipConfig = this.cipConfigManager.findCIPConfigById(cipConfigId);
		if (cipConfig == null) return null;
		String configValueJson = cipConfig.getValue0();
		CipInterfaceRegister cipInterfaceRegister = this.interfaceRegisterManager.findInterfaceRegisterById(cipConfig.getObjectId());
		CipInterfaceSemantic semantic = this.cipParamManager.getSemanticDefById(cipInterfaceRegister.getSemanticId());
		List<String> errors = new ArrayList<String>();
		if (Strings.isNotBlank(configValueJson)) {
			Map<String, Object> configValueMap = (Map<String, Object>) JSONUtil.parseJSONString(configValueJson);
			List<Map<String, Object>> paramValueList = (List<Map<String, Object>>) configValueMap.get("paramAssign");
			for (Map<String, Object> paramSet : paramValueList) {
				ParamAssignBean paramSetBean = new ParamAssignBean();
				ParamUtil.mapToBean(paramSet, paramSetBean, false);
				CipParamField cipParamField = semantic.getParamById(paramSetBean.getParamId(), EnumUtils.ParamDirectionEnum.in.name());
				if (cipParamField != null && ParamDataType.XML.getValue().equals(cipParamField.getDataType())) {
					Map<String, XmlElementAssignBean> xmlElementAssignMap = paramSetBean.getXmlElementSetMap();
					if (MapUtils.isEmpty(xmlElementAssignMap))
						continue;
					for (Map.Entry<String, XmlElementAssignBean> entry : xmlElementAssignMap.entrySet()) {
						XmlElementAssignBean assignBean = entry.getValue();
						if (assignBean != null) {
							if (CollectionUtils.isNotEmpty(assignBean.getAttrsetV())) {
								List<XmlAttrAssignBean> attrAssignList = assignBean.getAttrSetList();
								if (CollectionUtils.isEmpty(attrAssignList)) continue;
								for (XmlAttrAssignBean attrAssign : attrAssignList) {
									if (EnumUtils.ParamValueSetTypeEnum.CUSTOMGROOVY.name().equals(attrAssign.getType())) {//检测groovy异常
										List<Map<String, Object>> lists = (List<Map<String, Object>>)JSONUtil.parseJSONString(attrAssign.getValue());// 从配置中获取 value值信息
										String customGroovyId = "";
										// When several items carry customGroovyId, the last one
										// wins; it stays empty when none does.
										for(Map<String, Object> map : lists){
											if(map.containsKey("customGroovyId")){
												customGroovyId = map.get("customGroovyId").toString();
											}
										}
										// 获取groovy检测结果
										Map<String, Object> map = this.cipCustomGroovyManager.checkCustomGroovyData(customGroovyId, attrAssign.getDisplay(), attrAssign.getValue());
										if(map != null && map.get("errorInfo") != null){
											List<String> errorInfos = (List<String>) map.get("errorInfo");
											Strings.addAllIgnoreEmpty(errors, errorInfos);
										}
										if(map != null && map.get("errorInfoForHandInput") != null){// 参数手工输入
											List<String> errorInfos = (List<String>) map.get("errorInfoForHandInput");
											Strings.addAllIgnoreEmpty(errors, errorInfos);
										}
										if(map != null && map.get("errorInfoQuoto") != null){// Groovy模板使用
											List<String> errorInfos = (List<String>) map.get("errorInfoQuoto");
											Strings.addAllIgnoreEmpty(errors, errorInfos);
										}
									}
								}
							}
							// The element's own value is checked only when it is set and is itself
							// CUSTOMGROOVY, after any attribute checks.
							if (assignBean.getValue() == null || !EnumUtils.ParamValueSetTypeEnum.CUSTOMGROOVY.name().equals(assignBean.getType())) 
								continue;
							List<Map<String, Object>> lists = (List<Map<String, Object>>)JSONUtil.parseJSONString(assignBean.getValue());// 从配置中获取 value值信息
							String customGroovyId = "";
							for(Map<String, Object> map : lists){
								if(map.containsKey("customGroovyId")){
									customGroovyId = map.get("customGroovyId").toString();
								}
							}
							// 获取groovy检测结果
							Map<String, Object> map = this.cipCustomGroovyManager.checkCustomGroovyData(customGroovyId, assignBean.getDisplay(), assignBean.getValue());
							if(map != null && map.get("errorInfo") != null){
								List<String> errorInfos = (List<String>) map.get("errorInfo");
								Strings.addAllIgnoreEmpty(errors, errorInfos);
							}
							if(map != null && map.get("errorInfoForHandInput") != null){// 参数手工输入
								List<String> errorInfos = (List<String>) map.get("errorInfoForHandInput");
								Strings.addAllIgnoreEmpty(errors, errorInfos);
							}
							if(map != null && map.get("errorInfoQuoto") != null){// Groovy模板使用
								List<String> errorInfos = (List<String>) map.get("errorInfoQuoto");
								Strings.addAllIgnoreEmpty(errors, errorInfos);
							}
						}
					}
				} else if (cipParamField != null && (ParamDataType.JSON.getValue().equals(cipParamField.getDataType()) 
						|| ParamDataType.JSONArray.getValue().equals(cipParamField.getDataType()))) {
					Map<String, JsonElementAssignBean> jsonElementAssignMap = paramSetBean.getJsonElementSetMap();
					if (MapUtils.isEmpty(jsonElementAssignMap)) continue;
					for (Map.Entry<String, JsonElementAssignBean> entry : jsonElementAssignMap.entrySet()) {
						JsonElementAssignBean assignBean = entry.getValue();
						// JSON elements that are missing or not CUSTOMGROOVY are skipped without a
						// check.
						if (assignBean == null || !EnumUtils.ParamValueSetTypeEnum.CUSTOMGROOVY.name().equals(assignBean.getType())) 
							continue;
						List<Map<String, Object>> lists = (List<Map<String, Object>>)JSONUtil.parseJSONString(assignBean.getValue());// 从配置中获取 value值信息
						String customGroovyId = "";
						for(Map<String, Object> map : lists){
							if(map.containsKey("customGroovyId")){
								customGroovyId = map.get("customGroovyId").toString();
							}
						}
						// 获取groovy检测结果
						Map<String, Object> map = this.cipCustomGroovyManager.checkCustomGroovyData(customGroovyId, assignBean.getDisplay(), assignBean.getValue());
						if(map != null && map.get("errorInfo") != null){
							List<String> errorInfos = (List<String>) map.get("errorInfo");
							Strings.addAllIgnoreEmpty(errors, errorInfos);
						}
						if(map != null && map.get("errorInfoForHandInput") != null){// 参数手工输入
							List<String> errorInfos = (List<String>) map.get("errorInfoForHandInput");
							Strings.addAllIgnoreEmpty(errors, errorInfos);
						}
						if(map != null && map.get("errorInfoQuoto") != null){// Groovy模板使用
							List<String> errorInfos = (List<String>) map.get("errorInfoQuoto");
							Strings.addAllIgnoreEmpty(errors, errorInfos);
						}
					}
				} else if (cipParamField != null && (ParamDataType.JcoTable.getValue().equals(cipParamField.getDataType()) 
						|| ParamDataType.JcoStructure.getValue().equals(cipParamField.getDataType()))) {
					Map<String, JcoElementAssignBean> jcoElementAssignMap = paramSetBean.getJcoElementSetMap();
					if (MapUtils.isEmpty(jcoElementAssignMap)) continue;
					for (Map.Entry<String, JcoElementAssignBean> entry : jcoElementAssignMap.entrySet()) {
						JcoElementAssignBean assignBean = entry.getValue();
						if (assignBean == null || !EnumUtils.ParamValueSetTypeEnum.CUSTOMGROOVY.name().equals(assignBean.getType())) 
							continue;
						List<Map<String, Object>> lists = (List<Map<String, Object>>)JSONUtil.parseJSONString(assignBean.getValue());// 从配置中获取 value值信息
						String customGroovyId = "";
						for(Map<String, Object> map : lists){
							if(map.containsKey("customGroovyId")){
								customGroovyId = map.get("customGroovyId").toString();
							}
						}
						// 获取groovy检测结果
						Map<String, Object> map = this.cipCustomGroovyManager.checkCustomGroovyData(customGroovyId, assignBean.getDisplay(), assignBean.getValue());
						if(map != null && map.get("errorInfo") != null){
							List<String> errorInfos = (List<String>) map.get("errorInfo");
							Strings.addAllIgnoreEmpty(errors, errorInfos);
						}
						if(map != null && map.get("errorInfoForHandInput") != null){// 参数手工输入
							List<String> errorInfos = (List<String>) map.get("errorInfoForHandInput");
							Strings.addAllIgnoreEmpty(errors, errorInfos);
						}
						if(map != null && map.get("errorInfoQuoto") != null){// Groovy模板使用
							List<String> errorInfos = (List<String>) map.get("errorInfoQuoto");
							Strings.addAllIgnoreEmpty(errors, errorInfos);
						}
					}
				}  else {
					// Scalar parameters are checked only when their value type is CUSTOMGROOVY,
					// reading the value with toString.
					if(EnumUtils.ParamValueSetTypeEnum.CUSTOMGROOVY.name().equals(paramSetBean.getParamValueType())){
						List<Map<String, Object>> lists = (List<Map<String, Object>>)JSONUtil.parseJSONString(paramSetBean.getParamValue().toString());// 从配置中获取 value值信息
						String customGroovyId = "";
						for(Map<String, Object> map : lists){
							if(map.containsKey("customGroovyId")){
								customGroovyId = map.get("customGroovyId").toString();
							}
						}
						// 获取groovy检测结果
						Map<String, Object> map = this.cipCustomGroovyManager.checkCustomGroovyData(customGroovyId, paramSetBean.getParamDisplay(), paramSetBean.getParamValue().toString());
						if(map != null && map.get("errorInfo") != null){
							List<String> errorInfos = (List<String>) map.get("errorInfo");
							Strings.addAllIgnoreEmpty(errors, errorInfos);
						}
						if(map != null && map.get("errorInfoForHandInput") != null){// 参数手工输入
							List<String> errorInfos = (List<String>) map.get("errorInfoForHandInput");
							Strings.addAllIgnoreEmpty(errors, errorInfos);
						}
						if(map != null && map.get("errorInfoQuoto") != null){// Groovy模板使用
							List<String> errorInfos = (List<String>) map.get("errorInfoQuoto");
							Strings.addAllIgnoreEmpty(errors, errorInfos);
						}
					}
				}
			}
		}
		return errors;
	}

	public void setCipCustomGroovyManager(
			CipCustomGroovyManager cipCustomGroovyManager) {
		this.cipCustomGroovyManager = cipCustomGroovyManager;
	}

	/**
	 * Exposes the Groovy error list of one configuration for display. A blank id gives null; a
	 * non-numeric id makes Long.valueOf throw NumberFormatException.
	 */
	@Override
	@AjaxAccess
	public List<String> showCheckResultForGroovy(String configId) throws BusinessException {
		if(Strings.isNotBlank(configId)){
			return this.getCustomGroovyDataCheckResultList(Long.valueOf(configId));
		}
		return null;
	}
}
