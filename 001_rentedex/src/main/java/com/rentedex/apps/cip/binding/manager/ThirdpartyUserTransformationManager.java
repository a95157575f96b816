/*
 * Keeps two in-memory caches of third-party user mappings for lookups in both directions. One maps
 * register id plus third-party user id to a member id, and the other maps register id plus member
 * id to a third-party login name. getInstance builds the single instance lazily and fills both
 * caches from every mapping row loaded through the DAO bean before publishing it. updateUserMapper
 * and deleteMapper keep the caches in step with later changes, while the getters only read them.
 * Keys join the register id and the other id with a pipe, so register 12 and third-party id u7
 * give "12|u7".
 */
package com.rentedex.apps.cip.binding.manager;

import com.rentedex.apps.cip.dao.ThirdpartyUserMapperDao;
import com.rentedex.apps.cip.po.ThirdpartyUserMapper;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.organization.principal.PrincipalManager;

import java.util.List;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ThirdpartyUserTransformationManager {
	private static final Log LOG = LogFactory.getLog(ThirdpartyUserTransformationManager.class);
	/**
	 * Cache factory scoped to this class; init creates the two named maps from it.
	 */
	private static final CacheAccessable factory = CacheFactory.getInstance(ThirdpartyUserTransformationManager.class);
	// 单例
	private static ThirdpartyUserTransformationManager INSTANCE = null;

	// 用户id转M3ID
	private CacheMap<String, Long> cacheThirdUser = null;

	// M3ID转用户ID
	private CacheMap<String, String> cacheThirdLoginName = null;
	
	private ThirdpartyUserMapperDao thirdpartyUserMapperDao = null;
	
	private PrincipalManager principalManager = null;

	private ThirdpartyUserTransformationManager() {

	}

	// 初始化数据
	private synchronized void init() {
		List<ThirdpartyUserMapper> allUsers = getMapperDao().getAllUserMapper();
		cacheThirdUser = factory.createMap("cacheThirdUser");
		cacheThirdLoginName = factory.createMap("cacheThirdLoginName");
		putCache(allUsers);
	}

	/**
	 * Rows whose register id renders as "null" or "0" are logged and left out. Existing entries
	 * with the same key are overwritten.
	 */
	private void putCache(List<ThirdpartyUserMapper> allUsers) {
		if (CollectionUtils.isNotEmpty(allUsers)) {
			for (ThirdpartyUserMapper user : allUsers) {
				if (user != null) {
					String registerString = String.valueOf(user.getRegisterId());
					if (!"null".equalsIgnoreCase(registerString) && !"0".equals(registerString)) {
						cacheThirdUser.put(registerString + "|" + user.getThirdUserId(), user.getMemberId());
						cacheThirdLoginName.put(registerString + "|" + user.getMemberId(), user.getThirdLoginName());
					} else {
						LOG.warn("应用接入用户绑定错误数据：" + user.getRegisterId() + " " + user.getMemberId());
					}
				}
			}
		}
	}

	/**
	 * 生效
	 */
	public void updateUserMapper(List<ThirdpartyUserMapper> listMapper) {
		putCache(listMapper);
	}
	
	
	/**
	 * 作废
	 */
	public void deleteMapper(List<ThirdpartyUserMapper> mapperList) {
		if (CollectionUtils.isNotEmpty(mapperList)) {
			for (ThirdpartyUserMapper user : mapperList) {
				if (null != user) {
					// Keys are built as in putCache but without the null/zero filter, so removing
					// a row that was never cached simply finds nothing.
					String registerString = String.valueOf(user.getRegisterId());
					cacheThirdUser.remove(registerString + "|" + user.getThirdUserId());
					cacheThirdLoginName.remove(registerString + "|" + user.getMemberId());
				}
			}
		}
	}

	/**
	 * 根据第三方ID获取指定M3成员id
	 * 
	 * @param registerId
	 */
	public Long getMemberId(String registerId, String thirdUserId) {
		return cacheThirdUser.get(registerId + "|" + thirdUserId);
	}

	/**
	 * 根据M3登录名获取指定第三方ID
	 * 
	 * @param loginName
	 */
	public String getThirdLoginName(String registerId, String loginName) {
		try {
			if(null==principalManager){
				principalManager = (PrincipalManager)AppContext.getBean("principalManager");
			}
			// The login name is turned into a member id first, then looked up under
			// registerId|memberId. Any failure is logged and yields null.
			return cacheThirdLoginName.get(registerId + "|" + principalManager.getMemberIdByLoginName(loginName));
		} catch (Exception e) {
			LOG.error(loginName+" "+e.getMessage(),e);
		}
		return null;
		
	}

	public String getMemberId(String registerId, Long memberId) {
		return cacheThirdLoginName.get(registerId + "|" + memberId);
	}

	public static synchronized ThirdpartyUserTransformationManager getInstance() {
		if (INSTANCE == null) {
			ThirdpartyUserTransformationManager manager = new ThirdpartyUserTransformationManager();
			// init runs before INSTANCE is assigned, so callers of this synchronized method only
			// ever get an instance whose caches are filled.
			manager.init();
			INSTANCE = manager;
		}
		return INSTANCE;
	}

	private ThirdpartyUserMapperDao getMapperDao(){
		if(null==thirdpartyUserMapperDao){
			thirdpartyUserMapperDao = (ThirdpartyUserMapperDao)AppContext.getBean("thirdpartyUserMapperDao");
		}
		return thirdpartyUserMapperDao;
	}
	
	
	
	
	
}
