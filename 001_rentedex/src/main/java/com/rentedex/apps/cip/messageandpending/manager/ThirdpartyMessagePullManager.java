/*
 * Declares the service that loads enabled pull-mode message configs into a cache keyed by app
 * code, exposes that cache, and applies single config changes.
 */
package com.rentedex.apps.cip.messageandpending.manager;

import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface ThirdpartyMessagePullManager {

	public void initAllMesaageReadPull();
	
	public CacheMap<String, MessageOrPending> getCache();

	public void updateThirdpartyMessagePull(MessageOrPending message, boolean isDelete) throws BusinessException;
}
