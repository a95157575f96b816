/*
 * Declares paged lookup, saving and spreadsheet export of stock records; StockRecordManagerImpl
 * implements it.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.StockRecordPO;
import com.rentedex.ctp.common.excel.DataRecord;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

public interface StockRecordManager {
	public FlipInfo find(FlipInfo fi, Map<String,Object> params);
	
	public void saveStockRecord(StockRecordPO sp);
	
	
	public DataRecord expStockRecords(Map<String,Object> params);
}
