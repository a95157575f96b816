package com.rentedex.apps.allinone.manager;

import com.rentedex.apps.u8.po.U8AioUserMappingBean;

/**
 * The shown implementation passes both calls straight to the mapping DAO. Lookup gives null when
 * no mapping exists.
 */
public interface IU8AioUserMappingManager {

	/**
	 * 查询OA+ALLINONE与U8用户的关联信息
	 * @param userId OA用户ID
	 * @return U8Login用户实体
	 * @throws Exception
	 */
	public U8AioUserMappingBean getU8AioMappingByUserId(Long userId) throws Exception ;
	
	/**
	 * 保存OA+ALLINONE与U8用户的关联信息
	 * @param bean U8Login用户实体
	 * @throws Exception
	 */
	public void saveU8AioMapping(U8AioUserMappingBean bean) throws Exception ;
}
