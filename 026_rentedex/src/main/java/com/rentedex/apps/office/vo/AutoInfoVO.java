package com.rentedex.apps.office.vo;

public class AutoInfoVO {

	private Long id;
	private String autoNum;
	private String autoTypeName;
	private String autoType;
	private Long categoryId;
	private String category;
	private String autoBrand;
	private String autoModel;
	private Integer autoPernum;
	private String autoFuelCard;
	private String autoEngine;
	private String autoIdentifier;
	private String buyPrice;
	private String aveFuelConsump;
	private String aveFuelCost;
	private String autoDriver;
	private String autoDrivertxt;
	private String autoMemo;
	private String buyDate;
	private String autoManager;
	private String autoManagertxt;
	private Integer state;
	private Long autoImage;
	private String autoFuelNum;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAutoNum() {
		return autoNum;
	}

	public void setAutoNum(String autoNum) {
		this.autoNum = autoNum;
	}

	public String getAutoTypeName() {
		return autoTypeName;
	}

	public void setAutoTypeName(String autoTypeName) {
		this.autoTypeName = autoTypeName;
	}

	public String getAutoType() {
		return autoType;
	}

	public void setAutoType(String autoType) {
		this.autoType = autoType;
	}

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAutoBrand() {
		return autoBrand;
	}

	public void setAutoBrand(String autoBrand) {
		this.autoBrand = autoBrand;
	}

	public String getAutoModel() {
		return autoModel;
	}

	public void setAutoModel(String autoModel) {
		this.autoModel = autoModel;
	}

	public Integer getAutoPernum() {
		return autoPernum;
	}

	public void setAutoPernum(Integer autoPernum) {
		this.autoPernum = autoPernum;
	}

	public String getAutoFuelCard() {
		return autoFuelCard;
	}

	public void setAutoFuelCard(String autoFuelCard) {
		this.autoFuelCard = autoFuelCard;
	}

	public String getAutoEngine() {
		return autoEngine;
	}

	public void setAutoEngine(String autoEngine) {
		this.autoEngine = autoEngine;
	}

	public String getAutoIdentifier() {
		return autoIdentifier;
	}

	public void setAutoIdentifier(String autoIdentifier) {
		this.autoIdentifier = autoIdentifier;
	}

	public String getBuyPrice() {
		return buyPrice;
	}

	public void setBuyPrice(String buyPrice) {
		this.buyPrice = buyPrice;
	}

	public String getAveFuelConsump() {
		return aveFuelConsump;
	}

	public void setAveFuelConsump(String aveFuelConsump) {
		this.aveFuelConsump = aveFuelConsump;
	}

	public String getAveFuelCost() {
		return aveFuelCost;
	}

	public void setAveFuelCost(String aveFuelCost) {
		this.aveFuelCost = aveFuelCost;
	}

	public String getAutoDriver() {
		return autoDriver;
	}

	public void setAutoDriver(String autoDriver) {
		this.autoDriver = autoDriver;
	}

	public String getAutoDrivertxt() {
		return autoDrivertxt;
	}

	public void setAutoDrivertxt(String autoDrivertxt) {
		this.autoDrivertxt = autoDrivertxt;
	}

	public String getAutoMemo() {
		return autoMemo;
	}

	public void setAutoMemo(String autoMemo) {
		this.autoMemo = autoMemo;
	}

	public String getBuyDate() {
		return buyDate;
	}

	public void setBuyDate(String buyDate) {
		this.buyDate = buyDate;
	}

	public String getAutoManager() {
		return autoManager;
	}

	public void setAutoManager(String autoManager) {
		this.autoManager = autoManager;
	}

	public String getAutoManagertxt() {
		return autoManagertxt;
	}

	public void setAutoManagertxt(String autoManagertxt) {
		this.autoManagertxt = autoManagertxt;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Long getAutoImage() {
		return autoImage;
	}

	public void setAutoImage(Long autoImage) {
		this.autoImage = autoImage;
	}

	public String getAutoFuelNum() {
		return autoFuelNum;
	}

	public void setAutoFuelNum(String autoFuelNum) {
		this.autoFuelNum = autoFuelNum;
	}
}
