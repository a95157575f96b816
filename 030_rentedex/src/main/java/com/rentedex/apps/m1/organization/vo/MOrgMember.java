/*
 * Full member entity for online lookups: it carries login name, birthday, contact fields, gender
 * and work scope, and nests the member's department, post, level and account objects plus a list
 * of secondary posts. getOrgType returns C_iOrgType_Member (5). Nested references and the list are
 * null until their setters run, so callers must check them before walking them.
 */
package com.rentedex.apps.m1.organization.vo;

import com.rentedex.apps.m1.common.vo.MMemberIcon;

import java.util.Date;
import java.util.List;

public class MOrgMember extends AbsMOrganization {
	
	/**
	 * 性别  未知 
	 */
	public static final int C_iGender_unKnown = -1;
	/**
	 * 性别  男
	 */
	public static final int C_iGender_Male = 1;
	/**
	 * 性别  女
	 */
	public static final int C_iGender_Female = 2;
	
	private String loginName;
	private Date birthday;
	private String officeNum;
	private String email;
	/**
	 * Holds one of the gender constants above; when unset it reads as 0, which is none of -1, 1 or
	 * 2.
	 */
	private int gender;
	private String telNum;//手机号
	private MOrgDepartment department;
	private MOrgPost post;
	private MOrgLevel level;
	private MOrgAccount account;
	/**
	 * Null until set, not an empty list.
	 */
	private List<MOrgPost> secondPost;
	
	/**
	 * Starts true, unlike the insternal flag of MOfflineOrgMember, which starts false.
	 */
	private boolean isInternal =true;
	/**
	 * An int here, while MOfflineOrgMember keeps workScope as a String.
	 */
	private int workScope;
	private MMemberIcon icon;

	public boolean isInternal() {
		return isInternal;
	}
	/**
	 * The parameter is also named isInternal, so the this. prefix is what keeps the assignment on
	 * the field.
	 */
	public void setInternal(boolean isInternal) {
		this.isInternal = isInternal;
	}
	public int getWorkScope() {
		return workScope;
	}

	public void setWorkScope(int workScope) {
		this.workScope = workScope;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public MOrgDepartment getDepartment() {
		return department;
	}

	public void setDepartment(MOrgDepartment department) {
		this.department = department;
	}

	public MOrgPost getPost() {
		return post;
	}

	public void setPost(MOrgPost post) {
		this.post = post;
	}

	public MOrgLevel getLevel() {
		return level;
	}

	public void setLevel(MOrgLevel level) {
		this.level = level;
	}

	public MOrgAccount getAccount() {
		return account;
	}

	public void setAccount(MOrgAccount account) {
		this.account = account;
	}

	public Date getBirthday() {
		return birthday;
	}

	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}

	public String getOfficeNum() {
		return officeNum;
	}

	public void setOfficeNum(String officeNum) {
		this.officeNum = officeNum;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public List<MOrgPost> getSecondPost() {
		return secondPost;
	}

	public void setSecondPost(List<MOrgPost> secondPost) {
		this.secondPost = secondPost;
	}

	public String getTelNum() {
		return telNum;
	}

	public void setTelNum(String telNum) {
		this.telNum = telNum;
	}

	@Override
	public int getOrgType() {
		return AbsMOrganization.C_iOrgType_Member;
	}
	
	public MMemberIcon getIcon() {
        return icon;
    }

    public void setIcon(MMemberIcon icon) {
        this.icon = icon;
    }

}
