/*
 * On construction, reads whether NC users are synced to OA and whether that sync is enabled. The
 * settings come from the ntp plugin, or from the eas plugin when ntp.aancversion is "eas". The
 * class also keeps per-account sets for post and level syncing: setSynPost and setSynLevel add an
 * account, and the clear methods remove it. The *2Person checks then set the single isSynPost or
 * isSynLevel flag for one account, so each getter reports on the account checked last.
 */
package com.rentedex.apps.ntp.util;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * NC账号同步是否启动
 *
 */
public class NCUserPolice {
	private static Log log = LogFactory.getLog(NCUserPolice.class);
	private boolean isSynNCUser; // 是否同步NC用户为OA用户 是否开启同步功能 true为开启
	private boolean isEnabled = true;// N在配置文件中是false
	
	/**
	 *  同步岗位
	 */
	private boolean isSynPost; 
	
	/**
	 *  同步职务级别
	 */
	private boolean isSynLevel;
	/**
	 * Only whether a key is present matters, since the stored "true" value is never read. Null
	 * accounts are returned early, before reaching ConcurrentHashMap, which rejects null keys.
	 */
	private Map<String, String> isSynPostMap = new ConcurrentHashMap<String, String>();// 判断是否同步岗位
	private Map<String, String> isSynLevelMap = new ConcurrentHashMap<String, String>();// 判断是否同步职务级别
	
	public boolean isSynPost() {
		return isSynPost;
	}

	public boolean isSynLevel() {
		return isSynLevel;
	}
	
	public void setSynLevel(String ncAccount) {
		if (ncAccount == null)
			return;
			isSynLevelMap.put(ncAccount, "true");
	}

	/**
	 * A null account leaves isSynLevel as the previous check set it.
	 */
	public void setSynLevel2Person(String ncAccount) {
		if (ncAccount == null)
			return;
		if (isSynLevelMap.get(ncAccount) != null) {
			isSynLevel = true;
			return;
		}
		isSynLevel = false;
		log.info("此NC单位 " + "不" + " 同步职务级别: " + ncAccount + " " + isSynLevel);
	}

	public void setSynPost2Person(String ncAccount) {
		if (ncAccount == null)
			return;
		if (isSynPostMap.get(ncAccount) != null) {
			isSynPost = true;
			return;
		}
		isSynPost = false;
		log.info("此NC单位 " + "不" + " 同步岗位 : " + ncAccount + " " + isSynPost);

	}
	
	public void setSynPost(String ncAccount) {
		if (ncAccount == null)
			return;
			isSynPostMap.put(ncAccount, "true");
	}
	
	public void clearSynPost(String ncAccount) {
		if (ncAccount == null)
			return;
			isSynPostMap.remove(ncAccount);	
	}

	public void clearSynLevel(String ncAccount) {
		if (ncAccount == null)
			return;
			isSynLevelMap.remove(ncAccount);
	}
	
	public boolean isEnabled() {
		return isEnabled;
	}

	public boolean isSynNCUser() {
		return isSynNCUser;
	}

	public NCUserPolice() {
		intUserConfig();
	}
	
	public void intUserConfig(){
		//默认NTP
		CIPRentedexConfigProperties.pluginDef pluginDef1 = CIPRentedexConfigProperties.pluginDef.ntp;
		//判断是否是EAS插件，如果是EAS，读取EAS的配置信息
		String isEas = CIPRentedexConfigProperties.getSystemProperty( CIPRentedexConfigProperties.pluginDef.ntp, "ntp.aancversion");
		if("eas".equals(isEas)){
			pluginDef1 = CIPRentedexConfigProperties.pluginDef.eas;
		}
		setSynNCUserByString(CIPRentedexConfigProperties.getSystemProperty(pluginDef1, "ntp.user.syn.switch"));
		setSynNCUser2OAEnabled(CIPRentedexConfigProperties.getSystemProperty(pluginDef1, "ntp.user.syn.enable"));
	}

	/**
	 * Only the exact value "add" turns sync on, and "ignore" leaves it false. valueOf throws on a
	 * null or unknown value; this is logged and forces false.
	 */
	private void setSynNCUserByString(String user) {
		try {
			NCPolice police = NCPolice.valueOf(user);
			if (NCPolice.add == police) {
				setSynNCUser(true);
			}
		} catch (Exception e) {
			log.error("管理NC账号是否同步时出错", e);
			setSynNCUser(false);
		}
	}

	/**
	 * Only "N", in any letter case, disables the sync; null or any other value keeps the default
	 * of true.
	 */
	private void setSynNCUser2OAEnabled(String isEnable) {
		try {
			if ("N".equalsIgnoreCase(isEnable)) {
				this.isEnabled = false;
			}
		} catch (Exception e) {
			log.error("", e);
		}
	}

	public void setSynNCUser(boolean user) {
		isSynNCUser = user;
	}

	private enum NCPolice {
		ignore, add;
	}
}
