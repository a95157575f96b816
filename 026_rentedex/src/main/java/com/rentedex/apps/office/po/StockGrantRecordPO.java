package com.rentedex.apps.office.po;

import com.rentedex.apps.office.constants.StockConstants.GrantState;
import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

public class StockGrantRecordPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long stockApplyId;
	private Integer applyAmount;
	private Integer grantAmount;
	private Date grantDate;
	private Long stockInfoId;
	private Integer grantState;

	public StockGrantRecordPO() {
	}

	/** The record of one stock item of an application: the amount asked for, in the state given. */
	public StockGrantRecordPO(Long stockApplyId, Long stockInfoId, Integer applyAmount, GrantState grantState) {
		setIdIfNew();
		this.stockApplyId = stockApplyId;
		this.stockInfoId = stockInfoId;
		this.applyAmount = applyAmount;
		this.grantState = grantState.value;
	}

	public void setGrantState(GrantState grantState) {
		this.grantState = grantState.value;
	}

	public Long getStockApplyId() {
		return stockApplyId;
	}

	public void setStockApplyId(Long stockApplyId) {
		this.stockApplyId = stockApplyId;
	}

	public Integer getApplyAmount() {
		return applyAmount;
	}

	public void setApplyAmount(Integer applyAmount) {
		this.applyAmount = applyAmount;
	}

	public Integer getGrantAmount() {
		return grantAmount;
	}

	public void setGrantAmount(Integer grantAmount) {
		this.grantAmount = grantAmount;
	}

	public Date getGrantDate() {
		return grantDate;
	}

	public void setGrantDate(Date grantDate) {
		this.grantDate = grantDate;
	}

	public Long getStockInfoId() {
		return stockInfoId;
	}

	public void setStockInfoId(Long stockInfoId) {
		this.stockInfoId = stockInfoId;
	}

	public Integer getGrantState() {
		return grantState;
	}

	public void setGrantState(Integer grantState) {
		this.grantState = grantState;
	}
}
