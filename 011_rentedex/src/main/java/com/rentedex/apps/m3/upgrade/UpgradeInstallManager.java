/*
 * Startup initializer that brings M3 data up to the version in VERSION and seeds per-account app
 * data. initialize first fills the static app-to-type mapping, then runs install, which, only when
 * the stored version differs, adds a default banner, upgrades push settings, deletes push logs and
 * records the new version. Next it runs the repair manager and appTypeDao.initAppType for each
 * enabled, non-group, internal account, then saves the default apps each such account lacks,
 * filling the static per-account type map that type lookup reads. Last it passes the m3.version
 * property to the product manager and upgrades the standard portal.
 */
package com.rentedex.apps.m3.upgrade;

import com.rentedex.apps.m3.app.dao.AppInfoDao;
import com.rentedex.apps.m3.app.dao.AppTypeDao;
import com.rentedex.apps.m3.app.manager.M3AppInfoManager;
import com.rentedex.apps.m3.app.manager.M3RepairAppInfoDataManager;
import com.rentedex.apps.m3.app.manager.M3UserAppSettingManager;
import com.rentedex.apps.m3.app.po.AppInfoPO;
import com.rentedex.apps.m3.app.po.AppTypePO;
import com.rentedex.apps.m3.app.utils.AppUtils;
import com.rentedex.apps.m3.app.vo.AppPrivilege;
import com.rentedex.apps.m3.app.vo.M3AppInfo;
import com.rentedex.apps.m3.banner.dao.BannerDao;
import com.rentedex.apps.m3.banner.po.Banner;
import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.apps.m3.message.manager.IM3PNSMsgSettingManager;
import com.rentedex.apps.m3.message.manager.IM3PnsMessageLogManager;
import com.rentedex.apps.m3.portal.upgrade.UpgradeM3PortalManager;
import com.rentedex.apps.m3.product.manager.M3ProductManager;
import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class UpgradeInstallManager implements SystemInitializer {
	private static Log logger = LogFactory.getLog(UpgradeInstallManager.class);

    /**
	 * M3版本
	 */
	private static final String VERSION = "V5 7.0 (M3 V2.0) 0428";
    
	private M3UserAppSettingManager m3UserAppSettingManager;
	
	private IM3PNSMsgSettingManager m3PNSMsgSettingManager;
	
	private M3ConfigManager m3ConfigManager;
	
	private BannerDao bannerDao;
	
	private AppTypeDao appTypeDao;
	
	private IM3PnsMessageLogManager m3PnsMessageLogManager;
	
	private OrgManager orgManager;
	
	private M3AppInfoManager m3AppInfoManager;
	
	private AppInfoDao appInfoDao;
	
	private M3ProductManager m3ProductManager;
	
	private UpgradeM3PortalManager upgradeM3PortalManager;
	
	private M3RepairAppInfoDataManager m3RepairAppInfoDataManager;
	
	/**
	 * Order matters: appIdAppTypeMapping must be filled before initializeM3, whose save step
	 * resolves app types through it.
	 */
	public void initialize() {
		initAppIdAppTypeMapping();
		install();
		initializeM3();
		upgradeInfo();
		upgradeNavbar();
	}

	public void destroy() {

	}

	/**
	 * 版本判断，执行升级动作。
	 */
	private final void install() {
		long startTime = System.currentTimeMillis();
		M3ConfigItem m3Version = m3ConfigManager.getM3Version();
		// Upgrades when the version item is missing, its value is blank, or it differs from
		// VERSION; once the matching value is stored, later starts skip this block.
		if (m3Version == null || !Strings.isNotBlank(m3Version.getConfigValue())
				|| !VERSION.equals(m3Version.getConfigValue())) {
			logger.info("开始M3 V2.0版本数据升级...");
			upgradeBanner();
			logger.info("开始离线消息配置数据升级...");
			upgradePushConfig();
			logger.info("系统升级，清空推送日志记录...");
			cleanPushLogs();
			// Recorded after the upgrade steps, so an exception thrown by an earlier step leaves
			// the old version and the upgrade runs again on the next start; errors caught inside
			// cleanPushLogs do not stop it.
			updateM3Version(m3Version);
			logger.info("M3 V2.0版本数据升级结束，用时：" + (System.currentTimeMillis() - startTime) + " ms");
		}
	}
	
	
	/**
	 * M3初始化数据
	 */
	private final void initializeM3(){
		logger.info("M3 initialize Data begin...");
		long start = System.currentTimeMillis();
		initAccountAppType();
		logger.info("M3 initialize Data end. use time : " + (System.currentTimeMillis() - start) + " ms");
		
		upgradeAccountApp();
	}
	
	/**
	 * 更新Banner版本并添加默认Banner数据。
	 */
	public final void upgradeBanner() {
		bannerDao.updateVersion();
		//添加新的默认Banner
		Banner banner = new Banner();
		banner.setBannerName("Default");
		banner.setImageUrl("{default.url}");
		banner.setBannerUrl("");
		banner.setUploadDate(new Date());
		// The id is the high 64 bits of a random UUID, so it can be negative.
		Long id = UUID.randomUUID().getMostSignificantBits();
		banner.setId(id);
		banner.setView(0);
		banner.setExt1("-1");
		banner.setExt2("-1");
		bannerDao.save(banner);
	}
	
	/**
	 * 升级离线消息推送设置
	 */
	public final void upgradePushConfig() {
		m3PNSMsgSettingManager.upgradePushSettings();
	}
	
	/**
	 * 清空推送消息日志
	 */
	public final void cleanPushLogs() {
		// A failure to delete the logs is only logged, so install still goes on to record the new
		// version.
		try {
			m3PnsMessageLogManager.deleteAllLogs();
		} catch (BusinessException e) {
			logger.error("======UpgradeInstallManager cleanPushLogs fail.....", e);
		}
	}
	
	private void updateM3Version(M3ConfigItem m3Version){
		// With no stored item a new one is added under the version group and item names; otherwise
		// the existing item is updated in place.
		if (m3Version == null) {
            m3ConfigManager.addConfig("M3_VERSION_CONFIG_GROUP", "M3_VERSION_CONFIG_ITEM", VERSION);
        } else {
            m3Version.setConfigValue(VERSION);
            m3ConfigManager.updateConfig(m3Version);
        }
	}
	
	private void initAccountAppType(){
		try {
			List<V3xOrgAccount> accountList = orgManager.getAllAccounts();
			for (V3xOrgAccount account : accountList) {
				// Only enabled, non-group, internal accounts are processed; upgradeAccountApp uses
				// the same filter.
				if (account.getEnabled() && !account.isGroup()  && account.getIsInternal()) {
					m3RepairAppInfoDataManager.resetDefAppInfoAndAppType4Init(account.getOrgAccountId());
					appTypeDao.initAppType(account.getOrgAccountId());
				}
			}
		} catch (BusinessException e) {
			// A BusinessException thrown anywhere in the loop ends it, leaving later accounts
			// untouched, and is only logged.
			logger.error("Init Account app type error: getAllAccounts", e);
		}
	}
	
	/**
	 * Upgrade Account App Info
	 */
	private void upgradeAccountApp(){
		try {
			Map<V3xOrgAccount, List<M3AppInfo>> upgradeAppData = new HashMap<V3xOrgAccount, List<M3AppInfo>>();
			Map<Long, M3AppInfo> defultM3App = conversionAppInfoMap();
			List<V3xOrgAccount> accountList = orgManager.getAllAccounts();
			for (V3xOrgAccount account : accountList) {
				if (account.getEnabled() && !account.isGroup() && account.getIsInternal()) {
					List<AppTypePO> typeList = appTypeDao.queryAppTypeAllListByAccountId(account.getId());
					// Accounts with no app types get no entry in accountAppTypeMap and no upgrade
					// data.
					if (typeList == null || typeList.isEmpty()){
						continue;
					}
					//=========================init accountAppTypeMap============================
					Map<Long, Boolean> typeMap = new HashMap<Long, Boolean>(0);
					for (AppTypePO type : typeList) {
						typeMap.put(type.getKey(), true);
					}
					// Kept in the static map by account id so saveUpgradeAppInfoData can resolve
					// each app's type for this account through getAppTypeId.
					accountAppTypeMap.put(account.getId(), typeMap);
					
					// App infos are looked up by the org account id as a string, while the types
					// above use account.getId().
					List<AppInfoPO> appInfoPOList = appInfoDao.queryAppInfoAllByAccountId(account.getOrgAccountId().toString());
					// A null result gives this account no upgrade data; an empty list means every
					// default app is added.
					if (appInfoPOList != null){
						// A fresh copy per account so removals here do not affect other accounts,
						// though the M3AppInfo objects inside are shared across accounts.
						Map<Long, M3AppInfo> tempDefultM3App = new HashMap<Long, M3AppInfo>(defultM3App);
						for (AppInfoPO appInfoPO : appInfoPOList) {
							Long appId = appInfoPO.getAppId();
							// Only stored rows with a non-null appId and appType default count as
							// present; for example defaults {1, 2, 3} with a stored default app 2
							// leave apps 1 and 3 to add.
							if (appId != null && "default".equals(appInfoPO.getAppType())){
								M3AppInfo app = tempDefultM3App.get(appId);
								if (app != null){
									tempDefultM3App.remove(appId);
								}
							}
						}
						upgradeAppData.put(account, new ArrayList<M3AppInfo>(tempDefultM3App.values()));
					}
				}
			}
			// Missing apps of all accounts are saved together after the loop; a BusinessException
			// before this point means nothing is saved.
			saveUpgradeAppInfoData(upgradeAppData);
		} catch (BusinessException e) {
			logger.error("Upgrade Account App Info Error: [upgradeAccountApp]", e);
		}
	}
	
	private void saveUpgradeAppInfoData(Map<V3xOrgAccount, List<M3AppInfo>> upgradeAppData){
		if (upgradeAppData != null && !upgradeAppData.isEmpty()){
			Map<String, AppPrivilege> configMap = AppUtils.readAppPrivilege();
			// One batch for every account, written by a single saveAll at the end.
			List<AppInfoPO> tempSaveDate = new ArrayList<AppInfoPO>(0);
			for (Map.Entry<V3xOrgAccount, List<M3AppInfo>> entry : upgradeAppData.entrySet()) {
				V3xOrgAccount account = entry.getKey();
				List<M3AppInfo> appInfoList = entry.getValue();
				// Sort numbers assigned below start after the account's list size.
				int size = appInfoList.size();
				for (M3AppInfo appInfo : appInfoList) {
					boolean sortAssigned = false;
					// Each account's copy gets a new random id before being turned into a row.
					appInfo.setId(UUID.randomUUID().getMostSignificantBits());
					appInfo.setAppTypeId(getAppTypeId(appInfo.getAppId(), accountAppTypeMap.get(account.getId())));
					appInfo.setExt2(account.getId().toString());// 单位ID
					// A sort number from the app privilege config, keyed by appId as a string,
					// wins; otherwise an app with sort 0 or below takes the next number: with 3
					// apps, the first such app gets 4, the next 5.
					if (configMap.containsKey(appInfo.getAppId() + "")) {
						appInfo.setSort(configMap.get(appInfo.getAppId() + "").getSortNum());
					} else {
						if (appInfo.getSort() <= 0) {
							appInfo.setSort(++size);
							sortAssigned = true;
						}
					}
					// pasPo copies the current values into a new row, so the shared M3AppInfo can
					// be changed after this.
					tempSaveDate.add(pasPo(appInfo));
					if (sortAssigned) {
						// Because the same M3AppInfo objects appear in every account's list, the
						// assigned sort is reset to 0 so the next account sees it as unassigned
						// and numbers it from its own size.
						appInfo.setSort(0);
					}
				}
			}
			appInfoDao.saveAll(tempSaveDate);
		}
	}
	
    /**
     * Copies each field shown into a new row, stamps the update date with the current time, and
     * returns null for null input.
     */
    private AppInfoPO pasPo(M3AppInfo appInfo) {
    	if (appInfo != null){
    		AppInfoPO appInfoPO = new AppInfoPO();
        	appInfoPO.setId(appInfo.getId());
            appInfoPO.setAppId(appInfo.getAppId());
            appInfoPO.setAppName(appInfo.getAppName());
            appInfoPO.setAppViewName(appInfo.getAppViewName());
            appInfoPO.setAppTypeId(appInfo.getAppTypeId());
            appInfoPO.setView(appInfo.getView());
            appInfoPO.setIcon(appInfo.getIcon());
            appInfoPO.setIconType(appInfo.getIconType());
            appInfoPO.setSort(appInfo.getSort());
            appInfoPO.setPluginId(appInfo.getPluginId());
            appInfoPO.setAppType(appInfo.getAppType());
            appInfoPO.setGotoParams(appInfo.getGotoParams());
            appInfoPO.setUpdateDate(new Date());
            appInfoPO.setAppFrom(appInfo.getAppFrom());
            appInfoPO.setEnabled(appInfo.getEnabled());
            appInfoPO.setExt1(appInfo.getExt1());
            // 单位ID
            appInfoPO.setExt2(appInfo.getExt2());
            appInfoPO.setExt3(appInfo.getExt3());
            appInfoPO.setExt4(appInfo.getExt4());
            appInfoPO.setBundleName(appInfo.getBundleName());
            appInfoPO.setBundleIdentifier(appInfo.getBundleIdentifier());
            return appInfoPO;
    	}
    	return null;
    }
    
    private Map<Long, M3AppInfo> conversionAppInfoMap() throws BusinessException{
    	Map<Long, List<M3AppInfo>> defultAppMap = m3AppInfoManager.getDefultAppList();
    	// Flattens the default app lists into one map keyed by appId; a later entry with the same
    	// appId replaces an earlier one.
    	Map<Long, M3AppInfo> defultM3App = new HashMap<Long, M3AppInfo>(0);
		for (Map.Entry<Long, List<M3AppInfo>> entry : defultAppMap.entrySet()) {
			long appDefTypeKey = entry.getKey();
			//排除20001、20002类型
			if (20001L == appDefTypeKey || 20002L == appDefTypeKey){
				continue;
			}
			List<M3AppInfo> m3AppInfoList = entry.getValue();
			if (m3AppInfoList != null && !m3AppInfoList.isEmpty()){
				for (M3AppInfo m3AppInfo : m3AppInfoList) {
					defultM3App.put(m3AppInfo.getAppId(), m3AppInfo);
				}
			}
		}
		return defultM3App;
    }
    
    /**
     * Per account id, the app type keys the account has, each mapped to true; static, so it is
     * shared by every instance and kept between calls.
     */
    private static Map<Long, Map<Long, Boolean>> accountAppTypeMap = new HashMap<Long, Map<Long, Boolean>>(0);
    
    /**
     * Static map from app id to its preferred app type key, filled by initAppIdAppTypeMapping.
     */
    private static Map<Long, Long> appIdAppTypeMapping = new HashMap<Long, Long>(0);
    
    /**
     * Returns the mapped type only when the account has that type, else 10001; for example appId
     * 70 maps to 10005, returned only if the account's map holds 10005 as true, and an unmapped
     * appId gives 10001.
     */
    private Long getAppTypeId(Long appId, Map<Long, Boolean> appType){
    	Long type = appIdAppTypeMapping.get(appId);
    	if (type == null || appType == null){
    		return 10001L;
    	}
    	Boolean isTrue = appType.get(type);
    	if (isTrue != null && isTrue) {
    		return type;
    	}
    	return 10001L;
    }
    
    /**
     * put replaces existing entries, so running this again leaves the same mapping.
     */
    private void initAppIdAppTypeMapping(){
		appIdAppTypeMapping.put(70L, 10005L);
		appIdAppTypeMapping.put(48L, 10005L);
		appIdAppTypeMapping.put(42L, 10005L);
		
		appIdAppTypeMapping.put(52L, 10001L);
		appIdAppTypeMapping.put(55L, 10001L);
		appIdAppTypeMapping.put(58L, 10001L);
		
		appIdAppTypeMapping.put(8L, 10006L);
		appIdAppTypeMapping.put(7L, 10006L);
		appIdAppTypeMapping.put(40L, 10006L);
		appIdAppTypeMapping.put(10L, 10006L);
		appIdAppTypeMapping.put(9L, 10006L);
		
		appIdAppTypeMapping.put(59L, 10007L);
		appIdAppTypeMapping.put(17L, 10007L);
		appIdAppTypeMapping.put(60L, 10007L);
		appIdAppTypeMapping.put(62L, 10007L);
		appIdAppTypeMapping.put(56L, 10007L);
	}
    
    private void upgradeInfo(){
    	// A blank or missing m3.version property skips the save; a BusinessException from it is
    	// only logged.
    	String version = SystemProperties.getInstance().getProperty("m3.version");
		if (Strings.isNotBlank(version)){
			Map<String, Object> params = new HashMap<String, Object>(0);
			params.put("version", version);
			try {
				m3ProductManager.saveUpgradeInfo(params);
			} catch (BusinessException e) {
				logger.error("upgradeInfo : ", e);
			}
		}
    }
    
    private void upgradeNavbar(){
    	try {
    		// A BusinessException from the portal upgrade is logged and initialize ends normally.
    		upgradeM3PortalManager.upgradeStandardPortal();
		} catch (BusinessException e) {
			logger.error("M3  upgradeNavbar Error:: ", e);
		}
    }
    
    /**
     * 清除个人应用设置
     */
    public final void upgradeUserAppSetting(){
    	m3UserAppSettingManager.cleanAllSettings();
    }

	/**
	 * initialize may use every injected collaborator except m3UserAppSettingManager, so these
	 * setters must be called before it.
	 */
	public M3ConfigManager getM3ConfigManager() {
		return m3ConfigManager;
	}

	public void setM3ConfigManager(M3ConfigManager m3ConfigManager) {
		this.m3ConfigManager = m3ConfigManager;
	}

	public BannerDao getBannerDao() {
		return bannerDao;
	}

	public void setBannerDao(BannerDao bannerDao) {
		this.bannerDao = bannerDao;
	}

	public M3UserAppSettingManager getM3UserAppSettingManager() {
		return m3UserAppSettingManager;
	}

	public void setM3UserAppSettingManager(M3UserAppSettingManager m3UserAppSettingManager) {
		this.m3UserAppSettingManager = m3UserAppSettingManager;
	}

	public IM3PNSMsgSettingManager getM3PNSMsgSettingManager() {
		return m3PNSMsgSettingManager;
	}

	public void setM3PNSMsgSettingManager(IM3PNSMsgSettingManager m3pnsMsgSettingManager) {
		m3PNSMsgSettingManager = m3pnsMsgSettingManager;
	}
	public IM3PnsMessageLogManager getM3PnsMessageLogManager() {
		return m3PnsMessageLogManager;
	}

	public void setM3PnsMessageLogManager(IM3PnsMessageLogManager m3PnsMessageLogManager) {
		this.m3PnsMessageLogManager = m3PnsMessageLogManager;
	}

	public AppTypeDao getAppTypeDao() {
		return appTypeDao;
	}

	public void setAppTypeDao(AppTypeDao appTypeDao) {
		this.appTypeDao = appTypeDao;
	}

	public OrgManager getOrgManager() {
		return orgManager;
	}

	public void setOrgManager(OrgManager orgManager) {
		this.orgManager = orgManager;
	}

	public M3AppInfoManager getM3AppInfoManager() {
		return m3AppInfoManager;
	}

	public void setM3AppInfoManager(M3AppInfoManager m3AppInfoManager) {
		this.m3AppInfoManager = m3AppInfoManager;
	}

	public AppInfoDao getAppInfoDao() {
		return appInfoDao;
	}

	public void setAppInfoDao(AppInfoDao appInfoDao) {
		this.appInfoDao = appInfoDao;
	}
	
	public M3ProductManager getM3ProductManager() {
		return m3ProductManager;
	}

	public void setM3ProductManager(M3ProductManager m3ProductManager) {
		this.m3ProductManager = m3ProductManager;
	}
	
	public UpgradeM3PortalManager getUpgradeM3PortalManager() {
		return upgradeM3PortalManager;
	}

	public void setUpgradeM3PortalManager(UpgradeM3PortalManager upgradeM3PortalManager) {
		this.upgradeM3PortalManager = upgradeM3PortalManager;
	}

	public M3RepairAppInfoDataManager getM3RepairAppInfoDataManager() {
		return m3RepairAppInfoDataManager;
	}

	public void setM3RepairAppInfoDataManager(M3RepairAppInfoDataManager m3RepairAppInfoDataManager) {
		this.m3RepairAppInfoDataManager = m3RepairAppInfoDataManager;
	}

}
