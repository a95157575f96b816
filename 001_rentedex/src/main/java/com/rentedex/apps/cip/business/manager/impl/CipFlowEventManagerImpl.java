/*
 * Maintains integration business records: a two-level tree of business types stored as CIPConfig
 * rows of type "cip_business_type", and CipFlowEvent records that tie a form or template and a
 * workflow process to process-level and node-level event bindings held as JSON strings. The
 * AJAX-exposed methods take loosely typed maps from the page, parse the JSON, and persist through
 * the two DAOs. Saving, deleting and business-type removal all end by firing a
 * BusinessDeeTaskChangeEvent through EventDispatcher, so listeners learn which process ids and
 * task ids changed. Copy and import paths rewrite each binding's eventCase to the id of a newly
 * copied config or DEE bind. Every collaborator is injected through a setter and must be set
 * before any method runs.
 */
package com.rentedex.apps.cip.business.manager.impl;

import com.rentedex.apps.cip.api.AbstractCipApi;
import com.rentedex.apps.cip.binding.manager.CIPUserConfigManager;
import com.rentedex.apps.cip.business.dao.CipFlowEventDao;
import com.rentedex.apps.cip.business.enums.BusinessTypeEnum;
import com.rentedex.apps.cip.business.event.BusinessDeeTaskChangeEvent;
import com.rentedex.apps.cip.business.manager.CipDataCheckManager;
import com.rentedex.apps.cip.business.manager.CipFlowEventManager;
import com.rentedex.apps.cip.business.module.CIPWorkFlowManager;
import com.rentedex.apps.cip.business.po.CipFlowEvent;
import com.rentedex.apps.cip.business.processBind.po.AllNodeBindVO;
import com.rentedex.apps.cip.business.processBind.po.ProcessBindVO;
import com.rentedex.apps.cip.business.vo.CipFlowEventVo;
import com.rentedex.apps.cip.dao.CIPConfigDao;
import com.rentedex.apps.cip.enums.EventHandlerEnum;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.thirdpartyinterface.util.InterfaceUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.ModuleType;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.common.template.vo.CtpTemplateVO;
import com.rentedex.ctp.event.EventDispatcher;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;

/**
 * 集成业务信息维护接口实现类
 *
 */
public class CipFlowEventManagerImpl extends AbstractCipApi implements CipFlowEventManager {

	private static final Log LOG = CtpLogFactory.getLog(CipFlowEventManagerImpl.class);

	/**
	 * Holds both the business-type tree nodes ("cip_business_type") and the "relationApp"
	 * write-back rows keyed by form or template id.
	 */
	private CIPConfigDao cipConfigDao;

	private CipFlowEventDao cipFlowEventDao;

	private CIPUserConfigManager cipUserConfigManager;
	private OrgManager orgManager;

	private CIPWorkFlowManager cipWorkFlowManager;

	private AppLogManager appLogManager;

	private CipDataCheckManager cipDataCheckManager;

	public CipFlowEventDao getCipFlowEventDao() {
		return cipFlowEventDao;
	}

	public void setCipFlowEventDao(CipFlowEventDao cipFlowEventDao) {
		this.cipFlowEventDao = cipFlowEventDao;
	}

	public CIPConfigDao getCipConfigDao() {
		return cipConfigDao;
	}

	public void setCipConfigDao(CIPConfigDao cipConfigDao) {
		this.cipConfigDao = cipConfigDao;
	}

	@Override
	@AjaxAccess
	public List<Map<String, Object>> getBusinessTree(Map<String, String> map) throws BusinessException {
		// Builds a flat node list that the client assembles into a tree by parentId; the fixed
		// root has id "1" and parentId "-1", and each stored type points at its parent through
		// param0, so a type saved with param0 "1" hangs directly under the root.
		List<Map<String, Object>> wapperMapList = new ArrayList<Map<String, Object>>();
		Map<String, Object> tmpMap = new HashMap<String, Object>();
		tmpMap.put("id", "1");
		tmpMap.put("name", ResourceUtil.getString("cip.business.type"));// 业务类型
		tmpMap.put("parentId", "-1");
		tmpMap.put("type", "-1");
		wapperMapList.add(tmpMap);
		List<CIPConfig> list = cipConfigDao.findCIPConfigByInterfaceType("cip_business_type", null);
		for (CIPConfig c : list) {
			Map<String, Object> cmap = new HashMap<String, Object>();
			cmap.put("id", c.getId());
			cmap.put("name", c.getValue0());
			cmap.put("parentId", c.getParam0());
			// Type "1" marks stored business types, as opposed to the "-1" of the synthetic root.
			cmap.put("type", "1");
			wapperMapList.add(cmap);
		}
		return wapperMapList;
	}

	@Override
	@AjaxAccess
	public String addBusinessType(String pId, String name) throws BusinessException {
		// Only siblings under the same parent are compared, so the same name may exist under
		// different parents; a duplicate among siblings returns "error" and nothing is saved.
		List<CIPConfig> list = cipConfigDao.findCIPConfigByInterfaceType("cip_business_type", pId);
		if (CollectionUtils.isNotEmpty(list)) {
			for (CIPConfig config : list) {
				if ((name != null && name.equals(config.getValue0())))
					return "error";
			}
		}
		List<CIPConfig> listConfig = new ArrayList<CIPConfig>();
		CIPConfig cfg = new CIPConfig();
		// The id is assigned before saving so that it can be returned to the caller as the new
		// node's id.
		cfg.setIdIfNew();
		cfg.setParam0(pId);
		cfg.setType("cip_business_type");
		cfg.setValue0(name);
		listConfig.add(cfg);
		cipConfigDao.saveAll(listConfig);
		return cfg.getId() + "";
	}

	@Override
	@AjaxAccess
	public String editBusinessType(String id, String name) throws BusinessException {
		// NumberUtils.toLong yields 0 for an id that cannot be parsed rather than throwing.
		CIPConfig c = cipConfigDao.findCIPConfigById(NumberUtils.toLong(id));
		List<CIPConfig> list = cipConfigDao.findCIPConfigByInterfaceType("cip_business_type", c.getParam0());
		if (CollectionUtils.isNotEmpty(list)) {
			for (CIPConfig config : list) {
				// The node being edited is excluded by comparing its own id, so renaming a node to
				// its current name still succeeds.
				if ((name != null && name.equals(config.getValue0())) && !config.getId().toString().equals(id))
					return "error";
			}
		}
		c.setValue0(name);
		cipConfigDao.updateCIPConfig(c);
		return "success";
	}

	@Override
	@AjaxAccess
	public String deleteBusinessType(String id) throws BusinessException {
		// The business records under the node are read before the node and records are deleted,
		// because their process ids are still needed for the change event afterwards.
		List<CipFlowEvent> list = cipFlowEventDao.findCFEbyNodeId(id);
		cipConfigDao.deleteById(Long.parseLong(id));
		cipFlowEventDao.deleteCipFlowEvent(list);
		List<Long> delProcessList =  new ArrayList<Long>(); //流程定义列表
		for (CipFlowEvent vo : list) {
			// Records without a bound workflow process contribute nothing to the delete event.
			if( null != vo.getWfProcessPropertyId()){
				delProcessList.add(vo.getWfProcessPropertyId());
			}
		}
		delDeeTaskChangeEvent( delProcessList);
		return "success";
	}

	/**
	 * Fires a "delete" change event carrying the affected process ids; when the list is empty no
	 * event is sent, and any Throwable from a listener is rethrown as a BusinessException carrying
	 * only its message.
	 */
	private void delDeeTaskChangeEvent( List<Long> delProcessList ) throws BusinessException {
		if( delProcessList.size() > 0){
			BusinessDeeTaskChangeEvent dee = new BusinessDeeTaskChangeEvent(this);
			dee.setHandleType("delete");
			dee.setDelProcessIdList(delProcessList);
			try {
				EventDispatcher.fireEventWithException(dee);
			} catch (Throwable e) {
				throw new BusinessException(e.getMessage());
			}
		}
	}

	@Override
	@AjaxAccess
	public FlipInfo listBusinessVo(FlipInfo fi, Map<String, Object> param) throws BusinessException {
		// Form businesses, CAP4 businesses and document businesses come from separate queries; the
		// three lists are concatenated in that order and then paged together in memory into fi.
		List<CipFlowEventVo> list = cipFlowEventDao.findFlowEvents(param, new FlipInfo(1, -1));

		List<CipFlowEventVo> listForCAP4 = cipFlowEventDao.findFlowEventsForCAP4(param, new FlipInfo(1, -1));

		// 公文
		List<CipFlowEventVo> listForEdoc = cipFlowEventDao.findFlowEventsForEdoc(param, new FlipInfo(1, -1));

		Strings.addAllIgnoreEmpty(list, listForCAP4);

		Strings.addAllIgnoreEmpty(list, listForEdoc);

		DBAgent.memoryPaging(list, fi);
		return fi;
	}

	@Override
	public CipFlowEventVo findById(String id, Integer businessType) throws BusinessException {
		// The business type decides which table the record is read from; any value other than the
		// CAP4 or document keys falls through to the default lookup.
		CipFlowEventVo flow = null;
		// cap4与公文业务分别从不同的表取数据
		if (BusinessTypeEnum.cap4.getKey() == businessType) {
			flow = cipFlowEventDao.findVoByIdForCAP4(Long.valueOf(id));
		} else if (BusinessTypeEnum.edoc.getKey() == businessType) {
			flow = cipFlowEventDao.findVoByIdForDoc(Long.valueOf(id));
		} else {
			flow = cipFlowEventDao.findVoById(Long.valueOf(id));
		}

		// Node bindings are checked against the process's current nodes so that bindings for nodes
		// since removed from the workflow are dropped from the returned view; when the node map is
		// empty the stored string is left as is.
		if (flow != null && Strings.isNotBlank(flow.getNodeBindStr()) && flow.getWf_process_property_id() != null) {

			// key：节点id，value：节点名称
			Map<String, String> nodemap = cipWorkFlowManager.getAllNodeMap(flow.getWf_process_property_id());
			if (nodemap != null && nodemap.size() > 0)
				flow.setNodeBindStr(filterRemoveNode(flow, nodemap));
		}

		if (flow != null && Strings.isNotBlank(flow.getNode_bind())) {
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(flow.getNode_bind());
			// For entries whose workflowEventType is "1", the stored display name is replaced by
			// the name InterfaceUtils resolves from eventCase; the change only affects the
			// returned object.
			for (Map<String, Object> map : jlist) {
				//DEE接口不需要查询场景
				if("1".equals(map.get("workflowEventType").toString()))	{
					map.put("eventName", InterfaceUtils.getLastInterfaceName(Long.valueOf(map.get("eventCase").toString()), map.get("eventName").toString()));
				}
			}
			flow.setNode_bind(JSONUtil.toJSONString(jlist));
		}

		// Same name refresh as above, applied to the process-level bindings, where the display
		// name lives under "eventCaseName" instead of "eventName".
		if (flow != null && Strings.isNotBlank(flow.getProcessBindStr())) {
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(flow.getProcessBindStr());
			for (Map<String, Object> map : jlist) {
				//DEE接口不需要查询场景
				if("1".equals(map.get("workflowEventType").toString()))	{
					map.put("eventCaseName", InterfaceUtils.getLastInterfaceName(Long.valueOf(map.get("eventCase").toString()), map.get("eventCaseName").toString()));
				}
			}
			flow.setProcessBindStr(JSONUtil.toJSONString(jlist));
		}

		return flow;
	}

	/**
	 * 根据节点map清除不存在节点的信息
	 *
	 * @param flow
	 * @param nodemap
	 * @return
	 * @throws NumberFormatException
	 * @throws BusinessException
	 */
	private String filterRemoveNode(CipFlowEventVo flow, Map<String, String> nodemap) throws NumberFormatException, BusinessException {
		// Each top-level entry carries a "nodeid" and a "nodevalue" list of bindings; entries
		// whose node id is missing from nodemap are collected and removed after the loop to avoid
		// modifying the list while iterating it.
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(flow.getNodeBindStr());
		List<Map<String, Object>> removelist = new ArrayList<Map<String, Object>>();
		if (jlist != null) {
			for (Map<String, Object> map : jlist) {
				if (!nodemap.containsKey(map.get("nodeid").toString())) {
					removelist.add(map);
				} else {
					List<Map<String, Object>> valueList = (List<Map<String, Object>>) map.get("nodevalue");
					//valueList为空时，跳过本次循环，避免报空指针异常
					if (CollectionUtils.isEmpty(valueList)){
						continue;
					}
					// Surviving entries get the same "1"-type display-name refresh as the
					// process-level bindings.
					for(Map<String, Object> value : valueList) {
						//DEE接口不需要查询场景
						if("1".equals(value.get("workflowEventType").toString()))	{
							value.put("eventCaseName", InterfaceUtils.getLastInterfaceName(Long.valueOf(value.get("eventCase").toString()), value.get("eventCaseName").toString()));
						}
					}
				}
			}
			jlist.removeAll(removelist);
			// An empty string is returned both when every node was removed and when the JSON
			// parsed to null, so callers see no node bindings in either case.
			if (jlist.isEmpty()) {
				return "";
			}
			return JSONUtil.toJSONString(jlist);
		}
		return "";
	}

	@Override
	@AjaxAccess
	public String deleteCipFlowEvent(String id) throws BusinessException {
		// Accepts a comma-separated id list; for "101,102" whose records are named A and B, the
		// log text becomes "A、B", with the separator added after every id except one equal to the
		// last.
		String res = "success";
		User user = AppContext.getCurrentUser();
		String[] ids = id.split(",");
		List<CipFlowEvent> list = new ArrayList<CipFlowEvent>();
		List<Long> delProcessList =  new ArrayList<Long>(); //流程定义列表
		String flowEventNames = "";
		for (String s : ids) {
			// Each id must resolve to an existing record, since the lookup result is dereferenced
			// without a null check.
			CipFlowEvent event = cipFlowEventDao.findById(Long.valueOf(s));
			list.add(event);
			if( null != event.getWfProcessPropertyId()){
				delProcessList.add(event.getWfProcessPropertyId());
			}
			if(!s.equals(ids[ids.length - 1])) {
				flowEventNames += event.getFlowName() + "、";
			}else {
				flowEventNames += event.getFlowName();
			}
		}
		// Records are deleted first, then listeners are told which processes lost their bindings,
		// then the binding extensions on those process definitions are removed.
		cipFlowEventDao.deleteCipFlowEvent(list);
		delDeeTaskChangeEvent(delProcessList);
		//删除集成流程配置事件的同时，删除集成流程的流程定义扩展字段
		cipWorkFlowManager.deleteBindingsEventAndSuperNodeBy(delProcessList);

		//业务管理删除记入操作日志
		appLogManager.insertLog(user, 11001, new String[] {user.getName(), flowEventNames});
		return res;
	}

	@Override
	@AjaxAccess
	public Map<String, Object> saveCipFlowEventBasicInfo(Map<String, Object> map) throws BusinessException {

		CipFlowEvent event = null;
		Map<String, Object> returnmp = new HashMap<String, Object>();
		// One change event is prepared up front; its handle type is "add" unless the map's "type"
		// is exactly "update".
		BusinessDeeTaskChangeEvent dee = new BusinessDeeTaskChangeEvent(this);
		if (!"update".equals(map.get("type"))) {
			dee.setHandleType("add");
			//新增业务
			event = new CipFlowEvent();
			event.setCreateDate(new Date());
			event.setUpdateDate(new Date());
		} else {
			// 修改业务
			event = cipFlowEventDao.get(Long.valueOf(map.get("businessId").toString()));
			dee.setHandleType("update");
			event.setUpdateDate(new Date());
		}
		event.setFlowName(map.get("flowName").toString());
		// The id is always taken from "businessId", so the caller must supply it even when adding,
		// and "flowName", "desc", "flowTypeId", "businessType" and "templateId" must also be
		// present since each is dereferenced directly.
		event.setId(Long.valueOf(map.get("businessId").toString()));
		event.setFlowDesc(map.get("desc").toString());
		event.setFlowTypeId(Long.valueOf(map.get("flowTypeId").toString()));
		event.setBusinessType(Integer.valueOf(map.get("businessType").toString()));
		if(map.get("formId") != null && Strings.isNotEmpty(map.get("formId").toString())){
			event.setFormId(Long.valueOf(map.get("formId").toString()));
		}
		event.setTemplateId(Long.valueOf(map.get("templateId").toString()));
		// NumberUtils.toLong turns an unparsable process id into 0 instead of failing.
		if (map.get("wfProcessPropertyId") != null)
			event.setWfProcessPropertyId(NumberUtils.toLong(String.valueOf(map.get("wfProcessPropertyId"))));

		//回写信息不存在，置为空
		event.setWriteBackInfo("");

		// 回写信息更新
		CIPConfig config = null;
		Long objectId = null;
		// Business type 3 keys the write-back row by template id, every other type by form id;
		// with no form id the write-back step is skipped entirely.
		if (event.getBusinessType() == 3) {
			objectId = event.getTemplateId();
		} else {
			objectId = event.getFormId();
		}

		// With an existing row, a blank or "[]" value deletes the rows for the object and anything
		// else overwrites the first row's value; with no row, a new one is built only for a
		// non-empty value. The row is only saved after the business record itself.
		if (map.containsKey("writeBackInfo") && map.get("writeBackInfo") != null && objectId != null) {
			String writeBackInfo = map.get("writeBackInfo").toString();
			List<CIPConfig> configlist = cipConfigDao.findCIPConfig("relationApp",objectId,null,null);
			if(configlist.size() > 0){
				if (Strings.isBlank(writeBackInfo) || "[]".equals(writeBackInfo)) {
					cipConfigDao.deleteByObjectId(objectId);
				} else {
					config = configlist.get(0);
					config.setValue0(writeBackInfo);
				}
			}else {

				if (Strings.isNotBlank(writeBackInfo) && !"[]".equals(writeBackInfo)) {
					config = new CIPConfig();
					config.setValue0(writeBackInfo);
					config.setIdIfNew();
					config.setType("relationApp");
					config.setObjectId(objectId);
				}
			}
		}

		//流程级事件绑定配置信息
		if (map.containsKey("processBindStr") && map.get("processBindStr") != null) {
		    String processBindStr = map.get("processBindStr").toString();
		    // Rejects bindings that refer to extension classes the workflow manager no longer
		    // offers; the record is not saved in that case.
		    if(!isNotExistExtendClass(processBindStr)){
		        throw new BusinessException (ResourceUtil.getString("cip.business.extend.class.notexist"));
		    }
			event.setProcessBindStr(processBindStr);
		}
		//节点配置信息
		if (map.containsKey("nodeBindStr") && map.get("nodeBindStr") != null) {
			event.setNodeBindStr(map.get("nodeBindStr").toString());
		}
		if (map.containsKey("node_bind") && map.get("node_bind") != null) {
			String nodeBind = map.get("node_bind").toString();
			if(!isNotExistExtendClass(nodeBind)){
			    throw new BusinessException (ResourceUtil.getString("cip.business.extend.class.notexist"));
			}
			event.setNodeBind(nodeBind);
		}

		//保存业务流程事件时，需要校验如果绑定了同步或者异步事件，需要校验部分表单统编后绑定事件数据是否符合接口的匹配逻辑
		cipDataCheckManager.checkFormDataValidBeforeSave(event);

		cipFlowEventDao.saveCipFlowEvent(event);

		if (config != null) {
			cipConfigDao.saveOrUpdate(config);
		}

		// The map built earlier is replaced by the DAO's workflow JSON for the saved record;
		// passing true here versus false in getWFJSON selects the DAO's save-time behaviour.
		returnmp = cipFlowEventDao.getWFProcessJSON(event, true);

		// Collects eventCase values of every binding whose workflowEventType is "2", process-level
		// first and node-level after, joined by commas; process entries 11 (type "2") and 12 (type
		// "0") plus node entry 13 (type "2") give "11,13".
		StringBuilder sb = new StringBuilder();
		// 流程级事件配置处理
		List<Map<String, Object>> jlist = null;
		List<ProcessBindVO> list = null;
		if (Strings.isNotBlank(event.getProcessBindStr())) {
			jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(event.getProcessBindStr());
			list = ParamUtil.mapsToBeans(jlist, ProcessBindVO.class, false);
			for (ProcessBindVO vo : list) {
				if ("2".equals(vo.getWorkflowEventType())) {
					if(sb.length() > 0){
						sb.append(",");
					}
					sb.append(vo.getEventCase());
				}
			}
		}

		// 节点级事件配置处理
		List<Map<String, Object>> arr = null;
		List<AllNodeBindVO> nodeBindList = null;

		if (Strings.isNotBlank(event.getNodeBind())) {
			arr = (List<Map<String, Object>>) JSONUtil.parseJSONString(event.getNodeBind());
			nodeBindList = ParamUtil.mapsToBeans(arr, AllNodeBindVO.class, false);
			for (AllNodeBindVO vo : nodeBindList) {
				if ("2".equals(vo.getWorkflowEventType())) {
					if(sb.length() > 0){
						sb.append(",");
					}
					sb.append(vo.getEventCase());
				}
			}
		}
		dee.setDeeTaskId(sb.toString());
		// The event carries the process id and task ids so listeners can react to the add or
		// update; unlike the delete path, this uses fireEvent rather than fireEventWithException.
		dee.setProcessId(event.getWfProcessPropertyId());

		EventDispatcher.fireEvent(dee);

		returnmp.put("returntype", "success");
		return returnmp;
	}

	@Override
	@AjaxAccess
	public Map<String, Object> saveCipFlowEvent(Map<String, Object> map) throws BusinessException {

		// The page sends the basic fields as one JSON string plus four binding strings; all five
		// keys must be present because each is converted with toString, and the merged map is
		// handed to saveCipFlowEventBasicInfo.
		String businessBasicObj = map.get("businessInfoStr").toString();
		String writeBackInfo = map.get("writeBackInfo").toString();//回写信息
		String processBindStr = map.get("processBindStr").toString();//流程级信息
		String nodeBindStr = map.get("nodeBindStr").toString();//节点级信息
		String node_bind = map.get("node_bind").toString();
		Map<String, Object> businessBasicStr=(Map<String, Object>) JSONUtil.parseJSONString(businessBasicObj);
		businessBasicStr.put("writeBackInfo",writeBackInfo);
		businessBasicStr.put("processBindStr",processBindStr);
		businessBasicStr.put("nodeBindStr",nodeBindStr);
		businessBasicStr.put("node_bind",node_bind);

		return saveCipFlowEventBasicInfo(businessBasicStr);
	}

	/**
	 * 根据流程级与节点级绑定信息获取流程JSON
	 *
	 * @param map
	 * @return
	 */
	@Override
	@AjaxAccess
	public Map<String, Object> getWFJSON(Map<String, Object> map) {
		// The record built here is never saved; it only lets the DAO render workflow JSON for
		// bindings still being edited, with false as the save flag.
		CipFlowEvent event = new CipFlowEvent();
		if (map.containsKey("processBindStr") && map.get("processBindStr") != null) {
			event.setProcessBindStr(map.get("processBindStr").toString());
		}
		if (map.containsKey("nodeBindStr") && map.get("nodeBindStr") != null) {
			event.setNodeBindStr(map.get("nodeBindStr").toString());
		}
		return cipFlowEventDao.getWFProcessJSON(event, false);
	}

	@Override
	@AjaxAccess
	public FlipInfo findAllTemplateAndWFByCondition(FlipInfo flipInfo, Map<String, Object> query) {
		// Writes into the caller's query map so the DAO restricts results to templates of the CAP3
		// business type.
		query.put("type", "template");
		query.put("businessType", BusinessTypeEnum.cap3.getKey());
		List<CtpTemplateVO> result = cipFlowEventDao.queryByCondition(query, flipInfo);
		flipInfo.setData(result);
		return flipInfo;
	}

	@Override
	@AjaxAccess
	public FlipInfo findAllTemplateAndWFByConditionForCAP4(FlipInfo flipInfo, Map<String, Object> query) {
		List<CtpTemplateVO> result = cipFlowEventDao.queryByConditionForCap4(query, flipInfo);
		flipInfo.setData(result);
		return flipInfo;
	}

	@Override
	@AjaxAccess
	public FlipInfo findAllTemplateAndWFByConditionForEdoc(FlipInfo flipInfo, Map<String, Object> query) {
		query.put("businessType", BusinessTypeEnum.edoc.getKey());
		// Document templates span several module types, passed as one list so a single query
		// covers all of them.
		List<Integer> moduleTypes = new ArrayList<Integer>();
		// 公文相关的模块类型
		moduleTypes.add(ModuleType.edocSend.getKey());
		moduleTypes.add(ModuleType.edocRec.getKey());
		moduleTypes.add(ModuleType.edocSign.getKey());
		moduleTypes.add(ModuleType.govdocExchange.getKey());
		moduleTypes.add(ModuleType.govdocRec.getKey());
		moduleTypes.add(ModuleType.govdocSend.getKey());
		moduleTypes.add(ModuleType.govdocSign.getKey());

		query.put("moduleType", moduleTypes);
		List<CtpTemplateVO> result = cipFlowEventDao.queryByCondition(query, flipInfo);

		flipInfo.setData(result);

		return flipInfo;
	}

	@Override
	@AjaxAccess
	public FlipInfo showProcessEventCopyList(FlipInfo flipInfo, Map<String, Object> map) throws BusinessException {
		// Scans the event extension of every workflow process and offers its flow-level entries,
		// other than the current process's own, as copy candidates.
		List<Object[]> list = DBAgent.find("select eventExt,processId from WFProcessProperty");

		Long processId = Long.parseLong(map.get("processId").toString());
		// 业务类型
		String businessType = map.get("businessType").toString();

		if (CollectionUtils.isNotEmpty(list)) {
			String businessAppList = map.get("businessAppList").toString();
			// "businessAppList" is needed whenever any process rows exist; only events whose
			// "cipBusiness" register id is in this list are offered.
			List<Map<String, Object>> relateAppList = (List<Map<String,Object>>)JSONUtil.parseJSONString(businessAppList);
			List<Long> appRegisterIdList = new ArrayList<Long>();
			for(Map<String, Object> relateApp : relateAppList) {
				appRegisterIdList.add(Long.parseLong(relateApp.get("registerId").toString()));
			}
			List<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();
			for (Object[] result : list) {

				if (result[0] != null && result[1] != null && !processId.equals(result[1])) {

					// 流程级事件
					List<Map<String, Object>> eventList = (List<Map<String, Object>>) JSONUtil.parseJSONString(result[0].toString());
					for (Map<String, Object> event : eventList) {
						// Entries with no "nodeOrFlow" value, or one equal to "node" in any case,
						// are skipped here; node-level copies come from showNodeEventCopyList.
						if (event.get("nodeOrFlow") != null && !"node".equalsIgnoreCase(event.get("nodeOrFlow").toString())) {
							// 过滤应用系统
							if(!appRegisterIdList.contains(Long.parseLong(event.get("cipBusiness").toString()))){
								continue;
							}
							// 公文模板下，叠加接口、DEE接口不可复制
							if (BusinessTypeEnum.edoc.getValue().equals(businessType)) {
								String workflowEventType = event.get("workflowEventType").toString();
								if (EventHandlerEnum.CIP.getValue().equals(workflowEventType)
										|| EventHandlerEnum.DEE.getValue().equals(workflowEventType)) {
									continue;
								}
							}
							// A source process that has no business record bound to it contributes
							// nothing, since its name and form id cannot be supplied.
							CipFlowEvent cipFlowEvent = cipFlowEventDao.findBusinessByWorkFlowId(Long.parseLong(result[1].toString()));
							if(cipFlowEvent == null){
								continue;
							}
							event.put("businessName", cipFlowEvent.getFlowName());

							// 记录流程id
							event.put("processId", processId);

							// 过滤业务名字
							if (map.containsKey("value") && Strings.isNotBlank(map.get("value").toString())
									&& cipFlowEvent.getFlowName().indexOf(map.get("value").toString()) == -1) {
								continue;
							}
							// 记录应用系统名字
							RegisterPO registerPO = registerManager.getRegisterByCache(Long.parseLong(event.get("cipBusiness").toString()));
							if (registerPO != null) {
								event.put("registerName", registerPO.getAppName());
							}
							// 记录旧表单ID
							event.put("oldFormId", cipFlowEvent.getFormId());

							dataList.add(event);
						}
					}
				}
			}

			// Filtering happens before paging, so page counts reflect only the entries that
			// survived.
			DBAgent.memoryPaging(dataList, flipInfo);
		}
		return flipInfo;
	}

	@Override
	@AjaxAccess
	public FlipInfo showNodeEventCopyList(FlipInfo flipInfo, Map<String, Object> map) throws BusinessException {
		Long processId = Long.parseLong(map.get("processId").toString());
		// 业务类型
		String businessType = map.get("businessType").toString();

		// Node bindings are read from business records rather than process definitions, excluding
		// any record bound to the current process.
		String sql = "select nodeBind,formId,flowName from CipFlowEvent where wfProcessPropertyId!=:processId ";//排除当前流程
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("processId",processId);
		List<Object[]> list = DBAgent.find(sql,params);
		if (CollectionUtils.isNotEmpty(list)) {
			String businessAppList = map.get("businessAppList").toString();
			List<Map<String, Object>> relateAppList = (List<Map<String,Object>>)JSONUtil.parseJSONString(businessAppList);
			List<Long> appRegisterIdList = new ArrayList<Long>();
			for(Map<String, Object> relateApp : relateAppList) {
				appRegisterIdList.add(Long.parseLong(relateApp.get("registerId").toString()));
			}
			List<Map<String, String>> dataList = new ArrayList<Map<String, String>>();
			for (Object[] arr : list) {

				Object nodeBinds = arr[0];
				if (nodeBinds == null || Strings.isBlank(nodeBinds.toString())) {
					continue;
				}

				// 节点级显示
				List<Map<String, String>> eventList = (List<Map<String, String>>) JSONUtil.parseJSONString(nodeBinds.toString());
				// Each node binding map is extended in place with businessName, registerName and
				// oldFormId before it is added to the result.
				for (Map<String, String> event : eventList) {
					// 过滤应用系统
					if(!appRegisterIdList.contains(Long.parseLong(event.get("cipBusiness")))){
					    continue;
					}

					// 公文模板下，叠加接口、DEE接口不可复制
					if (BusinessTypeEnum.edoc.getValue().equals(businessType)) {
						String workflowEventType = event.get("workflowEventType").toString();
						if (EventHandlerEnum.CIP.getValue().equals(workflowEventType)
								|| EventHandlerEnum.DEE.getValue().equals(workflowEventType)) {
							continue;
						}
					}

					event.put("businessName", arr[2].toString());

					// 过滤业务名字或者节点名字
					if (map.containsKey("value") && Strings.isNotBlank(map.get("value").toString())
							&& (("businessName".equals(map.get("condition")) && event.get("businessName").indexOf(map.get("value").toString()) == -1)
									|| ("nodeName".equals(map.get("condition")) && event.get("nodeBindName").indexOf(map.get("value").toString()) == -1))) {
						continue;
					}

					// 记录应用系统名字
					RegisterPO registerPO = registerManager.getRegisterByCache(Long.parseLong(event.get("cipBusiness")));
					if (registerPO != null) {
						event.put("registerName", registerPO.getAppName());
					}
					if (arr[1] != null) {
						event.put("oldFormId", arr[1].toString());
					}

					dataList.add(event);
				}
			}

			DBAgent.memoryPaging(dataList, flipInfo);
		}
		return flipInfo;
	}

	/**
	 * 复制事件时，校验表单数据是否一致
	 * @param processBinds
	 * @param newFormId
	 * @param newProcessId
	 * @return
	 */
	@Override
	@AjaxAccess
	public Boolean isFormDataMatch(Map<String, Object>[] processBinds, Long newFormId, Long newProcessId) throws BusinessException {
		// The result is the AND across all bindings, so one mismatch makes it false, and an empty
		// array yields true; once false, the && short-circuits and no further checks are made for
		// later bindings.
		boolean resultFlag = true;
		for (int i = 0; i < processBinds.length; i++) {
			// 扩展类事件不需要校验
			if(EventHandlerEnum.ExtendClass.getValue().equals(processBinds[i].get("workflowEventType"))){
				continue;
			}

			// CIP bindings match when the form data check returns no problems for the old and new
			// form; bindings of other non-extension types are checked by checkCopyDeeEventParams,
			// which also needs the new process id.
			if (EventHandlerEnum.CIP.getValue().equals(processBinds[i].get("workflowEventType"))) {
				resultFlag  = (resultFlag && CollectionUtils.isEmpty(cipDataCheckManager.getFormDataCheckResultList(
						newFormId, Long.parseLong(processBinds[i].get("eventCase").toString()), Long.parseLong(processBinds[i].get("oldFormId").toString()))));
			} else {
				try {
					resultFlag  =  (resultFlag && cipDataCheckManager.checkCopyDeeEventParams(Long.parseLong(processBinds[i].get("eventCase").toString()),
							Long.parseLong(processBinds[i].get("oldFormId").toString()), newFormId, newProcessId));
				} catch (Exception e) {
					// Any exception from the check is logged and rethrown as a BusinessException
					// with the same message.
					LOG.error(e.getLocalizedMessage(),e);
					throw new BusinessException(e.getMessage());
				}
			}
		}

		return resultFlag;
	}

	@Override
	@AjaxAccess
	public Map<String, String>[]  saveCopyProcessBind(Map<String, String>[] processBinds, Long newFormId, Boolean isMatch) throws BusinessException {
		// Rewrites each binding's eventCase in place to point at the copy made for the new form,
		// and returns the same array.
		for(int i = 0; i < processBinds.length; i++){

			if (EventHandlerEnum.CIP.getValue().equals(processBinds[i].get("workflowEventType"))) {
				// 处理叠加协议配置
				Long newCipConfigId = cipDataCheckManager.handleInterfaceCipConfigCopy(newFormId, Long.parseLong(processBinds[i].get("eventCase").toString())
						, isMatch, Long.parseLong(processBinds[i].get("oldFormId")));
				// A null id from the CIP copy leaves the original eventCase unchanged.
				if(newCipConfigId != null){
					processBinds[i].put("eventCase", newCipConfigId.toString());
				}
			} else if(EventHandlerEnum.DEE.getValue().equals(processBinds[i].get("workflowEventType") )){

				// 处理DEE事件配置
				if (processBinds[i].get("oldFormId") == null){
					continue;
				}
				Long newDeeBindId = cipDataCheckManager.handleInterfaceDeeBindCopy(Long.parseLong(processBinds[i].get("eventCase")), Long.parseLong(processBinds[i].get("oldFormId"))
						, newFormId, Long.parseLong(processBinds[i].get("processId")));
				processBinds[i].put("eventCase", newDeeBindId.toString());
			}
		}

		return processBinds;
	}

	@Override
	@AjaxAccess
	public Map<String, String>[] saveCopyNodeBind(Map<String, String>[] vos, Long newFormId, Boolean isMatch) throws BusinessException {

		// Same rewriting as saveCopyProcessBind, applied to node-level bindings; here a CIP
		// binding needs "oldFormId" unconditionally.
		for(int i = 0; i < vos.length; i++){

			if (EventHandlerEnum.CIP.getValue().equals(vos[i].get("workflowEventType"))) {
				Long newCipConfigId = cipDataCheckManager.handleInterfaceCipConfigCopy(newFormId, Long.parseLong(vos[i].get("eventCase"))
						, isMatch, Long.parseLong(vos[i].get("oldFormId")));
				if(newCipConfigId != null){
					vos[i].put("eventCase", newCipConfigId.toString());
				}

			}  else if(EventHandlerEnum.DEE.getValue().equals(vos[i].get("workflowEventType") )){

				// 处理DEE事件配置
				if (vos[i].get("oldFormId") == null){
					continue;
				}
				Long newDeeBindId = cipDataCheckManager.handleInterfaceDeeBindCopy(Long.parseLong(vos[i].get("eventCase")), Long.parseLong(vos[i].get("oldFormId"))
						, newFormId, Long.parseLong(vos[i].get("processId")));
				vos[i].put("eventCase", newDeeBindId.toString());
			}

		}

		return vos;
	}

	@Override
	public String getBusinessSenderForRest(Long templateId, String senderLoginName) throws BusinessException {
		// Resolves the sender used for a REST launch from the business bound to the template: the
		// first write-back entry with integrateType "0" is used, and its register id maps the
		// external login name to a member.
		CipFlowEvent po = cipFlowEventDao.findBusinessByTemplateId(templateId);
		if(po != null){
			String json = po.getWriteBackInfo();
			List<Map<String, Object>> jsonList = (List<Map<String, Object>>) JSONUtil.parseJSONString(json);
			for(Map<String, Object> map : jsonList){
				if("0".equals(map.get("integrateType"))){
					//第三方发v5
					String registerId = String.valueOf(map.get("registerId"));
					Long memberId = this.cipUserConfigManager.getMemberIdByNoneBindingAndRegisterId(registerId, senderLoginName);

					// When no mapped member is found, the incoming login name is returned
					// unchanged.
					if(memberId != null) {
						V3xOrgMember member = orgManager.getMemberById(memberId);
						if(member != null){
							return member.getLoginName();
						}
					}
					return senderLoginName;
				}
			}
		}else{
			// No business for the template and no write-back entry with integrateType "0" raise
			// two different exceptions.
			throw new BusinessException("未实现CIP业务集成配置");
		}
		throw new BusinessException("未实现CIP业务集成配置第三方发v5应用");
	}

	@Override
	@AjaxAccess
	public Boolean findBusinessByWorkFlowId(Map<String, Object> map) {
		// Returns whether the workflow may be chosen: with a "businessId", it is allowed when
		// unbound or already bound to that business; without one, it is allowed only when no
		// business uses it.
		Long workFlowId = Long.valueOf(map.get("workflowId").toString());
		CipFlowEvent flowEvent = cipFlowEventDao.findBusinessByWorkFlowId(workFlowId);

		if(map.containsKey("businessId")){
			// 流程已被绑定时，须属于当前业务
			Long businessId = Long.valueOf(map.get("businessId").toString());
			if(flowEvent != null){
				return businessId.longValue() == flowEvent.getId().longValue();
			} else {
				return true;
			}
		}else {
			// 发起的时候需要验证不能选已经配置的业务流程
			if (flowEvent != null) {
				return false;
			} else {
				return true;
			}
		}

	}

	@Override
	@AjaxAccess
	public boolean isHaveBusiness(String id) throws BusinessException {
		// True when at least one business record sits under the given business-type node.
		List<CipFlowEvent> list = cipFlowEventDao.findCFEbyNodeId(id);
		return list.size() > 0 ? true : false;
	}

	public void setCipUserConfigManager(CIPUserConfigManager cipUserConfigManager) {
		this.cipUserConfigManager = cipUserConfigManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	@AjaxAccess
	@Override
	public boolean checkBusinessName(Map<String, Object> map) throws BusinessException {
		// Returns true when the name is already taken within the flow type; on update only the
		// first match is checked, and it counts as a conflict only when its id differs from
		// "businessId".
		List<CipFlowEvent> cieList = cipFlowEventDao.findCFEbyName((String)map.get("flowName"),map.get("flowTypeId").toString());
		if (Strings.equals(map.get("type").toString(), "update") ) {
			if(cieList.size()>0){
			CipFlowEvent cir = cieList.get(0);
			return !Strings.equals(map.get("businessId").toString(), cir.getId().toString());}
			return false;
		} else {
			return cieList.size() > 0;
		}

	}

	public CIPWorkFlowManager getCipWorkFlowManager() {
		return cipWorkFlowManager;
	}

	public void setCipWorkFlowManager(CIPWorkFlowManager cipWorkFlowManager) {
		this.cipWorkFlowManager = cipWorkFlowManager;
	}

	public AppLogManager getAppLogManager() {
		return appLogManager;
	}

	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}

	@Override
	public List<CipFlowEvent> findCipFlowEventByIds(String[] businessIds) {
		// ConvertUtils turns the string ids into Longs before they are used as query parameters.
		Long[] bsIds = (Long[])ConvertUtils.convert(businessIds, Long.class);
		List<Long> ids = Arrays.asList(bsIds);
		List<CipFlowEvent> flowList = new ArrayList<CipFlowEvent>();
		if (Strings.isNotEmpty(ids)) {
			String hql = "from CipFlowEvent where id in(:flowIds)";
			Map<String, Object> params = new HashMap<String, Object>();

			// More than 999 ids are split with Strings.splitList at size 1000 and queried one
			// sublist at a time, keeping each IN list bounded, with results appended in order.
			if (ids.size() > 999) {
				List<Long> flowIds = new ArrayList<Long>();
				flowIds.addAll(ids);
				List<Long>[] id = Strings.splitList(flowIds, 1000);
				for (int i = 0; i < id.length; i++) {
					params.put("flowIds", id[i]);
					List<CipFlowEvent> result = cipFlowEventDao.find(hql, -1, -1, params);
					flowList.addAll(result);
				}
			} else {
				params.put("flowIds", ids);
				flowList = cipFlowEventDao.find(hql, -1, -1, params);
			}

		}
		return flowList;
	}

	public void setCipDataCheckManager(CipDataCheckManager cipDataCheckManager) {
		this.cipDataCheckManager = cipDataCheckManager;
	}

	@Override
	public void saveCipFlowEventForComp(List<CipFlowEvent> businessList,Map<String, Object> dataMap,Map<String, Object> bindIdMap) {
		// Imports business records: dataMap, keyed by each record's id as a string, holds a JSON
		// object with the new formId, templateId, wfProcessPropertyId and oldFormId.
		if (CollectionUtils.isEmpty(businessList)) {
			return ;
		}

		for (CipFlowEvent businessInfo : businessList) {
			businessInfo.setUpdateDate(new Date());
			String value = dataMap.get(businessInfo.getId().toString()).toString();
			Map<String, Object> data = (Map<String, Object>) JSONUtil.parseJSONString(value.toString());
			businessInfo.setFormId(Long.valueOf(data.get("formId").toString()));
			businessInfo.setTemplateId(Long.valueOf(data.get("templateId").toString()));
			businessInfo.setWfProcessPropertyId(Long.valueOf(data.get("wfProcessPropertyId").toString()));

			if (Strings.isNotEmpty(businessInfo.getNodeBind())) {
				List<Map<String, String>> nodeBinds = (List<Map<String, String>>) JSONUtil.parseJSONString(businessInfo.getNodeBind());
				List<Map<String, String>> nodeBinds_new = new ArrayList<Map<String, String>>();
				for (Map<String, String> map : nodeBinds) {
					// DEE node bindings get their eventCase remapped through bindIdMap, which maps
					// old bind ids to the ids created during import; entries with no mapping keep
					// their original value.
					if (EventHandlerEnum.DEE.getValue().equals(map.get("workflowEventType"))) {
						// 处理DEE事件配置
						if (!bindIdMap.isEmpty() && bindIdMap.get(map.get("eventCase")) != null) {
							map.put("eventCase", bindIdMap.get(map.get("eventCase")).toString());
						}
					}else {
					    //节点事件绑定导入时，统编校验
					    map.put("oldFormId", data.get("oldFormId").toString());
					    try {
					        map = saveCopyNodeBind(new Map[]{map},Long.valueOf(data.get("formId").toString()),false)[0];
					    }catch (Exception e) {
					        LOG.error("业务流程节点事件绑定数据校验出错：",e);
					        // Any failure aborts the whole import as a RuntimeException.
					        throw new RuntimeException(e);
					    }

					    map.remove("oldFormId");
					}
					// Bindings that become equal after remapping are stored once, since contains
					// compares maps by content.
					if (!nodeBinds_new.contains(map)) {
						nodeBinds_new.add(map);
					}
				}
				businessInfo.setNodeBind(JSONUtil.toJSONString(nodeBinds_new));
			}

			CipFlowEvent flowEvent = cipFlowEventDao.findById(businessInfo.getId());
			// Renames the import if another record in the same flow type already uses the name.
			businessInfo = checQutakName(businessInfo, businessInfo.getFlowName());
			if (flowEvent == null) {
				DBAgent.save(businessInfo);
			} else {
				try {
					// Commons BeanUtils copies from the imported object onto the stored one; a
					// copy failure is only logged and the stored record is still updated.
					BeanUtils.copyProperties(flowEvent, businessInfo);
				} catch (Exception e) {
					LOG.error(e.getMessage(), e);
				}
				DBAgent.update(flowEvent);
			}
		}
	}

	/**
	 * Recursively appends "(导入)" until the name is free or belongs to this same record; if "A" is
	 * used by id 5 and the import has id 7, it becomes "A(导入)", or "A(导入)(导入)" if that too is
	 * taken.
	 */
	private CipFlowEvent checQutakName(CipFlowEvent businessInfo, String name) {
		List<CipFlowEvent> cieList = cipFlowEventDao.findCFEbyName(name, businessInfo.getFlowTypeId().toString());
		if (CollectionUtils.isNotEmpty(cieList)) {
			if (cieList.get(0).getId().longValue() != businessInfo.getId().longValue()) {// 防止重名
				businessInfo = checQutakName(businessInfo, name + "(导入)");
			} else {
				businessInfo.setFlowName(name);
			}
		} else {
			businessInfo.setFlowName(name);
		}
			return businessInfo;
	}

	/**
	 * Returns false only when some entry of workflowEventType "0" names an eventCase missing from
	 * the workflow manager's extension classes; blank input, a null parse or any exception
	 * (logged) all return true.
	 */
	private boolean isNotExistExtendClass(String nodeBind) {
		try{
			if(Strings.isNotBlank(nodeBind)){
			    List<Map<String, Object>> extendEvent = (List<Map<String, Object>>)JSONUtil.parseJSONString(nodeBind, List.class);
			    if(null != extendEvent){
			        Map<String, String> extIdLabelMap = cipWorkFlowManager.getExtendedClass();
			        for (Map<String, Object> extendClass : extendEvent) {
			            if("0".equals(extendClass.get("workflowEventType")) && extIdLabelMap.get(String.valueOf(extendClass.get("eventCase"))) == null){
			                return false;
			            }
			         }
			    }
			}
		}catch (Exception e) {
		    LOG.error(e.getMessage(),e);
		}
	    return true;

	}

	/**
	 * Used by the copy lists to look up registered application names by the binding's
	 * "cipBusiness" id.
	 */
	private RegisterManager registerManager;

	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}
}
