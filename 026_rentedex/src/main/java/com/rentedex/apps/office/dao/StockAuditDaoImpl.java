/*
 * Implements StockAuditDao over StockAuditPO through the inherited BaseOfficeDao methods, with
 * save also inherited. Only the unpaged findBy applies an order, by auditDate. The paged findBy
 * passes the caller's FlipInfo with no order text.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.StockAuditPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class StockAuditDaoImpl extends BaseOfficeDao implements StockAuditDao {
	
	private static final Log log = LogFactory.getLog(StockAuditDaoImpl.class);

	/**
	 * Used only as the ordering text of the unpaged findBy.
	 */
	private static final String orderBy = "order by auditDate";
	
	@Override
	public StockAuditPO getById(Long id) {
		return getById(StockAuditPO.class, id);
	}

	@Override
	public List<StockAuditPO> findByIds(Collection<Number> ids) {
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("id", ids);
		return findBy(StockAuditPO.class, params);
	}
	
	@Override
	public List<StockAuditPO> findBy(Map<String, Object> params) {
		// A new FlipInfo is passed so that the four-argument findBy, which accepts order text, can
		// be called.
		return findBy(StockAuditPO.class, params, orderBy, new FlipInfo());
	}

	@Override
	public List<StockAuditPO> findBy(Map<String, Object> params, FlipInfo fi) {
		return findBy(StockAuditPO.class, params, fi);
	}

	@Override
	public int updateBy(Map<String, Object> params, Map<String, Object> condition) {
		return updateBy(StockAuditPO.class, params, condition);
	}
	
	@Override
	public int deleteByApplyId(Long applyId) {
		// A null applyId skips the delete call.
		if(applyId != null){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("applyId", applyId);
			deleteBy(StockAuditPO.class, params);
		}
		return -1;
	}
}
