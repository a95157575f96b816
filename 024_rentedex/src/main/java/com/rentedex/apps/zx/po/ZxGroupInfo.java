package com.rentedex.apps.zx.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * 群组: a group of the cloud messaging, its members in memberArray (not stored)
 */
public class ZxGroupInfo extends BasePO {

	private static final long serialVersionUID = 1L;

	private String name;
	private String groupType;
	private Long creatorId;
	private String creatorName;
	private String bulletin;
	private String portraitUri;
	private Integer memberCount;
	private Integer maxMemberCount;
	private Long timestamp;
	private Date createDate;
	private Date updateDate;
	private Date deleteDate;
	private String[] memberArray;

	public ZxGroupInfo() {
	}

	/** A copy of the given group, id included. */
	public ZxGroupInfo(ZxGroupInfo other) {
		setId(other.getId());
		this.name = other.name;
		this.groupType = other.groupType;
		this.creatorId = other.creatorId;
		this.creatorName = other.creatorName;
		this.bulletin = other.bulletin;
		this.portraitUri = other.portraitUri;
		this.memberCount = other.memberCount;
		this.maxMemberCount = other.maxMemberCount;
		this.timestamp = other.timestamp;
		this.createDate = other.createDate;
		this.updateDate = other.updateDate;
		this.deleteDate = other.deleteDate;
		this.memberArray = other.memberArray;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	public Long getCreatorId() {
		return creatorId;
	}

	public void setCreatorId(Long creatorId) {
		this.creatorId = creatorId;
	}

	public String getCreatorName() {
		return creatorName;
	}

	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	public String getBulletin() {
		return bulletin;
	}

	public void setBulletin(String bulletin) {
		this.bulletin = bulletin;
	}

	public String getPortraitUri() {
		return portraitUri;
	}

	public void setPortraitUri(String portraitUri) {
		this.portraitUri = portraitUri;
	}

	public Integer getMemberCount() {
		return memberCount;
	}

	public void setMemberCount(Integer memberCount) {
		this.memberCount = memberCount;
	}

	public Integer getMaxMemberCount() {
		return maxMemberCount;
	}

	public void setMaxMemberCount(Integer maxMemberCount) {
		this.maxMemberCount = maxMemberCount;
	}

	public Long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.timestamp = timestamp;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Date getDeleteDate() {
		return deleteDate;
	}

	public void setDeleteDate(Date deleteDate) {
		this.deleteDate = deleteDate;
	}

	public String[] getMemberArray() {
		return memberArray;
	}

	public void setMemberArray(String[] memberArray) {
		this.memberArray = memberArray;
	}
}
