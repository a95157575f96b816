/*
 * Declares StockAuditPO persistence: save, lookups by id, by ids or by a condition map with or
 * without paging, deletion by apply id, and a conditional update. StockAuditDaoImpl inherits save
 * rather than defining it.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.StockAuditPO;
import com.rentedex.ctp.common.po.BasePO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface StockAuditDao {
	
	public <T extends BasePO> T save(T entity);
	
	public StockAuditPO getById(Long id);
	
	public List<StockAuditPO> findByIds(Collection<Number> ids);

	public List<StockAuditPO> findBy(Map<String, Object> params);
	
	public List<StockAuditPO> findBy(Map<String, Object> params, FlipInfo fi);
	
	public int deleteByApplyId(Long applyId); 

	public int updateBy(Map<String, Object> params, Map<String, Object> condition);

}
