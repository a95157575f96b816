/*
 * Exposes the custom-set read methods under cache-named signatures, each forwarding straight to
 * M3CustomSetManager with the same arguments and returning its result unchanged; no values are
 * stored here. The manager comes from the setter or, on first use, is looked up as the
 * "m3CustomSetManager" bean.
 */
package com.rentedex.apps.m3.common.manager.impl;

import com.rentedex.apps.m3.common.manager.M3CustomSetCacheManager;
import com.rentedex.apps.m3.common.manager.M3CustomSetManager;
import com.rentedex.apps.m3.common.vo.M3CustomSetItemVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * 自定义配置缓存实现类
 */
public class M3CustomSetCacheManagerImpl implements M3CustomSetCacheManager {

	private M3CustomSetManager m3CustomSetManager;

	@Override
	public M3CustomSetItemVo getCurrentCustomSetItemByMainIDFromCache(long mainID) throws BusinessException {
		// Null when the current user has no item for this main ID.
		return getM3CustomSetManager().getCurrentCustomSetItemByMainID(mainID);
	}
	
	@Override
	public M3CustomSetItemVo getMemberIDCustomSetItemByMainIDFromCache(long memberID, long mainID) throws BusinessException {
		return getM3CustomSetManager().getMemberIDCustomSetItemByMainID(memberID, mainID);
	}

	@Override
	public List<M3CustomSetItemVo> getCustomSetItemByMainIDFromCache(long mainID) throws BusinessException {
		return getM3CustomSetManager().getCustomSetItemsByMainID(mainID);
	}

	@Override
	public List<M3CustomSetItemVo> getCustomSetItemByMainIDsFromCache(List<Long> mainIDs) throws BusinessException {
		return getM3CustomSetManager().getCustomSetItemByMainIDs(mainIDs);
	}
	
	/**
	 * The bean is fetched once, only while no manager was injected, and then reused; an injected
	 * manager is never replaced.
	 */
	public M3CustomSetManager getM3CustomSetManager() {
		if (m3CustomSetManager==null) {
			m3CustomSetManager=(M3CustomSetManager) AppContext.getBean("m3CustomSetManager");
		}
		return m3CustomSetManager;
	}
	
	public void setM3CustomSetManager(M3CustomSetManager m3CustomSetManager) {
		this.m3CustomSetManager=m3CustomSetManager;
	}
}
