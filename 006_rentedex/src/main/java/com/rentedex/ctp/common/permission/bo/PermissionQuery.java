/*
 * Bundles the filter values for a permission lookup: name, reference and enabled codes, owning
 * account id and config category. All are plain mutable properties with no validation.
 */
package com.rentedex.ctp.common.permission.bo;

/**
 * 查询的参数封装
 */
public class PermissionQuery {
	private String name;
	/**
	 * The Integer and Long fields are boxed, so any criterion the caller never sets stays null
	 * rather than zero.
	 */
	private Integer isRef;
	private Integer isEnabled;
	private Long orgAccountId;
	private String configCategory;
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Integer getIsRef() {
		return isRef;
	}
	public void setIsRef(Integer isRef) {
		this.isRef = isRef;
	}
	public Integer getIsEnabled() {
		return isEnabled;
	}
	public void setIsEnabled(Integer isEnabled) {
		this.isEnabled = isEnabled;
	}
	public Long getOrgAccountId() {
		return orgAccountId;
	}
	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}
	public String getConfigCategory() {
		return configCategory;
	}
	public void setConfigCategory(String configCategory) {
		this.configCategory = configCategory;
	}
	
}
