package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.constants.StockApplyState;
import com.rentedex.apps.office.constants.StockConstants.GrantState;
import com.rentedex.apps.office.dao.StockApplyDao;
import com.rentedex.apps.office.po.StockApplyPO;
import com.rentedex.apps.office.po.StockGrantRecordPO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.ctp.util.DBAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 办公用品领用申请 实现类
 */
public class StockApplyManagerImpl implements StockApplyManager {

	private StockApplyDao stockApplyDao;

	public void setStockApplyDao(StockApplyDao stockApplyDao) {
		this.stockApplyDao = stockApplyDao;
	}

	@Override
	public StockApplyPO getById(Long id) {
		return stockApplyDao.getById(id);
	}

	@Override
	public Double getApplyTotal(Long applyId) {
		double total = 0;
		for (StockGrantRecordPO record : stockApplyDao.findRecordByApplyId(applyId)) {
			Integer amount = GrantState.grant.value.equals(record.getGrantState()) ? record.getGrantAmount()
					: GrantState.apply.value.equals(record.getGrantState()) ? record.getApplyAmount() : null;
			StockInfoPO info = DBAgent.get(StockInfoPO.class, record.getStockInfoId());
			if (amount != null && info != null && info.getStockPrice() != null) {
				total += amount * info.getStockPrice();
			}
		}
		return total;
	}

	@Override
	public boolean checkStockInfoInApply(Long stockInfoId) {
		List<Integer> finished = new ArrayList<Integer>();
		finished.add(StockApplyState.delete.value);
		finished.add(StockApplyState.noPass.value);
		finished.add(StockApplyState.noSend.value);
		finished.add(StockApplyState.withdraw.value);
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("stockInfoId", stockInfoId);
		params.put("grantState", GrantState.apply.value);
		params.put("finished", finished);
		return DBAgent.exists("select record.id from StockGrantRecordPO record, StockApplyPO apply where record.stockApplyId = apply.id"
				+ " and record.stockInfoId = :stockInfoId and record.grantState = :grantState and apply.state not in (:finished)", params);
	}
}
