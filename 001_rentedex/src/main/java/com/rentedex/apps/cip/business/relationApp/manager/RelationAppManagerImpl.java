/*
 * Decides whether the selected registered integrated apps may be removed from a process's app
 * list, and serves the list, reference-check and stored-config lookups. deleteRelationApp gathers
 * register ids from five sources: node-event and flow-event bindings of the flows the DAO returns
 * for the form and process id, the current process's node-bind and flow-bind strings, and
 * super-node references. If any selected id appears in one of them, it returns an "err"-prefixed
 * HTML message and removes nothing. Otherwise it returns the app list as JSON without the selected
 * entries. showRelationAppList fills in missing names from the register records.
 */
package com.rentedex.apps.cip.business.relationApp.manager;

import com.rentedex.apps.cip.business.dao.CipFlowEventDao;
import com.rentedex.apps.cip.business.manager.CipSuperNodeManager;
import com.rentedex.apps.cip.business.module.CIPWorkFlowManager;
import com.rentedex.apps.cip.business.processBind.po.AllNodeBindVO;
import com.rentedex.apps.cip.business.processBind.po.NodeBindVO;
import com.rentedex.apps.cip.business.processBind.po.ProcessBindVO;
import com.rentedex.apps.cip.business.relationApp.po.RelationApp;
import com.rentedex.apps.cip.business.vo.CipFlowEventVo;
import com.rentedex.apps.cip.manager.CIPConfigManager;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.CIPConfig;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.ctp.common.log.CtpLogFactory;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;

/*集成应用指定实现类*/
public class RelationAppManagerImpl implements RelationAppManager {

    private static final Log LOG               = CtpLogFactory
    .getLog(RelationAppManagerImpl.class);

	/**
	 * Injected through the setters below and null until set. Every public method except isyinyong
	 * dereferences at least one of them.
	 */
	protected RegisterManager registerManager;
	protected CIPWorkFlowManager cipWorkFlowManager;
	protected CIPConfigManager cipConfigManager;
	protected CipFlowEventDao cipFlowEventDao;
	protected CipSuperNodeManager cipSuperNodeManager;

	public void setCipSuperNodeManager(CipSuperNodeManager cipSuperNodeManager) {
		this.cipSuperNodeManager = cipSuperNodeManager;
	}

	public void setCipFlowEventDao(CipFlowEventDao cipFlowEventDao) {
		this.cipFlowEventDao = cipFlowEventDao;
	}

	public void setCipConfigManager(CIPConfigManager cipConfigManager) {
		this.cipConfigManager = cipConfigManager;
	}

	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

	public void setCipWorkFlowManager(CIPWorkFlowManager cipWorkFlowManager) {
		this.cipWorkFlowManager = cipWorkFlowManager;
	}

	/**
	 * 查询所指定的集成数据是否被已经被业务绑定
	 * @param list
	 * @param node_bind
	 * @param processId
	 * @return
	 */
	@AjaxAccess
	@Override
	public String deleteRelationApp(List<Map<String,Object>> list,String businessAppStr,String processBindStr,String node_bind,String processId,String formId) throws Exception {
		/*
		 控制不能删除注册表id对应的集成应用：根据关键字段找到对应的业务流程，拿到流程里面的节点事件，看是否有该集成应用的id，如果有则按以下处理：
		 1、如果有对应的集成应用那么，删除这个集成应用的时候提示不能删除，因为存在对应的引用关系。
		 2、如果没有，那么可以删除。
		 */


		Map<String, Set<String>> othernodebind=new HashMap<String, Set<String>>();//其他业务流程的节点绑定的业务
		//循环业务流程，查出其他业务流程的节点事件绑定的注册id
		List<CipFlowEventVo> flows=cipFlowEventDao.queryNodeBinds(Long.valueOf(formId), Long.valueOf(processId)); //查询关联某个业务表单的所有流程
		// For each flow with a non-blank node_bind, maps every node-bound cipBusiness id to the
		// set of flow names that bind it. The set keeps a flow name once even if it binds the same
		// id on several nodes.
		for (CipFlowEventVo flowvo : flows) {
			if(Strings.isNotBlank(flowvo.getNode_bind())) {
				List<Map<String, Object>> arr= (List<Map<String, Object>>) JSONUtil.parseJSONString(flowvo.getNode_bind());
				List<AllNodeBindVO> allnodes= ParamUtil.mapsToBeans(arr, AllNodeBindVO.class, false);
				for (AllNodeBindVO vo : allnodes) {
					if(othernodebind.containsKey(vo.getCipBusiness())) {
						othernodebind.get(vo.getCipBusiness()).add(flowvo.getFlow_name());
					}else {
						Set<String> set =new HashSet<String>();
						set.add(flowvo.getFlow_name());
						othernodebind.put(vo.getCipBusiness(), set);
					}
				}
			}
		}

		Map<String, Set<String>> otherProcess=new HashMap<String, Set<String>>();//其他业务流程的注册id
		//循环业务流程，查出其他业务流程的流程事件绑定的注册id
		List<CipFlowEventVo> processes=cipFlowEventDao.queryProcesses(Long.valueOf(formId), Long.valueOf(processId)); //查询关联某个业务表单的所有流程
		// Same mapping for flow events, but only entries whose nodeOrFlow equals "flow" are
		// counted.
		for(CipFlowEventVo flowvo:processes){
			String text=flowvo.getProcessBindStr();
			List<Map<String, Object>> jlist= (List<Map<String,Object>>)JSONUtil.parseJSONString(text);
			List<NodeBindVO> nlist=ParamUtil.mapsToBeans(jlist, NodeBindVO .class, false);
			List<ProcessBindVO> p=new ArrayList<ProcessBindVO>();
			for(NodeBindVO vo: nlist) {
				if("flow".equals(vo.getNodeOrFlow())) {
					if(otherProcess.containsKey(vo.getCipBusiness())) {
						otherProcess.get(vo.getCipBusiness()).add(flowvo.getFlow_name());
					}else {
						Set<String> set =new HashSet<String>();
						set.add(flowvo.getFlow_name());
						otherProcess.put(vo.getCipBusiness(), set);
					}
				}
			}
		}
		//-------------------------1、查出当前业务流程受保护的注册id，
		processBindStr=toJSONStr(processBindStr);//流程事件
		Set<String> set=getNode_bindSet(node_bind);//节点事件
		Set<String> canotRemoveProcess = getProcessSet(processBindStr);//流程绑定

		// The full current app list, parsed into beans so that the removable entries can be
		// filtered out of it later.
		List<Map<String, Object>> jlist= (List<Map<String,Object>>)JSONUtil.parseJSONString(businessAppStr);
		List<RelationApp> l=ParamUtil.mapsToBeans(jlist, RelationApp.class, false);

		List<String> removelist=new ArrayList<String>();
		StringBuilder err = new StringBuilder();

		// Each selected map needs registerId, and also registerName when it is blocked. formId and
		// registerId must be numeric, or Long.valueOf throws. The super-node check runs for every
		// entry.
		for(Map<String,Object> mp:list) {
			String registerid = mp.get("registerId").toString();
			boolean superNodeRelationApp = cipSuperNodeManager.isRefRelationApp(Long.valueOf(formId),Long.valueOf(registerid));//被ref的注册事件就不能删掉
			// An entry is removable only when its id is absent from all five reference sources.
			if(!set.contains(registerid) &&
					!canotRemoveProcess.contains(registerid)
					&& !othernodebind.containsKey(registerid)
					&& !otherProcess.containsKey(registerid)
					&& !superNodeRelationApp){
				removelist.add(registerid);
			}else {
				String registerName=mp.get("registerName").toString();
				// Blocked entries are joined by <br>, and each message names every source that
				// holds the id. Example: app "A" bound in a current node event and by flow F1's
				// nodes gives "A已被（当前节点事件;其他业务流程[F1]的节点事件;）绑定，不可删除".
				if(err.length()>0) err.append("<br>");
				err.append(registerName);
				err.append("已被（");
				if(canotRemoveProcess.contains(registerid)) {
					err.append("当前流程事件;");
				}
				if(Strings.isNotBlank(formId) && Strings.isNotBlank(registerid) && superNodeRelationApp) {//被超级节点引用
					err.append("当前超级节点;");
				}
				if(set.contains(registerid)) {
					err.append("当前节点事件;");
				}
				if(otherProcess.containsKey(registerid)) {
					err.append("其他业务流程");
					err.append(otherProcess.get(registerid).toString());
					err.append("的流程事件;");
				}
				if(othernodebind.containsKey(registerid)) {
					err.append("其他业务流程");
					err.append(othernodebind.get(registerid).toString());
					err.append("的节点事件;");
				}
				err.append("）绑定，不可删除");
			}
		}

		// A single blocked entry aborts the whole call, so even removable entries stay in the
		// list; callers tell the two outcomes apart by the "err" prefix.
		if(err.length()>0) {
			return "err"+err.toString();
		}


		// Matches are collected first and removed after the loop, so l is not modified while it is
		// being iterated; every entry sharing a removable registerId is collected.
		List<RelationApp> removeVOlist = new ArrayList<RelationApp>();
		for(RelationApp vo:l){
			if(removelist.contains(vo.getRegisterId())){
				removeVOlist.add(vo);
			}
		}
		l.removeAll(removeVOlist);
		return JSONUtil.toJSONString(l);
	}
	
	
	/**
	 * Collects the cipBusiness id of each node-bind entry; a blank string yields an empty set.
	 */
	private Set<String> getNode_bindSet(String node_bind) {
		HashSet<String> set = new HashSet<String>();
		if(Strings.isNotBlank(node_bind)) {
			List<Map<String, Object>> arr= (List<Map<String, Object>>) JSONUtil.parseJSONString(node_bind);
			List<AllNodeBindVO> allnodes= ParamUtil.mapsToBeans(arr, AllNodeBindVO.class, false);
			for (AllNodeBindVO vo : allnodes) {
				set.add(vo.getCipBusiness());
			}
		}
		return set;
		
	}

	/**
	 * Collects registerId, not cipBusiness, from each flow-bind entry, with no nodeOrFlow filter;
	 * a blank string yields an empty set.
	 */
	private Set<String> getProcessSet(String processBindStr) {
		Set<String> canotRemoveProcess = new HashSet<String>();
		if(Strings.isNotBlank(processBindStr)) {
			List<Map<String,Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(processBindStr);
			List<ProcessBindVO> plist=ParamUtil.mapsToBeans(jlist, ProcessBindVO .class, false);
			for(ProcessBindVO pvo:plist) {
				canotRemoveProcess.add(pvo.getRegisterId());
			}
		}
		return canotRemoveProcess;
	}
	


	@AjaxAccess
	@Override
	public FlipInfo showRelationAppList(FlipInfo fi, Map<String, String> params)
			throws Exception {

		String json="";
		List<HashMap<String, Object>> rellist = new ArrayList<HashMap<String, Object>>();
		// A missing or empty businessAppList leaves the page data as an empty list.
		if(params.containsKey("businessAppList")) {
			json=params.get("businessAppList").toString();
			if(json.length()>0) {
				List<Map<String, Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(json);
				List<RelationApp> l = ParamUtil.mapsToBeans(jlist, RelationApp.class, false);

				for (RelationApp vo: l) {
					// Entries without a name get the name and memo from their register record; if
					// no record exists, the entry is dropped from the result.
					if(StringUtils.isEmpty(vo.getRegisterName())) {//业务流程绑定过来的数据没有名称
						RegisterPO reg=registerManager.getRegisterById(Long.valueOf(vo.getRegisterId()));
						if(reg==null) continue;
						vo.setRegisterName(reg.getAppName());
						vo.setRegisterMemo(reg.getIntroduction());
					}

					HashMap<String, Object> m = new HashMap<String, Object>();
					ParamUtil.beanToMap(vo, m, true);//对象转换为map
					rellist.add(m);
				}
			}
		}

		fi.setData(rellist);
		return fi;
	}

	@AjaxAccess
	@Override
	public FlipInfo showRegisterList(FlipInfo fi, Map<String, Object> params)
			throws Exception {

		return registerManager.listRegister(fi,params);
	}

	@AjaxAccess
	@Override
	public String isyinyong(Map<String, Object> params) throws Exception {

		// All three keys are required, otherwise the result is "". The node string is read as an
		// array of objects, each holding a "nodevalue" array of bindings. The result is "1" when
		// registerId appears there or in the flow bindings. processBindStr is not normalized by
		// toJSONStr here.
		if(params!=null&&params.containsKey("registerId")&&params.containsKey("processBindStr")&&params.containsKey("nodeBindStr")){
			String registerId=params.get("registerId").toString();
			String processBindStr=params.get("processBindStr").toString();
			String nodeBindStr=params.get("nodeBindStr").toString();
			HashSet<String> set = new HashSet<String>();
			if(Strings.isNotBlank(nodeBindStr)) {
				List<Map<String, Object>> arr= (List<Map<String, Object>>) JSONUtil.parseJSONString(nodeBindStr);
				for(int i=0;i<arr.size();++i) {
					Map<String, Object>obj=arr.get(i);
					List<Map<String, Object>> array =(List<Map<String, Object>>) obj.get("nodevalue");
					List<ProcessBindVO> l=ParamUtil.mapsToBeans(array,ProcessBindVO .class, false);
					for(ProcessBindVO pvo:l) {
						set.add(pvo.getRegisterId());
					}
				}
			}
			if(Strings.isNotBlank(processBindStr)) {
				List<Map<String, Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(processBindStr);
				List<ProcessBindVO> plist=ParamUtil.mapsToBeans(jlist, ProcessBindVO .class, false);
				for(ProcessBindVO pvo:plist) {
					set.add(pvo.getRegisterId());
				}
			}

			if(set.contains(registerId)) {
				return "1";
			}
		}

		return "";
	}

	@AjaxAccess
	@Override
	@SuppressWarnings("rawtypes")
	public String queryRelationApp(Map<String, Object> map) throws Exception {
		// Returns value0 of the first "relationApp" config stored for the form, or "" when formid
		// is absent or null or no config exists.
		if(map.containsKey("formid") && map.get("formid") !=null){
			Long objectId = Long.valueOf(map.get("formid").toString());
			List<CIPConfig> list = this.cipConfigManager.findCIPConfig("relationApp", objectId, null, null);
			if(list.size() >0){
				return list.get(0).getValue0();
			}
		}
		return "";
	}

	/**
	 * Same as the controller's helper: drops every backslash and trims any leading text before the
	 * first '['.
	 */
	private String toJSONStr(String json) {
		if(json==null) {
			return "";
		}

		json=json.replaceAll("\\\\", "");
		if(json.indexOf("[")>0) {
			json=json.substring(json.indexOf("["), json.lastIndexOf("]")+1);
		}
		return json;
	}
}
