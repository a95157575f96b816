package com.rentedex.apps.didicar.bo;

import java.math.BigDecimal;

/**
 * 用车单位的一条金额明细：分配（收入）或收回、用车（支出）
 */
public class DidicarUnitAmountDetail {

	private String id;
	private String unitId;
	/** 0 收入，1 支出 */
	private int type;
	private BigDecimal money;
	/** 操作人的人员id */
	private String creator;
	private String createTime;
	private String description;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUnitId() {
		return unitId;
	}

	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public BigDecimal getMoney() {
		return money;
	}

	public void setMoney(BigDecimal money) {
		this.money = money;
	}

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
