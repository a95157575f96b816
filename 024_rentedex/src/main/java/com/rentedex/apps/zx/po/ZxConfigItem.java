package com.rentedex.apps.zx.po;

import com.rentedex.ctp.common.po.BasePO;
import java.sql.Timestamp;

/**
 * 致信配置项: a setting of the cloud messaging and its value
 */
public class ZxConfigItem extends BasePO {

	private static final long serialVersionUID = 1L;

	private String configItem;
	private String configValue;
	private Long orgAccountId;
	private Timestamp createDate;
	private Timestamp modifyDate;

	public String getConfigItem() {
		return configItem;
	}

	public void setConfigItem(String configItem) {
		this.configItem = configItem;
	}

	public String getConfigValue() {
		return configValue;
	}

	public void setConfigValue(String configValue) {
		this.configValue = configValue;
	}

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	public Timestamp getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Timestamp createDate) {
		this.createDate = createDate;
	}

	public Timestamp getModifyDate() {
		return modifyDate;
	}

	public void setModifyDate(Timestamp modifyDate) {
		this.modifyDate = modifyDate;
	}
}
