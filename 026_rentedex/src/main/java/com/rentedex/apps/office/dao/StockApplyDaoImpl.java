/*
 * Implements StockApplyDao by passing each call to the inherited generic methods, with
 * StockApplyPO or StockGrantRecordPO as the entity class; update is inherited as well. The lookups
 * by ids and by apply id put their value into a one-entry condition map.
 */
package com.rentedex.apps.office.dao;

import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.po.StockGrantRecordPO;
import com.rentedex.ctp.util.FlipInfo;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockApplyDaoImpl extends BaseOfficeDao implements StockApplyDao {
	
	@Override
	public List<StockApplyPO> findBy(Map<String, Object> params, String conditionSql, FlipInfo fi) {
		return findBy(StockApplyPO.class, params, conditionSql, fi);
	}

	/**
	 * The whole collection goes in under the id key, so matching against many ids is left to the
	 * inherited findBy.
	 */
	@Override
	public List<StockApplyPO> findByIds(Collection<? extends Number> ids) {
		Map<String,Object> params = new HashMap<String, Object>();
		params.put("id", ids);
		return findBy(StockApplyPO.class, params);
	}

	@Override
	public StockApplyPO getById(Long id) {
		return getById(StockApplyPO.class, id);
	}

	@Override
	public int updateBy(Map<String, Object> params, Map<String, Object> condition) {
		return updateBy(StockApplyPO.class, params, condition);
	}

	@Override
	public List<StockGrantRecordPO> findRecordByApplyId(Long applyId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("stockApplyId", applyId);
		return findBy(StockGrantRecordPO.class, params);
	}

	/**
	 * Grant records are removed by stockApplyId, the same key findRecordByApplyId reads, so both
	 * act on one apply's set of records.
	 */
	@Override
	public void deleteStockGrantRecordByApplyId(Long applyId) {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("stockApplyId", applyId);
		deleteBy(StockGrantRecordPO.class, params);
	}

}
