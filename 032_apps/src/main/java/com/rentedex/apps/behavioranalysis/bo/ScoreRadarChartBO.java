/*
 * Holds one organization entity's score set for a radar chart. It has the same five part scores
 * and total as IndexScoreBO, the entity's type, id and name, and unit and department names. It
 * also carries ranks and member totals, member department, post and level names, and a parent
 * department name. It does not extend IndexScoreBO, and its rank fields are named differently
 * (accountRank and departmentRank rather than accountRanking and deptRanking), so copying from one
 * to the other must map each field by hand.
 */
package com.rentedex.apps.behavioranalysis.bo;

import java.io.Serializable;

public class ScoreRadarChartBO implements Serializable {
	/**
	 * All numeric fields are wrapper types and start null, so a getter returns null, not 0, for
	 * any score that is not set.
	 */
	private Integer zyxtScore;
	private Integer mblcScore;
	private Integer rcgzScore;
	private Integer zsjlScore;
	private Integer qywhScore;
	private Integer totalScore;
	/**
	 * orgType is a bare Integer with no allowed values defined here. orgId and orgName name the
	 * entity it refers to and are set independently of accountId below.
	 */
	private Integer orgType;
	private Long orgId;
	private String orgName;
	
	private String departmentName;//部门名称
	private String accountName;//单位名称
	
	private Long accountId;
	
	/**
	 * Two rank scopes are kept, accountRank and departmentRank, with peerDepartmentRank separate.
	 * departmentTotal and the two member totals are independent fields, and none is derived from
	 * the others.
	 */
	private Integer accountRank;
	private Integer departmentRank;
	private Integer departmentTotal;
	private Integer accountMemberTotal;
	private Integer departmentMemberTotal;
	private Integer peerDepartmentRank;
	
	private String memberDepName;//成员所在部门名称
	private String memberPostName;//成员所在岗位名称
	private String memberLevelName;//成员所在职务等级名称
	
	
	/**
	 * Set only through setParentDeptName; nothing here fills it from the department fields.
	 */
	private String parentDeptName;
	
	
	
	
	public Integer getZyxtScore() {
		return zyxtScore;
	}
	public Integer getMblcScore() {
		return mblcScore;
	}
	public Integer getRcgzScore() {
		return rcgzScore;
	}
	public Integer getZsjlScore() {
		return zsjlScore;
	}
	public Integer getQywhScore() {
		return qywhScore;
	}
	public Integer getTotalScore() {
		return totalScore;
	}

	public Long getOrgId() {
		return orgId;
	}
	public void setOrgId(Long orgId) {
		this.orgId = orgId;
	}
	public String getOrgName() {
		return orgName;
	}
	public Integer getAccountRank() {
		return accountRank;
	}
	public Integer getDepartmentRank() {
		return departmentRank;
	}
	public Integer getDepartmentTotal() {
		return departmentTotal;
	}
	public Integer getAccountMemberTotal() {
		return accountMemberTotal;
	}
	public Integer getDepartmentMemberTotal() {
		return departmentMemberTotal;
	}
	
	
	public void setZyxtScore(Integer zyxtScore) {
		this.zyxtScore = zyxtScore;
	}
	public void setMblcScore(Integer mblcScore) {
		this.mblcScore = mblcScore;
	}
	public void setRcgzScore(Integer rcgzScore) {
		this.rcgzScore = rcgzScore;
	}
	public void setZsjlScore(Integer zsjlScore) {
		this.zsjlScore = zsjlScore;
	}
	public void setQywhScore(Integer qywhScore) {
		this.qywhScore = qywhScore;
	}
	public void setTotalScore(Integer totalScore) {
		this.totalScore = totalScore;
	}
	
	
	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}
	public void setAccountRank(Integer accountRank) {
		this.accountRank = accountRank;
	}
	public void setDepartmentRank(Integer departmentRank) {
		this.departmentRank = departmentRank;
	}
	public void setDepartmentTotal(Integer departmentTotal) {
		this.departmentTotal = departmentTotal;
	}
	public void setAccountMemberTotal(Integer accountMemberTotal) {
		this.accountMemberTotal = accountMemberTotal;
	}
	public void setDepartmentMemberTotal(Integer departmentMemberTotal) {
		this.departmentMemberTotal = departmentMemberTotal;
	}
	public Integer getOrgType() {
		return orgType;
	}
	public void setOrgType(Integer orgType) {
		this.orgType = orgType;
	}
	public String getDepartmentName() {
		return departmentName;
	}
	public String getAccountName() {
		return accountName;
	}
	public void setDepartmentName(String departmentName) {
		this.departmentName = departmentName;
	}
	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}
	public Integer getPeerDepartmentRank() {
		return peerDepartmentRank;
	}
	public void setPeerDepartmentRank(Integer peerDepartmentRank) {
		this.peerDepartmentRank = peerDepartmentRank;
	}
	public Long getAccountId() {
		return accountId;
	}
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}
	public String getMemberDepName() {
		return memberDepName;
	}
	public void setMemberDepName(String memberDepName) {
		this.memberDepName = memberDepName;
	}
	public String getMemberPostName() {
		return memberPostName;
	}
	public void setMemberPostName(String memberPostName) {
		this.memberPostName = memberPostName;
	}
	public String getMemberLevelName() {
		return memberLevelName;
	}
	public void setMemberLevelName(String memberLevelName) {
		this.memberLevelName = memberLevelName;
	}
	public String getParentDeptName() {
		return parentDeptName;
	}
	public void setParentDeptName(String parentDeptName) {
		this.parentDeptName = parentDeptName;
	}
	
	
}
