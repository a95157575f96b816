package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

public class StockRecordPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private Long createUser;
	private Long stockInfoId;
	private Date buyDate;
	private Double buyPrice;
	private Date createDate;
	private Integer inCount;

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public Long getStockInfoId() {
		return stockInfoId;
	}

	public void setStockInfoId(Long stockInfoId) {
		this.stockInfoId = stockInfoId;
	}

	public Date getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(Date buyDate) {
		this.buyDate = buyDate;
	}

	public Double getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(Double buyPrice) {
		this.buyPrice = buyPrice;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Integer getInCount() {
		return inCount;
	}

	public void setInCount(Integer inCount) {
		this.inCount = inCount;
	}
}
