/*
 * Holds a server and product description as a plain bean with a getter and setter per field;
 * MProfileManagerImpl copies proFileType, productVersion and serverVersion out of it into an
 * MProfile.
 */
package com.rentedex.apps.m1.product.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

public class MMOneProfile extends MBaseVO {

	private String companyName;
	private String productTags;

	private String productVersion;
	private long concurrentNumber;

	private boolean hasVerifyCode;
	private String serverIdentifier;

	/**
	 * Read by MProfileManagerImpl as the MProfile product type, and it stays 0 when never set.
	 */
	private int proFileType;
	
	
	/**
	 * Starts as the empty string, while the other String fields stay null until set, so
	 * getServerVersion returns "" on a fresh object.
	 */
	private String serverVersion = "";
	private int connectType;
	
	
	
	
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

	/**
	 * The getter keeps the is prefix on the hasVerifyCode field, so bean tools see the property as
	 * hasVerifyCode.
	 */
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
