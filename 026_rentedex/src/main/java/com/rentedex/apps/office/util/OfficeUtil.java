/*
 * Copies persistent house and vehicle records into their business-object counterparts, with one
 * static method per pair of types. Each method returns null for a null input; otherwise it builds
 * a new BO with the no-argument constructor and copies a fixed list of properties from getter to
 * setter, with no conversion. Properties left out of a list keep whatever the constructor leaves.
 * The methods share no state and can be called in any order.
 */
package com.rentedex.apps.office.util;

import com.rentedex.apps.office.bo.AssetHouseBO;
import com.rentedex.apps.office.bo.AutoInfoBO;
import com.rentedex.apps.office.bo.BookHouseBO;
import com.rentedex.apps.office.bo.StockHouseBO;
import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.po.AutoInfoPO;
import com.rentedex.apps.office.po.BookHousePO;
import com.rentedex.apps.office.po.StockHousePO;

/**
 * Holds only static methods and no fields, so nothing carries over between calls.
 */
public class OfficeUtil {
	/**
	 * 
	 * 说明：库房PO转换为BO
	 * @param stockHouse
	 * @return
	 */
	public static StockHouseBO stockHouseBOPOToBO(StockHousePO stockHouse){
		// A null input gives null rather than an empty BO, so callers must check the result before
		// using it.
		if(stockHouse == null){
			return null;
		}
		StockHouseBO stockHouseBO = new StockHouseBO();
		// Nine properties are copied: id, account, creation and update user and date, manager,
		// name and state. A property added to the PO needs its own line here, or the BO will not
		// carry it.
		stockHouseBO.setId(stockHouse.getId());
		stockHouseBO.setAccountId(stockHouse.getAccountId());
		stockHouseBO.setCreateDate(stockHouse.getCreateDate());
		stockHouseBO.setCreateUser(stockHouse.getCreateUser());
		stockHouseBO.setManager(stockHouse.getManager());
		stockHouseBO.setName(stockHouse.getName());
		stockHouseBO.setState(stockHouse.getState());
		stockHouseBO.setUpdateDate(stockHouse.getUpdateDate());
		stockHouseBO.setUpdateUser(stockHouse.getUpdateUser());
		return stockHouseBO;
	}
	
	/**
	 * 
	 * 说明：资产库PO转换为BO
	 * @param assetHouse
	 * @return
	 */
	public static AssetHouseBO assetHouseBOPOToBO(AssetHousePO assetHouse){
		// Null gives null here as well, and the same nine properties as the stock house are
		// copied, only in another order.
		if(assetHouse == null){
			return null;
		}
		AssetHouseBO assetHouseBO = new AssetHouseBO();
		assetHouseBO.setAccountId(assetHouse.getAccountId());
		assetHouseBO.setCreateDate(assetHouse.getCreateDate());
		assetHouseBO.setCreateUser(assetHouse.getCreateUser());
		assetHouseBO.setId(assetHouse.getId());
		assetHouseBO.setManager(assetHouse.getManager());
		assetHouseBO.setName(assetHouse.getName());
		assetHouseBO.setState(assetHouse.getState());
		assetHouseBO.setUpdateDate(assetHouse.getUpdateDate());
		assetHouseBO.setUpdateUser(assetHouse.getUpdateUser());
		return assetHouseBO;
	}
	
	/**
	 * 
	 * 说明：图书库PO转换为BO
	 * @param bookHouse
	 * @return
	 */
	public static BookHouseBO bookHouseBOPOToBO(BookHousePO bookHouse){
		if(bookHouse == null){
			return null;
		}
		BookHouseBO bookHouseBO = new BookHouseBO();
		// Unlike the stock and asset houses, the book house copies houseName and houseManager
		// instead of name and manager, and also copies alertDays, borrowDays and renewTimes.
		bookHouseBO.setAccountId(bookHouse.getAccountId());
		bookHouseBO.setCreateDate(bookHouse.getCreateDate());
		bookHouseBO.setCreateUser(bookHouse.getCreateUser());
		bookHouseBO.setId(bookHouse.getId());
		bookHouseBO.setState(bookHouse.getState());
		bookHouseBO.setUpdateDate(bookHouse.getUpdateDate());
		bookHouseBO.setUpdateUser(bookHouse.getUpdateUser());
		bookHouseBO.setAlertDays(bookHouse.getAlertDays());
		bookHouseBO.setBorrowDays(bookHouse.getBorrowDays());
		bookHouseBO.setHouseManager(bookHouse.getHouseManager());
		bookHouseBO.setHouseName(bookHouse.getHouseName());
		bookHouseBO.setRenewTimes(bookHouse.getRenewTimes());
		return bookHouseBO;
	}

	/**
	 * 
	 * 说明：车辆信息PO转换为BO
	 * @param autoInfo
	 * @return
	 */
	public static AutoInfoBO autoInfoPOToBO(AutoInfoPO autoInfo) {
		// Null gives null, like the house conversions.
		if(autoInfo == null){
			return null;
		}
		AutoInfoBO autoInfoBO = new AutoInfoBO();
		// Every property listed below is copied as is, including vehicle details, fuel figures,
		// purchase data and category; a new PO property needs a line here too.
		autoInfoBO.setAccountId(autoInfo.getAccountId());
		autoInfoBO.setAutoBrand(autoInfo.getAutoBrand());
		autoInfoBO.setAutoDriver(autoInfo.getAutoDriver());
		autoInfoBO.setAutoEngine(autoInfo.getAutoEngine());
		autoInfoBO.setAutoFuelCard(autoInfo.getAutoFuelCard());
		autoInfoBO.setAutoFuelNum(autoInfo.getAutoFuelNum());
		autoInfoBO.setAutoIdentifier(autoInfo.getAutoIdentifier());
		autoInfoBO.setAutoImage(autoInfo.getAutoImage());
		autoInfoBO.setAutoManager(autoInfo.getAutoManager());
		autoInfoBO.setAutoMemo(autoInfo.getAutoMemo());
		autoInfoBO.setAutoModel(autoInfo.getAutoModel());
		autoInfoBO.setAutoNum(autoInfo.getAutoNum());
		autoInfoBO.setAutoPernum(autoInfo.getAutoPernum());
		autoInfoBO.setAutoType(autoInfo.getAutoType());
		autoInfoBO.setAveFuelConsump(autoInfo.getAveFuelConsump());
		autoInfoBO.setAveFuelCost(autoInfo.getAveFuelCost());
		autoInfoBO.setBuyDate(autoInfo.getBuyDate());
		autoInfoBO.setBuyPrice(autoInfo.getBuyPrice());
		autoInfoBO.setCategoryId(autoInfo.getCategoryId());
		autoInfoBO.setCreateDate(autoInfo.getCreateDate());
		autoInfoBO.setCreateUser(autoInfo.getCreateUser());
		autoInfoBO.setId(autoInfo.getId());
		autoInfoBO.setState(autoInfo.getState());
		autoInfoBO.setUpdateDate(autoInfo.getUpdateDate());
		autoInfoBO.setUpdateUser(autoInfo.getUpdateUser());
		return autoInfoBO;
	}

}
