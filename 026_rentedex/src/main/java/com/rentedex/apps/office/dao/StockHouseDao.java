/*
 * Declares the stock house operations that StockHouseDaoImpl carries out: lookup by id, a paged
 * search, scope lookup for one or many houses, and saving a house together with its scopes. It
 * also declares a state-marking delete and a list of houses linked to a user's applies through
 * grant records.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.po.StockHouseScopePO;
import com.rentedex.apps.office.vo.StockHouseVO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

public interface StockHouseDao {
	
	public StockHousePO findStockHouseById(Long id);
	
	public List<StockHousePO> findStockHouse(FlipInfo fi, Map<String, Object> map);

	public List<StockHouseScopePO> findStockHouseScope(Long stockHouseId);
	
	public List<StockHouseScopePO> findStockHouseScope(List<Long> stockHouseId);
	
	public void saveOrUpdate(StockHouseVO stockHouseVO);
	
	public int deleteBy(Map<String, Object> map);

	public List<Map<String, Object>> findUsedHouseNameByUser(Long applyUser);
}
