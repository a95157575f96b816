package com.rentedex.apps.zx.event;

import com.rentedex.apps.zx.enums.SpecialGroupEnum;
import com.rentedex.ctp.event.Event;

/**
 * 〈群头像事件〉: a group's picture is to be made from its name and first members.
 */
public class GroupAvatarEvent extends Event {

	private static final long serialVersionUID = 1L;

	private Long groupId;

	private String groupName;

	/** The member ids, the creator first. */
	private Long[] mId;

	private SpecialGroupEnum specialGroupEnum;

	public GroupAvatarEvent(Object source) {
		super(source);
	}

	public Long getGroupId() {
		return groupId;
	}

	public void setGroupId(Long groupId) {
		this.groupId = groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public Long[] getmId() {
		return mId;
	}

	public void setmId(Long[] mId) {
		this.mId = mId;
	}

	public SpecialGroupEnum getSpecialGroupEnum() {
		return specialGroupEnum;
	}

	public void setSpecialGroupEnum(SpecialGroupEnum specialGroupEnum) {
		this.specialGroupEnum = specialGroupEnum;
	}
}
