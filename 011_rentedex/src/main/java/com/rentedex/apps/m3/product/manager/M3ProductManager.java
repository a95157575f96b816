/*
 * Declares the contract for querying product and license details and for reading and storing the
 * recorded upgrade version. The implementation answers most queries with reflective calls and
 * keeps upgrade data in a cache backed by a config row.
 */
package com.rentedex.apps.m3.product.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.Date;
import java.util.Map;

public interface M3ProductManager{
	Boolean productStatus();
	String productInfo(String productName);
	Integer getType();
	String getM3Version();
	Integer getPermissionType();
	String getDueDate();
	Long getAvailableCount(String orgID);
	boolean hasM3();
	/**
	 * In the implementation, index 0 holds the Android count and index 1 the iOS count.
	 */
	int[] xiaozhiOrgAuth()throws BusinessException;
	Date getVDEndDate()throws BusinessException;
	boolean hasXiaozhi()throws BusinessException;
	
	/**
	 * 获取原生M1以及M3升级信息
	 * @return
	 * @throws BusinessException
	 */
	Map<String,Object> getUpgradeInfo()throws BusinessException;
	
	/**
	 * 保存原生M1以及M3的升级信息
	 * @throws BusinessException
	 */
	void saveUpgradeInfo(Map<String,Object> Params)throws BusinessException;
}
