/*
 * Value object returned by the handshake call, holding a product type, an organization mode and
 * two version and name pairs, each with a plain getter and setter.
 */
package com.rentedex.apps.m1.profile.vo;

import com.rentedex.apps.m1.common.vo.MBaseVO;

/**
 * 握手接口
 * 
 *
 */
public class MProfile extends MBaseVO {

	/**
	 * 产品类型
	 */
	private int productType;
	
	/**
	 * 组织结构类型
	 */
	private int orgMode;
	
	/**
	 * 协同服务器版号
	 */
	private String colVersion;
	
	/**
	 * 协同版号名称
	 */
	private String colVersionName;
	
	/**
	 * M1服务器版本号
	 */
	private String m1Version;
	
	/**
	 * M1版本号名称
	 */
	private String m1VersionName;
	
	/**
	 * The int fields default to 0 and the String fields to null until set, and MProfileManagerImpl
	 * fills every field except orgMode.
	 */
	public int getProductType() {
		return productType;
	}

	public void setProductType(int productType) {
		this.productType = productType;
	}

	public int getOrgMode() {
		return orgMode;
	}

	public void setOrgMode(int orgMode) {
		this.orgMode = orgMode;
	}

	/**
	 * Filled from the server version of MMOneProfile, which starts as "", so it is an empty string
	 * rather than null when that source was never set.
	 */
	public String getM1Version() {
		return m1Version;
	}

	public void setM1Version(String m1Version) {
		this.m1Version = m1Version;
	}

	public String getM1VersionName() {
		return m1VersionName;
	}

	public void setM1VersionName(String m1VersionName) {
		this.m1VersionName = m1VersionName;
	}

	public String getColVersion() {
		return colVersion;
	}

	public void setColVersion(String colVersion) {
		this.colVersion = colVersion;
	}

	public String getColVersionName() {
		return colVersionName;
	}

	public void setColVersionName(String colVersionName) {
		this.colVersionName = colVersionName;
	}
}
