package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

public class StockInfoPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private String stockNum;
	private String stockName;
	private String stockModel;
	private String stockUnit;
	private Double stockPrice;
	private String stockPriceStr;
	private Integer stockCount;
	private Date buyDate;
	private Long stockHouseId;
	private String stockType;
	private Integer state;
	private Integer minCount;
	private Integer warnFlag;
	private Date createDate;
	private Date updateDate;
	private Long createUser;
	private Long updateUser;
	private Long accountId;
	private String createDateTxt;
	private String stockHouseName;

	/** 状态，以其文字写出的值（如 StockInfoStateEnum 的 getValue()） */
	public void setState(String state) {
		this.state = Integer.valueOf(state);
	}

	public String getStockNum() {
		return stockNum;
	}

	public void setStockNum(String stockNum) {
		this.stockNum = stockNum;
	}

	public String getStockName() {
		return stockName;
	}

	public void setStockName(String stockName) {
		this.stockName = stockName;
	}

	public String getStockModel() {
		return stockModel;
	}

	public void setStockModel(String stockModel) {
		this.stockModel = stockModel;
	}

	public String getStockUnit() {
		return stockUnit;
	}

	public void setStockUnit(String stockUnit) {
		this.stockUnit = stockUnit;
	}

	public Double getStockPrice() {
		return stockPrice;
	}

	public void setStockPrice(Double stockPrice) {
		this.stockPrice = stockPrice;
	}

	public String getStockPriceStr() {
		return stockPriceStr;
	}

	public void setStockPriceStr(String stockPriceStr) {
		this.stockPriceStr = stockPriceStr;
	}

	public Integer getStockCount() {
		return stockCount;
	}

	public void setStockCount(Integer stockCount) {
		this.stockCount = stockCount;
	}

	public Date getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(Date buyDate) {
		this.buyDate = buyDate;
	}

	public Long getStockHouseId() {
		return stockHouseId;
	}

	public void setStockHouseId(Long stockHouseId) {
		this.stockHouseId = stockHouseId;
	}

	public String getStockType() {
		return stockType;
	}

	public void setStockType(String stockType) {
		this.stockType = stockType;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getMinCount() {
		return minCount;
	}

	public void setMinCount(Integer minCount) {
		this.minCount = minCount;
	}

	public Integer getWarnFlag() {
		return warnFlag;
	}

	public void setWarnFlag(Integer warnFlag) {
		this.warnFlag = warnFlag;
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

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public Long getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(Long updateUser) {
		this.updateUser = updateUser;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getCreateDateTxt() {
		return createDateTxt;
	}

	public void setCreateDateTxt(String createDateTxt) {
		this.createDateTxt = createDateTxt;
	}

	public String getStockHouseName() {
		return stockHouseName;
	}

	public void setStockHouseName(String stockHouseName) {
		this.stockHouseName = stockHouseName;
	}
}
