package com.rentedex.apps.m3.config.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A setting of the mobile office: value of an item in a group, for a member and account (-1: any).
 */
public class M3ConfigItem extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long memberId = -1L;
	private Long accountId = -1L;
	private String configAppId;
	private String configCategory;
	private String configGroup;
	private String configItem;
	private String configType;
	private String configValue;
	private String configExtValue;
	private Date createDate;
	private Date modifyDate;

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getConfigAppId() {
		return configAppId;
	}

	public void setConfigAppId(String configAppId) {
		this.configAppId = configAppId;
	}

	public String getConfigCategory() {
		return configCategory;
	}

	public void setConfigCategory(String configCategory) {
		this.configCategory = configCategory;
	}

	public String getConfigGroup() {
		return configGroup;
	}

	public void setConfigGroup(String configGroup) {
		this.configGroup = configGroup;
	}

	public String getConfigItem() {
		return configItem;
	}

	public void setConfigItem(String configItem) {
		this.configItem = configItem;
	}

	public String getConfigType() {
		return configType;
	}

	public void setConfigType(String configType) {
		this.configType = configType;
	}

	public String getConfigValue() {
		return configValue;
	}

	public void setConfigValue(String configValue) {
		this.configValue = configValue;
	}

	public String getConfigExtValue() {
		return configExtValue;
	}

	public void setConfigExtValue(String configExtValue) {
		this.configExtValue = configExtValue;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Date modifyDate) {
		this.modifyDate = modifyDate;
	}
}
