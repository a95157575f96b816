package com.rentedex.apps.office.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AutoInfoPO extends BasePO {

	private static final long serialVersionUID = 1L;

	private String autoNum;
	private Double aveFuelCost;
	private Long accountId;
	private String autoBrand;
	private Long autoDriver;
	private String autoEngine;
	private String autoFuelCard;
	private String autoFuelNum;
	private String autoIdentifier;
	private Long autoImage;
	private String autoManager;
	private String autoMemo;
	private String autoModel;
	private Integer autoPernum;
	private String autoType;
	private Double aveFuelConsump;
	private Date buyDate;
	private Double buyPrice;
	private Long categoryId;
	private Date createDate;
	private Long createUser;
	private Integer state;
	private Date updateDate;
	private Long updateUser;

	/** 车辆管理员（autoManager 中以逗号分隔的人员id） */
	public List<Long> getAutoManagerList() {
		List<Long> ids = new ArrayList<Long>();
		if (autoManager != null) {
			for (String id : autoManager.split(",")) {
				if (id.trim().length() > 0) {
					ids.add(Long.valueOf(id.trim()));
				}
			}
		}
		return ids;
	}

	public String getAutoNum() {
		return autoNum;
	}

	public void setAutoNum(String autoNum) {
		this.autoNum = autoNum;
	}

	public Double getAveFuelCost() {
		return aveFuelCost;
	}

	public void setAveFuelCost(Double aveFuelCost) {
		this.aveFuelCost = aveFuelCost;
	}

	public Long getAccountId() {
		return accountId;
	}

	public void setAccountId(Long accountId) {
		this.accountId = accountId;
	}

	public String getAutoBrand() {
		return autoBrand;
	}

	public void setAutoBrand(String autoBrand) {
		this.autoBrand = autoBrand;
	}

	public Long getAutoDriver() {
		return autoDriver;
	}

	public void setAutoDriver(Long autoDriver) {
		this.autoDriver = autoDriver;
	}

	public String getAutoEngine() {
		return autoEngine;
	}

	public void setAutoEngine(String autoEngine) {
		this.autoEngine = autoEngine;
	}

	public String getAutoFuelCard() {
		return autoFuelCard;
	}

	public void setAutoFuelCard(String autoFuelCard) {
		this.autoFuelCard = autoFuelCard;
	}

	public String getAutoFuelNum() {
		return autoFuelNum;
	}

	public void setAutoFuelNum(String autoFuelNum) {
		this.autoFuelNum = autoFuelNum;
	}

	public String getAutoIdentifier() {
		return autoIdentifier;
	}

	public void setAutoIdentifier(String autoIdentifier) {
		this.autoIdentifier = autoIdentifier;
	}

	public Long getAutoImage() {
		return autoImage;
	}

	public void setAutoImage(Long autoImage) {
		this.autoImage = autoImage;
	}

	public String getAutoManager() {
		return autoManager;
	}

	public void setAutoManager(String autoManager) {
		this.autoManager = autoManager;
	}

	public String getAutoMemo() {
		return autoMemo;
	}

	public void setAutoMemo(String autoMemo) {
		this.autoMemo = autoMemo;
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

	public String getAutoType() {
		return autoType;
	}

	public void setAutoType(String autoType) {
		this.autoType = autoType;
	}

	public Double getAveFuelConsump() {
		return aveFuelConsump;
	}

	public void setAveFuelConsump(Double aveFuelConsump) {
		this.aveFuelConsump = aveFuelConsump;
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

	public Long getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(Long categoryId) {
		this.categoryId = categoryId;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Long getCreateUser() {
		return createUser;
	}

	public void setCreateUser(Long createUser) {
		this.createUser = createUser;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Date getUpdateDate() {
		return updateDate;
	}

	public void setUpdateDate(Date updateDate) {
		this.updateDate = updateDate;
	}

	public Long getUpdateUser() {
		return updateUser;
	}

	public void setUpdateUser(Long updateUser) {
		this.updateUser = updateUser;
	}
}
