/*
 * Holds the settings of one enterprise messaging account: the type string that the message
 * pipelines compare with "ding" or "feishu", the corp ID and secret, the agent ID, timestamps, and
 * the spare string slots _extAttr1 to _extAttr9. It has no logic beyond getters and setters, and
 * both constructors call the inherited setIdIfNew before anything else.
 */
package com.rentedex.apps.weixin.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 代表一个微信（钉钉、飞书）企业账号
 */
public class WechatAccount extends BasePO {
    private static final long serialVersionUID = -8957183218353914017L;
    /**
     * 账号名称
     */
    private String accountName;
    /**
     * 账号类型，如 ding：钉钉，feishu：飞书
     */
    private String accountType;
    /**
     * 企业ID或CropID
     */
    private String corpId;
    /**
     * 机构秘钥或corpSecret
     */
    private String corpSecret;
    
    /**
     * Spare slots with no fixed meaning in this class; FeiShuMessagePipeline reads _extAttr1 of
     * the account found by corp ID and "allApps" and passes it to FeishuUtil.sendFeishuMessage in
     * the position where the Ding pipeline passes the corp secret.
     */
    private String _extAttr1;
    private String _extAttr2;
    /**
     * 应用ID
     */
    private String agentId;
    /**
     * 创建时间
     */
    private Date createTime;
    /**
     * 最新更新时间
     */
    private Date updateTime;
    /**
     * 信通平台上的账号
     */
    private String xtAccountId;
    /**
     * banner图标链接地址
     */
    private String bannerUrl;
    /**
     * 二维码ID
     */
    private String qrcodeId;
    /**
     * FeiShuMessagePipeline passes _extAttr5 as the fifth argument of sendFeishuMessage, where the
     * Ding pipeline passes the agent ID; the other slots are not read by the pipelines.
     */
    private String _extAttr3;
    private String _extAttr4;
    private String _extAttr5;
    private String _extAttr6;
    private String _extAttr7;
    private String _extAttr8;
    private String _extAttr9;
    
    
    
    
	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getCorpId() {
		return corpId;
	}

	public void setCorpId(String corpId) {
		this.corpId = corpId;
	}

	public String getCorpSecret() {
		return corpSecret;
	}

	public void setCorpSecret(String corpSecret) {
		this.corpSecret = corpSecret;
	}
	
    public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public Date getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(Date updateTime) {
		this.updateTime = updateTime;
	}

	public String getXtAccountId() {
		return xtAccountId;
	}

	public void setXtAccountId(String xtAccountId) {
		this.xtAccountId = xtAccountId;
	}

	public String getQrcodeId() {
		return qrcodeId;
	}

	public void setQrcodeId(String qrcodeId) {
		this.qrcodeId = qrcodeId;
	}

	public String getBannerUrl() {
		return bannerUrl;
	}

	public void setBannerUrl(String bannerUrl) {
		this.bannerUrl = bannerUrl;
	}

	public String get_extAttr1() {
		return _extAttr1;
	}

	public void set_extAttr1(String _extAttr1) {
		this._extAttr1 = _extAttr1;
	}

	public String get_extAttr2() {
		return _extAttr2;
	}

	public void set_extAttr2(String _extAttr2) {
		this._extAttr2 = _extAttr2;
	}

	public String get_extAttr3() {
		return _extAttr3;
	}

	public void set_extAttr3(String _extAttr3) {
		this._extAttr3 = _extAttr3;
	}


	public String get_extAttr4() {
		return _extAttr4;
	}

	public void set_extAttr4(String _extAttr4) {
		this._extAttr4 = _extAttr4;
	}

	public String get_extAttr5() {
		return _extAttr5;
	}

	public void set_extAttr5(String _extAttr5) {
		this._extAttr5 = _extAttr5;
	}

	public String get_extAttr6() {
		return _extAttr6;
	}

	public void set_extAttr6(String _extAttr6) {
		this._extAttr6 = _extAttr6;
	}

	public String get_extAttr7() {
		return _extAttr7;
	}

	public void set_extAttr7(String _extAttr7) {
		this._extAttr7 = _extAttr7;
	}

	public String get_extAttr8() {
		return _extAttr8;
	}

	public void set_extAttr8(String _extAttr8) {
		this._extAttr8 = _extAttr8;
	}

	public String get_extAttr9() {
		return _extAttr9;
	}

	public void set_extAttr9(String _extAttr9) {
		this._extAttr9 = _extAttr9;
	}


	/**
	 * setIdIfNew runs first, so the ID step happens before any setter is called.
	 */
	public WechatAccount(){
		setIdIfNew();
    }
    
    /**
     * Only the six given values are set; updateTime, xtAccountId, bannerUrl, qrcodeId and every
     * _extAttr slot stay null, and createTime is taken from the caller rather than read from the
     * clock.
     */
    public WechatAccount(String accountName,String accountType, String corpId, String corpSecret, String agentId,Date createTime){
    	setIdIfNew();
        this.accountName=accountName;
        this.accountType=accountType;
        this.corpId = corpId;
        this.corpSecret  = corpSecret;
        this.agentId=agentId;
        this.createTime=createTime;
    }

    
}
