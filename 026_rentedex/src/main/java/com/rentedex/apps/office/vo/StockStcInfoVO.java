package com.rentedex.apps.office.vo;

public class StockStcInfoVO {

	private Long stockId;
	private String stockNum;
	private String stockName;
	private String stockTypeName;
	private String stockHouseName;
	private String stockModelName;
	private String stockUnit;
	private String stockPrice;
	private String stockCount;
	private String stockCountPrice;
	private String applyNum;
	private String applyTole;
	private String nowCount;
	private String genNum;
	private String applyDate;
	private Long memberId;
	private String memberName;
	private Long departMentId;
	private String departMentName;

	public StockStcInfoVO() {
	}

	/** 按用品统计的一行：入库总数为现存数加已发放数 */
	public StockStcInfoVO(Long stockId, String stockNum, String stockName, String stockTypeName, String stockHouseName,
			String stockModelName, String stockUnit, String stockPrice, String stockCount, String stockCountPrice,
			String applyNum, String applyTole, String nowCount) {
		this.stockId = stockId;
		this.stockNum = stockNum;
		this.stockName = stockName;
		this.stockTypeName = stockTypeName;
		this.stockHouseName = stockHouseName;
		this.stockModelName = stockModelName;
		this.stockUnit = stockUnit;
		this.stockPrice = stockPrice;
		this.stockCount = stockCount;
		this.stockCountPrice = stockCountPrice;
		this.applyNum = applyNum;
		this.applyTole = applyTole;
		this.nowCount = nowCount;
	}

	public Long getStockId() {
		return stockId;
	}

	public void setStockId(Long stockId) {
		this.stockId = stockId;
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

	public String getStockTypeName() {
		return stockTypeName;
	}

	public void setStockTypeName(String stockTypeName) {
		this.stockTypeName = stockTypeName;
	}

	public String getStockHouseName() {
		return stockHouseName;
	}

	public void setStockHouseName(String stockHouseName) {
		this.stockHouseName = stockHouseName;
	}

	public String getStockModelName() {
		return stockModelName;
	}

	public void setStockModelName(String stockModelName) {
		this.stockModelName = stockModelName;
	}

	public String getStockUnit() {
		return stockUnit;
	}

	public void setStockUnit(String stockUnit) {
		this.stockUnit = stockUnit;
	}

	public String getStockPrice() {
		return stockPrice;
	}

	public void setStockPrice(String stockPrice) {
		this.stockPrice = stockPrice;
	}

	public String getStockCount() {
		return stockCount;
	}

	public void setStockCount(String stockCount) {
		this.stockCount = stockCount;
	}

	public String getStockCountPrice() {
		return stockCountPrice;
	}

	public void setStockCountPrice(String stockCountPrice) {
		this.stockCountPrice = stockCountPrice;
	}

	public String getApplyNum() {
		return applyNum;
	}

	public void setApplyNum(String applyNum) {
		this.applyNum = applyNum;
	}

	public String getApplyTole() {
		return applyTole;
	}

	public void setApplyTole(String applyTole) {
		this.applyTole = applyTole;
	}

	public String getNowCount() {
		return nowCount;
	}

	public void setNowCount(String nowCount) {
		this.nowCount = nowCount;
	}

	public String getGenNum() {
		return genNum;
	}

	public void setGenNum(String genNum) {
		this.genNum = genNum;
	}

	public String getApplyDate() {
		return applyDate;
	}

	public void setApplyDate(String applyDate) {
		this.applyDate = applyDate;
	}

	public Long getMemberId() {
		return memberId;
	}

	public void setMemberId(Long memberId) {
		this.memberId = memberId;
	}

	public String getMemberName() {
		return memberName;
	}

	public void setMemberName(String memberName) {
		this.memberName = memberName;
	}

	public Long getDepartMentId() {
		return departMentId;
	}

	public void setDepartMentId(Long departMentId) {
		this.departMentId = departMentId;
	}

	public String getDepartMentName() {
		return departMentName;
	}

	public void setDepartMentName(String departMentName) {
		this.departMentName = departMentName;
	}
}
