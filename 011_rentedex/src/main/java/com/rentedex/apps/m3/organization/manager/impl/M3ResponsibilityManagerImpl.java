/*
 * Builds the current user's organization profile for display: the main post, the concurrent posts,
 * the units the user manages or leads, and a set of department trees serialized to JSON.
 * getMyOrganizationInfo is the only entry point. It calls the private helpers, which all query the
 * injected OrgManager, so setOrgManager must run before any call. Each tree is a flat list of maps
 * linked by "id" and "pId" strings. The first map is an account root, and each later map merges a
 * department's details and heads with the post names the user holds there.
 */
package com.rentedex.apps.m3.organization.manager.impl;

import com.rentedex.apps.m3.organization.manager.M3ResponsibilityManager;
import com.rentedex.apps.m3.organization.vo.ProcessPermissionGroup;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants.Role_NAME;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgUnit;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class M3ResponsibilityManagerImpl implements M3ResponsibilityManager {

	/**
	 * Injected through setOrgManager; every lookup in this class goes through it.
	 */
	private OrgManager orgManager;

	/**
	 * 获取岗位信息  主岗信息和兼岗信息
	 * 获取主管信息 部门主管 部门分管 单位主管
	 * 岗位树
	 */
	@Override
	public Map<String, Object> getMyOrganizationInfo() throws BusinessException {

		// A LinkedHashMap keeps the keys in insertion order: mainPostInfo, secondPostInfoList,
		// depManagerList, depLeaderList, accountLeaderList, allPostTree.
		Map<String,Object> result = new LinkedHashMap<String,Object>();
		// The user's member record is read once here and then passed to the info helpers; the tree
		// builders look the member up again by id.
		V3xOrgMember member = orgManager.getMemberById(AppContext.currentUserId());

		//主岗信息
		result.put("mainPostInfo", getMainPostInfo(member));
		//兼岗信息
		result.put("secondPostInfoList", getSecondPostInfoList(member));
		//主管信息
		Map<String,List<V3xOrgUnit>> roleUnitMap = orgManager.getRoleUnitByMemberId(member.getId(), new String[]{Role_NAME.DepManager.name(),Role_NAME.DepLeader.name(),Role_NAME.AccountLeader.name()});

		// The three role lists all come from one roleUnitMap lookup; a role with no entry yields
		// an empty list rather than null.
		result.put("depManagerList", getUnitManagerInfoList(roleUnitMap,Role_NAME.DepManager.name()));
		result.put("depLeaderList", getUnitManagerInfoList(roleUnitMap, Role_NAME.DepLeader.name()));
		result.put("accountLeaderList", getUnitManagerInfoList(roleUnitMap, Role_NAME.AccountLeader.name()));

		//树状结构
		List<List<Map<String, Object>>> allPostTree = new ArrayList<List<Map<String, Object>>>();
		// These two lists may be null when the user holds neither role; the tree builders guard
		// against that with Strings.isNotEmpty.
		List<V3xOrgUnit> depManager = roleUnitMap.get(Role_NAME.DepManager.name());
		List<V3xOrgUnit> depLeader = roleUnitMap.get(Role_NAME.DepLeader.name());
		V3xOrgPost mainPost = orgManager.getPostById(member.getOrgPostId());
		// The main tree uses the member's own second_post list, while the other trees come from
		// getMemberConcurrentPosts, so the two sets of posts are fetched from different sources.
		List<Map<String, Object>> mainPostTree = createMainPostTreeListByMemberId(member.getId(),mainPost,member.getSecond_post(),depManager,depLeader);
		// Returns null when the user has no concurrent posts, which the check below handles.
		List<List<Map<String, Object>>> otherPostTree = createPostTreeListByMemberId(member.getId(),depManager,depLeader);
		allPostTree.add(mainPostTree);
		if(otherPostTree!=null){
			allPostTree.addAll(otherPostTree);
		}
		// The resulting array holds the main tree at index 0, followed by one tree per account
		// that has concurrent posts.
		result.put("allPostTree", JSONUtil.toJSONString(allPostTree));
		return result;
	}

	@Override
	public List<ProcessPermissionGroup> getProcessPermissionByAll() throws BusinessException {
		return null;
	}

	/*
      获取主岗信息
     */
	private Map<String, String> getMainPostInfo(V3xOrgMember member) throws BusinessException {

		// An empty map, not null, is returned when the member has no post id or the post cannot be
		// found.
		Long mainPostId = member.getOrgPostId(); //获取主岗岗位
		Map<String,String> mainPostMap = new HashMap<String, String>();
		if(mainPostId != null){
			V3xOrgPost mainPost = orgManager.getPostById(mainPostId);
			if(mainPost != null){
				mainPostMap.put("id", mainPost.getId().toString());
				mainPostMap.put("name", mainPost.getName());
				// Both department labels come from the member's department, not from the post
				// itself.
				mainPostMap.put("deptName", Functions.showDepartmentName(member.getOrgDepartmentId()));
				mainPostMap.put("fullDeptName", Functions.showDepartmentFullPath(member.getOrgDepartmentId()));
			}
		}

		return  mainPostMap;
	}

	/*
	    获取兼岗信息
	 */
	private List<Map<String, String>> getSecondPostInfoList(V3xOrgMember member) throws BusinessException {
		// Each MemberPost becomes a map with the same four keys as the main post, so callers can
		// render both kinds alike.
		List<MemberPost> second_post = member.getSecond_post(); //获取所有兼岗信息
		Map<String,String> tempPostMap = null;
		List<Map<String, String>> secondPostList = new ArrayList<Map<String, String>>();
		// With no concurrent posts the method returns an empty list.
		if(Strings.isNotEmpty(second_post)){
			for(MemberPost post :second_post){
				tempPostMap = new HashMap<String, String>();
				tempPostMap.put("id", post.getPostId().toString());
				tempPostMap.put("name", Functions.showOrgPostName(post.getPostId()));
				tempPostMap.put("deptName", Functions.showDepartmentName(post.getDepId()));
				tempPostMap.put("fullDeptName", Functions.showDepartmentFullPath(post.getDepId()));
				secondPostList.add(tempPostMap);
			}
		}
		return secondPostList;
	}


	/*
		获取主管信息，并获取对应名称
	 */
	private  List<Map<String, String>> getUnitManagerInfoList(Map<String, List<V3xOrgUnit>> roleUnitMap,String roleName) {
		// A role missing from the map, or one with no units, returns an empty list early.
		List<V3xOrgUnit> unit = roleUnitMap.get(roleName);
		List<Map<String, String>> result = new ArrayList<Map<String,String>>();
		if(unit == null || unit.isEmpty()){
			return result;
		}
		Map<String, String> unitMap = null;
		//单位主管
		if(Role_NAME.AccountLeader.name().equals(roleName)){
			for(V3xOrgUnit tempUnit : unit){
				unitMap = new HashMap<String, String>();
				unitMap.put("id", tempUnit.getId().toString());
				unitMap.put("accountName", Functions.showOrgAccountName(tempUnit.getId()));
				result.add(unitMap);
			}
		}else{
			//部门主管
			for(V3xOrgUnit tempUnit : unit){
				unitMap = new HashMap<String, String>();
				unitMap.put("id", tempUnit.getId().toString());
				unitMap.put("deptName", Functions.showDepartmentName(tempUnit.getId()));
				unitMap.put("fullDeptName", Functions.showDepartmentFullPath(tempUnit.getId()));
				result.add(unitMap);
			}
		}

		return result;
	}
	/*
		主岗树状图
		主岗、兼岗保存到一起
	 */
	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> createMainPostTreeListByMemberId(Long memberId, V3xOrgPost mainPost, List<MemberPost> second_post, List<V3xOrgUnit> depManager, List<V3xOrgUnit> depLeader) throws BusinessException {

		// Builds one flat list for the user's own account. Index 0 is a root whose pId is the
		// string "-1L" and whose id is the account id. The department nodes follow in first-seen
		// order.
		List<Map<String,Object>> mainTreeList = new ArrayList<Map<String,Object>>();
		V3xOrgMember member = orgManager.getMemberById(memberId);

		Map<String, Object> root = new HashMap<String, Object>();
		root.put("pId", "-1L");
		root.put("id", member.getOrgAccountId().toString());
		root.put("name", Functions.getAccountShortName(member.getOrgAccountId()));
		mainTreeList.add(root);
		// postMap holds the post names per department id, deptMap holds the department node data,
		// and deptIdList records the order and acts as the duplicate guard.
		Map<Long, Map<String, Object>> postMap = new HashMap<Long, Map<String, Object>>();
		Map<Long, Map<String, Object>> deptMap = new HashMap<Long, Map<String, Object>>();
		List<Long> deptIdList = new ArrayList<Long>();
		//先把主岗放进去  主岗肯定是唯一的
		if(mainPost!=null){
			Map<String, Object> mainPostMap = new HashMap<String, Object>();
			mainPostMap.put("mainPost", mainPost.getName());
			// The main post is keyed by the member's department, and a later concurrent post in
			// the same department is merged into this same map.
			postMap.put(member.getOrgDepartmentId(),mainPostMap);

			//获取主岗的所有部门
			List<V3xOrgDepartment> departmentList = orgManager.getAllParentDepartments(member.getOrgDepartmentId());
			// The department itself is appended after its ancestors, so a parent node always
			// precedes its child in the output.
			departmentList.add(orgManager.getDepartmentById(member.getOrgDepartmentId()));
			Map<String, Object> deptInfo = null;
			for(V3xOrgDepartment dept : departmentList){
				deptIdList.add(dept.getId());

				deptInfo = new HashMap<String, Object>();
				deptInfo.put("pId", dept.getSuperior().toString());
				deptInfo.put("id", dept.getId().toString());
				deptInfo.put("name", Functions.showDepartmentName(dept.getId()));
				deptInfo.put("fullDeptName", Functions.showDepartmentFullPath(dept.getId()));

				List<V3xOrgMember> zhu=orgManager.getMembersByRole(dept.getId(),Role_NAME.DepManager.name());
				List<V3xOrgMember> fen=orgManager.getMembersByRole(dept.getId(),Role_NAME.DepLeader.name());
				// boss1 holds the DepLeader members and boss2 holds the DepManager members, which
				// is the reverse of the order the two lists are fetched in.
				deptInfo.put("boss1", fen);
				deptInfo.put("boss2", zhu);
				deptMap.put(dept.getId(),deptInfo);
			}
		}

		//创建兼职树
		if(Strings.isNotEmpty(second_post)){
			for(MemberPost post :second_post){
				Long deptId = post.getDepId();
				//获取所有父节点
				List<V3xOrgDepartment> deptList = orgManager.getAllParentDepartments(deptId);

				deptList.add(orgManager.getDepartmentById(post.getDepId()));
				for(V3xOrgDepartment tempDept : deptList){
					// Shared ancestors are added only once. For example, posts in departments 11
					// and 12 under department 10 produce node 10 a single time.
					if(!deptIdList.contains(tempDept.getId())){//同一个部门可能有多个岗位
						deptIdList.add(tempDept.getId());

						Map<String,Object> tempNode = new HashMap<String, Object>();
						tempNode.put("pId", tempDept.getSuperior().toString());
						tempNode.put("id", tempDept.getId().toString());
						tempNode.put("name", Functions.showDepartmentName(tempDept.getId()));
						tempNode.put("fullDeptName", Functions.showDepartmentFullPath(tempDept.getId()));

						List<V3xOrgMember> zhu=orgManager.getMembersByRole(tempDept.getId(),Role_NAME.DepManager.name());
						List<V3xOrgMember> fen=orgManager.getMembersByRole(tempDept.getId(),Role_NAME.DepLeader.name());
						tempNode.put("boss1", fen);
						tempNode.put("boss2", zhu);
						deptMap.put(tempDept.getId(),tempNode);
					}
				}

				// Several posts in one department are joined with commas. If department 10 holds
				// "Lead" as main post plus "Clerk" and "Auditor", its node gets mainPost "Lead"
				// and secondPost "Clerk,Auditor".
				Map<String, Object> tempMap = postMap.get(post.getDepId());
				if(tempMap!=null){
					if(tempMap.containsKey("secondPost")){//如果原来的返回值里面含有兼岗那么兼岗+“，”+“兼岗名”
						String names = (String)tempMap.get("secondPost");
						tempMap.put("secondPost", names+","+Functions.showOrgPostName(post.getPostId()));
					}else{
						tempMap.put("secondPost", Functions.showOrgPostName(post.getPostId()));
					}
				}else{//如果没有兼岗就新建
					tempMap = new HashMap<String, Object>();
					tempMap.put("secondPost", Functions.showOrgPostName(post.getPostId()));
				}
				postMap.put(post.getDepId(), tempMap);
			}
		}

		//加上主管、治理机构的部门
		List<V3xOrgUnit> totalUnit = new ArrayList<V3xOrgUnit>();
		if(Strings.isNotEmpty(depManager)){
			totalUnit.addAll(depManager);
		}
		if(Strings.isNotEmpty(depLeader)){
			totalUnit.addAll(depLeader);
		}

		for(V3xOrgUnit unit : totalUnit){
			Long deptId = unit.getId();
			Long accountId = unit.getOrgAccountId();
			//是否跨单位  是否可以单独出来
			if(accountId.equals(member.getOrgAccountId())){
				// A unit already present skips its ancestor walk entirely, and the inner check
				// still dedups ancestors shared with earlier branches.
				if(!deptIdList.contains(deptId)){
					List<V3xOrgDepartment> deptList = orgManager.getAllParentDepartments(deptId);
					deptList.add(orgManager.getDepartmentById(deptId));
					for(V3xOrgDepartment tempDept : deptList){
						if(!deptIdList.contains(tempDept.getId())){//同一个部门可能有多个岗位
							deptIdList.add(tempDept.getId());
							Map<String,Object> tempNode = new HashMap<String, Object>();
							tempNode.put("pId", tempDept.getSuperior().toString());
							tempNode.put("id", tempDept.getId().toString());
							tempNode.put("name", Functions.showDepartmentName(tempDept.getId()));
							tempNode.put("fullDeptName", Functions.showDepartmentFullPath(tempDept.getId()));
							List<V3xOrgMember> zhu=orgManager.getMembersByRole(tempDept.getId(),Role_NAME.DepManager.name());
							List<V3xOrgMember> fen=orgManager.getMembersByRole(tempDept.getId(),Role_NAME.DepLeader.name());
							tempNode.put("boss1", fen);
							tempNode.put("boss2", zhu);
							deptMap.put(tempDept.getId(),tempNode);
						}
					}

				}
			}
		}
		// Each output node is the union of the department data and any post names. The two maps
		// use disjoint keys, so neither overwrites the other.
		for(Long deptId : deptIdList){
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> dept = deptMap.get(deptId);
			Map<String, Object> post = postMap.get(deptId);
			if(dept!=null){
				map.putAll(dept);
			}
			if(post!=null){
				map.putAll(post);
			}
			mainTreeList.add(map);
		}


		return mainTreeList;
	}

	/*
        返回做成树得兼岗信息
		返回多个json表示
     */
	private List<List<Map<String, Object>>> createPostTreeListByMemberId(Long memberId, List<V3xOrgUnit> depManager, List<V3xOrgUnit> depLeader)
			throws BusinessException {
		// Concurrent posts are grouped by account, and each account produces one separate tree.
		List<MemberPost> allConcurrentPosts = orgManager.getMemberConcurrentPosts(memberId);

		List<List<Map<String, Object>>> resultList = new ArrayList<List<Map<String, Object>>>();

		// The combined manager and leader units are passed to every per-account call, and each
		// call keeps only the units of its own account.
		List<V3xOrgUnit> totalUnit = new ArrayList<V3xOrgUnit>();
		if(Strings.isNotEmpty(depManager)){
			totalUnit.addAll(depManager);
		}
		if(Strings.isNotEmpty(depLeader)){
			totalUnit.addAll(depLeader);
		}

		if(allConcurrentPosts.size()>0){
			// Because accountMap is a HashMap, the trees come out in key iteration order, not in
			// the order the posts were returned.
			Map<Long,List<MemberPost>> accountMap = new HashMap<Long,List<MemberPost>>();
			List<MemberPost> memberPosts;
			//获取单位下的岗位
			for(MemberPost post : allConcurrentPosts){
				Long accId = post.getOrgAccountId();
				if(accountMap.containsKey(accId)){
					memberPosts = accountMap.get(accId);
					if(memberPosts==null){
						memberPosts = new ArrayList<MemberPost>();
					}
					memberPosts.add(post);
					accountMap.put(accId, memberPosts);
				}else{
					memberPosts = new ArrayList<MemberPost>();
					memberPosts.add(post);
					accountMap.put(accId, memberPosts);
				}
			}

			//根据单位创建树状
			for(Long accId : accountMap.keySet()){
				List<Map<String, Object>> postTreeListByAccount = createPostTreeListByAccount(memberId,accId, accountMap.get(accId),totalUnit);
				resultList.add(postTreeListByAccount);
			}
		}else{//如果没有兼岗信息，不创建树
			// Null rather than an empty list; the caller in getMyOrganizationInfo checks for it.
			return null;
		}
		return resultList;
	}

	/*
		指定单位，获取兼岗的树状信息。根据侧面兼岗的所在单位来
	 */
	private List<Map<String, Object>> createPostTreeListByAccount(Long memberId, Long accountId, List<MemberPost> second_post, List<V3xOrgUnit> totalManager)
			throws BusinessException {
		// This builds the same flat structure as the main tree, but for one given account. Posts
		// are labelled "thirdPost", and the root also carries the account's full name.
		List<Map<String,Object>> treeList = new ArrayList<Map<String,Object>>();

		orgManager.getMemberById(memberId);
		Map<String, Object> root = new HashMap<String, Object>();
		root.put("pId", "-1L");
		root.put("id", accountId.toString());
		root.put("name", Functions.getAccountShortName(accountId));
		root.put("fullName", Functions.showOrgAccountName(accountId));
		treeList.add(root);
		Map<Long, Map<String, Object>> postMap = new HashMap<Long, Map<String, Object>>();
		Map<Long, Map<String, Object>> deptMap = new HashMap<Long, Map<String, Object>>();
		List<Long> deptIdList = new ArrayList<Long>();
		//创建兼职树
		if(Strings.isNotEmpty(second_post)){
			// Only the posts grouped under this account arrive here, so each dept id belongs to
			// accountId.
			for(MemberPost post :second_post){
				Long deptId = post.getDepId();

				//获取所有父节点
				List<V3xOrgDepartment> deptList = orgManager.getAllParentDepartments(deptId);

				deptList.add(orgManager.getDepartmentById(post.getDepId()));
				for(V3xOrgDepartment tempDept : deptList){
					if(!deptIdList.contains(tempDept.getId())){//同一个部门可能有多个岗位
						deptIdList.add(tempDept.getId());

						Map<String,Object> tempNode = new HashMap<String, Object>();
						tempNode.put("pId", tempDept.getSuperior().toString());
						tempNode.put("id", tempDept.getId().toString());
						tempNode.put("name", Functions.showDepartmentName(tempDept.getId()));
						tempNode.put("fullDeptName", Functions.showDepartmentFullPath(tempDept.getId()));

						// Heads are fetched per department node; like the main tree, boss1 takes
						// the DepLeader members and boss2 the DepManager members.
						List<V3xOrgMember> zhu=orgManager.getMembersByRole(tempDept.getId(),Role_NAME.DepManager.name());//主：部门主管
						List<V3xOrgMember> fen=orgManager.getMembersByRole(tempDept.getId(),Role_NAME.DepLeader.name());//分：部门分管
						tempNode.put("boss1", fen);
						tempNode.put("boss2", zhu);

						deptMap.put(tempDept.getId(),tempNode);
					}
				}

				// Names are joined with commas, the same way as secondPost in the main tree: two
				// posts "Clerk" and "Auditor" in one department give thirdPost "Clerk,Auditor".
				Map<String, Object> tempMap = postMap.get(post.getDepId());
				if(tempMap!=null){
					if(tempMap.containsKey("thirdPost")){//如果原来的返回值里面含有兼岗那么兼岗+“，”+“兼岗名”
						String names = (String)tempMap.get("thirdPost");
						tempMap.put("thirdPost", names+","+Functions.showOrgPostName(post.getPostId()));
					}else{
						tempMap.put("thirdPost", Functions.showOrgPostName(post.getPostId()));
					}
				}else{//如果没有兼岗就新建
					tempMap = new HashMap<String, Object>();
					tempMap.put("thirdPost", Functions.showOrgPostName(post.getPostId()));
				}
				postMap.put(post.getDepId(), tempMap);
			}
		}

		//加上主管、治理机构的部门
		for(V3xOrgUnit unit : totalManager){
			Long deptId = unit.getId();
			Long aId = unit.getOrgAccountId();
			//是否跨单位  是否可以单独出来
			if(aId.equals(accountId)){
				if(!deptIdList.contains(deptId)){
					List<V3xOrgDepartment> deptList = orgManager.getAllParentDepartments(deptId);
					deptList.add(orgManager.getDepartmentById(deptId));
					for(V3xOrgDepartment tempDept : deptList){
						if(!deptIdList.contains(tempDept.getId())){//同一个部门可能有多个岗位
							deptIdList.add(tempDept.getId());
							Map<String,Object> tempNode = new HashMap<String, Object>();
							tempNode.put("pId", tempDept.getSuperior().toString());
							tempNode.put("id", tempDept.getId().toString());
							tempNode.put("name", Functions.showDepartmentName(tempDept.getId()));
							tempNode.put("fullDeptName", Functions.showDepartmentFullPath(tempDept.getId()));

							List<V3xOrgMember> zhu=orgManager.getMembersByRole(tempDept.getId(),Role_NAME.DepManager.name());
							List<V3xOrgMember> fen=orgManager.getMembersByRole(tempDept.getId(),Role_NAME.DepLeader.name());
							tempNode.put("boss1", fen);
							tempNode.put("boss2", zhu);

							deptMap.put(tempDept.getId(),tempNode);
						}
					}

				}
			}
		}
		// Every department with a post is already in deptIdList, so no post names are dropped in
		// this merge.
		for(Long deptId : deptIdList){
			Map<String, Object> map = new HashMap<String, Object>();
			Map<String, Object> dept = deptMap.get(deptId);
			Map<String, Object> post = postMap.get(deptId);
			if(dept!=null){
				map.putAll(dept);
			}
			if(post!=null){
				map.putAll(post);
			}
			treeList.add(map);
		}

		return treeList;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	/**
	 * Must be called before getMyOrganizationInfo, since every helper dereferences orgManager.
	 */
	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}
}
