/*
 * Keeps configuration rows whose isEnable is not 1 in a shared CacheMap keyed 'registerId|P' or
 * 'registerId|M', plus a cached Boolean saying whether any 'M' entry exists. initialize loads
 * every row from the DAO, creates both cache structures and fills them through putCache.
 * updateCache and deleteCache then keep the caches in step one row at a time.
 * getMessageOrPendingCfg hands out clones, while the two list methods split the map by key suffix.
 */
package com.rentedex.apps.cip.messageandpending.manager;

import com.rentedex.apps.cip.messageandpending.dao.MessageOrPendingConfigDao;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.cache.CacheObject;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.log.CtpLogFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.logging.Log;

public class MessageOrPendingCacheManagerImpl extends AbstractSystemInitializer implements MessageOrPendingCacheManager {
    
    private static final Log LOG = CtpLogFactory.getLog(MessageOrPendingCacheManagerImpl.class);

	private MessageOrPendingConfigDao messageOrPendingConfigDao;

	public void setMessageOrPendingConfigDao(MessageOrPendingConfigDao messageOrPendingConfigDao) {
		this.messageOrPendingConfigDao = messageOrPendingConfigDao;
	}
	

	/**
	 * 集成平台消息和待办配置缓存
	 */
	private CacheMap<String, MessageOrPending> cacheMessageCfgAndPendingCfg = null;

	/**
	 * 是否配置了第三方消息消息
	 */
	private CacheObject<Boolean> configThirdpartyMessage = null;

	/**
	 * Both cache fields stay null until this runs. The DAO load comes first, so a
	 * BusinessException there leaves them null; isConfigMessage copes with that by answering
	 * false.
	 */
	@Override
	public void initialize() {
		try {
			List<MessageOrPending> list = this.messageOrPendingConfigDao.getAllThirdMPList(null,null,null);
			CacheAccessable factory = CacheFactory.getInstance(MessageOrPendingCacheManager.class);
			this.cacheMessageCfgAndPendingCfg = factory.createMap("cacheMessageCfgAndPendingCfg");
			this.configThirdpartyMessage = factory.createObject("configThirdpartyMessage");
			putCache(list);
		} catch (BusinessException e) {
			LOG.error(e.getMessage(), e);
		}
	}

	/**
	 * Rows with isEnable 1 are dropped from the map, and the message flag is recomputed only when
	 * an entry was actually removed. Any other isEnable value stores the row and, for a message,
	 * sets the flag true. Example: a type 0 row for register 42 with isEnable 0 is stored under
	 * '42|M'.
	 */
	private void putCache(List<MessageOrPending> list) throws BusinessException {

		for (MessageOrPending messageOrPending : list) {
			String type = getType(messageOrPending);
			String key = messageOrPending.getRegisterId() + "|" + type;
			if(messageOrPending.getIsEnable()==1){
				Object o = this.cacheMessageCfgAndPendingCfg.get(key);
				if (o != null) {
					this.cacheMessageCfgAndPendingCfg.remove(key);
					processMessageConfig(type);
				}
			}else{
				this.cacheMessageCfgAndPendingCfg.put(key, messageOrPending);
				
				if("M".equals(type))
					this.configThirdpartyMessage.set(true);
				
				LOG.debug("集成平台消息和待办配置缓存：" +messageOrPending.getRegisterId() + "|" + type);
			}
		
		}
	}

	@Override
	public void deleteCache(Long id) throws BusinessException {
		MessageOrPending cfg = this.messageOrPendingConfigDao.getThirdMPInfoById(id);
		if (cfg != null) {
			String type = getType(cfg);
			cacheMessageCfgAndPendingCfg.remove(String.valueOf(cfg.getRegisterId()) + "|" + type);
			processMessageConfig(type);
		}
	}

	/**
	 * Only a message removal can change the flag: it becomes true if any remaining key contains
	 * '|M', and false otherwise.
	 */
	private void processMessageConfig(String type) {
		if ("M".equals(type)) {
			Set<String> configSet = cacheMessageCfgAndPendingCfg.keySet();
			boolean isNoneMessage = false;
			for (String config : configSet)
				if (config.indexOf("|M") != -1) {
					isNoneMessage = true;
					break;
				}
			configThirdpartyMessage.set(isNoneMessage);
		}
	}

	@Override
	public MessageOrPending getMessageOrPendingCfg(Long registerId, String type) throws BusinessException {
		String register = String.valueOf(registerId);
		MessageOrPending cfg = this.cacheMessageCfgAndPendingCfg.get(register + "|" + type);
		try {
			if(cfg==null){
				return null;
			}else{
				// A clone is handed out so that callers who change it leave the cached instance
				// intact; if cloning fails, the cached object itself is returned.
				return (MessageOrPending) BeanUtils.cloneBean(cfg);
			}
		} catch (Exception e) {
			LOG.error(e.getMessage(),e);
			return cfg;
		}
	}

	@Override
	public void updateCache(MessageOrPending cfg) throws BusinessException {
		List<MessageOrPending> list = new ArrayList<>();
		list.add(cfg);
		putCache(list);
	}

	private String getType(MessageOrPending messageOrPending) {
		// Type 1 maps to 'P'; any other type value maps to 'M'.
		return 1 == messageOrPending.getType() ? "P" : "M";
	}

	@Override
	public boolean isConfigMessage() throws BusinessException {
		if(null != this.configThirdpartyMessage){
			Boolean hasConfig = this.configThirdpartyMessage.get();
			if (hasConfig == null) {
				return false;
			}
			return hasConfig;
		}else {
			return false;
		}
	}

	@Override
	public List<MessageOrPending> getThirdPendingCache() throws BusinessException {
		List<MessageOrPending> pendingList = new ArrayList<MessageOrPending>();
		// Every key ends in '|P' or '|M', so this method and getMessageCfgCache together partition
		// the map; the returned objects are the cached instances, not clones.
		Set<String> keySet = this.cacheMessageCfgAndPendingCfg.keySet();
		for (String key : keySet) {
			if(key.indexOf("|M") != -1){//过滤消息，只留下待办
				continue;
			}
			MessageOrPending pending = this.cacheMessageCfgAndPendingCfg.get(key);
			pendingList.add(pending);
		}
		return pendingList;
	}

	@Override
	public List<MessageOrPending> getMessageCfgCache() throws BusinessException {
		List<MessageOrPending> messageList = new ArrayList<MessageOrPending>();
		Set<String> keySet = this.cacheMessageCfgAndPendingCfg.keySet();
		for (String key : keySet) {
			if(key.contains("|P")){//过滤待办，只留下消息
				continue;
			}else{
				messageList.add(this.cacheMessageCfgAndPendingCfg.get(key));
			}
		}
		return messageList;
	}
}
