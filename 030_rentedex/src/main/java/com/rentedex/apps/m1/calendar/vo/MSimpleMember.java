package com.rentedex.apps.m1.calendar.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;

/**
 * A member as a calendar event shows him: id, name, department and avatar.
 */
public class MSimpleMember extends MBaseVO {

	private static final long serialVersionUID = -1925839310556672713L;

	private long memberId;

	private String memberName;

	private String departmentName;

	private MMemberIcon icon;

	public long getMemberId() {
		return memberId;
	}

	public void setMemberId(long memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public MMemberIcon getIcon() {
		return icon;
	}

	public void setIcon(MMemberIcon icon) {
		this.icon = icon;
	}
}
