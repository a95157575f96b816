/*
 * Contract returning AssetHouseBO records for an account and user; failures surface as
 * BusinessException.
 */
package com.rentedex.apps.office.api;

import com.rentedex.apps.office.bo.AssetHouseBO;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

public interface AssetApi {
    public List<AssetHouseBO> findAssetHouse(Long accountId, Long userId) throws BusinessException;
}
