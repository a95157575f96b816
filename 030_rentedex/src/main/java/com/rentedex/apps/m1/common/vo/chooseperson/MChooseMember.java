package com.rentedex.apps.m1.common.vo.chooseperson;

import com.rentedex.apps.m1.common.vo.MBaseVO;
import com.rentedex.apps.m1.common.vo.MMemberIcon;
import java.util.List;

/**
 * A member as the mobile choose-person and address book screens show it.
 */
public class MChooseMember extends MBaseVO {

	private static final long serialVersionUID = 1L;

	private long memberID;
	private String name;
	private int gender;
	private int state;
	private MMemberIcon icon;
	private boolean internalFlag;
	private boolean accessable;
	private boolean selfAccountFlag;
	private boolean partTime;
	private String departmentName;
	private long postID;
	private String postName;
	private String levelName;
	private List<String> secondPostNameList;
	private String officePhone;
	private String mobilePhone;
	private String email;
	private String remark;
	private String extAccountName;

	public long getMemberID() {
		return memberID;
	}

	public void setMemberID(long memberID) {
		this.memberID = memberID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public MMemberIcon getIcon() {
		return icon;
	}

	public void setIcon(MMemberIcon icon) {
		this.icon = icon;
	}

	public boolean isInternalFlag() {
		return internalFlag;
	}

	public void setInternalFlag(boolean internalFlag) {
		this.internalFlag = internalFlag;
	}

	public boolean isAccessable() {
		return accessable;
	}

	public void setAccessable(boolean accessable) {
		this.accessable = accessable;
	}

	public boolean isSelfAccountFlag() {
		return selfAccountFlag;
	}

	public void setSelfAccountFlag(boolean selfAccountFlag) {
		this.selfAccountFlag = selfAccountFlag;
	}

	public boolean isPartTime() {
		return partTime;
	}

	public void setPartTime(boolean partTime) {
		this.partTime = partTime;
	}

	public String getDepartmentName() {
		return departmentName;
	}

	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}

	public long getPostID() {
		return postID;
	}

	public void setPostID(long postID) {
		this.postID = postID;
	}

	public String getPostName() {
		return postName;
	}

	public void setPostName(String postName) {
		this.postName = postName;
	}

	public String getLevelName() {
		return levelName;
	}

	public void setLevelName(String levelName) {
		this.levelName = levelName;
	}

	public List<String> getSecondPostNameList() {
		return secondPostNameList;
	}

	public void setSecondPostNameList(List<String> secondPostNameList) {
		this.secondPostNameList = secondPostNameList;
	}

	public String getOfficePhone() {
		return officePhone;
	}

	public void setOfficePhone(String officePhone) {
		this.officePhone = officePhone;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getExtAccountName() {
		return extAccountName;
	}

	public void setExtAccountName(String extAccountName) {
		this.extAccountName = extAccountName;
	}
}
