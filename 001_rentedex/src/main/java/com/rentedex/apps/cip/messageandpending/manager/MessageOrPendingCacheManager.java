package com.rentedex.apps.cip.messageandpending.manager;

import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.List;

/**
 * Cache contract for message and pending configurations keyed by register and type. It includes a
 * flag telling whether any message configuration exists, and lists split into pending entries and
 * message entries.
 */
public interface MessageOrPendingCacheManager {

	public MessageOrPending getMessageOrPendingCfg(Long registerId, String type) throws BusinessException;

	public void updateCache(MessageOrPending cfg) throws BusinessException;

	public void deleteCache(Long id) throws BusinessException;

	public boolean isConfigMessage() throws BusinessException;

	public List<MessageOrPending> getThirdPendingCache() throws BusinessException;

	public List<MessageOrPending> getMessageCfgCache() throws BusinessException;
}
