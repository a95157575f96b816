/*
 * Holds an organisation's XiaoZhi mobile licence figures together with a company name. For both
 * Android and iPhone clients it keeps a granted total, an allocated count, a remaining count and a
 * count of upgraded users. It is a plain bean filled through setters and read through getters, and
 * no method computes one count from another. The two string constants name the same two client
 * types that the fields are split by.
 */
package com.rentedex.apps.m3.authorization.mobileAuth.vo;

/**
 * 小致手机端，单位的许可信息的类
 */
public class OrgXiaoZhiAuthInfo {
	
	public static final String ClientType_Android = "android";
	
	public static final String ClientType_Iphone = "iphone";
	
	/**
	 * No-argument constructor, so every count starts at 0 and the company name at null until its
	 * setter is called.
	 */
	public OrgXiaoZhiAuthInfo(){}

	/**
	 * 小致手机ANdroid端的授权数量
	 */
	private int androidCount;
	
	/**
	 * 小致手机ANdroid端的已分配数量
	 */
	private int androidUsed;
	
	/**
	 * 小致手机ANdroid端的剩余数量
	 */
	private int androidResidue;
	
	/**
	 * 已经升级Andriod端的用户的数量;
	 */
	private int androidRelease;

	/**
	 * 小致手机Iphone端的授权数量
	 */
	private int iphoneCount;
	
	/**
	 * 小致手机Iphone端的已分配数量
	 */
	private int iphoneUsed;

	/**
	 * 小致手机Iphone端的剩余数量
	 */
	private int iphoneResidue;
	
	/**
	 * 已经升级Iphone端的用户数量;
	 */
	private int iphoneRelease;

	/**
	 * The property is spelled conpanyName in both the field and its accessors, so anything that
	 * binds by bean property name must use that spelling.
	 */
	private String conpanyName;
	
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

	public String getConpanyName() {
		return conpanyName;
	}

	public void setConpanyName(String conpanyName) {
		this.conpanyName = conpanyName;
	}

	public int getAndroidRelease() {
		return androidRelease;
	}

	public void setAndroidRelease(int androidRelease) {
		this.androidRelease = androidRelease;
	}

	public int getIphoneRelease() {
		return iphoneRelease;
	}

	public void setIphoneRelease(int iphoneRelease) {
		this.iphoneRelease = iphoneRelease;
	}
	
}
