/*
 * Static helpers for the M3 mobile app module. They map application category codes to M3 app ids
 * and label keys, read the M3 XML config files into shell version, app privilege and shortcut
 * objects, hash files with MD5, build update and package folder paths, check plugin and salary
 * switches, and compare dotted version strings. Shared state is limited to the config path fixed
 * at class load and three category lists that fill on first use. Most failures are logged, and the
 * caller gets an empty or default result instead of an exception.
 */
package com.rentedex.apps.m3.app.utils;

import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.apps.cip.vo.ManifestVo;
import com.rentedex.apps.m3.app.enums.AppPluginEnum;
import com.rentedex.apps.m3.app.vo.AppMenu;
import com.rentedex.apps.m3.app.vo.AppPrivilege;
import com.rentedex.apps.m3.app.vo.M3ShortCut;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.config.SystemConfig;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.Strings;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;

public class AppUtils {

	private static Log logger = LogFactory.getLog(AppUtils.class);
	/**
	 * Fixed once at class load, so the choice between the two XML file names follows whatever
	 * M3AppContextUtils.isG6() returns at that moment. Both readShellVersion and readAppPrivilege
	 * read this file.
	 */
	private static String M3_APPS_XML_FILE_PATH = SystemEnvironment.getApplicationFolder() + File.separator + "WEB-INF" + File.separator + "cfgHome"
			+ File.separator + "plugin" + File.separator + "m3" + File.separator +(M3AppContextUtils.isG6()?"m3Apps-gov.xml":"m3Apps.xml");

	public static Map<String, Object> HANDLE_APP_PLUGIN_MARK = new HashMap<>();

	/**
	 * 根据应用分类取得对应的M3应用ID
	 */
	public static String getAppIdByCategory(int type) {
		String appId = null;
		// An unknown code gives a null enum, and the raw number comes back as the id, e.g. type
		// 9999 returns "9999".
		ApplicationCategoryEnum categoryEnum = ApplicationCategoryEnum.valueOf(type);
		if (categoryEnum == null) {
			return String.valueOf(type);
		}
		// Several categories share one id: all eight edoc-related categories give "4", cap4Form
		// and form both give "2", and the system group below gives "12". Categories not listed
		// fall to default and return their own key as a string.
		switch (categoryEnum) {
		case collaboration:
			appId = "1";
			break;
		case doc:
			appId = "3";
			break;
		case edoc:
		case edocSend:
		case edocRec:
		case exSend:
		case exSign:
		case edocRegister:
		case edocRecDistribute:
		case edocSign:
			appId = "4";
			break;
		case plan:
			appId = "5";
			break;
		case meeting:
			appId = "6";
			break;
		case bulletin:
			appId = "7";
			break;
		case news:
			appId = "8";
			break;
		case bbs:
			appId = "9";
			break;
		case inquiry:
			appId = "10";
			break;
		case calendar:
			appId = "11";
			break;
		case project:
			appId = "14";
			break;
		case taskManage:
			appId = "30";
			break;
		case hr:
			appId = "17";
			break;
		case office:
			appId = "26";
			break;
		case meetingroom:
			appId = "29";
			break;
		case behavioranalysis:
			appId = "42";
			break;
		case cap4Form:
			appId = "2";
			break;
		case form:
			appId = "2";
			break;
		case show:
			appId = "40";
			break;
		case attendance:
			appId = "36";
			break;
		case uc:
			appId = "61";
			break;
		case global:
		case modifyPassword:
		case exchange:
		case blog:
		case relateMember:
		case organization:
		case agent:
		case guestbook:
		case info:
		case infoStat:
		case notice:
		case wfanalysis:
		case formqueyreport:
		case unflowform:
		case statusRemind:
		case memorabilia:
		case mail:
			appId = "12";
			break;
		case ai:
			appId = "72";
			break;
		case vreport:
			appId = "70";
			break;

		default:
			appId = String.valueOf(categoryEnum.getKey());
			break;
		}
		if(Strings.isBlank(appId) && categoryEnum == ApplicationCategoryEnum.memorabilia){
			return "12";
		}
		return appId;
	}

	/**
	 * 是不是第三方应用
	 */
	public static boolean isThirdApp(int appId) {
		// Only ids strictly above 2000 count as third-party, so 2000 returns false and 2001
		// returns true.
		if (appId > 2000) {
			return true;
		}
		return false;
	}

	/**
	 * Filled by getEdocApps on its first call only. The getter hands out this same list, so any
	 * caller that changes it changes the result for every later call.
	 */
	private static List<Integer> edocApps = new ArrayList<Integer>();

	/**
	 * Synchronized, so the emptiness check and the fill run as one step and the eight keys are
	 * added once. A list that is non-empty for any reason is returned as it is.
	 */
	public static synchronized List<Integer> getEdocApps() {
		if (edocApps.size() > 0) {
			return edocApps;
		}
		edocApps.add(ApplicationCategoryEnum.edoc.getKey());
		edocApps.add(ApplicationCategoryEnum.edocSend.getKey());
		edocApps.add(ApplicationCategoryEnum.edocRec.getKey());
		edocApps.add(ApplicationCategoryEnum.edocSign.getKey());
		edocApps.add(ApplicationCategoryEnum.exSend.getKey());
		edocApps.add(ApplicationCategoryEnum.exSign.getKey());
		edocApps.add(ApplicationCategoryEnum.edocRegister.getKey());
		edocApps.add(ApplicationCategoryEnum.edocRecDistribute.getKey());

		return edocApps;
	}

	private static List<Integer> meetingApps = new ArrayList<Integer>();

	/**
	 * Fills and returns the shared list with the meeting and meeting-room keys, with the same
	 * one-time, synchronized filling as getEdocApps.
	 */
	public static synchronized List<Integer> getMeetingApps() {
		if (meetingApps.size() > 0) {
			return meetingApps;
		}
		meetingApps.add(ApplicationCategoryEnum.meeting.getKey());
		meetingApps.add(ApplicationCategoryEnum.meetingroom.getKey());
		return meetingApps;
	}

	private static List<Integer> sysApps = new ArrayList<Integer>();

	/**
	 * Fills the shared list once with the system-type categories, using the same lazy pattern.
	 * getAppNameByCategory does not use this list.
	 */
	public static synchronized List<Integer> getSysApps() {
		if (sysApps.size() > 0) {
			return sysApps;
		}
		sysApps.add(ApplicationCategoryEnum.modifyPassword.getKey());
		sysApps.add(ApplicationCategoryEnum.exchange.getKey());
		sysApps.add(ApplicationCategoryEnum.blog.getKey());
		sysApps.add(ApplicationCategoryEnum.relateMember.getKey());
		sysApps.add(ApplicationCategoryEnum.organization.getKey());
		sysApps.add(ApplicationCategoryEnum.agent.getKey());
		sysApps.add(ApplicationCategoryEnum.guestbook.getKey());
		sysApps.add(ApplicationCategoryEnum.info.getKey());
		sysApps.add(ApplicationCategoryEnum.infoStat.getKey());
		sysApps.add(ApplicationCategoryEnum.notice.getKey());
		sysApps.add(ApplicationCategoryEnum.wfanalysis.getKey());
		sysApps.add(ApplicationCategoryEnum.formqueyreport.getKey());
		sysApps.add(ApplicationCategoryEnum.unflowform.getKey());
		sysApps.add(ApplicationCategoryEnum.mail.getKey());
		sysApps.add(ApplicationCategoryEnum.statusRemind.getKey());
		sysApps.add(ApplicationCategoryEnum.global.getKey());
		sysApps.add(ApplicationCategoryEnum.memorabilia.getKey());
		return sysApps;
	}

	/**
	 * Groups share one label. Any edoc-family code resolves the key "m3.app.<edoc key>.label", so
	 * meetingroom gets the meeting label. Every other code uses its own number, e.g. type 5 looks
	 * up "m3.app.5.label".
	 */
	public static String getAppNameByCategory(int type) {
		if (getEdocApps().contains(type)) {
			return ResourceUtil.getString("m3.app." + ApplicationCategoryEnum.edoc.getKey() + ".label");
		}
		if (getMeetingApps().contains(type)) {
			return ResourceUtil.getString("m3.app." + ApplicationCategoryEnum.meeting.getKey() + ".label");
		}

		return ResourceUtil.getString("m3.app." + type + ".label");
	}

	/**
	 * A null manifest gives an empty M3AppVersion, never null. Note the field renames: getUpdate
	 * goes into updateUrl and getDesc goes into appDesc.
	 */
	public static M3AppVersion convertAppVersionBean(ManifestVo mv) {
		M3AppVersion m = new M3AppVersion();
		if (mv != null) {
			m.setAppId(mv.getAppId());
			m.setBuildVersion(mv.getBuildVersion());
			m.setBundleIdentifier(mv.getBundleIdentifier());
			m.setBundleName(mv.getBundleName());
			m.setCmpShellVersion(mv.getCmpShellVersion());
			m.setCompatibleVersion(mv.getCompatibleVersion());
			m.setEntry(mv.getEntry());
			m.setIconFile(mv.getIconFile());
			m.setSplashscreen(mv.getSplashscreen());
			m.setSupportedPlatforms(mv.getSupportedPlatforms());
			m.setTeam(mv.getTeam());
			m.setUpdateUrl(mv.getUpdate());
			m.setUrlSchemes(mv.getUrlSchemes());
			m.setVersion(mv.getVersion());
			m.setAppDesc(mv.getDesc());
		}
		return m;
	}

	/**
	 * Reads the whole file into memory before hashing and returns the digest as hex text. On an
	 * IOException, including a missing file, it logs and returns null. The finally block closes
	 * the stream even when opening failed, because closeQuietly accepts null.
	 */
	public static String getMD5(File f) {
		String md5 = null;
		FileInputStream fis = null;
		try {
			fis = new FileInputStream(f);
			md5 = DigestUtils.md5Hex(IOUtils.toByteArray(fis));
		} catch (IOException e) {
			logger.error(e);
		} finally {
			IOUtils.closeQuietly(fis);
		}
		return md5;

	}

	/**
	 * Returns an empty string when the cluster folder lookup throws, so callers must check for ""
	 * before building paths on it.
	 */
	public static String getV5AppLocation() {
		try {
			return SystemEnvironment.getClusterPublicFolder("apps" + File.separator + "v5").getAbsolutePath();
		} catch (Exception e) {
			logger.error("获取H5包地址失败!");
			return "";
		}
	}

	/**
	 * All three update locations sit under the same application folder: the base "m3files", then
	 * its "m3" and "v5" subfolders.
	 */
	public static String getUpdateFilesLocation() {
		return SystemEnvironment.getApplicationFolder() + File.separator + "m3files";
	}

	public static String getUpdateM3FilesLocation() {
		return SystemEnvironment.getApplicationFolder() + File.separator + "m3files" + File.separator + "m3";
	}

	public static String getUpdateV5FilesLocation() {
		return SystemEnvironment.getApplicationFolder() + File.separator + "m3files" + File.separator + "v5";
	}

	/**
	 * Same fallback as getV5AppLocation: it logs and returns "" if the "apps/m3" cluster folder
	 * cannot be resolved.
	 */
	public static String getM3AppLocation() {
		try {
			return SystemEnvironment.getClusterPublicFolder("apps" + File.separator + "m3").getAbsolutePath();
		} catch (Exception e) {
			logger.error("获取H5包地址失败!");
			return "";
		}
	}

	/**
	 * Returns "" only when parsing fails. If the file parses but has no shellVersion element, the
	 * result is whatever elementText gives.
	 */
	public static String readShellVersion() {
		String version = "";
		try {
			File f = new File(M3_APPS_XML_FILE_PATH);
			SAXReader builder = new SAXReader();
			Document doc = builder.read(f);
			Element root = doc.getRootElement();
			version = root.elementText("shellVersion");

		} catch (DocumentException e) {
			logger.error(e);
		}
		return version;
	}

	/**
	 * Each child of v5Apps becomes one AppPrivilege keyed by appId, so a later duplicate appId
	 * replaces an earlier one. Only a DocumentException is caught. A non-numeric sortNum, a
	 * missing menus element or a null appId (ConcurrentHashMap rejects null keys) throws to the
	 * caller instead.
	 */
	public static Map<String, AppPrivilege> readAppPrivilege() {
		Map<String, AppPrivilege> aps = new ConcurrentHashMap<String, AppPrivilege>();
		try {
			File f = new File(M3_APPS_XML_FILE_PATH);
			SAXReader builder = new SAXReader();
			Document doc = builder.read(f);
			Element root = doc.getRootElement();
			Element apps = root.element("v5Apps");
			List<Element> childrenList = apps.elements();
			for (Element app : childrenList) {
				AppPrivilege ap = new AppPrivilege();
				// An empty sortNum defaults to 999, e.g. <sortNum></sortNum> gives 999 and "3"
				// gives 3.
				ap.setSortNum("".equals(app.elementText("sortNum")) ? 999 : Integer.valueOf(app.elementText("sortNum")));
				ap.setAppId(app.elementText("appId"));
				ap.setAppName(app.elementText("appName"));
				ap.setPackName(app.elementText("packName"));
				ap.setPrivilege(app.elementText("privilege"));
				// The plugin name is kept only for privilege "2". For other values the plugin
				// field stays unset.
				if ("2".equals(app.elementText("privilege"))) {
					ap.setPlugin(app.elementText("plugin"));
				}
				Element menus = app.element("menus");
				List<Element> list = menus.elements("menu");
				Map<String, AppMenu> menuMap = new HashMap<String, AppMenu>();
				for (Element menu : list) {
					AppMenu am = new AppMenu();
					am.setMenuCode(menu.elementText("menuCode"));
					am.setMenuName(menu.elementText("menuName"));
					// Menus are keyed by menuCode, so a repeated code keeps only the last menu
					// read.
					menuMap.put(am.getMenuCode(), am);
				}
				ap.setMenus(menuMap);
				aps.put(ap.getAppId(), ap);
			}
		} catch (DocumentException e) {
			logger.error(e);
		}

		return aps;
	}

	/**
	 * Each direct child of the root of m3ShortCuts.xml becomes one shortcut, in document order. A
	 * parse failure gives an empty list, and sortNum defaults the same way as in readAppPrivilege.
	 */
	public static List<M3ShortCut> readShortCut() {
		List<M3ShortCut> shortCuts = new ArrayList<M3ShortCut>();
		try {
			File f = new File(SystemEnvironment.getApplicationFolder() + File.separator + "WEB-INF" + File.separator + "cfgHome" + File.separator
					+ "plugin" + File.separator + "m3" + File.separator + "m3ShortCuts.xml");
			SAXReader builder = new SAXReader();
			Document doc = builder.read(f);
			Element root = doc.getRootElement();
			List<Element> childrenList = root.elements();
			for (Element c : childrenList) {
				M3ShortCut cut = new M3ShortCut();
				cut.setAppId(c.elementText("appId"));
				cut.setName(c.elementText("name"));
				cut.setPrivilege(c.elementText("privilege"));
				cut.setResourceCode(c.elementText("resourceCode"));
				cut.setCode(c.elementText("code"));
				cut.setParamKey(c.elementText("paramKey"));
				cut.setSortNum("".equals(c.elementText("sortNum")) ? 999 : Integer.valueOf(c.elementText("sortNum")));
				cut.setBundleName(c.elementText("bundleName"));
				shortCuts.add(cut);
			}
		} catch (DocumentException e) {
			logger.error(e);
		}

		return shortCuts;
	}

	/**
	 * True only when both the hr_salary system flag is set and the systemConfig entry
	 * salary_enable equals exactly "enable".
	 */
	public static boolean getHrSystemPermission() {
		SystemConfig systemConfig = (SystemConfig) AppContext.getBean("systemConfig");
		String sal = systemConfig.get("salary_enable");
		boolean salaryEnabled = sal != null && "enable".equals(sal);
		if ((Boolean) SysFlag.hr_salary.getFlag() && salaryEnabled) {
			return true;
		}
		return false;
	}
	
	/**
	 * Ids with an APP_<id> mapping are checked against their plugin. The salary mapping (APP_17)
	 * is decided by salary_enable alone and returns at once, skipping the disabled-plugin check.
	 * Other mapped ids fail only when the plugin is absent. Unmapped ids pass straight to the
	 * disabled-plugin check.
	 */
	public static boolean hasAppPlugin(String appId){
		if(AppPluginEnum.AppIdPluginMappingEnum.hasEnumName("APP_" + appId)){//存在,判断插件
			String appPluginIdName = AppPluginEnum.AppIdPluginMappingEnum.valueOf("APP_" + appId).getKey();
			
			//如果是薪酬，先判断薪酬
			if(appPluginIdName.equals(AppPluginEnum.AppIdPluginMappingEnum.APP_17.getKey())){
				String sal = ((SystemConfig) AppContext.getBean("systemConfig")).get("salary_enable");
				return "enable".equals(sal);
			}
			else if(!AppContext.hasPlugin(appPluginIdName)){
				return false;
			}
		}
		
		Set<String> disablePlugins = SystemEnvironment.getDisabledPlugins();
		if (disablePlugins != null && disablePlugins.size() > 0) {
			for (String pluName : disablePlugins) {
				// The only disabled-plugin rule: if "doc" is disabled, appId "60" is refused.
				// Every other id still returns true, e.g. "60" with doc enabled, or "3" with doc
				// disabled.
				if("doc".equals(pluName) && "60".equals(appId)){//如果文档禁用了，文档库也不能添加
					return false;
				}
			}
		}
		
		return true;
	}

	/**
	 * Compares two versions part by part, numerically where both parts are digits; a missing part
	 * counts as 0.
	 */
	public static int compareVersion(String a, String b) {
		String[] pa = a.split("\\.");
		String[] pb = b.split("\\.");
		// Loops to the longer length so that "1.0" and "1" compare equal.
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			String x = i < pa.length ? pa[i].trim() : "0";
			String y = i < pb.length ? pb[i].trim() : "0";
			// BigInteger compares digit-only parts of any length without overflow, e.g. "1.10" vs
			// "1.9" gives 10 > 9, a positive result. If either part has other characters, the pair
			// is compared as strings, e.g. "2" vs "x" is negative. Callers should use only the
			// sign, because string comparison can return values other than ±1.
			int c = (x.matches("\\d+") && y.matches("\\d+"))
					? new BigInteger(x).compareTo(new BigInteger(y)) : x.compareTo(y);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}
}
