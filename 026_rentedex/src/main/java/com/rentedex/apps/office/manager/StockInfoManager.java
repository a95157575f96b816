/*
 * Declares the stock item operations. Other managers use it: StockHouseManagerImpl calls it to
 * check whether houses still hold stock, and StockRecordManagerImpl calls getStockInfoPoById to
 * find the item a record belongs to.
 */
package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.ImportInfoPO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

public interface StockInfoManager {

	public FlipInfo showStocksByClass(FlipInfo fi,Map map) throws BusinessException;
	
	public void save(Map<String, Object> map);
	
	public FlipInfo find(FlipInfo fi, Map<String, Object> map);
	
	public boolean isUniqName(Map<String, Object> params);
	
	public List<Map<String, Object>> getAll();
	
	/**
	 * Receives house ids as strings, passed on unchanged from
	 * StockHouseManagerImpl.hasInfoInHouse.
	 */
	public List<StockInfoPO> hasInfoInHouse(List<String> houseId);

	public void deleteByIds(List<String> ids);
	
	public boolean validateDelData(List<String> ids);
	
	public List<Map<String, Object>> getStockTreeNodes(Map<String,Object> condition);
	
	public String saveStorage(Map<String, Object> param);
	
	public void exportStockInfo(Map<String, String[]> param);
	
    /**
     * 根据stockId取得物品信息
     * 
     * @param id
     * @return
     */
    public StockInfoPO getStockInfoPoById(Long id);
    
    public List<Map<String, Object>> findHouseName(long stockId);
    
	/**
	 * excel导入多添加的方法
	 * @param request
	 * @param importList
	 * @return
	 */
	public List<StockInfoPO> doImport(HttpServletRequest request, List<ImportInfoPO> importList);
	
	public void sendMessageForMinCount(StockInfoPO stock);
}
