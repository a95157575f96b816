/*
 * Reads licence data and system properties into a shared application cache, and manages
 * chat-module configuration items that are stored in the database and mirrored in a config cache.
 * loadingZxInfo fills zxRongCache with the app key and secret, service host and ports, limits and
 * client settings. Reads go through getZxConfigItem, which reads only the cache.
 * getOldZxConfigItem adds a fallback that copies a legacy "zx_switch" entry from ConfigManager
 * into the new store. Each write goes through saveZxConfigItem, which writes the database first
 * and then the cache. The @AjaxAccess save methods return a JSON status map and catch their own
 * errors.
 */
package com.rentedex.apps.zx.manager.config;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.google.common.io.Files;
import com.rentedex.apps.mplus.api.MplusApi;
import com.rentedex.apps.zx.dao.ZxConfigCache;
import com.rentedex.apps.zx.dao.ZxConfigDao;
import com.rentedex.apps.zx.dao.ZxRongCache;
import com.rentedex.apps.zx.manager.S2SRongManager;
import com.rentedex.apps.zx.manager.ZxGroupManager;
import com.rentedex.apps.zx.po.ZxConfigItem;
import com.rentedex.apps.zx.utils.ZxHelper;
import com.rentedex.apps.zx.utils.base.ZxPreconditions;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.init.MclclzUtil;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;
import com.rentedex.v3x.system.manager.WaterMarkSettingManager;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ZxConfigManagerImpl implements ZxConfigManager {

	private static final Log log = LogFactory.getLog(ZxConfigManagerImpl.class);

	/**
	 * Collaborators are injected through the setters below and are expected to be set before any
	 * method runs.
	 */
	private MplusApi mplusApi;
	private ConfigManager configManager;
	private S2SRongManager s2sRongManager;
	private ZxGroupManager zxGroupManager;
	private WaterMarkSettingManager waterMarkSettingManager;
	private ZxRongCache zxRongCache;
	private ZxConfigCache zxConfigCache;
	private ZxConfigDao zxConfigDao;

	/**
	 * Resolved once when the class loads; every licence value read below comes from reflective
	 * calls on this class by method name.
	 */
	private static final Class<?> productInfoClass = MclclzUtil.ioiekc("com.rentedex.ctp.product.ProductInfo");

	public void setMplusApi(MplusApi mplusApi) {
		this.mplusApi = mplusApi;
	}

	public void setZxConfigCache(ZxConfigCache zxConfigCache) {
		this.zxConfigCache = zxConfigCache;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public void setS2sRongManager(S2SRongManager s2sRongManager) {
		this.s2sRongManager = s2sRongManager;
	}

	public void setZxRongCache(ZxRongCache zxRongCache) {
		this.zxRongCache = zxRongCache;
	}

	public void setZxConfigDao(ZxConfigDao zxConfigDao) {
		this.zxConfigDao = zxConfigDao;
	}

	public void setZxGroupManager(ZxGroupManager zxGroupManager) {
		this.zxGroupManager = zxGroupManager;
	}

	public void setWaterMarkSettingManager(WaterMarkSettingManager waterMarkSettingManager) {
		this.waterMarkSettingManager = waterMarkSettingManager;
	}

	@Override
	public void loadingZxInfo() throws ParseException {
		String host = "", naviPort = "";
		int registerNumber = 0;
		// Both the development and the production key pairs are read, and runMode below decides
		// which pair goes into the cache.
		String devAppkey = (String) MclclzUtil.invoke(productInfoClass, "getRongCloudDevKey");
		String devSecret = (String) MclclzUtil.invoke(productInfoClass, "getRongCloudDevSecret");
		String productionAppkey = (String) MclclzUtil.invoke(productInfoClass, "getRongCloudProductionKey");
		String productionSecret = (String) MclclzUtil.invoke(productInfoClass, "getRongCloudProductionSecret");
		Integer runMode = SystemProperties.getInstance().getIntegerProperty("zx.set.run");
		String ucDeployment = SystemProperties.getInstance().getProperty("zx.set.development");
		// The flag is true only when the property equals "public"; in that case the host,
		// navigation port and register count from the licence are skipped, so they keep their
		// empty or zero starting values.
		boolean isPrivate = "public".equals(ucDeployment);

		if (!isPrivate) {
			host = SystemProperties.getInstance().getProperty("zx.set.service.host");
			if (Strings.isNotBlank(host) && !host.contains("http://") && !host.contains("https://")) {
				host = "http://" + host;
			}
			naviPort = (String) Strings.escapeNULL(SystemProperties.getInstance().getProperty("zx.set.service.port.navi"), "8082");
			Object mcZX = MclclzUtil.invoke(productInfoClass, "getRongCloudRegisterSize");
			// A missing or zero licence count falls back to 100, so a licence value of 0 never
			// reaches the cache.
			if (mcZX == null || mcZX.equals(0)) {
				registerNumber = 100; // 默认100
			} else {
				registerNumber = (Integer) mcZX;
			}
		}
		Date overDate = (Date) MclclzUtil.invoke(productInfoClass, "getRongCloudOverDate");

		// Without an expiry date from the licence, the expiry is treated as never, by using the
		// far-future date 9999-12-31; it is cached as epoch milliseconds.
		if (overDate == null) {
			overDate = DateUtil.parse("9999-12-31");
		}

		Long overDateTime = overDate.getTime();

		// Only a run mode of exactly 1 selects the development key pair; any other value uses the
		// production pair.
		boolean isProductEnv = runMode != 1;// 1 测试，其他为生产
		if (!isProductEnv) {// zx.set.run 1 测试环境
			zxRongCache.putUcAppCache("uc_rongAppKey", devAppkey);
			zxRongCache.putUcAppCache("uc_rongAppSecret", devSecret);
		} else {
			zxRongCache.putUcAppCache("uc_rongAppKey", productionAppkey);
			zxRongCache.putUcAppCache("uc_rongAppSecret", productionSecret);
		}

		// The cached deployment string comes from the same flag, so "public" in the property is
		// cached as "public" and any other value as "private".
		zxRongCache.putUcAppCache("uc_deployment", isPrivate ? "public" : "private");
		zxRongCache.putUcAppCache("uc_rongservice_ip", host);
		zxRongCache.putUcAppCache("uc_rongservice_navi_port", naviPort);

		// Develop running mode overrides any licence count with 10000, so the value cached there
		// does not depend on the licence.
		if (AppContext.isRunningModeDevelop()) {
			registerNumber = 10000;
		}

		// This catches a zero left by the "public" branch or a negative licence value; for
		// example, a "public" deployment outside develop mode caches 100.
		if (registerNumber <= 0) {
			registerNumber = 100; // 默认100
		}
		zxRongCache.putUcAppCache("uc_register_numbers", registerNumber + "");
		zxRongCache.putUcAppCache("uc_rongservice_over_date", overDateTime.toString());

		if (!isPrivate) {
			// The navigation URL and API port are cached only under the same condition as the
			// host; the API port defaults to 8081 as text.
			String naviUrl = (String) Strings.escapeNULL(SystemProperties.getInstance().getProperty("zx.set.naviurl"),"");
			zxRongCache.putUcAppCache("naviurl", naviUrl);
			String apiPort = (String) Strings.escapeNULL(SystemProperties.getInstance().getProperty("zx.set.service.port.api"),"8081");
			zxRongCache.putUcAppCache("uc_rongservice_api_port", apiPort);
		}
		
		// Stored as text with a default of "0"; nothing in this class reads it back.
		String tokenExpireDate = (String) Strings.escapeNULL(SystemProperties.getInstance().getProperty("zx.set.tokenTimeLimit"),"0");
		zxRongCache.putUcAppCache("uc_tokentimelimit", tokenExpireDate);
		
		// Defaults to 500 and is capped at 2000, so a property of 3000 is cached as "2000".
		Integer groupSize = SystemProperties.getInstance().getIntegerProperty("zx.set.service.groupsize",500);
		if(groupSize > 2000)
		{
			groupSize = 2000;
		}
		zxRongCache.putUcAppCache("groupsize", groupSize.toString());

		String clientVersion = SystemProperties.getInstance().getProperty("zx.set.client.version");
		zxRongCache.putUcAppCache("pc_client_version", clientVersion);

		String xpClientVersion = SystemProperties.getInstance().getProperty("zx.set.client.xp_version");
		zxRongCache.putUcAppCache("pc_xp_client_version", xpClientVersion);

		String forceUpdate = SystemProperties.getInstance().getProperty("zx.set.client.forceupdate");
		zxRongCache.putUcAppCache("pc_client_forceupdate", forceUpdate);

		String jrmfEnable = SystemProperties.getInstance().getProperty("zx.hongbao.jrmf.enable");
		// Only a value that Boolean.parseBoolean treats as true (case-insensitive "true") enables
		// the feature and caches its partner id and secret; otherwise only the "0" flag is
		// written.
		if(Boolean.parseBoolean(jrmfEnable)){
			zxRongCache.putUcAppCache("uc_jrmf_enable", "1");
			zxRongCache.putUcAppCache("jrmf_partnerid", SystemProperties.getInstance().getProperty("zx.hongbao.jrmf.partnerId"));
			zxRongCache.putUcAppCache("jrmf_secretkey", SystemProperties.getInstance().getProperty("zx.hongbao.jrmf.secretKey"));
		}else{
			zxRongCache.putUcAppCache("uc_jrmf_enable", "0");
		}
		
		// Runs last on purpose, so a key and secret from the local file replace whichever pair was
		// cached above.
		loadTestApp();
	}

	private void loadTestApp() {
		// The relative path resolves against the process working directory. The first line is used
		// as the app key and the second as the secret, both trimmed. A file with fewer than two
		// lines, or one that cannot be read (the error is only logged), leaves the cached pair
		// unchanged.
		File file = new File("app.txt");
		if (file.exists()) {
			List<String> lines = null;
			try {
				lines = Files.readLines(file, Charset.defaultCharset());
			} catch (IOException e) {
				log.error(e.getMessage(), e);
			}
			if (lines != null && lines.size() >= 2) {
				String appkey = lines.get(0).trim();
				String appsecret = lines.get(1).trim();
				zxRongCache.putUcAppCache("uc_rongAppKey", appkey);
				zxRongCache.putUcAppCache("uc_rongAppSecret", appsecret);
			}
		}
	}

	@Override
	public void initConfigCache() {
		zxConfigCache.init();
	}

	@Override
	public ZxConfigItem getZxConfigItem(String key) {
		// Reads the cache only, with no database or legacy fallback, and returns null when the key
		// is absent.
		return zxConfigCache.getZxConfigItem(key);
	}

	@Override
	public ZxConfigItem getOldZxConfigItem(String key) {
		// When the key is not in the new store, the legacy entry with the same key under the
		// "zx_switch" category is copied over and saved, so later reads hit the cache. The
		// returned object is the copy built here, while saveZxConfigItem builds and stores its own
		// item with a new id.
		ZxConfigItem zxConfigItem = zxConfigCache.getZxConfigItem(key);
		if (zxConfigItem == null) {
			ConfigItem configItem = configManager.getConfigItem("zx_switch", key);
			if (configItem != null) {
				zxConfigItem = new ZxConfigItem();
				zxConfigItem.setConfigItem(configItem.getConfigItem());
				zxConfigItem.setConfigValue(configItem.getConfigValue());
				saveZxConfigItem(zxConfigItem.getConfigItem(), zxConfigItem.getConfigValue());
			}
		}
		return zxConfigItem;
	}

	@Override
	public void saveZxConfigItem(String key, String value) {
		Timestamp stamp = new Timestamp(System.currentTimeMillis());
		// The lookup goes through the cache, so whether this becomes an insert or an update
		// depends on the cache being loaded by initConfigCache.
		ZxConfigItem zxConfigItem = getZxConfigItem(key);
		if (zxConfigItem == null) {
			zxConfigItem = new ZxConfigItem();
			zxConfigItem.setNewId();
			zxConfigItem.setConfigItem(key);
			zxConfigItem.setConfigValue(value);
			zxConfigItem.setCreateDate(stamp);
			zxConfigItem.setModifyDate(stamp);
			// New items are always assigned account id 1, whichever caller created them.
			zxConfigItem.setOrgAccountId(1L);
			addZxConfig(zxConfigItem);
		} else {
			zxConfigItem.setConfigValue(value);
			zxConfigItem.setModifyDate(stamp);
			updateZxConfigItem(zxConfigItem);
		}
	}

	private void updateZxConfigItem(ZxConfigItem zxConfigItem) {
		// The database is written before the cache, so if the DAO throws, the cache keeps its old
		// value.
		zxConfigDao.update(zxConfigItem);
		zxConfigCache.updataZxConfig(zxConfigItem);
	}

	private void addZxConfig(ZxConfigItem zxConfigItem) {
		zxConfigDao.save(zxConfigItem);
		zxConfigCache.updataZxConfig(zxConfigItem);
	}

	@Override
	public String getPushSetting() {
		ZxConfigItem pushSetting = getOldZxConfigItem("zx_push_enable");
		// An absent setting reads as "0" (off); otherwise the stored text is returned unchanged.
		return pushSetting == null ? "0" : pushSetting.getConfigValue();
	}

	@Override
	@AjaxAccess
	public String savePushSetting(String isOpen) {
		Map<String, Object> result = Maps.newHashMap();
		try {
			// A null argument throws inside the try block, so the caller gets a "failed" status
			// rather than an exception.
			Preconditions.checkNotNull(isOpen);
			saveZxConfigItem("zx_push_enable", isOpen);
			result.put("status", "successed");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("status", "failed");
		}
		return JSONUtil.toJSONString(result);
	}

	@Override
	public boolean isOpenBusinessPush() {
		// Private deployments always report push as open, whatever the stored setting says.
		if (ZxHelper.isPrivate()){
			return true;
		}
		return "1".equals(getPushSetting());
	}

	@Override
	public Map<String, Object> getWatermarkSetting() {
		// The source map must contain the keys show, name, acc and time, each with a value whose
		// text parses as a boolean; each one is mapped to 1 or 0 in an anonymous HashMap subclass.
		Map<String, Object> waterMarkInfo = waterMarkSettingManager.waterMarkInfo("zx", false, false, false);
		return new HashMap<String, Object>() {
			{
				put("watermark_enable", Boolean.parseBoolean(waterMarkInfo.get("show").toString()) ? 1 : 0);
				put("watermark_name_enable", Boolean.parseBoolean(waterMarkInfo.get("name").toString()) ? 1 : 0);
				put("watermark_deptname_enable", Boolean.parseBoolean(waterMarkInfo.get("acc").toString()) ? 1 : 0);
				put("watermark_time_enable", Boolean.parseBoolean(waterMarkInfo.get("time").toString()) ? 1 : 0);
			}
		};
	}

	@Override
	public Map<String, Object> getPrivateSetting() {
		String pcUcServiceIp = "";
		String m3UcServiceIp = "";

		// A missing setting yields an empty string for that address, so the result map always has
		// both keys.
		ZxConfigItem pcConfig = getOldZxConfigItem("uc_service_ip_for_pc");
		if (pcConfig != null) {
			pcUcServiceIp = pcConfig.getConfigValue();
		}

		ZxConfigItem m3Config = getOldZxConfigItem("uc_service_ip_for_m3");
		if (m3Config != null) {
			m3UcServiceIp = m3Config.getConfigValue();
		}

		Map<String, Object> result = Maps.newHashMap();
		result.put("uc_service_ip_for_pc", pcUcServiceIp);
		result.put("uc_service_ip_for_m3", m3UcServiceIp);
		return result;
	}

	@Override
	@AjaxAccess
	public String saveAddress(String pcPrivateAddr, String mPrivateAddr) {
		// Runs before the try block, so a null argument is not turned into a "failed" status.
		ZxPreconditions.checkNotNull(new String[]{pcPrivateAddr, mPrivateAddr});
		Map<String, Object> map = Maps.newHashMap();
		try {
			String[] pcSplit = pcPrivateAddr.split(",");
			StringBuilder pcBuf = new StringBuilder();

			String[] mSplit = mPrivateAddr.split(",");
			StringBuilder mBuf = new StringBuilder();

			for (String s : pcSplit) {
				if (!Strings.isBlank(s)) {
					if (!s.contains("http")) {
						s = "http://" + s;
					}
					pcBuf.append(s).append(",");
				}
			}

			for (String s : mSplit) {
				if (!Strings.isBlank(s)) {
					if (!s.contains("http")) {
						s = "http://" + s;
					}
					mBuf.append(s).append(",");
				}
			}
			// If every entry of a list was blank, its buffer is empty and substring(0, -1) throws,
			// so the status is "failed"; since the PC value is saved first, it persists even when
			// the mobile list then fails.
			saveZxConfigItem("uc_service_ip_for_pc", pcBuf.substring(0, pcBuf.length() - 1));
			saveZxConfigItem("uc_service_ip_for_m3", mBuf.substring(0, mBuf.length() - 1));
			map.put("status", "successed");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			map.put("status", "failed");
			map.put("error_message", e);
		}
		return JSONUtil.toJSONString(map);
	}

	@Override
	@AjaxAccess
	public String saveCompensatedtimeSet(Integer days) {
		Preconditions.checkNotNull(days);
		Map<String, Object> map = Maps.newHashMap();
		try {
			// The remote service is given one day less than the admin entered, while the entered
			// value is stored; for example, 3 sends 2 and saves "3". The remote call comes first,
			// so the value is not saved if that call throws.
			Integer trueDays = days - 1;
			s2sRongManager.compensatedtimeSet(trueDays);
			saveZxConfigItem("zx_compensate_time", days.toString());
			map.put("status", "successed");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			map.put("status", "failed");
			map.put("error_message", e);
		}
		return JSONUtil.toJSONString(map);
	}

	@Override
	public Map<String, Object> getCompensateTimeSetting() {
		// Defaults to "1" when nothing is stored, in either the new store or the legacy one.
		String compensateTime = "1";
		ZxConfigItem compensateTimeConfig = getOldZxConfigItem("zx_compensate_time");
		if (compensateTimeConfig != null) {
			compensateTime = compensateTimeConfig.getConfigValue();
		}

		Map<String, Object> result = Maps.newHashMap();
		result.put("zx_compensate_time", compensateTime);
		return result;
	}

	@Override
	public Map<String, Object> getDistLoadType() {
		Map<String, Object> result = Maps.newHashMap();
		// The type is always "dist2"; the version comes from the app cache filled by loadingZxInfo
		// and is null if that has not run.
		String type = "dist2";
		String version = zxRongCache.getUcAppCache("pc_client_version");
		result.put("type", type);
		result.put("pc_client_version", version);
		return result;
	}

	@Override
	public String getFileTransType() {
		ZxConfigItem fileTransTypeConfig = getOldZxConfigItem("zx_file_trans_type");
		// Defaults to "local"; isLocalFileTrans compares against this same string.
		return fileTransTypeConfig == null ? "local" : fileTransTypeConfig.getConfigValue();
	}

	@Override
	@AjaxAccess
	public String saveFileTransType(Integer type) {
		Map<String, Object> result = Maps.newHashMap();
		try {
			Preconditions.checkNotNull(type);
			// Only 1 selects "plugin"; any other number, including 0 or negative values, selects
			// "local".
			String fileTransType = type == 1 ? "plugin" : "local";
			saveZxConfigItem("zx_file_trans_type", fileTransType);
			result.put("status", "successed");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("status", "failed");
			result.put("error_message", e);
		}
		return JSONUtil.toJSONString(result);
	}

	@Override
	public boolean isLocalFileTrans() {
		return "local".equals(getFileTransType());
	}

	@Override
	public String getAuthType() {
		ZxConfigItem authTypeConfig = getOldZxConfigItem("zx_auth_type");
		// Defaults to "none"; isAuthAuto is true only when the stored value is exactly "auto".
		return authTypeConfig == null ? "none" : authTypeConfig.getConfigValue();
	}

	@Override
	@AjaxAccess
	public String saveAuthType(Integer type) {
		Map<String, Object> result = Maps.newHashMap();
		try {
			Preconditions.checkNotNull(type);
			// Only 1 maps to "auto"; every other value maps to "none".
			String authType = type == 1 ? "auto" : "none";
			saveZxConfigItem("zx_auth_type", authType);
			result.put("status", "successed");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("status", "failed");
			result.put("error_message", e);
		}
		return JSONUtil.toJSONString(result);
	}

	@Override
	public boolean isAuthAuto() {
		return "auto".equals(getAuthType());
	}

	@Override
	public void putUcAppCache(String key, String value) {
		zxRongCache.putUcAppCache(key, value);
	}

	@Override
	public Map<String, Object> getFileSetting() {
		Map<String, Object> result = Maps.newHashMap();
		result.put("clean_file_type", getCleanFileType());
		return result;
	}

	@Override
	public String getCleanFileType() {
		// Unlike the other getters, this reads only the new store with no legacy fallback, and
		// defaults to "forever".
		String cleanFileType = "forever";
		ZxConfigItem zxConfigItem = getZxConfigItem("clean_file_type");
		if (zxConfigItem != null) {
			cleanFileType = zxConfigItem.getConfigValue();
		}
		return cleanFileType;
	}

	@Override
	@AjaxAccess
	public String saveFileSetting(String cleanFileType) {
		Map<String, Object> result = Maps.newHashMap();
		try {
			// Blank input throws inside the try block and is reported as a "failed" status.
			ZxPreconditions.checkNotBlank(cleanFileType);
			saveZxConfigItem("clean_file_type", cleanFileType);
			log.info("系统管理员进行了清除文件日期的操作:" + cleanFileType);
			result.put("status", "successed");
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			result.put("status", "failed");
			result.put("error_message", e);
		}
		return JSONUtil.toJSONString(result);
	}

	@Override
	@AjaxAccess
	public String fixLostGroup(String groupId, String groupName, String typeAndIds) {
		Map<String, Object> result = Maps.newHashMap();
		try {
			ZxPreconditions.checkNotBlank(groupId, groupName);
			Long creatorId = null;
			// Only the first member resolved from the elements string becomes the creator. An
			// empty result throws when get(0) runs, which the Throwable catch turns into a
			// "failed" status with the message. Without elements, a null creator is passed on.
			if (Strings.isNotBlank(typeAndIds)) {
				List<V3xOrgMember> members = OrgHelper.getMembersByElements(typeAndIds);
				creatorId = members.get(0).getId();
			}
			// A group id that is not numeric fails here in Long.parseLong and is reported the same
			// way.
			zxGroupManager.fixLostGroup(Long.parseLong(groupId), creatorId, groupName);
			result.put("status", "successed");
		} catch (Throwable e) {
			log.error(e.getMessage(), e);
			result.put("status", "failed");
			result.put("error_message", e.getMessage());
		}
		return JSONUtil.toJSONString(result);
	}

	@Override
	public Map<String, Object> getMplusInfo() {
		Map<String, Object> result = Maps.newHashMap();
		try {
			// The remote update runs before the local config is merged in, so the keys of the
			// local config sit next to "status". On error, the map is returned with whatever was
			// added before the failure, possibly nothing.
			int status = mplusApi.updateConfig("zx");
			result.put("status", status);
			result.putAll(mplusApi.getLocalConfig("zx"));
		} catch (Exception e) {
			log.error(e.getMessage(), e);
		}
		return result;
	}

	@Override
	public void deleteZxConfigItem(String key) {
		// Removes matching rows by the configItem column and then the cache entry, so a later get
		// returns null, or the legacy value again through getOldZxConfigItem.
		zxConfigDao.delete(new Object[][]{{"configItem", key}});
		zxConfigCache.delete(key);
	}

	@Override
	public boolean isDark() {
		ZxConfigItem effectItem = getZxConfigItem("skin_font_color");
		// Only the exact value "0" counts as dark; a missing or blank value and any other text
		// give false.
		if (effectItem != null && Strings.isNotBlank(effectItem.getConfigValue())) {
			String configValue = effectItem.getConfigValue();
			return "0".equals(configValue);
		}
		return false;
	}

	@Override
	public boolean hasBroadcastPlugin() {
		String broadcastEnable = configManager.getConfigValue("system_switch", "broadcast_enable");
		// A missing switch counts as enabled, so only a stored value other than "enable" turns the
		// plugin off.
		return broadcastEnable == null || "enable".equals(broadcastEnable);
	}

	/**
	 * Returns the number of days left when expiry is within 15 days, 0 when it has already passed,
	 * and -1 when no reminder is due or the date cannot be determined.
	 */
	@Override
	public int expirationReminder() {
		try {
			// The local file, when present with at least one line, decides the result on its own.
			// For example, "7" gives 7, "-3" gives 0 and "20" gives -1. A line that is not a
			// number throws and is caught below, returning -1. An unreadable or empty file falls
			// through to the licence check.
			File file = new File("date.txt");
			if (file.exists()) {
				List<String> lines = null;
				try {
					lines = Files.readLines(file, Charset.defaultCharset());
				} catch (IOException e) {
					log.error(e.getMessage(), e);
				}
				if (lines != null && lines.size() >= 1) {
					int days = Integer.parseInt(lines.get(0));
					if(days < 0){
						return 0;
					}else if(days <= 15){
						return days;
					}else{
						return -1;
					}
				}
			}
		} catch (Exception e) {
			log.error(e.getMessage(), e);
			return -1;
		}

		// Private deployments and licences without an expiry date never trigger a reminder.
		if (ZxHelper.isPrivate()){
			return -1;
		}
		Date expirationDate = (Date) MclclzUtil.invoke(productInfoClass, "getRongCloudOverDate");
		if (expirationDate == null){
			return -1;
		}
		// The same thresholds as the file branch apply: 16 or more days left gives -1, a past date
		// gives 0, and 0 to 15 days is returned as is.
		int days = DateUtil.beforeDays(new Date(), expirationDate);
		if (days > 15){
			return -1;
		}
		if (days < 0){
			return 0;
		}
		return days;
	}
}
