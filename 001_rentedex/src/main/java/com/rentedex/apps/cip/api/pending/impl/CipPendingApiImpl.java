/*
 * Counts pending items for a user in each registered integrated system. It returns either a map
 * keyed by the caller's register codes or one number for a configured third-party portal. Both
 * methods resolve the system's RegisterPO and read its cached "P" configuration. They then either
 * ask the system's registered CipPendingCountApi or count rows in the third-party pending table.
 * Errors are logged, not thrown, so callers get 0 (map form) or -1 (single form).
 */
package com.rentedex.apps.cip.api.pending.impl;

import com.rentedex.apps.cip.api.pending.AbstractCipPendingApi;
import com.rentedex.apps.cip.api.pending.CipPendingCountApi;
import com.rentedex.apps.cip.dao.ThirdPendingDao;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.messageandpending.manager.MessageOrPendingCacheManager;
import com.rentedex.apps.cip.messageandpending.po.MessageOrPending;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.portal.manager.PortalConfigManager;
import com.rentedex.apps.cip.portal.po.ThirdpartyPortal;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.exceptions.BusinessException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CipPendingApiImpl extends AbstractCipPendingApi {
	private static final Log log = LogFactory.getLog(CipPendingApiImpl.class);
	private PortalConfigManager portalConfigManager;
	private ThirdPendingDao thirdPendingDao;
	private RegisterManager registerManager;
	private MessageOrPendingCacheManager messageOrPendingCacheManager;
	
	/**
	 * A null memberId falls back to the logged-in user. Every code reached in the loop gets an
	 * entry, and a code that cannot be resolved or counted maps to 0.
	 */
	public Map<String, Integer> getPendingCount(List<String> registerCodeList,Long memberId) {
		Map<String,Integer> map = new HashMap<String, Integer>();
		if(null==memberId){
			memberId = AppContext.getCurrentUser().getId();
		}
		try{
			for(String registerCode:registerCodeList){
				RegisterPO register = null;
				try{
					// Codes of length 4 to 7 are looked up as register codes, and any other length
					// is parsed as a numeric register id. For example "1234" goes by code and
					// "100200300" goes by cached id. NumberUtils.toLong gives 0 for text it cannot
					// parse.
					if (registerCode.length() < 8 && registerCode.length() >= 4) {
						register = registerManager.getRegisterIdByCode(registerCode);
					} else {
						register = registerManager.getRegisterByCache(NumberUtils.toLong(registerCode));
					}
				}catch(Exception e){
					// A failed lookup leaves register null, so this code still gets an entry of 0.
					log.error("\u83b7\u53d6\u7b2c\u4e09\u65b9\u5f85\u529e\u5931\u8d25\uff01  "+registerCode + " "+e.getMessage(),e);
				}
				
				int pendingNum = 0;
				if (null != register) {
					MessageOrPending pending = null;
					try{
						pending = messageOrPendingCacheManager.getMessageOrPendingCfg(register.getId(), "P");
						// The table count is used only when a configuration exists and is
						// disabled. A missing or enabled configuration asks the system's count
						// API, and a missing API or a null result keeps 0.
						if(null!=pending&&pending.getIsEnable()!=1){
							// 从第三方待办表统计
							pendingNum = thirdPendingDao.findPendingCount(register.getId(), memberId);
						}else{
							// 调用业务系统注册的待办数接口获取
							CipPendingCountApi cipPendingCountApi =CIPUtil.getAbstractCipPendingCountApi(String.valueOf(register.getAppCode()));
							if (null != cipPendingCountApi) {
								Integer countInteger = cipPendingCountApi.getPendingCount(memberId);
								if(countInteger!=null){
									pendingNum = countInteger;
								}
							}
						}
					}catch (BusinessException e) {
						// Only BusinessException is handled per code. Other exceptions reach the
						// outer catch, which ends the loop, so the map then holds only the codes
						// already processed.
						log.error(e.getMessage(), e);
					}
				}
				map.put(registerCode, pendingNum);
			}
		}catch(Exception e){
			log.error("\u83b7\u53d6\u7b2c\u4e09\u65b9\u5f85\u529e\u5931\u8d25\uff01"+e.getMessage(), e);
		}
		
		return map;
	}

	public Integer getPendingCount(Long thirdPortalVoId,Long memberId){
		// -1 means no count was obtained: a null or -1 portal id, an unknown portal, a missing
		// count API, or an exception.
		int returnNum = -1;
		try{
			if(null==memberId){
				memberId = AppContext.currentUserId();
			}
			if(null!=thirdPortalVoId&&!thirdPortalVoId.equals(-1L)){
				ThirdpartyPortal thirdPortal = portalConfigManager.getPortalInfoById(thirdPortalVoId);
				if(null!=thirdPortal){
					Long registerId = thirdPortal.getRegisterId();
		 			RegisterPO register = registerManager.getRegisterById(registerId);
					if (null != register) {
						MessageOrPending pending = null;
						pending = messageOrPendingCacheManager.getMessageOrPendingCfg(register.getId(), "P");
						if(null!=pending){
							// An enabled configuration (isEnable 1) asks the count API, and any
							// other value counts the third-party table. With no configuration, the
							// branch below asks the API and keeps -1 on a null result.
							if (pending.getIsEnable().intValue() == 1) {
								CipPendingCountApi cipPendingCountApi =CIPUtil.getAbstractCipPendingCountApi(String.valueOf(register.getAppCode()));
								if (null != cipPendingCountApi) {
									returnNum = cipPendingCountApi.getPendingCount(memberId);
								}
							} else {
								// 从第三方待办表统计
								returnNum =  thirdPendingDao.findPendingCount(registerId, memberId);
							}
						}else{
							CipPendingCountApi cipPendingCountApi = CIPUtil.getAbstractCipPendingCountApi(String.valueOf(register.getAppCode()));
							if (null != cipPendingCountApi) {
								Integer countInteger = cipPendingCountApi.getPendingCount(memberId);
								if(countInteger!=null){
									returnNum = countInteger;
								}
							}
						}
					}
				}else{
					log.warn("\u83b7\u53d6\u7b2c\u4e09\u65b9\u5f85\u529e\u5931\u8d25\uff01thirdPortalVoId\uff1a"+thirdPortalVoId+" \u672a\u627e\u5230\u95e8\u6237\u4fe1\u606f\u914d\u7f6e\u3002");
				}
			}else{
				log.warn("\u83b7\u53d6\u7b2c\u4e09\u65b9\u5f85\u529e\u5931\u8d25\uff01thirdPortalVoId\uff1a"+thirdPortalVoId +" \u4e0d\u5408\u6cd5\u3002");
			}
		}catch(Exception e){
			log.error("\u83b7\u53d6\u7b2c\u4e09\u65b9\u5f85\u529e\u5931\u8d25\uff01"+e.getMessage(), e);
		}
		
		return returnNum;
	}
	
	/**
	 * 设置 消息推送配置缓存manager
	 * @param messageOrPendingCacheManager
	 */
	public void setMessageOrPendingCacheManager(MessageOrPendingCacheManager messageOrPendingCacheManager) {
		this.messageOrPendingCacheManager = messageOrPendingCacheManager;
	}

	/**
	 * 设置 第三方待办dao
	 * @param thirdPendingDao
	 */
	public void setThirdPendingDao(ThirdPendingDao thirdPendingDao) {
		this.thirdPendingDao = thirdPendingDao;
	}
	
	/**
	 * 设置 第三方门户信息配置manager
	 * @param portalConfigManager
	 */
	public void setPortalConfigManager(PortalConfigManager portalConfigManager) {
		this.portalConfigManager = portalConfigManager;
	}

	/**
	 * 设置 注册信息manager
	 * @param registerManager
	 */
	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

}
