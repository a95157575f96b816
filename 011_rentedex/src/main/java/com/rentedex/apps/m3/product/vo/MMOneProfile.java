/*
 * Carries a product and server profile as plain properties with getters and setters, extending
 * MBaseVO. Two int fields hold status codes explained in the Chinese comments, and serverVersion
 * starts as an empty string rather than null.
 */
package com.rentedex.apps.m3.product.vo;

import com.rentedex.apps.m3.common.MBaseVO;

public class MMOneProfile extends MBaseVO {

	private String companyName;
	private String productTags;
	private String productVersion;
	/**
	 * A primitive long, so an unset value reads as 0 rather than null.
	 */
	private long concurrentNumber;
	/**
	 * Defaults to false; the getter is named isHasVerifyCode under the boolean accessor
	 * convention.
	 */
	private boolean hasVerifyCode;
	private String serverIdentifier;
    /**
	 * 拿不到更新域名关于文件接口: 0
	 * 拿不到更新域名在gson拿到了关于文件接口: 1
	 * 域名非法: 2
	 * 拿到更新域名在gson拿到了关于文件接口: 3
      */
	private int proFileType;
	/**
	 * Starts empty, so reading it before a set never returns null.
	 */
	private String serverVersion="";
	/** 1 有更新域名在gson拿到了关于文件接口  2有更新域名 但是没在gson拿到  **/
	private int connectType;

	/**
    0   拿不到更新域名关于文件接口
    1   拿不到更新域名在gson拿到了关于文件接口
    2   域名非法
    3   拿到更新域名在gson拿到了关于文件接口
    **/
	public int getProFileType() {
		return proFileType;
	}
	public void setProFileType(int proFileType) {
		this.proFileType = proFileType;
	}
	public String getCompanyName() {
		return companyName;
	}
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getProductTags() {
		return productTags;
	}
	public void setProductTags(String productTags) {
		this.productTags = productTags;
	}
	public String getProductVersion() {
		return productVersion;
	}
	public void setProductVersion(String productVersion) {
		this.productVersion = productVersion;
	}
	public long getConcurrentNumber() {
		return concurrentNumber;
	}
	public void setConcurrentNumber(long concurrentNumber) {
		this.concurrentNumber = concurrentNumber;
	}
	public boolean isHasVerifyCode() {
		return hasVerifyCode;
	}
	public void setHasVerifyCode(boolean hasVerifyCode) {
		this.hasVerifyCode = hasVerifyCode;
	}
	public String getServerIdentifier() {
		return serverIdentifier;
	}
	public void setServerIdentifier(String serverIdentifier) {
		this.serverIdentifier = serverIdentifier;
	}

	public String getServerVersion() {
		return serverVersion;
	}

	public void setServerVersion(String serverVersion) {
		this.serverVersion = serverVersion;
	}

	public int getConnectType() {
		return connectType;
	}

	public void setConnectType(int connectType) {
		this.connectType = connectType;
	}
}
