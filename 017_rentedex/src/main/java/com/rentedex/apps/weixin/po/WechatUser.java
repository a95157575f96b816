package com.rentedex.apps.weixin.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A user of a platform account (accountId, corpId) bound to a member of the system (xtUserId, its name and login
 * name).
 */
public class WechatUser extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long accountId;

	/**
	 * the user's id on the platform
	 */
	private String userId;

	private String xtUserId;

	private String xtUserName;

	private String xtLoginName;

	private String corpId;

	private Date createTime;

	public WechatUser() {
	}

	public WechatUser(Long accountId, String userId, String xtUserName, String xtUserId, String xtLoginName, Date createTime) {
		setIdIfNew();
		this.accountId = accountId;
		this.userId = userId;
		this.xtUserName = xtUserName;
		this.xtUserId = xtUserId;
		this.xtLoginName = xtLoginName;
		this.createTime = createTime;
	}

	public WechatUser(Long accountId, String userId, String xtUserName, String xtUserId, String xtLoginName, Date createTime, String corpId) {
		this(accountId, userId, xtUserName, xtUserId, xtLoginName, createTime);
		this.corpId = corpId;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getXtUserId() {
		return xtUserId;
	}

	public void setXtUserId(String xtUserId) {
		this.xtUserId = xtUserId;
	}

	public String getXtUserName() {
		return xtUserName;
	}

	public void setXtUserName(String xtUserName) {
		this.xtUserName = xtUserName;
	}

	public String getXtLoginName() {
		return xtLoginName;
	}

	public void setXtLoginName(String xtLoginName) {
		this.xtLoginName = xtLoginName;
	}

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}
}
