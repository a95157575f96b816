/*
 * Builds the app lists that the mobile client shows to the current user, and manages the app
 * packages deployed on the server. loadApps (or setInitAppData) fills shared caches from
 * manifest.json files inside zip packages, from privilege and shortcut settings and from the shell
 * version. The per-user list methods read those caches and add business-form menus and AI intents,
 * setting isShow and sortNum from the user's privileges. reloadV5Apps compares staged packages by
 * MD5, reloads them through M3AppNewManager and asks the agent server to download each changed
 * one. buildApp copies CAP4 packages into the cluster folder and records their MD5 in a JSON file
 * that initCap4AppCache reads back at start-up.
 */
package com.rentedex.apps.m3.app.manager.impl;

import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.cip.enums.AccessTypeEnum;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.util.ZipUtils;
import com.rentedex.apps.cip.vo.ManifestVo;
import com.rentedex.apps.m3.app.manager.M3AppManager;
import com.rentedex.apps.m3.app.manager.M3AppNewManager;
import com.rentedex.apps.m3.app.utils.AppUtils;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.apps.m3.app.vo.AppMenu;
import com.rentedex.apps.m3.app.vo.AppPrivilege;
import com.rentedex.apps.m3.app.vo.HotDeployVO;
import com.rentedex.apps.m3.app.vo.M3ShortCut;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.message.manager.IM3PNSMsgSettingManager;
import com.rentedex.apps.m3.message.utils.PNSPropertyUtils;
import com.rentedex.apps.xiaoz.api.XiaozApi;
import com.rentedex.apps.xiaoz.bo.XiaozAiAppBO;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.CacheAccessable;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.config.SystemConfig;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.form.modules.business.BizConfigBean;
import com.rentedex.ctp.login.bo.MenuBO;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;
import com.rentedex.ctp.privilege.manager.PrivilegeMenuManager;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClientBuilder;

public class M3AppManagerImpl implements M3AppManager {

	private static final Log log = LogFactory.getLog(M3AppManagerImpl.class);
	/**
	 * Static, so every instance shares one factory; the maps it creates are looked up by the names
	 * passed to createMap, such as "v5AppsCache".
	 */
	private static final CacheAccessable cacheFactory =
			CacheFactory.getInstance(M3AppManagerImpl.class);
	private PrivilegeMenuManager privilegeMenuManager;
	private PortalApi portalApi;
	private FormApi4Cap3 formApi4Cap3;
	private FormApi4Cap4 formApi4Cap4;
	/**
	 * Maps an appId to the AppInfoVO built by readAppZip from a zip in the V5 app location;
	 * m3AppsCache below does the same for the M3 location.
	 */
	private CacheMap<String, AppInfoVO> v5AppsCache;
	private CacheMap<String, AppInfoVO> m3AppsCache;
	/**
	 * Maps an appId to the zip file name it was read from, so getV5AppPath can rebuild the full
	 * path; m3AppsFileName does the same for M3 zips.
	 */
	private CacheMap<String, String> v5AppsFileName;
	private CacheMap<String, String> m3AppsFileName;
	/**
	 * Maps an appId to the MD5 of the CAP4 package that buildApp last deployed; it is persisted as
	 * md5.json and reloaded by initCap4AppCache.
	 */
	private CacheMap<String, String> cap4AppMd5Cache;
	/**
	 * Per-appId visibility rule read by getV5AppsByCurrentUser: privilege "0" shows the app, "1"
	 * checks menu codes and "2" checks a plugin.
	 */
	private Map<String, AppPrivilege> appPriv;
	private List<M3ShortCut> shortCuts;
	/**
	 * Comma-separated "key:version" pairs; getLowShellVersion takes the part after the colon, the
	 * first pair for "ios" and the second pair for any other os.
	 */
	private String shellVersion;
	/**
	 * Filled with the same four appId-to-name entries by loadApps and by setInitAppData, and
	 * handed out as-is by getThirdPreset.
	 */
	private Map<String, String> preset;
	private M3AppNewManager m3AppNewManager;
	private IM3PNSMsgSettingManager m3PNSMsgSettingManager;
	private XiaozApi xiaozApi;
	private CipApi cipApi;

	/**
	 * The field is always null at this point, so the MD5 map is always created here; this lets
	 * initCap4AppCache and buildApp use it even if loadApps has not run.
	 */
	public M3AppManagerImpl() {
		if (this.cap4AppMd5Cache == null) {
			this.cap4AppMd5Cache = this.cacheFactory.createMap("cap4AppMd5Cache");
		}
	}

	public void setPortalApi(PortalApi api) {
		this.portalApi = api;
	}

	public void setFormApi4Cap3(FormApi4Cap3 formApi4Cap3) {
		this.formApi4Cap3 = formApi4Cap3;
	}

	public void setFormApi4Cap4(FormApi4Cap4 formApi4Cap4) {
		this.formApi4Cap4 = formApi4Cap4;
	}

	public void setPrivilegeMenuManager(PrivilegeMenuManager privilegeMenuManager) {
		this.privilegeMenuManager = privilegeMenuManager;
	}

	/**
	 * Thin wrapper so the portal API is resolved lazily through getPortalApi.
	 */
	private List<MenuBO> getCustomizeMenus(User user, final List<MenuBO> allMenus) throws BusinessException {
		List<MenuBO> customizeMenus =
				getPortalApi().getCustomizeMenusOfMember(user, allMenus);
		return customizeMenus;
	}

	private List<MenuBO> getUnSelectMenus(User user, final List<MenuBO> allMenus, final List<MenuBO> customizeMenus) throws BusinessException {
		List<MenuBO> unSelectedMenus =
				getPortalApi().getUnselectedMenusOfMember(user, allMenus, customizeMenus);
		return unSelectedMenus;
	}

	/**
	 * Indexes the current user's business menus by id for quick lookup in bizAppInfo; if two
	 * entries share an id, the later one wins.
	 */
	private Map<Long, PrivMenuBO> getBizMenusMap() throws BusinessException {
		final List<PrivMenuBO> list =
				this.privilegeMenuManager.getBusinessMenuByMember(AppContext.currentUserId(), AppContext.currentAccountId());
		final Map<Long, PrivMenuBO> map = new HashMap<>();
		for (final PrivMenuBO privMenu : list) {
			map.put(privMenu.getId(), privMenu);
		}
		return map;
	}

	/**
	 * Turns each menu that is also a business menu of the user into an integration_biz AppInfoVO
	 * and appends it to rs; unselect ("0" or "1") is copied onto each entry and decides its sort
	 * number.
	 */
	private void bizAppInfo(List<MenuBO> menus, Map<Long, PrivMenuBO> bizs, List<AppInfoVO> rs, final String unselect) throws BusinessException {
		for (final MenuBO menu : menus) {
			if (!bizs.containsKey(menu.getId())) {
				continue;
			}
			final PrivMenuBO priv = bizs.get(menu.getId());
			final BizConfigBean bizConfigBean = this.formApi4Cap3.findBizConfigByMenuId(priv.getId());
			final com.rentedex.cap4.form.modules.business.BizConfigBean bizConfigBean4 = this.formApi4Cap4.findBizConfigByMenuId(priv.getId());
			// A menu becomes an app only if a business config exists for it in CAP3 or in CAP4; if
			// neither API finds one, the menu is skipped.
			if((null == bizConfigBean) && (null == bizConfigBean4)) {
				continue;
			}
			final AppInfoVO info = new AppInfoVO();
			// Privilege menu type 3 marks a CAP4 business, so the appId becomes the cap4Form
			// category key; any other or null type gets the biz key.
			final String appId = ((priv.getType() != null) && (priv.getType().intValue() == 3))?
					String.valueOf(ApplicationCategoryEnum.cap4Form.getKey()):
						String.valueOf(ApplicationCategoryEnum.biz.getKey());
			info.setAppId(appId);
			info.setAppName(priv.getName());
			info.setAppType(AppInfoVO.AppTypeEnums.integration_biz.getType());
			info.setDesc(priv.getName());
			info.setServerIdentifier(M3AppContextUtils.getServerIdentifier());
			info.setBizMenuId(priv.getId().toString());
			info.setIsShow("1");
			info.setBundleName("");
			// Unselected menus get -1, which callers treat as hidden; selected ones get 1000 so
			// they sort after most fixed apps.
			if ("1".equals(unselect)) {
				info.setSortNum(-1);
			}
			else {
				info.setSortNum(1000);
			}
			// "common.png" and "vp-application" clear the icon. Other values not starting with
			// "vp-" get the context prefix, so "/img/a.png" becomes "/rentedex/img/a.png"; "vp-"
			// values pass through unchanged.
			String icon = priv.getIcon();
			if (Strings.isNotBlank(icon) && ("common.png".equals(icon) || "vp-application".equals(icon))) {
				icon = null;
			}
			else {
				if (Strings.isNotBlank(icon) && !icon.startsWith("vp-")) {
					icon = "/rentedex" + icon;
				}
			}

			info.setIconUrl(icon);
			info.setUnSelect(unselect);

			rs.add(info);
		}
	}

	/**
	 * Customized (selected) menus are added before unselected ones, and getAppInfoByCurrentUser
	 * depends on this order when it counts selected entries.
	 */
	private List<AppInfoVO> getBizApps() throws BusinessException {
		final User user = AppContext.getCurrentUser();
		final List<MenuBO> allMenus = getPortalApi().getMenusOfMember(user);
		final List<AppInfoVO> rs = new ArrayList<>();
		final Map<Long, PrivMenuBO> bizs = getBizMenusMap();
		final List<MenuBO> customizeMenus = getCustomizeMenus(user, allMenus);
		final List<MenuBO> unSelect = getUnSelectMenus(user, allMenus, customizeMenus);
		bizAppInfo(customizeMenus, bizs, rs, "0");
		bizAppInfo(unSelect, bizs, rs, "1");

		return rs;
	}

	@Override
	public List<AppInfoVO> getBizAppsByCurrentUser() throws BusinessException {
		return getBizApps();
	}

	/**
	 * Returns an empty list, never null, when the API bean or its app list is missing.
	 */
	@Override
	public List<AppInfoVO> getXZAIAppsByCurrentUser() throws BusinessException {
		final List<AppInfoVO> rs = new ArrayList<>();
		if (getXiaozApi() == null) {
			return rs;
		}
		final List<XiaozAiAppBO> xzApplist = getXiaozApi().getAccountAiApp();
		if (xzApplist == null) {
			return rs;
		}

		for (final XiaozAiAppBO xzAppItem : xzApplist) {
			final AppInfoVO appInfoVO = new AppInfoVO();
			// Every AI intent shares appId "79" and bundle name "xzAI"; the intent id in
			// bundleIdentifier is what tells the entries apart.
			appInfoVO.setAppId("79");
			appInfoVO.setBundleIdentifier(xzAppItem.getIntentId());
			appInfoVO.setBundleName("xzAI");
			appInfoVO.setAppType(AppInfoVO.AppTypeEnums.default_app.getType());
			appInfoVO.setAppName(xzAppItem.getIntentClarifyName());
			appInfoVO.setDesc(xzAppItem.getIntentClarifyName());
			appInfoVO.setGotoParam(xzAppItem.getGotoParams());
			appInfoVO.setIsShow("1");
			appInfoVO.setSortNum(1000);
			rs.add(appInfoVO);
		}
		return rs;
	}

	@Override
	public List<AppInfoVO> getAppInfoByCurrentUser() throws BusinessException {
		final List<AppInfoVO> rs = new ArrayList<>();
		final List<AppInfoVO> v5List = getV5AppsByCurrentUser();
		if ((v5List != null) && (v5List.size() > 0)) {
			rs.addAll(v5List);
		}
		final List<AppInfoVO> cutList = getShortCutsByCurrentUser();
		if ((cutList != null) && (cutList.size() > 0)) {
			rs.addAll(cutList);
		}
		// 获取当前用户对应的业务模板
		final List<AppInfoVO> bizList = getBizApps();
		if (bizList.size() > 0) {
			// 常用业务大于4个的时候隐藏
			int count = 0;
			for (final AppInfoVO vo : bizList) {
				if (!"1".equals(vo.getUnSelect())) {
					count++;
				}
				if (count > 4) {
					vo.setSortNum(-1);
					vo.setUnSelect("1");
				}
				rs.add(vo);
			}
		}
		return rs;
	}

	@Override
	public List<AppInfoVO> getV5AppsByCurrentUser() throws BusinessException {
		final List<AppInfoVO> rs = new ArrayList<>();
		rs.addAll(getFixedApps());
		for (final String key : this.v5AppsCache.keySet()) {
			final AppInfoVO info = this.v5AppsCache.get(key);
			if (!AppUtils.hasAppPlugin(info.getAppId())) {
				continue;
			}
			final AppInfoVO vo = new AppInfoVO();
			// The display fields below are set on vo, not on the cached info, so the name and
			// visibility can differ per user.
			BeanUtils.convert(vo, info);
			if(vo.getAppId() != null) {
				// A non-numeric appId leaves -1, and that -1 is what gets passed to
				// getAppNameByCategory.
				int appid = -1;
				try {
					appid = Integer.parseInt(vo.getAppId());
				} catch (Exception e) {} // NOSONAR
				vo.setAppName(AppUtils.getAppNameByCategory(appid));
			}
			vo.setBizMenuId("");
			// Apps with no privilege entry are added as they are, except "62", which is shown when
			// the user holds either of the two address-book resource privileges.
			final AppPrivilege priv = this.appPriv.get(vo.getAppId());
			if (priv == null) {
				if("62".equals(vo.getAppId())) {
					boolean contactAuth = M3AppContextUtils.hasResourcePriv("F12_addressbook");
					if(contactAuth) {
						vo.setIsShow("1");
					}else {
						contactAuth = M3AppContextUtils.hasResourcePriv("addressbook");
						if(contactAuth) {
							vo.setIsShow("1");
						}
					}
				}

				rs.add(vo);
				continue;
			}
			// The sort number from the privilege entry replaces the one read from the manifest for
			// every app that has an entry.
			vo.setSortNum(priv.getSortNum());
			if ("0".equals(priv.getPrivilege())) {
				vo.setIsShow("1");
				rs.add(vo);
				continue;
			}
			// Shown as soon as any of the app's menu codes appears in the current user's menu code
			// list; a null list leaves it as it was.
			if ("1".equals(priv.getPrivilege())) {
				final Map<String, AppMenu> menus = priv.getMenus();
				for (final AppMenu menu : menus.values()) {
					if ((M3AppContextUtils.getCurrentUserMenuCode() != null)
							&& M3AppContextUtils.getCurrentUserMenuCode().contains(menu.getMenuCode())) {
						vo.setIsShow("1");
						break;
					}
				}

				rs.add(vo);
				continue;
			}
			// For "2" the plugin must be installed. "hr" also needs an internal user, the
			// hr_salary flag and salary_enable set to "enable"; "attendance" needs an internal
			// user; any other installed plugin is shown. When a check fails, the app is still
			// added without being marked shown.
			if ("2".equals(priv.getPrivilege())) {
				final String plugin = priv.getPlugin();
				if (AppContext.hasPlugin(plugin)) {
					if ("hr".equals(plugin)) {
						final SystemConfig systemConfig = (SystemConfig) AppContext.getBean("systemConfig");
						final String sal = systemConfig.get("salary_enable");
						final boolean salaryEnabled = (sal == null) ? false : "enable".equals(sal);
						if (AppContext.getCurrentUser().isInternal()
								&& (boolean)SysFlag.hr_salary.getFlag()
								&& salaryEnabled) {// 外部人员不显示
							vo.setIsShow("1");
							rs.add(vo);
							continue;
						} else {
							rs.add(vo);
							continue;
						}
					}
					else if ("attendance".equals(plugin)) {
						if (AppContext.getCurrentUser().isInternal()) {// 只有内部人员显示
							vo.setIsShow("1");
							rs.add(vo);
							continue;
						} else {
							rs.add(vo);
							continue;
						}
					}
					else {
						vo.setIsShow("1");
					}
				}

				rs.add(vo);
				continue;
			}

			// Privilege values other than "0", "1" and "2" add the app unchanged.
			rs.add(vo);
		}
		return rs;
	}

	/**
	 * Among shown apps with sort numbers from 0 to 899, the first eight keep their place and the
	 * ninth and later get -1. Example: with ten such apps, i is 8 and 9 for the last two, so both
	 * are pushed to -1.
	 */
	private void hideApp(List<AppInfoVO> apps) {
		int i = 0;
		for (final AppInfoVO vo : apps) {
			if ("1".equals(vo.getIsShow()) && (vo.getSortNum() > -1) && (vo.getSortNum() < 900)) {
				if (i > 7) {
					vo.setSortNum(-1);
				}
				i++;
			}
		}
	}

	@Override
	public List<AppInfoVO> getShortCutsByCurrentUser() throws BusinessException {
		if(this.shortCuts != null) {
			final List<AppInfoVO> list = new ArrayList<>();
			for(final M3ShortCut cut : this.shortCuts) {
				boolean priv = false;
				// Privilege "0" always grants access, and "2" grants it when the plugin named by
				// the resource code is installed; otherwise the user must hold that resource code.
				if("0".equals(cut.getPrivilege()) || ("2".equals(cut.getPrivilege()) && AppContext.hasPlugin(cut.getResourceCode()))) {
					priv = true;
				}
				final AppInfoVO vo = new AppInfoVO();
				vo.setAppType(AppInfoVO.AppTypeEnums.integration_shortcut.getType());
				final Map<String, String> param = new HashMap<>();
				//appId,paramKey,code
				vo.setAppId(cut.getAppId());
				// An empty paramKey leaves the map empty, so gotoParam is the JSON of an empty
				// object; otherwise it maps paramKey to code.
				if (!"".equals(cut.getParamKey())) {
					param.put(cut.getParamKey(), cut.getCode());
				}

				vo.setGotoParam(JSONUtil.toJSONString(param));
				vo.setAppName(cut.getName());
				vo.setSortNum(cut.getSortNum());
				if(priv || AppContext.hasResourceCode(cut.getResourceCode())) {
					vo.setIsShow("1");
				}else {
					vo.setIsShow("0");
				}
				// Attendance shortcuts are hidden from external users even when the privilege
				// check passed.
				if ("attendance".equals(cut.getResourceCode()) && !AppContext.getCurrentUser().isInternal()) { //考勤外部人员不显示
					vo.setIsShow("0");
				}
				vo.setBizMenuId("");
				vo.setBundleName(cut.getBundleName());

				list.add(vo);
			}
			if(list != null) {
				Collections.sort(list, new Comparator<AppInfoVO>() {

					@Override
					public int compare(AppInfoVO o1, AppInfoVO o2) {
						// Subtraction ordering assumes sort numbers small enough that the
						// difference fits in an int.
						return o1.getSortNum() - o2.getSortNum();
					}

				});
			}
			return list;
		}
		return null;
	}

	@Override
	public String getLowShellVersion(String os) throws BusinessException {
		// Example: with shellVersion "p:3.1,q:2.5", "ios" returns "3.1" and any other os returns
		// "2.5"; fewer than two pairs or a pair with no colon throws
		// ArrayIndexOutOfBoundsException.
		final String[] vers = this.shellVersion.split(",");
		if("ios".equals(os)) {
			return vers[0].split(":")[1];
		}else {
			return vers[1].split(":")[1];
		}

	}

	/**
	 * One entry is always put at the front of the V5 list: appId "9999", shown, sortNum 14, with a
	 * localized label.
	 */
	private List<AppInfoVO> getFixedApps(){
		final List<AppInfoVO> list = new ArrayList<>();
		final AppInfoVO vo = new AppInfoVO();
		vo.setAppId("9999");
		vo.setAppName(ResourceUtil.getString("m3.app.offlinedoc.label"));
		vo.setIsShow("1");
		vo.setSortNum(14);
		vo.setBundleName("");
		vo.setBizMenuId("");
		vo.setAppType(AppInfoVO.AppTypeEnums.default_app.getType());
		list.add(vo);
		return list;
	}

	/**
	 * Called once at start-up. It creates fresh caches, moves staged packages into place first so
	 * they are scanned, then reads every zip and the settings files. Any failure is logged and
	 * rethrown as BusinessException; the CAP4 MD5 cache is loaded afterwards, outside that
	 * handler.
	 */
	public void loadApps() throws BusinessException {
		try {
			this.v5AppsCache = this.cacheFactory.createMap("v5AppsCache");
			this.m3AppsCache = this.cacheFactory.createMap("m3AppsCache");
			this.v5AppsFileName = this.cacheFactory.createMap("v5AppsFileName");
			this.m3AppsFileName = this.cacheFactory.createMap("m3AppsFileName");
			this.shortCuts = new ArrayList<>();
			this.preset = new ConcurrentHashMap<>();
			this.preset.put("2003", "didicar");
			this.preset.put("2002", "xc");
			this.preset.put("2001", "formtalk");
			this.preset.put("2004", "multicall");
			// Must come before the directory listings below; otherwise packages still in the
			// update location would be missed until the next load.
			updateApps();
			final File v5Path = new File(AppUtils.getV5AppLocation());
			final File m3Path = new File(AppUtils.getM3AppLocation());
			final File[] v5Apps = v5Path.listFiles();
			final File[] m3Apps = m3Path.listFiles();
			// listFiles returns null when the location does not exist or is not a directory, so
			// that cache simply stays empty.
			if (v5Apps != null) {
				this.v5AppsCache.putAll(readAppZip(v5Apps, this.v5AppsFileName));
			}
			if (m3Apps != null) {
				this.m3AppsCache.putAll(readAppZip(m3Apps, this.m3AppsFileName));
			}
			this.appPriv = AppUtils.readAppPrivilege();
			this.shortCuts=AppUtils.readShortCut();
			this.shellVersion = AppUtils.readShellVersion();
		} catch (Exception e) {
			log.error("M3应用包加载失败!", e);
			throw new BusinessException("M3应用包加载失败!错误信息:" + e.getMessage(), e);
		}

		initCap4AppCache();

	}

	/**
	 * Reads the staged packages in the update location's m3 and v5 subfolders without moving them;
	 * reloadV5Apps uses the result to decide which apps changed.
	 */
	private List<AppInfoVO> getUpdateApps() {
		final String path = AppUtils.getUpdateFilesLocation();
		final File m3Files = new File(path + File.separator + "m3");
		final File v5Files = new File(path + File.separator + "v5");
		final List<AppInfoVO> list = new ArrayList<>();
		if (m3Files.exists() && m3Files.isDirectory()) {
			list.addAll(readUpdateApps(m3Files.listFiles()));
		}
		if (v5Files.exists() && v5Files.isDirectory()) {
			list.addAll(readUpdateApps(v5Files.listFiles()));
		}
		return list;
	}

	/**
	 * Keeps only zips with a non-empty manifest.json and skips appId "63"; each entry carries only
	 * appId, name and the MD5 of the zip, which is enough to compare against the caches.
	 */
	private List<AppInfoVO> readUpdateApps(File[] files){
		final List<AppInfoVO> list = new ArrayList<>();
		for (final File app : files) {
			if (app.getName().endsWith(".zip")) {
				final String json = ZipUtils.readItem(app, "manifest.json");
				if ((json == null) || "".equals(json)) {
					continue;
				}
				final ManifestVo mv = this.cipApi.getManifestVo(json);
				if("63".equals(mv.getAppId())) {
					continue;
				}
				final AppInfoVO vo = new AppInfoVO();
				vo.setAppId(mv.getAppId());
				vo.setMD5(AppUtils.getMD5(app));
				vo.setAppName(mv.getAppName());
				list.add(vo);
			}
		}
		return list;
	}

	/**
	 * Moves an old WEB-INF/pub/apps folder next to the deploy location. Example: with M3 location
	 * /data/x/apps/m3, appsFile is /data/x/apps and pub/apps is copied into /data/x, giving
	 * /data/x/apps. It is skipped when the target path contains "WEB-INF" or "pub", so the folder
	 * is not copied into itself; errors are only logged.
	 */
	private void movePubDic() {
		// 判断WEB-INF\pub\apps是否存在，存在就移动到分区application\...\pub
		final File pub = new File(SystemEnvironment.getApplicationFolder() + File.separator + "WEB-INF" + File.separator + "pub" + File.separator + "apps");
		final File appsFile = new File(AppUtils.getM3AppLocation()).getParentFile();
		if(pub.exists() && pub.isDirectory() && (appsFile.getAbsolutePath().indexOf("WEB-INF") < 0) && (appsFile.getAbsolutePath().indexOf("pub") < 0)) {
			try {
				FileUtils.copyDirectoryToDirectory(pub, appsFile.getParentFile());
				// The source is deleted only after the copy returned without an exception.
				FileUtils.deleteDirectory(pub);
			} catch (Exception e) {
				log.error("从pub移动到分区报错!", e);
			}

		}
	}

	/**
	 * Copies the update location's m3 and v5 folders into the parent of the M3 location, so they
	 * become sibling m3 and v5 folders there, and then deletes the staged copies. Nothing is
	 * deleted unless both copies succeed; any failure becomes a BusinessException that aborts
	 * loadApps.
	 */
	private void updateApps() throws BusinessException {
		final String path = AppUtils.getUpdateFilesLocation();
		final File appsFile = new File(AppUtils.getM3AppLocation()).getParentFile();
		final File files = new File(path);
		movePubDic();
		if (files.exists() && files.isDirectory()) {
			// copy到m3App目录
			final File m3Files = new File(path + File.separator + "m3");
			final File v5Files = new File(path + File.separator + "v5");
			try {
				if (m3Files.exists() && m3Files.isDirectory()) {
					FileUtils.copyDirectoryToDirectory(m3Files, appsFile);
				}
				if (v5Files.exists() && v5Files.isDirectory()) {
					FileUtils.copyDirectoryToDirectory(v5Files, appsFile);
				}
				//copy成功后删除updateFiles目录下的M3和v5目录
				if (m3Files.exists() && m3Files.isDirectory()) {
					FileUtils.deleteDirectory(m3Files);
				}
				if (v5Files.exists() && v5Files.isDirectory()) {
					FileUtils.deleteDirectory(v5Files);
				}
			} catch (Exception e) {
				log.error("更新m3应用包出错!", e);
				throw new BusinessException("移动应用包到部署目录失败,错误信息:" + e.getMessage(), e);
			}
		}
	}

	/**
	 * Builds appId-to-AppInfoVO entries from each zip's manifest and, as a side effect, records
	 * the zip name per appId in the given filename cache. If two zips declare the same appId, the
	 * later one in listing order replaces both entries. Zips with no manifest, and appId "63", are
	 * skipped.
	 */
	private Map<String, AppInfoVO> readAppZip(File[] apps, CacheMap<String, String> filename) {
		final Map<String, AppInfoVO> map = new HashMap<>();
		for (final File app : apps) {
			if (app.getName().endsWith(".zip")) {
				final AppInfoVO vo = new AppInfoVO();
				final String json = ZipUtils.readItem(app, "manifest.json");
				if ((json == null) || "".equals(json)) {
					continue;
				}
				final ManifestVo mv = this.cipApi.getManifestVo(json);
				if("63".equals(mv.getAppId())) {
					continue;
				}
				filename.put(mv.getAppId(), app.getName());
				vo.setAppId(mv.getAppId());
				vo.setAppJoinAddress("");
				vo.setAppName(mv.getAppName());
				vo.setAppShortAddress(app.getName());
				vo.setAppType(mv.getAppType());

				vo.setBundleIdentifier(mv.getBundleIdentifier());

				vo.setBundleName(mv.getBundleName());
				vo.setCmpShellVersion(mv.getCmpShellVersion());
				vo.setDesc(mv.getDesc());
				vo.setDomain(mv.getTeam());
				vo.setEntry(mv.getEntry());
				vo.setIconUrl(mv.getIconFile());
				vo.setJsUrl("");

				vo.setServerIdentifier(M3AppContextUtils.getServerIdentifier());

				vo.setUpdateDate("");
				vo.setUrlSchemes(mv.getUrlSchemes());
				// The MD5 of the whole zip is what reloadV5Apps later compares with staged
				// packages to find changed apps.
				vo.setMD5(AppUtils.getMD5(app));
				vo.setVersion(mv.getVersion());
				vo.setPackageType(mv.getPackageType());

				map.put(mv.getAppId(), vo);
			}
		}
		return map;
	}

	@Override
	@AjaxAccess
	public HotDeployVO reloadV5Apps() throws BusinessException {

		// Runs in order: find changed staged packages, reload H5 packages, then notify the agent
		// server. A failure in either of the first two returns an error HotDeployVO straight away,
		// before any notice is sent.
		log.info("M3热部署开始!");

		final HotDeployVO hotDeployVO = new HotDeployVO();
		final List<AppInfoVO> realUpdate = new ArrayList<>();

		try {
			final List<AppInfoVO> updateApps = this.getUpdateApps();
			// An empty staging area is reported with its own result code, not as success.
			if ((updateApps == null) || (updateApps.size() <= 0)) {// m3 和 v5 目录下为空则不需要热部署
				hotDeployVO.setResultCode(ResultCode.HOT_DEPLOYMENT_M3FILES_NOT_EXIST.getCode());
				hotDeployVO.setMessage(ResourceUtil.getString("m3.hotDeployment.error.60001"));
				return hotDeployVO;
			}
			for (final AppInfoVO vo : updateApps) {
				// getAppinfo never returns null; an app in neither cache comes back with no appId,
				// so it counts as new even when a registration was found.
				final AppInfoVO old = getAppinfo(vo.getAppId());
				if ((old.getAppId() == null) || "".equals(old.getAppId())) {
					realUpdate.add(vo);
				} else {
					// A known app is redeployed only when its MD5 differs from the cached one.
					if (!old.getMD5().equals(vo.getMD5())) {
						realUpdate.add(vo);
					}
				}
			}
		} catch (Exception e) {
			log.warn("检查需要更新到代理服务器的应用包异常!", e);
			hotDeployVO.setResultCode(ResultCode.HOT_DEPLOYMENT_UPLOAD_APP_ERROR.getCode());
			hotDeployVO.setMessage(ResourceUtil.getString("m3.hotDeployment.error.60000"));
			return hotDeployVO;
		}

		try {

			log.info("M3 H5包reload开始!");
			// The reload is delegated to M3AppNewManager; this method does not rebuild v5AppsCache
			// or m3AppsCache itself.
			this.m3AppNewManager.initLoadApps();
			log.info("M3 H5包reload结束!");
		} catch (Exception e) {
			log.warn("h5热部署失败！", e);
			hotDeployVO.setResultCode(ResultCode.HOT_DEPLOYMENT_INIT_LOAD_APP_ERROR.getCode());
			hotDeployVO.setMessage(ResourceUtil.getString("m3.hotDeployment.error.60000"));
			return hotDeployVO;
		}

		// 通知代理服务器进行新包的升级
		log.info("M3 通知代理服务器下载新包开始!");

		final String m3Agent = PNSPropertyUtils.getInstance().getM3URL(this.m3PNSMsgSettingManager);
		// A missing agent address is only logged here; notice checks the address again and returns
		// without sending.
		if (m3Agent == null) {
			log.error("M3服务器地址错误，通知更新失败!");
		}

		final StringBuilder resultMessage = new StringBuilder("成功热部署：");
		resultMessage.append(realUpdate.size()).append("个应用包；更新的应用包名称：");
		if (realUpdate.size() == 0) {
			resultMessage.append(" 无 ");
		} else {
			for (final AppInfoVO vo : realUpdate) {
				// Each changed app gets its own download notice with its MD5 as the check code;
				// notice logs its own errors, so one failure does not stop the rest.
				notice(vo.getAppId(), vo.getMD5());
				resultMessage.append(vo.getAppName()).append(",");
			}
		}

		log.info("M3 通知代理服务器下载新包结束!");

		log.info("M3热部署结束!");

		hotDeployVO.setResultCode(ResultCode.HOT_DEPLOYMENT_SUCCESS.getCode());
		// Drops the last character of the message, the comma after the final name. Example:
		// "...名称：a,b," becomes "...名称：a,b".
		hotDeployVO.setMessage(resultMessage.toString().substring(0, resultMessage.toString().length() - 1));
		return hotDeployVO;
	}

	@Override
	public String getV5AppPath(String appId) {
		if(this.v5AppsFileName == null) {
			this.v5AppsFileName = this.getV5AppsFileName();
		}
		if (this.v5AppsFileName.contains(appId)) {
			return AppUtils.getV5AppLocation() + File.separator + this.v5AppsFileName.get(appId);
		}else {
			return null;
		}
	}

	@Override
	public String getV5AppFileName(String appId) {
		if(this.v5AppsFileName == null) {
			this.v5AppsFileName = this.getV5AppsFileName();
		}
		if (this.v5AppsFileName.contains(appId)) {
			return this.v5AppsFileName.get(appId);
		}
		else {
			return null;
		}
	}

	@Override
	public String getM3AppPath(String appId) {
		if(this.m3AppsFileName == null) {
			this.m3AppsFileName = this.getM3AppsFileName();
		}
		if (this.m3AppsFileName.contains(appId)) {
			return AppUtils.getM3AppLocation() + File.separator + this.m3AppsFileName.get(appId);
		}else {
			return null;
		}
	}

	@Override
	public String getM3AppFileName(String appId) {
		if(this.m3AppsFileName == null) {
			this.m3AppsFileName = this.getM3AppsFileName();
		}
		if (this.m3AppsFileName.contains(appId)) {
			return this.m3AppsFileName.get(appId);
		}
		else {
			return null;
		}
	}

	@Override
	public AppInfoVO getV5AppInfo(String appId) {
		if(this.v5AppsCache == null) {
			this.v5AppsCache = this.getV5AppsCache();
		}
		if (this.v5AppsCache.contains(appId)) {
			return this.v5AppsCache.get(appId);
		}else {
			return null;
		}
	}

	@Override
	public List<AppInfoVO> getV5AppInfos() throws BusinessException {
		if(this.v5AppsCache == null) {
			this.v5AppsCache = this.getV5AppsCache();
		}
		final List<AppInfoVO> list = new ArrayList<>();
		list.addAll(this.v5AppsCache.values());
		return list;

	}

	@Override
	public List<AppInfoVO> getM3AppInfos() throws BusinessException {
		if(this.m3AppsCache == null) {
			this.m3AppsCache = this.getM3AppsCache();
		}
		final List<AppInfoVO> list = new ArrayList<>();
		list.addAll(this.m3AppsCache.values());
		return list;

	}

	@Override
	public boolean isThirdApp(String appId) {
		if(this.v5AppsCache == null) {
			this.v5AppsCache = this.getV5AppsCache();
		}
		if(this.m3AppsCache == null) {
			this.m3AppsCache = this.getM3AppsCache();
		}
		if(!this.v5AppsCache.contains(appId) && !this.m3AppsCache.contains(appId)) {
			return true;
		}
		return false;
	}

	@Override
	public List<AppInfoVO> getAppsAllByList() {
		if(this.v5AppsCache == null) {
			this.v5AppsCache = this.getV5AppsCache();
		}
		if(this.m3AppsCache == null) {
			this.m3AppsCache = this.getM3AppsCache();
		}
		final List<AppInfoVO> list = new ArrayList<>();
		list.addAll(this.v5AppsCache.values());
		list.addAll(this.m3AppsCache.values());
		return list;
	}

	@Override
	public boolean checkCmpShell(String cmpShellVersion, String os) {
		boolean rs = false;
		if ((cmpShellVersion == null) || "".equals(cmpShellVersion)) {
			return rs;
		}
		List<AppInfoVO> list = this.getAppsAllByList();
		if((list == null) || (list.size() < 1)) {
			return true;
		}
		for (AppInfoVO vo : list) {
			String version = "";
			try {
				final Map obj = (Map) JSONUtil.parseJSONString(vo.getCmpShellVersion());
				// An os missing from the map gives version "", which is then compared against
				// cmpShellVersion like any other version.
				version = obj.get(os) == null ? "" : obj.get(os).toString();
			}
			catch (Exception e) {
				version = vo.getCmpShellVersion();
			}
			// Versions are compared part by part, numerically where both parts are digits. The
			// result is false as soon as any app asks for a version greater than the given one,
			// and true only if every app passes.
			if (AppUtils.compareVersion(version, cmpShellVersion) > 0) {
				rs = false;
				break;
			}
			else {
				rs = true;
			}
		}

		return rs;
	}

	@Override
	public AppInfoVO getAppinfo(String appId) throws BusinessException {
		this.v5AppsCache = this.getV5AppsCache();
		if (this.v5AppsCache == null) {
			this.v5AppsCache = this.cacheFactory.createMap("v5AppsCache");
		}
		this.m3AppsCache = this.getM3AppsCache();
		if (this.m3AppsCache == null) {
			this.m3AppsCache = this.cacheFactory.createMap("m3AppsCache");
		}
		if (this.v5AppsCache.contains(appId)) {
			return this.v5AppsCache.get(appId);
		}
		else if (this.m3AppsCache.contains(appId)) {
			return this.m3AppsCache.get(appId);
		}else {
			final RegisterPO register = this.cipApi.getRegisterIdByCode(appId);
			final AppInfoVO appInfo = new AppInfoVO();
			if (register != null) {
				if ((register.getAccessMethod().intValue() == AccessTypeEnum.MobileURL.getKey())
						|| (register.getAccessMethod().intValue() == AccessTypeEnum.PCAndMobileURL.getKey())) {
					appInfo.setAppType(AppInfoVO.AppTypeEnums.integration_remote_url.getType());
				}
				else if ((register.getAccessMethod().intValue() == AccessTypeEnum.LocalH5.getKey())
						|| (register.getAccessMethod().intValue() == AccessTypeEnum.PCAndLocalH5.getKey())) {
					appInfo.setAppType(AppInfoVO.AppTypeEnums.integration_local_h5.getType());
				}
				else if ((register.getAccessMethod().intValue() == AccessTypeEnum.LocalApp.getKey())
						|| (register.getAccessMethod().intValue() == AccessTypeEnum.PCAndLocalApp.getKey())) {
					appInfo.setAppType(AppInfoVO.AppTypeEnums.integration_native.getType());
				}
				appInfo.setIconUrl((register.getIconH5() != null) && !"".equals(register.getIconH5())? "/rentedex" + register.getIconH5() : "");
				appInfo.setAppName(register.getAppName());
			}
			return appInfo;
		}
	}

	@Override
	public Map<String, String> getThirdPreset() {
		return this.preset;
	}

	/**
	 * Sends a GET to the agent at "<agent>/api/mobile/app/download/<appId>?checkCode=<md5>". The
	 * response is not read; any error is logged and not thrown.
	 */
	private void notice(String appId, String md5) throws BusinessException {

		String m3Agent = PNSPropertyUtils.getInstance().getM3URL(this.m3PNSMsgSettingManager);
		if ((m3Agent == null) || "".equals(m3Agent)) {
			log.error("M3代理服务器地址不可用,通知更新失败!");
			return;
		}

		final String url = m3Agent + "/api/mobile/app/download/" + appId + "?checkCode=" + md5;

		final HttpClientBuilder hb = HttpClientBuilder.create();
		final CloseableHttpClient client = hb.build();
		final HttpGet get = new HttpGet(url);
		try {
			// Connect and socket timeouts are both 20 seconds.
			get.setConfig(RequestConfig.custom().setConnectTimeout(20*1000).setSocketTimeout(20*1000).build());
			client.execute(get);
			log.error("同步到代理服务成功!appId=" + appId);
		} catch (Exception e) {
			log.error("同步到代理服务器错误!url=" + url, e);
		} finally {
			// Runs even when execute failed, so the connection and the client are always released.
			try {
				get.releaseConnection();
				client.close();
			} catch (Exception e) {
				log.error(e);
			}
		}
	}

	@Override
	public List<AppInfoVO> getV5AppsAndShortCutsByAll() throws BusinessException {
		final List<AppInfoVO> rs = new ArrayList<>(0);
		if(this.v5AppsCache != null) {
			for (final String key : this.v5AppsCache.keySet()) {
				final AppInfoVO info = this.v5AppsCache.get(key);
				final AppInfoVO vo = new AppInfoVO();
				BeanUtils.convert(vo, info);
				rs.add(vo);
			}
		}
		if (this.shortCuts != null) {
			for(final M3ShortCut cut : this.shortCuts) {
				boolean priv = false;
				final AppInfoVO appInfoVO = new AppInfoVO();
				appInfoVO.setAppType(AppInfoVO.AppTypeEnums.integration_shortcut.getType());
				final Map<String, String> param = new HashMap<>();
				// appId,paramKey,code
				appInfoVO.setAppId(cut.getAppId());
				if (!"".equals(cut.getParamKey())) {
					param.put(cut.getParamKey(), cut.getCode());
				}
				appInfoVO.setGotoParam(JSONUtil.toJSONString(param));
				appInfoVO.setAppName(cut.getName());
				appInfoVO.setSortNum(cut.getSortNum());
				appInfoVO.setIsShow("1");

				appInfoVO.setBizMenuId("");
				appInfoVO.setBundleName(cut.getBundleName());
				rs.add(appInfoVO);
			}
		}
		return rs;
	}

	@Override
	public void setInitAppData() {
		setV5AppsCache(this.getCacheFactory().createMap("v5AppsCache"));
		setM3AppsCache(this.getCacheFactory().createMap("m3AppsCache"));
		setV5AppsFileName(this.getCacheFactory().createMap("v5AppsFileName"));
		setM3AppsFileName(this.getCacheFactory().createMap("m3AppsFileName"));
		setShortCuts(new ArrayList<M3ShortCut>());
		setAppPriv(AppUtils.readAppPrivilege());
		setShortCuts(AppUtils.readShortCut());
		setShellVersion(AppUtils.readShellVersion());
		setPreset(new ConcurrentHashMap<>());
		getPreset().put("2003", "didicar");
		getPreset().put("2002", "xc");
		getPreset().put("2001", "formtalk");
		getPreset().put("2004", "multicall");
		try {
			this.initCap4AppCache();
		} catch (final BusinessException e) {
			log.error("initCap4AppCache error : ", e);
		}
	}

	/**
	 * Loads the saved CAP4 MD5 map from apps/cap4/md5.json in the cluster public folder. If the
	 * file is missing it creates an empty one; a regular file with content is merged into the
	 * cache. For any other path type it tries to create the file, logging any IOException.
	 */
	private void initCap4AppCache() throws BusinessException {
		final File cap4AppMd5CacheFileDir = SystemEnvironment.getClusterPublicFolder("apps" + File.separator + "cap4");
		final File cap4AppMd5CacheFile = new File(cap4AppMd5CacheFileDir, "md5.json");
		if (!cap4AppMd5CacheFile.exists()) {
			try {
				cap4AppMd5CacheFile.createNewFile();
			} catch (final IOException e) {
				log.error("", e);
			}
		} else {
			if (cap4AppMd5CacheFile.isFile()) {
				final String md5JsonStr = com.rentedex.apps.cip.util.FileUtils.readFile(cap4AppMd5CacheFile);
				if (Strings.isNotBlank(md5JsonStr)) {
					final Map<String, String> md5 = (Map<String, String>) JSONUtil.parseJSONString(md5JsonStr, Map.class);
					this.cap4AppMd5Cache.putAll(md5);
				}
			} else {// 不是普通文件时尝试创建
				try {
					cap4AppMd5CacheFile.createNewFile();
				} catch (final IOException e) {
					log.error("", e);
				}
			}
		}
	}

	/**
	 * 部署CAP4生成好的应用包
	 * @param buildFileDir 部署的移动目录文件名称
	 * @param resourcesAppFile 需要部署的移动目录文件
	 * @throws BusinessException 参数错误会导致此异常抛出
	 */
	@Override
	public void buildApp(final String buildFileDir, final File... resourcesAppFile) throws BusinessException {
		if (Strings.isBlank(buildFileDir)) {
			throw new BusinessException("没有指定部署目录");
		}
		if ((resourcesAppFile == null) || (resourcesAppFile.length <= 0)) {
			throw new BusinessException("部署文件不存在");
		}
		// Deploy target is apps/<buildFileDir> in the cluster public folder, the same root that
		// initCap4AppCache reads apps/cap4 from.
		final File buildDir = SystemEnvironment.getClusterPublicFolder("apps" + File.separator + buildFileDir);

		for (final File appFile : resourcesAppFile) {
			final String m3FilesPath = AppUtils.getUpdateFilesLocation();
			final String appFilePath = appFile.getPath();
			// Files whose path contains the update location are refused, so staged hot-deploy
			// packages cannot be deployed through this method.
			if (appFilePath.contains(m3FilesPath)) {
				throw new BusinessException("不允许操作，目录：" + m3FilesPath + " 不允许读取");
			}
			final String appManifestJson = ZipUtils.readItem(appFile, "manifest.json");
			// The manifest must be non-blank and begin with "{" and end with "}", a cheap check
			// that it is a JSON object before it is parsed below.
			if (Strings.isBlank(appManifestJson) || !appManifestJson.startsWith("{") || !appManifestJson.endsWith("}")) {
				throw new BusinessException("部署应用包错误，请检查包是否正确，是否按照规范打包。 " + appFile.getName());
			}
			final String appMd5 = AppUtils.getMD5(appFile);
			if (Strings.isBlank(appMd5)) {
				throw new BusinessException("生成应用MD5码错误，请检查应用包。" + appFile.getName());
			}
			try {
				// Files are handled one at a time, so a copy failure aborts the remaining files
				// while the ones before it stay copied and recorded.
				FileUtils.copyFileToDirectory(appFile, buildDir);
			} catch (final IOException e) {
				throw new BusinessException("拷贝文件出错, 文件名：" + appFile.getName(), e);
			}
			final Map<String, String> manifest = (Map<String, String>) JSONUtil.parseJSONString(appManifestJson, Map.class);
			final String appId = manifest.get("appId");
			// Whether the appId is new or its MD5 changed, the cache ends up holding this
			// package's MD5; an equal MD5 leaves the entry untouched.
			final String md5 = this.cap4AppMd5Cache.get(appId);
			if (Strings.isBlank(md5)) {
				this.cap4AppMd5Cache.put(appId, appMd5);// 第一次部署
			} else {
				if (!md5.equals(appMd5)) {
					this.cap4AppMd5Cache.put(appId, appMd5);
				}
			}
		}
		final File md5File = new File(buildDir, "md5.json");
		try {
			// md5.json is written only when it already exists as a regular file in the target
			// folder. initCap4AppCache creates it under apps/cap4, so a deploy with buildFileDir
			// "cap4" persists the map.
			if (md5File.exists() && md5File.isFile()) {
				FileUtils.writeStringToFile(md5File, JSONUtil.toJSONString(this.cap4AppMd5Cache.toMap()).toString());
			}
		} catch (final IOException e) {
			log.error("保存缓存的应用MD5出错", e);
		}
	}

	/**
	 * Lazy getters like this one create the named cache map on first use, so lookups still work
	 * before loadApps has run.
	 */
	public CacheMap<String, AppInfoVO> getV5AppsCache() {
		if(this.v5AppsCache == null) {
			this.v5AppsCache = this.cacheFactory.createMap("v5AppsCache");
		}
		return this.v5AppsCache;
	}

	public void setV5AppsCache(CacheMap<String, AppInfoVO> v5AppsCache) {
		this.v5AppsCache = v5AppsCache;
	}

	public CacheMap<String, AppInfoVO> getM3AppsCache() {
		if(this.m3AppsCache == null) {
			this.m3AppsCache = this.cacheFactory.createMap("m3AppsCache");
		}
		return this.m3AppsCache;
	}

	public void setM3AppsCache(CacheMap<String, AppInfoVO> m3AppsCache) {
		this.m3AppsCache = m3AppsCache;
	}

	public CacheMap<String, String> getV5AppsFileName() {
		if(this.v5AppsFileName == null) {
			this.v5AppsFileName = this.cacheFactory.createMap("v5AppsFileName");
		}
		return this.v5AppsFileName;
	}

	public void setV5AppsFileName(CacheMap<String, String> v5AppsFileName) {
		this.v5AppsFileName = v5AppsFileName;
	}

	public CacheMap<String, String> getM3AppsFileName() {
		if(this.m3AppsFileName == null) {
			this.m3AppsFileName = this.cacheFactory.createMap("m3AppsFileName");
		}
		return this.m3AppsFileName;
	}

	public void setM3AppsFileName(CacheMap<String, String> m3AppsFileName) {
		this.m3AppsFileName = m3AppsFileName;
	}

	public Map<String, AppPrivilege> getAppPriv() {
		return this.appPriv;
	}

	public void setAppPriv(Map<String, AppPrivilege> appPriv) {
		this.appPriv = appPriv;
	}

	public List<M3ShortCut> getShortCuts() {
		return this.shortCuts;
	}

	public void setShortCuts(List<M3ShortCut> shortCuts) {
		this.shortCuts = shortCuts;
	}

	public String getShellVersion() {
		return this.shellVersion;
	}

	public void setShellVersion(String shellVersion) {
		this.shellVersion = shellVersion;
	}

	public Map<String, String> getPreset() {
		return this.preset;
	}

	public void setPreset(Map<String, String> preset) {
		this.preset = preset;
	}

	public static CacheAccessable getCacheFactory() {
		return cacheFactory;
	}

	public M3AppNewManager getM3AppNewManager() {
		return this.m3AppNewManager;
	}

	public void setM3AppNewManager(M3AppNewManager m3AppNewManager) {
		this.m3AppNewManager = m3AppNewManager;
	}

	public IM3PNSMsgSettingManager getM3PNSMsgSettingManager() {
		return this.m3PNSMsgSettingManager;
	}

	public void setM3PNSMsgSettingManager(IM3PNSMsgSettingManager m3pnsMsgSettingManager) {
		this.m3PNSMsgSettingManager = m3pnsMsgSettingManager;
	}


	/**
	 * Looks the bean up by name only while the field is null; getXZAIAppsByCurrentUser still copes
	 * with a null result.
	 */
	public XiaozApi getXiaozApi() {
		if (this.xiaozApi == null) {
			this.xiaozApi = (XiaozApi) AppContext.getBean("xiaozApi");
		}
		return this.xiaozApi;
	}

	/**
	 * Resolved from the application context on first use when no portal API was injected.
	 */
	public PortalApi getPortalApi() {
		if (this.portalApi == null) {
			this.portalApi = (PortalApi) AppContext.getBean("portalApi");
		}
		return this.portalApi;
	}

	public void setXiaozApi(final XiaozApi xiaozApi) {
		this.xiaozApi = xiaozApi;
	}

	public void setCipApi(final CipApi cipApi) {
		this.cipApi = cipApi;
	}

}
