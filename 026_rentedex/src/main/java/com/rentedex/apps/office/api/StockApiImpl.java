/*
 * Looks up the stock warehouses that one manager handles within one account, limited to the create
 * state, and returns them as business objects. stockHouseDao is injected through its setter and
 * must be set before findStockHouse runs. Each persistence record is converted through OfficeUtil
 * in the order the DAO returns them.
 */
package com.rentedex.apps.office.api;

import com.rentedex.apps.office.bo.StockHouseBO;
import com.rentedex.apps.office.constants.StockConstants;
import com.rentedex.apps.office.dao.StockHouseDao;
import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.util.OfficeUtil;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StockApiImpl implements StockApi
{
    private StockHouseDao stockHouseDao;
    
    public StockHouseDao getStockHouseDao()
    {
        return stockHouseDao;
    }
    
    public void setStockHouseDao(StockHouseDao stockHouseDao)
    {
        this.stockHouseDao = stockHouseDao;
    }

    @Override
    public List<StockHouseBO> findStockHouse(Long accountId, Long managerId) throws BusinessException
    {
        List<StockHouseBO> list = new ArrayList<StockHouseBO>();
        
        Map<String, Object> param = new HashMap<String, Object>();
        param.put("accountId", accountId);
        param.put("state", StockConstants.StockHouseState.create.value);
        // The manager id goes in under the manager_like key; the DAO decides how it matches the
        // stored manager field.
        param.put("manager_like", managerId);
        // Only the parameter map carries filters; the first argument is null.
        List<StockHousePO> stockHouseList = stockHouseDao.findStockHouse(null, param);
        for(StockHousePO stockHouse :stockHouseList){
            // An empty DAO result yields an empty list, never null.
            list.add(OfficeUtil.stockHouseBOPOToBO(stockHouse));
        }
        return list;
    }

}
