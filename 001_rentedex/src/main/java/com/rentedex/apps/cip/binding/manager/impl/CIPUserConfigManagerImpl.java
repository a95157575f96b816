/*
 * Manages user binding configurations per registered application: it saves them, caches them by
 * the register's appCode, and uses them to resolve a member without an explicit binding.
 * createUserConfig and saveUserConfigListForComp write through the DAO or DBAgent and refresh the
 * cache. getCacheThirdpartyConfig reads the cache and, on a miss, loads the register and its
 * config. getMemberIdByNoneBinding builds on that lookup, and
 * getMemberIdByNoneBindingAndRegisterId first maps a register id to its appCode. The DAO and
 * RegisterManager are injected through setters and must be set before use.
 */
package com.rentedex.apps.cip.binding.manager.impl;

import com.rentedex.apps.cip.binding.dao.CIPUserConfigDao;
import com.rentedex.apps.cip.binding.manager.CIPUserConfigManager;
import com.rentedex.apps.cip.binding.po.CIPUserBindingConfig;
import com.rentedex.apps.cip.enums.CIPGlobalEnum;
import com.rentedex.apps.cip.enums.CIPUserBindingTypeEnum;
import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.util.CIPUtil;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.annotation.AjaxAccess;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CIPUserConfigManagerImpl implements CIPUserConfigManager {

	private static final Log LOG = LogFactory.getLog(CIPUserConfigManagerImpl.class);
	private CIPUserConfigDao cipUserConfigDao;
	private RegisterManager registerManager;
	private static final CacheAccessable cacheFactory = CacheFactory.getInstance(CIPUserConfigManagerImpl.class);
	/**
	 * Per-instance map keyed by String.valueOf(appCode). Entries are only added or replaced in
	 * this class, never removed.
	 */
	private CacheMap<String, CIPUserBindingConfig> userBindingConfigCache = cacheFactory.createMap("userBindingConfigCache");

	/* (non-Javadoc)
	 * @see com.rentedex.apps.cip.binding.manager.CIPUserConfigManager#createUserConfig(java.util.Map)
	 */
	@Override
	@AjaxAccess
	public void createUserConfig(Map<String, Object> map) throws BusinessException {
		CIPUserBindingConfig config = (CIPUserBindingConfig) ParamUtil.mapToBean(map, CIPUserBindingConfig.class, false);
		// isNew decides insert versus update. For an update, the stored row receives the submitted
		// values but keeps its create time.
		if (config.isNew()) {
			// 新增
			config.setIdIfNew();
			config.setCreateTime(new Date());
			config.setUpdateTime(new Date());
			cipUserConfigDao.save(config);
		} else {
			CIPUserBindingConfig oldConfig = cipUserConfigDao.findUserCfg(config.getId());
			if (null != oldConfig) {
				config.setCreateTime(oldConfig.getCreateTime());
				config.setUpdateTime(new Date());
				try {
					// Commons BeanUtils copies from config (the source) into oldConfig (the
					// target), so the loaded entity is the one that gets updated.
					BeanUtils.copyProperties(oldConfig, config);
					cipUserConfigDao.update(oldConfig);
				} catch (Exception e) {
					LOG.error("用户绑定修改出错", e);
					throw new BusinessException(e);
				}
			}
		}
		// Runs after both branches, including an update whose id matched no stored row. The
		// submitted object, not oldConfig, goes into the cache.
		RegisterPO register = registerManager.getRegisterById(config.getRegisterId());
		if(null!=register){
			userBindingConfigCache.put(String.valueOf(register.getAppCode()), config);
		}
	}

	/* (non-Javadoc)
	 * @see com.rentedex.apps.cip.binding.manager.CIPUserConfigManager#findUserConfig(java.lang.Long)
	 */
	@AjaxAccess
	@Override
	public CIPUserBindingConfig findUserConfig(Long registerId) throws BusinessException {
		return cipUserConfigDao.findUserCfgByRegisterId(registerId);
	}
	/* (non-Javadoc)
	 * @see com.rentedex.apps.cip.binding.manager.CIPUserConfigManager#getCacheThirdpartyConfig(java.lang.String)
	 */
	@Override
	public CIPUserBindingConfig getCacheThirdpartyConfig(String registerCode) throws BusinessException {
		CIPUserBindingConfig config = userBindingConfigCache.get(registerCode);
		if (config == null) {
			// On a miss, the register is resolved by code and its config is loaded. A missing
			// register or config returns null without caching, so the next call queries again.
			RegisterPO register  = registerManager.getRegisterIdByCode(registerCode);
			if(null!=register){
				config = cipUserConfigDao.findUserCfgByRegisterId(register.getId());
				if(null!=config){
					userBindingConfigCache.put(String.valueOf(register.getAppCode()),config);
				}
			}
		}
		return config; 
	}

	/* (non-Javadoc)
	 * @see com.rentedex.apps.cip.binding.manager.CIPUserConfigManager#getMemberIdByNoneBinding(java.lang.String, java.lang.String)
	 */
	@Override
	public Long getMemberIdByNoneBinding(String registerCode, String noneBingdingValue) throws Exception {
		// The config lookup goes through the cache. A null config or a blank value ends in a null
		// result.
		CIPUserBindingConfig config = getCacheThirdpartyConfig(registerCode);
		if (config != null && !StringUtils.isBlank(noneBingdingValue)) {
			// 用户自动绑定配置信息
			CIPUserBindingTypeEnum bindingEnum = CIPUserBindingTypeEnum.getCIPBindingType(config.getBindingType());
			// Point-to-point configs never auto-match and return null. Any other type must find a
			// member, or the call throws.
			if (CIPUserBindingTypeEnum.Point2Point == bindingEnum) {
				// 点对点不走自动匹配流程
				return null;
			} else {
				if (LOG.isDebugEnabled()) {
					LOG.debug("免绑定模式/LDAP/AD绑定模式:" + config.getMapperType() + " " + registerCode + "*" + noneBingdingValue + "*");
				}
				// LDAP AD 免绑定匹配规则 
				CIPGlobalEnum.AutoBindMapperType mapperType = CIPGlobalEnum.AutoBindMapperType.getEnum(config.getMapperType());
				// An unrecognised mapper type passes an empty key rather than null to the member
				// lookup.
				V3xOrgMember member = CIPUtil.getMemberByMapperType(bindingEnum, (mapperType != null) ? mapperType.getTransKey() : "",noneBingdingValue);
				if (member != null) {
					// 匹配用户成功则直接返回，然后进行绑定流程
					return member.getId();
				}else{
					throw new Exception("非点对点模式未匹配成功");
				}
			}
		}
		return null;
	}

	/**
	 * @param registerManager
	 *            the registerManager to set
	 */
	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}

	/**
	 * @param cipUserConfigDao
	 *            the cipUserConfigDao to set
	 */
	public void setCipUserConfigDao(CIPUserConfigDao cipUserConfigDao) {
		this.cipUserConfigDao = cipUserConfigDao;
	}

 
	/* (non-Javadoc)
	 * @see com.rentedex.apps.cip.binding.manager.CIPUserConfigManager#getMemberIdByNoneBindingAndRegisterId(java.lang.String, java.lang.String)
	 */
	@Override
	public Long getMemberIdByNoneBindingAndRegisterId(String registerId, String noneBingdingValue) throws BusinessException {
		// NumberUtils.toLong gives 0 for a null or non-numeric id, so "abc" becomes 0 and the
		// cached register lookup runs with that value.
		RegisterPO register  = registerManager.getRegisterByCache(NumberUtils.toLong(registerId));
		if(null!=register){
			try {
				return this.getMemberIdByNoneBinding(String.valueOf(register.getAppCode()), noneBingdingValue);
			} catch (Exception e) {
				// Failures from the matching step, including the no-match exception, reach callers
				// as BusinessException.
				throw new  BusinessException(e);
			}
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see com.rentedex.apps.cip.binding.manager.CIPUserConfigManager#saveUserConfigListForComp(java.util.List, java.lang.Boolean)
	 */
	@Override
	public void saveUserConfigListForComp(List<CIPUserBindingConfig> userBindinglist,
			Boolean isUpdate) throws BusinessException {
		if(CollectionUtils.isEmpty(userBindinglist)){
			return;
		}
		for (CIPUserBindingConfig userBinding : userBindinglist) {
			CIPUserBindingConfig config_db = this.findUserConfig(userBinding.getRegisterId());
			if(null!=config_db){
				// Existing configs are left untouched unless isUpdate is true. Configs with no
				// stored row are always inserted.
				if(!isUpdate){
					continue;
				}
				// Only the binding fields below are copied, so the stored row's id, register id
				// and create time are kept.
				config_db.setAutoBinding(userBinding.getAutoBinding());
				config_db.setBindingType(userBinding.getBindingType());
				config_db.setExtAttr1(userBinding.getExtAttr1());
				config_db.setExtAttr2(userBinding.getExtAttr2());
				config_db.setExtAttr3(userBinding.getExtAttr3());
				config_db.setExtAttr4(userBinding.getExtAttr4());
				config_db.setExtAttr5(userBinding.getExtAttr5());
				config_db.setInterfaceId(userBinding.getInterfaceId());
				config_db.setInterfaceOldId(userBinding.getInterfaceOldId());
				config_db.setMapperType(userBinding.getMapperType());
				config_db.setUpdateTime(new Date());
				DBAgent.update(config_db);
				RegisterPO register = registerManager.getRegisterById(config_db.getRegisterId());
				if(null!=register){
					userBindingConfigCache.put(String.valueOf(register.getAppCode()), config_db);
				}
			}else{
				userBinding.setUpdateTime(new Date());
				// Newly inserted configs are not cached here; getCacheThirdpartyConfig loads them
				// on first use.
				DBAgent.save(userBinding);
			}
		}
	}
}
