package com.rentedex.apps.m3.contacts.offline.vo;

import java.util.List;

/**
 * A team as the offline address book keeps it: its maker, department, owner, type (ott) and the ids of its members,
 * leaders, supervisors and relatives.
 */
public class OfflineOrgTeam extends OfflineBaseEntity {

	private static final long serialVersionUID = 1L;

	private Long createId;
	private Long depId;
	private Long ownerId;
	private int ott;
	private List<Long> members;
	private List<Long> leaders;
	private List<Long> supervisors;
	private List<Long> relatives;

	public Long getCreateId() {
		return createId;
	}

	public void setCreateId(Long createId) {
		this.createId = createId;
	}

	public Long getDepId() {
		return depId;
	}

	public void setDepId(Long depId) {
		this.depId = depId;
	}

	public Long getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(Long ownerId) {
		this.ownerId = ownerId;
	}

	public int getOtt() {
		return ott;
	}

	public void setOtt(int ott) {
		this.ott = ott;
	}

	public List<Long> getMembers() {
		return members;
	}

	public void setMembers(List<Long> members) {
		this.members = members;
	}

	public List<Long> getLeaders() {
		return leaders;
	}

	public void setLeaders(List<Long> leaders) {
		this.leaders = leaders;
	}

	public List<Long> getSupervisors() {
		return supervisors;
	}

	public void setSupervisors(List<Long> supervisors) {
		this.supervisors = supervisors;
	}

	public List<Long> getRelatives() {
		return relatives;
	}

	public void setRelatives(List<Long> relatives) {
		this.relatives = relatives;
	}
}
