package com.rentedex.apps.zx.vo;

/**
 * 群组: a group as the UC server sends it
 */
public class ZxGroupInfoVo {

	private Long id;
	private String name;
	private String bulletin;
	private Long creatorId;
	private String memberIdList;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getBulletin() {
		return bulletin;
	}

	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}

	public Long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(Long creatorId) {
		this.creatorId = creatorId;
	}

	public String getMemberIdList() {
		return memberIdList;
	}

	public void setMemberIdList(String memberIdList) {
		this.memberIdList = memberIdList;
	}
}
