package com.rentedex.apps.m3.message.po;

import com.rentedex.ctp.common.po.BasePO;

/**
 * An account's push switch of one app. The rows come from the default and extension switch files; isExtend is 1 for
 * the latter. createDate orders an account's rows, extendCreateDate is the extension file's time they were read at,
 * ext1 the time (milliseconds, as text) the status last changed.
 */
public class M3MsgSwitchPo extends BasePO {

	private static final long serialVersionUID = 1L;

	private String appId;
	private String appName;
	private Integer status;
	private String plugin;
	private Long accountId;
	private int isExtend;
	private long createDate;
	private Long extendCreateDate;
	private String ext1;
	private String bodyType;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getPlugin() {
		return plugin;
	}

	public void setPlugin(String plugin) {
		this.plugin = plugin;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public int getIsExtend() {
		return isExtend;
	}

	public void setIsExtend(int isExtend) {
		this.isExtend = isExtend;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public Long getExtendCreateDate() {
		return extendCreateDate;
	}

	public void setExtendCreateDate(Long extendCreateDate) {
		this.extendCreateDate = extendCreateDate;
	}

	public String getExt1() {
		return ext1;
	}

	public void setExt1(String ext1) {
		this.ext1 = ext1;
	}

	public String getBodyType() {
		return bodyType;
	}

	public void setBodyType(String bodyType) {
		this.bodyType = bodyType;
	}
}
