package com.rentedex.apps.zx.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/**
 * 群成员: a member of a group, its role and file/picture rights
 */
public class ZxGroupMember extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long groupId;
	private Long memberId;
	private Integer roleValue;
	private Integer canSendFile;
	private Integer canSendPicture;
	private Integer canReceiveFile;
	private Integer canReceivePicture;
	private Integer isDeleted;
	private Long timestamp;
	private Date createDate;
	private Date updateDate;

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Integer getRoleValue() {
		return roleValue;
	}

	public void setRoleValue(Integer roleValue) {
		this.roleValue = roleValue;
	}

	public Integer getCanSendFile() {
		return canSendFile;
	}

	public void setCanSendFile(Integer canSendFile) {
		this.canSendFile = canSendFile;
	}

	public Integer getCanSendPicture() {
		return canSendPicture;
	}

	public void setCanSendPicture(Integer canSendPicture) {
		this.canSendPicture = canSendPicture;
	}

	public Integer getCanReceiveFile() {
		return canReceiveFile;
	}

	public void setCanReceiveFile(Integer canReceiveFile) {
		this.canReceiveFile = canReceiveFile;
	}

	public Integer getCanReceivePicture() {
		return canReceivePicture;
	}

	public void setCanReceivePicture(Integer canReceivePicture) {
		this.canReceivePicture = canReceivePicture;
	}

	public Integer getIsDeleted() {
		return isDeleted;
	}

	public void setIsDeleted(Integer isDeleted) {
		this.isDeleted = isDeleted;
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
}
