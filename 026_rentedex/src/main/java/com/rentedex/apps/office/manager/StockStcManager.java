/*
 * Declares the stock statistics operations: paged lookups of stock levels, stock use, use by
 * member or department and use by apply, plus spreadsheet exports of those results.
 * sendingStockCount takes a stock id as a string and returns an Integer.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

public interface StockStcManager {
	
	public FlipInfo findStockInfoStc(FlipInfo fi,Map<String,Object> params);
	
	public DataRecord expStockInfoStc(Map<String,Object> params);
	
	public FlipInfo findStockUseStc(FlipInfo fi,Map<String,Object> params);
	
	
	public FlipInfo findByMemberOrDept(FlipInfo fi,Map<String,Object> params);
	
	public DataRecord expExlsByStock(Map<String,Object> params);
	
	public DataRecord expExlsByMemberOrBook(Map<String,Object> params);
	
	public FlipInfo findByApply(FlipInfo fi,Map<String,Object> params);
	
	public Integer sendingStockCount(String stockId);
	
}
