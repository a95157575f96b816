/*
 * Converts organization data (units, departments, posts, levels and members) from the organization
 * cache, DAO and OrgManager into compact Uc* objects with short field names. Member conversion has
 * two layers. FormatUcMember(member, isSingle) builds a base record, and FormatUcMembers adds one
 * clone of it for each second and concurrent post. The relationship-driven lists build the base
 * without names, then overlay department, post and level from each Member_Post relationship
 * through the private three-argument FormatUcMember. That overlay caches names in three
 * instance-wide maps shared by all calls. The setters inject the cache, DAO, OrgManager and
 * PortalApi, and they must run before any conversion method.
 */
package com.rentedex.apps.zx.manager;

import com.google.common.collect.Lists;
import com.rentedex.apps.zx.models.UcOrgLevel;
import com.rentedex.apps.zx.models.UcOrgMember;
import com.rentedex.apps.zx.models.UcOrgPost;
import com.rentedex.apps.zx.models.UcOrgUnit;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.CompareSortRelationship;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgLevel;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.bo.V3xOrgPost;
import com.rentedex.ctp.organization.bo.V3xOrgRelationship;
import com.rentedex.ctp.organization.dao.OrgCache;
import com.rentedex.ctp.organization.dao.OrgDao;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.po.OrgRelationship;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.util.StringUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.UniqueList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UcOrgManagerImpl implements UcOrgManager {

	protected OrgCache orgCache;
	protected OrgDao orgDao;
	protected OrgManager orgManager;
	protected PortalApi portalApi;

	private static final Log log = LogFactory.getLog(UcOrgManagerImpl.class);
	/**
	 * Appended to the numeric member id to form the Ji value; for example, id 42 gives
	 * "42@localhost".
	 */
	private String jidSuffix="@localhost";
	@Override
	public List<UcOrgPost> getAllPosts(Long accountId) throws BusinessException {
		// Only valid posts are converted; getAllLevels below converts levels without any validity
		// filter.
		List<V3xOrgPost> list = orgCache.getAllV3xOrgEntity(V3xOrgPost.class, accountId);
		List<UcOrgPost> postList=new ArrayList<UcOrgPost>();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			V3xOrgPost post= (V3xOrgPost) iterator.next();
			if(post.isValid()){
				postList.add(this.FormatUcPost(post));	
			}
		}
		return postList;
	}

	@Override
	public List<UcOrgUnit> getChildDeptsByAccountId(Long accountId, boolean firtLayer)
			throws BusinessException {
		V3xOrgAccount currentAccount = orgCache.getV3xOrgEntity(
				V3xOrgAccount.class, accountId);
		// With firtLayer true, only departments whose parent path equals the account's path are
		// kept, so only direct children of the account are returned. With false, every department
		// the cache returns for the account is kept. getAccounts asks for the first layer, while
		// getAccountInfo asks for all of them.
		List<V3xOrgDepartment> depats = orgCache.getChildDeptByAccountId(accountId);
		if (!firtLayer)
			return getUcOrgUnitByDept(depats, null);
		return getUcOrgUnitByDept(depats, currentAccount.getPath());
	}

	@Override
	public UcOrgUnit getDeptsById(Long deptId) throws BusinessException {
		V3xOrgDepartment dept = (V3xOrgDepartment) this.getOrgManager()
				.getEntityById(V3xOrgDepartment.class, deptId);
		if (dept != null) {
			UcOrgUnit unit = deptFormatUnit(dept);
			return unit;
		}
		return null;
	}
	@Override
	public UcOrgUnit getDeptsById(Long deptId, Long currentMemberId) throws BusinessException{
		V3xOrgDepartment dept = (V3xOrgDepartment) this.getOrgManager()
		.getEntityById(V3xOrgDepartment.class, deptId);
		if (dept != null) {
			UcOrgUnit unit = deptFormatUnit(dept, currentMemberId);
			return unit;
		}
		return null;
	}

	@Override
	public List<UcOrgUnit> getAccounts(List<V3xOrgAccount> orgAccounts, boolean isContainDept) throws Exception {
		List<UcOrgUnit> units = new ArrayList<UcOrgUnit>();
		// Each account unit is followed directly by its department units, so the list interleaves
		// account, departments, account, departments.
		for (V3xOrgAccount a : orgAccounts) {
			units.add(AccountFormatUnit(a));
			if(isContainDept){
				units.addAll(this.getChildDeptsByAccountId(a.getId(), true));	
			}
		}
		return units;
	}

	@Override
	public List<UcOrgUnit> getDepts(List<V3xOrgDepartment> orgDepart)
			throws Exception {
		List<UcOrgUnit> units = new ArrayList<UcOrgUnit>();
		for (V3xOrgDepartment d : orgDepart) {
			units.add(deptFormatUnit(d));
		}
		return units;
	}

	@Override
	public List<UcOrgUnit> getAccountInfo(V3xOrgAccount orgAccounts,
			boolean isContainDept) throws Exception {
		List<UcOrgUnit> units = new ArrayList<UcOrgUnit>();
		units.add(AccountFormatUnit(orgAccounts));
		if(isContainDept){
			units.addAll(this.getChildDeptsByAccountId(orgAccounts.getId(), false));	
		}
		return units;
	}

	@Override
	public List<UcOrgLevel> getAllLevels(Long accountId)
			throws BusinessException {
		List<V3xOrgLevel> list = orgCache.getAllV3xOrgEntity(V3xOrgLevel.class,
				accountId);
		List<UcOrgLevel> levelList=new ArrayList<UcOrgLevel>();
		for (Iterator iterator = list.iterator(); iterator.hasNext();) {
			V3xOrgLevel level= (V3xOrgLevel) iterator.next();
			levelList.add(FormatUcLevel(level));	
		}
		return levelList ;
	}

	/**
	 * Name caches keyed by level, department and post id, shared by every call on this instance
	 * and wrapped as synchronized maps. Entries are only added, on first lookup, and a missing
	 * entity is stored as an empty name so it is not looked up again.
	 */
	private Map <Long,String> levelMap =Collections.synchronizedMap(new HashMap<Long,String>());
	private Map <Long,String> departmentMap =Collections.synchronizedMap(new HashMap<Long,String>());
	private Map <Long,String> postMap =Collections.synchronizedMap(new HashMap<Long,String>());
	/**
	 * Overlays the relationship's department, post and post type onto um, a base record built
	 * without names. Level name still comes from the member's own level, not from the
	 * relationship. For external members, post and level names come from OrgHelper instead of the
	 * relationship, and post id and level id are left as the base set them.
	 */
	private UcOrgMember FormatUcMember(V3xOrgMember member, UcOrgMember um, V3xOrgRelationship rel) throws Exception{
		//处理部门
		if(rel.getObjective0Id()!=null){
			// Di is replaced only when the relationship names a department; otherwise the base
			// record's department id stays and only the name is blanked.
			um.setDi(rel.getObjective0Id().toString());
			if(departmentMap.containsKey(rel.getObjective0Id())){
				um.setDn(departmentMap.get(rel.getObjective0Id()));
			}else{
				V3xOrgDepartment dept = orgManager.getDepartmentById(rel.getObjective0Id());
				if(dept!=null){
					um.setDn(dept.getName());
					departmentMap.put(rel.getObjective0Id(),dept.getName());
				}else{
					um.setDn("");
					departmentMap.put(rel.getObjective0Id(), "");
				}
			}
			
		}else{
			um.setDn("");
		}
		//处理职务级别
		if(member.getIsInternal()){
			if(member.getOrgLevelId() != null){
				if(levelMap.containsKey(member.getOrgLevelId())){
					um.setLn(levelMap.get(member.getOrgLevelId()));
				}else{
					V3xOrgLevel orgLevel = orgManager.getLevelById(member.getOrgLevelId());
					if(orgLevel!=null){
						um.setLn(orgLevel.getName());
						levelMap.put(member.getOrgLevelId(), orgLevel.getName());
					}else{
						um.setLn("");
						levelMap.put(member.getOrgLevelId(), "");
					}
				}
			}else{
				um.setLn("");
			}
		
			//处理岗位
			if(rel.getObjective1Id() != null){
				um.setPi(rel.getObjective1Id().toString());
				if(postMap.containsKey(rel.getObjective1Id())){
					um.setPn(postMap.get(rel.getObjective1Id()));
				}else{
					V3xOrgPost orgPost = orgManager.getPostById(rel.getObjective1Id());
					if(orgPost!=null){
						um.setPn(orgPost.getName());
						postMap.put(rel.getObjective1Id(), orgPost.getName());
					}else{
						um.setPn("");
						postMap.put(rel.getObjective1Id(), "");
					}
				}
				
				
			}else{
				um.setPn("");
			}
		}else{
			um.setPn(OrgHelper.getExtMemberPriPost(member));
			um.setLn(OrgHelper.getExtMemberLevel(member));
		}
		// Objective5 holds the post type string (Main, Second, Concurrent), checked the same way
		// in isValidMemberPost.
		um.setPt(rel.getObjective5Id());
		return um;
	}
	
	@Override
	public List<UcOrgMember> getUcOrgMembers(List<Long> sourceIds)
			throws BusinessException {
		List<UcOrgMember> memberList = new UniqueList<UcOrgMember>();
		// Looks up Member_Post relationships whose source is one of sourceIds. A member with
		// several relationships is converted once per relationship, each with that relationship's
		// department and post.
		List<V3xOrgRelationship>  rels = orgCache.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Post,sourceIds, null,null);
		for (Iterator iterator = rels.iterator(); iterator.hasNext();) {
			V3xOrgRelationship rel = (V3xOrgRelationship) iterator.next();
			// The no-clone lookup returns the cached instance, so it is only read here; the sort
			// id is written on a decorated clone instead.
			V3xOrgMember member = (V3xOrgMember) orgCache.getV3xOrgEntityNoClone(V3xOrgMember.class, rel.getSourceId());
			if(member != null ){
				if (!member.isValid()) {
					continue;
				}
				if (member.getIsAdmin()) {
					continue;
				}
				V3xOrgMember newMember = (V3xOrgMember)OrgHelper.cloneEntityImmutableDecorator(member);
				// The relationship's sort id replaces the member's own, so each entry sorts by its
				// position in that department or post.
				newMember.setSortId(rel.getSortId());
				UcOrgMember um = FormatUcMember(newMember, false);
				// A failure in the overlay is logged and only this relationship's entry is
				// dropped; the loop goes on.
				try {
					memberList.add(FormatUcMember(member, um, rel));
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
		}
		
		return memberList;
	}
	
	@Override
	public List<UcOrgMember> getAllMembers(Long accountId) throws BusinessException {
		List<UcOrgMember> memberList = new UniqueList<UcOrgMember>();
		V3xOrgAccount account = getOrgManager().getAccountById(accountId);
		if (account == null) {
			return memberList;
		}
		// Relationships are selected by account id rather than member ids; otherwise the filtering
		// and conversion match getUcOrgMembers.
		List<V3xOrgRelationship>  rels = orgCache.getV3xOrgRelationship(OrgConstants.RelationshipType.Member_Post,null,account.getId(),null);
		for (Iterator iterator = rels.iterator(); iterator.hasNext();) {
			V3xOrgRelationship rel = (V3xOrgRelationship) iterator.next();
			V3xOrgMember member = (V3xOrgMember) orgCache.getV3xOrgEntityNoClone(V3xOrgMember.class, rel.getSourceId());
			if(member != null ){
				if (!member.isValid()) {
					continue;
				}
				if (member.getIsAdmin()) {
					continue;
				}
				
				V3xOrgMember newMember = (V3xOrgMember)OrgHelper.cloneEntityImmutableDecorator(member);
				newMember.setSortId(rel.getSortId());
				UcOrgMember um = FormatUcMember(newMember, false);
				try {
					memberList.add(FormatUcMember(member, um, rel));
				} catch (Exception e) {
					log.error(e.getMessage(), e);
				}
			}
		}
		
		return memberList;
	}

	/**
	 * 获取所有单位的成员，包含外部人员。
	 */
	@Override
	public List<UcOrgMember> getAllMembersWithOuter(List<V3xOrgAccount> accounts) throws BusinessException {
		List<UcOrgMember> memberList = new UniqueList<UcOrgMember>();
		List<Long> accountIds = new ArrayList<Long>();
		for (V3xOrgAccount a : accounts) {
			accountIds.add(a.getId());
		}
		// Reads relationship rows directly through the DAO for all given accounts, then sorts them
		// with the shared comparator so output order follows relationship order. Each row that
		// passes isValidMemberPost adds the member's full FormatUcMembers expansion.
		List<OrgRelationship> relsPo = this.orgDao.getOrgRelationshipPOByAccountsAndMembers(OrgConstants.RelationshipType.Member_Post, null, accountIds, null, null);
		Collections.sort(relsPo, CompareSortRelationship.getInstance2());
		List<V3xOrgMember> allMembers = orgCache.getAllV3xOrgEntityNoClone(V3xOrgMember.class, null);
		// An id map built once from every cached member replaces a cache lookup per relationship
		// row.
		Map<Long, V3xOrgMember> allMemberMap = new ConcurrentHashMap<Long, V3xOrgMember>();
		for(V3xOrgMember m : allMembers){
			allMemberMap.put(m.getId(), m);
		}
		for(OrgRelationship rel : relsPo){
			if(!isValidMemberPost(rel)){
				continue;
			}
			V3xOrgMember member = allMemberMap.get(rel.getSourceId());
			if(member != null ){
				if (!member.isValid()) {
					continue;
				}
				if (member.getIsAdmin()) {
					continue;
				}
				
				memberList.addAll(FormatUcMembers(member, true));
			}
		}
		return memberList;
	}
	
	/**
	 * 判断是否有效的人员岗位关系
	 */
	private boolean isValidMemberPost(OrgRelationship rel){
		return isValidMemberPost(rel.getObjective0Id(), rel.getObjective1Id(), rel.getObjective5Id());
	}
	
	/**
	 * 判断是否有效的人员岗位关系
	 */
	private boolean isValidMemberPost(V3xOrgRelationship rel){
		return isValidMemberPost(rel.getObjective0Id(), rel.getObjective1Id(), rel.getObjective5Id());
	}
	
	/**
	 * 判断是否有效的人员岗位关系
	 * @param departmentId 部门ID
	 * @param postId 岗位ID
	 * @param type 任职类型
	 * @return 是否有效
	 */
	private boolean isValidMemberPost(Long departmentId, Long postId, String type){
		if (Strings.equals(type, OrgConstants.MemberPostType.Concurrent.name())
				|| Strings.equals(type, OrgConstants.MemberPostType.Main.name())) {
			if (departmentId == null || Strings.equals(departmentId, Long.valueOf(-1))) {
				return false;
			}

			if (postId == null) {
				return false;
			}
		} else if (Strings.equals(type, OrgConstants.MemberPostType.Second.name())) {
			if (departmentId == null || Strings.equals(departmentId, Long.valueOf(-1))) {
				return false;
			}
		} else {
			return false;
		}
		return true;
	}
	
	private List<UcOrgUnit> getUcOrgUnitByDept(List<V3xOrgDepartment> deptList, String currentAccountPath) {
		List<UcOrgUnit> units = new ArrayList<UcOrgUnit>();
		for (V3xOrgDepartment cDept : deptList) {
			if (currentAccountPath!=null) {
				if (currentAccountPath.equals(cDept.getParentPath())) {
					UcOrgUnit unit = deptFormatUnit(cDept);
					units.add(unit);
				}
			}else {
				UcOrgUnit unit = deptFormatUnit(cDept);
				units.add(unit);
			}
		}
		return units;
	}

	@Override
	public UcOrgUnit deptFormatUnit(V3xOrgDepartment cDept, Long currentMemberId) {
		UcOrgUnit unit = new UcOrgUnit();
		unit.setI(cDept.getId().toString());
		unit.setN(cDept.getName());
		unit.setT(cDept.getType().toString());
		unit.setP(cDept.getPath());
		unit.setIi(cDept.getIsInternal()?1:0);
		unit.setSi(cDept.getSortId().intValue());
		// Departments carry no level scope, so -1 is used; accounts fill Ls from their own level
		// scope.
		unit.setLs(-1);
		unit.setPp(cDept.getParentPath());
		unit.setSe(0);
		unit.setSt(0);
		unit.setV(cDept.isValid()?"1":"0");
		try {
			boolean isOwnDepartment = this.orgManager.isInDepartment(currentMemberId, Lists.newArrayList(OrgConstants.MemberPostType.Main.name(),OrgConstants.MemberPostType.Second.name(),OrgConstants.MemberPostType.Concurrent.name()), Lists.newArrayList(cDept.getId()), false);
			unit.setIsOwnDepartment(isOwnDepartment?1:0);
		} catch (BusinessException e) {
			log.error(e.getMessage());
			unit.setIsOwnDepartment(0);
		}
		return unit;
	}
	
	@Override
	public UcOrgUnit deptFormatUnit(V3xOrgDepartment cDept) {
		UcOrgUnit unit = new UcOrgUnit();
		unit.setI(cDept.getId().toString());
		unit.setN(cDept.getName());
		unit.setT(cDept.getType().toString());
		unit.setP(cDept.getPath());
		unit.setIi(cDept.getIsInternal()?1:0);
		unit.setSi(cDept.getSortId().intValue());
		unit.setLs(-1);
		unit.setPp(cDept.getParentPath());
		unit.setSe(0);
		unit.setSt(0);
		unit.setV(cDept.isValid()?"1":"0");
		return unit;
	}

	@Override
	public UcOrgUnit AccountFormatUnit(V3xOrgAccount a) throws BusinessException{
			UcOrgUnit unit = new UcOrgUnit();
			unit.setI(a.getId().toString());
			unit.setN(a.getName());
			unit.setT(a.getType().toString());
			unit.setP(a.getPath());
			unit.setIi(1);
			unit.setSi(a.getSortId().intValue());
			unit.setLs(a.getLevelScope());
			unit.setMc(0);
			unit.setPp(a.getParentPath());
			unit.setSe(0);
			unit.setSt(0);
			unit.setV(a.isValid()?"1":"0");
			unit.setL("");
			if(a.getType().equals(OrgConstants.UnitType.Account)){
				unit.setL(SystemEnvironment.getContextPath() + portalApi.getAccountLogo(a.getId().longValue()));
			}
			return unit;
	}

	@Override
	public UcOrgPost FormatUcPost(V3xOrgPost post) {
		UcOrgPost ucOrgPost=new UcOrgPost();
		ucOrgPost.setI(post.getId().toString());
	    ucOrgPost.setN(post.getName());
	    ucOrgPost.setAi(post.getOrgAccountId().toString());
	    ucOrgPost.setSi(post.getSortId().intValue());
	    ucOrgPost.setV(post.isValid()?"1":"0");
		return ucOrgPost;
	}

	@Override
	public UcOrgLevel FormatUcLevel(V3xOrgLevel level) {
		UcOrgLevel ucLevel=new UcOrgLevel();
		ucLevel.setI(level.getId().toString());
		ucLevel.setN(level.getName());
		ucLevel.setAi(level.getOrgAccountId().toString());
		ucLevel.setLi(level.getLevelId());
		ucLevel.setSi(level.getSortId().intValue());
		// Gi is left unset when the level has no group level.
		if(level.getGroupLevelId()!=null){
			ucLevel.setGi(level.getGroupLevelId().intValue());;			
		}
		ucLevel.setV(level.isValid()?"1":"0");
		return ucLevel;
	}

	@Override
    public List<UcOrgMember> FormatUcMembers(V3xOrgMember m, boolean isSingle) throws BusinessException {
    	List<UcOrgMember> members = new ArrayList<UcOrgMember>();
    	UcOrgMember um = FormatUcMember(m, isSingle);
    	members.add(um);
    	List<MemberPost> deputyPost = orgManager.getMemberSecondPosts(m.getId());
    	for(MemberPost post : deputyPost){
    		try{
	    		// Cloning keeps the base's account, contact and pinyin fields; only the
	    		// post-specific fields are replaced below.
	    		UcOrgMember deputy = (UcOrgMember)um.clone();
	    		deputy.setDi(post.getDepId().toString());
	    		deputy.setPi(post.getPostId().toString());
	    		deputy.setDn(orgManager.getDepartmentById(post.getDepId()).getName());
	    		deputy.setPn(orgManager.getPostById(post.getPostId()).getName());
	    		deputy.setPt("Second");
	    		members.add(deputy);
    		}catch(Exception e){
    			log.error(e.getMessage(), e);
    		}
    	}
    	List<MemberPost> concurrentPost = orgManager.getMemberConcurrentPosts(m.getId());
    	for(MemberPost post : concurrentPost){
    		try{
	    		UcOrgMember deputy = (UcOrgMember)um.clone();
	    		// A concurrent post can sit in another account, so the account id and name are
	    		// replaced too. Null ids become empty strings instead of "null".
	    		deputy.setAi(post.getOrgAccountId().toString());
	    		if(post.getDepId()!=null){
	    			deputy.setDi(post.getDepId().toString());
	    		}else{
	    			deputy.setDi("");
	    		}
	    		if(post.getLevelId()!= null){
	    			deputy.setLi(post.getLevelId().toString());
	    		}else{
	    			deputy.setLi("");
	    		}
	    		if(post.getPostId()!= null){
	    			deputy.setPi(post.getPostId().toString());
	    		}else{
	    			deputy.setPi("");
	    		}
	    		if(post.getOrgAccountId()!= null){
	    			deputy.setAn(orgManager.getAccountById(post.getOrgAccountId()).getName());
	    		}else{
	    			deputy.setAn("");
	    		}
	    		
	    		V3xOrgDepartment dep = orgManager.getDepartmentById(post.getDepId());
	    		if(dep!=null){
	    			deputy.setDn(dep.getName());
	    		}else{
	    			deputy.setDn("");
	    		}
	    		V3xOrgLevel levelObject = orgManager.getLevelById(post.getLevelId());
	    		if(levelObject!=null){
	    			deputy.setLn(levelObject.getName());
	    		}else{
	    			deputy.setLn("");
	    		}
	    		V3xOrgPost postObject = orgManager.getPostById(post.getPostId());
	    		if(postObject!=null){
	    			deputy.setPn(postObject.getName());
	    		}else{
	    			deputy.setPn("");
	    		}
	    		deputy.setPt("Concurrent");
	    		members.add(deputy);
    		}catch(Exception e){
    			log.error(e.getMessage(), e);
    		}
    	}
    	return members;
    }
	
	@Override
	public UcOrgMember FormatUcMember(V3xOrgMember m, boolean isSingle)
			throws BusinessException {

		UcOrgMember orgM = new UcOrgMember();
		orgM.setJi(m.getId() + jidSuffix);
		orgM.setAi(m.getOrgAccountId().toString());
		orgM.setAn(orgManager.getAccountById(m.getOrgAccountId()).getName());
		// Avatar path for the member's REST endpoint, capped at 200 pixels wide.
		orgM.setP("/rest/orgMember/avatar/" + m.getId() + "?maxWidth=200");
		orgM.setLoginName(m.getLoginName());
		orgM.setMi(m.getId().toString());
		orgM.setN(m.getName());
		orgM.setDi(m.getOrgDepartmentId() != null ? m.getOrgDepartmentId().toString() : "");
		orgM.setLi(m.getOrgLevelId() != null ? m.getOrgLevelId().toString() : "");
		orgM.setPi(m.getOrgPostId() != null ? m.getOrgPostId().toString() : "");
		// 部门、职务级别、岗位名称只在isSingle为true时填充
		if (isSingle) {
			if (m.getOrgDepartmentId() != null) {
				V3xOrgDepartment dept = orgManager.getDepartmentById(m.getOrgDepartmentId());
				orgM.setDn(dept != null ? dept.getName() : "");
			} else {
				orgM.setDn("");
			}
			V3xOrgLevel orgLevel = orgManager.getLevelById(m
					.getOrgLevelId());
			if (orgLevel != null) {
				orgM.setLn(orgLevel.getName());
			} else {
				orgM.setLn("");
			}
			V3xOrgPost orgPost = orgManager.getPostById(m.getOrgPostId());
			if (orgPost != null) {
				orgM.setPn(orgPost.getName());
			} else {
				orgM.setPn("");
			}
		}
		orgM.setM("");
		orgM.setG(m.getGender().toString());
		Object officeNumber = m.getProperties().get("officenumber");
		orgM.setMb(officeNumber != null ? officeNumber.toString() : "");
		Object telNumber = m.getProperties().get("telnumber");
		orgM.setTp(telNumber != null ? telNumber.toString() : "");
		Object emailAddress = m.getProperties().get("emailaddress");
		orgM.setE(emailAddress != null ? emailAddress.toString() : "");
		orgM.setIi(m.getIsInternal() ? "1" : "0");
		orgM.setSi(m.getSortId().intValue());
		orgM.setUt(m.getUpdateTime().toString());
		// Only external members of the Inner external type get an access scope. It is built as
		// "entityType|id," for each work-scope entity, with the trailing comma removed. Example:
		// two entities give "T|1,U|2".
		if (m.getIsInternal() == false && OrgConstants.ExternalType.Inner.ordinal() == m.getExternalType()) {
			StringBuilder staff_access = new StringBuilder();
			List<V3xOrgEntity> externalMemberWorkScope = orgManager.getExternalMemberWorkScope(m.getId(), false);

			for (V3xOrgEntity ent : externalMemberWorkScope) {
				staff_access.append(ent.getEntityType() + "|" + ent.getId() + ",");
			}
			// With an empty scope the builder is blank and A becomes the empty string.
			if (Strings.isNotBlank(staff_access.toString()) && staff_access.toString().length() > 1) {
				orgM.setA(staff_access.toString().substring(0, staff_access.toString().length() - 1));
			}
			else {
				orgM.setA(staff_access.toString());
			}
		} else {
			orgM.setA("");
		}
		// Sn holds the full pinyin of the name and Abn its initials, used for search and
		// alphabetical grouping.
		orgM.setSn(StringUtil.getPingYin(m.getName()));
		orgM.setAbn(StringUtil.getPinYinHeadChar(m.getName()));
		orgM.setV(m.getIsValid() ? "1" : "0");
		orgM.setGl(null);
		orgM.setMl(null);

		V3xOrgAccount account = OrgHelper.getAccount(m.getOrgAccountId());
		orgM.setSimpleAccountName(account == null ? "" : account.getShortName());
		return orgM;
	}

	@Override
	public boolean getAccountIsCanAccess(Long accountId) throws BusinessException {
		boolean b = true;

		List<V3xOrgRelationship> rels = orgManager.getV3xOrgRelationship(OrgConstants.RelationshipType.Account_AccessScope, accountId, accountId, null);

		for (V3xOrgRelationship bo : rels) {
			if (Strings.isBlank(bo.getObjective5Id()) || OrgConstants.Account_AccessScope_Type.CAN_ACCESS.name().equals(bo.getObjective5Id())) {
				break;
			} else {
				if (OrgConstants.Account_AccessScope_Type.NOT_ACCESS.name().equals(bo.getObjective5Id())) {
					b = false;
					break;
				}
			}
		}
		return b;
	}

	public void setOrgCache(OrgCache orgCache) {
		this.orgCache = orgCache;
	}

	public void setOrgDao(OrgDao orgDao) {
		this.orgDao = orgDao;
	}

	@Override
	public List<UcOrgMember> getMemberById(Long memberId)
			throws BusinessException {
		List<UcOrgMember> list = new ArrayList<UcOrgMember>();
		V3xOrgMember memeber = this.orgManager.getMemberById(memberId);
		if(memeber!=null){
			list.addAll(this.FormatUcMembers(memeber, true));
			return list;
		}else{
			return null;
		}
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public void setPortalApi(PortalApi portalApi) {
		this.portalApi = portalApi;
	}
}
