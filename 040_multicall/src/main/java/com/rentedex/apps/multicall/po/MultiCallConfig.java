package com.rentedex.apps.multicall.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * 电话会议配置：一个单位（或集团）在电话会议服务上开通的账号。
 * extAttr1 为删除标记（"0" 有效，"1" 已删除）；state 为 ConfigStateEnum 的值（1 启用，2 停用）。
 */
public class MultiCallConfig extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long orgAccountId;
	private String type;
	private Integer state;
	private String systemAccount;
	private Date createDate;
	private Date updateDate;
	private String extAttr1;

	/** 单位编码、名称：不保存，查询时由组织机构填入 */
	private String companyCode;
	private String companyName;

	public Long getOrgAccountId() {
		return orgAccountId;
	}

	public void setOrgAccountId(Long orgAccountId) {
		this.orgAccountId = orgAccountId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public String getSystemAccount() {
		return systemAccount;
	}

	public void setSystemAccount(String systemAccount) {
		this.systemAccount = systemAccount;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public String getExtAttr1() {
		return extAttr1;
	}

	public void setExtAttr1(String extAttr1) {
		this.extAttr1 = extAttr1;
	}

	public String getCompanyCode() {
		return companyCode;
	}

	public void setCompanyCode(String companyCode) {
		this.companyCode = companyCode;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
}
