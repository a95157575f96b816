package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.StockApplyPO;

/**
 * 办公用品领用申请
 */
public interface StockApplyManager {

	public StockApplyPO getById(Long id);

	/** 申请单的总金额：各用品的单价乘以已发放数量（未发放的按申请数量，不予发放的不计） */
	public Double getApplyTotal(Long applyId);

	/** 用品是否在尚未发放完的申请中 */
	public boolean checkStockInfoInApply(Long stockInfoId);
}
