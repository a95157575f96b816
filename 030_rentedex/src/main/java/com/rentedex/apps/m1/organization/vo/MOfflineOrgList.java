/*
 * One response batch of offline organization data: separate lists for levels, posts, departments,
 * accounts, members, member relationships, teams and personal address-book entries, plus a version
 * string and a hasMore flag. Departments and accounts share the MOfflineOrgUnit element type. The
 * class only stores what its setters receive and does no checking of its own.
 */
package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

import java.util.List;

public class MOfflineOrgList extends MBaseVO {

	/**
	 * No list starts initialised, so any list whose setter is never called reads as null, not as
	 * an empty list.
	 */
	private  List<MOfflineOrgLevel> levelList;
	private List<MOfflineOrgPost> postList;
	private List<MOfflineOrgUnit> departList;
	private List<MOfflineOrgUnit> accountList;
	private List<MOfflineOrgMember> memberList;
	private List<MOfflineMemberRelationship> relationList;
	private List<MOrgTeam> teamList;
	private List<MOfflinePersonalAddressBook> personalList;
	/**
	 * Starts as the string "-1" until a real version is set.
	 */
	private String version="-1";
	/**
	 * Defaults to false until setHasMore(true) is called.
	 */
	private boolean hasMore;

	public List<MOfflineOrgLevel> getLevelList() {
		return levelList;
	}

	public void setLevelList(List<MOfflineOrgLevel> levelList) {
		this.levelList = levelList;
	}

	public List<MOfflineOrgPost> getPostList() {
		return postList;
	}

	public void setPostList(List<MOfflineOrgPost> postList) {
		this.postList = postList;
	}

	public List<MOfflineOrgUnit> getDepartList() {
		return departList;
	}

	public void setDepartList(List<MOfflineOrgUnit> departList) {
		this.departList = departList;
	}

	public List<MOfflineOrgUnit> getAccountList() {
		return accountList;
	}

	public void setAccountList(List<MOfflineOrgUnit> accountList) {
		this.accountList = accountList;
	}

	public List<MOfflineOrgMember> getMemberList() {
		return memberList;
	}

	public void setMemberList(List<MOfflineOrgMember> memberList) {
		this.memberList = memberList;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public List<MOrgTeam> getTeamList() {
		return teamList;
	}

	public void setTeamList(List<MOrgTeam> teamList) {
		this.teamList = teamList;
	}

	public List<MOfflinePersonalAddressBook> getPersonalList() {
		return personalList;
	}

	public void setPersonalList(List<MOfflinePersonalAddressBook> personalList) {
		this.personalList = personalList;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	public void setHasMore(boolean hasMore) {
		this.hasMore = hasMore;
	}

	public List<MOfflineMemberRelationship> getRelationList() {
		return relationList;
	}

	public void setRelationList(List<MOfflineMemberRelationship> relationList) {
		this.relationList = relationList;
	}

}
