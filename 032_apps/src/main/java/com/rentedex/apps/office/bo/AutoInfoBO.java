/*
 * Vehicle record on top of BasePO, made of plain fields whose getters and setters store and return
 * values without checks. The one derived accessor, getAutoManagerList, parses the comma-separated
 * autoManager text into a set of Long IDs, while autoDriver holds a single Long.
 */
package com.rentedex.apps.office.bo;

import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.Strings;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * 车辆持久层对象
 */

public class AutoInfoBO extends BasePO implements Serializable{
	
	/**
	 * Explicit serialization ID for this Serializable class; changing it makes previously
	 * serialized instances fail to deserialize.
	 */
	private static final long serialVersionUID = -3723561939323830329L;

	private String autoNum;//车牌号
	
	private String autoType;//车类型
	
	private Long categoryId;//车类别
	
	private String autoBrand;//车品牌
	
	private String autoModel;//车型号：
	
	/**
	 * Boxed Integer, so it stays null when unset and unboxing it to int then throws
	 * NullPointerException.
	 */
	private Integer autoPernum;//载人数
	
	private String autoFuelCard; //油卡卡号
	
	private String autoEngine ;//发动机号
	
	private String autoIdentifier; //车辆识别号
	
	private Date buyDate;//购买日期/启用日期
	
	/**
	 * Boxed Double like the two fuel fields below, so it can be null when unset; unboxing it to
	 * double then throws NullPointerException.
	 */
	private Double buyPrice;//购买价格
	
	private Double aveFuelConsump;//平均油耗
	
	private Double aveFuelCost;//平均油费
	
	/**
	 * Comma-separated numeric IDs such as "12,34"; getAutoManagerList reads each token as a Long,
	 * so every token must parse as a long.
	 */
	private String autoManager;//管理人员
	
	/**
	 * A single ID, unlike autoManager which may hold several.
	 */
	private Long autoDriver;//驾驶人员
	
	private String autoMemo ; //车辆备注
	
	private Date createDate;//创建时间
	
	private Date updateDate;//更新时间
	
	private Integer state;//状态
	
	private String autoFuelNum ; //燃油标号
	
	private Long autoImage;

	private Long createUser;

	private Long updateUser;

	private Long accountId;
	
	public String getAutoNum() {
		return autoNum;
	}

	public void setAutoNum(String autoNum) {
		this.autoNum = autoNum;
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

	public Double getAveFuelConsump() {
		return aveFuelConsump;
	}

	public void setAveFuelConsump(Double aveFuelConsump) {
		this.aveFuelConsump = aveFuelConsump;
	}

	public Double getAveFuelCost() {
		return aveFuelCost;
	}

	public void setAveFuelCost(Double aveFuelCost) {
		this.aveFuelCost = aveFuelCost;
	}

	public String getAutoManager() {
		return autoManager;
	}
	/**
	 * Builds a new set on each call, so changing the result leaves autoManager untouched; a null
	 * or blank autoManager yields an empty set.
	 */
	public Set<Long> getAutoManagerList() {
		Set<Long> autoManagerIds = new HashSet<Long>();
		if(Strings.isNotBlank(this.autoManager)){
           // split drops trailing empty strings, so "7,9," gives tokens 7 and 9, but "7,,9" yields
           // an empty token that makes Long.valueOf throw NumberFormatException.
           String[] autoManagers = this.autoManager.split(",");
			for (String sUserId : autoManagers) {
				// Tokens are not trimmed, so " 9" throws NumberFormatException; a repeated ID such
				// as "3,5,3" collapses to {3, 5} because the result is a HashSet.
				autoManagerIds.add(Long.valueOf(sUserId));
            }
        }
    	// Iteration order is unspecified because the set is a HashSet, so it need not follow the
    	// order in the text.
    	return autoManagerIds;
    }

	/**
	 * Replaces the text wholesale; getAutoManagerList sees the new value on its next call since
	 * nothing is cached.
	 */
	public void setAutoManager(String autoManager) {
		this.autoManager = autoManager;
	}

	public Long getAutoDriver() {
		return autoDriver;
	}

	public void setAutoDriver(Long autoDriver) {
		this.autoDriver = autoDriver;
	}

	public String getAutoMemo() {
		return autoMemo;
	}

	public void setAutoMemo(String autoMemo) {
		this.autoMemo = autoMemo;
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

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}


	public String getAutoFuelNum() {
		return autoFuelNum;
	}

	public void setAutoFuelNum(String autoFuelNum) {
		this.autoFuelNum = autoFuelNum;
	}

	public Long getAutoImage() {
		return autoImage;
	}

	public void setAutoImage(Long autoImage) {
		this.autoImage = autoImage;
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

}
