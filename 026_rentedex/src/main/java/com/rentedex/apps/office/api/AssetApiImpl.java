/*
 * Looks up the asset warehouses that one manager handles within one account and returns them as
 * business objects. The query also restricts results to warehouses in the create state.
 * assetHouseDao is injected through its setter and must be set before findAssetHouse runs. Each
 * persistence record the DAO returns is converted through OfficeUtil.
 */
package com.rentedex.apps.office.api;

import com.rentedex.apps.office.bo.AssetHouseBO;
import com.rentedex.apps.office.constants.AssetConstants;
import com.rentedex.apps.office.dao.AssetHouseDao;
import com.rentedex.apps.office.po.AssetHousePO;
import com.rentedex.apps.office.util.OfficeUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AssetApiImpl implements AssetApi
{
    private AssetHouseDao assetHouseDao;
    
    public AssetHouseDao getAssetHouseDao()
    {
        return assetHouseDao;
    }
    
    public void setAssetHouseDao(AssetHouseDao assetHouseDao)
    {
        this.assetHouseDao = assetHouseDao;
    }
    
    @Override
    public List<AssetHouseBO> findAssetHouse(Long accountId, Long managerId)
            throws BusinessException
    {
        // The result list starts empty, so a query with no matches returns an empty list rather
        // than null.
        List<AssetHouseBO> list = new ArrayList<AssetHouseBO>();
        
        // 指定管理员管理的资产仓库
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("accountId", accountId);
        param.put("state", AssetConstants.AssetHouseState.create.value);
        // The manager id goes in under the manager_like key; how it is matched against the stored
        // manager field is decided by the DAO.
        param.put("manager_like", managerId);
        List<AssetHousePO> assetHousePOList = assetHouseDao.findAssetHouse(null, param);
        for (AssetHousePO assetHouse : assetHousePOList)
        {
            // Records are converted one at a time, so the output keeps the order and count the DAO
            // returned.
            list.add(OfficeUtil.assetHouseBOPOToBO(assetHouse));
        }
        
        return list;
    }
}
