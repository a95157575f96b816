/*
 * Contract returning StockHouseBO records for an account and user; failures surface as
 * BusinessException.
 */
package com.rentedex.apps.office.api;

import com.rentedex.apps.office.bo.StockHouseBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface StockApi {
    public List<StockHouseBO> findStockHouse(Long accountId, Long userId) throws BusinessException;
}
