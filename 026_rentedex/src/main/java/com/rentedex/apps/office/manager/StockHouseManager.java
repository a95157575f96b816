package com.rentedex.apps.office.manager;

import com.rentedex.apps.office.po.StockHousePO;
import com.rentedex.apps.office.po.StockInfoPO;
import com.rentedex.apps.office.vo.StockHouseVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import java.util.List;
import java.util.Map;

/**
 * 办公用品库管理
 */
public interface StockHouseManager {

	FlipInfo findStockHouse(FlipInfo fi, Map<String, Object> map);

	List<StockHousePO> findAllStockHouse();

	void save(StockHouseVO stockHouse);

	void deleteByIds(List<String> ids);

	FlipInfo listStockManager(FlipInfo fi, Map<String, Object> map);

	StockHousePO isUniqName(StockHouseVO vo);

	StockHouseVO preNew();

	List<StockInfoPO> hasInfoInHouse(List<String> houseId);

	List<Long> findAdminHasAclByUser(Long adminUserId);

	List<Map<String, Object>> findAdminHasAclByUserToMap(Long adminUserId);

	boolean findAdminHasGrantAclByApply(Long applyId, Long adminUserId);

	List<Long> findHasAclByUser(Long userId);

	List<Map<String, Object>> findHasAclByUserToMap(Long userId,Long accountId);

	List<Map<String,Object>> findHasApplyByUserToMap(Long userId);

	List<StockHousePO> getStockHouseForImp(Map<String, Object> params);

	List<StockHousePO> findByApplyId(Long applyId);

	List<StockHousePO> findByAccountId(Long accountId) throws BusinessException;

	StockHousePO getStockHouseById(Long stockId);
}
