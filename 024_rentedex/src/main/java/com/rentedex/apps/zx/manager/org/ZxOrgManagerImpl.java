/*
 * Builds address-book views of the organization for a given viewer: the business accounts they may
 * open, a business account's top-level departments with visible-member counts, and one
 * department's child departments followed by its members. The public methods ask orgManager and
 * businessOrgManagerDirect for structure and visibility sets, then filter, count and copy the
 * results into AddressBookUnit and AddressBookMember nodes. listBusinessSecondDepMember merges
 * getSubDeptOfDept and getMembersOfDept. Both branch on whether the department is an Interconnect4
 * business department and, if it is not, on whether the viewer is internal. Results leave as plain
 * maps keyed id, name, type, total and children. All three managers are injected through setters
 * and must be set before any listing call.
 */
package com.rentedex.apps.zx.manager.org;

import com.google.common.collect.Lists;
import com.rentedex.apps.addressbook.manager.AddressBookManager;
import com.rentedex.apps.addressbook.po.AddressBookSet;
import com.rentedex.apps.addressbook.webmodel.AddressBookMember;
import com.rentedex.apps.addressbook.webmodel.AddressBookObject;
import com.rentedex.apps.addressbook.webmodel.AddressBookUnit;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.CompareSortEntity;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.BusinessOrgManagerDirect;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.manager.OuterWorkerAuthUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UniqueList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ZxOrgManagerImpl implements ZxOrgManager{

	/**
	 * Source of account, department, post and member lookups, and of the visibility scopes used
	 * for internal viewers.
	 */
	private OrgManager orgManager;

	/**
	 * Supplies business accounts, business-department members and the set of business members a
	 * viewer may see.
	 */
	private BusinessOrgManagerDirect businessOrgManagerDirect;
	
	/**
	 * Supplies per-account address-book settings, the level-scope check and the final
	 * per-department member filter.
	 */
	private AddressBookManager addressBookManager;

	/**
	 * Type labels written into the node type and the unit's T field, so a client can tell business
	 * nodes from ordinary departments.
	 */
	private static final String BUSINESSACCOUNT = "BusinessAccount";

	private static final String BUSINESSDEPARTMENT = "BusinessDepartment";
	
	private static final String DEPARTMENT = "Department";

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setAddressBookManager(AddressBookManager addressBookManager) {
		this.addressBookManager = addressBookManager;
	}
	
	public void setBusinessOrgManagerDirect(BusinessOrgManagerDirect businessOrgManagerDirect) {
		this.businessOrgManagerDirect = businessOrgManagerDirect;
	}

	@Override
	public List<Map<String, String>> listBusiness(Long currentMemberId,
			Long accountId) throws BusinessException {
		Set<Long> ids = getAccessAccountsIds(currentMemberId);
		// getAccessAccountsIds drops group accounts, so the group id is added back here, letting a
		// request made at group level pass the check.
		ids.add(OrgConstants.GROUPID);
		if (!ids.contains(accountId)) {
			return Lists.newArrayList();
		}
		List<V3xOrgAccount> businessList = businessOrgManagerDirect.getAccessBusiness(currentMemberId, accountId);
		List<Map<String, String>> result = new UniqueList();
		for (final V3xOrgAccount b : businessList) {
			// Double-brace initialisation creates an anonymous HashMap subclass for each entry,
			// which is why b is declared final.
			Map<String, String> map = new HashMap<String, String>(2) {{
				put("id", b.getId().toString());
				put("name", b.getName());
			}};
			result.add(map);
		}
		return result;
	}

	/**
	 * Returns a new mutable HashSet holding the ids of the member's accessible accounts, minus any
	 * group account, so the caller may add to it.
	 */
	private Set<Long> getAccessAccountsIds(Long memberId) throws BusinessException {
		Set<Long> result = new HashSet<>();
		List<V3xOrgAccount> accs = orgManager.accessableAccounts(memberId);
		for (V3xOrgAccount a : accs) {
			if (a.isGroup()) {
				continue;
			}
			result.add(a.getId());
		}
		return result;
	}

	@Override
	public Map<String, Object> listBusinessFirstDept(Long currentMemberId, Long businessId) throws Exception {
		V3xOrgAccount v3xOrgAccount = orgManager.getAccountById(businessId);
		AddressBookObject obj = new AddressBookObject();
		obj.setType(BUSINESSACCOUNT);
		obj.setId(businessId);
		if (null != v3xOrgAccount) {
			obj.setName(v3xOrgAccount.getName());
			List<V3xOrgDepartment> childrenDepts = orgManager.getChildDepartments(businessId, true);
			Collections.sort(childrenDepts, CompareSortEntity.getInstance());
			// The visible-member set is fetched once and reused for every department. A department
			// with 5 members, 3 of them in this set, gets Nm 3.
			Set<Long> accessMemberIds = businessOrgManagerDirect.getAccessBusinessMember(currentMemberId, businessId);
			for (V3xOrgDepartment cDept : childrenDepts) {
				AddressBookUnit departMent = new AddressBookUnit();
				departMent.setT(BUSINESSDEPARTMENT);
				departMent.setI(cDept.getId());
				departMent.setAId(cDept.getOrgAccountId());
				departMent.setN(cDept.getName());
				departMent.setSn(cDept.getShortName());
				departMent.setPId(cDept.getSuperior());
				int count = 0;
				List<V3xOrgMember> allMembers = businessOrgManagerDirect.getMembersByDepartment(cDept.getId(), false);
				for (V3xOrgMember m : allMembers) {
				    if (!accessMemberIds.contains(m.getId())) {
				        continue;
				    }
				    count++;
				}
				departMent.setNm(count);
				obj.addChild(departMent);
			}
		}
		// total counts direct child nodes (departments here), not members.
		int total = 0;
		if (obj.getChildren() != null) {
			total = obj.getChildren().size();
			obj.setChildren(obj.getChildren());
		}
		obj.setTotal(total);
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("id", obj.getId());
		map.put("name", obj.getName());
		map.put("type", obj.getType());
		map.put("total", obj.getTotal());
		map.put("children", obj.getChildren());
		return map;
	}

	@Override
	public Map<String, Object> listBusinessSecondDepMember(Long currentMemberId, Long deptId) throws Exception {
		AddressBookObject obj = new AddressBookObject();
		obj.setType(DEPARTMENT);
		obj.setId(deptId);
		AddressBookObject subDeptsOfDept = getSubDeptOfDept(currentMemberId, deptId);
		obj.setName(subDeptsOfDept.getName());
		AddressBookObject membersOfDept = getMembersOfDept(currentMemberId, deptId);
		obj.addAllChild(subDeptsOfDept.getChildren());
		obj.addAllChild(membersOfDept.getChildren());
		int total = 0;
		if (obj.getChildren() != null) {
			total = obj.getChildren().size();
			obj.setChildren(obj.getChildren());
		}
		obj.setTotal(total);
		Map<String,Object> map = new HashMap<String, Object>();
		map.put("id", obj.getId());
		map.put("name", obj.getName());
		map.put("type", obj.getType());
		map.put("total", obj.getTotal());
		map.put("children", obj.getChildren());
		return map;
	}

	/**
	 * Returns a node holding only the id when the department is missing. Otherwise the child list
	 * depends on the department kind and on the viewer, in three branches.
	 */
	private AddressBookObject getSubDeptOfDept(Long currentMemberId, Long parentId) throws Exception {
		V3xOrgDepartment v3xOrgDepartment = orgManager.getDepartmentById(parentId);
		AddressBookObject obj = new AddressBookObject();
		obj.setId(parentId);
		if (null != v3xOrgDepartment) {
			obj.setType(DEPARTMENT);
			obj.setName(v3xOrgDepartment.getName());
			// Business (Interconnect4) department: counts use the visible business-member set of
			// the department's own account, not of the viewer's account.
			if (v3xOrgDepartment.getExternalType() == OrgConstants.ExternalType.Interconnect4.ordinal()) {
				obj.setType(BUSINESSDEPARTMENT);
				Set<Long> accessMemberIds = businessOrgManagerDirect.getAccessBusinessMember(currentMemberId, v3xOrgDepartment.getOrgAccountId());
				List<V3xOrgDepartment> childrenDepts = orgManager.getChildDepartments(parentId, true);
				for (V3xOrgDepartment cDept : childrenDepts) {
					AddressBookUnit departMent = new AddressBookUnit();
					departMent.setT(BUSINESSDEPARTMENT);
					departMent.setI(cDept.getId());
					departMent.setAId(cDept.getOrgAccountId());
					departMent.setN(cDept.getName());
					departMent.setSn(cDept.getShortName());
					departMent.setPId(cDept.getSuperior());
					departMent.setIn(cDept.getIsInternal());
					int count = 0;
					//查询部门的所有人员，然后计算跟可见人员的交集
					List<V3xOrgMember> allMembers = businessOrgManagerDirect.getMembersByDepartment(cDept.getId(), false);
					for (V3xOrgMember m : allMembers) {
						if (!accessMemberIds.contains(m.getId())) {
							continue;
						}
						count++;
					}
					departMent.setNm(count);
					obj.addChild(departMent);
				}
			}
			//内部人员编外单位查看
			else if (orgManager.getMemberById(currentMemberId).getIsInternal()) {
				// Internal viewer: members in the viewer's external work scope are grouped by
				// primary department. map holds the member count, and outDepts holds each distinct
				// valid department once.
				List<V3xOrgDepartment> outDepts = new UniqueList();
				List<Long> deptIds = new UniqueList();
				Map<Long, Integer> map = new HashMap<>();
				List<V3xOrgMember> members = orgManager.getMemberWorkScopeForExternal(currentMemberId, false);
				for (V3xOrgMember member : members){
					Long deptId = member.getOrgDepartmentId();
					// A department is looked up only the first time it is met. Members of missing
					// or invalid departments are never counted, because such ids are never added
					// to deptIds.
					if (deptIds.contains(deptId)) {
						int count = map.get(deptId);
						map.put(deptId, count + 1);
					} else {
						V3xOrgDepartment dept = orgManager.getDepartmentById(deptId);
						//如果部门不为空且有效
						if(dept != null && dept.isValid()){
							deptIds.add(deptId);
							outDepts.add(dept);
							map.put(deptId, 1);	
						}
					}
				}
				//部门列表重新排序
				Collections.sort(outDepts,CompareSortEntity.getInstance());
				List<V3xOrgDepartment> childrenDepts = orgManager.getChildDepartments(parentId, true, true);
				for (V3xOrgDepartment cDept : childrenDepts) {

					// firstLayer false is passed here, so these counts are not limited to members
					// sitting directly in cDept.
					List<V3xOrgMember> allmembers = getCanSeeMembersByDeptId(cDept,false,currentMemberId);
					AddressBookUnit departMent = new AddressBookUnit();
					departMent.setT(DEPARTMENT);//对于可见部门而言是内部部门
					departMent.setI(cDept.getId());
					departMent.setAId(cDept.getOrgAccountId());
					departMent.setN(cDept.getName());
					departMent.setSn(cDept.getShortName());
					departMent.setPId(cDept.getSuperior());
					departMent.setIn(cDept.getIsInternal());
					int outCount = 0;
					for (V3xOrgDepartment oDept : outDepts){
						// A path prefix match adds the work-scope members of every external
						// department whose path starts with cDept's path, cDept included. For
						// example, cDept with 4 visible members plus one such external department
						// holding 2 adds up to Nm 6.
						if(oDept.getPath().startsWith(cDept.getPath())){
							outCount  += map.get(oDept.getId());
						}
					}
					departMent.setNm(allmembers.size()+outCount);
					obj.addChild(departMent);
				}
				// External departments are listed separately, only when they sit directly under
				// parentId, with a marker prefixed to the name and their grouped count as Nm.
				for (V3xOrgDepartment oDept : outDepts){
					if(!oDept.getSuperior().equals(parentId)){
						continue;
					}
					AddressBookUnit departMent = new AddressBookUnit();
					departMent.setT(DEPARTMENT);
					departMent.setI(oDept.getId());
					departMent.setAId(oDept.getOrgAccountId());
					departMent.setN("(编外)"+oDept.getName());
					departMent.setSn(oDept.getShortName());
					departMent.setPId(oDept.getSuperior());
					departMent.setNm(map.get(oDept.getId()));
					departMent.setIn(oDept.getIsInternal());
					obj.addChild(departMent);
				}
			} else {
				//外部人员查看
				List<V3xOrgDepartment> accessibleDepts = (List<V3xOrgDepartment>) OuterWorkerAuthUtil.getCanAccessDep(currentMemberId,
						OrgHelper.getMember(currentMemberId).getOrgDepartmentId(),
						OrgHelper.getMember(currentMemberId).getOrgAccountId(), orgManager);
				Map<Long, Set<Long>> canSeeDepMap = new HashMap<>();
				List<V3xOrgDepartment> depts = new UniqueList();
				for(V3xOrgDepartment dep : accessibleDepts){
					//只处理直接下级部门
					Set<Long> deptIds = new HashSet<>();
					if (!dep.getSuperior().equals(parentId)) {
						continue;
					}
					//当前能看到的部门列表
					depts.add(dep);
					// Non-internal departments are still listed but get no entry in canSeeDepMap,
					// so they are later counted by primary department only.
					if (!dep.getIsInternal()){
						continue;
					}
					// An internal department's reach is itself, its children from both
					// getChildDepartments variants, and one further level returned by the
					// three-argument call for each child.
					deptIds.add(dep.getId());
					List<V3xOrgDepartment> deps = orgManager.getChildDepartments(dep.getId(),false);
					deps.addAll(orgManager.getChildDepartments(dep.getId(),false,false));
					for(V3xOrgDepartment d:deps){
						deptIds.add(d.getId());
						List<V3xOrgDepartment> externalDept = orgManager.getChildDepartments(d.getId(),false,false);
						for(V3xOrgDepartment ed:externalDept){
							deptIds.add(ed.getId());
						}
					}
					canSeeDepMap.put(dep.getId(),deptIds);
				}
				Map<Long, Integer> map = new HashMap<Long,Integer>();
				// The accessible-member list is fetched once and tested against every listed
				// department.
				List<V3xOrgMember> memberList = (List<V3xOrgMember>) OuterWorkerAuthUtil.getCanAccessMembers(currentMemberId,OrgHelper.getMember(currentMemberId).getOrgDepartmentId(),OrgHelper.getMember(currentMemberId).getOrgAccountId(),orgManager);
				for (V3xOrgDepartment oDept : depts){
					Set<Long> canSeeDep = canSeeDepMap.get(oDept.getId());
					int count = 0;
					for (V3xOrgMember m : memberList){
						// A member counts at most once per department: first by primary
						// department. Failing that, concurrent posts are checked if the member's
						// account differs from the department's, otherwise second posts. Posts
						// whose department id is -1 are ignored. A member whose only link is a
						// second post inside the set therefore adds 1.
						if(oDept.getIsInternal()&&canSeeDep!=null){
							if (canSeeDep.contains(m.getOrgDepartmentId())){
								count++;
								continue;
							} else if (!oDept.getOrgAccountId().equals(m.getOrgAccountId())){
								List<MemberPost> concurrentPostList = m.getConcurrent_post();
								for (MemberPost mp : concurrentPostList){
									Long conDeptId = mp.getDepId();
									if (conDeptId != -1 && canSeeDep.contains(conDeptId)) {
										count++;
										break;
									}
								}
							} else {
								List<MemberPost> secondPostList = m.getSecond_post();
								for (MemberPost mp : secondPostList){
									Long secDeptId = mp.getDepId();
									if (secDeptId != -1 && canSeeDep.contains(secDeptId)){
										count++;
										break;
									}
								}
							}
						} else {
							// Non-internal department: only members whose primary department is
							// this one are counted.
							if (m.getOrgDepartmentId().equals(oDept.getId())){
								count++;
							}
						}
					}
					map.put(oDept.getId(), count);
				}
				List<AddressBookUnit> innerUnit = new ArrayList<AddressBookUnit>();
				List<AddressBookUnit> outUnit = new ArrayList<AddressBookUnit>();
                for (V3xOrgDepartment oDept : depts){
                    if(!oDept.getSuperior().equals(parentId)){
                        continue;
                    }
                    AddressBookUnit departMent = new AddressBookUnit();
                    departMent.setT(DEPARTMENT);
                    departMent.setI(oDept.getId());
                    departMent.setAId(oDept.getOrgAccountId());
                    departMent.setN((oDept.getIsInternal()? "" : "(编外)")+oDept.getName());
                    departMent.setSn(oDept.getShortName());
                    departMent.setPId(oDept.getSuperior());
                    departMent.setNm(map.get(oDept.getId()));
                    departMent.setIn(oDept.getIsInternal());
                    if (oDept.getIsInternal()) {
                    	innerUnit.add(departMent);
                    } else {
                    	outUnit.add(departMent);
                    }
                }
                // Internal departments come before non-internal ones. Within each group, the order
                // of accessibleDepts is kept.
                obj.addAllChild(innerUnit);
                obj.addAllChild(outUnit);
			}
		}
		return obj;
	}

	/**
	 * Business departments list the members returned by getMembersByDepartment(deptId, true) that
	 * are in the viewer's visible set, each shown with their own post, level and department. Other
	 * departments use the visibility rules of getCanSeeMembersByDeptId with firstLayer true.
	 */
	private AddressBookObject getMembersOfDept(Long currentMemberId, Long deptId) throws Exception {
		V3xOrgDepartment v3xOrgDepartment = orgManager.getDepartmentById(deptId);
		AddressBookObject obj = new AddressBookObject();
		obj.setId(deptId);
		if (null != v3xOrgDepartment) {
			obj.setType(DEPARTMENT);
			if (v3xOrgDepartment.getExternalType() == OrgConstants.ExternalType.Interconnect4.ordinal()) {
				obj.setType(BUSINESSDEPARTMENT);
				Set<Long> accessMemberIds = businessOrgManagerDirect.getAccessBusinessMember(currentMemberId, v3xOrgDepartment.getOrgAccountId());
				List<V3xOrgMember> members = businessOrgManagerDirect.getMembersByDepartment(deptId, true);
				for (V3xOrgMember v3xOrgMember : members) {
					if (!accessMemberIds.contains(v3xOrgMember.getId())) {
						continue;
					}
					AddressBookMember addressBookMember = setMemberPLD(v3xOrgMember,v3xOrgMember.getOrgPostId(),v3xOrgMember.getOrgLevelId(),v3xOrgMember.getOrgDepartmentId());
					obj.addChild(addressBookMember);
				}
			}else{
				List<V3xOrgMember> allmembers = getCanSeeMembersByDeptId(v3xOrgDepartment,true,currentMemberId);
				for (V3xOrgMember v3xOrgMember : allmembers) {
					AddressBookMember addressBookMember = translateV3xOrgMemberToWebV3xOrgMember(v3xOrgMember, v3xOrgDepartment.getOrgAccountId(), deptId);
					obj.addChild(addressBookMember);
				}
			}
		}
		return obj;
	}
	
	/**
	 * Fills the member's id, name, department and avatar. The account and department name are set
	 * only when the department is found.
	 */
	private AddressBookMember setMemberPLD(V3xOrgMember member, Long postId, Long levelId, Long deId) throws BusinessException {
		AddressBookMember addressBookMember = new AddressBookMember();
		addressBookMember.setI(member.getId());
		addressBookMember.setN(member.getName());
		addressBookMember.setDId(deId);
		addressBookMember.setImg(OrgHelper.getAvatarImageUrl(member.getId()));
		V3xOrgDepartment dept = orgManager.getDepartmentById(deId);
        if(dept != null){
        	addressBookMember.setAId(dept.getOrgAccountId());
        	addressBookMember.setDN(dept.getName());
        }
		// Post name rule: an existing post with id -1 takes the member's postName property. Any
		// other existing post uses its own name. With no post, only a non-internal member gets a
		// name, from OrgHelper.
		V3xOrgPost post = orgManager.getPostById(postId);
		addressBookMember.setPId(postId);
		if (null != post) {
			if(postId==-1){
				addressBookMember.setPN(member.getProperty("postName").toString());
			}else{
				addressBookMember.setPN(post.getName());
			}
		} else if(!member.getIsInternal()) {
			addressBookMember.setPN(OrgHelper.getExtMemberPriPost(member));
		}
		addressBookMember.settNm(member.getTelNumber());
		addressBookMember.setoNm(member.getOfficeNum());
		return addressBookMember;
	}

	/**
	 * Chooses visible members by viewer kind and department kind, then passes them through
	 * addressBookManager.listDeptMembers and sorts them with CompareSortEntity. firstLayer is
	 * passed to the department-member lookups and, for an external viewer, also picks between
	 * exact-department and department-plus-children matching.
	 */
	private List<V3xOrgMember> getCanSeeMembersByDeptId(V3xOrgDepartment dep, boolean firstLayer, Long currentMemberId) throws Exception {
		V3xOrgMember currentMember = orgManager.getMemberById(currentMemberId);
		Long accountId = dep.getOrgAccountId();
		List<V3xOrgMember> members = new ArrayList<>();
		// getAddressBookSet never returns null, so checkLevelScope always receives a settings
		// object, even an empty default one.
		AddressBookSet addressBookSet = getAddressBookSet(accountId);
		//内部人员
		if (currentMember.getIsInternal()) {
			//内部
			if (dep.getIsInternal()){
				//内部
				List<V3xOrgMember> internalMember = new ArrayList<V3xOrgMember>();
				internalMember = orgManager.getMembersByDepartment(dep.getId(),firstLayer);
				// These two maps start empty on each call and are shared by every checkLevelScope
				// call below.
				Map<Long, List<V3xOrgDepartment>> deptsMap = new HashMap<>();
				Map<Long, Set<Long>> deptIdsMap = new HashMap<>();
				if (Strings.isNotEmpty(internalMember)) {
					for (V3xOrgMember member : internalMember) {
						if (member.getOrgDepartmentId() != null) {
							if (addressBookManager.checkLevelScope(currentMember,member, accountId, addressBookSet, deptsMap, deptIdsMap)) {
								members.add(member);
							}
						}
					}
				}
			} else {
				//编外
				List<V3xOrgMember> externalList = orgManager.getMemberWorkScopeForExternal(currentMemberId,false);
				for (V3xOrgMember member : externalList){
					if (member.getOrgDepartmentId().equals(dep.getId())){
						members.add(member);
					}
				}
			}
		}else{
			//外部
			if (dep.getIsInternal()){
				List<V3xOrgMember> memberList = (List<V3xOrgMember>) OuterWorkerAuthUtil.getCanAccessMembers(currentMemberId,currentMember.getOrgDepartmentId(),currentMember.getOrgAccountId(),orgManager);
				// Without firstLayer, a member whose primary department is dep or one of the
				// children returned by getChildDepartments(dep, false) is kept.
				if(!firstLayer){
					Set<Long> deptIds = new HashSet<>();
					deptIds.add(dep.getId());
					List<V3xOrgDepartment> deps = orgManager.getChildDepartments(dep.getId(),false);
					for(V3xOrgDepartment d:deps){
						deptIds.add(d.getId());
					}
					for(V3xOrgMember m:memberList){
						if(deptIds.contains(m.getOrgDepartmentId())){
							members.add(m);
						}
					}
				}else{
					for (V3xOrgMember m : memberList){
						if (m.getOrgDepartmentId().compareTo(dep.getId()) == 0){
							members.add(m);
						}
					}
				}
			} else {
				// External viewer, external department: all external members of the account whose
				// primary department is this one.
				List<V3xOrgMember> externalList = orgManager.getAllExtMembers(accountId);
				for (V3xOrgMember member : externalList){
					if (member.getOrgDepartmentId().equals(dep.getId())){
						members.add(member);
					}
				}
			}
		}
		List<V3xOrgMember> deptMembers = addressBookManager.listDeptMembers(dep.getId(), accountId, members);
		Collections.sort(deptMembers,CompareSortEntity.getInstance());
		return deptMembers;
	}

	/**
	 * Falls back to a fresh AddressBookSet when the account has none stored.
	 */
	private AddressBookSet getAddressBookSet(Long accountId) {
		AddressBookSet addressBookSet = addressBookManager.getAddressbookSetByAccountId(accountId);
		if (null == addressBookSet) {
			addressBookSet = new AddressBookSet();
		}
		return addressBookSet;
	}

	/**
	 * Works out which department, post and level to show for a member listed under depId in
	 * accountId, then delegates to setMemberPLD. A null level or post id becomes 0.
	 */
	private AddressBookMember translateV3xOrgMemberToWebV3xOrgMember(V3xOrgMember member, Long accountId, Long depId) throws BusinessException {
		AddressBookMember addressBookMember = new AddressBookMember();
		boolean isRootAccount = OrgConstants.GROUPID.equals(accountId);
        Long deptId = member.getOrgDepartmentId();
        Long levelId = (member.getOrgLevelId() == null) ? 0L : member.getOrgLevelId();
        Long postId = (member.getOrgPostId() == null) ? 0L : member.getOrgPostId();
        // Outside the group account, a member shown under a department other than their primary
        // one takes that department. The post comes from a matching second post, and with several
        // matches the last one wins. With no match, the primary post is kept.
        if (!isRootAccount && depId != null && !deptId.equals(depId)) {
        	deptId = depId;
        	List<MemberPost> secondPost = member.getSecondPostByDeptId(depId);
        	for (MemberPost post : secondPost) {
        		if (post.getDepId().equals(deptId)) {
        			postId = post.getPostId();
        		}
        	}
        }
		// A member belonging to accountId, or any call with a null or group account, uses the
		// values above. Otherwise the member's concurrent posts in accountId decide.
		if (accountId == null || isRootAccount || member.getOrgAccountId().equals(accountId)) {
			addressBookMember = setMemberPLD(member, postId, levelId, deptId);
		} else {
			Map<Long, List<MemberPost>> map = this.orgManager.getConcurentPostsByMemberId(accountId, member.getId());
			if (map != null && !map.isEmpty()) {
				if (depId == null) {
	                // With no department given, whichever department key the map's iterator yields
	                // first is used.
	                depId = map.keySet().iterator().next();
	            }
				List<MemberPost> list = (List)map.get(depId);
				if (list != null && !list.isEmpty()) {
	                Iterator iterator = list.iterator();
	                while(iterator.hasNext()) {
                        MemberPost p = (MemberPost)iterator.next();
                        // Null fields are normalised to 0L so the equals checks below cannot
                        // throw. The first post matching account, department and member supplies
                        // the department, post and level.
                        Long orgAccountId = p.getOrgAccountId() == null ? 0L : p.getOrgAccountId();
                        Long orgDepId = p.getDepId() == null ? 0L : p.getDepId();
                        Long orgMemberId = p.getMemberId() == null ? 0L : p.getMemberId();
                        Long mId = member.getId() == null ? 0L : member.getId();
                        if (orgAccountId.equals(accountId) && orgDepId.equals(depId == null ? 0L : depId) && orgMemberId.equals(mId)) {
                            Long deId = p.getDepId();
                            Long posId = p.getPostId();
                            Long levId = p.getLevelId();
                            deptId = deId != null ? deId : 0L;
                            postId = posId != null ? posId : 0L;
                            levelId = levId != null ? levId : 0L;
                            // If no post in the list matches, the empty AddressBookMember created
                            // at the start is what gets returned.
                            addressBookMember = setMemberPLD(member, postId, levelId, deptId);
                            break;
                        }
	                }
	            } else {
	            	addressBookMember = setMemberPLD(member, postId, levelId, deptId);
	            }
			} else {
				addressBookMember = setMemberPLD(member, postId, levelId, deptId);
			}
		}
		return addressBookMember;
	}
}
