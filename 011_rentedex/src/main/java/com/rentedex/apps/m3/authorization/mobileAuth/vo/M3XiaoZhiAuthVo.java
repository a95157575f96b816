/*
 * Carries one user's XiaoZhi mobile licence figures: the user's id and name, plus a total, an
 * allocated and a remaining count for both the Android and the iOS client. It is a plain bean with
 * no logic, and values go in through setters and come out through getters.
 */
package com.rentedex.apps.m3.authorization.mobileAuth.vo;

/**
 * 小致手机端的许可认证信息的类
 */
public class M3XiaoZhiAuthVo {

	/**
	 * 当前用户的id
	 */
	private long id;
	
	/**
	 * 当前用户的名称;
	 */
	private String memberName;
	
	/**
	 * 小致手机Android端的总数量;
	 */
	private int androidCount;
	
	/**
	 * 小致手Android端的已分配数量;
	 */
	private int androidUsed;
	
	/**
	 * 小致手机Android端的剩余数量;
	 */
	private int androidResidue;
	
	/**
	 * 小止手机IOS端的总数量;
	 */
	private int iphoneCount;
	
	/**
	 * 小止手机IOS端的已分配数量;
	 */
	private int iphoneUsed;
	
	/**
	 * 小致手IOS端的剩余数量;
	 */
	private int iphoneResidue;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public int getAndroidCount() {
		return androidCount;
	}

	public void setAndroidCount(int androidCount) {
		this.androidCount = androidCount;
	}

	public int getAndroidUsed() {
		return androidUsed;
	}

	public void setAndroidUsed(int androidUsed) {
		this.androidUsed = androidUsed;
	}

	public int getAndroidResidue() {
		return androidResidue;
	}

	/**
	 * The remaining count is stored as given, not derived from the other two counts. For example,
	 * a total of 10 with 3 used reads back as 7 only if a caller sets 7 here.
	 */
	public void setAndroidResidue(int androidResidue) {
		this.androidResidue = androidResidue;
	}

	public int getIphoneCount() {
		return iphoneCount;
	}

	public void setIphoneCount(int iphoneCount) {
		this.iphoneCount = iphoneCount;
	}

	public int getIphoneUsed() {
		return iphoneUsed;
	}

	public void setIphoneUsed(int iphoneUsed) {
		this.iphoneUsed = iphoneUsed;
	}

	public int getIphoneResidue() {
		return iphoneResidue;
	}

	public void setIphoneResidue(int iphoneResidue) {
		this.iphoneResidue = iphoneResidue;
	}
	
}
