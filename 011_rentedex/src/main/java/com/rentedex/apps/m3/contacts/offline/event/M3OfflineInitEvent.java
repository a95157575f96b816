/*
 * Carries what one offline contacts sync needs from the request to the async init listener. That
 * covers the current user and account, one map per entity type together with its version, the
 * related-member map, and a list of EventParams naming which entities to build. The listener walks
 * params in order and reads the map that matches each entry's type, passing currentAccountId
 * along. The map for a listed type is read only when that entry is handled.
 */
package com.rentedex.apps.m3.contacts.offline.event;

import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.v3x.peoplerelate.enums.RelationType;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class M3OfflineInitEvent extends Event {

	private static final long serialVersionUID = 1683708450117941464L;
	
	
	/**
	 * source is handed to the framework Event base.
	 */
	public M3OfflineInitEvent(Object source) {
		super(source);
	}
	
	
	/** 当前用户 */
    private User currentUser = null;

    /** 当前登录人所在单位id */
    private long currentAccountId = -1;

    // 人员V3xOrgMember Map及其version
    private Map<String, Object> memberLastMap;
    // 岗位V3xOrgPost Map及其version
    private Map<String, Object> postLastMap;
        
    // 职务级别V3xOrgLevel及其version
    private Map<String, Object> levelLastMap;
    
    // 单位V3xOrgAccount Map及其version
    private Map<String, Object> accountLastMap;

    // 部门V3xOrgDepartment Map及其version
    private Map<String, Object> departmentLastMap;

    // 组V3xOrgTeam Map及其version
    private Map<String, Object> teamListMap;

    // 针对联系人增加已相关联人员map
    private Map<RelationType, List<V3xOrgMember>> relatedMemberMap;

	/**
	 * Starts as an empty LinkedList so addParams can append at once; entries keep insertion order,
	 * which is the order the listener processes them.
	 */
	private List<EventParams> params = new LinkedList<EventParams>();
	
	public List<EventParams> getParams() {
		return params;
	}

	/**
	 * Accepts null, in which case the next addParams call starts a fresh list; getParams returns
	 * null until then.
	 */
	public void setParams(List<EventParams> params) {
		this.params = params;
	}

	public void addParams(EventParams e) {
		
		if(params == null){
			params = new LinkedList<EventParams>();
		}
		
		params.add(e);
		
	}

	
	public User getCurrentUser() {
		return currentUser;
	}

	public void setCurrentUser(User currentUser) {
		this.currentUser = currentUser;
	}

	/**
	 * Stays -1 unless setCurrentAccountId is called; it is passed to every manager call except the
	 * related-member one.
	 */
	public long getCurrentAccountId() {
		return currentAccountId;
	}

	public void setCurrentAccountId(long currentAccountId) {
		this.currentAccountId = currentAccountId;
	}

	public Map<String, Object> getMemberLastMap() {
		return memberLastMap;
	}

	public void setMemberLastMap(Map<String, Object> memberLastMap) {
		this.memberLastMap = memberLastMap;
	}

	public Map<String, Object> getPostLastMap() {
		return postLastMap;
	}

	public void setPostLastMap(Map<String, Object> postLastMap) {
		this.postLastMap = postLastMap;
	}

	public Map<String, Object> getLevelLastMap() {
		return levelLastMap;
	}

	public void setLevelLastMap(Map<String, Object> levelLastMap) {
		this.levelLastMap = levelLastMap;
	}

	/**
	 * Read together with the department map when a Unit entry is handled.
	 */
	public Map<String, Object> getAccountLastMap() {
		return accountLastMap;
	}

	public void setAccountLastMap(Map<String, Object> accountLastMap) {
		this.accountLastMap = accountLastMap;
	}

	public Map<String, Object> getDepartmentLastMap() {
		return departmentLastMap;
	}

	public void setDepartmentLastMap(Map<String, Object> departmentLastMap) {
		this.departmentLastMap = departmentLastMap;
	}

	/**
	 * Read only for Team entries.
	 */
	public Map<String, Object> getTeamListMap() {
		return teamListMap;
	}

	public void setTeamListMap(Map<String, Object> teamListMap) {
		this.teamListMap = teamListMap;
	}
	
	/**
	 * @return the relatedMemberMap
	 */
	public Map<RelationType, List<V3xOrgMember>> getRelatedMemberMap() {
		// The only map consumed without the account id, by the PeopleRelate entry.
		return relatedMemberMap;
	}


	/**
	 * @param relatedMemberMap the relatedMemberMap to set
	 */
	public void setRelatedMemberMap(
			Map<RelationType, List<V3xOrgMember>> relatedMemberMap) {
		this.relatedMemberMap = relatedMemberMap;
	}

}
