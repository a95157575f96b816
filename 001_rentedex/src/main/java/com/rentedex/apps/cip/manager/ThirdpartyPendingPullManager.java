package com.rentedex.apps.cip.manager;

import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.apps.cip.vo.ThirdPendingVO;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * Pulls pending items from third parties into a String-keyed cache and moves them between users.
 */
public interface ThirdpartyPendingPullManager {
	/**
	 * 初始化拉取
	 */
	public void initAllThirdpartyPull();
	
	/**
	 * 更新拉取对象(原接口第三方接口拉取更新数据)
	 * @param pending 拉取对象
	 * @param isSave 更新or保存
	 * @throws BusinessException
	 */
	public void updateThirdpartyPull(MessageOrPending pending, boolean isSave) throws BusinessException;
	
	/**
	 * 获取缓存
	 * @return
	 */
	public CacheMap<String, MessageOrPending> getCache();
	/**
	 * 保存第三方拉取的接口挂片表，以及索引
	 * @param thirdPendings
	 */
	@Deprecated
	public void saveThirdPendingPull(List<ThirdPendingVO> thirdPendings) throws BusinessException;
	
	/**
	 * Deprecated together with saveThirdPendingPull; removes pulled items by ID.
	 */
	@Deprecated
	public void deleteThirdPendingPull(List<String> ids) throws BusinessException;
	
	/**
	 * 转授  change 代理
	 * @param changeFrom
	 * @param changeTo
	 */
	public void transferThirdPending4Section(Long changeFrom, Long changeTo) throws BusinessException;
}
