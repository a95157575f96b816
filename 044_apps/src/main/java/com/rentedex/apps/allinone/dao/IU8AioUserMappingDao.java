package com.rentedex.apps.allinone.dao;

import com.rentedex.apps.u8.po.U8AioUserMappingBean;

/**
 * Lookup returns null when the user has no mapping; save inserts or updates keyed on the OA user
 * id.
 */
public interface IU8AioUserMappingDao {
	/**
	 * 查询OA+ALLINONE与U8用户的关联信息
	 * @param userId OA用户ID
	 * @return U8Login用户实体
	 * @throws Exception
	 */
	public U8AioUserMappingBean getU8AioMappingByUserId(Long userId) throws Exception;
	
	/**
	 * 保存OA+ALLINONE与U8用户的关联信息
	 * @param bean 
	 * @throws Exception
	 */
	public void saveU8AioMapping(U8AioUserMappingBean bean) throws Exception;
}
