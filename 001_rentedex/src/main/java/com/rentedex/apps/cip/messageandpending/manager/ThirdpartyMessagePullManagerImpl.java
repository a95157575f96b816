/*
 * Keeps a cache of enabled pull-mode message configs, keyed by the register's app code, and drives
 * the pull thread pool from it. initAllMesaageReadPull creates the cache, fills it from a join
 * query and starts pulling when any row is found. updateThirdpartyMessagePull keeps the cache and
 * its timers in step with one changed config. getCache returns null until init has run.
 */
package com.rentedex.apps.cip.messageandpending.manager;

import com.rentedex.apps.cip.enums.GetModeEnum;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThirdpartyMessagePullManagerImpl implements ThirdpartyMessagePullManager {
	
	private static final Log LOG = LogFactory.getLog(ThirdpartyMessagePullManagerImpl.class);
	
	//缓存消息读模式
    private CacheMap<String, MessageOrPending> cachePullMessageCfg = null;
    
    private RegisterManager registerManager;

    public void setRegisterManager(RegisterManager registerManager) {
        this.registerManager = registerManager;
    }
    
	@Override
    public void initAllMesaageReadPull() {
			try {
				// Each init creates the map anew, replacing any cache from an earlier call.
				CacheAccessable factory = CacheFactory.getInstance(ThirdpartyMessagePullManager.class);
				//存放配置了消息定时读取模式的系统编码与读取信息，防止多次查库
				cachePullMessageCfg = factory.createMap("cachePullMessageCfg");
				
				StringBuilder sb = new StringBuilder();
				// Joins registers to their pending configs and selects each row as {appCode,
				// pending entity}, filtered by isEnable, type and getMode.
				sb.append("select register.appCode,pending from ");
				sb.append(RegisterPO.class.getSimpleName() + " register,");
				sb.append(MessageOrPending.class.getSimpleName() + " pending");
				sb.append(" where register.id=pending.registerId ");
				sb.append("and pending.isEnable=0 ");
				sb.append("and pending.type=0");
		        sb.append(" and pending.getMode=1");
		        
		        @SuppressWarnings("unchecked")
		        List<Object[]> appCodes = DBAgent.find(sb.toString());
		        // startPull reads this same cache through getCache, so the cache must be filled
		        // before it runs; with no rows, nothing is started.
		        if(CollectionUtils.isNotEmpty(appCodes)) {
		        	for (Object[] objects : appCodes) {
		        		// If two rows share an app code, the later one overwrites the earlier.
		        		cachePullMessageCfg.put(String.valueOf(objects[0]),  (MessageOrPending)objects[1]);
					}
		        	//所有开启定时拉取的模式执行非流模式循环拉取
		        	ThirdpartMessagePullThreadPool.getInstance().startPull();
		        }
			} catch (Exception e) {
				// Any failure is only logged, which can leave the cache partly filled.
				LOG.error("第三方消息拉取模式初始化出错：", e);
			}
	}
	
	@Override
	public CacheMap<String, MessageOrPending> getCache() {
		return this.cachePullMessageCfg;
	}

    @Override
	public void updateThirdpartyMessagePull(MessageOrPending messasge, boolean isDelete)throws BusinessException {
    	if (messasge != null) {
    		RegisterPO register = registerManager.getRegisterVO(messasge.getRegisterId());
    		if (register == null) {
    			LOG.warn("更新消息读模式缓存出错");
    			return;
			}
    		// The earlier entry is read before any change so that the else branch knows whether a
    		// timer may exist to remove.
    		MessageOrPending cache = cachePullMessageCfg.get(String.valueOf(register.getAppCode()));
    		
	    	String code = String.valueOf(register.getAppCode());
			// Put comes before updatePendingJob because that call may run startPull, which
			// schedules from this cache.
			if (messasge.getIsEnable().intValue() != 1 && messasge.getGetMode().intValue() != GetModeEnum.PUSH.getKey() && !isDelete) {
				//启用且不是推送模式就放入
				cachePullMessageCfg.put(code,  messasge);
				//处理定时器
		    	ThirdpartMessagePullThreadPool.getInstance().updatePendingJob(code, messasge);
			} else {
				// When there was no earlier entry, a disabled, push-mode or deleted config changes
				// nothing.
				if (cache != null) {
					//之前有，现在没有或者禁用了就要删除
		    		cachePullMessageCfg.remove(code);
		    		
		    		//没有拉取配置或者拉取功能被禁用了，那么就要删除timer
		    		ThirdpartMessagePullThreadPool.getInstance().removePendingJob(code);
				}
			}
			
			// Only the worker threads are stopped when the cache empties; timers left in the
			// thread pool are not touched here.
			if (cachePullMessageCfg.size() == 0) {
				ThirdpartMessagePullThreadPool.getInstance().stopPull();
			}
		}
	}
}
