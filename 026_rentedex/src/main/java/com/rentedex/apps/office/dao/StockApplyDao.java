/*
 * Declares the StockApplyPO operations: update, a conditional paged find, lookups by ids and by
 * single id, and a conditional update. It also declares reading and deleting the
 * StockGrantRecordPO rows of one apply. StockApplyDaoImpl inherits update rather than defining it.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.po.StockGrantRecordPO;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface StockApplyDao {
	
	public <T extends BasePO> void update(T entity);
	
	public List<StockApplyPO> findBy(Map<String,Object> params,String conditionSql,FlipInfo fi);
	
	public List<StockApplyPO> findByIds(Collection<? extends Number> ids);
	
	public StockApplyPO getById(Long id);
	
	public int updateBy(Map<String, Object> params, Map<String, Object> condition);
	
	public List<StockGrantRecordPO> findRecordByApplyId(Long applyId);
	
	public void deleteStockGrantRecordByApplyId(Long applyId);
}
