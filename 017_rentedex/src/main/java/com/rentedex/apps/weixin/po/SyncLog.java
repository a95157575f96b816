package com.rentedex.apps.weixin.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A line of the log of syncing the organisation to a platform.
 */
public class SyncLog extends BasePO {

	private static final long serialVersionUID = 1L;

	/**
	 * wechat, ding or feishu
	 */
	private String corpType;

	/**
	 * auto or manual
	 */
	private String syncType;

	/**
	 * department, member, ...
	 */
	private String entityType;

	private String name;

	private String loginName;

	/**
	 * what went wrong
	 */
	private String content;

	private Date createTime;

	public String getCorpType() {
		return corpType;
	}

	public void setCorpType(String corpType) {
		this.corpType = corpType;
	}

	public String getSyncType() {
		return syncType;
	}

	public void setSyncType(String syncType) {
		this.syncType = syncType;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
