package com.rentedex.apps.office.dao;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description: 物品统计Dao接口
 */
public interface StockStcInfoDao {

	/**
	 * 功能：根据条件查询按物品统计物品信息
	 */
	List<LinkedHashMap<String, Object>> findByStock(Map<String, Object> params);

	/**
	 * 功能：根据条件按部门或人员统计领用信息
	 */
	List<LinkedHashMap<String, Object>> findByDept(Map<String, Object> params);

	/**
	 * 功能：根据条件查询按领用申请人统计物品信息
	 */
	List<LinkedHashMap<String, Object>> findByApps(Map<String, Object> params);
	/**
	 * 功能：按部门或申请人统计已发放的领用申请
	 */
	List<LinkedHashMap<String, Object>> findStockApplyByDept(Map<String, Object> params);

	/**
	 * 功能：查询指定物品在状态为5的领用申请中的申请数量
	 */
	List<LinkedHashMap<String, Object>> findSendingStockCount(Map<String, Object> param);

}
