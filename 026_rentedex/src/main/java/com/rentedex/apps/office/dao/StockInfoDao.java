/*
 * Declares operations on StockInfoPO: save or update, a paged list, a boolean check by number,
 * lookups by a condition map including a house query, a delete by conditions, and single-item
 * finds by condition or stock number.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface StockInfoDao {
	public void saveOrUpdateStockInfo(StockInfoPO stockinfo);

	public List<StockInfoPO> listStockInfoPO(FlipInfo fi, Map<String, Object> map);

	public boolean findByNum(Map<String, Object> map);

	public List<StockInfoPO> hasInfoInHouse(Map<String, Object> map);

	public void deleteBy(Map<String, Object> map);

	public List<StockInfoPO> findBy(Map<String, Object> map);
	
	public StockInfoPO findStockByCondition(Map<String, Object> conditions);
	
	public StockInfoPO findStockByStockNum(Map<String, Object> conditions);
}
