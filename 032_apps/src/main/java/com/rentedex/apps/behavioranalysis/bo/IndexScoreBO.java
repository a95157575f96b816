/*
 * Holds a member's score set as returned by getIndexScore4Member: five part scores, a total,
 * rankings and group sizes, plus the unit id. It only stores values; nothing here computes the
 * total from the parts or checks a ranking against its group size.
 */
package com.rentedex.apps.behavioranalysis.bo;

import java.io.Serializable;

/***********************************
 * 查看各项指数时返回的bean
 * 
 **********************************/
public class IndexScoreBO implements Serializable {



	
	/**
	 * The fields are protected, so subclasses and classes in this package can assign them
	 * directly, bypassing the setters. All are wrapper types and start null; reading one that is
	 * unset, e.g. int s = bo.getTotalScore(), throws NullPointerException on unboxing.
	 */
	protected Integer zyxtScore; // 综合能力得分
	protected Integer mblcScore; // mblc得分
	protected Integer rcgzScore; // 日常工作得分
	protected Integer zsjlScore; // 增收节流得分
	protected Integer qywhScore; // 企业文化得分
	protected Integer totalScore; // 总得分
	/**
	 * Each ranking sits beside a count: deptRanking with deptTotal and accountRanking with
	 * accountTotal, so a result such as 3 of 40 needs both fields set.
	 */
	protected Integer deptRanking; // 部门/员工排名（综合指数）
	protected Integer deptTotal;//部门中人数
	protected Integer accountRanking; // 同级单位排名
	protected Integer accountTotal; // 单位人数
	protected Long accountId;
	
	/**
	 * @return 当前单位ID
	 */
	public Long getAccountId() {
		return accountId;
	}

	/**
	 * @param accountId 单位ID
	 */
	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public Integer getZyxtScore() {
		return zyxtScore;
	}

	public void setZyxtScore(Integer zyxtScore) {
		this.zyxtScore = zyxtScore;
	}

	public Integer getMblcScore() {
		return mblcScore;
	}

	public void setMblcScore(Integer mblcScore) {
		this.mblcScore = mblcScore;
	}

	public Integer getRcgzScore() {
		return rcgzScore;
	}

	public void setRcgzScore(Integer rcgzScore) {
		this.rcgzScore = rcgzScore;
	}

	public Integer getZsjlScore() {
		return zsjlScore;
	}

	public void setZsjlScore(Integer zsjlScore) {
		this.zsjlScore = zsjlScore;
	}

	public Integer getQywhScore() {
		return qywhScore;
	}

	public void setQywhScore(Integer qywhScore) {
		this.qywhScore = qywhScore;
	}

	public Integer getTotalScore() {
		return totalScore;
	}

	public void setTotalScore(Integer totalScore) {
		this.totalScore = totalScore;
	}

	public Integer getDeptRanking() {
		return deptRanking;
	}

	public void setDeptRanking(Integer deptRanking) {
		this.deptRanking = deptRanking;
	}

	public Integer getAccountRanking() {
		return accountRanking;
	}

	public void setAccountRanking(Integer accountRanking) {
		this.accountRanking = accountRanking;
	}

	public Integer getAccountTotal() {
		return accountTotal;
	}

	public void setAccountTotal(Integer accountTotal) {
		this.accountTotal = accountTotal;
	}

	public Integer getDeptTotal() {
		return deptTotal;
	}

	public void setDeptTotal(Integer deptTotal) {
		this.deptTotal = deptTotal;
	}

}
