/*
 * Declares saving one stock record and a paged, filtered listing of stock records.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.StockRecordPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Map;

public interface StockRecordDao {

    void save(StockRecordPO sp);

    /** 
      功能：列表查询记录信息
    */
    void listStockRecordPO(FlipInfo fi, Map<String, Object> param);

}
