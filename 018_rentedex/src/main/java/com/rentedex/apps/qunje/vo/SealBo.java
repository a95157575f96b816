/*
 * Holds a seal's name and number as a plain mutable bean, with getters and setters and no
 * validation.
 */
package com.rentedex.apps.qunje.vo;

/**
 * SealBo
 * 用印申请表Group Bo
 */
public class SealBo {
	private String sealName;
	private String sealNo;
	
	public String getSealName() {
		return sealName;
	}
	public void setSealName(String sealName) {
		this.sealName = sealName;
	}
	public String getSealNo() {
		return sealNo;
	}
	public void setSealNo(String sealNo) {
		this.sealNo = sealNo;
	}
}
