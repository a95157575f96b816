/*
 * Converts the workflow processes of collaboration and official-document (edoc) items into node
 * lists for the mobile client. It also builds the operation buttons and node permissions a handler
 * may use, and prepares the parameter maps and branch or people choices sent back to the engine.
 * getListNodeItem converts the start node, each non-deleted node from sortNodes, and the end node.
 * eliminateSplitNodeByOne, eliminateJoinNodeByOne and eliminateEndNodeByNull then rewrite parent
 * lists to drop single-child splits and single-parent joins. getSelectConditionsAndNodesInfo runs
 * one selection round per call and carries engine state between rounds as JSON. All methods are
 * static; managers are passed in or fetched from AppContext.
 */
package com.rentedex.apps.m1.common.bo.workflow;

import com.rentedex.apps.collaboration.manager.ColManager;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.m1.collaboration.parameters.MHandleCollaborationParameter;
import com.rentedex.apps.m1.common.bo.chooseperson.MChoosePersonUtils;
import com.rentedex.apps.m1.common.parameters.workflow.MFlowNodeOperateItemParameter;
import com.rentedex.apps.m1.common.parameters.workflow.MSelectConditionInfoParameter;
import com.rentedex.apps.m1.common.utils.MAppContextUtils;
import com.rentedex.apps.m1.common.vo.MConstant;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import com.rentedex.apps.m1.common.vo.chooseperson.MChooseMember;
import com.rentedex.apps.m1.common.vo.datatype.MString;
import com.rentedex.apps.m1.common.vo.workflow.MBranchCondition;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNextNode;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeItem;
import com.rentedex.apps.m1.common.vo.workflow.MFlowNodeSelectConditionInfo;
import com.rentedex.apps.m1.common.vo.workflow.MHandleOperationElement;
import com.rentedex.apps.m1.common.vo.workflow.MNodeMember;
import com.rentedex.apps.m1.common.vo.workflow.MNodePermission;
import com.rentedex.apps.m1.common.vo.workflow.MSelectPeopleAndConditionDESC;
import com.rentedex.apps.m1.edoc.bo.MEdocUtils;
import com.rentedex.apps.m1.form.manager.MFormAjaxManager;
import com.rentedex.apps.m1.organization.bo.MOrganizationUtils;
import com.rentedex.apps.m1.organization.vo.MOrgAccount;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.constants.ApplicationSubCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.ctpenum.EnumNameEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.permission.bo.Permission;
import com.rentedex.ctp.common.permission.manager.PermissionManager;
import com.rentedex.ctp.common.permission.vo.PermissionVO;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.form.bean.FormBean;
import com.rentedex.ctp.form.service.FormService;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UUIDLong;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.ctp.workflow.manager.WorkflowAjaxManager;
import com.rentedex.ctp.workflow.vo.CPMatchResultVO;
import com.rentedex.ctp.workflow.vo.ConditionMatchResultVO;
import com.rentedex.ctp.workflow.wapi.WorkflowApiManager;
import com.rentedex.v3x.edoc.domain.EdocSummary;
import com.rentedex.v3x.edoc.manager.EdocFormManager;
import com.rentedex.v3x.edoc.manager.EdocManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.joinwork.bpm.definition.BPMAbstractNode;
import net.joinwork.bpm.definition.BPMActor;
import net.joinwork.bpm.definition.BPMHumenActivity;
import net.joinwork.bpm.definition.BPMProcess;
import net.joinwork.bpm.definition.BPMRentedexPolicy;
import net.joinwork.bpm.definition.BPMTransition;
import net.joinwork.bpm.engine.wapi.WorkflowBpmContext;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class MWorkFlowUtils {

	private static final Log log = LogFactory.getLog(MWorkFlowUtils.class);

	
	/**
	 * Process-mode strings as stored in a node policy; getNodeItemModle maps competition to
	 * perform mode 3 and all to perform mode 2, and convertOtherNode uses them to decide whether a
	 * person must be chosen.
	 */
	private static final String COMPETITION = "competition";
	private static final String ALL = "all";
	/**
	 * Mobile ID of the start node. getUpNodes renames an engine parent whose ID is start to this
	 * value, and both elimination passes pass a node with this ID through without touching its
	 * parent list.
	 */
	private static final String ROOT = "Root";
	
	/**
	 * Prefix of the resource keys passed to ResourceUtil.getString for button descriptions; for
	 * example, the prefix followed by agree gives the label of the AuditPass button.
	 */
	private static final String HANDLE_OPERATION_PROPERTIES = "m1.handleOperationElement.";
	
	/**
	 * 将协同或公文的信息转换为手机端能接受的数据类型
	 * @param categroy
	 * @param process
	 * @param templeteAccountId
	 * @param isWaitSend
	 * @param nodesStatus
	 * @param nodesItemsStatus
	 * @param permissionManager
	 * @param orgManager
	 * @return
	 * @throws BusinessException
	 */
	public static List<MFlowNodeItem> getListNodeItem(String categroy, BPMProcess process, Long templeteAccountId, boolean isWaitSend, Map<String, String[]> nodesStatus,
            Map<String, List<String[]>> nodesItemsStatus, PermissionManager permissionManager, OrgManager orgManager)
            throws BusinessException
        {

        // Stays -1 only when process is null, in which case the loop never runs and an empty list
        // is returned.
        Long startAccountid = -1L;
        List<MFlowNodeItem> nodes = new ArrayList<MFlowNodeItem>();
        Map<Long, MOrgAccount> accountMap = new HashMap<Long, MOrgAccount>();

        MFlowNodeItem mflowNodeItem = null;
        BPMAbstractNode tempNode = null;
        
        if(process != null) {
        	
        	// Maps each target node ID to its incoming transition whose condition type is not 3;
        	// convertOtherNode uses it to attach a branch condition to a node that has exactly one
        	// parent.
        	Map<String, BPMTransition> conditionMap = getNodeCandition(process);
        	
        	
        	tempNode = process.getStart();
        	
        	// While the item is waiting to send, the start node describes the current user from
        	// AppContext instead of the first actor stored in the process.
        	if(isWaitSend){
        		mflowNodeItem = convertStartNode(tempNode, true, orgManager);
        	} else {
        		mflowNodeItem = convertStartNode(tempNode, false, orgManager);
        	}
        	
        	// The start node's company ID is the account that convertOtherNode gives to Node-type
        	// parties, which carry no account of their own.
        	startAccountid = mflowNodeItem.getBelongCompany().getOrgID();
        	
        	nodes.add(mflowNodeItem);
        	
        	// A template account of -1 means none was supplied, so permission lookups for every
        	// node fall back to the starter's account.
        	if(templeteAccountId.longValue() == -1L){
        		templeteAccountId = startAccountid;
        	}
        	
        	// Seeded with the start company and passed unchanged into each call of
        	// convertOtherNode.
        	accountMap.put(startAccountid, mflowNodeItem.getBelongCompany());
            // sortNodes returns each link target once, in reverse link order, with the end node
            // left out; the start node is added above, and the end node is added separately below.
            List<BPMAbstractNode> lst = sortNodes(process);
            for(BPMAbstractNode bpman : lst){
            	
            	// Nodes whose policy is marked deleted are skipped here, and getUpNodes also drops
            	// their IDs from other nodes' parent lists.
            	if ("true".equals(bpman.getRentedexPolicy().getIsDelete()))
                    continue;
            	
            	mflowNodeItem = convertOtherNode(categroy, bpman, startAccountid, templeteAccountId, isWaitSend, conditionMap, nodesStatus, nodesItemsStatus,accountMap, permissionManager, orgManager);
            	
            	// convertOtherNode returns null for a node that has no non-deleted parent, so such
            	// a node never enters the list.
            	if(mflowNodeItem != null){
            		nodes.add(mflowNodeItem);
            	}
            }
            // Only the first end node of the process is converted.
            tempNode = (BPMAbstractNode)process.getEnds().get(0);
            
            mflowNodeItem = convertEndNode(tempNode);
            
            // The end node is not yet in nodes; the elimination chain first rewrites parent lists
            // and then appends the end node as the last element.
            nodes = eliminateSplitNodeByOne(nodes, mflowNodeItem);
        }
        return nodes;
    }
	
	
	
	/**
	 * Builds the Root item with a single member whose handle state is 1. With isNew, the name, ID
	 * and account come from the current user. Otherwise they come from the first actor's party ID
	 * and account ID, parsed as longs. A null startNode yields an item with no ID, members or
	 * company.
	 */
	public static MFlowNodeItem convertStartNode(BPMAbstractNode startNode, boolean isNew, OrgManager orgManager) throws BusinessException{
		
		MFlowNodeItem stNode = new MFlowNodeItem();
		if(startNode != null){
			
			long startAccountid = -1L;
			MNodeMember memb = new MNodeMember();
			List<MNodeMember> nodeMembers = new ArrayList<MNodeMember>();
			
			List<BPMActor> actors = startNode.getActorList();
			// The first actor is read before the isNew check, so the start node must have at least
			// one actor even when the current user is used.
			BPMActor actor = actors.get(0);
			
			stNode.setNodeID("Root");
			if(isNew){
				stNode.setEntityName(AppContext.currentUserName());
				stNode.setEntityID(AppContext.currentUserId());
				memb.setName(AppContext.currentUserName());
				memb.setMemberID(AppContext.currentUserId());
				startAccountid = AppContext.currentAccountId();
			}else{
				// The member must exist in orgManager, because its name is read straight from the
				// lookup result.
				stNode.setEntityName(orgManager.getMemberById(Long.valueOf(actor.getParty().getId())).getName());
				stNode.setEntityID(Long.valueOf(actor.getParty().getId()));
				memb.setName(stNode.getEntityName());
				memb.setMemberID(stNode.getEntityID());
				startAccountid = Long.valueOf(actor.getParty().getAccountId());
			}
			stNode.setFlowNodeType(MConstant.C_iFlowNodeType_Person);
			stNode.setHasChild(true);
			
			memb.setNodeID("Root");
			memb.setHandleState(1);
			memb.setIcon(MChoosePersonUtils.getMemberIcon(stNode.getEntityID()));
			
			nodeMembers.add(memb);
			
			stNode.setNodeMembers(nodeMembers);
			// getAccount returns null for an unknown account ID, so the company can be null here.
			stNode.setBelongCompany(getAccount(orgManager, startAccountid));
		}
		return stNode;
	}
	
	/**
	 * 处理新建节点
	 * @param orgManager
	 * @return
	 * @throws BusinessException
	 */
	public static MFlowNodeItem convertNewStartNode(OrgManager orgManager) throws BusinessException {
		

		// Builds the same Root item as convertStartNode with isNew true, but needs no process
		// node; it is used when a new item has no process yet.
		MFlowNodeItem stNode = new MFlowNodeItem();
		long startAccountid = AppContext.currentAccountId();
		MNodeMember memb = new MNodeMember();
		List<MNodeMember> nodeMembers = new ArrayList<MNodeMember>();
		
		stNode.setNodeID("Root");
		stNode.setEntityName(AppContext.currentUserName());
		stNode.setEntityID(AppContext.currentUserId());
		memb.setName(AppContext.currentUserName());
		memb.setMemberID(AppContext.currentUserId());
		stNode.setFlowNodeType(MConstant.C_iFlowNodeType_Person);
		stNode.setHasChild(true);
		
		memb.setNodeID("Root");
		memb.setHandleState(1);
		memb.setIcon(MChoosePersonUtils.getMemberIcon(stNode.getEntityID()));
		
		nodeMembers.add(memb);
		
		stNode.setNodeMembers(nodeMembers);
		stNode.setBelongCompany(getAccount(orgManager, startAccountid));
		return stNode;
	}
	
	/**
	 * 转换结束节点
	 * @param endNode
	 * @return
	 * @throws BusinessException 
	 */
	public static MFlowNodeItem convertEndNode(BPMAbstractNode endNode) throws BusinessException{
		
		MFlowNodeItem stNode = new MFlowNodeItem();
		
		stNode.setNodeID("end");
		stNode.setEntityName("end");
		stNode.setFlowNodeType(MConstant.C_iFlowNodeType_End);
		stNode.setEntityID(-1L);
		stNode.setHasChild(false);
		
		// With a process end node, the parents come from its incoming transitions. Without one,
		// the end node hangs directly off Root.
		if(endNode!=null){
			
			stNode.setParentIDList(getUpNodes(endNode));
			
		}else{
			List<String> pid = new ArrayList<String>();
			pid.add("Root");
			stNode.setParentIDList(pid);
		}

		return stNode;
	}
	
	/**
	 * 转换其他节点
	 * @param bpman
	 * @return
	 * @throws BusinessException 
	 */
	public static MFlowNodeItem convertOtherNode(String categroy,BPMAbstractNode bpman, Long startAccountid,Long templeteAccountId, boolean isWaitSend, 
			Map<String, BPMTransition> conditionMap, Map<String, String[]> nodesStatus, Map<String, List<String[]>> nodesItemsStatus, 
			Map<Long, MOrgAccount> accountMap, PermissionManager permissionManager,  OrgManager orgManager) throws BusinessException{
		
		// Builds one mobile item from a process node. It sets the parent IDs, the type from the
		// first actor's party type, the entity and account IDs, the permission, the perform mode,
		// the handle state and members, and whether a person or branch must be chosen.
		MFlowNodeItem mFlowNodeItem = new MFlowNodeItem();
		BPMRentedexPolicy rentedexPolicy = bpman.getRentedexPolicy();
		List<BPMActor> actors = bpman.getActorList();
		BPMActor actor = null;
		
		long accountid = -1L;
		
		mFlowNodeItem.setNodeID(bpman.getId());
		// Deleted parents are already removed by getUpNodes; a node left with no parent at all is
		// dropped by returning null.
		List<String> parentIds = getUpNodes(bpman);
		
		if(parentIds == null || parentIds.size() == 0){
			return null;
		}
        mFlowNodeItem.setParentIDList(parentIds);
        
        // hasChild is false only for a node whose ID is end, and sortNodes never hands such a node
        // to this method.
        mFlowNodeItem.setHasChild(!("end".equals(bpman.getId())));
        
        // A node without actors is a gateway. The name split or join sets its type, any other name
        // leaves the type unset, and the method returns before any permission or member data is
        // read.
        if(actors == null){
        	
        	if("split".equals(bpman.getName())){
        		mFlowNodeItem.setFlowNodeType(MConstant.C_iFlowNodeType_Split);
        	}else if("join".equals(bpman.getName())){
        		mFlowNodeItem.setFlowNodeType(MConstant.C_iFlowNodeType_Join);
        	}
        	
        	// A branch condition is attached to a non-join gateway only when conditionMap has an
        	// entry for it and it has exactly one parent. The perform mode passed along has not
        	// been set in this path.
        	if(!"join".equals(bpman.getName()) && conditionMap.size() > 0 && conditionMap.get(bpman.getId()) != null){
        	    if(parentIds.size() == 1){
        	        // getMachScope remaps the policy's match scope, for example 3 becomes 1;
        	        // Integer.parseInt throws if the scope is not numeric.
        	        MBranchCondition mBranchCondition = getMBranchCondition(conditionMap, bpman.getId(), getMachScope(Integer.parseInt(rentedexPolicy.getMatchScope())), mFlowNodeItem.getPerformMode());
        	        if(mBranchCondition != null) {
        	          
        	            mFlowNodeItem.setCondition(mBranchCondition);
        	            mFlowNodeItem.setNeedChoosePerson(true);  // 分支节点是否制定人
        	        }
        	    }
            }
        	
        	mFlowNodeItem.setEntityName(bpman.getName());

        	return mFlowNodeItem;
        }
        
        actor = actors.get(0);
        // The party type ID selects the mobile node type and decides how the entity and account
        // IDs are read in the branches below.
        String str = actor.getParty().getType().id;
        mFlowNodeItem.setEntityName(bpman.getName());
        
		mFlowNodeItem.setFlowNodeType(toMobileType(str));
		
		// Any party type containing Node is handled here. Blank nodes return early with their own
		// handle state, and other Node types get the fixed entity ID 110 and the starter's
		// account.
		if(str.indexOf("Node") >= 0){
			
			// A node counts as blank when its party ID is BlankNode or its trimmed name is 空节点.
			if("BlankNode".equals(actor.getParty().getId()) || "空节点".equals(mFlowNodeItem.getEntityName().trim())) {
			    mFlowNodeItem.setFlowNodeType(MConstant.C_iFlowNodeType_Null);
			    
			    MBranchCondition mBranchCondition = getMBranchCondition(conditionMap, bpman.getId(), getMachScope(Integer.parseInt(rentedexPolicy.getMatchScope())), mFlowNodeItem.getPerformMode());
                if(mBranchCondition != null) {
                  
                    mFlowNodeItem.setCondition(mBranchCondition);
                    mFlowNodeItem.setNeedChoosePerson(true);  // 分支节点是否制定人
                }
                // A nodesStatus value is an array whose element 0 is a numeric state and element 1
                // a flag string; for example, state 3 becomes handle state 1 through
                // getNodeHandleState.
                if(!isWaitSend && nodesStatus != null && nodesStatus.containsKey(bpman.getId())) {
                    String[] nodestates = nodesStatus.get(bpman.getId());
                    mFlowNodeItem.setHandleState(getNodeHandleState(Integer.parseInt(nodestates[0]), nodestates[1], true));
                } else {
                    // While the item is waiting to send, or when the engine reports no status for
                    // this node, the handle state is 5.
                    mFlowNodeItem.setHandleState(5);
                }
                return mFlowNodeItem;
            } else {
                mFlowNodeItem.setEntityID(110L);
                accountid = startAccountid;
            }
		} else if("Account".equals(str)){
		    // For an Account party, the party ID is both the account ID and the entity ID.
		    accountid = Long.valueOf(actor.getParty().getId());
			mFlowNodeItem.setEntityID(accountid);
		} else if("FormField".equals(str)){
			if("Account".equals(str)){
				accountid = Long.valueOf(actor.getParty().getId());
			}else{
				// For a FormField party, the account always comes from the party's account ID,
				// because str is FormField in this branch, and the entity ID is the fixed 110.
				accountid = Long.valueOf(actor.getParty().getAccountId());
			}
			mFlowNodeItem.setEntityID(110L);
		}else if("Member".equals(str)||"user".equals(str)){
	        // Member and user parties carry a member ID, which becomes the entity ID, together
	        // with that member's account ID.
	        accountid = Long.valueOf(actor.getParty().getAccountId());
		    mFlowNodeItem.setEntityID(Long.valueOf(actor.getParty().getId()));
		} else {
		    // For other party types, the account ID is read outside the try block. A party ID such
		    // as x_123 gives entity ID 123, the text after the first underscore. Otherwise the ID
		    // is 110, and a parse failure is logged with the entity ID left unset.
		    accountid = Long.valueOf(actor.getParty().getAccountId());
		    try {
		        if(actor.getParty().getId().indexOf("_")>0) {
		            mFlowNodeItem.setEntityID(Long.valueOf(actor.getParty().getId().split("_")[1]));
		        } else {
		            mFlowNodeItem.setEntityID(110L);
		        }
		    } catch(Exception e){
		        log.error(e.getLocalizedMessage(), e);
		    }
		}
	
		
		// A node named 空节点 is shown as a blank node whatever its party type turned out to be.
		if( "空节点".equals(mFlowNodeItem.getEntityName().trim())&& mFlowNodeItem.getFlowNodeType() != MConstant.C_iFlowNodeType_Null){
		    mFlowNodeItem.setFlowNodeType(MConstant.C_iFlowNodeType_Null);
        }
        
        // The permission is looked up by the policy ID in the template account; oprationStr is
        // null, so no operation strings are copied out.
        MNodePermission nodePermission = getMNodePermission(categroy, rentedexPolicy.getId(), templeteAccountId, permissionManager, null);
        if(nodePermission == null && Strings.isNotBlank(rentedexPolicy.getName())){
            nodePermission = new MNodePermission();
            nodePermission.setName(rentedexPolicy.getId());
            nodePermission.setDescription(rentedexPolicy.getName());
        }
        
        
        mFlowNodeItem.setNodePermission(nodePermission);
         
        // Process mode maps to perform mode as single 0, competition 3 and all 2; anything else,
        // such as multiple, gives 1.
        mFlowNodeItem.setPerformMode(getNodeItemModle(rentedexPolicy.getProcessMode()));

		
        boolean isneed = false;
        // With engine status for this node, the handle state and member list come from the status
        // maps, and element 1 of the status array is parsed as a boolean for setNodeItemState's
        // isShow.
        if(!isWaitSend && nodesStatus != null && nodesStatus.containsKey(bpman.getId())){
            String[] nodestate = nodesStatus.get(bpman.getId());
            mFlowNodeItem.setHandleState(getNodeHandleState(Integer.parseInt(nodestate[0]), nodestate[1], true));

            setNodeItemState(isWaitSend, mFlowNodeItem, nodesStatus, nodesItemsStatus, Boolean.valueOf(nodestate[1]).booleanValue(), orgManager);
        } else {
            // Without status, a single member is built only for Member or user parties, from the
            // actor and organization data; other party types keep no members.
            mFlowNodeItem.setHandleState(5);
            if("Member".equals(str)||"user".equals(str)) {
                List<MNodeMember> lstMembers = new ArrayList<MNodeMember>();
                MNodeMember nodemember = new MNodeMember();
                nodemember.setMemberID(mFlowNodeItem.getEntityID());
                nodemember.setName(mFlowNodeItem.getEntityName());
                // A failed account lookup is only logged, so the member is still listed, just
                // without an account name.
                try {
                    nodemember.setAccountName(orgManager.getAccountById(Long.valueOf(actor.getParty().getAccountId())).getName());
                }catch(Exception e){
                    log.info("set accountName  failed !!");
                }
                V3xOrgMember vm = orgManager.getMemberById(mFlowNodeItem.getEntityID());
                if(vm != null) {
                    V3xOrgPost post = orgManager.getPostById(vm.getOrgPostId());
                    if(post != null) {                      
                        nodemember.setPostName(post.getName());
                    } else {
                        nodemember.setPostName("");
                    }
                } else {
                    nodemember.setPostName("");
                }
                nodemember.setNodeID(mFlowNodeItem.getNodeID());
                String state = null;
                if(vm != null) {
                    state = vm.getState() + "";
                }
                // Member state is 2 when the member is missing, deleted or disabled, or when its
                // state is not 1; only an existing, enabled member in state 1 gets 1.
                nodemember.setMemberState(vm == null || vm.getIsDeleted() || (!vm.getEnabled()) || (state == null || !"1".equals(state)) ? 2 : 1);
                nodemember.setHandleState(5);
                nodemember.setIcon(MChoosePersonUtils.getMemberIcon(nodemember.getMemberID()));
                lstMembers.add(nodemember);
                mFlowNodeItem.setNodeMembers(lstMembers);
            }
        }
        
      
        // When getAccount finds no account, the company stays unset.
        MOrgAccount account = getAccount(orgManager, accountid);
        
        if(account!=null){
            mFlowNodeItem.setBelongCompany(account);
        }
		
        // For person nodes with members, the node shows the first member's name, and gets type -5
        // when that member's state is 2.
        if(("Member".equals(str)||"user".equals(str)) && mFlowNodeItem.getNodeMembers() != null && mFlowNodeItem.getNodeMembers().size()> 0){
            accountid = Long.valueOf(actor.getParty().getAccountId());
            mFlowNodeItem.setEntityName(mFlowNodeItem.getNodeMembers().get(0).getName());
            if(mFlowNodeItem.getNodeMembers().get(0).getMemberState() == 2){
                mFlowNodeItem.setFlowNodeType(-5);
            }
        }
        
        // isneed is set for non-user parties in single or multiple mode. Failing that, it is set
        // for competition or all modes when no member was resolved.
        if( !"user".equals(str) &&( "single".equals(rentedexPolicy.getProcessMode()) || "multiple".equals(rentedexPolicy.getProcessMode()))){
            isneed = true;
        }else if(("competition".equals(rentedexPolicy.getProcessMode()) ||"all".equals(rentedexPolicy.getProcessMode()) ) && (mFlowNodeItem.getNodeMembers() == null ||  mFlowNodeItem.getNodeMembers().size() == 0)){
            isneed = true;
        }
        // A condition from conditionMap applies only to a node with exactly one parent, and it
        // also turns isneed on unless the mode is competition or all.
        if(conditionMap.size() > 0 && conditionMap.get(bpman.getId()) != null && ( parentIds != null && parentIds.size() == 1)) {
            MBranchCondition mBranchCondition = getMBranchCondition(conditionMap, bpman.getId(), getMachScope(Integer.parseInt(rentedexPolicy.getMatchScope())), mFlowNodeItem.getPerformMode());
            if(mBranchCondition != null) {
               
                    mFlowNodeItem.setCondition(mBranchCondition);
                    if(!isneed && !COMPETITION.equals(rentedexPolicy.getProcessMode()) && !ALL.equals(rentedexPolicy.getProcessMode())){
                        isneed = true;
                    }
                    
            }
        }
        mFlowNodeItem.setNeedChoosePerson(isneed);
		
		return mFlowNodeItem;
	}
	
	/**
	 * Picks the affair for an activity. For start, it takes the first affair in state 2.
	 * Otherwise, it takes every affair of the activity with a state of at most 5, and returns only
	 * the last when several match. The result therefore holds zero or one affair.
	 */
	public static List<CtpAffair> getCurrentAffairs(List<CtpAffair> lstall, String activetyId){
		
		List<CtpAffair> lsttemp = new ArrayList<CtpAffair>();
		List<CtpAffair> lst = new ArrayList<CtpAffair>();
		
		if("start".equals(activetyId)){
			for(CtpAffair affair : lstall){
				if(affair.getState().intValue() == 2){
					lsttemp.add(affair);
					break;
				}
			}
		}else{
			for(CtpAffair affair : lstall){
				
				// The affair's activity ID is compared through its string form, so activetyId must
				// be the decimal text of the ID.
				if(activetyId.equals(affair.getActivityId()+"")
						&& affair.getState() <= 5){
					lsttemp.add(affair);
				}
			}
		}
		
		if(lsttemp!= null && lsttemp.size() > 1){
			lst.add(lsttemp.get(lsttemp.size() - 1));
		}else{
			lst = lsttemp;
		}
		
		return lst;
	}
	
	
	/**
	 * 获取父节点
	 * @param currentNode
	 * @return
	 */
	public static List<String> getUpNodes(BPMAbstractNode currentNode)
    {
        List<String> upnodes = null;
        // getParent yields the sources of incoming transitions that are human, start, split or
        // join nodes, in transition order.
        List<BPMAbstractNode> lst = getParent(currentNode);
        List<String> pid = new ArrayList<String>();
        BPMRentedexPolicy rentedexPolicy = null;
        BPMAbstractNode btn = null;
        if(lst != null && lst.size()>0)
        {
        	for(int i=0;i<lst.size();i++){
        		btn = lst.get(i);
        		rentedexPolicy = btn.getRentedexPolicy();

        		// Deleted parents are skipped, so a node whose parents are all deleted gets an
        		// empty list, which convertOtherNode treats as having no parent.
        		if ("true".equals(rentedexPolicy.getIsDelete()))
                    continue;
        		
        		// The engine's start ID is renamed Root to match the ID of the mobile start node.
        		if("start".equals(btn.getId())){
             		pid.add(ROOT);
             	}else{
             		pid.add(btn.getId());
             	}
            }     
        }

		upnodes = new ArrayList<String>();
		for (int i = 0; i < pid.size(); i++) {
			upnodes.add(pid.get(i) + "");
		}

		return upnodes;
    }
	
	/**
	     * 进行BPM activity的路由，即得到该activity相邻activity
	    */
	public static List<BPMAbstractNode> getParent(BPMAbstractNode activity)
	{
	    // Only human, start, join and split sources are kept; transitions from any other node
	    // type, such as an end node, add nothing.
	    List<BPMAbstractNode> humenList = new ArrayList<BPMAbstractNode>();
	    List transitions = activity.getUpTransitions();
	    BPMTransition trans = null;
	    for(int i=0;i<transitions.size();i++){
	    	trans = (BPMTransition)transitions.get(i);
	        BPMAbstractNode parent = trans.getFrom();
	        BPMAbstractNode.NodeType nodeType = parent.getNodeType();
	        if(nodeType == BPMAbstractNode.NodeType.humen){
	        	// The cast to BPMHumenActivity succeeds only for human nodes, which all pass the
	        	// type check above.
	        	humenList.add((BPMHumenActivity)parent);
	        }else if(nodeType == BPMAbstractNode.NodeType.start){
	        	humenList.add(parent);
	        }else if(nodeType == BPMAbstractNode.NodeType.join || nodeType == BPMAbstractNode.NodeType.split){
	        	humenList.add(parent);
	        }
	    }
	    return humenList;
	}
	
	/**
	 * 将会议或公文的人员组装成通用对象
	 * @param type
	 * @return
	 */
	public static int toMobileType(String type){
		
	    // Maps engine party type IDs to mobile node types. Level maps to 3, and any type not
	    // listed maps to 6. Post and any type containing Post after its first character map to the
	    // occupation type. For example, JobPost is an occupation, while PostX falls through to 6
	    // because its index is 0.
	    int entityType = -1;

	    if("Member".equals(type)||"user".equals(type)){
	    	entityType = MConstant.C_iFlowNodeType_Person;
	    }else if("Department".equals(type)){
	    	entityType = MConstant.C_iFlowNodeType_Department;
	    }else if("Team".equals(type)){
	    	entityType = MConstant.C_iFlowNodeType_SubGrouping;
	    }else if("Level".equals(type)){
	    	entityType = 3;
	    }else if("Post".equals(type) || (Strings.isNotBlank(type) && type.indexOf("Post")>0)){
	    	entityType = MConstant.C_iFlowNodeType_Occupation;
	    }else if("Account".equals(type)){
	    	entityType = MConstant.C_iFlowNodeType_Company;
	    }else if("FormField".equals(type)){ 
	    	entityType = MConstant.C_iFlowNodeType_FormControls;
	    }else{
	    	entityType = 6;
	    }
	    
	    return entityType;
	}
	
	/**
	 * 获取流程分支或条件或处理人
	 * @param process
	 * @return
	 */
	public static Map<String, BPMTransition> getNodeCandition(BPMProcess process)
	{
	    // Returns null for a null process or one without links. Transitions of condition type 3
	    // are ignored, and when several transitions reach the same node, the one later in the link
	    // list wins.
	    if(process == null )
	        return null;
	    Map<String, BPMTransition> map = new HashMap<String, BPMTransition>();
	    List<BPMTransition> lstlinks = process.getLinks();
	    if(lstlinks == null || lstlinks.size() ==  0)
		{
	        return null;
	    }
		BPMAbstractNode nodeTo = null;
		for(BPMTransition bt: lstlinks) 
		{
			if(bt.getConditionType() != 3)
			{
			    nodeTo = bt.getTo();
			    map.put(nodeTo.getId(), bt);
			}
		}
		return map;
	}
	
	/**
	 * 转换匹配范围
	 * @param scop
	 * @return
	 */
	public static int getMachScope(int scop){
		// Remaps the policy match scope as 1 to 2, 2 to 3, 3 to 1 and 4 to 4; any other value,
		// including 0 or a negative one, gives 2.
		int machtype = -1;
	     if(scop == 1){
	    	 machtype = 2;
	     }else if(scop == 2){
	    	 machtype = 3;
	     }else if(scop == 3){
	    	 machtype = 1;
	     }else if(scop == 4){
	    	 machtype = 4;
	     }else{
	    	 machtype = 2;
	     }
	     
	     return machtype;
	}
	
	/**
	 * Builds a condition from the incoming transition stored for currentNode, or returns null if
	 * there is none. Condition type 2 becomes mobile type 1 with the label 手动分支, and every other
	 * type becomes 2 and keeps the transition's title. An isForce of exactly 1 gives force type 1,
	 * and anything else gives 2.
	 */
	public static MBranchCondition getMBranchCondition(Map<String, BPMTransition> conditionMap, String currentNode, int scope, int performmode){
		
		MBranchCondition mBranchCondition = null;
		BPMTransition link = conditionMap.get(currentNode);
        if (link != null)
        {
            mBranchCondition = new MBranchCondition();
            mBranchCondition.setConditionDesc(link.getDesc());
            mBranchCondition.setConditionCalStr(link.getFormCondition());
            mBranchCondition.setConditionShowStr(link.getConditionTitle());
            if(link.getConditionType() == 2){
                mBranchCondition.setConditionShowStr("手动分支");
            }
            mBranchCondition.setConditionType(link.getConditionType() == 2 ? 1 : 2);
        	mBranchCondition.setForceType(Strings.isNotBlank(link.getIsForce()) && "1".equals(link.getIsForce()) ? 1 : 2);
            mBranchCondition.setMatchArea(scope);
            mBranchCondition.setPerformMode(performmode);
            
        }
        return mBranchCondition;
	}
	
	
	/**
	 * 获取节点权限的流程回退、回跳等信息
	 * @param process
     * @param orgManager
     * @param templateManager
     * @param permissionManager
     * @param processId
     * @param startMemberID
     * @param currentNodeId(如果为ROOT，则取封装流程中开始节点的相关权限信息)
     * @param templeteId
     * @param type(协同、会议等Event)
     * @return
     * @throws BusinessException 
	 */
	public static MNodePermission getPermission(BPMProcess process, OrgManager orgManager,
	        TemplateManager templateManager, PermissionManager permissionManager, String processId, 
	        long startMemberID,Long templeteId, String currentNodeId, String type,String[] oprationStr) throws BusinessException {
	    
	    // Stays null when process is null, so callers must handle a missing permission in that
	    // case.
	    MNodePermission permission = null;
	    if(process != null) {
	        BPMAbstractNode tempNode = null;
	        // The account defaults to the starter member's account and is replaced by the
	        // template's account when templeteId resolves to a stored template; the starter must
	        // exist in orgManager.
	        Long templeteAccountId = orgManager.getMemberById(startMemberID).getOrgAccountId();
	        if(templeteId != null){
	            CtpTemplate template = templateManager.getCtpTemplate(templeteId);
	            if(template != null){
	                templeteAccountId = template.getOrgAccountId();
	            }
	        }
	        String policyId = "collaboration";
	        // For Root, the policy is collaboration, or shenpi when type contains edoc. For any
	        // other node, the policy is the node's own policy ID, and the node must exist in the
	        // process.
	        if(ROOT.equalsIgnoreCase(currentNodeId)) { // 参与处理时或者直接发送时
	            tempNode = process.getStart();
	            if(type.indexOf("edoc")>=0){ //待发时
	                policyId = "shenpi"; 
	            }
	        } else {
	            tempNode = process.getActivityById(currentNodeId);
	            policyId = tempNode.getRentedexPolicy().getId();
	        }
	        permission = getMNodePermission(type, policyId, templeteAccountId, permissionManager,oprationStr);
	    }
        return permission;
        
	}
	
	/**
	 * 获取节点权限信息
	 * @param configCategory
     * @param configItem
     * @param accountId
     * @param permissionManager
     * @return
     * @throws BusinessException 
	 */
	public static MNodePermission getMNodePermission(String configCategory, String configItem, long accountId, PermissionManager permissionManager,String[] oprationStr) throws BusinessException {
        
	    // Always returns an object: filled from the PermissionVO when one is found, otherwise
	    // carrying configItem as both name and description.
	    MNodePermission persConfiguration = new MNodePermission();
        
	    // The Permission object is fetched separately, only to copy its form default-show setting.
	    Permission p1  = permissionManager.getPermission(configCategory, configItem, accountId);
	    
	    PermissionVO p = permissionManager.getPermissionVO(configCategory, configItem, accountId);
        // The read and inform items fall back to the policies yuedu and zhihui when no VO exists
        // under their own names.
        if ("read".equals(configItem) && p == null) {
            p = permissionManager.getPermissionVO(configCategory, "yuedu", accountId);
        } else if("inform".equals(configItem) && p == null) {
            p = permissionManager.getPermissionVO(configCategory, "zhihui", accountId);
        }

        if (p != null) {
            persConfiguration = convertNodePermissionVO(p);
            // When oprationStr is given, it must have at least three slots; it receives the basic,
            // common and advanced operation strings in that order.
            if (oprationStr != null)
            {
                oprationStr[0] = p.getBasicOperation();
                oprationStr[1] = p.getCommonOperation();
                oprationStr[2] = p.getAdvancedOperation();
            }
        } else {
            persConfiguration.setDescription(configItem);
            persConfiguration.setName(configItem);
        }
        if(p1 != null) {
            // A Permission found here must carry a node policy, because getNodePolicy() is
            // dereferenced without a check.
            persConfiguration.setFormDefaultShow(p1.getNodePolicy().getFormDefaultShow());
        }   
	    return persConfiguration;
	}
	
	
	
	/**
	 * 获取流程权限设置 
	 * @param permission
	 * @return
	 */
	public static MNodePermission convertNodePermission(Permission permission){
		
		// A null permission, or a null name or label, yields empty text, so callers may pass a
		// permission that was not found.
		MNodePermission mNodePermission = new MNodePermission();
        
		if(permission!= null && permission.getName()!= null){
			mNodePermission.setName(permission.getName());
		}else{
			mNodePermission.setName("");
		}
		
		if(permission!= null && permission.getLabel()!= null){
			mNodePermission.setDescription(permission.getLabel());
		}else{
			mNodePermission.setDescription("");
		}
		
        
		
		return mNodePermission;
	}
	
	public static MNodePermission convertNodePermissionVO(PermissionVO permission)
    {

        // Copies the name, the label and the three operation strings; permission must not be null.
        MNodePermission mNodePermission = new MNodePermission();
        mNodePermission.setName(permission.getName());
        mNodePermission.setDescription(permission.getLabel());
        mNodePermission.setBaseicOperation(permission.getBasicOperation());
        mNodePermission.setCommonOperation(permission.getCommonOperation());
        mNodePermission.setAdvancedOperation(permission.getAdvancedOperation());
        return mNodePermission;
    }

	 /**
     * 封装节点状态等信息
     * @param isWaitSend 是否是待发状态
     * @param mFlowNodeItem 待包装信息的节点
     * @param nodesStatus 节点操作状态
     * @param nodesItemsStatus 节点人员操作状态
     * @param isShow
     * @param orgManager
     * @throws BusinessException
     */
    public static void setNodeItemState(boolean isWaitSend, MFlowNodeItem mFlowNodeItem, Map<String, String[]> nodesStatus,
            Map<String, List<String[]>> nodesItemsStatus, boolean isShow, OrgManager orgManager) throws BusinessException {

        // 节点状态信息
        if (!isWaitSend && nodesStatus.containsKey(mFlowNodeItem.getNodeID())) {
            // 获取节点人员
            List<String[]> nodeMembers = nodesItemsStatus.get(mFlowNodeItem.getNodeID());
            // Members come from nodesItemsStatus. Each entry is an array read by position: 0
            // member ID, 1 name, 2 account name, 3 member state code, 4 numeric handle state and 5
            // a flag string.
            if (nodeMembers != null && nodeMembers.size() > 0) {
                // 伪Map的数据解析
                List<MNodeMember> lstMembers = new ArrayList<MNodeMember>();
                MNodeMember nodemember = null;
                for (String[] arry : nodeMembers) {
                    if (arry != null && arry.length > 0) {
                        // In competition mode (3) on a node whose handle state is 1, only members
                        // whose own mapped state is 1 are kept. For example, an item state of 5
                        // maps to 1 and the member stays.
                        if (mFlowNodeItem.getPerformMode() == 3 && mFlowNodeItem.getHandleState() == 1
                                && getNodeItemHandleState(Integer.parseInt(arry[4]), arry[5], true) != 1) {
                            continue;
                        }
                        nodemember = new MNodeMember();
                        nodemember.setMemberID(Long.valueOf(arry[0]));
                        nodemember.setName(arry[1]);
                        nodemember.setAccountName(arry[2]);
                        // The post name falls back to empty text when the member or its post
                        // cannot be found.
                        V3xOrgMember vm = orgManager.getMemberById(Long.valueOf(arry[0]));
                        if (vm != null) {
                            V3xOrgPost post = (V3xOrgPost) orgManager.getPostById(vm.getOrgPostId());
                            if (post != null) {
                                nodemember.setPostName(post.getName());
                            } else {
                                nodemember.setPostName("");
                            }
                        } else {
                            nodemember.setPostName("");
                        }
                        nodemember.setNodeID(mFlowNodeItem.getNodeID());
                        // Member state codes 0 to 3 are shown as state 2; any other code, or null,
                        // is shown as 1.
                        nodemember.setMemberState(
                                arry[3] != null && ("0".equals(arry[3]) || "1".equals(arry[3]) || "2".equals(arry[3]) || "3"
                                        .equals(arry[3])) ? 2 : 1);
                        // The displayed member state uses isShow, while the competition filter
                        // above always passes true.
                        nodemember.setHandleState(getNodeItemHandleState(Integer.parseInt(arry[4]), arry[5], isShow));
                        nodemember.setIcon(MChoosePersonUtils.getMemberIcon(nodemember.getMemberID()));
                        lstMembers.add(nodemember);
                    }
                }
                mFlowNodeItem.setNodeMembers(lstMembers);
            }
        } else {
            // While waiting to send, or when the node has no status, the handle state is 5 and any
            // member list already on the item is left as it was.
            mFlowNodeItem.setHandleState(5);
        }
    }
    
    /**
     * 获取协办方式
     * @param str
     * @return
     */
    public static int getNodeItemModle(String str){
    	
        // Null and unknown modes, including multiple, fall through to perform mode 1.
        if("single".equals(str)){
            return 0;
        }else if(COMPETITION.equals(str)){
        	return 3;
        }else if(ALL.equals(str)){
        	return 2;
        }
        return 1;
    }
    
    /**
	 * 获取所有节点，根据倒序的连线找到节点列表
	 * @param process
	 * @return
	 */
	public static List<BPMAbstractNode> sortNodes(BPMProcess process) {
		
		// Returns null for a null process. Otherwise it walks the links from last to first and
		// keeps each target once, skipping end. For example, links A to B, B to C and C to end
		// give [C, B].
		if(process == null)
			return null;
	    List<String> ids = new ArrayList<String>();
	    List<BPMAbstractNode> lst = new ArrayList<BPMAbstractNode>();
	    List<BPMTransition> lstlink = process.getLinks();
		BPMTransition bt = null;
		BPMAbstractNode bn = null;
		for (int i = lstlink.size() - 1; i >= 0; i--) {
			bt = lstlink.get(i);
			bn = bt.getTo();
			if (!ids.contains(bn.getId()) && !"end".equals(bn.getId())) {
				ids.add(bn.getId());
				lst.add(bn);
			}
		}
		return lst;
	}
	
	/**
	 * 获取流程权限人员对应的MathdataCategory
	 * @param category
	 * @param app
	 * @return
	 */
	public static String getMathdataCategory(int category, int app){
	    
	    // Only app is read; category has no effect. Apps other than the three edoc kinds get no
	    // category name.
	    if(app == ApplicationCategoryEnum.edocSend.getKey()){
    		return EnumNameEnum.edoc_send_permission_policy.name();
	    }else if(app == ApplicationCategoryEnum.edocRec.getKey()){
	    	return EnumNameEnum.edoc_rec_permission_policy.name();
	    }else if(app == ApplicationCategoryEnum.edocSign.getKey()){
	    	return EnumNameEnum.edoc_qianbao_permission_policy.name();
		}
	    
	    return "";
	}
	
	/**
	 * 消除分割
	 * @param nodes
	 * @param endNode
	 * @return
	 */
	public static List<MFlowNodeItem> eliminateSplitNodeByOne(List<MFlowNodeItem> nodes, MFlowNodeItem endNode){
		
		// Removes split gateways that exactly one node follows and points that node at the split's
		// first parent, then hands over to eliminateJoinNodeByOne. For example, with Root, split S
		// and then A, S maps to Root and A's parents [S] become [Root].
		List<MFlowNodeItem> remainingNodes = new ArrayList<MFlowNodeItem>();
		List<MFlowNodeItem> lstnd = new ArrayList<MFlowNodeItem>();
		Map<String, String> splitid  = new HashMap<String, String>();
		
		List<String> ids = new ArrayList<String>();
		// IDs of all converted nodes. Joins keep only parents found here, so a parent that was
		// skipped as deleted or parentless does not stay in their lists.
		for(MFlowNodeItem node : nodes){
			ids.add(node.getNodeID());
		}
		
		for(int i = 0; i < nodes.size(); i++){
			MFlowNodeItem sfni = nodes.get(i);
			if(sfni.getFlowNodeType() == MConstant.C_iFlowNodeType_Join){
				List<String> pid = sfni.getParentIDList();
				List<String> newpid = new ArrayList<String>();
				for(String parentid:pid){
		
					if(ids.contains(parentid)){
						newpid.add(parentid);
					}
				}
				sfni.setParentIDList(newpid);
				nodes.set(i, sfni);
			}
		}
		for(MFlowNodeItem sfn: nodes) {
			
			if(sfn.getFlowNodeType() == MConstant.C_iFlowNodeType_Split) {
			    // isOnlyOne counts the nodes other than Root that name this split as a parent. A
			    // split with exactly one follower is removed, and one with none or several is
			    // kept.
			    if(isOnlyOne(sfn.getNodeID(),nodes)){
			    	splitid.put(sfn.getNodeID(), sfn.getParentIDList().get(0));
			    }else{
			    	lstnd.add(sfn);
			    }
			} else {
                lstnd.add(sfn);
            }
		}

		Set<Map.Entry<String, String>> keyValues  = splitid.entrySet();
		Map.Entry<String, String> keyValue  = null; 
		String key = "";
		String value = "";
		
		for (MFlowNodeItem node : lstnd) {
			
			if(ROOT.equals(node.getNodeID())){
			    remainingNodes.add(node);
			    continue;
			}
			
			// Each parent that is a removed split is replaced through getUpid, which follows the
			// splitid chain to an ID that is not a removed split. For example, if S1 maps to S2
			// and S2 maps to X, a parent S1 becomes X.
			if(keyValues != null && keyValues.size() > 0) {
			    List<String> pids = node.getParentIDList();
				String[] newpid = new String[pids.size()];
				boolean flag = false;
				for(int i = 0; i < pids.size(); i++) {
					flag = false;
					for(Iterator it = keyValues.iterator(); it.hasNext();) {
						keyValue = (Map.Entry<String, String>)it.next();
						key = keyValue.getKey();
						value = keyValue.getValue();
						if(pids.contains(key)) {
							if(pids.get(i).equals(key)) {
								newpid[i] = getUpid(value, splitid);
								flag = true;
								break;
							}
						} 
					}
					if(!flag) {
						newpid[i] = pids.get(i);
					}
				}
				// A node with an empty parent list keeps its original list object.
				node.setParentIDList(newpid.length == 0 ? pids : new ArrayList<String>(Arrays.asList(newpid)));
			}
			remainingNodes.add(node);
		}
		
		return eliminateJoinNodeByOne(remainingNodes, endNode);
	}
	
	
	
	
	/**
	 * 消除流程分支左右对称结构
	 * @param nodes
	 * @param endNode
	 * @return
	 */
	private static List<MFlowNodeItem> eliminateJoinNodeByOne(List<MFlowNodeItem> nodes, MFlowNodeItem endNode){
		// Removes join gateways that have exactly one parent and points their followers at that
		// parent through the same getUpid chain. It then collects the IDs of the nodes that remain
		// for eliminateEndNodeByNull.
		List<MFlowNodeItem> remainingNodes = new ArrayList<MFlowNodeItem>();
		List<MFlowNodeItem> lstnd = new ArrayList<MFlowNodeItem>();
		
		Map<String, String> joinid  = new HashMap<String, String>();
		List<String> ids = new ArrayList<String>();
		for(MFlowNodeItem sfn: nodes) {
			if(sfn.getFlowNodeType() == MConstant.C_iFlowNodeType_Join) {
				// Joins with two or more parents stay in the list unchanged.
				if(sfn.getParentIDList().size() == 1){
					joinid.put(sfn.getNodeID(),sfn.getParentIDList().get(0));
				}else{
					lstnd.add(sfn);
				}
			} else {
				lstnd.add(sfn);
			}
		}
		
		Set<Map.Entry<String, String>> keyValues  = joinid.entrySet();
		Map.Entry<String, String> keyValue  = null; 
		String key = "";
		String value = "";
		
		for (MFlowNodeItem node : lstnd) {
			if(ROOT.equals(node.getNodeID())){
				remainingNodes.add(node);
				continue;
			}
		
			if(keyValues != null && keyValues.size() > 0)
			{
				List<String> pids = node.getParentIDList();
				String[] newpid = new String[pids.size()];
				boolean flag = false;
				for(int i = 0; i < pids.size(); i++) {
					flag = false;
					for (Map.Entry<String, String> keyValue2 : keyValues) {
						keyValue = keyValue2;
						key = keyValue.getKey();
						value = keyValue.getValue();
						if (pids.contains(key)) {
							if (pids.get(i).equals(key)) {
								newpid[i] = getUpid(value, joinid);
								flag = true;
								break;
							}
						}
					}
					if(!flag) {
						newpid[i] = pids.get(i);
					}
				}
				node.setParentIDList(new ArrayList<String>(Arrays.asList(newpid)));
			}
			remainingNodes.add(node);
			
		}
		// The surviving IDs let eliminateEndNodeByNull check whether the end node's own parent is
		// still present.
		for(MFlowNodeItem node: remainingNodes){
			ids.add(node.getNodeID());
		}
		return eliminateEndNodeByNull(remainingNodes,ids, endNode);
	}
	
	/**
	 * 修正结束节点的父节点并加入节点列表
	 * @param nodes
	 * @param ids
	 * @param endNode
	 * @return
	 */
	private static List<MFlowNodeItem> eliminateEndNodeByNull(List<MFlowNodeItem> nodes, List<String> ids, MFlowNodeItem endNode){
		
		// Only the first of the end node's parent IDs is checked; if that node survived, the end
		// node keeps its parent list unchanged and is appended.
		List<String> pids = endNode.getParentIDList();
		String pid = "";
		if(pids!= null && pids.size() > 0){
			pid = pids.get(0);
		}
		List<String> newpid = new ArrayList<String>();
		if(ids.contains(pid)){
			nodes.add(endNode);
			return nodes;
		}
		// Otherwise, the end node's only parent becomes the first node, other than Root and end,
		// that no node names as a parent, that is, the first leaf. With no such node, its parent
		// list is empty.
		for(MFlowNodeItem sf: nodes){
			if(!ROOT.equals(sf.getNodeID()) && !"end".equals(sf.getNodeID()) && !checkEndPid(nodes,sf.getNodeID()))
			{
				newpid.add(sf.getNodeID());
				break;
			}
		}
		endNode.setParentIDList(newpid);
		nodes.add(endNode);
		return nodes;
	}
	
	private static boolean checkEndPid(List<MFlowNodeItem> nodes,String nodid){
		// True when any node, the node itself included, lists nodid among its parents; nodes with
		// a null parent list are skipped.
		boolean flag = false;
		List<String> pids = null;
		for(MFlowNodeItem sfni: nodes){
			 pids = sfni.getParentIDList();
			 if(pids == null){
				 continue;
			 }
			 for(String str: pids){
				 if(nodid.equals(str)){
					 return true;
				 }
			 }
		}
		return flag;
	}
	/**
	 * 递归消除分支左右对称节点
	 * @param nodeId
	 * @param joinid
	 * @return
	 */
	private static String getUpid(String nodeId, Map<String, String> joinid) {
		// Follows the map from nodeId while the mapped value is not blank and returns the last ID
		// reached. The loop alone produces the result, and the map must not contain a cycle, or
		// the loop never ends.
		while (Strings.isNotBlank(joinid.get(nodeId))) {
			nodeId = joinid.get(nodeId);
			getUpid(nodeId, joinid);
		}
		return nodeId;
	}
	/**
	 * 检测是否只有一后续节点
	 * @param nodeid
	 * @param nodes
	 * @return
	 */
	private static boolean isOnlyOne(String nodeid, List<MFlowNodeItem> nodes) {
		// Counts the nodes other than Root whose parent list contains nodeid and returns true only
		// for a count of exactly one; every non-Root node must have a parent list.
		int count = 0;
		List<String> listPid = null;
		for (MFlowNodeItem si : nodes) {
			if (ROOT.equals(si.getNodeID())) {
				continue;
			}
			listPid = si.getParentIDList();
			if (listPid.contains(nodeid)) {
				count = count + 1;
			}
			
		}
		if (count == 1) {
			return true;
		}
		return false;
	}
	
	/**
	 * 处理无流程的信息
	 * @param startAccountid
	 * @param startMemberId
	 * @param orgManager
	 * @return
	 * @throws BusinessException 
	 */
	public static List<MFlowNodeItem> setNoFlow(long startAccountid, long startMemberId, OrgManager orgManager) throws BusinessException{
		
		// Builds the two-node list used when an item has no process. Root is the start member,
		// whose member has handle state 1, and end has Root as its only parent. The start member
		// must exist in orgManager.
		List<MFlowNodeItem> nodes = new ArrayList<MFlowNodeItem>();
		
		MFlowNodeItem mFlowNodeItem = new MFlowNodeItem();
		mFlowNodeItem.setNodeID("Root");
		mFlowNodeItem.setEntityName(orgManager.getMemberById(startMemberId).getName());
        mFlowNodeItem.setFlowNodeType(MConstant.C_iFlowNodeType_Person);
        mFlowNodeItem.setEntityID(startMemberId);
        mFlowNodeItem.setHasChild(true);
        mFlowNodeItem.setBelongCompany(getAccount(orgManager, startAccountid));
        
        
        List<MNodeMember> nodeMembers = new ArrayList<MNodeMember>();
        MNodeMember memb = new MNodeMember();
        memb.setNodeID("Root");
        memb.setName(mFlowNodeItem.getEntityName());
        memb.setHandleState(1);
        memb.setMemberID(startMemberId);
        nodeMembers.add(memb);
        mFlowNodeItem.setNodeMembers(nodeMembers);
        
        nodes.add(mFlowNodeItem);
        
        mFlowNodeItem = new MFlowNodeItem();
        List<String> pid = new ArrayList<String>();
		pid.add("Root");
        mFlowNodeItem.setNodeID("end");
        mFlowNodeItem.setEntityName("end");
        mFlowNodeItem.setHasChild(false);
        mFlowNodeItem.setFlowNodeType(MConstant.C_iFlowNodeType_End);
        mFlowNodeItem.setParentIDList(pid);
        
        nodes.add(mFlowNodeItem);
        return nodes;
	}
	
	/**
	 * 获取协同的操作按钮
	 * @param affairID
	 * @param orgManager
	 * @param colManager
	 * @param affairManager
	 * @param wapi
     * @return
     * @throws BusinessException 
	 */
	public static List<MHandleOperationElement> getColOperaters(long affairID, OrgManager orgManager,
	        ColManager colManager, AffairManager affairManager, WorkflowApiManager wapi,TemplateManager templateManager,
	        PermissionManager permissionManager) throws BusinessException {
	    // Builds the mobile operation buttons for a collaboration affair. It returns an empty list
	    // when the affair or its summary is missing, or when the affair is archived and its app is
	    // not 4.
	    List<MHandleOperationElement> lst = new ArrayList<MHandleOperationElement>();
	    
	    boolean isChild = false;
	    boolean canModify = true;
	    boolean isStart = false;
	    boolean hasKey = false; //是否有key
	    boolean isForm = false;
	    // Used only when the affair carries no node policy of its own.
	    String nodePermissionPolicy ="collaboration";
	    CtpAffair affair = affairManager.get(affairID);
	    
		if (affair != null && (affair == null || affair.getArchiveId() == null || affair.getApp().intValue() == 4)) {
			
			if(Strings.isNotBlank(affair.getNodePolicy())){
                nodePermissionPolicy = affair.getNodePolicy();
            } 
			ColSummary summary = colManager.getColSummaryById(affair.getObjectId());
			if(summary == null){
			    return lst;
			}
			
			// Only a pending affair (state 3) with the professionalSignetures plugin checks for a
			// signature key of the current user. A blank key, or the text null in any case, counts
			// as none. hasKey later gates the Sign button (35).
			if(affair.getState().intValue() == 3 && AppContext.hasPlugin("professionalSignetures")){
			    
			    MFormAjaxManager  mFormAjaxManager = (MFormAjaxManager)AppContext.getBean("mFormAjaxManager");
	            Map<String,Object> params = new HashMap<String,Object>();
	            params.put("userId", String.valueOf(AppContext.currentUserId())); 
	            MString key =mFormAjaxManager.getMemberIsignaturKey(params);
	            if(Strings.isNotBlank(key.getValue())&&!("null".equalsIgnoreCase(key.getValue().trim()))){
	                hasKey = true;
	            }
			}
			
			// Body type FORM or 20, or a parent form summary ID, marks the item as a form, which
			// the Sign button also requires.
			if("FORM".equalsIgnoreCase(summary.getBodyType())|| "20".equals(summary.getBodyType()) || summary.getParentformSummaryid()!= null){
			    isForm = true;
			}
			// A handler who is also the sender is treated as the starter; setColOperaterList then
			// adds Forward when the policy offers none.
			if(affair.getMemberId().equals(affair.getSenderId())){
                isStart = true;
            }
				
			// When the summary forbids modification, only the sender of a non-template item may
			// still modify. Otherwise, a pending affair asks canChangeNode, and a first element of
			// false disables the node-changing buttons.
			if(!summary.getCanModify()){
			    canModify = false;
	  			if(summary.getTempleteId() == null && affair.getMemberId().equals(affair.getSenderId())){
                    canModify = true;
                }
			} else if(affair.getState().intValue() == 3) {
			    WorkflowAjaxManager WFAjax = (WorkflowAjaxManager)AppContext.getBean("WFAjax");
			    String[] str = WFAjax.canChangeNode(affair.getSubObjectId()+ "" );
			    if(str != null && "false".equalsIgnoreCase(str[0])){
			        canModify = false;
			    }
			}
			
			// The account whose permission settings apply: the govdoc form owner, else the
			// template account, else the summary's own account, else the current user's account.
			long flowPermAccountId = getColPermissionAccountId(summary, templateManager);
			
			String permissionName = "";
			
			String configCategory = EnumNameEnum.col_flow_perm_policy.name();
			
			//从affair中取configCategory
			configCategory = getConfigCategory(affair);
			
			// getConfigCategory picks an edoc permission category from the affair's app and
			// sub-app, and otherwise the collaboration category.
			Permission permission = permissionManager.getPermission(configCategory, nodePermissionPolicy, flowPermAccountId);
			
			
			// Each map in the action list is a group of operation keys and labels; for inform, an
			// empty result falls back to the zhihui policy.
			List<Map<String,String>> lstPolicy = permissionManager.getActionMapList(configCategory, nodePermissionPolicy, flowPermAccountId);
			if((lstPolicy == null || lstPolicy.size() == 0) && "inform".equalsIgnoreCase(nodePermissionPolicy)){
			    lstPolicy = permissionManager.getActionMapList(configCategory, "zhihui", flowPermAccountId);
			}
			
			if(permission != null) {
	            permissionName = permission.getName();
	            if(lstPolicy != null && lstPolicy.size() > 0){
	            	 // hasForward becomes true when any group holds a Forward key, so
	            	 // setColOperaterList does not add a second Forward for the starter.
	            	 boolean hasForward = false;
	            	 String okey = "";
	            	 Set<Map.Entry<String, String>> keyValues = null;
	            	 outer:
	            	 for(Map<String,String> m : lstPolicy){
	            		 keyValues = m.entrySet();
	            		 for(Map.Entry<String, String> keyValue : keyValues){
	            			 okey = keyValue.getKey();
	            			 if("Forward".equalsIgnoreCase(okey)){
	            				 hasForward = true;
	            				 break outer;
	            			 }
	            		 }
	            	 }
	            	 
	            	 // Groups are appended in list order; setColOperaterList adds to the list it
	            	 // is given and returns that same list.
	            	 for(Map<String,String> m : lstPolicy){
  		            	lst = setColOperaterList(m, lst, permissionName, isChild, false, canModify, nodePermissionPolicy, isStart, hasKey, isForm, hasForward);
  		            }
	    	        MHandleOperationElement handleOperationElement = null;
	     	        // Policies named formaudit and vouch each get a pass and a fail button, with
	     	        // IDs 31 and 32 or 33 and 34.
	     	        if("formaudit".equals(permissionName)){
	     	        	handleOperationElement = new MHandleOperationElement();
	        	        handleOperationElement.setOperateID(31);
	        	        handleOperationElement.setName("AuditPass");
	        	        handleOperationElement.setDescription(ResourceUtil.getString(HANDLE_OPERATION_PROPERTIES+"agree"));
	        	        lst.add(handleOperationElement);
	        	        
	        	        handleOperationElement = new MHandleOperationElement();
	        	        handleOperationElement.setOperateID(32);
	        	        handleOperationElement.setName("AuditNoPass");
	        	        handleOperationElement.setDescription(ResourceUtil.getString(HANDLE_OPERATION_PROPERTIES+"disAgree"));
	        	        lst.add(handleOperationElement);
	
	     	        }
	     	       if("vouch".equalsIgnoreCase(permissionName)){
	     	        	handleOperationElement = new MHandleOperationElement();
	        	        handleOperationElement.setOperateID(33);
	        	        handleOperationElement.setName("VouchPass");
	        	        handleOperationElement.setDescription(ResourceUtil.getString(HANDLE_OPERATION_PROPERTIES+"vouchPass"));
	        	        lst.add(handleOperationElement);
	        	        
	        	        handleOperationElement = new MHandleOperationElement();
	        	        handleOperationElement.setOperateID(34);
	        	        handleOperationElement.setName("VouchFail");
	        	        handleOperationElement.setDescription(ResourceUtil.getString(HANDLE_OPERATION_PROPERTIES+"vouchFail"));
	        	        lst.add(handleOperationElement);
	
	     	        }
		        }  
	         
                // Attitude and required-opinion buttons are added from the permission's node
                // policy, even when the action list is empty.
                lst = setOtherHandleOperationElement(permission, lst, false);
		       
            } else if(affair.getState().intValue() == 3){
                MHandleOperationElement mop = new MHandleOperationElement();
                mop.setOperateID(16);
                mop.setDescription(ResourceUtil.getString("m1.collaboration.submit")); //提交
                mop.setName("ContinueSubmit");
                lst.add(mop);
                setAttitude(lst);
            }
			
			List<MHandleOperationElement> resList = new ArrayList<MHandleOperationElement>();
			// For govdoc items, a button is kept only if its name appears anywhere in the list
			// text; the test is on substrings, so, for example, Sign matches inside JointSign.
			if (summary.getGovdocType() != null && summary.getGovdocType().intValue() > 0) {
				for (MHandleOperationElement element : lst) {
					if ("Return,Terminate,Edit,Infom,AddNode,ContinueSubmit,Comment,CommonPhrase,Opinion,Attitude,UploadAttachment,Cancel,Opinion,MustOpinionText,JointSign"
							.indexOf(element.getName()) > -1) {
						resList.add(element);
					}
				}
				return resList;
			}
			
	    }        
	    return lst;
	}
	
	/**
     * 获取公文的操作按钮
     * @param affairID
     * @param orgManager
     * @param edocManager
     * @param affairManager
     * @param wapi
     * @return
     * @throws BusinessException
     */
    public static List<MHandleOperationElement> getEdocOperaters(long affairID, OrgManager orgManager,
            EdocManager edocManager, AffairManager affairManager, WorkflowApiManager wapi,TemplateManager templateManager,
            PermissionManager permissionManager) throws BusinessException {

    	// Builds the operation buttons for an official-document affair; the policy defaults to
    	// shenpi when the affair has none.
    	List<MHandleOperationElement> lst = new ArrayList<MHandleOperationElement>();
        String nodePermissionPolicy ="shenpi";
        boolean canModify = true;
        boolean hasKey = false; //是否有key
        boolean isReport = false;  //是否是经过报告节点的流程
        
        CtpAffair affair = affairManager.get(affairID);        
        // Skipped only when the affair is missing, or when it is archived and not pending (state
        // 3).
        if (affair != null && (affair == null || affair.getArchiveId() == null || affair.getState().intValue() == 3)) {

        	EdocSummary summary = edocManager.getEdocSummaryById(affair.getObjectId(), false);
        	if(summary == null){
        		return lst;
        	}
        	
        	// For a pending affair with sub-state 12 or 13, the bound form item decides isReport.
        	// A bind item starting with report suppresses the attitude buttons in
        	// setOtherHandleOperationElement.
        	if(affair.getState().intValue() == 3 
        			&& (affair.getSubState().intValue() == 13 
        			|| affair.getSubState().intValue() == 12)){
        		
        		EdocFormManager edocFormManager = (EdocFormManager)AppContext.getBean("edocFormManager");
        		String binditem = MEdocUtils.getBindItem(summary, affair, edocFormManager, templateManager);
        		if(Strings.isNotBlank(binditem)) {
        			isReport = binditem.startsWith("report");
        		}
        	}
        	
        	nodePermissionPolicy = Strings.isNotBlank(affair.getNodePolicy()) ? affair.getNodePolicy() : nodePermissionPolicy;
        	
        	long flowPermAccountId = getEdocPermissionAccountId(summary, templateManager);
			
			
        	// A pending affair checks canChangeNode and, when the plugin is present, the signature
        	// key, as in getColOperaters.
        	if(affair.getState().intValue() == 3){
        	  
        	    WorkflowAjaxManager WFAjax = (WorkflowAjaxManager)AppContext.getBean("WFAjax");
        	    MFormAjaxManager  mFormAjaxManager = (MFormAjaxManager)AppContext.getBean("mFormAjaxManager");
        	    
        		String[] str = WFAjax.canChangeNode(affair.getSubObjectId()+ "" );
        		
    			if(str != null && "false".equalsIgnoreCase(str[0])){
    				canModify = false;
    			}
    			
    			
                if(AppContext.hasPlugin("professionalSignetures")){
    			    
                      Map<String,Object> params = new HashMap<String,Object>();
                      params.put("userId", String.valueOf(AppContext.currentUserId())); 
                      MString key =mFormAjaxManager.getMemberIsignaturKey(params);
                      if(Strings.isNotBlank(key.getValue())&&!("null".equalsIgnoreCase(key.getValue().trim()))){
                          hasKey = true;
                     }
                }
        	}
        	// The category comes from the edoc type: 0 the send policy, 1 the receive policy, and
        	// any other type the qianbao policy.
        	Permission permission = permissionManager.getPermission(getEdocCategoryByType(summary.getEdocType()), nodePermissionPolicy, flowPermAccountId);
        	
        	if(permission != null) {
        		List<Map<String,String>> lstPolicy = permissionManager.getActionMapList(getEdocCategoryByType(summary.getEdocType()), nodePermissionPolicy, flowPermAccountId);
        		if((lstPolicy == null || lstPolicy.size() == 0) && "inform".equalsIgnoreCase(nodePermissionPolicy)){
        	        lstPolicy = permissionManager.getActionMapList(getEdocCategoryByType(summary.getEdocType()), "zhihui", flowPermAccountId);
        	    }
        		if(lstPolicy != null && lstPolicy.size() > 0){
                    for(Map<String,String> m : lstPolicy){
                        // Edoc calls pass isEdoc, isForm and hasForward as true. As a result,
                        // Forward is never added, UploadRelDoc (20) is dropped, and Sign depends
                        // only on the plugin and the key.
                        lst = setColOperaterList(m, lst, "", false, true, canModify, "", false, hasKey, true,true);
                    }
                } 
  		        lst = setOtherHandleOperationElement(permission, lst, isReport);
	        }
        	
        	// A pending affair whose list is still empty falls back to Submit plus the three
        	// attitude buttons.
        	if(lst!= null && lst.size() == 0 && affair.getState().intValue() == 3){
        		MHandleOperationElement mop = new MHandleOperationElement();
                mop.setOperateID(16);
                mop.setDescription(ResourceUtil.getString("m1.collaboration.submit")); //提交
                mop.setName("ContinueSubmit");
                lst.add(mop);
                setAttitude(lst);
        	}

        }    
        return lst;
    }
    
    /**
     * Appends the three attitude buttons with IDs 5, 6 and 7, all named Attitude, to lst and
     * returns the same list.
     */
    private static List<MHandleOperationElement> setAttitude(List<MHandleOperationElement> lst){
    	MHandleOperationElement mop = new MHandleOperationElement();
        mop.setOperateID(5);
        mop.setName("Attitude");
        mop.setDescription(ResourceUtil.getString(HANDLE_OPERATION_PROPERTIES+"attitudeRead"));
        lst.add(mop);

        mop = new MHandleOperationElement();
        mop.setOperateID(6);
        mop.setName("Attitude");
        mop.setDescription(ResourceUtil.getString(HANDLE_OPERATION_PROPERTIES+"attitudeAgree"));
        lst.add(mop);

        mop = new MHandleOperationElement();
        mop.setOperateID(7);
        mop.setName("Attitude");
        mop.setDescription(ResourceUtil.getString(HANDLE_OPERATION_PROPERTIES+"attitudeDisAgree"));
        lst.add(mop);
        
        return lst;
    }
    
    // 获取按钮权限
    public static List<MNodePermission> getColNodePermissionsByAffairID(long affairID, OrgManager orgManager,
			ColManager colManager, AffairManager affairManager, WorkflowApiManager wapi, TemplateManager templateManager,
            PermissionManager permissionManager) throws BusinessException {
		// Lists the node permissions a collaboration user can assign; the list is empty when the
		// affair or its summary is missing.
		List<MNodePermission> lstNodePermission = new ArrayList<MNodePermission>();
		
		CtpAffair affair = affairManager.get(affairID);		
		if(affair == null) {
		    return lstNodePermission;
		}
		ColSummary summary = colManager.getColSummaryById(affair.getObjectId());
		if (summary == null) {
			return lstNodePermission;
		}
		
		long flowPermAccountId = getColPermissionAccountId(summary, templateManager);


		String configCategory = EnumNameEnum.col_flow_perm_policy.name();
		configCategory = getConfigCategory(affair);
		List<Permission> lst = permissionManager.getPermissionsByCategory(configCategory, flowPermAccountId);
		MNodePermission mp = null; 
		if (lst != null && lst.size() > 0) {
			boolean isTemplete = summary.getTempleteId() != null;
			for (Permission p : lst) {
				if (p.getIsEnabled() != 0){//enable为0不显示
	                if (("20".equals(summary.getBodyType())) || !("vouch".equalsIgnoreCase(p.getName().trim()) || "formaudit".equalsIgnoreCase(p.getName().trim()))) {//可编辑表单和普通表单
	                    if (isTemplete || (!"newsaudit".equals(p.getName()) && !"bulletionaudit".equals(p.getName()))) {//新闻和公告，只有在模版的情况下才显示
	                        mp = convertNodePermission(p);
	                        lstNodePermission.add(mp);
	                    }
	                }
				}
			}
		}

        // When no permission qualifies, the collaboration inform permission is returned instead.
        // convertNodePermission turns a missing one into a permission with empty text.
        if (lstNodePermission.size() == 0) {
            Permission pCollaboration = permissionManager.getPermission(EnumNameEnum.col_flow_perm_policy.name(),
                    "inform", flowPermAccountId);
            mp = convertNodePermission(pCollaboration);
            lstNodePermission.add(mp);
        }
	
		
		return lstNodePermission;
	}
    
    // 获取按钮权限
    public static List<MNodePermission> getEdocNodePermissionsByAffairID(long affairID, OrgManager orgManager,
            EdocManager edocManager, AffairManager affairManager, WorkflowApiManager wapi, TemplateManager templateManager,
            PermissionManager permissionManager) throws BusinessException {
    	// Lists the edoc node permissions by edoc type category; the list is empty when the affair
    	// or its summary is missing.
    	List<MNodePermission> lstNodePermission = new ArrayList<MNodePermission>();
        
        CtpAffair affair = affairManager.get(affairID);
        
        if(affair == null) {
            return lstNodePermission;
        }
        
    	EdocSummary summary = edocManager.getEdocSummaryById(affair.getObjectId(),false);
    	if( summary ==null){
    		return lstNodePermission;
    	}  
        long flowPermAccountId = getEdocPermissionAccountId(summary, templateManager);
        List<Permission> lst = permissionManager.getPermissionsByCategory(getEdocCategoryByType(summary.getEdocType()), flowPermAccountId);
        MNodePermission mp = null; 
        if(lst != null && lst.size() > 0) {
            for(Permission p : lst) {
                if (p.getIsEnabled() != 0 && !"niwen".equalsIgnoreCase(p.getName())) {//非拟稿
                	// dengji is left out for affairs of app 20.
                	if(affair.getApp().intValue() == 20 && "dengji".equalsIgnoreCase(p.getName())){
                		continue;
                	}
                    mp = convertNodePermission(p);
                    lstNodePermission.add(mp);  
                }       
            }
        }
        
        // When nothing qualifies, this falls back to the collaboration inform permission, as the
        // collaboration variant does.
        if(lstNodePermission.size() == 0){
            Permission pCollaboration = permissionManager.getPermission(EnumNameEnum.col_flow_perm_policy.name(), "inform", flowPermAccountId);
            mp = convertNodePermission(pCollaboration);
            lstNodePermission.add(mp);
        }
        
        return lstNodePermission;
    }
    
    /**
     * Col专用获取流程权限所属单位
     * @param summary
     * @param templateManager
     * @return
     * @throws BusinessException
     */
    public static long getColPermissionAccountId(ColSummary summary, TemplateManager templateManager) throws BusinessException{
        
         // Starts from the current user's account, so a user must be logged in through AppContext.
         User user = AppContext.getCurrentUser();
         long flowPermAccountId = user.getAccountId();

         if(summary != null) {
             
        	// Priority is the govdoc form owner, when the form is found, then the template
        	// account, then the summary's account. A template that cannot be loaded yields -1 from
        	// getTemplateAccountId.
        	if(summary.getGovdocType() != null && summary.getGovdocType().intValue() > 0 && summary.getFormAppid() != null){
        		FormBean formBean = FormService.getForm(summary.getFormAppid());
        		if(formBean != null){
        			flowPermAccountId = formBean.getOwnerAccountId();
        		}
        	}else if(summary.getTempleteId() != null){
        	    flowPermAccountId =  getTemplateAccountId(summary.getTempleteId(), templateManager);
             }else if(summary.getOrgAccountId() != null){
                 flowPermAccountId = summary.getOrgAccountId();
             }
         }
        return flowPermAccountId;
    }
    
    /**
     * Edoc获取流程权限所属单位
     * @param summary
     * @param templateManager
     * @return
     * @throws BusinessException
     */
    public static long getEdocPermissionAccountId(EdocSummary summary, TemplateManager templateManager) throws BusinessException{
    	// Same order as getColPermissionAccountId without the govdoc form step: template account,
    	// then the summary account, then the current user's account.
    	User user = AppContext.getCurrentUser();
        long flowPermAccountId = user.getAccountId();

        if(summary != null){
            if(summary.getTempleteId() != null) {
                flowPermAccountId =  getTemplateAccountId(summary.getTempleteId(), templateManager);
            } else if(summary.getOrgAccountId() != null){
                flowPermAccountId = summary.getOrgAccountId();
            }
        }
        return flowPermAccountId;
    }
    
    /**
     * 获取模板的单位ID
     * @param tempID
     * @param templateManager
     * @return
     * @throws BusinessException
     */
	public static long getTemplateAccountId(Long tempID,TemplateManager templateManager) throws BusinessException {
		// Returns -1 when no template exists for tempID.
		long flowPermAccountId = -1;
		CtpTemplate templete = templateManager.getCtpTemplate(tempID);
		if (templete != null) {
			flowPermAccountId = templete.getOrgAccountId();
		}

		return flowPermAccountId;
	}

	/**
	 * 根据EdocType获取Category
	 * @param type
	 * @return
	 */
    public static String getEdocCategoryByType(int type) {
        // Edoc type 0 is send and 1 is receive; every other value, including negatives, selects
        // the qianbao category.
        if(type == 0) {
            return EnumNameEnum.edoc_send_permission_policy.name();         
        } else if(type == 1){
            return EnumNameEnum.edoc_rec_permission_policy.name();
        }
        return EnumNameEnum.edoc_qianbao_permission_policy.name();
    }
    
    /**
     * 获取节点权限配置的态度及意见操作按钮
     * @param permission
     * @param lst
     * @param isReport           是否是处理人为报告人员
     * @return
     */
    private static List<MHandleOperationElement> setOtherHandleOperationElement(Permission permission,List<MHandleOperationElement> lst,boolean isReport){
    	
    	// Attitude 1 adds all three attitude buttons and attitude 2 only agree and disagree (6 and
    	// 7); both are skipped when isReport. Opinion, disagree-opinion and cancel-opinion
    	// policies of 1 each add a MustOpinionText button, with IDs 30, 38 and 39. A null
    	// permission or node policy adds nothing.
    	MHandleOperationElement mop = null;
		
        if (!isReport) {

			if (permission != null && permission.getNodePolicy() != null
					&& permission.getNodePolicy().getAttitude() != null
					&& permission.getNodePolicy().getAttitude().intValue() == 1) {
				setAttitude(lst);
			}

			if (permission != null && permission.getNodePolicy() != null
					&& permission.getNodePolicy().getAttitude() != null
					&& permission.getNodePolicy().getAttitude().intValue() == 2) {
				mop = new MHandleOperationElement();
				mop.setOperateID(6);
				mop.setName("Attitude");
				mop.setDescription(ResourceUtil.getString(HANDLE_OPERATION_PROPERTIES+"attitudeAgree"));
				lst.add(mop);

				mop = new MHandleOperationElement();
				mop.setOperateID(7);
				mop.setName("Attitude");
				mop.setDescription(ResourceUtil.getString(HANDLE_OPERATION_PROPERTIES+"attitudeDisAgree"));
				lst.add(mop);
			}

		
        }
        if (permission != null && permission.getNodePolicy() != null
                && permission.getNodePolicy().getOpinionPolicy() != null
                && permission.getNodePolicy().getOpinionPolicy().intValue() == 1) {
            mop = new MHandleOperationElement();
            mop.setOperateID(30);
            mop.setName("MustOpinionText");
            mop.setDescription(ResourceUtil.getString(HANDLE_OPERATION_PROPERTIES+"mustOpinionText"));
            lst.add(mop);
        }
		
        if (permission != null && permission.getNodePolicy() != null
                && permission.getNodePolicy().getDisAgreeOpinionPolicy() != null
                && permission.getNodePolicy().getDisAgreeOpinionPolicy().intValue() == 1) {
            mop = new MHandleOperationElement();
            mop.setOperateID(38);
            mop.setName("MustOpinionText");
            mop.setDescription(ResourceUtil.getString(HANDLE_OPERATION_PROPERTIES+"mustOpinionText"));
            lst.add(mop);
        }
		
        if (permission != null && permission.getNodePolicy() != null
                && permission.getNodePolicy().getCancelOpinionPolicy() != null
                && permission.getNodePolicy().getCancelOpinionPolicy().intValue() == 1) {
            mop = new MHandleOperationElement();
            mop.setOperateID(39);
            mop.setName("MustOpinionText");
            mop.setDescription(ResourceUtil.getString(HANDLE_OPERATION_PROPERTIES+"mustOpinionText"));
            lst.add(mop);
        }
		
		return lst;
		
	}

    /**
     * 获取节点权限的基本操作按钮
     * @param map
     * @param lst
     * @param permissionName
     * @param isChild
     * @param isEdoc
     * @param canModify
     * @return
     */
    private static List<MHandleOperationElement> setColOperaterList(Map<String,String> map, 
    		List<MHandleOperationElement> lst, String permissionName, boolean isChild, boolean isEdoc,
    		boolean canModify, String nodePermissionPolicy, boolean isStart, boolean hasKey, boolean isForm, boolean hasForward) {
       
    	// Turns one action group into buttons, following the map's iteration order.
    	MHandleOperationElement handleOperationElement = null;
    	
    	Set<Map.Entry<String, String>> keyValues  = map.entrySet();
        Map.Entry<String, String> keyValue  = null; 
        String okey = "";
        String ovalue = "";
        for(Iterator it = keyValues.iterator(); it.hasNext();) {
        
            keyValue = (Map.Entry<String, String>) it.next();
            okey = keyValue.getKey();
            ovalue = keyValue.getValue();
           
            // Cancel is dropped for child items. AddNode, Infom, JointSign, RemoveNode, moreSign
            // and PassRead are dropped when canModify is false.
            if((isChild && "Cancel".equalsIgnoreCase(okey)) || (! canModify &&("AddNode".equalsIgnoreCase(okey) || "Infom".equalsIgnoreCase(okey)
            		|| "JointSign".equalsIgnoreCase(okey) || "RemoveNode".equalsIgnoreCase(okey) || "moreSign".equalsIgnoreCase(okey) || "PassRead".equalsIgnoreCase(okey)))){
                 
                continue; 
            }
            handleOperationElement = new MHandleOperationElement();
            handleOperationElement.setOperateID(getFlowOperatesIdToMobile(okey));
            // Unknown keys (ID -1) are skipped. Sign (35) needs the plugin, a signature key and a
            // form. UploadRelDoc (20) is left out for edoc.
            if((handleOperationElement.getOperateID() == 35 && (!AppContext.hasPlugin("professionalSignetures") || !hasKey || !isForm) 
            		|| (handleOperationElement.getOperateID() == -1)) 
            		|| (isEdoc && handleOperationElement.getOperateID() == 20) ){
            
                continue;
            }
            
       
            // An Infom action whose label is also infom is sent under the name and description
            // inform.
            if(ovalue.equalsIgnoreCase("infom") && okey.equalsIgnoreCase("infom")){
                handleOperationElement.setName("inform");
                handleOperationElement.setDescription("inform");
            }else{
                handleOperationElement.setName(okey);
                handleOperationElement.setDescription("转发".equals(ovalue)?"转发协同":ovalue);
            }
            lst.add(handleOperationElement);
            //设置了意见可见性后，输入意见下面增加 “隐藏意见”操作
            if(!isEdoc && handleOperationElement.getOperateID() == 9){
                handleOperationElement = new MHandleOperationElement();
                handleOperationElement.setOperateID(10);
                handleOperationElement.setName("HiddenOpinion");
                handleOperationElement.setDescription(ResourceUtil.getString(HANDLE_OPERATION_PROPERTIES+"hiddenopion"));
                lst.add(handleOperationElement);
            }
       }

        // The starter gets a Forward button (1) when the policy has no Forward key at all; since
        // the check runs on each call, it follows every group passed in.
        if(isStart && !hasForward) {
       
        	handleOperationElement = new MHandleOperationElement();
            handleOperationElement.setOperateID(1);
            handleOperationElement.setName("Forward");
            handleOperationElement.setDescription(ResourceUtil.getString(HANDLE_OPERATION_PROPERTIES+"Forward"));
            lst.add(handleOperationElement);
        }
        
        return lst;
    }
    
    
    public static Map<String,Object> transWorkflowMap(MHandleCollaborationParameter handleParameter, String processId, String caseId,
    		String formOperationPolicy, String currentActivityId, String userId, String subObjectId, String moduleType, WorkflowApiManager wapi, Long sendAccountId) throws BusinessException{
    	
    	// Builds the submit parameter map for a collaboration. Client node operations are turned
    	// by MFlowNodeOperateUtils.convertNodeOperate into process XML and related data, and
    	// without operations those keys are set empty.
    	Map<String,Object> map = new HashMap<String,Object>();
        
        map = convertFlowParameters(map, processId, caseId, formOperationPolicy, currentActivityId, userId, subObjectId, moduleType);
        int nodeOperateSize = handleParameter.getFlowNodeOperateList() != null ? handleParameter.getFlowNodeOperateList().size() : 0;
        if(nodeOperateSize >0){
            StringBuffer sb = new StringBuffer();
            // Joins caseId, affair ID, module ID, subObjectId and userId with #, for example
            // 7#8#1#9#5.
            sb.append(caseId).append("#").append(handleParameter.getAffairID() + "").append("#").append(handleParameter.getModuleID() + "").append("#")
              .append(subObjectId).append("#").append(userId);
            
            String[] strObject = MFlowNodeOperateUtils.convertNodeOperate(handleParameter.getFlowNodeOperateList(), processId
            		, handleParameter.getCurrentNodeID(), userId, formOperationPolicy, wapi, sendAccountId, sb.toString());
            
            
            // Elements 0, 1, 4 and 5 of the returned array are read, so it must hold at least six
            // entries.
            map.put("process_xml", strObject[0]);
            map.put("readyObjectJSON", strObject[1]);
            map.put("process_desc_by", "xml");
            map.put("process_message_data", strObject[4]);
            map.put("processChangeMessage",strObject[5]);
        } else {
            map.put("process_xml", "");
            map.put("readyObjectJSON", "");
            map.put("process_desc_by", "");
            map.put("process_message_data", "");
            map.put("processChangeMessage","");
        }
        return map;
        
    }
    
    public static Map<String,Object> transNewWorkflowMap(List<MFlowNodeOperateItemParameter> nodeList, String processId, String caseId,
            String formOperationPolicy, String currentActivityId, String userId, String subObjectId, String moduleType,String pxml)
            throws BusinessException {

        // For a new item, a supplied pxml is used as it is; otherwise the client's node list is
        // converted to process XML. readyObjectJSON and process_desc_by are always empty.
        Map<String, Object> map = new HashMap<String, Object>();

        map = convertFlowParameters(map, processId, caseId, formOperationPolicy, currentActivityId, userId, subObjectId,
                moduleType);
        
        String process_xml = "";
        
        if(Strings.isNotBlank(pxml)){
            process_xml = pxml;
        }else{
            process_xml = convertProcess2Xml(nodeList);
        }
        
        map.put("process_desc_by", "");
        map.put("readyObjectJSON", "");
        map.put("process_xml", process_xml);
        
        return map;
    }
    
    private static String convertProcess2Xml(List<MFlowNodeOperateItemParameter> nodes) throws BusinessException {
        // A null or empty node list yields no process XML; an empty string is returned.
        if(nodes == null || nodes.size() == 0){
            return "";
        }
        
        User user = AppContext.getCurrentUser();
        
        String pro_xml = "";
        long startAccountId = AppContext.currentAccountId();
        String isShwoShort = "false";
        List<MFlowNodeOperateItemParameter> nodeslst = new ArrayList<MFlowNodeOperateItemParameter>();
        if(nodes.size() > 0){
            // The first pass gives every node except end a new ID: Root maps to start and each
            // other node gets a fresh UUIDLong value, so the second pass can translate parent IDs.
            Map<String,String> map = new HashMap<String,String>();
            
            for(MFlowNodeOperateItemParameter node : nodes){
                if(MConstant.C_iFlowNodeType_End == node.getFlowNodeType()){
                    continue;
                }
                if(ROOT.equals(node.getNodeID())){
                    startAccountId = AppContext.currentAccountId();
                    map.put(ROOT,"start");  
                    
                    continue;
                }
                map.put(node.getNodeID(), UUIDLong.longUUID()+ "");
            }
            List<String> pid = null;
            List<String> newpid = null;
            for(MFlowNodeOperateItemParameter node : nodes){
                if(MConstant.C_iFlowNodeType_End == node.getFlowNodeType()){
                    continue;
                }
                if(ROOT.equalsIgnoreCase(node.getNodeID())){
                    // The Root node is rewritten in place as the start node of the current user,
                    // with the collaboration policy and the login account.
                    MFlowNodeOperateItemParameter root = node;
                    root.setEntityID(user.getId());
                    root.setFlowNodeType(MConstant.C_iFlowNodeType_Person);
                    root.setHasChild(true);
                    root.setNodeID("start");
                    root.setParentIDList(null);
                    root.setPermissionName("collaboration");
                    root.setPermissionDesc("协同");
                    root.setAccountID(user.getLoginAccount());
                    root.setAccountShortname(user.getLoginAccountName());
                    nodeslst.add(root);
                    continue;
                }
                
                node.setNodeID(map.get(node.getNodeID()));
                
                pid = node.getParentIDList();
                // isShwoShort becomes true once any node with a type above -1 belongs to an
                // account other than the current one; the value is handed to setIsShowShortName.
                if(node.getFlowNodeType() >-1 && "false".equalsIgnoreCase(isShwoShort) && startAccountId != node.getAccountID()){
                    isShwoShort = "true";
                }
                
                if(pid != null && pid.size()>0){
                    newpid = new ArrayList<String>();
                    
                    // Parent IDs are translated through the first-pass map; an ID missing from the
                    // map becomes null in the new list.
                    for(String id: pid){
                        newpid.add(map.get(id));
                    }
                    
                    node.setParentIDList(newpid);
                }
                nodeslst.add(node);
            }
            
            map = null;
        }
        
       
        // MNodeItem2Process builds a BPMProcess from the translated nodes, and toXML serializes it
        // for the process_xml key.
        MNodeItem2Process item2Process = new MNodeItem2Process();
        item2Process.initData(nodeslst);
        
        BPMProcess process = item2Process.getProcess(null);
        process.setIsShowShortName(isShwoShort);
        
        pro_xml = process.toXML();
        
        log.info("=========优化后的流程数据（测试验证后干掉）："+pro_xml);
        
        return pro_xml;
    }
    
    private static Map<String, Object> convertFlowParameters(Map<String, Object> map, String processId, String caseId,
            String formOperationPolicy, String currentActivityId, String userId, String subObjectId, String moduleType) {

        // Fills the keys shared by both submit maps; appending an empty string turns a null
        // processId into the text null.
        map.put("processId", processId + "");
        map.put("subObjectId", subObjectId);

        map.put("moduleType", moduleType);
        map.put("workflow_newflow_input", "");
        map.put("process_rulecontent", "");
        map.put("currentNodeId", currentActivityId);

        map.put("process_subsetting", "");
        map.put("process_info", "");

        map.put("caseId", caseId);
        return map;
    }
    
    
    public static Map<String,Object> transNodeConditionAndSelectPeoples(List<MFlowNextNode> nextNodeList, Map<String,Object> map){
	
		// Writes the client's branch choices and chosen people into map as two JSON strings, or as
		// empty strings when there is nothing. For example, a chosen branch node N1 with members 5
		// and 6 gives a condition entry with nodeId N1 and isDelete false, and a people entry with
		// nodeId N1 and pepole ["5","6"].
		Map<String,Object> workflow_node_condition_input = null;
		Map<String,Object> workflow_node_peoples_input = null;
		
		if(nextNodeList != null && nextNodeList.size() > 0){
			
			List<Map<String, String>> conditionList  = null;
			List<Map<String,Object>> nodeList = new ArrayList<Map<String,Object>>();
			Map<String,String> condition = null;
			Map<String,Object> peopleMap = null;
			String[] userIds = null;
			MNodeMember member = null;
			List<MNodeMember> members = null;
			for(MFlowNextNode mfnn :nextNodeList){
				if(mfnn.isBranch()){
					if(conditionList == null){
						conditionList = new ArrayList<Map<String,String>>();
					}
					if(workflow_node_condition_input == null){
						workflow_node_condition_input = new HashMap<String,Object>();
					}
					condition = new HashMap<String,String>();
					condition.put("nodeId", mfnn.getNodeID());
					// A branch node that was not chosen is sent with isDelete true.
					if(mfnn.isChoosed()){
						condition.put("isDelete", "false");
					}else{
						condition.put("isDelete", "true");
					}
					conditionList.add(condition);
				}
				members =  mfnn.getNodeMembers();
				if(members != null && members.size() > 0){
					if(nodeList == null){
						nodeList = new ArrayList<Map<String,Object>>();
					}
					if(workflow_node_peoples_input == null){
						workflow_node_peoples_input = new HashMap<String,Object>();
					}
					peopleMap = new HashMap<String,Object>();
					userIds = new String[members.size()];
					for(int i =0; i< members.size(); i++){
						member = members.get(i);
						userIds[i] = member.getMemberID() + "";
					}
					
					peopleMap.put("nodeId",  mfnn.getNodeID());
					peopleMap.put("pepole", userIds);
					nodeList.add(peopleMap);
				}
				
			}
			// Both keys are also set empty when the next-node list is null or empty.
			if(conditionList != null && conditionList.size() > 0){
				workflow_node_condition_input.put("condition", conditionList);
				map.put("workflow_node_condition_input", JSONUtil.toJSONString(workflow_node_condition_input));
			}else{
				map.put("workflow_node_condition_input","");
			}
			if(nodeList != null  && nodeList.size() > 0 ){
				workflow_node_peoples_input.put("nodeAdditon", nodeList);
				map.put("workflow_node_peoples_input", JSONUtil.toJSONString(workflow_node_peoples_input));
			}else{
				map.put("workflow_node_peoples_input", "");
			}
		}else{
			map.put("workflow_node_peoples_input","");
			map.put("workflow_node_condition_input","");
		}
		
    	return map;
    }
    
    
    public static MFlowNodeSelectConditionInfo getSelectConditionsAndNodesInfo(MSelectConditionInfoParameter parameter, WorkflowApiManager wapi) throws BusinessException{
	
    	
   	 	// Runs one round of branch and people selection before sending. It rejects choices that
   	 	// hit invalidated activities, locks the process on the first round and loads it. It then
   	 	// merges the client's choices into the match result, calls transBeforeInvokeWorkFlow, and
   	 	// describes the nodes that still need a branch or people choice.
   	 	MFlowNodeSelectConditionInfo conditionInfo = new MFlowNodeSelectConditionInfo();
   	 	List<String> currentSelectInformNodes = new ArrayList<String>();
   	 	List<String> currentSelectNodes = new ArrayList<String>();
   	 	List<MSelectPeopleAndConditionDESC> listMSelectPeopleAndConditionDESC = new ArrayList<MSelectPeopleAndConditionDESC>();		
    	String contextJson = parameter.getContextJson();
        
        String resultJson = parameter.getResultJson();
        
        String invalidateActivityJson = parameter.getInvalidateActivityJson();
        Map<String,String> invalidateActivity = null;
        BPMProcess process = null;
        
        boolean isFirst = false;
        
        // The context JSON must parse to a WorkflowBpmContext, which supplies the process ID, case
        // ID and template ID used below.
        WorkflowBpmContext context = (WorkflowBpmContext) JSONUtil.parseJSONString(contextJson, WorkflowBpmContext.class);
        // A non-blank invalidateActivityJson marks a later round; without it, the call is the
        // first round, which checks and takes the process lock.
        if(Strings.isNotBlank(invalidateActivityJson)){
        	
        	List<MFlowNextNode> nextNodes = parameter.getNextNodeList();
        	
        	invalidateActivity = (Map<String,String>)JSONUtil.parseJSONString(invalidateActivityJson);
        	Set<String> ids = new HashSet<String>();
        	
        	if(nextNodes != null && nextNodes.size() > 0){
        		for(MFlowNextNode mnn: nextNodes){
        			if(mnn.isChoosed()){
        				ids.add(mnn.getNodeID());
        			}
        		}
        	}
        	// If any chosen next node is in the invalidated-activity map, an empty info is
        	// returned with canSubmit false and a message naming those nodes.
        	if(ids != null && ids.size() > 0){
        		
        		String resault = getInvalidateActivityStr(invalidateActivity,ids);
        		
        		if(Strings.isNotBlank(resault)){
        		  
               	 	conditionInfo = getNullNodeSelectConditionInfo(resultJson);
               	 	conditionInfo.setCannotSubMessage(resault);
               	 	conditionInfo.setCanSubmit(false);
               	 	conditionInfo.setInvalidateActivityJson(invalidateActivityJson);
               	 
               	 	return conditionInfo;
        		}
        	}
        	
        }else{
        	isFirst = true;
        }
        // With processId -1, the process is parsed from the template XML and no lock is taken.
        if(!"-1".equals(context.getProcessId())){
        	Long caseId = context.getCaseId();
        	
        	if(isFirst){
			
        		// Each lock call returns an array whose element 0 is false on failure, and element
        		// 1 then holds the message thrown as a BusinessException.
        		String[] lockCheck = wapi.checkWorkFlowProcessLock(context.getProcessId(),AppContext.currentUserId()+"");
        		
        		if("false".equalsIgnoreCase(lockCheck[0])){
        			throw new BusinessException(lockCheck[1]);
        		}
        	
        		String[] str = wapi.lockWorkflowProcess(context.getProcessId(),AppContext.currentUserId()+"", 14);
        	
        		if("false".equalsIgnoreCase(str[0])){
        			throw new BusinessException(str[1]);
        		} 
        	
        	
        	}
        	try{
	        	// With caseId 0, or when no running process is found, the template XML is parsed.
	        	// Any failure while loading is logged and reported with code -1012.
	        	if(!caseId.equals(0l))
	        		process = wapi.getBPMProcessForM1(context.getProcessId(), caseId);
	        	
	        	if(process != null){
	        		context.setProcess(process);
	        		// Only a process loaded from the running case is put into the context; a
	        		// process parsed from template XML is not.
	        		context.setProcessXml(process.toXML());
	        	}else{
	        		String formXml = wapi.selectWrokFlowTemplateXml(context.getProcessTemplateId());
	        		
	        		process = BPMProcess.fromXML(formXml);
	        	}
        	}catch(Exception e){
        		log.error(e);
        		throw  MAppContextUtils.getException("-1012",ResourceUtil.getString("m1.template.cannot.use"));
        	}
        }else{
            String formXml = wapi.selectWrokFlowTemplateXml(context.getProcessTemplateId());
            
            process = BPMProcess.fromXML(formXml);
        }
        
        CPMatchResultVO result = null;
        
        // When a previous match result is supplied, isNeedPop decides whether to continue; unless
        // a chosen next node is an inform node, an empty info is returned at once.
        if(!("nodata".equals(Strings.escapeNULL(resultJson, "nodata")))){
        	
        	result = (CPMatchResultVO)JSONUtil.parseJSONString(resultJson, CPMatchResultVO.class);
        	
        	if(result != null){
        		boolean flag = isNeedPop(result,parameter.getNextNodeList(), process);
        		if(!flag){
        			return getNullNodeSelectConditionInfo(resultJson);
        		}
        	}
        }
        
        Set<String> allNotSelectNodes_I = new HashSet<String>();
        Set<String> allSelectNodes_I = new HashSet<String>();
        Set<String> allSelectInformNodes_I = new HashSet<String>();
        
        Set<String> currentInform = new HashSet<String>();
        Set<String> currentSelectNode = new HashSet<String>();
        Set<String> selectNodesBefore = new HashSet<String>();
        Set<String> notSelectNodesBefore = new HashSet<String>();
        Set<String> selectInformNodesBefore = new HashSet<String>();
        Set<String> allNodeIds = new HashSet<String>();

        // The previous round's node sets are reused, with missing ones replaced by empty sets.
        // getAllNodeState adds the client's choices, and the before copies keep the earlier state
        // so that newly matched nodes can be found after the engine call.
        if(result != null){
        	allNotSelectNodes_I = result.getAllNotSelectNodes() != null ? result.getAllNotSelectNodes() : allNotSelectNodes_I;
        	allSelectNodes_I = result.getAllSelectNodes() != null ? result.getAllSelectNodes() : allSelectNodes_I;
        	allSelectInformNodes_I = result.getAllSelectInformNodes() != null ? result.getAllSelectInformNodes() : allSelectInformNodes_I;	
        }else{
        	result = new CPMatchResultVO();
        }
        
        getAllNodeState(allNotSelectNodes_I,allSelectNodes_I, allSelectInformNodes_I,currentInform,  currentSelectNode, parameter.getNextNodeList());
        
        
        if( allSelectNodes_I != null && allSelectNodes_I.size() > 0){
        	selectNodesBefore.addAll(allSelectNodes_I);
        }
        if( allNotSelectNodes_I != null && allNotSelectNodes_I.size() > 0){
        	notSelectNodesBefore.addAll(allNotSelectNodes_I);
        }
        if( allSelectInformNodes_I != null && allSelectInformNodes_I.size() > 0){
        	selectInformNodesBefore.addAll(allSelectInformNodes_I);
        }
        // When nothing new is selected but inform nodes were chosen, those inform nodes count as
        // the current selection.
        if((currentSelectNode == null || currentSelectNode.size() == 0) && (currentInform == null || currentInform.size() > 0)){
        	currentSelectNode.addAll(currentInform);
        }
        
        result.setAllNotSelectNodes(allNotSelectNodes_I);
        
        result.setAllSelectInformNodes(allSelectInformNodes_I);

        result.setAllSelectNodes(allSelectNodes_I);
        
        if(currentInform != null && currentInform.size() > 0){
        	result.setCurrentSelectInformNodes(currentInform);
        }
        
        if(currentSelectNode.size() > 0){
        	result.setCurrentSelectNodes(currentSelectNode);
        }
    
        // pop is cleared before the engine call, so isPop afterwards reflects what
        // transBeforeInvokeWorkFlow set.
        result.setPop(false);
        
        
        // An engine failure is logged and passed on to the caller as a BusinessException.
        try{
        	result = wapi.transBeforeInvokeWorkFlow(context, result);
        }catch(Exception e){
        	log.error(e.getLocalizedMessage(), e);
        	if(e instanceof BusinessException){
        		throw (BusinessException)e;
        	}
        	throw new BusinessException(e.getLocalizedMessage());
        }
        
       
        // The updated result goes back to the client as JSON for the next round.
        conditionInfo.setResultJson(JSONUtil.toJSONString(result));
        Set<String> nodes = null;
        
        MSelectPeopleAndConditionDESC nodeDesc = null;
        MSelectPeopleAndConditionDESC conditiondesc = null;
        
        
        Map<String,ConditionMatchResultVO> branchNodes = result.getCondtionMatchMap();
        invalidateActivity = result.getInvalidateActivityMap();
        conditionInfo.setLastNode(result.isLast());
        
        // When the engine asks for a selection dialog, one description is built for each node in
        // its condition-match map.
        if(result.isPop()){
        	conditionInfo.setSelectPeople(true);
        	nodes = branchNodes.keySet();
        	
            for(String nodeId : nodes){
            	
            	allNodeIds.add(nodeId);
                ConditionMatchResultVO m = branchNodes.get(nodeId);
                conditiondesc = new MSelectPeopleAndConditionDESC();
                List<com.rentedex.ctp.workflow.vo.User> users = m.getPeoples();
                conditiondesc.setNodeID(nodeId);
                if(m.isHasBranch()){
                    
                    // isHand true gives force type 2, and other branches give 1.
                    conditiondesc.setForceType(m.isHand() ? 2 : 1);
                }
                conditiondesc.setMatchArea(3);
                conditiondesc.setNodeName(m.getToNodeName());
                String nodeName = conditiondesc.getNodeName();
                if(Strings.isNotBlank(nodeName) && nodeName.startsWith("空节点")){
              	  	conditiondesc.setNodeType(MConstant.C_iFlowNodeType_Null);
                }else{
					conditiondesc.setNodeType(toMobileType(m.getToNodePartyType()));
				}
                
                // A person node listed in the invalidated map is marked with type -5.
                if(conditiondesc.getNodeType() == MConstant.C_iFlowNodeType_Person && invalidateActivity != null  && invalidateActivity.get(nodeId) != null){
               	 	conditiondesc.setNodeType(-5);
                }
                
                conditiondesc.setPerformMode(getNodeItemModle(m.getProcessMode()));
                
                if(conditiondesc.getPerformMode() == 3){
               	 	conditiondesc.setCompeteExecution(true);
                }
                
                // The inform and zhihui policies are both sent as zh.
                if("inform".equalsIgnoreCase(m.getToNodePolicyId()) || "zhihui".equalsIgnoreCase(m.getToNodePolicyId())){
               	 	conditiondesc.setPermissionName("zh");
                }else{
               	 	conditiondesc.setPermissionName(m.getToNodePolicyId());
				}
                conditiondesc.setInfrom(m.isToNodeIsInform());
                if(m.isHasBranch()){
                    
                    // Engine condition type 1 or 4 becomes mobile type 2, and any other becomes 1;
                    // a node without a branch gets 0.
                    conditiondesc.setConditionType( ("1".equals(m.getConditionType()) || "4".equals(m.getConditionType())) ? 2 : 1);
                    conditiondesc.setBranchCondition(true);
                }else{
                    conditiondesc.setConditionType(0);
                    conditiondesc.setBranchCondition(false);
                }
              
                // memberNum is 0 when people must be chosen but none are offered, the number
                // offered when some are, and 1 when no choice is needed.
                if(m.isNeedSelectPeople() && (users == null || users.size() <= 0)){
                    conditiondesc.setMemberNum(0);
                }else  if(m.isNeedSelectPeople() && (users != null && users.size() > 0)){
                    conditiondesc.setMemberNum(users.size());
                }else  if(!m.isNeedSelectPeople()){
                    conditiondesc.setMemberNum(1);
                }
                
                // Candidates are listed when exactly one user is offered, or when the mode is
                // neither all (2) nor competition (3).
                if((users != null && users.size() == 1 )
                        || (conditiondesc.getPerformMode() != 2 && conditiondesc.getPerformMode() != 3)) {
                    conditiondesc.setNodeItems(convertUsers(users));
                }
                
                conditiondesc.setMatchState(m.isMatchResult());
               
                // The node must exist in the loaded process. Its policy's na value becomes
                // skipOrSelect, with a blank value giving 2 and a non-numeric value throwing.
                BPMAbstractNode node = process.getActivityById(nodeId);
                BPMRentedexPolicy sp = node.getRentedexPolicy();
                
                if(sp != null){
                     conditiondesc.setSkipOrSelect(Strings.isBlank(sp.getNa()) ? 2 : Integer.parseInt(sp.getNa()));
                }
                listMSelectPeopleAndConditionDESC.add(conditiondesc);
            }
        }
        
        
        // Removing the before sets below leaves only nodes that became selected or unselected
        // during the engine call.
        Set<String> newAllSelect = result.getAllSelectNodes();
        
        JSONUtil.toJSONString(result);

        Set<String> newAllNotSelect = result.getAllNotSelectNodes();
        
        if( newAllSelect != null){
        	newAllSelect.removeAll(selectNodesBefore);
        }
        
        if(newAllSelect != null){
        	newAllNotSelect.removeAll(notSelectNodesBefore);
        }
        
        // Newly selected nodes that are invalidated stop the submission, just as the client's own
        // choices do at the start.
        if(invalidateActivity != null && invalidateActivity.size() > 0 && newAllSelect != null 
        		&& newAllSelect.size() > 0){
        	String resault = getInvalidateActivityStr(invalidateActivity,newAllSelect);
        	if(Strings.isNotBlank(resault)){
        	
           	 	conditionInfo = getNullNodeSelectConditionInfo(resultJson);
           	 	conditionInfo.setCannotSubMessage(resault);
           	 	conditionInfo.setCanSubmit(false);
           	 	conditionInfo.setInvalidateActivityJson(JSONUtil.toJSONString(invalidateActivity));
           	 	return conditionInfo;
        	}
        }
        
        Map<String,MSelectPeopleAndConditionDESC> lt = new HashMap<String,MSelectPeopleAndConditionDESC>();
        // Newly unselected nodes are described with isMatch false, except end and nodes already
        // described. A node without its own branch condition is still listed when its first
        // incoming transition comes from a split that has one; it then takes the split's condition
        // fields. Split descriptions are cached in lt.
        if( newAllNotSelect != null &&  newAllNotSelect.size() > 0){
        	
        	for(String str : newAllNotSelect ){ 
			
        		if(allNodeIds.contains(str) || "end".equalsIgnoreCase(str)){
        			continue;
        		}
        		allNodeIds.add(str);
				BPMAbstractNode node = process.getActivityById(str);
				conditiondesc = new MSelectPeopleAndConditionDESC();
				conditiondesc.setNodeID(str);
				BPMRentedexPolicy sp = node.getRentedexPolicy();
                if(sp != null){
                     conditiondesc.setSkipOrSelect(Strings.isBlank(sp.getNa()) ? 2 : Integer.parseInt(sp.getNa()));
                }
                nodeDesc =  setDesc(node, conditiondesc, false, invalidateActivity);
				
				if(nodeDesc.isBranchCondition()){
					listMSelectPeopleAndConditionDESC.add(nodeDesc);
				}else{
				  List lst = node.getUpTransitions();
                  if( lst != null && lst.size() > 0){
					BPMTransition transition = (BPMTransition)lst.get(0);
					BPMAbstractNode node1 = transition.getFrom();
					if("split".equalsIgnoreCase(node1.getName())){
						conditiondesc = new MSelectPeopleAndConditionDESC();
						conditiondesc.setNodeID(node1.getId());
						
						 MSelectPeopleAndConditionDESC splitDesc = null;
			        	if(lt.get(node1.getId()) != null){
			        		splitDesc  = lt.get(node1.getId());
			        	}else{
			        		splitDesc = setDesc(node1, conditiondesc, false, invalidateActivity);
			        	}
			           if(splitDesc.isBranchCondition()){
			        	   lt.put(node1.getId(), splitDesc);
			        	   nodeDesc.setBranchCondition(splitDesc.isBranchCondition());
			        	   nodeDesc.setConditionType(splitDesc.getConditionType());
			        	   nodeDesc.setForceType(splitDesc.getForceType());
			        	   nodeDesc.setMatchState(splitDesc.isMatchState());
			        	   listMSelectPeopleAndConditionDESC.add(nodeDesc);
			           }
					 }
				  } 
				}
			}
        }
        

        // Newly selected nodes get the same treatment with isMatch true, and are listed regardless
        // of branch when the engine asked for people selection.
        if(newAllSelect != null  && newAllSelect.size() > 0){
        	
        	// When no process was loaded earlier, the case is tried and then the template XML; if
        	// neither gives a process, a BusinessException is thrown.
        	if(process == null){
        		process = wapi.getBPMProcessForM1(context.getProcessId(), context.getCaseId());
        		if(process == null){
        			String formXml = wapi.selectWrokFlowTemplateXml(context.getProcessTemplateId());
        			process = BPMProcess.fromXML(formXml);
        		}
        	}
        	
        	if(process == null){
        		throw new BusinessException(ResourceUtil.getString("m1.workflow.node.delete"));
        	}
        	
        	// The split cache is reset so this pass builds split descriptions with isMatch true
        	// instead of reusing ones built with false.
        	lt = new HashMap<String,MSelectPeopleAndConditionDESC>();
        	
			for(String str : newAllSelect ){ 
				
        		if(allNodeIds.contains(str) || "end".equalsIgnoreCase(str)){
        			continue;
        		}
				BPMAbstractNode node = process.getActivityById(str);
				allNodeIds.add(str);
				conditiondesc = new MSelectPeopleAndConditionDESC();
				conditiondesc.setNodeID(str);
				BPMRentedexPolicy sp = node.getRentedexPolicy();
                if(sp != null){
                     conditiondesc.setSkipOrSelect(Strings.isBlank(sp.getNa()) ? 2 : Integer.parseInt(sp.getNa()));
                }
				nodeDesc =  setDesc(node, conditiondesc, true, invalidateActivity);
				if(nodeDesc.isBranchCondition() || conditionInfo.isSelectPeople()){
					listMSelectPeopleAndConditionDESC.add(nodeDesc);
				}else{
				  List lst = node.getUpTransitions();
                  if( lst != null && lst.size() > 0){
					BPMTransition transition = (BPMTransition)lst.get(0);
					BPMAbstractNode node1 = transition.getFrom();
					if("split".equalsIgnoreCase(node1.getName())){
						conditiondesc = new MSelectPeopleAndConditionDESC();
						conditiondesc.setNodeID(node1.getId());
						MSelectPeopleAndConditionDESC splitDesc = null;
						if(lt.get(node1.getId()) != null){
							splitDesc  = lt.get(node1.getId());
						}else{
							splitDesc = setDesc(node1, conditiondesc, true, invalidateActivity);
						}
						if(splitDesc.isBranchCondition()){
							lt.put(node1.getId(), splitDesc);
							nodeDesc.setBranchCondition(splitDesc.isBranchCondition());
							nodeDesc.setConditionType(splitDesc.getConditionType());
							nodeDesc.setForceType(splitDesc.getForceType());
							nodeDesc.setMatchState(splitDesc.isMatchState());
							listMSelectPeopleAndConditionDESC.add(nodeDesc);
						}
					}
                  }
				}
			}
        	
        }
        
        Set<String> cds = result.getCurrentSelectNodes();
        Set<String> cdis = result.getCurrentSelectInformNodes();
        
        if(cds != null && cds.size() > 0){
       	 	for(String cd: cds){
       	 		currentSelectNodes.add(cd);
       	 	}
        }
        
        if(cdis != null && cdis.size() > 0){
       	 	for(String cdi: cdis){
       	 		currentSelectInformNodes.add(cdi);
       	 	}
        }
        
        if(result.isPop() &&  currentSelectInformNodes.size() == 0){ //有选人的情况下，并且没有知会节点的，不再弹出对话框，直接发起
       	 	conditionInfo.setSendAgain(false);
        }else{
       	 	conditionInfo.setSendAgain(result.isPop());
        }
        
		// If the first collected node ID, in set iteration order, is itself one of the client's
		// next nodes, an empty info is returned.
		if(allNodeIds != null && allNodeIds.size() > 0 && checkAgain(parameter.getNextNodeList(),(String)allNodeIds.toArray()[0])){
       	 	 return getNullNodeSelectConditionInfo(resultJson);
		}
		
        conditionInfo.setListMSelectPeopleAndConditionDESC(listMSelectPeopleAndConditionDESC);
        conditionInfo.setCurrentSelectInformNodes(currentSelectInformNodes);
        conditionInfo.setCurrentSelectNodes(currentSelectNodes);
        
        return conditionInfo;
    }
    
	/**
	 * 判断节点是否有用分支的条件
	 * @param node
	 * @return
	 */
	public static boolean isBranchCondition(BPMAbstractNode node){
		// A node is on a branch when its first incoming transition has a condition ID that is
		// neither blank nor the text null. Otherwise, a split parent is checked the same way,
		// recursively, so chains of splits are followed.
		boolean result = false;
		List<BPMTransition> transitions = node.getUpTransitions();
		if(transitions == null || transitions.isEmpty())
			return result;
		BPMAbstractNode parent = transitions.get(0).getFrom();
		String conditionId = ((BPMTransition)node.getUpTransitions().get(0)).getConditionId();
		result = Strings.isNotBlank(conditionId) && !"null".equalsIgnoreCase(conditionId);
		if(!result && parent.getNodeType() == BPMAbstractNode.NodeType.split){
			result = isBranchCondition(parent);
		}
		return result;
	}
    
    
    /**
     * 设置分支条件中需要的字段描述
     * @param node
     * @param conditiondesc
     * @return
     */
	private static MSelectPeopleAndConditionDESC setDesc(BPMAbstractNode node, MSelectPeopleAndConditionDESC conditiondesc,boolean isMatch, Map<String,String> invalidateActivity){
		// Fills a description for a node outside the engine's pop list. With isMatch, the perform
		// mode is forced to competition (3) or all (2); otherwise it follows the policy.
		// Form-field nodes always get mode 2, blank nodes the null type, and splits without actors
		// the split type.
		List<MChooseMember> nodeItems = new ArrayList<MChooseMember>();
        conditiondesc.setNodeItems(nodeItems);
        conditiondesc.setNodeName(Strings.isNotBlank(node.getName()) ? node.getName() : "");
        conditiondesc.setBranchCondition(isBranchCondition(node));
        conditiondesc.setMatchState(isMatch);
        conditiondesc.setMatchArea(3);
        conditiondesc.setMemberNum(1);
        
        // The node must have a policy, because its ID and process mode are read without a null
        // check.
        conditiondesc.setPermissionName(node.getRentedexPolicy().getId());
        
        if("zhihui".equalsIgnoreCase(conditiondesc.getPermissionName()) || "inform".equalsIgnoreCase(conditiondesc.getPermissionName())){
       	 	conditiondesc.setInfrom(true);
        }
        
        if(isMatch){
           if(getNodeItemModle(node.getRentedexPolicy().getProcessMode()) == 3){
        	   conditiondesc.setPerformMode(3);
        	   conditiondesc.setCompeteExecution(true);
           }else{
        	   conditiondesc.setPerformMode(2);
           }
        }else{
            conditiondesc.setPerformMode(getNodeItemModle(node.getRentedexPolicy().getProcessMode()));
        }
        List<BPMActor> actors = node.getActorList();
		if(actors != null){
			BPMActor actor = actors.get(0);
			String str = actor.getParty().getType().id;
			if("BlankNode".equals(actor.getParty().getId())){
				conditiondesc.setNodeType(MConstant.C_iFlowNodeType_Null);
			}else if("FormField".equals(str)){
				conditiondesc.setNodeType(MConstant.C_iFlowNodeType_FormControls);
				conditiondesc.setPerformMode(2);
			}else{
				conditiondesc.setNodeType(toMobileType(str));
			}
		}else if("split".equalsIgnoreCase(node.getName())){
			conditiondesc.setNodeType(MConstant.C_iFlowNodeType_Split);
			
		}
		if(conditiondesc.getNodeType() == MConstant.C_iFlowNodeType_Person && invalidateActivity != null 
				&& invalidateActivity.get(node.getId()) != null){
			
			conditiondesc.setNodeType(-5);
			
		}
        // Branch fields come from the first incoming transition: isForce 1 gives force type 1 and
        // anything else 2; a node without a branch gets 0 for both the condition type and the
        // force type.
        if(conditiondesc.isBranchCondition()){
            BPMTransition link = (BPMTransition)node.getUpTransitions().get(0);
            conditiondesc.setConditionType(link.getConditionType() == 2 ? 1 : 2);//包含两种：1-手动分支，2-有条件的分支
            conditiondesc.setForceType(Strings.isNotBlank(link.getIsForce()) && "1".equals(link.getIsForce()) ? 1 : 2);
            
        }else{
            conditiondesc.setConditionType(0);
            conditiondesc.setForceType(0);
        }
        
		return conditiondesc;
    }
	
	public static  List<MChooseMember> convertUsers(List<com.rentedex.ctp.workflow.vo.User> users) throws BusinessException {
	    
	    // Maps engine users to choose-members. The post name is the trimmed text after the title's
	    // last colon, or the whole title when it has none; for example, Dept:Manager gives
	    // Manager. The title must not be null, and the ID must parse as a long.
	    List<MChooseMember> nodeItems = new ArrayList<MChooseMember>();
	    if(users != null && users.size() > 0){
	        MChooseMember member = null;
	        for(com.rentedex.ctp.workflow.vo.User user : users){
	            member = new MChooseMember();
	            member.setMemberID(Long.valueOf(user.getId()));
	            String title = user.getTitle();
	            String postN = title.substring(title.lastIndexOf(":") + 1, title.length());
	            MMemberIcon icon = MChoosePersonUtils.getMemberIcon(Long.parseLong(user.getId()));
                 if(icon != null){
                       member.setIcon(icon);
                 }
	            member.setName(user.getName());
	            member.setPostName(postN.trim());
	            nodeItems.add(member);
	        }
	    }else{
	        return nodeItems;
	    }
	    
	    return nodeItems;
	}
    
	public static String getInvalidateActivityStr(Map<String,String> invalidateActivity,Set<String> nodeIds ){
        
        // Joins the names of the invalidated nodes among nodeIds with spaces and formats them into
        // the workflow.invalidateActivity.label message; it returns an empty string when none is
        // invalidated.
        StringBuffer sb = new StringBuffer();
        String nodeName = "";
        for(String mnn:nodeIds){	
        	nodeName = invalidateActivity.get(mnn);
        	if(Strings.isNotEmpty(nodeName)){
        		if(Strings.isNotBlank(sb.toString())){
        			sb.append(" ");
        		}
        		sb.append(nodeName);
        	}
        }
        
        if(Strings.isNotBlank(sb.toString())){
            return ResourceUtil.getString("workflow.invalidateActivity.label", sb.toString());
        }
        
        return "";
	}
	
	public static void getAllNodeState(Set<String> allNotSelectNodeList, Set<String> allSelectNodeList, Set<String> informNodeList, Set<String> currentInformNodeList, Set<String> currentSelectNodeList,List<MFlowNextNode> nextNodes){
		// A chosen next node joins the all-selected set and, if it is new there, the current
		// selection. A chosen inform node (type -1, or policy zh, zhihui or inform) joins both
		// inform sets if new. An unchosen node joins the not-selected set. A node chosen now stays
		// in the not-selected set if it was there before.
		if(nextNodes != null && nextNodes.size() > 0){
			for(MFlowNextNode next : nextNodes){
				if(next.isChoosed()){
					if(!allSelectNodeList.contains(next.getNodeID())){
						allSelectNodeList.add(next.getNodeID());
						currentSelectNodeList.add(next.getNodeID());
					}
					if(!informNodeList.contains(next.getNodeID()) && (next.getNodeType() == -1 || "zh".equalsIgnoreCase(next.getPermissionName()) || "zhihui".equals(next.getPermissionName()) || "inform".equals(next.getPermissionName()))){
						informNodeList.add(next.getNodeID());
						currentInformNodeList.add(next.getNodeID());
					}
				}else{
					if(!allNotSelectNodeList.contains(next.getNodeID())){
						allNotSelectNodeList.add(next.getNodeID());
					}
				}
			}
		}
	}
    
	
    public static String getWorkflowBpmContext(MBpmContextBO mbo){
    	
    	// Copies the business object's fields into a mobile WorkflowBpmContext and returns it as
    	// JSON, the form that getSelectConditionsAndNodesInfo parses back.
    	WorkflowBpmContext context = new WorkflowBpmContext();
    	
    	context.setMobile(true);
    	context.setConditionsOfNodes(mbo.getConditionsOfNodes());
    	context.setAppName(mbo.getAapName());
    	context.setProcessXml(mbo.getProcessXml());
    	context.setProcessId(mbo.getProcessId());
    	context.setCaseId(mbo.getCaseId());
    	
    	context.setCurrentActivityId(mbo.getCurrentActivityId());
    	context.setCurrentWorkitemId(mbo.getCurrentWorkitemId());
    	context.setCurrentUserId(mbo.getCurrentUserId());
    	context.setCurrentAccountId(mbo.getCurrentAccountId());
    	
    	context.setFormData(mbo.getFormData());
    	context.setMastrid(mbo.getMastrid());
    	context.setProcessTemplateId(mbo.getProcessTemplateId());
    	
    	return JSONUtil.toJSONString(context);
    }
    
    private static int getNodeHandleState(int state, String isRed, boolean isShoweye)
    {

        // Maps a node status code to a mobile handle state: 1 to 5, 3 to 1, 5 to 9, 6 to 2, 7 to
        // 3, 8 to 0, 27 to 6, 41 to 7 and 61 to 8. Code 2 gives 4 when isRed is true and 0
        // otherwise, whatever isShoweye is. Any other code gives 0.
        int handleState = 0;
        if(state == 1)
        {
            handleState = 5;
        } else
        if(state == 2)
        {
            if("true".equalsIgnoreCase(isRed))
                handleState = 4;
            else
            if(isShoweye && !"true".equalsIgnoreCase(isRed) || !isShoweye)
                handleState = 0;
        } else
        if(state == 3)
            handleState = 1;
        else
        if(state == 5)
            handleState = 9;
        else
        if(state == 6)
            handleState = 2;
        else
        if(state == 7)
            handleState = 3;
        else
        if(state == 8)
            handleState = 0;
        else
        if(state == 27)
            handleState = 6;
        else
        if(state == 41)
            handleState = 7;
        else
        if(state == 61)
            handleState = 8;
        return handleState;
    }
    
    private static int getNodeItemHandleState(int state, String isRed, boolean isShoweye)
    {

        // Maps a member status code. Code 0 gives 4 when isRed is true and 0 otherwise. The others
        // map as 2 to 5, 5 to 1, 22 to 2, 23 to 3, 24 to 2 and 27 to 6, and any other code gives
        // 0.
        int handleState = 0;
        if(state == 0)
        {
            if("true".equalsIgnoreCase(isRed))
                handleState = 4;
            else
            if(isShoweye && !"true".equalsIgnoreCase(isRed) || !isShoweye)
                handleState = 0;
        } else
        if(state == 2)
            handleState = 5;
        else
        if(state == 5)
            handleState = 1;
        else
        if(state == 22)
            handleState = 2;
        else
        if(state == 23)
            handleState = 3;
        else
        if(state == 24)
            handleState = 2;
        else
        if(state == 27)
            handleState = 6;
        return handleState;
    }
    
    private static boolean isNeedPop(CPMatchResultVO result, List<MFlowNextNode> nextNodeList, BPMProcess process)
    {
        // True as soon as a chosen next node has the policy zh, inform or zhihui; result and
        // process are not read.
        if(nextNodeList != null && nextNodeList.size() > 0)
        {
            for(MFlowNextNode node : nextNodeList)
            {
                if(node.isChoosed() && ("zh".equalsIgnoreCase(node.getPermissionName()) || "inform".equalsIgnoreCase(node.getPermissionName()) || "zhihui".equalsIgnoreCase(node.getPermissionName()))){
                	return true;
                }
            }
            
        }
        return false;
    }
    
    private static boolean checkAgain(List<MFlowNextNode> lst, String nodeID){
    	// True only when nodeID equals the ID of one of the client's next nodes.
    	if(lst != null && lst.size() >0){
    		List<String> nodeIds = new ArrayList<String>();
    		for(MFlowNextNode mc : lst){
    			nodeIds.add(mc.getNodeID());
    		}
    		if(nodeIds.contains(nodeID)){
    			return true;
    		}
    		return false;
    	}else{
    		return false;
    	}
    	
    }
    
    private static MFlowNodeSelectConditionInfo getNullNodeSelectConditionInfo(String resultJson){
   	 	// An empty selection info that echoes resultJson back, with no descriptions and with
   	 	// sendAgain and selectPeople both false.
   	 	List<String> currentSelectInformNodes = new ArrayList<String>();
   	 	List<String> currentSelectNodes = new ArrayList<String>();
   	 	List<MSelectPeopleAndConditionDESC> list = new ArrayList<MSelectPeopleAndConditionDESC>();
   	 	MFlowNodeSelectConditionInfo conditionInfo = new MFlowNodeSelectConditionInfo();
   	 	conditionInfo.setSendAgain(false);
   	 	conditionInfo.setSelectPeople(false);
   	 	conditionInfo.setResultJson(resultJson);
   	 	conditionInfo.setListMSelectPeopleAndConditionDESC(list);
   	 	conditionInfo.setCurrentSelectInformNodes(currentSelectInformNodes);
   	 	conditionInfo.setCurrentSelectNodes(currentSelectNodes);
   	 	return conditionInfo;
    }
    
    public static String checkCanTakeFlow( String appName, String processId, String activityId, String workitemId)throws BusinessException{
        
        // Asks canTakeBack and maps the state in its JSON. State 0 gives ok, and -1 and 1 to 8
        // give m1.collaboration.error1 to error9 in that order. Any other number leaves ok. Any
        // exception, including a missing or non-numeric state, gives error10.
        WorkflowAjaxManager WFAjax = (WorkflowAjaxManager)AppContext.getBean("WFAjax");
        String str = "ok";
        try{
            String strjson = WFAjax.canTakeBack(appName, processId, activityId, workitemId);
            Map map = (Map)JSONUtil.parseJSONString(strjson);
            String state = String.valueOf(map.get("state"));
            int st = Integer.parseInt(state);
            if(st == -1){
           	 	str = ResourceUtil.getString("m1.collaboration.error1");
            }else if(st == 0){
           	 	str = "ok";
            }else if(st == 1){
           	 	str =  ResourceUtil.getString("m1.collaboration.error2");
            }else if(st == 2){
           	 	str =  ResourceUtil.getString("m1.collaboration.error3");
            }else if(st == 3){
           	 	str = ResourceUtil.getString("m1.collaboration.error4");
            }else if(st == 4){
           	 	str = ResourceUtil.getString("m1.collaboration.error5");
            }else if(st == 5){
           	 	str = ResourceUtil.getString("m1.collaboration.error6");
            }else if(st == 6){
           	 	str = ResourceUtil.getString("m1.collaboration.error7");
            }else if(st == 7){
           	 	str = ResourceUtil.getString("m1.collaboration.error8");
            }else if(st == 8){
           	 	str = ResourceUtil.getString("m1.collaboration.error9");
            }
        }catch(Exception e){
            str = ResourceUtil.getString("m1.collaboration.error10");
        }
        
        return str;
    }

    
    /**
     * 操作按钮基础配置类型
     * @param str
     * @return
     */
    public static int getFlowOperatesIdToMobile(String str){    
        
        // Maps action keys to mobile operation IDs after trimming and ignoring case; for example,
        // Forward gives 1, Opinion 9 and Sign 35. Unknown keys give -1, which setColOperaterList
        // drops, and str must not be null.
        str = str.trim();
        if("Track".equalsIgnoreCase(str)){
            return 14;
        }else if("Comment".equalsIgnoreCase(str)){
            return 15;
        }else if("ContinueSubmit".equalsIgnoreCase(str)){
            return 16;
        }else if("Delete".equalsIgnoreCase(str)){
            return 23;
        }else if("Archive".equalsIgnoreCase(str)){
            return 17;
        }else if("Opinion".equalsIgnoreCase(str)){
        	return 9;
        }else if("HiddenOpinion".equalsIgnoreCase(str)){
        	return 10;
        }else if("CommonPhrase".equalsIgnoreCase(str)){
            return 19;
        }else if("UploadAttachment".equalsIgnoreCase(str)){
            return 11;
        }else if("AddNode".equalsIgnoreCase(str)){
            return 4;
        }else if("Return".equalsIgnoreCase(str)){
            return 12;
        }else if("Terminate".equalsIgnoreCase(str)){
            return 13;
        }else if("Infom".equalsIgnoreCase(str)){
            return 3;
        }else if("JointSign".equalsIgnoreCase(str)){
            return 18;
        }else if("moreSign".equalsIgnoreCase(str)){
       
            return 36;
        }
        else if("RemoveNode".equalsIgnoreCase(str)){
            return 25;
        }else if("Edit".equalsIgnoreCase(str)){
            return 8;
        }else if("Cancel".equalsIgnoreCase(str)){
            return 2;
        }else if("PassRead".equalsIgnoreCase(str)){
        
            return 27;
        }else if("HtmlSign".equalsIgnoreCase(str)){
            return 29;
        }else if("UpdateForm".equalsIgnoreCase(str)){
            return 26;
        }else if("UploadRelDoc".equalsIgnoreCase(str)){
            return 20;
        }else if("Forward".equalsIgnoreCase(str)){
            return 1;
        }else if("Sign".equalsIgnoreCase(str)){
            return 35;
        }
        
        return -1;        
    }
 
    
    private static MOrgAccount getAccount(OrgManager orgManager, Long accountId) throws BusinessException{
    	
    	// Returns null for an unknown account; otherwise MOrganizationUtils.convertAccount builds
    	// the mobile account with false as its last argument.
    	V3xOrgAccount v3xAccount = orgManager.getAccountById(accountId);
    	if(v3xAccount == null){
    		return null;
    	}
    	MOrgAccount account = MOrganizationUtils.convertAccount(v3xAccount,orgManager,false);
    	return account;
    	
    }

    public static String getConfigCategory(CtpAffair affair) {
        // Only edoc affairs change the category. The sub-apps edoc_fawen, edoc_shouwen and
        // edoc_jiaohuan select the new send, receive and change edoc policies, and every other
        // case keeps the collaboration policy.
        String configCategory = EnumNameEnum.col_flow_perm_policy.name();   
        if(affair.getApp() == ApplicationCategoryEnum.edoc.getKey()) {
            if(affair.getSubApp() == ApplicationSubCategoryEnum.edoc_fawen.getKey()) {
                configCategory = EnumNameEnum.edoc_new_send_permission_policy.name();
            } else if(affair.getSubApp() == ApplicationSubCategoryEnum.edoc_shouwen.getKey()){
                configCategory = EnumNameEnum.edoc_new_rec_permission_policy.name();
            } else if(affair.getSubApp() == ApplicationSubCategoryEnum.edoc_jiaohuan.getKey()) {
                configCategory = EnumNameEnum.edoc_new_change_permission_policy.name();
            }
          
        }
        return configCategory;
    }
}
