/*
 * Converts a flat list of node parameters, each naming its parent IDs, into a BPMProcess graph.
 * initData must run first. It wraps each parameter in a FlowNodeItemHandle and builds child lists
 * from the parent lists. It then replaces any node with several children by an AND split and any
 * node with several parents by an AND join, and attaches a synthetic "end" node, behind a join
 * when there are several leaves. getProcess then builds the process once from the shared
 * allNode/allNodeMap state: it converts each handle with handleToNode and links each node to its
 * children by ID.
 */
package com.rentedex.apps.m1.common.bo.workflow;

import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateItemParameter;
import com.rentedex.apps.m1.common.vo.MConstant;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.v3x.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMActor;
import net.joinwork.bpm.definition.BPMAndRouter;
import net.joinwork.bpm.definition.BPMEnd;
import net.joinwork.bpm.definition.BPMHumenActivity;
import net.joinwork.bpm.definition.BPMParticipantType;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.definition.BPMRentedexPolicy;
import net.joinwork.bpm.definition.BPMStart;
import net.joinwork.bpm.definition.BPMTransition;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MNodeItem2Process 
{
	private static final Log log = LogFactory.getLog(MNodeItem2Process.class);
	private static final String C_sSTART_NODE = "start";
	private static final String C_sEND_NODE = "end";
	/**
	 * Maps node ID to handle. Children and parents are stored only as IDs, so every lookup goes
	 * through this map.
	 */
	Map<String,FlowNodeItemHandle> allNodeMap = new HashMap<String,FlowNodeItemHandle>();
	/**
	 * The set of handles that createProcess turns into process nodes. It is rewritten at the end
	 * of initData to drop replaced nodes and add splits, joins and the end node.
	 */
	Set<FlowNodeItemHandle> allNode = new HashSet<FlowNodeItemHandle>();
	/**
	 * The handle whose ID is "start". handleToNode compares against it by identity.
	 */
	private FlowNodeItemHandle startNode;
	private FlowNodeItemHandle endNode;
	/**
	 * Cached by getProcess, so later calls return the first build.
	 */
	BPMProcess process = null;
	
	/**
	 * Precondition: every parent ID other than null or the text "null" must belong to a node in
	 * the list. Otherwise the map lookup yields null and addChild throws a NullPointerException.
	 */
	public void initData(List<MFlowNodeOperateItemParameter> list){
		
		//转节点为自己认识的数据
		for (MFlowNodeOperateItemParameter node : list) {
			FlowNodeItemHandle handle = new FlowNodeItemHandle(node);
			allNodeMap.put(handle.getNodeID(), handle);
			allNode.add(handle);
		}
		//初始化树结构
		for (MFlowNodeOperateItemParameter node : list) {
			// Child lists are derived from parent lists, so a node's child order follows the order
			// of the input list.
			List<String> parent = node.getParentIDList();
			if(parent!=null){
				for (String id : parent) {
					if(id != null && !"null".equals(id)){
						FlowNodeItemHandle p = allNodeMap.get(id);
						p.addChild(node.getNodeID());
					}
				}
			}
		}
		
		//转为标准流程考虑
		startNode = allNodeMap.get(C_sSTART_NODE);
		List<FlowNodeItemHandle> splitHandle = new ArrayList<FlowNodeItemHandle>();
		List<FlowNodeItemHandle> joinHandle = new ArrayList<FlowNodeItemHandle>();
		List<FlowNodeItemHandle> replacedHandles = new ArrayList<FlowNodeItemHandle>();
		List<String> delids = new ArrayList<String>();
		// New splits and joins are collected in separate lists and applied after the loop.
		// Changing allNode while iterating it would throw ConcurrentModificationException.
		for (FlowNodeItemHandle handle : allNode) {
			int size =  handle.childLength();
			if(size>1){
				FlowNodeItemHandle split = new FlowNodeItemHandle();
				// Synthetic IDs are the decimal text of a generated long, so they cannot clash
				// with "start" or "end".
				String splitId = ""+UUIDLong.longUUID();
				List<String> parentIds = null;
				split.setNodeID(splitId);
				// Marker 1 makes handleToNode build this node as a split router.
				split.setNormal(1);
				splitHandle.add(split);
				
				//设置split节点的子节点
				for (String childId : handle.getChilds()) {
					split.addChild(childId);
					FlowNodeItemHandle child = allNodeMap.get(childId);
					parentIds = new ArrayList<String>();
					// Each child must exist in the map with a non-null parent list. In that list
					// the current node's ID is swapped for the split's ID, for example parents [a,
					// h] become [a, split].
					for (String pid : child.getParentIDList()) {
						parentIds.add(handle.getNodeID().equals(pid) ? splitId : pid);
					}
					// The split replaces this node among the child's parents.
					child.setParentIDList(parentIds);
				}
				
				//读取原始节点的父节点
				List<String> parentId = handle.getParentIDList();
				// Only the first parent's child list is rewritten, with order kept: children [x,
				// h, y] become [x, split, y].
				if(parentId!=null&&!parentId.isEmpty()&&allNodeMap.get(parentId.get(0))!=null){
						FlowNodeItemHandle pnod = allNodeMap.get(parentId.get(0));//获得节点 原始节点的父节点
						// getChilds returns a copy, so clearing and re-adding below does not
						// disturb this array.
						String[] pNodChilds = pnod.getChilds();
						pnod.clearChild();
						for (String id : pNodChilds) {
							if(id.equals(handle.getNodeID())){
								pnod.addChild(splitId);
							}else{
								pnod.addChild(id);
							}
						}
				}
				
				split.setParentIDList(handle.getParentIDList());
				
				delids.add(handle.getNodeID());
				allNodeMap.put(split.getNodeID(), split);
				replacedHandles.add(handle);
			}
			// This check runs even when the split branch just handled the same node. The node's
			// own child list is unchanged at this point.
			List<String> parentIds = handle.getParentIDList();
			int pLength = 0;
			if(parentIds!=null&&(pLength=parentIds.size())>1){
				FlowNodeItemHandle join = new FlowNodeItemHandle();
				String joinId = ""+UUIDLong.longUUID();
				join.setNodeID(joinId);
				join.setNormal(2);
				
				// The join takes only the node's first child. For node X with parents [a, b] and
				// child c, the result is a→J, b→J and J→c, and X drops out of the graph.
				if(handle.getChilds().length>0){
					join.addChild(handle.getChilds()[0]);
					FlowNodeItemHandle cnod = allNodeMap.get(handle.getChilds()[0]);
					List<String> oldpid = cnod.getParentIDList();
					
					List<String> newpid = new ArrayList<String>();
					for(int i=0;i<oldpid.size();i++){
						if(oldpid.get(i).equals(handle.getNodeID())){
							newpid.add(joinId);
						}else{
							newpid.add(oldpid.get(i));
						}
					}
					cnod.setParentIDList(newpid);
				}
				
				join.setParentIDList(parentIds);
				
				// In each parent's child list, this node is replaced by the join.
				for (String parentId : parentIds) {
					// Every parent must still be in the map. Removals are deferred until after the
					// loop, so a parent already replaced by a split is still found here.
					FlowNodeItemHandle parent = allNodeMap.get(parentId);
					String[] pChilds = parent.getChilds();
					parent.clearChild();
					for (String id : pChilds) {
						parent.addChild(id.equals(handle.getNodeID()) ? joinId : id);
					}
				}
				joinHandle.add(join);
				
				delids.add(handle.getNodeID());
				allNodeMap.put(join.getNodeID(), join);
				// A node with both several children and several parents lands in replacedHandles twice.
				// removeAll handles that.
				replacedHandles.add(handle);
			}
		}
		// Original nodes leave both the set and the map here, once iteration is over.
		allNode.removeAll(replacedHandles);
		for (String id : delids) {
			allNodeMap.remove(id);
		}
		allNode.addAll(splitHandle);
		allNode.addAll(joinHandle);
		
		//判断结束点
		MFlowNodeOperateItemParameter end = new MFlowNodeOperateItemParameter();
		end.setHasChild(false);
		end.setNodeID(C_sEND_NODE);
		endNode = new FlowNodeItemHandle(end);
		List<String> endParent = new ArrayList<String>();
		for (FlowNodeItemHandle handle : allNode) {
			// Any node left without children after the rewrite, including a split or join, becomes
			// a parent of the end node. It gets "end" as its only child.
			if(handle.childs.size()==0){
				endParent.add(handle.getNodeID());
				handle.addChild(endNode.getNodeID());
			}
		}
		List<String> endpid = null;
		// endpid stays null only if no node is childless.
		if(endParent!=null&&endParent.size()>0){
			endpid = new ArrayList<String>();
			for (String pid : endParent) {
				endpid.add(pid);
			}
		}
		endNode.setParentIDList(endpid);	
		allNodeMap.put(end.getNodeID(), endNode);
		allNode.add(endNode);
		
		//处理结束点
		if(endNode.getParentIDList().size()>1){
			FlowNodeItemHandle join = new FlowNodeItemHandle();
			String joinId = ""+UUIDLong.longUUID();
			join.setNodeID(joinId);
			join.setNormal(2);
			join.addChild(endNode.getNodeID());
			List<String> parentId = new ArrayList<String>();
			for (String id : endNode.getParentIDList()) {
				FlowNodeItemHandle pNode = allNodeMap.get(id);
				// List.remove(Object) drops the first entry equal to "end".
				pNode.childs.remove(endNode.getNodeID());
				pNode.addChild(joinId);
				parentId.add(id);
			}
			join.setParentIDList(parentId);
			parentId = new ArrayList<String>();
			parentId.add(joinId);
			endNode.setParentIDList(parentId);
			allNode.add(join);
			allNodeMap.put(join.getNodeID(), join);
		}
	}
	
	/**
	 * curruntNode is used only on the first call, because the built process is cached. The one
	 * generated ID serves as the process ID, name and index.
	 */
	public BPMProcess getProcess(BPMAbstractNode curruntNode) throws BusinessException{
		if(process!=null){
			return process;
		}else{
			String id = ""+UUIDLong.longUUID();
			process = new BPMProcess(id,id);
			process.setIndex(id);
			Date now = new Date();
			process.setCreateDate(now);
			process.setUpdateDate(now);
			createProcess(curruntNode);
			return process;
		}
	}
	
	/**
	 * The first pass adds every node to the process, so the second pass can resolve any child ID
	 * through process lookups. Handles that handleToNode rejects are skipped, and links to them
	 * are dropped because their lookup returns null.
	 */
	private void createProcess(BPMAbstractNode curruntNode) throws BusinessException{
		List<BPMAbstractNode> nodeList = new ArrayList<BPMAbstractNode>();
		for (FlowNodeItemHandle node : allNode) {
			BPMAbstractNode treeNode = handleToNode(node, curruntNode);
			if(treeNode==null){
				continue;
			}
			process.addChild(treeNode);
			nodeList.add(treeNode);
		}
		for (BPMAbstractNode node : nodeList) {
			// Process node IDs match handle IDs here: the start node's ID is "start" and the end
			// node's ID is "end", the same as their handles' IDs.
			FlowNodeItemHandle handle = allNodeMap.get(node.getId());
			String[] child = handle.getChilds();
			if(child.length==0){
				continue;
			}
			for (String cId : child) {
				BPMAbstractNode c = null;
				if (C_sSTART_NODE.equals(cId)) {
					c = process.getStart();
	            } else if (C_sEND_NODE.equals(cId)) {
	                // Child "end" resolves to the first end node in the process.
	                c = (BPMAbstractNode) process.getEnds().get(0);
				} else {
	                c = (BPMAbstractNode) process.getActivityById(cId);
	                if(c==null){
	                	c = (BPMAbstractNode) process.getStatusById(cId);
	                }
				}
				if(c==null){
					continue;
				}
				BPMTransition linkStartToSyncStart = new BPMTransition(node, c);
				process.addLink(linkStartToSyncStart);
			}
		}
	}
	
	/**
	 * Adds a mutable child list and a split/join marker to a copy of the node parameter. The
	 * marker is 0 for a normal node, 1 for a split and 2 for a join.
	 */
	private class FlowNodeItemHandle extends MFlowNodeOperateItemParameter{
		private List<String> childs = new ArrayList<String>();
		private int normal = 0;//设置node类型，0是默认，1是split，2是join 
		public FlowNodeItemHandle(){
			
		}
		
		/**
		 * The child list starts empty even when hasChild is set. initData fills it from parent
		 * lists.
		 */
		public FlowNodeItemHandle(MFlowNodeOperateItemParameter handle) {
			this.setNodeID(handle.getNodeID());
			this.setEntityID(handle.getEntityID());
			this.setFlowNodeType(handle.getFlowNodeType());
			this.setHasChild(handle.isHasChild());
			this.setParentIDList(handle.getParentIDList());
			this.setPermissionDesc(handle.getPermissionDesc());
			this.setPermissionName(handle.getPermissionName());
			this.setEntityName(handle.getEntityName());
			this.setAccountShortname(handle.getAccountShortname());
			this.setPerformMode(handle.getPerformMode());
			this.setAccountID(handle.getAccountID());
			this.setIncludeChildDepartment(handle.isIncludeChildDepartment());
			normal = 0;
		}
		public void addChild(String child){
			childs.add(child);
		}
		
		/**
		 * Returns a copy, so callers can iterate it while clearing and refilling the list.
		 */
		public String[] getChilds(){
			return childs.toArray(new String[]{});
		}
		public void clearChild(){
			childs.clear();
		}
		public int getNormal() {
			return normal;
		}
		public void setNormal(int normal) {
			this.normal = normal;
		}
		
		public int childLength(){
			return childs.size();
		}
	}
	
	/**
	 * The order of checks matters. Splits and joins are decided by the marker first. Start handles
	 * come before the blank-name test, so they are built even without an entity name. A non-end
	 * handle with a blank name yields null, and createProcess skips it.
	 */
	public BPMAbstractNode handleToNode(FlowNodeItemHandle handle, BPMAbstractNode curruntNode) throws BusinessException{
		BPMAbstractNode node;
		BPMAbstractNode result = null;
		if(handle.getNormal()==1){//split
			node = new BPMAndRouter(handle.getNodeID(), "split");
			((BPMAndRouter) node).setStartAnd(true);
		}else if(handle.getNormal()==2){//join
			node = new BPMAndRouter(handle.getNodeID()+"", "join");
			((BPMAndRouter) node).setStartAnd(false);
		}else{
			// A start handle of flow node type -7 becomes a BPMStart with ID "start" and an actor
			// from an MNodeParty built without arguments.
			if (handle == this.startNode && handle.getFlowNodeType() == -7) {
				result = new BPMStart(C_sSTART_NODE, C_sSTART_NODE);
				BPMActor startUserActor = createActor(new MNodeParty(), false);
				result.addActor(startUserActor);
				return result;
			}else if(handle.getFlowNodeType() == -8){//表单
				// Unlike the start node, this BPMStart keeps the handle's own ID, so links can
				// find it by that ID.
				result = new BPMStart(handle.getNodeID(), handle.getNodeID()+"");
				BPMActor startUserActor = createActor(new MNodeParty(), false);
				result.addActor(startUserActor);
				return result;
			}else if((handle != this.endNode)&&(Strings.isBlank(handle.getEntityName()))){//名称为空说明数据有问题
				return null;
			}else if(handle == this.endNode){
				result = new BPMEnd(C_sEND_NODE, C_sEND_NODE);
				return result;
			}else{
				String name = handle.getEntityName();
				// The account ID must be non-null, because toString is called on it below.
				Long accountId = handle.getAccountID();
				String shortName = handle.getAccountShortname();
				String partyId = String.valueOf(handle.getEntityID());
				
				// A start handle of any other type becomes a BPMStart with ID "start", named after
				// the entity, with a "user" party.
				if (handle == this.startNode) {   //发起人节点
					
					MNodeParty startParty = new MNodeParty("user", partyId, name, accountId.toString(),shortName);
					node = new BPMStart(C_sSTART_NODE, name);
					BPMActor startUserActor = createActor(startParty, handle.isIncludeChildDepartment());
		            node.addActor(startUserActor);
		            
				} else {       //普通环节
					
					// The party type can be null for flow node types that toOrgType does not map.
					// The activity ID equals the node ID.
					MNodeParty party = new MNodeParty(toWorkFlowType(handle.getFlowNodeType()), partyId, name, accountId.toString(),shortName);
					party.setActivityId(handle.getNodeID());//活动id与节点id相同
					BPMActor actor = createActor(party, handle.isIncludeChildDepartment());
					// The include-child-department flag is honoured only for department nodes.
					// Every other type gets false, and the actor built above is replaced.
					if(handle.getFlowNodeType()!=MConstant.C_iFlowNodeType_Department){
						actor = createActor(party, false);
					}
					else
						actor = createActor(party, handle.isIncludeChildDepartment());
		            
					BPMRentedexPolicy rentedexPolicy = new BPMRentedexPolicy();
					// The policy is built from the handle, with form settings taken from
					// curruntNode.
					this.initRentedexPolicy(handle, rentedexPolicy, curruntNode);
					
					node = new BPMHumenActivity(handle.getNodeID(), party.getName());
		            node.addActor(actor);
		            node.setRentedexPolicy(rentedexPolicy);
				}
			}
		}
		
		return node;
	}
	/**
	 * 构造 rentedexPolicy，主要是构造一个虚拟的 Policy
	 *
	 * @param handle       虚拟节点的基本数据
	 * @param rentedexPolicy
	 * @param curruntNode  当前节点，用来沿用其表单设置
	 */
	public void initRentedexPolicy(MFlowNodeOperateItemParameter handle, BPMRentedexPolicy rentedexPolicy, BPMAbstractNode curruntNode) {
		// The permission name serves as both the policy ID and its name. Any party type other than
		// "user", including null, sets process mode "all".
		String policyName = handle.getPermissionName();
		
		rentedexPolicy.setId(policyName);
		String partyType = this.toWorkFlowType(handle.getFlowNodeType());
		
		rentedexPolicy.setMatchScope("1");
		if (!"user".equals(partyType)) {
			rentedexPolicy.setProcessMode("all");		//节点类型不是“人员”，指定参与者全部处理
		} else {
			rentedexPolicy.setProcessMode("single");	//指定人员环节默认为单一处理
		}
	    
		rentedexPolicy.setName(policyName);
		
		rentedexPolicy.setRemindTime("");
		
		// When curruntNode is given and its policy has a non-blank form, the form, form app and
		// operation name are all copied together.
		if (curruntNode != null) {
			BPMRentedexPolicy curruntRentedexPolicy = curruntNode.getRentedexPolicy();
			if (Strings.isNotBlank(curruntRentedexPolicy.getForm())) {//沿用当前节点的表单设置
				rentedexPolicy.setForm(curruntRentedexPolicy.getForm());
	        	rentedexPolicy.setFormApp(curruntRentedexPolicy.getFormApp());
	        	rentedexPolicy.setOperationName(curruntRentedexPolicy.getOperationName());
			}
		}
	    
	}
	
	/**
	 * The Integer is unboxed by the switch, so a null type throws NullPointerException. Only the
	 * person type maps to "user"; all other types go through toOrgType.
	 */
	public String toWorkFlowType(Integer type) {
        String entityType = null;        
        switch (type) {
        case MConstant.C_iFlowNodeType_Person:
            entityType = "user";
            break;
        default:
            entityType = this.toOrgType(type);
            break;
        }
        return entityType;
    }
	
	/**
	 * Maps the type constants and the literals 3 and 6 to organisation type names. Any other value
	 * returns null.
	 */
	public String toOrgType(Integer type) {
        String entityType = null;        
        switch (type) {
        case MConstant.C_iFlowNodeType_Person:
            entityType = "Member";
            break;
        case MConstant.C_iFlowNodeType_Department:
            entityType = "Department";
            break;
        case MConstant.C_iFlowNodeType_SubGrouping:
            entityType = "Team";
            break;
        case 3:
            entityType = "Level";
            break;
        case MConstant.C_iFlowNodeType_Occupation:
            entityType = "Post";
            break;
        case MConstant.C_iFlowNodeType_Company:
            entityType = "Account";
            break;
        case 6:
            entityType = "Role";
            break;
        default:
            return null;
        }
        return entityType;
    }
	/**
	 * Uses the party's type as the participant type, with a fixed role name and the literal 1. The
	 * include flag is passed to the constructor and is also set on the actor's party.
	 */
	public BPMActor createActor(MNodeParty party, boolean isInclude) {
        String partyId = party.getId();
        String partyName = party.getName();
        String partyType = party.getType();
        String partyAccountId = party.getAccountId();
        BPMParticipantType type = new BPMParticipantType(partyType);
        
        //固定的角色名
        String roleName = "roleadmin";

        BPMActor userActor = new BPMActor(partyId, partyName, type, roleName, 1, isInclude, partyAccountId);
        userActor.getParty().setIncludeChild(isInclude);
        return userActor;
    }
}
