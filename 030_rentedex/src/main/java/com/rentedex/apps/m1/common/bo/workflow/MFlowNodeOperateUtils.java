/*
 * Turns a caller's list of node operations into WorkflowApiManager.addNode calls made from the
 * current activity of a process. convertNodeOperate orders the operations by order number and
 * dispatches each one on its operate type. Type 1 is cut into node chains by convertAddNodes and
 * convertAddList, and each chain goes through doAddNode; types 2, 3 and 4 go straight to
 * doAddInform, doAssign and doMoreAssign. Each handler packs the chosen nodes into a map of
 * parallel string arrays (user type, id, name, account, policy) plus flow settings. Each addNode
 * call returns a six-slot result, and its slots 0, 1, 4 and 5 are passed into the next call. The
 * chain helpers share state through the item objects themselves, setting their hasChild flags and
 * parent id lists, so the add-node path relies on convertAddNodes running before doAddNode on the
 * same items.
 */
package com.rentedex.apps.m1.common.bo.workflow;

import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateItemParameter;
import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateParameter;
import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MConstant;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.workflow.exception.BPMException;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * <p>Title		:流程节点操作工具类 </p>
 */
public class MFlowNodeOperateUtils extends MBaseVO {

	private final static  Log log = LogFactory.getLog(MFlowNodeOperateUtils.class);
	
	
	/**
	 * Returns the six strings from the last addNode call made, so the effect of the operations
	 * builds up in sequence. Any BPMException from the API stops the loop and propagates to the
	 * caller.
	 */
	public static String[] convertNodeOperate(List<MFlowNodeOperateParameter> flowNodeOperates, String processId, String currentActivityId, 
			String userId, String formOperationPolicy, WorkflowApiManager wapi, Long sendAccountId, String caseId) throws BPMException{
		// With nothing to do, the caller gets these six empty slots rather than null.
		String[] objects = new String[]{"","","","","",""};
		if(flowNodeOperates==null || flowNodeOperates.size()==0){
			return objects;
		}
		// Sorting makes the operations run in ascending orderNO order, whatever order the caller
		// listed them in.
		List<MFlowNodeOperateParameter> lsttemp = sortList(flowNodeOperates);
		List<MFlowNodeOperateItemParameter> nodeList = null;
		List<List<MFlowNodeOperateItemParameter>> addList = null;
		for(MFlowNodeOperateParameter mfno : lsttemp){
			nodeList = mfno.getNodeList();
			if(mfno.getOperateType() == 1){//加签
				// One add-node operation may describe several branches; each chain convertAddNodes
				// returns becomes its own addNode call, in list order. convertAddNodes also
				// changes the flags and parent lists on these items.
				addList = convertAddNodes(nodeList,currentActivityId);
				for(List<MFlowNodeOperateItemParameter> l : addList){
					// The permission is shifted down by one, e.g. 3 gives "2". Only this add-node
					// call uses the shifted value; later inform, assign and countersign operations
					// in this loop keep the caller's policy.
					String addNodePolicy = (mfno.getFormOperatePermission()-1)+"";
					objects = doAddNode(l, processId, currentActivityId,userId, 
							addNodePolicy, objects, wapi, sendAccountId, caseId);
				}
			}else if(mfno.getOperateType() == 2){//发送督办事宜
				objects = doAddInform(nodeList, processId, currentActivityId,userId, 
						formOperationPolicy, objects, wapi, sendAccountId, caseId);
			}else if(mfno.getOperateType() == 3){//重新指定
				objects = doAssign(nodeList,processId, currentActivityId,userId, 
						formOperationPolicy, objects, wapi, sendAccountId, caseId);
			}else if(mfno.getOperateType() == 4){//会签
				objects = doMoreAssign(nodeList,processId, currentActivityId,userId, 
						formOperationPolicy, objects, wapi, sendAccountId, caseId);
			}else{
				// An operate type other than 1 to 4 ends the whole conversion at once: later
				// operations are skipped and the results gathered so far are returned.
				return objects;
			}
			nodeList=null;
		}
		return objects;
	}
	
	/**
	 * Keeps the input order among equal order numbers; for example numbers 3, 1, 3 come out as 1,
	 * 3, 3, with the two 3s in their original order.
	 */
	private static List<MFlowNodeOperateParameter> sortList(List<MFlowNodeOperateParameter> flowNodeOperates) {
		List<MFlowNodeOperateParameter> sortedList = new ArrayList<MFlowNodeOperateParameter>();
		List<Integer> lst = new ArrayList<Integer>();
		int count = flowNodeOperates.size();
		// A one-element list is returned as the same instance, not as a new list.
		if(count == 1){
			return flowNodeOperates;
		}else{
			// Each order number is collected once; without that, operations sharing a number would
			// be appended once per duplicate in the pass below.
			for(MFlowNodeOperateParameter mfno : flowNodeOperates){
				if(!lst.contains(mfno.getOrderNO())){
					lst.add(mfno.getOrderNO());
				}
			}
			Collections.sort(lst);
			// For each distinct number in ascending order, the whole input is scanned, so the cost
			// is distinct numbers times list size.
			for(Integer i : lst){
				for(MFlowNodeOperateParameter mfno : flowNodeOperates){
					if(mfno.getOrderNO() == i.intValue()){
						sortedList.add(mfno);
					}
				}
			}
			
		}
		return sortedList;
	}

	/**
	 * 加签
	 * @param nodeList
	 * @param processId
	 * @param currentActivityId
	 * @param currentUserId
	 * @param formOperationPolicy
	 * @param objectArray
	 * @param wapi
	 * @param sendAccountId
	 * @param caseId
	 * @return
	 * @throws BPMException
	 */
	private static String[] doAddNode(List<MFlowNodeOperateItemParameter> nodeList, String processId,
			String currentActivityId, String currentUserId,
			String formOperationPolicy,	String[] objectArray, WorkflowApiManager wapi,
			Long sendAccountId, String caseId) throws BPMException {
		// A null or empty chain leaves the array passed in untouched.
		String[] objects = objectArray;
		if(nodeList != null && nodeList.size() > 0){
			Map<Object, Object> map = new HashMap<Object, Object>();
			// A single node is sent straight to addNode with flow type 1. Only this branch puts
			// caseId into the map, as the text before the first '#', so caseId must be non-null
			// here.
			if(nodeList.size() == 1){
				map.put("formOperationPolicy", formOperationPolicy);
				map.put("isShowShortName", "false");//加签待办不显示简称
    	        map.put("flowType", "1");
    	        map.put("caseId", caseId.split("#")[0]);
    	        map = nodeObjects2Map(nodeList, map, sendAccountId);//加签节点转成流程节点，决定是否显示简称
    	        objects = wapi.addNode(processId, currentActivityId ,currentActivityId, currentUserId, 1, map,
    					objects[0],objects[1],objects[4],objects[5]);
			}else{
				// Longer chains are walked by doAddNodeOfList, which builds its own map and does
				// not receive caseId.
				objects = doAddNodeOfList(nodeList, processId, currentActivityId,			
						currentUserId, formOperationPolicy, objects, wapi, sendAccountId);
			}
		}
		return objects;
	}

	/**
	 * list数量大于1时处理整个加签节点
	 * @param nodeList
	 * @param processId
	 * @param currentActivityId
	 * @param currentUserId
	 * @param formOperationPolicy
	 * @param objects
	 * @param wapi
	 * @param sendAccountId
	 * @throws BPMException 
	 */
	private static String[] doAddNodeOfList(List<MFlowNodeOperateItemParameter> nodeList,
			String processId, String currentActivityId, String currentUserId,
			String formOperationPolicy, String[] objects,WorkflowApiManager wapi,
			Long sendAccountId) throws BPMException {
		// The walk starts from the first item whose hasChild is false; convertAddList marks the
		// first item of each chain it builds that way.
		MFlowNodeOperateItemParameter tempNode = new MFlowNodeOperateItemParameter();
		for(MFlowNodeOperateItemParameter mfno : nodeList){
			if(!mfno.isHasChild()){
				tempNode = mfno;
				break;
			}
		}		
		return doListAddNode(nodeList, processId, currentActivityId,	
				currentUserId, formOperationPolicy,tempNode, objects, wapi, sendAccountId);
	}

	/**
	 * 加签之线
	 * @param nodeList
	 * @param processId
	 * @param currentActivityId
	 * @param currentUserId
	 * @param formOperationPolicy
	 * @param tempNodeItem
	 * @param objectArray
	 * @param wapi
	 * @param sendAccountId
	 * @throws BPMException
	 */
	private static String[] doListAddNode(List<MFlowNodeOperateItemParameter> nodeList,
			String processId, String currentActivityId, String currentUserId,
			String formOperationPolicy,
			MFlowNodeOperateItemParameter tempNodeItem,String[] objectArray,
			WorkflowApiManager wapi, Long sendAccountId) throws BPMException {
		// Walks from the start item back through parent ids inside nodeList, collects the nodes to
		// create and makes at most one addNode call. The flow type is 1 for a single parent line
		// and 2 when the start item has several parents.
		List<MFlowNodeOperateItemParameter> nodesToAdd = new ArrayList<MFlowNodeOperateItemParameter>();
		MFlowNodeOperateItemParameter tempNode = tempNodeItem;		
		String[] objects = objectArray;
		Map<Object, Object> map = new HashMap<Object, Object>();
		map.put("formOperationPolicy", formOperationPolicy);    		
		map.put("isShowShortName", "false");//加签待办不显示简称
		// Join and split items, and items flagged as having a child, are not added here as nodes
		// of their own.
		if(tempNode.getFlowNodeType() != MConstant.C_iFlowNodeType_Join && tempNode.getFlowNodeType() != MConstant.C_iFlowNodeType_Split && !tempNode.isHasChild()){//处理节点为加签之后的节点
			nodesToAdd.add(tempNode);
		}
		// When the start item has no parent, or its only parent is the current activity, it is
		// sent alone; reversing a one-item list changes nothing.
		if((tempNode.getParentIDList()==null || tempNode.getParentIDList().size()==0) || 
				((tempNode.getParentIDList()!=null && tempNode.getParentIDList().size()==1 && currentActivityId.equals(tempNode.getParentIDList().get(0))))){
			if (nodesToAdd.size() > 0) {
				map.put("flowType", "1");
				map = nodeObjects2Map(sortAddNodes(nodesToAdd), map, sendAccountId);//加签节点转成流程节点，决定是否显示简称
				objects = wapi.addNode(processId, currentActivityId, currentActivityId,
						currentUserId, 1, map, objects[0], objects[1], objects[4], objects[5]);
			}
			return objects;
		}
		List<String> nodeIDList = tempNode.getParentIDList();
		// With one parent, getParentNode appends ancestors from nearest to farthest, and the
		// reversal puts the farthest first: start, parent A, grandparent B goes from [start, A, B]
		// to [B, A, start].
		if(nodeIDList.size() == 1){
			tempNode = getParentNode(nodeIDList.get(0),nodeList,nodesToAdd);
			if(nodesToAdd != null && nodesToAdd.size()>0){
				tempNode = nodesToAdd.get(nodesToAdd.size()-1);
				nodesToAdd = sortAddNodes(nodesToAdd); 
			}
			map.put("flowType", "1");
		}else{
			// With several parents, each matching parent item is appended after the start item,
			// without reordering, and flagged as having a child.
			tempNode = getJoinParentNodes(nodeIDList,nodeList,nodesToAdd);
			map.put("flowType", "2");
		}
		if (nodesToAdd != null && nodesToAdd.size() > 0) {
			map = nodeObjects2Map(nodesToAdd, map, sendAccountId);//加签节点转成流程节点，决定是否显示简称
			objects = wapi.addNode(processId, currentActivityId, currentActivityId,
					currentUserId, 1, map, objects[0], objects[1], objects[4], objects[5]);
		}
		return objects;
	}
	

	/**
	 * 对节点进行排序 
	 * @param temp
	 * @return
	 */
	private static List<MFlowNodeOperateItemParameter> sortAddNodes(
			List<MFlowNodeOperateItemParameter> temp) {
		// Builds a new list with the items in reverse order, e.g. [a, b, c] becomes [c, b, a]; the
		// input list is not changed.
		List<MFlowNodeOperateItemParameter> tempList = new ArrayList<MFlowNodeOperateItemParameter>();
		for(int i = temp.size()-1; i>=0; i--){
			tempList.add(temp.get(i));
		}
		return tempList;
	}
	
	/**
	 * 获取加签节点前面链的节点id
	 * @param pid
	 * @param nodeList
	 * @param nodesToAdd
	 * @return
	 */
	private static MFlowNodeOperateItemParameter getParentNode(String pid,List<MFlowNodeOperateItemParameter> nodeList,List<MFlowNodeOperateItemParameter> nodesToAdd){
		// Recursively follows the first parent id of each matched item, matching ids without
		// regard to case. It appends plain items to nodesToAdd and returns the item matched for
		// pid itself, not the last one reached. A join or split ends the walk; it is flagged
		// hasChild and left out of the list.
		MFlowNodeOperateItemParameter tempN = new MFlowNodeOperateItemParameter();
		for(MFlowNodeOperateItemParameter mfno : nodeList){
			if(pid.equalsIgnoreCase(mfno.getNodeID())){
				tempN = mfno;
				if(tempN.getFlowNodeType() == MConstant.C_iFlowNodeType_Join || tempN.getFlowNodeType() == MConstant.C_iFlowNodeType_Split){
					tempN.setHasChild(true);
					return tempN;
				}
				nodesToAdd.add(tempN);
				break;
			}
		}
		// If pid matched no item, tempN is the blank instance made above, and its parent list
		// decides whether the walk goes on.
		List<String> nodeIDList = tempN.getParentIDList();
		if(nodeIDList==null || nodeIDList.size()==0){
			return tempN;
		}
		// Only the first parent is followed; the returned item is ignored because the useful
		// result is what gets appended.
		getParentNode(nodeIDList.get(0),nodeList,nodesToAdd);
		return tempN;
	}
	
	/**
	 * 获取多条线的会合节点的多个节点
	 * @param nodeIDList
	 * @param nodeList
	 * @param temp
	 * @return
	 */
	private static MFlowNodeOperateItemParameter getJoinParentNodes(List<String> nodeIDList,List<MFlowNodeOperateItemParameter> nodeList,
			List<MFlowNodeOperateItemParameter> temp){
		// For each id, appends the first item whose node id matches ignoring case and sets its
		// hasChild flag; ids without a match are skipped. Returns the last item matched, or null
		// when none match.
		MFlowNodeOperateItemParameter tempN =null;
		for(String nodeid : nodeIDList){
			for(MFlowNodeOperateItemParameter mfno : nodeList){
				if(nodeid.equalsIgnoreCase(mfno.getNodeID())){
					temp.add(mfno);
					tempN=mfno;
					tempN.setHasChild(true);
					break;
				}
			}
		}
		return tempN;
	}
	
	/**
	 * 发送督办事宜
	 * @param nodeList
	 * @param processId
	 * @param currentActivityId
	 * @param currentUserId
	 * @param formOperationPolicy
	 * @param objectArray
	 * @param sendAccountId
	 * @param wapi
	 * @throws BPMException
	 */
	private static String[] doAddInform(List<MFlowNodeOperateItemParameter> nodeList, String processId,
			String currentActivityId, String currentUserId,
			String formOperationPolicy,	String[] objectArray, WorkflowApiManager wapi,
			Long sendAccountId, String caseId) throws BPMException {
		// The map gets the Integer 1 as formOperationPolicy; the formOperationPolicy argument is
		// not used in this method.
		Map<Object, Object> map = new HashMap<Object, Object>();
		String[] objects = objectArray;
		map.put("formOperationPolicy", 1);
		map.put("isShowShortName", "false");//督办待办不显示简称
        // caseId must have at least three '#' parts: for "c#a#s" the map gets caseId c, affairId a
        // and summaryId s. The split runs before the empty-list check, so fewer parts throw
        // ArrayIndexOutOfBoundsException even when there are no nodes.
        map.put("caseId", caseId.split("#")[0]);
        map.put("affairId", caseId.split("#")[1]);
        map.put("summaryId", caseId.split("#")[2]);
		if(nodeList != null && nodeList.size() > 0){
			map.put("flowType", "5");
			map = nodeObjects2Map(nodeList, map, sendAccountId);//督办节点转成流程节点，决定是否显示简称
			// Operation code 2 is passed with flow type "5"; the other handlers pass 1, 3 and 5.
			objects = wapi.addNode(processId, currentActivityId ,currentActivityId, currentUserId, 2, map,
					objects[0],objects[1],objects[4],objects[5]);
		}   		
		return objects;
	}
	
	/**
	 * 重新指定
	 * @param nodeList
	 * @param processId
	 * @param currentActivityId
	 * @param currentUserId
	 * @param formOperationPolicy
	 * @param objectArray
	 * @param sendAccountId
	 * @param wapi
	 * @throws BPMException
	 */
	private static String[] doAssign(List<MFlowNodeOperateItemParameter> nodeList, String processId,
			String currentActivityId, String currentUserId,
			String formOperationPolicy,	String[] objectArray, WorkflowApiManager wapi,
			Long sendAccountId, String caseId) throws BPMException {
		Map<Object, Object> map = new HashMap<Object, Object>();
		String[] objects = objectArray;
		// Same shape as doAddInform, but it uses the caller's policy, only the first '#' part of
		// caseId, flow type "4" and operation code 3.
		map.put("formOperationPolicy", formOperationPolicy);
		map.put("isShowShortName", "false");
        map.put("caseId", caseId.split("#")[0]);
		if(nodeList != null && nodeList.size() > 0){
			map.put("flowType", "4");
			map = nodeObjects2Map(nodeList, map, sendAccountId);//重新指定节点转成流程节点，决定是否显示简称
			objects = wapi.addNode(processId, currentActivityId ,currentActivityId, currentUserId, 3, map,
					objects[0],objects[1],objects[4],objects[5]);
		}  
		return objects;
	}
	
	/**
	 * 会签
	 * @param nodeList
	 * @param processId
	 * @param currentActivityId
	 * @param currentUserId
	 * @param formOperationPolicy
	 * @param objectArray
	 * @param wapi
	 * @param sendAccountId
	 * @param caseId
	 * @throws BPMException
	 */
	private static String[] doMoreAssign(List<MFlowNodeOperateItemParameter> nodeList, 
			String processId, String currentActivityId, String currentUserId,
			String formOperationPolicy,	String[] objectArray, WorkflowApiManager wapi,
			Long sendAccountId, String caseId) throws BPMException{
		Map<Object, Object> map = new HashMap<Object, Object>();
		String[] objects = objectArray;
		map.put("formOperationPolicy", formOperationPolicy);	
		map.put("isShowShortName", "false");
        // caseId needs at least five '#' parts: "c#a#s#w#u" gives caseId c, affairId a, summaryId
        // s, workitemId w, and u as both currentUserId and performer. The map's currentUserId
        // therefore comes from caseId; the currentUserId argument goes only to addNode.
        map.put("caseId", caseId.split("#")[0]);
        map.put("affairId", caseId.split("#")[1]);
        map.put("summaryId", caseId.split("#")[2]);
        map.put("currentUserId", caseId.split("#")[4]);
        map.put("performer", caseId.split("#")[4]);
        map.put("workitemId", caseId.split("#")[3]);
        // The login account id is read from AppContext when this runs and stored as a string.
        map.put("currentLoginAccountId", AppContext.currentAccountId()+"");
		if(nodeList != null && nodeList.size() > 0){
			map.put("flowType", "4");
			// The fifth part of caseId is also the id that moreSignNodeObjects2Map compares entity
			// ids against in its two-node case.
			map = moreSignNodeObjects2Map(nodeList, map, sendAccountId, caseId.split("#")[4]);//会签节点转成流程节点，决定是否显示简称
			objects = wapi.addNode(processId, currentActivityId ,currentActivityId, currentUserId, 5, map,
					objects[0],objects[1],objects[4],objects[5]);
		}
		return objects;
	}
	
	/**
	 * 加签节点，督办节点，重新指定节点转换为流程节点
	 * @param nodeList
	 * @param map
	 * @param sendAccountId 公文的公文交换账号ID
	 * @return
	 */
	private static Map<Object, Object> nodeObjects2Map(
			List<MFlowNodeOperateItemParameter> nodeList,
			Map<Object, Object> map, Long sendAccountId) {
		// Builds parallel arrays, one position per plain node in list order, so index i of every
		// array describes the same node; join and split items are skipped. The map passed in is
		// changed and returned.
		List<String>  userType	= new ArrayList<String>();
		List<String>  userId	= new ArrayList<String>();
		List<String>  userExcludeChildDepartment= new ArrayList<String>();
		List<String>  userName	= new ArrayList<String>();
		List<String>  accountId	= new ArrayList<String>();
		List<String>  accountShortname= new ArrayList<String>();
		List<String>  policyId	= new ArrayList<String>();
		List<String>  policyName= new ArrayList<String>();
		List<String>  node_process_mode  = new ArrayList<String>();
		for(MFlowNodeOperateItemParameter mfnoi : nodeList){
			if(mfnoi.getFlowNodeType() != MConstant.C_iFlowNodeType_Join && mfnoi.getFlowNodeType() != MConstant.C_iFlowNodeType_Split){
				userType.add(convert2OrgType(Integer.valueOf(mfnoi.getFlowNodeType())));
				userId.add(String.valueOf(mfnoi.getEntityID()));
				// Stored as a negation: a node that includes child departments gives "false".
				userExcludeChildDepartment.add(String.valueOf(!mfnoi.isIncludeChildDepartment()));
				userName.add(mfnoi.getEntityName());
				accountId.add(String.valueOf(mfnoi.getAccountID()));
				accountShortname.add(mfnoi.getAccountShortname());
				policyId.add(mfnoi.getPermissionName());
				policyName.add(mfnoi.getPermissionDesc());
				// performMode 0 gives "single"; any other value gives "all".
				node_process_mode.add(mfnoi.getPerformMode()==0?"single":"all");//节点处理方式
				
				//流程节点部门是否显示简称，多个部门或部门里有内部人员是显示部门简称
				if(mfnoi.getFlowNodeType() > -1 && !sendAccountId.equals(mfnoi.getAccountID())){
					map.put("isShowShortName", "true");
				}
				
			}
		}
		// If no plain node was found, each key gets null rather than an empty array, because
		// list2Array returns null for an empty list.
		map.put("userType", list2Array(userType));
		map.put("userId", list2Array(userId));
		map.put("userExcludeChildDepartment", list2Array(userExcludeChildDepartment));
		map.put("userName", list2Array(userName));
		map.put("accountId", list2Array(accountId));
		map.put("accountShortname", list2Array(accountShortname));
		map.put("policyId", list2Array(policyId));
		map.put("policyName", list2Array(policyName));
        map.put("node_process_mode", list2Array(node_process_mode));
		return map;
	}
	
	/**
	 * 会签节点转换为流程节点
	 * @param nodeList
	 * @param map
	 * @param sendAccountId 公文的公文交换账号ID
	 * @param currentUser 当前用户
	 * @return
	 */
	private static Map<Object, Object> moreSignNodeObjects2Map(
			List<MFlowNodeOperateItemParameter> nodeList,
			Map<Object, Object> map, Long sendAccountId,String currentUser) {
		// Fills seven of the arrays nodeObjects2Map fills, leaving out userExcludeChildDepartment
		// and node_process_mode.
		List<MFlowNodeOperateItemParameter> usedNodes = new ArrayList<MFlowNodeOperateItemParameter>();
		List<String>  userType	= new ArrayList<String>();
		List<String>  userId	= new ArrayList<String>();
		List<String>  userName	= new ArrayList<String>();
		List<String>  accountId	= new ArrayList<String>();
		List<String>  accountShortname= new ArrayList<String>();
		List<String>  policyId	= new ArrayList<String>();
		List<String>  policyName= new ArrayList<String>();
		String joinId = "";
		// nodeList must be non-null, since the single & evaluates size() even when the null check
		// fails.
		boolean isOnlyOne = nodeList != null & nodeList.size() == 2;
		if(isOnlyOne){
			boolean isfind = false;
			// Keeps only one node: the first, unless it is the current user, in which case the
			// second. [me, other] keeps other; [other, me] keeps other and stops; [me, me] keeps
			// the second me because isfind is already set.
			for(MFlowNodeOperateItemParameter mfnoi : nodeList){
				if(!isfind && currentUser.equals(mfnoi.getEntityID()+"")){
					isfind = true;
					continue;
				}else{
					usedNodes.add(mfnoi);
					break;
				}
			}
		}else{
			// Any count other than two uses every node.
			usedNodes = nodeList;
		}
		// Only the first join item is remembered.
		for(MFlowNodeOperateItemParameter mfnoi : usedNodes){
			if(mfnoi.getFlowNodeType() == MConstant.C_iFlowNodeType_Join){
				joinId = mfnoi.getNodeID();
				break;
			}
		}
		// Join and split items are left out, and so are plain nodes whose first parent is that
		// join; the rest feed the arrays in order.
		for(MFlowNodeOperateItemParameter mfnoi : usedNodes){
			if(mfnoi.getFlowNodeType() != MConstant.C_iFlowNodeType_Join && mfnoi.getFlowNodeType() != MConstant.C_iFlowNodeType_Split
					&& !(mfnoi.getParentIDList()!=null && mfnoi.getParentIDList().size()>0 && joinId.equals(mfnoi.getParentIDList().get(0)))){
				userType.add(convert2OrgType(Integer.valueOf(mfnoi.getFlowNodeType())));
				userId.add(String.valueOf(mfnoi.getEntityID()));
				userName.add(mfnoi.getEntityName());
				accountId.add(String.valueOf(mfnoi.getAccountID()));
				accountShortname.add(mfnoi.getAccountShortname());
				policyId.add(mfnoi.getPermissionName());
				policyName.add(mfnoi.getPermissionDesc());
				//流程节点部门是否显示简称，多个部门或部门里有内部人员是显示部门简称
				if(mfnoi.getFlowNodeType() > -1 && !sendAccountId.equals(mfnoi.getAccountID())){
					map.put("isShowShortName", "true");
				}
			}
		}
		map.put("userType", list2Array(userType));
		map.put("userId", list2Array(userId));
		map.put("userName", list2Array(userName));
		map.put("accountId", list2Array(accountId));
		map.put("accountShortname", list2Array(accountShortname));
		map.put("policyId", list2Array(policyId));
		map.put("policyName", list2Array(policyName));
		return map;
	}

	/**
	 * 把要增加的节点列表根据 线或者节点串联
	 * @param nodeList　加签节点化成的工作流节点
	 * @param currentActivityId 当前节点
	 * @return
	 */
	private static List<List<MFlowNodeOperateItemParameter>> convertAddNodes(List<MFlowNodeOperateItemParameter> nodeList,String currentActivityId) {
		// Returns the chains one add-node operation breaks into. Each chain is a list that
		// doListAddNode later walks from its first childless item.
		List<List<MFlowNodeOperateItemParameter>> list = new ArrayList<List<MFlowNodeOperateItemParameter>>();
		MFlowNodeOperateItemParameter tempNode = new MFlowNodeOperateItemParameter();
		MFlowNodeOperateItemParameter onlyNode =null;
		if(nodeList != null){
			// A lone node becomes a chain by itself. Its hasChild flag and parent list are cleared
			// on the caller's item. Only the local nodeList is replaced; the caller's list stays
			// as it was.
			if(nodeList.size() == 1){
				onlyNode = nodeList.get(0);
				onlyNode.setHasChild(false);
				onlyNode.setParentIDList(null);
				nodeList = new ArrayList<MFlowNodeOperateItemParameter>();
				nodeList.add(onlyNode);
				list.add(nodeList);
				return list;
			}
			// With several nodes, the walk starts from the first item whose hasChild is false.
			for(MFlowNodeOperateItemParameter mfno : nodeList){
				if(!mfno.isHasChild()){
					tempNode = mfno;
					break;
				}
			}
		}
		// convertAddList appends chains to list as it goes.
		convertAddList(nodeList,list,tempNode,currentActivityId);
		return list;
	}
	
	/**
	 * 把nodeList里面的以第一个节点为开头的所有链加入到list里面，只加tempNode的父节点及其以后
	 * @param nodeList
	 * @param list
	 * @param tempNodeItem
	 * @param currentActivityId
	 */
	private static void convertAddList(List<MFlowNodeOperateItemParameter> nodeList, 
			List<List<MFlowNodeOperateItemParameter>> list, MFlowNodeOperateItemParameter tempNodeItem, String currentActivityId) {
		// Recursively cuts the graph into chains, moving from the start item toward the current
		// activity. Each step builds one chain in lstTemp, adds it to list if it is not empty, and
		// recurses from the item just above it. It stops when the start item has no parents or its
		// only parent equals currentActivityId.
		MFlowNodeOperateItemParameter temp = tempNodeItem;
		MFlowNodeOperateItemParameter node = new MFlowNodeOperateItemParameter();
		List<String> nodeIDList = temp.getParentIDList();
		List<MFlowNodeOperateItemParameter> lstTemp = new ArrayList<MFlowNodeOperateItemParameter>();
		// This test compares ids with case, whereas converLine's matching stop test ignores case.
		if((temp.getParentIDList()==null || temp.getParentIDList().size()==0) || 
				((temp.getParentIDList()!=null && temp.getParentIDList().size()==1 && currentActivityId.equals(temp.getParentIDList().get(0))))){
			return;
		}
		if(nodeIDList.size() == 1){
			// A split item never opens a chain. Any other start item does, flagged as childless so
			// doListAddNode begins its walk there.
			if(temp.getFlowNodeType() != MConstant.C_iFlowNodeType_Split){
				temp.setHasChild(false);
				lstTemp.add(temp);
			}
			// converLine appends the start's ancestors until it reaches a join, an item without
			// parents, or the current activity.
			temp = converLine(nodeIDList.get(0),nodeList,currentActivityId,lstTemp);
			if(lstTemp != null && lstTemp.size() > 0){
				// The last collected item is the chain head. Its first parent, looked up in
				// nodeList, becomes the next start. A head with no parents is itself the next
				// start, and clearing its parent list below then ends the recursion there.
				temp = lstTemp.get(lstTemp.size()-1);
				List<String> pid = temp.getParentIDList();
				if(pid!=null && pid.size()>0){
					for(MFlowNodeOperateItemParameter mfno : nodeList){
						if(pid.get(0).equalsIgnoreCase(mfno.getNodeID())){
							node = mfno;
							break;
						}
					}
				}else{
					node = temp;
				}
				// Clearing the head's parents cuts this chain off from the rest, so the walk in
				// doListAddNode stops at the head; the same reference is stored back in place.
				temp.setParentIDList(null);
				lstTemp.set(lstTemp.size()-1, temp);
			}else{
				// An empty lstTemp means converLine appended nothing, and the item it returned
				// becomes the next start.
				node = temp;
			}
		}else{
			if(temp.getFlowNodeType() != MConstant.C_iFlowNodeType_Split){
				temp.setHasChild(false);
				lstTemp.add(temp);
			}
			// With several parents, convertMultiple appends the parent items and one item above
			// them, and that item becomes the next start.
			temp = convertMultiple(nodeIDList,nodeList,lstTemp);
			node = temp;
		}
		if(lstTemp != null && lstTemp.size() > 0){
			list.add(lstTemp);
		}
		convertAddList(nodeList,list,node,currentActivityId);
	}
	
	/**
	 * 寻找加签的会合点
	 * @param pid 加签源自节点的父节点
	 * @param nodeList 转成工作流节点列表
	 * @param currentActivityId 当前节点
	 * @param lstTemp 一条支线列表
	 * @return
	 */
	private static MFlowNodeOperateItemParameter converLine(String pid,
			List<MFlowNodeOperateItemParameter> nodeList,String currentActivityId,List<MFlowNodeOperateItemParameter> lstTemp) {
		// Appends the item for pid, then recursively each first parent. When lstTemp starts empty,
		// only the first appended item gets hasChild false; every later one gets true.
		MFlowNodeOperateItemParameter tempN = new MFlowNodeOperateItemParameter();
		for(MFlowNodeOperateItemParameter mfno : nodeList){
			if(pid.equalsIgnoreCase(mfno.getNodeID())){
				tempN = mfno;
				// A join ends the line without being appended; it is returned so the caller can
				// resume from it.
				if(mfno.getFlowNodeType() == MConstant.C_iFlowNodeType_Join){
					return mfno;
				}
				if(lstTemp!=null && lstTemp.size()==0){
					tempN.setHasChild(false);
					lstTemp.add(tempN);
				}else if(lstTemp!=null && lstTemp.size() > 0){
					tempN.setHasChild(true);
					lstTemp.add(tempN);
				}
				break;
			}
		}
		// The walk also ends at an item with no parents, or whose only parent is the current
		// activity (compared ignoring case). The item matched for pid is returned, not the
		// farthest one; callers read the line's end from lstTemp.
		List<String> nodeIDList = tempN.getParentIDList();
		if((nodeIDList==null || nodeIDList.size()==0) || 
				((nodeIDList!=null && nodeIDList.size()==1 && currentActivityId.equalsIgnoreCase(nodeIDList.get(0))))){
			return tempN;
		}
		converLine(nodeIDList.get(0),nodeList,currentActivityId,lstTemp);
		return tempN;
	}
	
	/**
	 * 
	 * @param nodeIDList　加签点的父节点组
	 * @param nodeList　所有加签的纯节点+工作流转换过的新节点
	 * @param lstTemp　生成的一条节点支线
	 * @return
	 */
	private static MFlowNodeOperateItemParameter convertMultiple(
			List<String> nodeIDList, List<MFlowNodeOperateItemParameter> nodeList, List<MFlowNodeOperateItemParameter>  lstTemp) {
		// Appends the item for each parent id, flagged hasChild, then the item named by the first
		// parent of the last match. At least one id must match, and that match must have a
		// non-empty parent list, or the lookup below fails.
		MFlowNodeOperateItemParameter tempN =null;
		MFlowNodeOperateItemParameter tempN1 = new MFlowNodeOperateItemParameter();
		for(String nodeid : nodeIDList){
			for(MFlowNodeOperateItemParameter mfno : nodeList){
				if(nodeid.equalsIgnoreCase(mfno.getNodeID())){
					lstTemp.add(mfno);
					tempN=mfno;
					tempN.setHasChild(true);
					break;
				}
			}
		}
		List<String> pid = tempN.getParentIDList();
		for(MFlowNodeOperateItemParameter mfno : nodeList){
			if(pid.get(0).equalsIgnoreCase(mfno.getNodeID())){
				tempN = mfno;
				tempN1 = mfno;
				pid = mfno.getParentIDList();
				tempN.setParentIDList(null);
				lstTemp.add(tempN);
				break;
			}
		}
		// When a match was found, tempN1 and tempN are the same item, so this restores the parent
		// list cleared above. The item keeps its parents, and the caller continues the walk from
		// it.
		tempN1.setParentIDList(pid);
		return tempN1;
	}
	

	
	 /*
     * 将List<String>转换成String[] 
     */
    public static String[] list2Array(List<String> lst) {
    	// Returns null for a null or empty list; otherwise a new array in list order.
    	String[] strArray = null;
		if (lst != null && lst.size() > 0) {
			strArray = new String[lst.size()];
			lst.toArray(strArray);
		}
    	return strArray;
    }
    
    /* 
	 * 数字转化成orgType类型:Member/Department/Team/Level/Post/Account/Role
	 * 0 1 2 3 4 5 6
	 */
	public static String convert2OrgType(Integer type) {
		/*0,表示人员 1,表示部门 2,表示工作组  3,职务级别 4,岗位 5,单位 6,角色*/ 
		String enttyType= "";
		// The switch unboxes type, so it must not be null; a value with no case gives an empty
		// string.
		switch (type) {
		case MConstant.C_iFlowNodeType_Person:
			enttyType = "Member";
			break;
		case MConstant.C_iFlowNodeType_Department:
			enttyType = "Department";
			break;
		case MConstant.C_iFlowNodeType_SubGrouping:
			enttyType = "Team";
			break;
		case 3:
			enttyType = "Level";
			break;
		case MConstant.C_iFlowNodeType_Occupation:
			enttyType = "Post";
			break;
		case MConstant.C_iFlowNodeType_Company:
			enttyType = "Account";
			break;
		case 6:
			enttyType = "Role";
			break;
		default:
		}
		
		return enttyType;
	}
	
}
