package com.rentedex.apps.m3.common.manager;

import com.rentedex.apps.m3.common.vo.M3CustomSetItemVo;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * Read side of the custom settings, keyed by mainID. Single-item lookups return one member's item
 * or null; list lookups return the items of every member under the given mainIDs.
 */
public interface M3CustomSetCacheManager {
	
	/**
	 * 从缓存获取当前用户自定义配置
	 * @param mainID 菜单编号
	 * @return
	 * @throws BusinessException
	 */
	M3CustomSetItemVo getCurrentCustomSetItemByMainIDFromCache(long mainID) throws BusinessException;

	/**
	 * 从缓存获取指定用户自定义配置
	 * @param memberID 自定义配置的用户编号
	 * @param mainID 主节点编号
	 * @return
	 * @throws BusinessException
	 */
	M3CustomSetItemVo getMemberIDCustomSetItemByMainIDFromCache(long memberID, long mainID) throws BusinessException;
	
	/**
	 * 从缓存获取指定编号的页签自定义项
	 * @param mainID 主节点编号
	 * @return
	 * @throws BusinessException
	 */
	List<M3CustomSetItemVo> getCustomSetItemByMainIDFromCache(long mainID) throws BusinessException;
	
	/**
	 * 从缓存获取指定编号的页签自定义项
	 * @param mainIDs 主节点编号集合
	 * @return
	 * @throws BusinessException
	 */
	List<M3CustomSetItemVo> getCustomSetItemByMainIDsFromCache(List<Long> mainIDs) throws BusinessException;

}
