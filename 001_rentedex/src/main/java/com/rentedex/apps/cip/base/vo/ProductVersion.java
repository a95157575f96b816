/*
 * Describes one version of a product. A list of these is stored as JSON text on the product entity
 * and rebuilt by ProductRegisterVO.
 */
package com.rentedex.apps.cip.base.vo;

import java.io.Serializable;

/***
 * 一个产品多个版本VO
 * 
 */
public class ProductVersion implements Serializable {

	private static final long serialVersionUID = 8233193026847224356L;
	
	/**
	 * Compared as text with an instance's productVersionId in RegisterInstanceVO.toVO, so an id of
	 * 5 matches the string "5".
	 */
	private Long versionId;

	private String versionNO;

	private String versionMemo;
	
	private String paramId;
	
	/**
	 * Boxed and defaulting to false, so it is null only if explicitly set to null.
	 */
	private Boolean disableModify=false;

	public Long getVersionId() {
		return versionId;
	}

	public void setVersionId(Long versionId) {
		this.versionId = versionId;
	}

	public String getVersionNO() {
		return versionNO;
	}

	public void setVersionNO(String versionNO) {
		this.versionNO = versionNO;
	}

	public String getParamId() {
		return paramId;
	}

	public void setParamId(String paramId) {
		this.paramId = paramId;
	}

	public String getVersionMemo() {
		return versionMemo;
	}

	public void setVersionMemo(String versionMemo) {
		this.versionMemo = versionMemo;
	}

	public Boolean getDisableModify() {
		return disableModify;
	}

	public void setDisableModify(Boolean disableModify) {
		this.disableModify = disableModify;
	}

}
