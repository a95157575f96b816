/*
 * Converts a flow event's binding configuration between three JSON shapes: the per-node and
 * process-level bind strings held by CipFlowEvent, a WFPropertyVO document keyed by WorkflowEvent,
 * and a flat NodeBindVO list tagged "flow" or "node". toEventExt flattens both bind strings into
 * that list. toProcessPropertyJson and the toNodePropertyJson overloads rebuild the process-level
 * and per-node lists from it. The _old methods read an activityProps/processProps document
 * instead, decoding each WorkflowEvent key through toPropertyJson. Each method builds its own
 * WFPropertyVO or collections, so nothing is shared between calls.
 */
package com.rentedex.apps.cip.business.dao.impl;

import com.rentedex.apps.cip.business.po.CipFlowEvent;
import com.rentedex.apps.cip.business.processBind.po.AllNodeBindVO;
import com.rentedex.apps.cip.business.processBind.po.NodeBindVO;
import com.rentedex.apps.cip.business.processBind.po.ProcessBindVO;
import com.rentedex.apps.cip.business.processBind.po.WFPropertyVO;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * 流程事件（触发条件、输入参数等）配置解析，为流程接口类提供“流程模板编号”、“事件名称”、“执行CIP注册编号”及附加参数的封装信息
 *
 */
public class CipFlowJOSNUtil {

	/**
	 * 将流程配置的vo转成新的字符串格式
	 * 
	 * @param event
	 * @return
	 */
	public String toNodeProperty(CipFlowEvent event) {
		WFPropertyVO vo = new WFPropertyVO();

		vo.setProcessIdOrTemplateId(event.getWfProcessPropertyId());
		String nodeBindStr = event.getNodeBindStr();
		if (Strings.isNotBlank(nodeBindStr)) {//节点绑定业务
			// nodeBindStr is expected to be a JSON array of objects, each carrying nodeid and
			// nodevalue; a missing key fails on toString.
			List<Map<String, Object>> arr = (List) JSONUtil.parseJSONString(nodeBindStr);
			for (int i = 0; i < arr.size(); i++) {
				Map<String, Object> obj = arr.get(i);
				String nodeid = obj.get("nodeid").toString();
				String processBindStr = obj.get("nodevalue").toString();
				Map<String, Object> mp = vo.getContent(processBindStr);
				// Nodes whose converted content is empty are left out entirely rather than written
				// with an empty WorkflowEvent.
				if (mp.size()>0) {
					vo.add(nodeid, "WorkflowEvent", JSONUtil.toJSONString(mp));
				}
			}
		}
		String str = event.getProcessBindStr();
		if (Strings.isNotBlank(str)) {
			Map<String, Object> mp = vo.getContent(str);
			if (mp.size()>0) {
				// The process-level binding uses the add overload without a node id, so it is
				// stored apart from the node entries.
				vo.add("WorkflowEvent", JSONUtil.toJSONString(mp));
			}
		}
		
		return JSONUtil.toJSONString(vo);
	}
	/**
	 * 返回保存旧格式的数据
	 * 
	 * <li> 兼容旧的CIP配置
	 * <li> nodeBindStr 按节点转换后以节点ID为键保存
	 * <li> processBindStr 转换后保存为 global 的值
	 * 
	 * @param event
	 * @param hasEvent_ext 是否增加event_ext属性
	 * @return
	 */
	public String getOldStr(CipFlowEvent event, boolean hasEvent_ext) {
		// Unlike toNodeProperty, every node is kept here, even one with a blank nodevalue, and
		// global is written whether or not a process binding exists.
		Map<String, Object> map = new HashMap<String, Object>();
		
		WFPropertyVO vo = new WFPropertyVO();
		
		String nodeBindStr = event.getNodeBindStr();
		if (Strings.isNotBlank(nodeBindStr)) {//节点绑定业务
			List<Map<String, Object>> arr = (List) JSONUtil.parseJSONString(nodeBindStr);
			for (int i = 0; i < arr.size(); i++) {
				Map<String, Object> obj = arr.get(i);
				String nodeid = obj.get("nodeid").toString();
				String processBindStr = obj.get("nodevalue").toString();
				map.put(nodeid, vo.getContentByOld(processBindStr));
			}
		}
		map.put("global", vo.getContentByOld(event.getProcessBindStr()));
		
		if(hasEvent_ext) {
			// event_ext holds toEventExt's result as a JSON string nested inside this map.
			map.put("event_ext", toEventExt(event));
		}
		
		return JSONUtil.toJSONString(map);
	}
	
	/**
	 * 历史数据保存交换区
	 * 
	 * @param event
	 * @return
	 */
	public String toEventExt(CipFlowEvent event) {
		// Process-level entries are appended before node entries. Each is tagged flow with an
		// empty node id, or node with its node id. toProcessPropertyJson and toNodePropertyJson
		// split the list again on that tag.
		List<NodeBindVO> blist = new ArrayList<NodeBindVO>();
		if (Strings.isNotBlank(event.getProcessBindStr())) {
			List<Map<String, Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(event.getProcessBindStr());
			// mapsToBeans maps each parsed JSON object onto a ProcessBindVO; in the flat form
			// registerId becomes cipBusiness and eventCaseName becomes eventName.
			List<ProcessBindVO> list = (List<ProcessBindVO>) ParamUtil.mapsToBeans(jlist, ProcessBindVO.class, false);
			for(ProcessBindVO vo : list) {
				NodeBindVO bvo = new NodeBindVO();
				bvo.setNodeId("");
				bvo.setNodeOrFlow("flow");
				bvo.setCipBusiness(vo.getRegisterId());
				bvo.setEventCase(vo.getEventCase());
				bvo.setEventName(vo.getEventCaseName());
				bvo.setProcessEvent(vo.getProcessEvent());
				bvo.setWorkflowEventType(vo.getWorkflowEventType());
				bvo.setDoOnce(vo.getDoOnce());
				blist.add(bvo);
			}
		}
		if (Strings.isNotBlank(event.getNodeBindStr())) {//节点绑定业务
			List<Map<String, Object>> arr = (List) JSONUtil.parseJSONString(event.getNodeBindStr());
			for (int i = 0; i < arr.size(); i++) {
				Map<String, Object> obj = arr.get(i);
				String nodeid = obj.get("nodeid").toString();
				String jsonstr = obj.get("nodevalue").toString();
				// A node with a blank nodevalue contributes no entries.
				if (Strings.isNotBlank(jsonstr)) {
					List<Map<String, Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(jsonstr);
					List<ProcessBindVO> list = (List<ProcessBindVO>) ParamUtil.mapsToBeans(jlist, ProcessBindVO.class, false);
					for(ProcessBindVO vo : list) {
						NodeBindVO bvo = new NodeBindVO();
						bvo.setNodeId(nodeid);
						bvo.setNodeOrFlow("node");
						bvo.setCipBusiness(vo.getRegisterId());
						bvo.setEventCase(vo.getEventCase());
						bvo.setEventName(vo.getEventCaseName());
						bvo.setProcessEvent(vo.getProcessEvent());
						bvo.setWorkflowEventType(vo.getWorkflowEventType());
						bvo.setDoOnce(vo.getDoOnce());
						blist.add(bvo);
					}
				}
			}
		}
		
		return JSONUtil.toJSONString(blist);
	}
	
	/**
	 * 将流程的配置转成旧的json
	 * 
	 * @param text
	 * @return
	 */
	public String toProcessPropertyJson(String text) {
		// Blank input, and a list with no flow entries, both give an empty string rather than an
		// empty JSON array.
		if(Strings.isBlank(text))
			return "";
		List<Map<String, Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(text);
		List<NodeBindVO> list = (List<NodeBindVO>) ParamUtil.mapsToBeans(jlist, NodeBindVO.class, false);
		List<ProcessBindVO> l = new ArrayList<ProcessBindVO>();
		for(NodeBindVO vo : list) {
			if("flow".equals(vo.getNodeOrFlow())) {
				ProcessBindVO pvo = new ProcessBindVO();
				pvo.setEventCase(vo.getEventCase());
				pvo.setRegisterId(vo.getCipBusiness());
				pvo.setEventCaseName(vo.getEventName());
				pvo.setWorkflowEventType(vo.getWorkflowEventType());
				pvo.setProcessEvent(vo.getProcessEvent());
				// A missing doOnce defaults to 1; it is written onto the source NodeBindVO first
				// and then copied.
				if(vo.getDoOnce()==null) {vo.setDoOnce(1);}
				pvo.setDoOnce(vo.getDoOnce());
				l.add(pvo);
			}
		}
		if(l.size() > 0){
			return JSONUtil.toJSONString(l);
		}
		return "";
	}
	
	/**
	 * 将 WorkflowEvent 配置解析为绑定列表
	 * 
	 * @param processProps
	 * @return
	 */
	private List<ProcessBindVO> toPropertyJson(Map<String, Object> processProps) {
		// processProps must hold a WorkflowEvent entry whose text is a JSON object mapping each
		// event key to its processEvent value; registerId is never filled here.
		String WorkflowEventStr = processProps.get("WorkflowEvent").toString();
		Map<String, Object> jobj = (Map<String, Object>) JSONUtil.parseJSONString(WorkflowEventStr);
		Iterator<Map.Entry<String, Object>> iter = jobj.entrySet().iterator();
		List<ProcessBindVO> l = new ArrayList<ProcessBindVO>();
		while (iter.hasNext()) {
			Map.Entry<String, Object> entry = iter.next();
			ProcessBindVO vo = new ProcessBindVO();
			String key = entry.getKey();
			String val = entry.getValue().toString();
			vo.setProcessEvent(val);
			//key 可能是  (系统注册ID_一个英文字母或数字_某个业务中的方法具体名称)-------旧版本存储
			//key 也可能是新版本拼接的 (注册种类标识_系统注册ID_一个英文字母或数字_某个业务中的方法具体名称)
			//按"_"拆分，根据第一段判断存储类型
			StringTokenizer strToke = new StringTokenizer(key,"_");
			int i = 0;
			// The loop stops as soon as the first token marks the key as custom type 0, because
			// the whole key has already become the event case.
			while (strToke.hasMoreTokens() && !"0".equals(vo.getWorkflowEventType())) {
				String str = strToke.nextToken();
				switch (i) {
				case 0:
					if("DEE".equals(str)) {
						vo.setWorkflowEventType("2");
					} else if("CIP201819".equals(str)) {
						vo.setWorkflowEventType("1");
					} else {
						// Any other first token keeps the key whole: 123_a_doSave becomes
						// eventCase 123_a_doSave with type 0.
						vo.setEventCase(key);//直接把原始值赋给vo
						vo.setWorkflowEventType("0");//自定义配置
					}
					break;
				case 1:
					// The second token alone is the event case, e.g. 123 in DEE_123_a_doSave.
					vo.setEventCase(str);
					break;
				case 2:
					// The name is everything after the second underscore, so further underscores
					// survive: DEE_123_a_do_save gives type 2, eventCase 123 and eventCaseName
					// a_do_save. A key with only two tokens gets no name.
					String ss = key.substring(key.indexOf("_")+1, key.length());
					ss = ss.substring(ss.indexOf("_")+1, ss.length());
					vo.setEventCaseName(ss);
					break;
				default:
					break;
				}
				i++;
			}
			l.add(vo);
		}
		return l;
	}
	
	/**
	 * 将字符串转成旧的json
	 * 
	 * @param text
	 * @return
	 */
	public String toNodePropertyJson_old(String text) {
		if(Strings.isBlank(text))
			return "";
		// text must be a JSON object with an activityProps map from node id to that node's
		// property map.
		Map<String, Object> obj = (Map) JSONUtil.parseJSONString(text);
		Map<String, Map<String, Object>> activityProps = (Map<String, Map<String, Object>>) obj.get("activityProps");
		Iterator<Map.Entry<String, Map<String, Object>>> iter = activityProps.entrySet().iterator();
		List<Map<String,Object>> arr = new ArrayList<Map<String,Object>>();
		while (iter.hasNext()) {
			Map.Entry<String, Map<String, Object>> entry = iter.next();
			String nodeid = entry.getKey();
			Map<String, Object> nodeobj = entry.getValue();
			Map<String, Object> newobj = new HashMap<String, Object>();
			newobj.put("nodeid", nodeid);
			if (nodeobj != null && nodeobj.containsKey("WorkflowEvent")) {
				// nodevalue here is the parsed list rather than a JSON string, so it serializes as
				// a nested array; nodes without WorkflowEvent get an empty string instead.
				newobj.put("nodevalue", toPropertyJson(nodeobj));
			} else {
				newobj.put("nodevalue", "");
			}
			arr.add(newobj);
		}
		return JSONUtil.toJSONString(arr);

	}
	/**
	 * 将流程的配置转成旧的json
	 * 
	 * @param text
	 * @return
	 */
	public String toProcessPropertyJson_old(String text) {
		if(Strings.isBlank(text))
			return "";
		Map<String, Object> obj = (Map<String, Object>) JSONUtil.parseJSONString(text);
		Map<String, Object> processProps = (Map<String, Object>) obj.get("processProps");
		// An absent or empty processProps gives an empty string.
		if(processProps!=null && processProps.size()>0)
			return JSONUtil.toJSONString(toPropertyJson(processProps));
		
		return "";
	}
	/**
	 * 将字符串转成新的json
	 * 
	 * @param text
	 * @return
	 */
	public String toNodePropertyJson(String text) {
		List<Map<String, Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(text);
		List<NodeBindVO> list = (List<NodeBindVO>) ParamUtil.mapsToBeans(jlist, NodeBindVO.class, false);
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		// Only node entries are used and flow entries are ignored. Entries sharing a node id are
		// gathered into one list in input order. The order of nodes in the result follows HashMap
		// iteration, not the input.
		Map<String, List<ProcessBindVO>> nodemp = new HashMap<String, List<ProcessBindVO>>();
		for(NodeBindVO vo : list) {
			if("node".equals(vo.getNodeOrFlow())) {
				ProcessBindVO pvo = new ProcessBindVO();
				pvo.setEventCase(vo.getEventCase());
				pvo.setRegisterId(vo.getCipBusiness());
				pvo.setEventCaseName(vo.getEventName());
				pvo.setWorkflowEventType(vo.getWorkflowEventType());
				pvo.setProcessEvent(vo.getProcessEvent());
				if(!nodemp.containsKey(vo.getNodeId())) {
					List<ProcessBindVO> plist = new ArrayList<ProcessBindVO>();
					plist.add(pvo);
					nodemp.put(vo.getNodeId(), plist);
				} else {
					List<ProcessBindVO> plist = nodemp.get(vo.getNodeId());
					plist.add(pvo);
					nodemp.put(vo.getNodeId(), plist);
				}
			}
		}
		Iterator<Map.Entry<String, List<ProcessBindVO>>> iter = nodemp.entrySet().iterator();
		while (iter.hasNext()) {
			Map<String,Object> mp = new HashMap<String, Object>();
			Map.Entry<String, List<ProcessBindVO>> entry = iter.next();
			mp.put("nodeid", entry.getKey());
			mp.put("nodevalue", entry.getValue());
			l.add(mp);
		}
		if(l.size() > 0){
			return JSONUtil.toJSONString(l);
		}
		// No node entries gives an empty string rather than an empty JSON array.
		return "";
	}
	
	/**
	 * 将字符串转成新的json，并按全部节点绑定信息补充绑定名称
	 * 
	 * @param text
	 * @param node_bind
	 * @return
	 */
	public String toNodePropertyJson(String text, String node_bind) {
		if(Strings.isBlank(node_bind) || Strings.isBlank(text))
			return "";
		
		List<Map<String, Object>> allList = (List<Map<String, Object>>) JSONUtil.parseJSONString(node_bind);
		List<AllNodeBindVO> allnodes = (List<AllNodeBindVO>) ParamUtil.mapsToBeans(allList, AllNodeBindVO.class, false);
		Map<String, String> nameMap = new HashMap<String, String>();
		// Each binding is indexed by its compareStr, the same key later computed from each
		// ProcessBindVO; when two bindings share a key, the later name wins.
		for(AllNodeBindVO vo : allnodes) {
			nameMap.put(vo.compareStr(), vo.getNodeBindName());
		}
		
		List<Map<String, Object>> jlist = (List<Map<String, Object>>) JSONUtil.parseJSONString(text);
		List<NodeBindVO> list = (List<NodeBindVO>) ParamUtil.mapsToBeans(jlist, NodeBindVO.class, false);
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		Map<String, List<ProcessBindVO>> nodemp = new HashMap<String, List<ProcessBindVO>>();
		for(NodeBindVO vo : list) {
			if("node".equals(vo.getNodeOrFlow())) {
				ProcessBindVO pvo = new ProcessBindVO();
				pvo.setEventCase(vo.getEventCase());
				pvo.setRegisterId(vo.getCipBusiness());
				pvo.setEventCaseName(vo.getEventName());
				pvo.setWorkflowEventType(vo.getWorkflowEventType());
				pvo.setProcessEvent(vo.getProcessEvent());
				// Unlike the one-argument overload, doOnce is carried over here, defaulting to 1
				// when absent.
				if(vo.getDoOnce()==null) {vo.setDoOnce(1);}
				pvo.setDoOnce(vo.getDoOnce());
				// Entries with no matching binding keep whatever nodeBindName a new ProcessBindVO
				// starts with.
				if(nameMap.containsKey(pvo.compareStr())) {
					pvo.setNodeBindName(nameMap.get(pvo.compareStr()));
				}
				if(!nodemp.containsKey(vo.getNodeId())) {
					List<ProcessBindVO> plist = new ArrayList<ProcessBindVO>();
					plist.add(pvo);
					nodemp.put(vo.getNodeId(), plist);
				} else {
					List<ProcessBindVO> plist = nodemp.get(vo.getNodeId());
					plist.add(pvo);
					nodemp.put(vo.getNodeId(), plist);
				}
			}
		}
		Iterator<Map.Entry<String, List<ProcessBindVO>>> iter = nodemp.entrySet().iterator();
		while (iter.hasNext()) {
			Map<String,Object> mp = new HashMap<String, Object>();
			Map.Entry<String, List<ProcessBindVO>> entry = iter.next();
			mp.put("nodeid", entry.getKey());
			mp.put("nodevalue", entry.getValue());
			l.add(mp);
		}
		if(l.size() > 0){
			return JSONUtil.toJSONString(l);
		}
		return "";
	}
}
