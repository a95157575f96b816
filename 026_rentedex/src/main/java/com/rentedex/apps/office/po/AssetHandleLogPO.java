package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

public class AssetHandleLogPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Date handleTime;
	private Long handleUser;
	private Integer amount;
	private String handleDesc;
	private Long assetApplyId;
	private Integer type;

	public Date getHandleTime() {
		return handleTime;
	}

	public void setHandleTime(Date handleTime) {
		this.handleTime = handleTime;
	}

	public Long getHandleUser() {
		return handleUser;
	}

	public void setHandleUser(Long handleUser) {
		this.handleUser = handleUser;
	}

	public Integer getAmount() {
		return amount;
	}

	public void setAmount(Integer amount) {
		this.amount = amount;
	}

	public String getHandleDesc() {
		return handleDesc;
	}

	public void setHandleDesc(String handleDesc) {
		this.handleDesc = handleDesc;
	}

	public Long getAssetApplyId() {
		return assetApplyId;
	}

	public void setAssetApplyId(Long assetApplyId) {
		this.assetApplyId = assetApplyId;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}
}
