/*
 * Builds and maintains the per-account catalog of apps for the mobile client. It merges several
 * sources with the rows stored through AppInfoDao and groups the result by the app types from
 * AppTypeDao. The sources are the built-in apps from M3AppNewManager, top-level business menus
 * from the privilege menu tree, third-party portals and suites from CipApi, and intelligent apps
 * from XiaozApi. getAppInfoListByAll, filtAppList and getCurrnetUserAppInfoListData rebuild their
 * view on every call: they gather candidates keyed by type id, overlay stored rows (basics apps
 * matched by appId, others by ext1), check authorization, fold suite members under their suite,
 * move apps into their stored group and sort by sort number. Long-lived state is the hidden-app
 * map filled in the constructor, the default icon map filled by initialize() and lazily looked-up
 * service beans. Most methods read the current user from AppContext, so they need a logged-in
 * request context.
 */
package com.rentedex.apps.m3.app.manager.impl;

import com.rentedex.apps.cip.api.CipApi;
import com.rentedex.apps.cip.enums.AccessTypeEnum;
import com.rentedex.apps.cip.po.M3AppVersion;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.apps.cip.portal.suite.po.Suite;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.m3.app.dao.AppInfoDao;
import com.rentedex.apps.m3.app.dao.AppTypeDao;
import com.rentedex.apps.m3.app.enums.AppPluginEnum;
import com.rentedex.apps.m3.app.manager.M3AppAuthorizationManager;
import com.rentedex.apps.m3.app.manager.M3AppInfoManager;
import com.rentedex.apps.m3.app.manager.M3AppNewManager;
import com.rentedex.apps.m3.app.manager.M3AppTypeManager;
import com.rentedex.apps.m3.app.manager.M3UserAppSettingManager;
import com.rentedex.apps.m3.app.po.AppInfoPO;
import com.rentedex.apps.m3.app.po.AppTypePO;
import com.rentedex.apps.m3.app.utils.AppUtils;
import com.rentedex.apps.m3.app.vo.AppAuthorizationVO;
import com.rentedex.apps.m3.app.vo.AppInfoVO;
import com.rentedex.apps.m3.app.vo.M3AppInfo;
import com.rentedex.apps.m3.app.vo.M3AppInfoListVO;
import com.rentedex.apps.m3.app.vo.M3AppInfoVO;
import com.rentedex.apps.m3.app.vo.M3AppList;
import com.rentedex.apps.m3.app.vo.M3AppType;
import com.rentedex.apps.m3.app.vo.M3UserAppSettingVO;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.common.utils.M3OrgUtils;
import com.rentedex.apps.m3.core.constants.M3Constants;
import com.rentedex.apps.m3.navbar.manager.M3NavBarManager;
import com.rentedex.apps.nc.api.NCMobileApi;
import com.rentedex.apps.uc.api.ZxApi;
import com.rentedex.apps.xiaoz.api.XiaozApi;
import com.rentedex.apps.xiaoz.bo.XiaozAiAppBO;
import com.rentedex.cap4.form.api.FormApi4Cap4;
import com.rentedex.cap4.form.modules.business.BizConfigBean;
import com.rentedex.cap4.form.modules.business.BizEnums;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.SystemInitializer;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.SystemConfig;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.form.api.FormApi4Cap3;
import com.rentedex.ctp.organization.bo.MemberPost;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;
import com.rentedex.ctp.privilege.manager.PrivilegeMenuManager;
import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Registered as a SystemInitializer so that initialize() indexes the default icon files once at
 * startup; destroy() has nothing to release.
 */
public class M3AppInfoManagerImpl implements M3AppInfoManager, SystemInitializer {
    private static final Log log = LogFactory.getLog(M3AppInfoManagerImpl.class);

    /**
     * Maps an appId to the app type "default_not_view"; getAppType returns this value in place of
     * an app's own type, which sends those apps to the 20002 group. It is filled once by the
     * constructor and only read afterwards.
     */
    private Map<Long, String> notViewAppMap = new HashMap<Long, String>(0);
    /**
     * Maps an icon file's base name (text before its first dot) to a versioned icon URL.
     * initialize() fills it and getAppDefIconUrl reads it, possibly from many request threads,
     * hence the concurrent map.
     */
    private Map<String, String> appIconDefMap = new ConcurrentHashMap<String, String>(0);

    private AppInfoDao appInfoDao;
    private AppTypeDao appTypeDao;
    private M3AppNewManager m3AppNewManager;
    private ConfigManager configManager;
    private PrivilegeMenuManager privilegeMenuManager;
    private M3AppTypeManager m3AppTypeManager;
    private M3UserAppSettingManager m3UserAppSettingManager;
    private M3AppAuthorizationManager m3AppAuthorizationManager;
    private SystemConfig systemConfig;
    private OrgManager orgManager;
    private M3NavBarManager m3NavBarManager;
    private ZxApi zxApi;
    private XiaozApi xiaozApi;
    private PortalApi portalApi;
    private NCMobileApi ncMobileApi;
    private CipApi cipApi;


    /**
     * The exception is discarded because initAppInfo only fills an in-memory map; a failure would
     * leave the hidden-app set partly filled rather than stop bean creation.
     */
    public M3AppInfoManagerImpl() {
        try {
            initAppInfo();
        } catch (BusinessException e) {
        }
    }

    /**
     * 初始化不可见的应用
     *
     * @throws BusinessException
     */
    public void initAppInfo() throws BusinessException {
        // Keys use the long suffix so they box to Long; lookups in getAppType pass a Long appId,
        // and an Integer key would never be equal to it.
        notViewAppMap.put(43l, "default_not_view");
        notViewAppMap.put(44l, "default_not_view");
        notViewAppMap.put(45l, "default_not_view");
        notViewAppMap.put(47l, "default_not_view");
        notViewAppMap.put(51l, "default_not_view");
        notViewAppMap.put(2l, "default_not_view");
        notViewAppMap.put(61l, "default_not_view");
        notViewAppMap.put(9999l, "default_not_view");
        notViewAppMap.put(26l, "default_not_view");
        notViewAppMap.put(65l, "default_not_view");
        notViewAppMap.put(66l, "default_not_view");
        notViewAppMap.put(79l, "default_not_view");
        notViewAppMap.put(81l, "default_not_view");
    }

    @Override
    public void initialize() {
        // Resolves <application folder>/apps_res/m3/images/appIcon with the platform separator, so
        // the same code works on any file system.
        String applicationFolder = SystemEnvironment.getApplicationFolder();
        StringBuilder defAppIconFolderPath = new StringBuilder(applicationFolder);
        defAppIconFolderPath.append(File.separator);
        defAppIconFolderPath.append("apps_res");
        defAppIconFolderPath.append(File.separator);
        defAppIconFolderPath.append("m3");
        defAppIconFolderPath.append(File.separator);
        defAppIconFolderPath.append("images");
        defAppIconFolderPath.append(File.separator);
        defAppIconFolderPath.append("appIcon");
        File defAppIconFolder = new File(defAppIconFolderPath.toString());
        // When the folder is missing or is a plain file the map stays empty, and getAppDefIconUrl
        // then returns null for every id.
        if (defAppIconFolder.exists() && defAppIconFolder.isDirectory()) {
            File[] files = defAppIconFolder.listFiles();
            if (files != null) {
                for (File file : files) {
                    String filename = file.getName();
                    // Keeps the text before the first dot as the key: "home.png" gives "home", and
                    // "a.b.png" gives "a".
                    filename = filename.substring(0, filename.indexOf("."));
                    String md5 = AppUtils.getMD5(file);
                    // The v parameter is the MD5 of the file content, so the URL changes whenever
                    // an icon file is replaced with different content while the key stays the
                    // same.
                    appIconDefMap.put(filename, "/rentedex/apps_res/m3/images/appIcon/" + file.getName() + "?c=710330&v=" + md5);
                }
            }
        }
    }

    @Override
    public void destroy() {

    }

    /**
     * Inserts an app row only when none exists yet for the same key in the same account, and
     * returns the input on insert. It returns null when a row already exists or the input is null,
     * and callers read null as "nothing inserted".
     */
    @Override
    public M3AppInfo saveAppInfo(M3AppInfo appInfo) throws BusinessException {
        AppInfoPO appInfoPO = new AppInfoPO();
        if (appInfo != null) {
            appInfoPO.setId(appInfo.getId());
            appInfoPO.setAppId(appInfo.getAppId());
            appInfoPO.setAppName(appInfo.getAppName());
            appInfoPO.setAppViewName(appInfo.getAppViewName());
            appInfoPO.setAppTypeId(appInfo.getAppTypeId());
            appInfoPO.setView(appInfo.getView());
            appInfoPO.setIcon(appInfo.getIcon());
            appInfoPO.setIconType(appInfo.getIconType());
            // A sort of zero or less falls back to the appId, so an app with appId 43 and sort 0
            // is stored with sort 43.
            int sortNumber = appInfo.getSort();
            if (sortNumber <= 0) {
                sortNumber = appInfo.getAppId().intValue();
            }
            appInfoPO.setSort(sortNumber);
            appInfoPO.setPluginId(appInfo.getPluginId());
            appInfoPO.setAppType(appInfo.getAppType());
            appInfoPO.setGotoParams(appInfo.getGotoParams());
            appInfoPO.setUpdateDate(new Date());
            appInfoPO.setAppFrom(appInfo.getAppFrom());
            appInfoPO.setEnabled(appInfo.getEnabled());
            appInfoPO.setExt1(appInfo.getExt1());
            appInfoPO.setExt2(appInfo.getExt2());
            appInfoPO.setExt3(appInfo.getExt3());
            appInfoPO.setExt4(appInfo.getExt4());
            appInfoPO.setBundleName(appInfo.getBundleName());
            appInfoPO.setBundleIdentifier(appInfo.getBundleIdentifier());
            AppInfoPO app = null;
            // Business and third-party apps have no stable row id, so they are deduplicated by
            // ext1 (menu, register or suite id) plus ext2 (account id). All other apps are looked
            // up by row id within the account.
            if ("biz".equals(appInfo.getAppType().trim()) || "third".equals(appInfo.getAppType().trim())) {
                app = appInfoDao.queryBizOrThirdAppInfoByIdAndAccountId(appInfo.getExt1(), appInfo.getExt2());
            } else {
                app = appInfoDao.queryAppInfoByIdAndAccountId(appInfo.getId(), appInfo.getExt2());
            }
            if (app == null) {
                appInfoDao.saveAppInfo(appInfoPO);
                return appInfo;
            }
        }
        return null;
    }

    /**
     * Collects fresh candidate lists keyed by type id. Built-in apps fill 10001, 10005, 10006,
     * 10007, 20001 and 20002, and the three calls below add business (10002), third-party (10003)
     * and intelligent (10004) apps. Each call builds new objects with random ids, so callers may
     * change them freely.
     */
    private Map<Long, List<M3AppInfo>> getAppData() throws BusinessException {
        Map<Long, List<M3AppInfo>> appInfoMap = new HashMap<Long, List<M3AppInfo>>(0);
        //初始化应用
        appInfoMap.putAll(initAppInfoList(true));
        //初始化业务
        appInfoMap.put(10002L, this.getBizAppByAll());
        //初始化第三方应用
        appInfoMap.put(10003L, this.getThirdAppByAll());
        //初始化智能应用
        appInfoMap.put(10004L, this.getIntelligentAppByAll());
        return appInfoMap;
    }

    /**
     * 获取应用信息
     *
     * @param appInfoVO
     * @param hasLogin
     * @return
     */
    private M3AppInfo getV5AppInfo(AppInfoVO appInfoVO, boolean hasLogin) {
        User currentUser = AppContext.getCurrentUser();
        AppInfoPO appInfoPO = new AppInfoPO();
        // The id is the high 64 bits of a random UUID and is not stored here, so the same app gets
        // a different id on each call until a stored row replaces it.
        Long id = UUID.randomUUID().getMostSignificantBits();
        appInfoPO.setId(id);
        // A non-blank appId must be numeric, because Long.parseLong throws otherwise. A failed
        // plugin lookup is swallowed and leaves pluginId unset, which isPlugin treats as
        // available.
        if (!Strings.isBlank(appInfoVO.getAppId())) {
            appInfoPO.setAppId(Long.parseLong(appInfoVO.getAppId()));
            try{
                appInfoPO.setPluginId(AppPluginEnum.getPluginIdByAppId(Integer.parseInt(appInfoVO.getAppId())));
            }catch(Exception e){}
        } else {
            // Apps without an appId get -1, so they cannot collide with real numeric ids.
            appInfoPO.setAppId(-1l);
        }
        // The app name is tried as a resource key first; when no text is found the raw name is
        // kept. App "40" gets a fixed replacement name only when its key did resolve.
        String appName = ResourceUtil.getString(appInfoVO.getAppName());
        if (Strings.isBlank(appName)) {
            appName = appInfoVO.getAppName();
        } else {
            //应用40使用新的名称
            if("40".equals(appInfoVO.getAppId())){
                appName = "享空间";
            }
        }
        appInfoPO.setAppName(appName);
        appInfoPO.setAppViewName(appName);
        // Applies the hidden-app override before the type id is chosen, so appId 43 comes back as
        // "default_not_view" and ends up with type id 20002 whatever type the description
        // declared.
        appInfoPO.setAppType(getAppType(appInfoPO.getAppId(), appInfoVO.getAppType()));
        // Shortcuts go to 20001 and hidden apps to 20002; everything else starts at 10001 and is
        // split into 10005, 10006 or 10007 later by initAppInfoList.
        if ("integration_shortcut".equals(appInfoPO.getAppType().trim())) {
            appInfoPO.setAppTypeId(20001L);
        } else if ("default_not_view".equals(appInfoPO.getAppType().trim())) {
            appInfoPO.setAppTypeId(20002L);
        } else {
            appInfoPO.setAppTypeId(10001L);
        }
        appInfoPO.setIconType("def");
        appInfoPO.setView(1);
        appInfoPO.setUpdateDate(new Date());
        appInfoPO.setSort(appInfoVO.getSortNum());
        // Built-in apps carry their own appId as goto params, so the client can open them by id.
        appInfoPO.setGotoParams(appInfoVO.getAppId());
        appInfoPO.setAppFrom("m3.app.manager.appFrom.basics");
        appInfoPO.setBundleName(appInfoVO.getBundleName());
        appInfoPO.setBundleIdentifier(appInfoVO.getBundleIdentifier());
        // With hasLogin false the account id in ext2 stays unset and currentUser is never
        // dereferenced, which lets getDefultAppList run without a logged-in user.
        if (hasLogin) {
            appInfoPO.setExt2(currentUser.getLoginAccount().toString());
        }
        // ext3 "1" matches the value the other candidate builders set on usable entries; suites
        // elsewhere use "0" in ext3 to mark a disabled suite.
        if(isPlugin(appInfoPO.getPluginId())){
            appInfoPO.setExt3("1");
            return new M3AppInfo(appInfoPO);
        }
        return null;
    }

    /**
     * Returns "default_not_view" for ids in the hidden-app map and the given default otherwise,
     * which may itself be null.
     */
    private String getAppType(Long appId, String def) {
        String val = notViewAppMap.get(appId);
        if (Strings.isBlank(val)) {
            return def;
        } else {
            return val;
        }
    }

    /**
     * Copies only identity, names, type, icon, view flag, update date and sort into the row passed
     * to the DAO. The caller's update date is used, not the current time as in saveAppInfo. It
     * returns false for a null input.
     */
    @Override
    public boolean updateAppInfo(M3AppInfo appInfo) {
        AppInfoPO appInfoPO = new AppInfoPO();
        if (appInfo != null) {
            appInfoPO.setId(appInfo.getId());
            appInfoPO.setAppId(appInfo.getAppId());
            appInfoPO.setAppName(appInfo.getAppName());
            appInfoPO.setAppViewName(appInfo.getAppViewName());
            appInfoPO.setAppTypeId(appInfo.getAppTypeId());
            appInfoPO.setIcon(appInfo.getIcon());
            appInfoPO.setIconType(appInfo.getIconType());
            appInfoPO.setView(appInfo.getView());
            appInfoPO.setUpdateDate(appInfo.getUpdateDate());
            appInfoPO.setSort(appInfo.getSort());
            return appInfoDao.updateAppInfo(appInfoPO);
        }
        return false;
    }

    @Override
    public List<M3AppInfo> getAppInfoListByTypeId(Long appTypeId) {
        User currentUser = AppContext.getCurrentUser();
        List<M3AppInfo> m3AppInfoList = new ArrayList<M3AppInfo>(0);
        List<AppInfoPO> appInfoPOList = appInfoDao.queryAppInfoListByTypeAndAccountId(appTypeId, currentUser.getLoginAccount().toString());
        if (appInfoPOList != null) {
            for (AppInfoPO appInfoPO : appInfoPOList) {
                m3AppInfoList.add(new M3AppInfo(appInfoPO));
            }
        }
        return m3AppInfoList;
    }

    /**
     * Reads the stored rows of one type for the login account. For apps 56, 58 and 62 the icon is
     * replaced by the navigation bar's "normalImage" entry when one exists.
     */
    @Override
    public List<M3AppInfo> queryAppInfoList4ViewByType(Long appTypeId) {
        User currentUser = AppContext.getCurrentUser();
        Map<String, Map<String, String>> imgMap = null;
        try {
            // If the navigation bar images cannot be loaded, the error is logged and every app
            // keeps its stored icon.
            imgMap = m3NavBarManager.getMCImg(currentUser);
        } catch (BusinessException e) {
            log.error("", e);
        }
        List<M3AppInfo> m3AppInfoList = new ArrayList<M3AppInfo>(0);
        List<AppInfoPO> appInfoPOList = appInfoDao.queryAppInfoList4ViewByTypeIdAndAccountId(appTypeId, currentUser.getLoginAccount().toString());
        if (appInfoPOList != null) {
            for (AppInfoPO appInfoPO : appInfoPOList) {
                M3AppInfo m3AppInfo = new M3AppInfo(appInfoPO);
                // The appId is compared as text, so a null appId becomes "null" and never matches.
                if ("56".equals(String.valueOf(appInfoPO.getAppId())) || "62".equals(String.valueOf(appInfoPO.getAppId())) || "58".equals(String.valueOf(appInfoPO.getAppId()))) {
                    if (imgMap != null && !imgMap.isEmpty()) {
                        Map<String, String> img = imgMap.get(appInfoPO.getAppId().toString());
                        if (img != null && !img.isEmpty()) {
                            m3AppInfo.setIcon(img.get("normalImage"));
                            m3AppInfo.setIconType("img/png");
                        }
                    }
                }
                m3AppInfoList.add(m3AppInfo);
            }
        }
        return m3AppInfoList;
    }

    //根据APP类型查询APP信息
    private Map<String, M3AppInfo> queryAppInfoMap4ViewByType(Long appTypeId) {
        List<M3AppInfo> list = queryAppInfoList4ViewByType(appTypeId);
        Map<String, M3AppInfo> result = new HashMap<String, M3AppInfo>(0);
        if (list != null && !list.isEmpty()) {
            for (M3AppInfo app : list) {
                if ("m3.app.manager.appFrom.basics".equals(app.getAppFrom())) {
                    result.put(app.getAppId().toString(), app);
                } else {
                    result.put(app.getExt1(), app);
                }
            }
        }
        return result;
    }

    @Override
    public M3AppInfo getAppInfoByAppId4List(Long appId) {
        try {
            Map<String, M3AppList> m3AppListMap = getAppInfoListByAll(false);
            for (Map.Entry<String, M3AppList> entry : m3AppListMap.entrySet()) {
                M3AppList appList = entry.getValue();
                if (appList != null) {
                    M3AppType appType = appList.getAppType();
                    if (appType.getKey().longValue() == 20001L
                            || appType.getKey().longValue() == 20002L) {
                        continue;
                    }
                    List<M3AppInfo> appInfos = appList.getAppList();
                    if (appInfos != null && !appInfos.isEmpty()) {
                        for (M3AppInfo m3AppInfo : appInfos) {
                            if ("m3.app.manager.appFrom.basics".equals(m3AppInfo.getAppFrom())
                                    && appId.equals(m3AppInfo.getAppId())) {
                                return m3AppInfo;
                            }
                            // This ext1 check runs for every app, including basics apps, so a
                            // business menu whose id equals the requested appId is also a match.
                            if (appId.toString().equals(m3AppInfo.getExt1())) {
                                return m3AppInfo;
                            }
                        }
                    }
                }
            }
        } catch (BusinessException e) {
            return null;
        }
        return null;
    }

    /**
     * Loads every stored row of the account, skips shortcut rows (20001) and keys basics apps by
     * appId and others by ext1. With a null userAppInfo nothing more is filtered. Otherwise only
     * apps present in the user's own candidate lists are kept, and basics apps must also have
     * their plugin installed.
     */
    private Map<String, M3AppInfo> getAppInfoAllByAccountId(Long accountId, Map<Long,List<M3AppInfoVO>> userAppInfo) {
        Map<String, M3AppInfo> resultMap = new HashMap<String, M3AppInfo>(0);
        List<AppInfoPO> appInfoPOList = appInfoDao.queryAppInfoAllByAccountId(accountId.toString());
        if (appInfoPOList != null && !appInfoPOList.isEmpty()) {
            for (AppInfoPO appInfoPO : appInfoPOList) {
                M3AppInfo m3AppInfo = new M3AppInfo(appInfoPO);

                // 跳过快捷菜单类应用
                if (m3AppInfo.getAppTypeId().equals(20001L)) {
                    continue;
                }

                // Only view names beginning with "m3." are treated as resource keys; a name typed
                // in by an administrator is kept as it is.
                if(Strings.isNotEmpty(appInfoPO.getAppViewName()) && appInfoPO.getAppViewName().startsWith("m3.")) {
                    m3AppInfo.setAppViewName(ResourceUtil.getString(appInfoPO.getAppViewName()));
                }

                if ("m3.app.manager.appFrom.basics".equals(m3AppInfo.getAppFrom())) {
                    if((userAppInfo == null || hasApp(m3AppInfo.getAppFrom(), userAppInfo, m3AppInfo.getAppId().toString()))
                            && isPlugin(m3AppInfo.getPluginId())){
                        resultMap.put(m3AppInfo.getAppId().toString(), m3AppInfo);
                    }
                } else {
                    if(userAppInfo == null || hasApp(m3AppInfo.getAppFrom(), userAppInfo, m3AppInfo.getExt1())){
                        resultMap.put(m3AppInfo.getExt1(), m3AppInfo);
                    }
                }

            }
        }
        return resultMap;
    }

    /**
     * Tells whether a key equals the otherApppId of any candidate in the user's groups 10001 to
     * 10007 or in the hidden group 20002. getCurrentUserAppData always puts a 20002 list, and the
     * second loop depends on that.
     */
    private boolean hasApp(String from,Map<Long, List<M3AppInfoVO>> userAppInfo, String appIdOrExt1){
        List<M3AppInfoVO> m3AppInfoVOList = new ArrayList<M3AppInfoVO>(0);
        List<M3AppInfoVO> appInfoListTemp = new ArrayList<M3AppInfoVO>();
        for(Map.Entry<Long, List<M3AppInfoVO>> entry : userAppInfo.entrySet()) {
            long typeKey = entry.getKey();
            if( typeKey == 10001L
                || typeKey == 10002L
                || typeKey == 10003L
                // 智能应用
                || typeKey == 10004L
                // 业务数据
                || typeKey == 10005L
                // 文化应用
                || typeKey == 10006L
                // 工作工具
                || typeKey == 10007L) {
                appInfoListTemp = userAppInfo.get(typeKey);
                if (appInfoListTemp != null) {
                    m3AppInfoVOList.addAll(appInfoListTemp);
                }
            }
        }

        for(M3AppInfoVO app : m3AppInfoVOList){
            if(appIdOrExt1.equals(app.getOtherApppId())){
                return true;
            }
        }
        List<M3AppInfoVO> notViewAppList = userAppInfo.get(20002L);
        for(M3AppInfoVO app : notViewAppList){
            if(appIdOrExt1.equals(app.getOtherApppId())){
                return true;
            }
        }
        return false;
    }

    @Override
    public Map<String, M3AppList> getAppInfoListByAll(boolean isCompel) throws BusinessException {
        User user = AppContext.getCurrentUser();
        Map<String, Object> suiteAppMap = new HashMap<String, Object>(0);
        Map<String, M3AppList> m3appListMap = new LinkedHashMap<String, M3AppList>(0);
        // Fresh candidates are needed because later steps change their type ids and lists in
        // place.
        Map<Long, List<M3AppInfo>> initAppDataMap = getAppData();
        //查询App Type数据/自定义和新增的菜单
        List<AppTypePO> appTypeList = appTypeDao.queryAppTypeAllListByAccountId(user.getLoginAccount());

        //查询APP信息/自定义和新增的菜单
        Map<String, M3AppInfo> appMap = getAppInfoAllByAccountId(user.getLoginAccount(), null);
        // This list is the one inside initAppDataMap, so appending to it below also changes what
        // the 10001 group later reads.
        List<M3AppInfo> basicsAppInfoList = initAppDataMap.get(10001L);
        //与自定义菜单结合起来
        boolean hasBusinessData = false;//业务数据
        boolean hasCulture = false;//文化应用
        boolean hasMyTools = false;//工作工具
        // Records whether the account defines its own groups 10005, 10006 and 10007.
        for(AppTypePO appTypePO : appTypeList){
            if(appTypePO.getKey().longValue() == 10005L){
                hasBusinessData = true;
            }
            if(appTypePO.getKey().longValue() == 10006L){
                hasCulture = true;
            }
            if(appTypePO.getKey().longValue() == 10007L){
                hasMyTools = true;
            }
        }
        // If the account has no 10005 group, those candidates are relabeled 10001 and shown with
        // the basics apps instead of being lost; the same holds for 10006 and 10007 below.
        if(!hasBusinessData){
            List<M3AppInfo> appInfos = initAppDataMap.get(10005L);
            for(M3AppInfo app : appInfos){
                app.setAppTypeId(10001L);
            }
            basicsAppInfoList.addAll(appInfos);
        }
        if(!hasCulture){
            List<M3AppInfo> appInfos = initAppDataMap.get(10006L);
            for(M3AppInfo app : appInfos){
                app.setAppTypeId(10001L);
            }
            basicsAppInfoList.addAll(appInfos);
        }
        if(!hasMyTools){
            List<M3AppInfo> appInfos = initAppDataMap.get(10007L);
            for(M3AppInfo app : appInfos){
                app.setAppTypeId(10001L);
            }
            basicsAppInfoList.addAll(appInfos);
        }
        
        // Each stored app type becomes one group, and every group gets a new M3AppList.
        for (AppTypePO appType : appTypeList) {
            M3AppList m3AppList = new M3AppList();
            m3AppList.setAppType(new M3AppType(appType));
            List<M3AppInfo> initAppDataList = initAppDataMap.get(appType.getKey());
            // Types without a candidate list are administrator-defined groups; they are filled
            // only from stored rows whose type id equals the group key.
            if(initAppDataList == null){
                List<M3AppInfo> appListTemp = new ArrayList<M3AppInfo>();
                for(Map.Entry<String, M3AppInfo> entry : appMap.entrySet()){
                    M3AppInfo ap = entry.getValue();
                    if(ap.getAppTypeId().equals(appType.getKey())){
                        appListTemp.add(ap);
                    }
                }
                m3AppList.setAppList(appListTemp);
                String appTypeName = ResourceUtil.getString(appType.getName());
                // A second type with the same localized name is stored under that name plus "1",
                // so two types named "Tools" become "Tools" and "Tools1".
                if(m3appListMap.containsKey(appTypeName)){
                    appTypeName = appTypeName +"1";
                }
                m3appListMap.put(appTypeName, m3AppList);
                continue;
            }

            // Passes the stored row, or null when nothing is stored, to the candidate's resetData,
            // using the same key rule as the map of stored rows.
            for(M3AppInfo appInfo : initAppDataList){
                M3AppInfo appTemp = null;
                if("m3.app.manager.appFrom.basics".equals(appInfo.getAppFrom())){
                    appTemp = appMap.get(appInfo.getAppId().toString());
                }else{
                    appTemp = appMap.get(appInfo.getExt1());
                }
                appInfo.resetData(appTemp);
            }

            // Collects the members of every suite whose ext3 is not "0". gotoParams holds a
            // comma-separated id list, and each id whose plugin check passes is recorded. The map
            // lives across all groups, so a suite can only hide members in its own group and in
            // groups handled after it.
            for(int i=0; i<initAppDataList.size(); i++){
                M3AppInfo m3AppInfo = initAppDataList.get(i);
                if(Strings.isNotBlank(m3AppInfo.getBundleName()) && "third.app.suite".equals(m3AppInfo.getBundleName())
                        && !"0".equals(m3AppInfo.getExt3())){
                    String params = m3AppInfo.getGotoParams();
                    if(Strings.isNotBlank(params)){
                        String[] appIds = params.split(",");
                        if(appIds != null && appIds.length > 0){
                            for(String oneAppId : appIds){
                                // This check also writes the plugin switch to the database the
                                // first time an id is seen for the account.
                                if(handleAppInfoByPluginSwitch(oneAppId)){
                                    if(null == suiteAppMap.get(oneAppId)){
                                        suiteAppMap.put(oneAppId, true);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // Keeps candidates whose plugin check passes and whose ext1 is not listed in a suite;
            // with a suite listing "101,102", a third-party app with ext1 "101" is left out of the
            // group.
            List<M3AppInfo> appListTemp = new ArrayList<M3AppInfo>();
            for(int i=0; i<initAppDataList.size(); i++){
                M3AppInfo m3AppInfo = initAppDataList.get(i);
                String appId = String.valueOf(m3AppInfo.getAppId());
                if(handleAppInfoByPluginSwitch(appId)){
                    String key = m3AppInfo.getExt1();
                    if(!suiteAppMap.containsKey(key)){
                        appListTemp.add(m3AppInfo);
                    }
                }
            }
            m3AppList.setAppList(appListTemp);
            String appTypeName = ResourceUtil.getString(appType.getName());
            if(m3appListMap.containsKey(appTypeName)){
                appTypeName = appTypeName +"1";
            }
            m3appListMap.put(appTypeName, m3AppList);
        }

        // Any app whose type id differs from its group key is lifted out and collected under its
        // own type id; the shortcut group is left alone.
        Map<Long, List<M3AppInfo>> tempAppInfoMap = new HashMap<Long, List<M3AppInfo>>();
        //调整优化分组

        for (Map.Entry<String, M3AppList> entry : m3appListMap.entrySet()) {
            M3AppList m3AppList = entry.getValue();
            M3AppType appType = m3AppList.getAppType();
            if (20001L == appType.getKey().longValue()) {
                continue;
            }

            List<M3AppInfo> m3AppInfoList = m3AppList.getAppList();
            List<M3AppInfo> index = new ArrayList<M3AppInfo>();
            for (int i = 0; i < m3AppInfoList.size(); i++) {
                M3AppInfo appInfo = m3AppInfoList.get(i);
                if (!appInfo.getAppTypeId().equals(appType.getKey())) {
                    index.add(appInfo);
                    List<M3AppInfo> m3AppInfos = tempAppInfoMap.get(appInfo.getAppTypeId());
                    if (m3AppInfos == null) {
                        m3AppInfos = new ArrayList<M3AppInfo>();
                        tempAppInfoMap.put(appInfo.getAppTypeId(), m3AppInfos);
                    }
                    m3AppInfos.add(appInfo);
                }
            }
            // Removal happens after the loop so the list is not changed while it is being
            // iterated.
            for (M3AppInfo ind : index) {
                m3AppInfoList.remove(ind);
            }
        }


        // Moved apps are appended to the group of their type unless an app with the same id is
        // already there. Apps whose type has no group in the map are not placed anywhere.
        for (Map.Entry<String, M3AppList> entry : m3appListMap.entrySet()) {
            M3AppList m3AppList = entry.getValue();
            M3AppType appType = m3AppList.getAppType();
            List<M3AppInfo> appInfos = m3AppList.getAppList();
            List<M3AppInfo> m3AppInfoList = tempAppInfoMap.get(appType.getKey());
            if (m3AppInfoList != null) {
                for (M3AppInfo app : m3AppInfoList) {
                    boolean ifAdd = true;
                    for (M3AppInfo _app : appInfos) {
                        if (app.getId().equals(_app.getId())) {
                            ifAdd = false;
                            break;
                        }
                    }
                    if (ifAdd) {
                        appInfos.add(app);
                    }
                }
            }
        }


        // Each group is sorted in ascending sort order; Collections.sort is stable, so equal sort
        // numbers keep their current order.
        for (Map.Entry<String, M3AppList> entry : m3appListMap.entrySet()) {
            M3AppList m3AppList = entry.getValue();
            if (m3AppList != null) {
                List<M3AppInfo> m3AppInfoList = m3AppList.getAppList();
                Collections.sort(m3AppInfoList, new Comparator<M3AppInfo>() {
                    @Override
                    public int compare(M3AppInfo o1, M3AppInfo o2) {
                        return o1.getSort() - o2.getSort();
                    }
                });
            }
        }

        return m3appListMap;

    }

    private void wrapData(Map<String, M3AppList> m3appListMap, M3AppInfo tempAppInfo){
    }

    /**
     * For 10003 or 10002, builds fresh candidates, sets sort 999999 so they land after existing
     * apps, and inserts those not yet stored. It returns only the inserted entries; any other type
     * id gives an empty list.
     */
    private List<M3AppInfo> getNewBizAndThirdAppByAll(Long typeId) throws BusinessException {
        List<M3AppInfo> m3AppInfoList = null;
        if (typeId != null) {
            if (typeId.longValue() == 10003L) {
                m3AppInfoList = getThirdAppByAll();
            } else if (typeId.longValue() == 10002L) {
                m3AppInfoList = getBizAppByAll();
            }
        }
        List<M3AppInfo> result = new ArrayList<M3AppInfo>(0);
        if (m3AppInfoList != null) {
            for (M3AppInfo m3AppInfo : m3AppInfoList) {
                m3AppInfo.setSort(999999);
                M3AppInfo aInfo = saveAppInfo(m3AppInfo);
                if (aInfo != null) {
                    result.add(aInfo);
                }
            }
        }
        return result;
    }

    /**
     * 按插件是否存在更新单位下应用的插件开关，结果按单位和应用缓存
     *
     * @param appId
     * @return
     */
    private boolean handleAppInfoByPluginSwitch(String appId) {
        String cacheKey = String.valueOf(AppContext.currentAccountId())+ appId;
        if(!AppUtils.HANDLE_APP_PLUGIN_MARK.containsKey(cacheKey)){
            if (!AppUtils.hasAppPlugin(appId)) {
                appInfoDao.updateAppPluginSwitchByAccountId(AppContext.currentAccountId(), appId, "0");
                return false;
            } else {
                appInfoDao.updateAppPluginSwitchByAccountId(AppContext.currentAccountId(), appId, "1");
                AppUtils.HANDLE_APP_PLUGIN_MARK.put(cacheKey, true);
            }
        }
        return true;
    }

    @Override
    public M3AppInfo getAppInfoById(Long id) {
        AppInfoPO appInfoPO = appInfoDao.queryAppInfoById(id);
        return new M3AppInfo(appInfoPO);
    }

    @Override
    public boolean enabled(Long id, boolean isEnabled) {
        // Stores the flag as 1 or 0 and returns the DAO's own result.
        return appInfoDao.updateEnabledById(id, isEnabled ? 1 : 0) ? true : false;
    }

    @Override
    public boolean sorting(Map<String, Object> params) {
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                Long id = Long.parseLong(entry.getKey());
                int sort = (Integer) entry.getValue();
                appInfoDao.updateSort(id, sort);
            }
        }
        return true;
    }

    @Override
    public boolean saveSorting(Map<String, Map<String, Object>> params) {
        Map<String, M3AppList> appDataListMap = null;
        try {
            appDataListMap = this.getAppInfoListByAll(false);
        } catch (BusinessException e) {
            log.error("", e);
        }
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Map<String, Object>> entry : params.entrySet()) {
                Long id = Long.parseLong(entry.getKey());
                Map<String, Object> sortObj = entry.getValue();
                //{"appId":"1","sortNum":"3"}
                int sortNumber = Integer.parseInt(String.valueOf(sortObj.get("sortNum")));
                boolean isSuccess = appInfoDao.updateSort(id, sortNumber);
                if(!isSuccess){
                    // appId must be a String here, because the value is cast rather than
                    // converted.
                    String appId = (String)sortObj.get("appId");
                    M3AppInfo m3AppInfo = queryAppInfoInDataByAppId(appId, appDataListMap, true);
                    if(m3AppInfo == null){
                        continue;
                    }
                    m3AppInfo.setSort(sortNumber);
                    try {
                        this.saveAppInfo(m3AppInfo);
                    } catch (BusinessException e) {
                        log.error("", e);
                    }
                }
            }
        }
        return true;
    }

    /**
     * Finds an app in assembled groups using the usual key rule: appId for basics apps and ext1
     * for all others. With the flag set, shortcut and hidden groups are skipped. Null or empty
     * input returns null.
     */
    public M3AppInfo queryAppInfoInDataByAppId(String appId, Map<String, M3AppList> appDataListMap, boolean isJumpNotViewOrShortcut){
        if(appDataListMap == null || appDataListMap.isEmpty()){
            return null;
        }

        for(Map.Entry<String, M3AppList> entry : appDataListMap.entrySet()){
            M3AppList m3AppList = entry.getValue();
            M3AppType m3AppType = m3AppList.getAppType();
            long typeKey = m3AppType.getKey();
            if(isJumpNotViewOrShortcut
                    && (typeKey == 20002L
                        || typeKey == 20001L )){
                continue;
            }
            List<M3AppInfo> m3AppInfoList = m3AppList.getAppList();
            if(m3AppInfoList != null && !m3AppInfoList.isEmpty()){
                for(M3AppInfo m3AppInfo : m3AppInfoList){
                    if("m3.app.manager.appFrom.basics".equals(m3AppInfo.getAppFrom())){
                        if(m3AppInfo.getAppId().toString().equals(appId)){
                            return m3AppInfo;
                        }
                    }else{
                        String aId = m3AppInfo.getExt1();
                        if(Strings.isNotBlank(aId) && aId.equals(appId)){
                            return m3AppInfo;
                        }
                    }
                }
            }
        }
        return null;
    }

    @Override
    public boolean isPlugin(String pluginId) {
        if (Strings.isBlank(pluginId)) {
            return true;
        }
        return SystemEnvironment.hasPlugin(pluginId) ? true : false;
    }

    /**
     * 按应用ID判断插件，目前始终返回false
     * @param appId
     * @return
     */
    @Override
    public boolean isPlugin(Long appId) {
        return false;
    }

    /**
     * @param hasLogin 是否有登录状态
     * @return
     * @throws BusinessException
     */
    private Map<Long, List<M3AppInfo>> initAppInfoList(boolean hasLogin) throws BusinessException {
        Map<Long, List<M3AppInfo>> resultAppList = new HashMap<Long, List<M3AppInfo>>(0);
        List<M3AppInfo> m3AppInfoList = new ArrayList<M3AppInfo>(0);
        //快捷应用
        List<M3AppInfo> shortcatAppInfoList = new ArrayList<M3AppInfo>(0);
        List<M3AppInfo> notViewAppInfoList = new ArrayList<M3AppInfo>(0);
        // Returns null instead of a map when the manager was never injected.
        if (m3AppNewManager == null) {
            log.error("初始化应用管理数据失败，m3AppNewManager没初始化");
            return null;
        }
        List<AppInfoVO> appInfoVOList = m3AppNewManager.getV5AppsAndShortCutsByAll();
        appInfoVOList.addAll(m3AppNewManager.getM3Apps());
        if (appInfoVOList != null && !appInfoVOList.isEmpty()) {
            for (AppInfoVO appInfoVO : appInfoVOList) {
                M3AppInfo app = getV5AppInfo(appInfoVO, hasLogin);
                if(app == null){
                    continue;
                }
                //A6版本不显示应用42和60
                if (ProductEditionEnum.getCurrentProductEditionEnum() == ProductEditionEnum.a6
                        && (app.getAppId().longValue() == 42l || app.getAppId().longValue() == 60l)) {
                    continue;
                }
                // Shortcut detection uses the type declared by the description, while the hidden
                // check below uses the type after the hidden-app override. App 61 is hidden even
                // when it is not in the override map.
                if ("integration_shortcut".equals(appInfoVO.getAppType())) {
                    shortcatAppInfoList.add(app);
                    continue;
                }

                if ("default_not_view".equals(app.getAppType().trim()) || app.getAppId().longValue() == 61) {
                    notViewAppInfoList.add(app);
                    continue;
                }

                //如果是类库
                if("lib".equals(appInfoVO.getPackageType().toLowerCase())){
                    app.setAppTypeId(20002L);
                    notViewAppInfoList.add(app);
                }else{
                    m3AppInfoList.add(app);
                }
            }
        }
        //排序
        Collections.sort(m3AppInfoList, new Comparator<M3AppInfo>() {
            @Override
            public int compare(M3AppInfo o1, M3AppInfo o2) {
                return (int) (o1.getAppId() - o2.getAppId());
            }
        });
        List<M3AppInfo> basics = new ArrayList<M3AppInfo>();//基础应用
        List<M3AppInfo> businessData = new ArrayList<M3AppInfo>();//业务数据
        List<M3AppInfo> culture = new ArrayList<M3AppInfo>();//文化应用
        List<M3AppInfo> myTools = new ArrayList<M3AppInfo>();//工作工具
        // Membership in the M3Constants arrays decides the group, checked in the order basics,
        // business data, culture, tools, and the first match wins. An app in none of the arrays is
        // left out of every group.
        for(M3AppInfo app : m3AppInfoList){
            //如果在基础应用中存在
            if(isHas(M3Constants.basicsArray, app.getAppId())){
                basics.add(app);
            }else if(isHas(M3Constants.businessArray, app.getAppId())){
                app.setAppTypeId(10005L);
                businessData.add(app);
            }else if(isHas(M3Constants.cultureArray, app.getAppId())){
                app.setAppTypeId(10006L);
                culture.add(app);
            }else if(isHas(M3Constants.myToolsArray, app.getAppId())){
                app.setAppTypeId(10007L);
                myTools.add(app);
            }
        }

        resultAppList.put(10001L, basics);
        resultAppList.put(10005L, businessData);
        resultAppList.put(10006L, culture);
        resultAppList.put(10007L, myTools);
        resultAppList.put(20001L, shortcatAppInfoList);
        resultAppList.put(20002L, notViewAppInfoList);
        return resultAppList;
    }

    /**
     * Linear search; a null array is treated as empty.
     */
    private boolean isHas(Long[] array, long appId){
        if(array != null){
            for(Long item : array){
                if(item.longValue() == appId){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 获取OA平台业务工作类型 和第三方应用类型
     *
     * @return
     */
    @Override
    public List<M3AppInfo> getBizAndThirdAppByAll() throws BusinessException {
        List<M3AppInfo> m3AppInfoList = new ArrayList<M3AppInfo>(0);
        m3AppInfoList.addAll(getBizAppByAll());
        m3AppInfoList.addAll(getThirdAppByAll());
        return m3AppInfoList;
    }

    /**
     * 获取第三方应用
     *
     * @return
     * @throws BusinessException
     */
    private List<M3AppInfo> getThirdAppByAll() throws BusinessException {
        User currentUser = AppContext.getCurrentUser();
        List<M3AppInfo> m3AppInfoList = new ArrayList<M3AppInfo>(0);
        List<ThirdpartyPortalVo> thirdpartyPortalList = this.getCipApi().getThirdpartyPortalByAccountId(currentUser.getLoginAccount());
        if(thirdpartyPortalList != null && !thirdpartyPortalList.isEmpty()){
            for(ThirdpartyPortalVo thirdpartyPortalVo : thirdpartyPortalList){
                // Portals whose isEnable equals 1 are skipped; every other value becomes an entry.
                if(thirdpartyPortalVo.getIsEnable() == 1){
                    continue;
                }
                M3AppInfo m3AppInfo = new M3AppInfo();
                m3AppInfo.setId(UUID.randomUUID().getMostSignificantBits());
                m3AppInfo.setAppId(thirdpartyPortalVo.getAppCode());
                m3AppInfo.setAppName(thirdpartyPortalVo.getRegisterName());
                m3AppInfo.setAppViewName(thirdpartyPortalVo.getRegisterName());
                m3AppInfo.setAppTypeId(10003L);
                m3AppInfo.setView(1);
                m3AppInfo.setUpdateDate(new Date());
                m3AppInfo.setAppType("third");
                m3AppInfo.setAppFrom("m3.app.manager.appFrom.third");
                RegisterPO registerPO = thirdpartyPortalVo.getRegister();
                if(registerPO != null && Strings.isNotBlank(registerPO.getIconH5())){
                    // A portal with a mobile icon path gets that path under the context prefix and
                    // icon type "img"; otherwise the default icon is used.
                    m3AppInfo.setIcon("/rentedex" +registerPO.getIconH5());
                    m3AppInfo.setIconType("img");
                }else{
                    m3AppInfo.setIconType("def");
                }

                // bundleName carries the integration type derived from the access method, and is
                // null when there is no register or the method is not mapped.
                m3AppInfo.setBundleName(checkThirdAppType(registerPO));
                Map<String, Object> gotoParamsJson = new HashMap<String, Object>(4);
                gotoParamsJson.put("h5PageUrl", thirdpartyPortalVo.getH5PageUrl());
                gotoParamsJson.put("h5Url", thirdpartyPortalVo.getH5Url());
                gotoParamsJson.put("ssoLoginUrl", thirdpartyPortalVo.getSsoLoginUrl());
                gotoParamsJson.put("startCommand", thirdpartyPortalVo.getStartCommand());
                // goto params hold a JSON object with the keys h5PageUrl, h5Url, ssoLoginUrl and
                // startCommand.
                m3AppInfo.setGotoParams(JSONUtil.toJSONString(gotoParamsJson));
                m3AppInfo.setExt1(thirdpartyPortalVo.getRegisterId().toString());
                m3AppInfo.setExt2(currentUser.getLoginAccount().toString());
                m3AppInfo.setExt3("1");
                m3AppInfoList.add(m3AppInfo);
            }
        }
        List<Suite> suites = this.getCipApi().getSuitesForM3();
        if(suites != null && !suites.isEmpty()){
            for(Suite suite : suites){
                M3AppInfo m3AppInfo = new M3AppInfo();
                m3AppInfo.setId(UUID.randomUUID().getMostSignificantBits());
                m3AppInfo.setAppId(suite.getId());
                m3AppInfo.setAppName(suite.getSuiteName());
                m3AppInfo.setAppViewName(suite.getSuiteName());
                m3AppInfo.setAppTypeId(10003L);
                m3AppInfo.setView(1);
                m3AppInfo.setUpdateDate(new Date());
                m3AppInfo.setIconType("img");
                String suiteIcon = suite.getSuiteIcon();
                // Absolute http or https URLs and paths that already carry the context prefix are
                // kept, compared case-insensitively; any other path gets the prefix added. A null
                // icon stays null.
                if(suiteIcon != null && !suiteIcon.toLowerCase().startsWith("http://") && !suiteIcon.toLowerCase().startsWith("https://") && !suiteIcon.toLowerCase().startsWith("/rentedex")){
                    suiteIcon = "/rentedex" + suiteIcon;
                }
                m3AppInfo.setIcon(suiteIcon);
                m3AppInfo.setAppType("third");
                m3AppInfo.setBundleName("third.app.suite");//专门用于标记第三方套件应用
                m3AppInfo.setAppFrom("m3.app.manager.appFrom.third");
                m3AppInfo.setExt1(suite.getId().toString());
                m3AppInfo.setExt2(currentUser.getLoginAccount().toString());
                // Unlike the other entries, a suite entry keeps its appId equal to its ext1, and
                // ext3 records whether the suite is enabled.
                m3AppInfo.setGotoParams(suite.getSuiteApp());//goto_params保存套件所包含应用的appid List(,)分割
                m3AppInfo.setExt3(suite.getIsEnable() ? "1" : "0");//第三方套件是否可用   1可用  0失效
                m3AppInfoList.add(m3AppInfo);
            }
        }

        return m3AppInfoList;
    }

    /**
     * Maps each pair of access methods (mobile only, or PC and mobile) to one integration type:
     * remote URL, native app or local H5. Unmapped methods and a null register give null.
     */
    private String checkThirdAppType(RegisterPO register) {
        String appTypeStr = null;
        if(register == null){
            log.error("checkThirdAppType:register is null");
            return null;
        }
        if (register.getAccessMethod().intValue() == AccessTypeEnum.MobileURL.getKey() || register.getAccessMethod().intValue() == AccessTypeEnum.PCAndMobileURL.getKey()) {
            appTypeStr = AppInfoVO.AppTypeEnums.integration_remote_url.getType();
        } else if (register.getAccessMethod().intValue() == AccessTypeEnum.LocalApp.getKey() || register.getAccessMethod().intValue() == AccessTypeEnum.PCAndLocalApp.getKey()) {
            appTypeStr = AppInfoVO.AppTypeEnums.integration_native.getType();
        } else if (register.getAccessMethod().intValue() == AccessTypeEnum.LocalH5.getKey() || register.getAccessMethod().intValue() == AccessTypeEnum.PCAndLocalH5.getKey()) {
            appTypeStr = AppInfoVO.AppTypeEnums.integration_local_h5.getType();
        }
        return appTypeStr;
    }

    /**
     * 获取业务应用
     *
     * @return
     * @throws BusinessException
     */
    private List<M3AppInfo> getBizAppByAll() throws BusinessException {
        User currentUser = AppContext.getCurrentUser();
        List<M3AppInfo> m3AppInfoList = new ArrayList<M3AppInfo>(0);
        Set<PrivMenuBO> privMenuBOSet = privilegeMenuManager.getBusinessMenusByAccountId(currentUser.getLoginAccount());
        FormApi4Cap3 formApi4Cap3 = (FormApi4Cap3)AppContext.getBean("formApi4Cap3");
        FormApi4Cap4 formApi4Cap4 = (FormApi4Cap4)AppContext.getBean("formApi4Cap4");
        if(privMenuBOSet != null){
            for(PrivMenuBO privMenuBO : privMenuBOSet){
                Long parendId = privMenuBO.getParentId();
                Integer ext12 = privMenuBO.getExt12();
                //只处理父id为0且ext12为-1的菜单
                if(parendId != null && parendId == 0 && ext12 != null && ext12 == -1){
                	//判断是否有权限，先按CAP4业务配置，没有时按CAP3业务配置
                	BizConfigBean bizConfigBean4 = formApi4Cap4.findBizConfigByMenuId(privMenuBO.getId());
                	// Both configurations are fetched for each menu, but the older one is
                	// consulted only when the FormApi4Cap4 configuration is missing.
                	com.rentedex.ctp.form.modules.business.BizConfigBean bizConfigBean = formApi4Cap3.findBizConfigByMenuId(privMenuBO.getId());
                	if(bizConfigBean4!=null) {
                		// With the FormApi4Cap4 configuration, a blank authValue lets the menu
                		// through for every account. A non-blank value must contain the current
                		// login account in the map built from the organization data.
                		if(bizConfigBean4.isValid() && (bizConfigBean4.getUseFlag()==null || BizEnums.BizUseFlag.disable.getKey()!=bizConfigBean4.getUseFlag().intValue())) {
                			 if (!Strings.isBlank(bizConfigBean4.getAuthValue())) {
                                 Object obj = M3OrgUtils.getAccountMapByOrgData(bizConfigBean4.getAuthValue()).get(currentUser.getLoginAccount());
                                 if (obj == null) {
                                     continue;
                                 }
                             }
                		}else {
                			continue;
                		}
                	}else {
                		//CAP3业务配置不存在或未设置授权时不显示
                		if(bizConfigBean==null || Strings.isBlank(bizConfigBean.getAuthValue())) {
                			continue;
                		}
                		Object obj = M3OrgUtils.getAccountMapByOrgData(bizConfigBean.getAuthValue()).get(currentUser.getLoginAccount());
                		if (obj == null) {
                			continue;
                		}
                	}
                    M3AppInfo m3AppInfo = new M3AppInfo();
                    m3AppInfo.setId(UUID.randomUUID().getMostSignificantBits());
                    // A menu of type 3 becomes appId 66 and every other menu appId 43; both ids
                    // are in the hidden-app map, so the menu id in ext1 is what tells the entries
                    // apart.
                    if (privMenuBO.getType()!=null && privMenuBO.getType()== 3) {
                        m3AppInfo.setAppId(66l);
                    } else {
                        m3AppInfo.setAppId(43l);
                    }
                    m3AppInfo.setAppName(privMenuBO.getName());
                    m3AppInfo.setAppViewName(privMenuBO.getName());
                    m3AppInfo.setAppTypeId(10002L);
                    m3AppInfo.setView(1);
                    m3AppInfo.setGotoParams(String.valueOf(privMenuBO.getId()));
                    m3AppInfo.setUpdateDate(new Date());
                    String icon = privMenuBO.getIcon();
                    // Icon rules: "common.png" or "vp-application" use the default icon; "vp-list"
                    // becomes the style class "icon-m3-list" (substring from index 2 keeps the
                    // dash); any other value is a path under the context prefix; blank uses the
                    // default.
                    if(Strings.isNotBlank(icon) && ("common.png".equals(icon) || "vp-application".equals(icon))){
                        m3AppInfo.setIconType("def");
                        m3AppInfo.setIcon(null);
                    }else if(Strings.isNotBlank(icon)){
                        //vp-开头的为图标样式，否则为图片路径
                        if(icon.startsWith("vp-")){
                            icon = "icon-m3"+icon.substring(2, icon.length());
                            m3AppInfo.setIconType("icon");
                        }else{
                            icon = "/rentedex"+icon;
                            m3AppInfo.setIconType("img");
                        }
                        m3AppInfo.setIcon(icon);
                    } else {
                        m3AppInfo.setIconType("def");
                    }
                    m3AppInfo.setAppType("biz");
                    m3AppInfo.setExt1(privMenuBO.getId().toString());
                    m3AppInfo.setExt2(currentUser.getLoginAccount().toString());
                    m3AppInfo.setAppFrom("m3.app.manager.appFrom.biz");
                    m3AppInfo.setExt3("1");
                    m3AppInfoList.add(m3AppInfo);
                }
            }
        }
        return m3AppInfoList;
    }

    /**
     * 小致智能应用
     */
    private List<M3AppInfo> getIntelligentAppByAll() throws BusinessException {

        List<M3AppInfo> listIntelligents = new ArrayList<>();

        if (this.getXiaozApi() == null) {
            return  listIntelligents;
        }

        List<XiaozAiAppBO> xzApplist = getXiaozApi().getAccountAiApp();

        if (xzApplist == null) {
            return  listIntelligents;
        }
        User currentUser = AppContext.getCurrentUser();
        for (XiaozAiAppBO xzAppItem : xzApplist) {
            M3AppInfo m3AppInfo = new M3AppInfo();
            m3AppInfo.setId(UUID.randomUUID().getMostSignificantBits());
            m3AppInfo.setAppId(79l);
            m3AppInfo.setAppName(xzAppItem.getIntentClarifyName());
            m3AppInfo.setAppViewName(xzAppItem.getIntentClarifyName());
            m3AppInfo.setAppTypeId(10004L);
            m3AppInfo.setView(1);
            m3AppInfo.setUpdateDate(new Date());

            m3AppInfo.setIconType("def");

            m3AppInfo.setAppType("XZ_AI");
            m3AppInfo.setBundleName("");
            m3AppInfo.setAppFrom("m3.app.manager.appFrom.xzai");
            m3AppInfo.setExt1(xzAppItem.getIntentId());
            m3AppInfo.setExt2(currentUser.getLoginAccount().toString());
            m3AppInfo.setGotoParams(xzAppItem.getGotoParams());
            m3AppInfo.setExt3("1");
            listIntelligents.add(m3AppInfo);
        }

        return listIntelligents;

    }


    @Override
    public Map<String, M3AppInfo> getAppInfoMapByTypeId(Long appTypeId) {
        List<M3AppInfo> m3AppInfoList = this.getAppInfoListByTypeId(appTypeId);
        Map<String, M3AppInfo> resultMap = new HashMap<String, M3AppInfo>(0);
        if (m3AppInfoList != null && !m3AppInfoList.isEmpty()) {
            for (M3AppInfo m3AppInfo : m3AppInfoList) {
                if ("biz".equals(m3AppInfo.getAppType())) {
                    resultMap.put(m3AppInfo.getExt1(), m3AppInfo);
                } else {
                    resultMap.put(m3AppInfo.getAppId().toString(), m3AppInfo);
                }
            }
        }
        return resultMap;
    }

    @Override
    public List<M3AppInfoListVO> filtAppList(List<AppInfoVO> appInfoVOList) throws BusinessException {
        long filtAppTimeStart = System.currentTimeMillis();
        getAppData();
        log.info("M3 [getAppData] Time : " + (System.currentTimeMillis() - filtAppTimeStart));
        User currentUser = AppContext.getCurrentUser();
        List<M3AppInfoListVO> result = new ArrayList<M3AppInfoListVO>(0);

        Map<String, M3AppInfoVO> suiteAppMap = new HashMap<String, M3AppInfoVO>(0);

        // With no usable settings, each app's stored view flag and sort are used instead.
        Map<String, Object> userSettings = null;
        if (currentUser != null) {
            M3UserAppSettingVO m3UserAppSettingVO = m3UserAppSettingManager.getUserAppSettingsByMemberId(currentUser.getId());
            userSettings = this.getUserSettings(m3UserAppSettingVO);
        }

        //查询App Type数据/自定义和新增的菜单
        List<M3AppType> m3AppTypeList = m3AppTypeManager.queryAppTypeByAccountId(currentUser.getLoginAccount());

        // An account without types gets its defaults created by the DAO; the list returned by the
        // type manager must be modifiable for this to work.
        if (m3AppTypeList.isEmpty()) {
            List<AppTypePO> appTypePOList = appTypeDao.initAppType(currentUser.getLoginAccount());
            if (appTypePOList != null) {
                for (AppTypePO appTypePO : appTypePOList) {
                    m3AppTypeList.add(new M3AppType(appTypePO));
                }
            }
        }

        Map<String, M3AppInfo> appsMap = new HashMap<String, M3AppInfo>(0);//<appId, m3appInfo>
        if (!m3AppTypeList.isEmpty()) {
            for (M3AppType m3AppType : m3AppTypeList) {
                M3AppInfoListVO m3AppInfoListVO = new M3AppInfoListVO();
                m3AppInfoListVO.setAppType(m3AppType);
                Map<String, M3AppInfo> m3AppInfoMap = getAppInfoMapByTypeId(m3AppType.getKey());
                if (m3AppInfoMap != null && !m3AppInfoMap.isEmpty()) {
                    List<M3AppInfoVO> m3AppInfoVOList = new ArrayList<M3AppInfoVO>(0);
                    // Apps "56" and "58" are placed first in any group whose stored rows include
                    // them, whether or not the client listed them. They use the navigation bar
                    // icon and the user's sort, looked up by row id.
                    M3AppInfo myAppInfo = m3AppInfoMap.get("56");
                    if (myAppInfo != null && checkUserAppAuth(myAppInfo, currentUser)) {
                        if(userSettings != null){
                            try{
                                String key = myAppInfo.getId().toString();
                                if(userSettings.containsKey(key)){
                                    Map<String, Object> jsonObject = (Map<String, Object>)userSettings.get(key);
                                    int sortNum = ParamUtil.getInt(jsonObject, "sort");
                                    myAppInfo.setSort(sortNum);
                                }
                            }catch(Exception e){
                                log.error("M3,我的应用获取userSetting异常", e);
                            }
                        }
                        M3AppInfoVO myapp = new M3AppInfoVO(myAppInfo);
                        myapp.setM3AppType(m3AppType);
                        //使用M3导航中我的应用的图标
                        myapp.setIconUrl(this.getNavBarAppIcon("56", "normalImage"));
                        m3AppInfoVOList.add(myapp);
                    }

                    M3AppInfo todoAppInfo = m3AppInfoMap.get("58");
                    if (todoAppInfo != null && checkUserAppAuth(todoAppInfo, currentUser)) {
                        if(userSettings != null){
                            try{
                                String key = todoAppInfo.getId().toString();
                                if(userSettings.containsKey(key)){
                                    Map<String, Object> jsonObject = (Map<String, Object>)userSettings.get(key);
                                    int sortNum = ParamUtil.getInt(jsonObject, "sort");
                                    todoAppInfo.setSort(sortNum);
                                }
                            }catch(Exception e){
                                log.error("M3,待办应用获取userSetting异常", e);
                            }
                        }
                        M3AppInfoVO todoapp = new M3AppInfoVO(todoAppInfo);
                        todoapp.setM3AppType(m3AppType);
                        todoapp.setIconUrl(this.getNavBarAppIcon("58", "normalImage"));
                        m3AppInfoVOList.add(todoapp);
                    }
                    for (AppInfoVO appInfoVO : appInfoVOList) {
                        // Entries the client marks with isShow "0" are never shown.
                        if("0".equals(appInfoVO.getIsShow())){
                            continue;
                        }
                        M3AppInfo m3AppInfo = null;
                        // In every group except 20001 shortcuts are skipped, and in the 20001
                        // group everything but shortcuts is skipped, so each entry is considered
                        // only for its own kind of group.
                        if( m3AppType.getKey().longValue() != 20001L
                                ? "integration_shortcut".equals(appInfoVO.getAppType())
                                : !"integration_shortcut".equals(appInfoVO.getAppType())){
                            continue;
                        }
                        if ("biz".equals(appInfoVO.getAppType())) {
                            m3AppInfo = m3AppInfoMap.get(appInfoVO.getBizMenuId());
                        } else {
                            m3AppInfo = m3AppInfoMap.get(appInfoVO.getAppId());
                        }
                        // A scanner shortcut has no appId of its own and is matched to the stored
                        // row keyed "-1".
                        if("scanner".equals(appInfoVO.getBundleName()) && "integration_shortcut".equals(appInfoVO.getAppType())){
                            m3AppInfo = m3AppInfoMap.get("-1");
                        }
                        if(m3AppInfo == null)
                            continue;

                        // Third-party rows are recorded before the checks below, so a suite can
                        // still show the stored name of a member even when that member itself is
                        // filtered out.
                        if ("third".equals(m3AppInfo.getAppType())) {
                            appsMap.put(m3AppInfo.getExt1(), m3AppInfo);
                        }
                        // Skipped when the user lacks authorization, when the stored type differs
                        // from this group, for appId 43 without a business menu id, or when the
                        // row is not enabled (anything other than 1).
                        if (!checkUserAppAuth(m3AppInfo, currentUser) || m3AppInfo.getAppTypeId().longValue() != m3AppType.getKey().longValue() ||
                                ("43".equals(appInfoVO.getAppId()) && Strings.isBlank(appInfoVO.getBizMenuId())) || m3AppInfo.getEnabled()!=1) { //应用已被禁用
                            continue;
                        }

                        M3AppInfoVO m3AppInfoVO = new M3AppInfoVO(appInfoVO);

                        //非快捷菜单使用应用设置中的显示名称
                        if(!"integration_shortcut".equals(appInfoVO.getAppType())){
                            m3AppInfoVO.setAppName(m3AppInfo.getAppViewName());
                        }
                        //融合通讯按开通状态显示
                        if("61".equals(m3AppInfoVO.getAppId())){
                            int i = -1;
                            if(zxApi!=null){
                                i = zxApi.getRongState(currentUser.getId().toString());
                            }
                            m3AppInfoVO.setIsShow(i==0?"1":"0");
                        }

                        // Settings here are keyed by the stored row id. The sort may be stored as
                        // a number or as text, and appStatus is copied as given. Without settings,
                        // third-party apps get status "-1" and others their stored view flag.
                        if(userSettings != null){
                            Map<String, Object> jsonObject = (Map<String, Object>)userSettings.get(m3AppInfo.getId().toString());
                            if(jsonObject != null){
                                Object sortObj = jsonObject.get("sort");
                                if(sortObj instanceof  Integer){
                                    m3AppInfoVO.setSortNum((Integer)sortObj);
                                }else{
                                    m3AppInfoVO.setSortNum(Integer.parseInt(String.valueOf(sortObj)));
                                }
                                m3AppInfoVO.setAppStatus((String)jsonObject.get("appStatus"));
                            }else{
                                m3AppInfoVO.setSortNum(m3AppInfo.getSort());
                            }
                        }else{
                            if ("third".equals(m3AppInfo.getAppType())) {
                                m3AppInfoVO.setAppStatus("-1");
                            } else {
                                m3AppInfoVO.setAppStatus(String.valueOf(m3AppInfo.getView()));
                            }
                            m3AppInfoVO.setSortNum(m3AppInfo.getSort());
                        }

                        m3AppInfoVO.setM3AppType(m3AppType);
                        m3AppInfoVO.setId(m3AppInfo.getId().toString());
                        String iconUrl = "";
                        //应用62使用导航栏中的图标
                        if ("62".equals(m3AppInfo.getAppId().toString())) {
                            iconUrl = this.getNavBarAppIcon("62", "normalImage");
                        } else {
                            iconUrl = m3AppInfo.getIcon();
                        }
                        m3AppInfoVO.setIconUrl(iconUrl);
                        // otherApppId holds ext1, the key that suites list their members by.
                        m3AppInfoVO.setOtherApppId(m3AppInfo.getExt1());
                        // A disabled suite sets edit to -1 on the group's shared type object,
                        // which affects the whole group. Each member id gets a placeholder so the
                        // pass below can pull that member out of its group.
                        if("suite".equals(m3AppInfoVO.getAppType())){//套件
                            if("0".equals(m3AppInfo.getExt3())){//失效的套件
                                m3AppInfoVO.getM3AppType().setEdit(-1);
                            }
                            String params = m3AppInfoVO.getGotoParam();
                            if(Strings.isNotBlank(params)){
                                String[] appIds = params.split(",");
                                for(String appId : appIds){
                                    suiteAppMap.put(appId, new M3AppInfoVO());
                                }
                            }
                        }
                        m3AppInfoVOList.add(m3AppInfoVO);
                    }
                    //排序
                    Collections.sort(m3AppInfoVOList, new Comparator<M3AppInfoVO>() {
                        @Override
                        public int compare(M3AppInfoVO o1, M3AppInfoVO o2) {
                            return o1.getSortNum() - o2.getSortNum();
                        }
                    });

                    m3AppInfoListVO.setAppList(m3AppInfoVOList);
                    // A type whose stored row map is empty adds no group at all to the result.
                    result.add(m3AppInfoListVO);
                }
            }
        } else {
            //构造初始化应用
            M3AppType basics = new M3AppType(new AppTypePO("m3.app.manager.appFrom.basics", 1, 2, Long.valueOf(10001L), currentUser.getLoginAccount()));
            M3AppType biz = new M3AppType(new AppTypePO("m3.app.manager.appFrom.biz", 2, 2, Long.valueOf(10002L), currentUser.getLoginAccount()));
            M3AppType third = new M3AppType(new AppTypePO("m3.app.manager.appFrom.third", 3, 2, Long.valueOf(10003L), currentUser.getLoginAccount()));
            M3AppType shortcut = new M3AppType(new AppTypePO("快捷菜单类应用", -1, -1, Long.valueOf(20001L), currentUser.getLoginAccount()));
            M3AppType notView = new M3AppType(new AppTypePO("非可视应用", -1, -1, Long.valueOf(20002L), currentUser.getLoginAccount()));
            M3AppInfoListVO basicsAppInfoListVO = new M3AppInfoListVO();
            M3AppInfoListVO bizAppInfoListVO = new M3AppInfoListVO();
            M3AppInfoListVO thirdAppInfoListVO = new M3AppInfoListVO();
            M3AppInfoListVO shortcutAppInfoListVO = new M3AppInfoListVO();
            M3AppInfoListVO notViewAppInfoListVO = new M3AppInfoListVO();
            List<M3AppInfoVO> basicsAppList = new ArrayList<M3AppInfoVO>();
            List<M3AppInfoVO> bizAppList = new ArrayList<M3AppInfoVO>();
            List<M3AppInfoVO> thirdAppList = new ArrayList<M3AppInfoVO>();
            List<M3AppInfoVO> shortcutAppList = new ArrayList<M3AppInfoVO>();
            List<M3AppInfoVO> notViewAppList = new ArrayList<M3AppInfoVO>();
            basicsAppInfoListVO.setAppType(basics);
            bizAppInfoListVO.setAppType(biz);
            thirdAppInfoListVO.setAppType(third);
            shortcutAppInfoListVO.setAppType(shortcut);
            notViewAppInfoListVO.setAppType(notView);
            basicsAppInfoListVO.setAppList(basicsAppList);
            bizAppInfoListVO.setAppList(bizAppList);
            thirdAppInfoListVO.setAppList(thirdAppList);
            shortcutAppInfoListVO.setAppList(shortcutAppList);
            notViewAppInfoListVO.setAppList(notViewAppList);
            //添加数据
            result.add(basicsAppInfoListVO);
            result.add(bizAppInfoListVO);
            result.add(thirdAppInfoListVO);
            result.add(shortcutAppInfoListVO);
            result.add(notViewAppInfoListVO);
            for (AppInfoVO appInfoVO : appInfoVOList) {
                M3AppInfoVO appInfo = new M3AppInfoVO(appInfoVO);
                if ("biz".equals(appInfoVO.getAppType())) {
                    appInfo.setM3AppType(biz);
                    bizAppList.add(appInfo);
                }
                if ("integration_shortcut".equals(appInfoVO.getAppType())) {
                    appInfo.setM3AppType(shortcut);
                    shortcutAppList.add(appInfo);
                }
                if ("integration_remote_url".equals(appInfoVO.getAppType())) {
                    appInfo.setM3AppType(third);
                    thirdAppList.add(appInfo);
                }
                if (("default".equals(appInfoVO.getAppType()) && "APP".equals(appInfoVO.getPackageType())
                        && !"addressbook".equals(appInfoVO.getBundleName())
                        && !"portal".equals(appInfoVO.getBundleName())
                        && !"uc".equals(appInfoVO.getBundleName())
                        && !"unflowform".equals(appInfoVO.getBundleName())
                        && !"form".equals(appInfoVO.getBundleName())
                        && !"biz".equals(appInfoVO.getBundleName())
                        && !"office".equals(appInfoVO.getBundleName()))
                        || "9999".equals(appInfoVO.getAppId())) {
                    appInfo.setM3AppType(basics);
                    basicsAppList.add(appInfo);
                }
                if (("default".equals(appInfoVO.getAppType()) && !"APP".equals(appInfoVO.getPackageType()) && !"9999".equals(appInfoVO.getAppId()))
                        || ("addressbook".equals(appInfoVO.getBundleName()))
                        || ("portal".equals(appInfoVO.getBundleName()))
                        || ("uc".equals(appInfoVO.getBundleName()))
                        || ("unflowform".equals(appInfoVO.getBundleName()))
                        || ("form".equals(appInfoVO.getBundleName()))
                        || ("biz".equals(appInfoVO.getBundleName()))
                        || ("office".equals(appInfoVO.getBundleName()))) {
                    appInfo.setM3AppType(notView);
                    notViewAppList.add(appInfo);
                }
            }
        }

        //过滤已分配到套件中的应用
        for (int index = 0; index < result.size(); index++) {
            M3AppInfoListVO appInfoListVO = result.get(index);
            List<M3AppInfoVO> m3AppInfoVOList = appInfoListVO.getAppList();
            if (m3AppInfoVOList != null && !m3AppInfoVOList.isEmpty()) {
                List<M3AppInfoVO> m3AppInfoVOListTemp = new ArrayList<M3AppInfoVO>();
                for (int i = 0; i < m3AppInfoVOList.size(); i++) {
                    M3AppInfoVO appInfoVO = m3AppInfoVOList.get(i);
                    String otherAppId = appInfoVO.getOtherApppId();
                    if (Strings.isNotBlank(otherAppId) && suiteAppMap.get(otherAppId) != null) {
                        suiteAppMap.put(otherAppId, appInfoVO);
                    } else {
                        m3AppInfoVOListTemp.add(appInfoVO);
                    }
                }
                appInfoListVO.setAppList(m3AppInfoVOListTemp);
            }
        }

        // Attaches the collected members to each suite in the order of its id list. Entries still
        // holding a placeholder are skipped by the blank appId check, and a stored third-party row
        // supplies the member's name when one exists.
        for(int index = 0; index<result.size(); index++){
            M3AppInfoListVO appInfoListVO = result.get(index);
            List<M3AppInfoVO> m3AppInfoVOList = appInfoListVO.getAppList();
            if(m3AppInfoVOList != null && !m3AppInfoVOList.isEmpty()) {
                for (int i = 0; i < m3AppInfoVOList.size(); i++) {
                    M3AppInfoVO appInfoVO = m3AppInfoVOList.get(i);
                    if("suite".equals(appInfoVO.getAppType())){//套件
                        String params = appInfoVO.getGotoParam();
                        if(Strings.isNotBlank(params)){
                            String[] appIds = params.split(",");
                            if(appIds != null){
                                for(String appId : appIds){
                                    M3AppInfoVO suiteAppInfoVO = suiteAppMap.get(appId);
                                    if(suiteAppInfoVO != null && Strings.isNotBlank(suiteAppInfoVO.getAppId())){
                                        M3AppInfo m3AppInfo = appsMap.get(appId);
                                        if(m3AppInfo != null){
                                            suiteAppInfoVO.setAppName(m3AppInfo.getAppName());
                                        }
                                        appInfoVO.addSuiteApp(suiteAppInfoVO);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    @Override
    public boolean checkUserAppViewAuth(Long appId, User user) throws BusinessException {
        M3AppInfo appInfo = this.getAppInfoById(appId);
        if (appInfo == null) {
            appInfo = new M3AppInfo();
            appInfo.setId(appId);
        }
        return this.checkUserAppAuth(appInfo, user);
    }


    /**
     * Returns true for any app that is not a basics or intelligent app. For those it needs a user
     * and an enabled app, and an app with no authorization records stays open. Otherwise the
     * user's department in the login account, that account and every parent department are passed
     * to the authorization manager.
     */
    private boolean checkUserAppAuth(M3AppInfo m3AppInfo, User currentUser) throws BusinessException {
        if (m3AppInfo == null) {
            return false;
        }

        //只对基础应用和智能应用做授权校验
        if(!"m3.app.manager.appFrom.basics".equals(m3AppInfo.getAppFrom())
           && !"m3.app.manager.appFrom.xzai".equals(m3AppInfo.getAppFrom())){
            return true;
        }

        if (currentUser == null) {
            return false;
        }
        if(m3AppInfo.getEnabled() == 0){//应用已被禁用
            return false;
        }

        //判断应用是否设置过授权如果没有则放过
        List<AppAuthorizationVO> auths = this.getM3AppAuthorizationManager().getAppAuthorizationListByAppIdAndAccountID(m3AppInfo.getId(), currentUser.getLoginAccount());
        if (auths == null || auths.isEmpty()) {
            return true;
        }

        //登录单位不是人员所属单位时，取人员在登录单位兼职的部门
        Long userCurrentAccountId = currentUser.getLoginAccount();
        Long userCurrentDepartId = null;
        // When the user is logged into a concurrent account, the department comes from the first
        // concurrent post held in that account; otherwise it is the user's own department.
        if (!userCurrentAccountId.equals(currentUser.getAccountId())) {
            List<MemberPost> memberPostList = orgManager.getMemberConcurrentPosts(currentUser.getId());
            for (MemberPost memberPost : memberPostList) {
                if (memberPost.getOrgAccountId().equals(userCurrentAccountId)) {
                    userCurrentDepartId = memberPost.getDepId();
                    break;
                }
            }
        } else {
            userCurrentDepartId = currentUser.getDepartmentId();
        }

        List<Long> orgIdList = new ArrayList<Long>(1);
        orgIdList.add(userCurrentDepartId);
        orgIdList.add(userCurrentAccountId);

        List<V3xOrgDepartment> departments = orgManager.getAllParentDepartments(userCurrentDepartId);
        if (departments != null) {
            for (V3xOrgDepartment department : departments) {
                orgIdList.add(department.getId());
            }
        }

        return this.getM3AppAuthorizationManager().checkUserAppAuth(m3AppInfo.getId(), currentUser.getLoginAccount().toString(), orgIdList);
    }

    @Override
    public List<M3AppInfo> getThirdAppList(Long accountId) throws BusinessException {
        if (accountId==null) {
            return null;
        }
        List<M3AppInfo> m3AppInfoList = new ArrayList<M3AppInfo>(0);
        List<AppInfoPO> appInfoPOList = appInfoDao.queryThirdAppList(accountId.toString());
        if (appInfoPOList != null) {
            for (AppInfoPO appInfoPO : appInfoPOList) {
                M3AppInfo m3AppInfo = new M3AppInfo(appInfoPO);
                m3AppInfoList.add(m3AppInfo);
            }
        }
        return m3AppInfoList;
    }

    @Override
    public boolean checkUserAppHasAuth(Long id, User user) throws BusinessException {
        M3AppInfo appInfo = new M3AppInfo();
        if (id == null || id <= -1) return false;
        appInfo.setId(id);
        return this.checkUserAppAuth(appInfo, user);
    }

    @Override
    public boolean checkUserAppViewAuth4AppId(Long appId, User user) throws BusinessException {
        List<AppInfoPO> appInfos = appInfoDao.queryAppInfoByAppIdAndAccount(appId, user.getLoginAccount().toString());
        if (appInfos == null || appInfos.size() == 0) {
            return true;
        }
        return this.checkUserAppAuth(new M3AppInfo(appInfos.get(0)), user);
    }

    @Override
    public List<M3AppInfo> getDisabledAppListByAll() {
        List<AppInfoPO> list = appInfoDao.queryDisabledAppListByAll();
        if (list != null) {
            List<M3AppInfo> m3AppTypeList = new ArrayList<M3AppInfo>(0);
            for (AppInfoPO appInfoPO : list) {
                m3AppTypeList.add(new M3AppInfo(appInfoPO));
            }
            return m3AppTypeList;
        }
        return null;
    }

    @Override
    public void migrationApp(Long id, boolean isMigration) {
        Long typeKey = 20002l;
        if (!isMigration) {
            typeKey = 10001l;
        }
        appInfoDao.updateAppType(id, typeKey);
    }

    @Override
    public void migrationApp(List<String> accountIdList, String appType, boolean isMigration) {
        Long typeKey = 20002l;
        if (!isMigration) {
            typeKey = 10001l;
        }
        appInfoDao.updateAppTypeByAccountList(accountIdList, appType, typeKey);
    }

    @Override
    public void migrationApp(Long id, String appId, boolean isMigration) {
        Long typeKey = 20002l;
        if (!isMigration) {
            typeKey = 10001l;
        }
        AppInfoPO po = appInfoDao.queryAppInfoById(id);
        if (po != null) {
            appInfoDao.updateAppType(id, typeKey);
        } else {
            try {
                M3AppInfo appInfo = null;
                Map<String,M3AppList> m3AppListMap = this.getAppInfoListByAll(false);
                for(Map.Entry<String, M3AppList> entry : m3AppListMap.entrySet()){
                    M3AppList m3AppList = entry.getValue();
                    if(m3AppList.getAppType().getKey().longValue() != 20002L
                            && m3AppList.getAppType().getKey().longValue() != 10001L){
                        continue;
                    }
                    List<M3AppInfo> m3AppInfos = m3AppList.getAppList();
                    for(M3AppInfo m3Appinfo : m3AppInfos){
                        if(m3Appinfo.getAppId().toString().equals(appId)){
                            appInfo = m3Appinfo;
                            break;
                        }
                    }
                    if(appInfo != null){
                        break;
                    }
                }

                if (appInfo != null) {
                    appInfo.setAppTypeId(typeKey);
                    appInfo.setSort(999999);
                    saveAppInfo(appInfo);
                }
            } catch (BusinessException e) {
                log.error("", e);
            }
        }
    }

    @Override
    public List<M3AppInfo> getSpecialAppInfo4NavBarByAccount(long accountId) {
        List<M3AppInfo> appInfoArray = new ArrayList<M3AppInfo>(0);
        Map<String,M3AppList> m3AppListMap;
        try {
            m3AppListMap = this.getAppInfoListByAll(false);
            for(Map.Entry<String, M3AppList> entry : m3AppListMap.entrySet()){
                M3AppList m3AppList = entry.getValue();
                if(m3AppList.getAppType().getKey().longValue() != 20002L
                        && m3AppList.getAppType().getKey().longValue() != 10001L){
                    continue;
                }
                List<M3AppInfo> m3AppInfos = m3AppList.getAppList();
                for(M3AppInfo m3Appinfo : m3AppInfos){
                    // Selects apps from the basics and hidden groups whose type begins with
                    // "nav_bar_" and the addressbook bundle.
                    if(m3Appinfo.getAppType().startsWith("nav_bar_") || "addressbook".equals(m3Appinfo.getBundleName())){
                        appInfoArray.add(m3Appinfo);
                    }
                }
            }
        } catch (BusinessException e) {
            log.error("", e);
        }
        return appInfoArray;
    }

    @Override
    public boolean updateBizAppByMenuId(Long menuId, String name, String icon) throws BusinessException {
        return appInfoDao.updateBizAppByMenuId(menuId, name, icon);
    }

    @Override
    @AjaxAccess
    public void cleanAppInfoData() {
        User user = AppContext.getCurrentUser();
        if (appInfoDao != null) {
            appInfoDao.deleteAll(user.getAccountId().toString());
        }
        if (appTypeDao != null) {
            appTypeDao.deleteAll(user.getAccountId());
        }
    }

    @Override
    public boolean deleteBizAppByNMenuId(Long menuId) throws BusinessException {
        return appInfoDao.deleteBizAppByNMenuId(menuId);
    }

    @Override
    public boolean deleteNotBasicsAppNotIncludeAccountIds(Long id, List<Long> accountIds) {
        return appInfoDao.deleteNotBasicsAppNotIncludeAccountIds(id, accountIds);
    }

    @Override
    public boolean updateSuiteApp(Long id, String name, String icon, String apps) {
        return appInfoDao.updateSuiteApp(id, name, icon, apps);
    }

    @Override
    public boolean disabledSuite(Long id) {
        return appInfoDao.disabledSuite(id);
    }

    /**
     * 判断App是否可用
     * 应用在当前单位下被禁用时返回false，没有应用数据时直接返回可用
     *
     * @param appId
     * @return
     */
    @Override
    public boolean isEnabled(Long appId) throws BusinessException {
        long accountId = AppContext.currentAccountId();
        List<AppInfoPO> appInfoPOList = appInfoDao.queryAppInfoByAppId(appId);
        if (appInfoPOList != null && !appInfoPOList.isEmpty()) {
            for (AppInfoPO appInfoPO : appInfoPOList) {
                String appAccountId = appInfoPO.getExt2();
                if (Strings.isNotBlank(appAccountId) && appAccountId.equals(String.valueOf(accountId))) {
                    if (appInfoPO.getEnabled() == 0) {
                        return false;
                    }
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Builds the current user's candidates as view objects keyed by type id. There are always nine
     * keys: 10001 to 10007, 20001 and 20002. Every entry has otherApppId set to the key used for
     * matching stored rows and suites.
     */
    private Map<Long, List<M3AppInfoVO>> getCurrentUserAppData() throws BusinessException {
        Map<Long, List<M3AppInfoVO>> resutl = new HashMap<Long, List<M3AppInfoVO>>();
        List<AppInfoVO> v5AppList = m3AppNewManager.getV5AppsByCurrentUser();
        v5AppList.addAll(m3AppNewManager.getM3Apps());

        List<M3AppInfoVO> m3V5AppInfoList = new ArrayList<M3AppInfoVO>();
        List<M3AppInfoVO> m3NotViewAppInfoList = new ArrayList<M3AppInfoVO>();

        List<M3AppInfoVO> businessData = new ArrayList<M3AppInfoVO>();//业务数据
        List<M3AppInfoVO> culture = new ArrayList<M3AppInfoVO>();//文化应用
        List<M3AppInfoVO> myTools = new ArrayList<M3AppInfoVO>();//工作工具

        for (AppInfoVO vo : v5AppList) {
            // Only apps the manager marks with isShow "1" are considered.
            if (!"1".equals(vo.getIsShow())) {
                continue;
            }
            // The zx app is kept only when its state for the current user is 0.
            if(String.valueOf(AppPluginEnum.zx.getAppId()).equals(vo.getAppId())){
                ZxApi zxApi = (ZxApi) AppContext.getBean("zxApi");
                int state = zxApi.getRongState(String.valueOf(AppContext.currentUserId()));
                if(state!=0){
                    continue;
                }
            }
            // appIds must be numeric here; Long.parseLong throws for any other value.
            String appType = this.getAppType(Long.parseLong(vo.getAppId()), vo.getAppType());
            vo.setAppType(appType);
            if ("default_not_view".equals(appType)) {
                M3AppInfoVO appVo = new M3AppInfoVO(vo);
                appVo.setOtherApppId(vo.getAppId());
                appVo.setId(UUID.randomUUID().getMostSignificantBits()+"");
                m3NotViewAppInfoList.add(appVo);
            }else{
                M3AppInfoVO appVo = new M3AppInfoVO(vo);
                appVo.setOtherApppId(vo.getAppId());
                appVo.setId(UUID.randomUUID().getMostSignificantBits()+"");
                // 基础应用
                if(isHas(M3Constants.basicsArray, Long.valueOf(vo.getAppId()))){
                    m3V5AppInfoList.add(appVo);
                }

                // 业务数据
                if(isHas(M3Constants.businessArray, Long.valueOf(vo.getAppId()))){
                    businessData.add(appVo);
                }

                // 文化应用
                if(isHas(M3Constants.cultureArray, Long.valueOf(vo.getAppId()))){
                    culture.add(appVo);
                }

                // 工作工具
                if(isHas(M3Constants.myToolsArray, Long.valueOf(vo.getAppId()))){
                    myTools.add(appVo);
                }

            }

        }

        List<M3AppInfoVO> m3ThirdAppInfoList = new ArrayList<M3AppInfoVO>();
        // Any failure while loading third-party apps is logged and rethrown as a
        // BusinessException, which aborts the whole build.
        try {
            List<AppInfoVO> thirdAppList = this.getThirdpartyAppByCurrentUser();
            if(thirdAppList!=null){
                // Third-party apps and suites use the register or suite id both as id and as
                // matching key.
                for (AppInfoVO vo : thirdAppList) { // 第三方应用的otherAppId为bizMenuId
                    M3AppInfoVO m3AppInfoVO = new M3AppInfoVO(vo);
                    m3AppInfoVO.setOtherApppId(vo.getBizMenuId());
                    m3AppInfoVO.setId(vo.getBizMenuId());
                    m3ThirdAppInfoList.add(m3AppInfoVO);
                }
            }
        }catch(Exception e){
                log.error("M3 获取三方应用出错: ",e);
                throw new BusinessException("获取三方应用出错！",e);
        }

        List<AppInfoVO> bizAppList = m3AppNewManager.getBizAppsByCurrentUser();
        List<M3AppInfoVO> m3BizAppInfoList = new ArrayList<M3AppInfoVO>();
        for (AppInfoVO vo : bizAppList) {// 业务应用的otherAppId为bizMenuId
            M3AppInfoVO m3AppInfo = new M3AppInfoVO(vo);
            m3AppInfo.setOtherApppId(vo.getBizMenuId());
            m3AppInfo.setId(vo.getBizMenuId());
            m3BizAppInfoList.add(m3AppInfo);

        }

        List<AppInfoVO> shortcutsAppList = m3AppNewManager.getShortCutsByCurrentUser();
        List<M3AppInfoVO> m3ShortcutsAppInfoList = new ArrayList<M3AppInfoVO>();
        for (AppInfoVO vo : shortcutsAppList) {
            // The zx shortcut needs both the bean and state 0, while other shortcuts are taken as
            // they are.
            if(String.valueOf(AppPluginEnum.zx.getAppId()).equals(vo.getAppId())){
                ZxApi zxApi = (ZxApi) AppContext.getBean("zxApi");
                if(zxApi != null){
                    int state = zxApi.getRongState(String.valueOf(AppContext.currentUserId()));
                    if(state==0){
                        m3ShortcutsAppInfoList.add(new M3AppInfoVO(vo));
                    }
                }
            }else{
                m3ShortcutsAppInfoList.add(new M3AppInfoVO(vo));
            }

        }

        // 获取智能应用
        List<AppInfoVO> xzAiAppList = m3AppNewManager.getXZAIAppsByCurrentUser();
        List<M3AppInfoVO> xzAppInfoList = new ArrayList<>();
        for (AppInfoVO vo : xzAiAppList) {
            M3AppInfoVO m3AppInfoVO = new M3AppInfoVO(vo);
            m3AppInfoVO.setId(UUID.randomUUID().getMostSignificantBits()+"");
            m3AppInfoVO.setOtherApppId(vo.getBundleIdentifier());
            m3AppInfoVO.setAppFrom("m3.app.manager.appFrom.xzai");
            xzAppInfoList.add(m3AppInfoVO);
        }


        resutl.put(20001L, m3ShortcutsAppInfoList);
        resutl.put(10005L, businessData);
        resutl.put(10006L, culture);
        resutl.put(10007L, myTools);
        resutl.put(10001L, m3V5AppInfoList);
        resutl.put(10002L, m3BizAppInfoList);
        resutl.put(10003L, m3ThirdAppInfoList);
        // 智能应用
        resutl.put(10004L, xzAppInfoList);
        resutl.put(20002L, m3NotViewAppInfoList);
        return resutl;
    }

    /**
     * 获取三方应用信息
     *
     * @return
     * @throws BusinessException
     */
    @Override
    public List<AppInfoVO> getThirdpartyAppByCurrentUser() throws BusinessException {
        List<AppInfoVO> voList = new ArrayList<AppInfoVO>();
        List<ThirdpartyPortalVo> portalVOList = this.getCipApi().getThirdpartyPortal4M3(AppContext.currentUserId());
        final Map<String, String> preset = m3AppNewManager.getThirdPreset();
        for (ThirdpartyPortalVo vo : portalVOList) {
            RegisterPO register = this.getCipApi().getRegisterByCache(vo.getRegisterId());

            // The register is fetched from cache for each portal and must exist, since it is used
            // without a null check.
            if(!AppUtils.hasAppPlugin(String.valueOf(register.getAppCode()))){
                //没有对应插件的应用跳过
                continue;
            }

            M3AppVersion ver = null;
            String isShow = null;
            AppInfoVO appInfo = new AppInfoVO();
            appInfo.setBizMenuId(vo.getRegisterId().toString());
            appInfo.setAppId(String.valueOf(register.getAppCode()));
            appInfo.setAppName(vo.getRegisterName());
            appInfo.setDesc(vo.getRegisterName());
            appInfo.setVersion(register.getVersionNO());

            //按接入方式设置应用类型
            if (register.getAccessMethod().intValue() == AccessTypeEnum.MobileURL.getKey() || register.getAccessMethod().intValue() == AccessTypeEnum.PCAndMobileURL.getKey()) {
                appInfo.setAppType(AppInfoVO.AppTypeEnums.integration_remote_url.getType());
                String h5PageUrl = vo.getH5Url();
                appInfo.setEntry(h5PageUrl);
            } else if (register.getAccessMethod().intValue() == AccessTypeEnum.LocalApp.getKey() || register.getAccessMethod().intValue() == AccessTypeEnum.PCAndLocalApp.getKey()) {
                appInfo.setAppType(AppInfoVO.AppTypeEnums.integration_native.getType());
                String cmd = vo.getStartCommand();
                if (cmd != null && !"".equals(cmd)) {
                    isShow = "1";
                }
                appInfo.setEntry(this.getCipApi().replaceUserName(cmd, appInfo.getAppId(), vo));
                String entry = appInfo.getEntry();
                // An entry holding a JSON array is turned into an object keyed by phoneType, so
                // [{"phoneType":"ios",…},{"phoneType":"android",…}] becomes
                // {"ios":{…},"android":{…}}.
                if(Strings.isNotBlank(entry) && entry.startsWith("[") && entry.endsWith("]")){
                    Map<String, Object> entryMap = new HashMap<String, Object>();
                    List<Map<String, Object>> commList = (List<Map<String, Object>>)JSONUtil.parseJSONString(entry, List.class);
                    for(Map<String, Object> commMap: commList){
                        String phoneType = String.valueOf(commMap.get("phoneType"));
                        entryMap.put(phoneType, commMap);
                    }
                    appInfo.setEntry(JSONUtil.toJSONString(entryMap));
                }
            } else if (register.getAccessMethod().intValue() == AccessTypeEnum.LocalH5.getKey() || register.getAccessMethod().intValue() == AccessTypeEnum.PCAndLocalH5.getKey()) {
                appInfo.setAppType(AppInfoVO.AppTypeEnums.integration_local_h5.getType());
                ver = this.getCipApi().findNewestVersion(appInfo.getAppId());
                if(ver == null){
                    continue;
                }
                isShow = "1";
            }
            // The update date is sent as epoch milliseconds in text form, or as an empty string
            // when unknown.
            appInfo.setUpdateDate(register.getUpdateDate() == null ? "" : String.valueOf(register.getUpdateDate().getTime()));
            appInfo.setAppJoinAddress(register.getServiceH5URL());
            appInfo.setServerIdentifier(M3AppContextUtils.getServerIdentifier());
            if (register.getAppLabel() != null && !"".equals(register.getAppLabel())) {
                // Labels are split on single spaces, so "office hr" becomes ["office","hr"].
                appInfo.setTags(JSONUtil.toJSONString(register.getAppLabel().split(" ")));
            }
            appInfo.setJsUrl("");
            appInfo.setAppShortAddress("");
            if (register.getIconH5() != null && !"".equals(register.getIconH5())) {
                appInfo.setIconUrl("/rentedex" + register.getIconH5());
            }
            appInfo.setIsShow(isShow);
            appInfo.setBundleName("");

            // For local H5 apps the published version overrides id, description, bundle data,
            // version and entry.
            if(ver != null){
                appInfo.setAppId(ver.getAppId());
                appInfo.setDesc(ver.getAppDesc());
                appInfo.setDomain(ver.getTeam());
                appInfo.setBundleIdentifier(ver.getBundleIdentifier());
                appInfo.setBundleName(ver.getBundleName());
                appInfo.setVersion(ver.getVersion());
                appInfo.setCmpShellVersion(ver.getCmpShellVersion());
                appInfo.setUrlSchemes(ver.getUrlSchemes());
                appInfo.setEntry(ver.getEntry());
                appInfo.setMD5(ver.getMd5Code());
            }
            appInfo.setIsThird(1);
            appInfo.setSortNum(999);
            // Preset apps get isPreset 1. hasPlugin is 1 for the "formtalk" plugin id and
            // otherwise depends on whether that plugin is installed.
            if(preset.containsKey(appInfo.getAppId())){
                appInfo.setIsPreset(1);//是预制应用
                String pluginId = preset.get(appInfo.getAppId());
                if("formtalk".equals(pluginId)){
                    appInfo.setHasPlugin(1);
                }else{
                    appInfo.setHasPlugin(AppContext.hasPlugin(pluginId) ? 1 : 0);
                }

            }

            // For app code "2010", hasPlugin depends on the mobile check of ncMobileApi for the
            // current user instead.
            if("2010".equals(String.valueOf(register.getAppCode())) && this.ncMobileApi != null){
                appInfo.setHasPlugin(this.ncMobileApi.isEnableMobile(Long.valueOf(AppContext.currentUserId()), "0001") ? 1 : 0);
            }

            voList.add(appInfo);
        }

        List<Suite> suiteList = null;
        try{
            // A failure loading suites is logged and the portal list is returned without suites.
            suiteList = this.getCipApi().getSuiteAndAppForM3(AppContext.currentUserId());
        }catch (Exception e){
            log.error("",e);
        }
        if(suiteList != null && !suiteList.isEmpty()){
            for(Suite suite : suiteList){
                if(!suite.getIsEnable()){//失效的套件不显示
                    continue;
                }
                AppInfoVO m3AppInfo = new AppInfoVO();
                m3AppInfo.setBizMenuId(suite.getId().toString());
                m3AppInfo.setAppId(suite.getId().toString());
                m3AppInfo.setAppName(suite.getSuiteName());
                String suiteIcon = suite.getSuiteIcon();
                if(suiteIcon != null && !suiteIcon.toLowerCase().startsWith("http://") && !suiteIcon.toLowerCase().startsWith("https://") && !suiteIcon.toLowerCase().startsWith("/rentedex")){
                    suiteIcon = "/rentedex" + suiteIcon;
                }
                m3AppInfo.setIconUrl(suiteIcon);
                m3AppInfo.setAppType("suite");
                m3AppInfo.setBundleName("third.app.suite");//专门用于套件
                m3AppInfo.setIsShow("1");
                String suiteApp = suite.getSuiteApp();
                // Drops one trailing comma so "101,102," becomes "101,102" before the ids are
                // split later.
                if(Strings.isNotBlank(suiteApp) && suiteApp.endsWith(",")){
                    //去掉末尾的逗号
                    suiteApp = suiteApp.substring(0, suiteApp.length()-1);
                }
                m3AppInfo.setGotoParam(suiteApp);
                String tagsStr = suite.getSuiteLabel();
                String tag = null;
                if(Strings.isNotBlank(tagsStr)){
                    String[] tags = tagsStr.split(" ");
                    tag = JSONUtil.toJSONString(tags);
                }
                m3AppInfo.setTags(tag);
                voList.add(m3AppInfo);
            }
        }
        return voList;

    }

    /**
     * Applies a stored row and user settings to a candidate. It returns false when the row is
     * disabled or the user is not authorized, and true otherwise, including when there is no row.
     * Settings here are keyed by the candidate's otherApppId.
     */
    private boolean resetData(M3AppInfo appInfo, M3AppInfoVO vo, User user, Map<String, Object> userSettings) throws BusinessException{
        Map<String, Object> appSetting = null;
        if(userSettings != null){
            String key = vo.getOtherApppId();
            appSetting = (Map<String, Object>)userSettings.get(key);
        }
        if(appInfo != null && vo != null){
            if(appInfo.getEnabled() == 0){//应用是否被禁用
                return false;
            }
            //保持名称同步
            if(appInfo.getAppName() != null && vo.getIsThird() == 0
                    && !"m3.app.manager.appFrom.xzai".equals(appInfo.getAppFrom())
                    && "m3.app.manager.appFrom.basics".equals(appInfo.getAppFrom())){
                if(!appInfo.getAppName().equals(appInfo.getAppViewName())){
                    vo.setAppName(appInfo.getAppViewName());
                }else{
                    if(NumberUtils.isNumber(vo.getId())){
                        vo.setAppName(AppUtils.getAppNameByCategory(Integer.parseInt(vo.getAppId())));
                    }else{
                        log.info("resetData异常的数据："+ vo.getAppId() + "|" + vo.getAppName());
                        vo.setAppName(appInfo.getAppViewName());
                    }
                }
            }else{
                vo.setAppName(appInfo.getAppViewName());
            }
            //重置图标
            vo.setIconUrl(appInfo.getIcon());
            // The candidate takes the stored row id from here on, which lets reAllot and the
            // client refer to the stored row.
            vo.setId(appInfo.getId().toString());

            if("m3.app.manager.appFrom.third".equals(appInfo.getAppFrom())){
                if(appSetting != null){
                    String appStatus = (String)appSetting.get("appStatus");
                    // For third-party apps a missing status or the text "null" in any case clears
                    // the status, and without a setting the status is cleared as well.
                    if(appStatus == null || "null".equals(appStatus.toLowerCase())){
                        vo.setAppStatus(null);
                    }else{
                        vo.setAppStatus(appStatus);
                    }
                    // The sort setting is parsed from its text form, so both 3 and "3" work, while
                    // non-numeric text throws.
                    vo.setSortNum(Integer.parseInt(String.valueOf(appSetting.get("sort"))));
                }else{
                    vo.setAppStatus(null);
                }
            }else {
                if(appSetting != null){
                    vo.setAppStatus((String)appSetting.get("appStatus"));
                    vo.setSortNum(Integer.parseInt(String.valueOf(appSetting.get("sort"))));
                }else{
                    vo.setSortNum(appInfo.getSort());
                    vo.setAppStatus(appInfo.getView()+"");
                }

            }
            return checkUserAppAuth(appInfo, user);
        }else if(appSetting != null){
            vo.setAppStatus((String)appSetting.get("appStatus"));
            vo.setSortNum(Integer.parseInt(String.valueOf(appSetting.get("sort"))));
        }
        return true;
    }

    /**
     *
     * @return
     * @throws BusinessException
     */
    @Override
    public List<M3AppInfoListVO> getCurrnetUserAppInfoListData() throws BusinessException {
        User user = AppContext.getCurrentUser();
        List<M3AppInfoListVO> result = new ArrayList<M3AppInfoListVO>();
        Map<String, M3AppInfoVO> suiteAppMap = new HashMap<String, M3AppInfoVO>(0);
    
        Map<Long, List<M3AppInfoVO>> userAppInfo = this.getCurrentUserAppData();
        //查询所有应用信息
        Map<String, M3AppInfo> appMap = getAppInfoAllByAccountId(user.getLoginAccount(), userAppInfo);
        Map<String, Object> userSettings = null;
        if (user != null) {
            M3UserAppSettingVO m3UserAppSettingVO = m3UserAppSettingManager.getUserAppSettingsByMemberId(user.getId());
            userSettings = this.getUserSettings(m3UserAppSettingVO);
        }
        //查询App Type数据/自定义和新增的菜单
        List<AppTypePO> appTypeList = appTypeDao.queryAppTypeAllListByAccountId(user.getLoginAccount());
        List<M3AppInfoVO> basicsAppInfoList = userAppInfo.get(10001L);
        boolean hasBusinessData = false;//业务数据
        boolean hasCulture = false;//文化应用
        boolean hasMyTools = false;//工作工具
        for(AppTypePO appTypePO : appTypeList){
            if(appTypePO.getKey().longValue() == 10005L){
                hasBusinessData = true;
            }
            if(appTypePO.getKey().longValue() == 10006L){
                hasCulture = true;
            }
            if(appTypePO.getKey().longValue() == 10007L){
                hasMyTools = true;
            }
        }
        // Without the account's own 10005, 10006 or 10007 group, those candidates join basics;
        // their stored type still lets reAllot move them later.
        if(!hasBusinessData){
            basicsAppInfoList.addAll(userAppInfo.get(10005L));
        }
        if(!hasCulture){
            basicsAppInfoList.addAll(userAppInfo.get(10006L));
        }
        if(!hasMyTools){
            basicsAppInfoList.addAll(userAppInfo.get(10007L));
        }

        for (AppTypePO appType : appTypeList) {
            M3AppInfoListVO m3AppList = new M3AppInfoListVO();
            m3AppList.setAppType(new M3AppType(appType));
            List<M3AppInfoVO> initAppDataList = userAppInfo.get(appType.getKey());

            List<M3AppInfoVO> appListTemp = new ArrayList<M3AppInfoVO>();

            // Administrator-defined groups are filled from stored rows of that type; each row is
            // turned into a view, enriched from the user's candidates and checked by resetData.
            if(initAppDataList == null){
                for(Map.Entry<String, M3AppInfo> entry : appMap.entrySet()){
                    M3AppInfo ap = entry.getValue();
                    if(ap.getAppTypeId().equals(appType.getKey())){
                        M3AppInfoVO app = new M3AppInfoVO(ap);
                        this.setUnUseParam(app, userAppInfo);

                        if("m3.app.manager.appFrom.basics".equals(ap.getAppFrom())){
                            app.setOtherApppId(ap.getAppId().toString());
                        }else{
                            app.setOtherApppId(ap.getExt1());
                        }
                        app.setM3AppType(m3AppList.getAppType());

                        // A suite in a custom group registers itself under its own key, which
                        // marks it as a suite key rather than as a placeholder for a member.
                        if("suite".equals(app.getAppType())){
                            app.setGotoParam(ap.getGotoParams());
                            suiteAppMap.put(app.getOtherApppId(), app);
                        }

                        if(!resetData(ap, app, user, userSettings)){
                            continue;
                        }
                        // In custom groups, basics and intelligent apps lack launch data in their
                        // stored rows. Intelligent apps copy gotoParam from the 10004 candidate
                        // with the same otherApppId. Basics apps copy every launch field from the
                        // first 10001 candidate with the same appId.
                        if(!appType.getKey().equals(10001L) &&
                                        !appType.getKey().equals(10002L) &&
                                        !appType.getKey().equals(10003L) &&
                                        !appType.getKey().equals(20001L) &&
                                        !appType.getKey().equals(20002L) &&
                                        (ap.getAppFrom().equals("m3.app.manager.appFrom.basics") || "m3.app.manager.appFrom.xzai".equals(ap.getAppFrom())))
                        {
                        	if("m3.app.manager.appFrom.xzai".equals(ap.getAppFrom())){
                        	    List<M3AppInfoVO> appInfoVOS = userAppInfo.get(10004L);
                                if (appInfoVOS != null && !appInfoVOS.isEmpty()){
                                    for(M3AppInfoVO vo : appInfoVOS) {
                                        if(vo.getOtherApppId().equals(app.getOtherApppId())) {
                                            app.setGotoParam(vo.getGotoParam());
                                        }
                                    }
                                }
                        	}else {
                        		List<M3AppInfoVO> appInfoVOS = userAppInfo.get(10001L);
                                if (appInfoVOS != null && !appInfoVOS.isEmpty()){
                                    for(M3AppInfoVO vo : appInfoVOS) {
                                        if(vo.getAppId().equals(app.getAppId())) {
                                            app.setEntry(vo.getEntry());
                                            app.setOtherApppId(vo.getOtherApppId());
                                            app.setBundleName(vo.getBundleName());
                                            app.setBundleIdentifier(vo.getBundleIdentifier());
                                            app.setAppJoinAddress(vo.getAppJoinAddress());
                                            app.setAppShortAddress(vo.getAppShortAddress());
                                            app.setPackageType(vo.getPackageType());
                                            app.setGotoParam(vo.getGotoParam());
                                            app.setJsUrl(vo.getJsUrl());
                                            app.setDomain(vo.getDomain());
                                            app.setCmpShellVersion(vo.getCmpShellVersion());
                                            app.setUrlSchemes(vo.getUrlSchemes());
                                            app.setVersion(vo.getVersion());
                                            app.setMD5(vo.getMD5());
                                            break;
                                        }
                                    }
                                }
                        	}
                        }
                        appListTemp.add(app);
                    }
                }

                m3AppList.setAppList(appListTemp);
                result.add(m3AppList);
                continue;
            }

            // Shortcuts are kept when no stored row exists or the user is authorized; their names
            // are resolved as resource keys.
            if(20001L == appType.getKey().longValue()){
                for(M3AppInfoVO m3AppInfoVO : initAppDataList){
                    M3AppInfo m3AppInfo = appMap.get(m3AppInfoVO.getAppId());
                    if(m3AppInfo == null || checkUserAppAuth(m3AppInfo, user)){
                        m3AppInfoVO.setAppName(ResourceUtil.getString(m3AppInfoVO.getAppName()));
                        m3AppInfoVO.setM3AppType(m3AppList.getAppType());
                        appListTemp.add(m3AppInfoVO);
                    }
                }
            }else{
                for (M3AppInfoVO appInfo : initAppDataList) {
                    appInfo.setM3AppType(m3AppList.getAppType());
                    // Without a stored row the name is resolved as a resource key, and resetData
                    // then applies only the user's settings.
                    M3AppInfo appTemp = getM3AppInfo(appInfo, appMap);
                    if (appTemp != null) {
                        if (this.resetData(appTemp, appInfo, user, userSettings)) {
                            appListTemp.add(appInfo);
                        }
                    } else {
                        appInfo.setAppName(ResourceUtil.getString(appInfo.getAppName()));
                        if (this.resetData(appTemp, appInfo, user, userSettings)) {
                            appListTemp.add(appInfo);
                        }
                    }
                    // Suite members are registered even when resetData dropped the suite itself.
                    if("suite".equals(appInfo.getAppType())){
                        String gotoParam = appInfo.getGotoParam();
                        if(Strings.isNotBlank(gotoParam)){
                            String[] params = gotoParam.split(",");
                            for(String param : params){
                                if(Strings.isNotBlank(param)){
                                    suiteAppMap.put(param,  new M3AppInfoVO());
                                }
                            }
                        }
                    }
                }
            }
            m3AppList.setAppList(appListTemp);
            result.add(m3AppList);
        }
        // Order matters: members must leave their groups before reAllot moves apps by stored type,
        // and sorting comes last.
        updateSuiteApp(result, suiteAppMap);
        reAllot(result, appMap);
        doSorting(result);
        return result;
    }

    @Override
    public Map<Long, List<M3AppInfo>> getDefultAppList() throws BusinessException {
        return initAppInfoList(false);
    }

    /**
     * In the 10001 group the first eight apps get status "1" and the rest "0"; with ten apps,
     * positions 0 to 7 are shown and 8 and 9 are hidden.
     */
    private void setInitViewApps(List<M3AppInfoListVO> result) {
        for (M3AppInfoListVO m3AppInfoListVO : result) {
            M3AppType appType = m3AppInfoListVO.getAppType();
            if (10001L == appType.getKey().longValue()) {
                List<M3AppInfoVO> m3AppInfoVOList = m3AppInfoListVO.getAppList();
                if (m3AppInfoVOList != null && !m3AppInfoVOList.isEmpty()) {
                    int size = m3AppInfoVOList.size();
                    //前8个应用显示，其余隐藏
                    for (int i = 0; i < size; i++) {
                        if (i < 8) {
                            m3AppInfoVOList.get(i).setAppStatus("1");
                        } else {
                            m3AppInfoVOList.get(i).setAppStatus("0");
                        }
                    }
                }
            }
        }
    }

    /**
     * Sorts every group in ascending sortNum order.
     */
    private void doSorting(List<M3AppInfoListVO> result) {
        if (result != null) {
            for (M3AppInfoListVO m3AppInfoListVO : result) {
                List<M3AppInfoVO> m3AppInfoVOList = m3AppInfoListVO.getAppList();
                if (m3AppInfoVOList != null && !m3AppInfoVOList.isEmpty()) {
                    Collections.sort(m3AppInfoVOList, new Comparator<M3AppInfoVO>() {
                        @Override
                        public int compare(M3AppInfoVO o1, M3AppInfoVO o2) {
                            return o1.getSortNum() - o2.getSortNum();
                        }
                    });
                }
            }
        }
    }

    /**
     * Moves each view whose stored row has a different type into the group of that type; views in
     * the shortcut group are never moved. If the target already has a view with the same id, only
     * its menu id, appId and otherApppId are updated. Views whose type has no group are dropped.
     */
    private void reAllot(List<M3AppInfoListVO> result, Map<String, M3AppInfo> appMap) {
        if (result == null) {
            return;
        }
        Map<Long, List<M3AppInfoVO>> tempMap = new HashMap<Long, List<M3AppInfoVO>>();
        for (M3AppInfoListVO m3AppInfoListVO : result) {
            M3AppType type = m3AppInfoListVO.getAppType();
            if (type.getKey().longValue() == 20001L) {
                continue;
            }
            List<M3AppInfoVO> m3AppInfoVOList = m3AppInfoListVO.getAppList();
            List<M3AppInfoVO> delTemp = new ArrayList<M3AppInfoVO>(0);
            for (int i = 0; i < m3AppInfoVOList.size(); i++) {
                M3AppInfoVO m3AppInfoVO = m3AppInfoVOList.get(i);
                M3AppInfo m3AppInfo = getM3AppInfo(m3AppInfoVO, appMap);
                if (m3AppInfo == null || m3AppInfo.getAppTypeId().longValue() == type.getKey().longValue()) {
                    continue;
                }
                List<M3AppInfoVO> voList = tempMap.get(m3AppInfo.getAppTypeId());
                if (voList == null) {
                    voList = new ArrayList<M3AppInfoVO>();
                    tempMap.put(m3AppInfo.getAppTypeId(), voList);
                }
                voList.add(m3AppInfoVO);
                delTemp.add(m3AppInfoVO);
            }
            if (delTemp != null && !delTemp.isEmpty()) {
                for (M3AppInfoVO delVo : delTemp) {
                    m3AppInfoVOList.remove(delVo);
                }
            }
        }
        for (M3AppInfoListVO m3AppInfoListVO : result) {
            M3AppType type = m3AppInfoListVO.getAppType();
            List<M3AppInfoVO> voList = tempMap.get(type.getKey());
            if (voList != null && !voList.isEmpty()) {
                for (M3AppInfoVO appInfoVO : voList) {
                    appInfoVO.setM3AppType(type);
                    List<M3AppInfoVO> m3AppInfoVOList = m3AppInfoListVO.getAppList();
                    boolean isInsert = true;
                    for (M3AppInfoVO m3AppInfoVO : m3AppInfoVOList) {
                        if (m3AppInfoVO.getId().equals(appInfoVO.getId())) {
                            m3AppInfoVO.setBizMenuId(appInfoVO.getBizMenuId());
                            m3AppInfoVO.setAppId(appInfoVO.getAppId());
                            m3AppInfoVO.setOtherApppId(appInfoVO.getOtherApppId());
                            isInsert = false;
                            break;
                        }
                    }
                    if (isInsert) {
                        m3AppInfoVOList.add(appInfoVO);
                    }
                }
            }
        }
    }

    /**
     * Pulls suite members out of their groups and then attaches them to their suites, working only
     * on groups other than shortcut and hidden. Suites themselves are never pulled out, even when
     * listed by another suite.
     */
    private void updateSuiteApp(List<M3AppInfoListVO> result, Map<String, M3AppInfoVO> suiteAppMap) {
        for(int index = 0; index<result.size(); index++){
            M3AppInfoListVO appInfoListVO = result.get(index);
            M3AppType m3AppType = appInfoListVO.getAppType();
            if(20002L == m3AppType.getKey().longValue()
                    || 20001L == m3AppType.getKey().longValue()){
                continue;
            }
            List<M3AppInfoVO> m3AppInfoVOList = appInfoListVO.getAppList();
            if(m3AppInfoVOList != null && !m3AppInfoVOList.isEmpty()){
                List<M3AppInfoVO> m3AppInfoVOListTemp = new ArrayList<M3AppInfoVO>();
                for(int i=0; i<m3AppInfoVOList.size(); i++){
                    M3AppInfoVO appInfoVO = m3AppInfoVOList.get(i);
                    String otherAppId = appInfoVO.getOtherApppId();
                    if(Strings.isNotBlank(otherAppId) && (suiteAppMap.get(otherAppId) != null) && !"suite".equals(appInfoVO.getAppType())){
                        suiteAppMap.put(otherAppId, appInfoVO);
                    }else{
                        m3AppInfoVOListTemp.add(appInfoVO);
                    }
                }
                appInfoListVO.setAppList(m3AppInfoVOListTemp);
            }
        }

        for(int index = 0; index<result.size(); index++){
            M3AppInfoListVO appInfoListVO = result.get(index);
            M3AppType m3AppType = appInfoListVO.getAppType();
            if(20001L == m3AppType.getKey().longValue()
                    || 20002L == m3AppType.getKey().longValue()){
                continue;
            }
            List<M3AppInfoVO> m3AppInfoVOList = appInfoListVO.getAppList();
            if(m3AppInfoVOList != null && !m3AppInfoVOList.isEmpty()) {
                for (int i = 0; i < m3AppInfoVOList.size(); i++) {
                    M3AppInfoVO appInfoVO = m3AppInfoVOList.get(i);
                    if("suite".equals(appInfoVO.getAppType())){//套件
                        String params = appInfoVO.getGotoParam();
                        if(Strings.isNotBlank(params)){
                            String[] appIds = params.split(",");
                            if(appIds != null){
                                for(String appId : appIds){
                                    M3AppInfoVO suiteAppInfoVO = suiteAppMap.get(appId);
                                    if(suiteAppInfoVO != null && Strings.isNotBlank(suiteAppInfoVO.getAppId())){
                                        appInfoVO.addSuiteApp(suiteAppInfoVO);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

    }

    /**
     * Picks the stored-row key by app type. Default apps use appId, or otherApppId for intelligent
     * apps. Business apps use the menu id, hidden and navigation bar apps use appId, and all
     * others, such as third-party apps and suites, use otherApppId.
     */
    private M3AppInfo getM3AppInfo(M3AppInfoVO appInfo, Map<String, M3AppInfo> appMap){
        if("default".equals(appInfo.getAppType())){
            // 如果是智能应用，则应当去appMap中找智能应用
            if("m3.app.manager.appFrom.xzai".equals(appInfo.getAppFrom())) {
                return appMap.get(appInfo.getOtherApppId());
            }
            return appMap.get(appInfo.getAppId());
        }else if("biz".equals(appInfo.getAppType())){
            return appMap.get(appInfo.getBizMenuId());
        } else if ("default_not_view".equals(appInfo.getAppType())) {
            return appMap.get(appInfo.getAppId());
        } else if (Strings.isNotBlank(appInfo.getAppType()) && appInfo.getAppType().startsWith("nav_bar_")) {
            return appMap.get(appInfo.getAppId());
        } else {
            return appMap.get(appInfo.getOtherApppId());
        }
    }

    /**
     * Returns null when the images cannot be loaded or have no entry for the app or key.
     */
    private String getNavBarAppIcon(String appId, String imgKey) {
        User currentUser = AppContext.getCurrentUser();
        Map<String, Map<String, String>> imgMap = null;
        try {
            imgMap = m3NavBarManager.getMCImg(currentUser);
        } catch (BusinessException e) {
            log.error("", e);
        }
        if (imgMap != null && !imgMap.isEmpty()) {
            Map<String, String> img = imgMap.get(appId);
            if (img != null && !img.isEmpty()) {
                return img.get(imgKey);
            }
        }
        return null;
    }

    /**
     * Only text that looks like a JSON object is parsed; blank or other text gives null, so
     * callers fall back to stored values. A parsed entry looks like
     * {"123":{"sort":3,"appStatus":"1"}}.
     */
    private Map<String, Object> getUserSettings(M3UserAppSettingVO m3UserAppSettingVO){
        if(m3UserAppSettingVO != null){
            String settingsCountent = m3UserAppSettingVO.getSettings();
            if(Strings.isNotBlank(settingsCountent) && settingsCountent.startsWith("{") && settingsCountent.endsWith("}")){
                Map<String, Object> userSettings = (Map<String, Object>)JSONUtil.parseJSONString(settingsCountent, Map.class);
                return userSettings;
            }
        }
        return null;
    }

    /**
     * Copies launch details from the first candidate with the same appId, skipping shortcuts.
     * HashMap key order decides which group is searched first when an appId appears in several.
     */
    private void setUnUseParam(M3AppInfoVO m3AppVO, Map<Long, List<M3AppInfoVO>> userInfo){
        for(Long mapKey : userInfo.keySet()) {
            if(mapKey.equals(20001L)){
                continue;
            }
            List<M3AppInfoVO> list = userInfo.get(mapKey);
            for (M3AppInfoVO m3AppInfoVO : list) {
                if (m3AppVO.getAppId().equals(m3AppInfoVO.getAppId())) {
                    m3AppVO.setIsPreset(m3AppInfoVO.getIsPreset());
                    m3AppVO.setIsThird(m3AppInfoVO.getIsThird());
                    m3AppVO.setBundleName(m3AppInfoVO.getBundleName());
                    m3AppVO.setVersion(m3AppInfoVO.getVersion());
                    m3AppVO.setAppType(m3AppInfoVO.getAppType());
                    m3AppVO.setEntry(m3AppInfoVO.getEntry());
                    return;
                }
            }
        }
    }


    @Override
    public Map<String, String> getAppIconUrlByAll() throws BusinessException {
        return this.getAllAppImageMap();
    }



	@Override
	public String getAppDefIconUrl(String appId) throws BusinessException {
		return appIconDefMap.get(appId);
	}


    /**
     * 更新小致智能应用名称
     *
     * @param xiaoZiId
     * @param name
     * @return
     * @throws BusinessException
     */
    @Override
    public boolean updateXiaoZiAiAppById(String xiaoZiId, String name) throws BusinessException {

        return appInfoDao.updateXiaoZiAppById(xiaoZiId,name);
    }

    /**
     * 删除小致智能应用
     *
     * @param xiaoZiId
     */
    @Override
    public boolean deleteXiaoZiAiAppById(String xiaoZiId) throws BusinessException {
        return appInfoDao.deleteXiaoZiAiAppById(xiaoZiId);
    }

    /**
     * The icon type is compared trimmed and case-insensitively; a later row with the same appId
     * replaces an earlier one.
     */
    private Map<String, String> getAllAppImageMap(){
    	Map<String, String> result = new HashMap<String, String>(0);
    	List<AppInfoPO> appInfoPOList = appInfoDao.queryAppInfoAllByAccountId(String.valueOf(AppContext.currentAccountId()));
    	if (appInfoPOList != null) {
    		for(AppInfoPO app:appInfoPOList) {
    			String path = null;
    			if("image/png".equals(app.getIconType().toLowerCase().trim()) && Strings.isNotBlank(app.getIcon())) {
					path = app.getIcon();
    				result.put(app.getAppId().toString(), path);
    			}
    		}
   
    	}
    	return result;
    }
    public void setM3AppTypeManager(M3AppTypeManager m3AppTypeManager) {
        this.m3AppTypeManager = m3AppTypeManager;
    }

    public void setAppInfoDao(AppInfoDao appInfoDao) {
        this.appInfoDao = appInfoDao;
    }

    public void setAppTypeDao(AppTypeDao appTypeDao) {
        this.appTypeDao = appTypeDao;
    }

    public void setM3AppNewManager(M3AppNewManager m3AppNewManager) {
        this.m3AppNewManager = m3AppNewManager;
    }

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public void setPrivilegeMenuManager(PrivilegeMenuManager privilegeMenuManager) {
        this.privilegeMenuManager = privilegeMenuManager;
    }

    public void setM3UserAppSettingManager(M3UserAppSettingManager m3UserAppSettingManager) {
        this.m3UserAppSettingManager = m3UserAppSettingManager;
    }

    public void setSystemConfig(SystemConfig systemConfig) {
        this.systemConfig = systemConfig;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public M3NavBarManager getM3NavBarManager() {
        return m3NavBarManager;
    }

    public void setM3NavBarManager(M3NavBarManager m3NavBarManager) {
        this.m3NavBarManager = m3NavBarManager;
    }

    public ZxApi getZxApi() {
        return zxApi;
    }

    public void setZxApi(ZxApi zxApi) {
        this.zxApi = zxApi;
    }

    /**
     * An injected instance is used when present; otherwise the bean is looked up on first use and
     * kept for later calls.
     */
    public XiaozApi getXiaozApi() {
        if(xiaozApi == null){
            xiaozApi = (XiaozApi)AppContext.getBean("xiaozApi");
        }
        return xiaozApi;
    }

    public PortalApi getPortalApi() {
        if (portalApi == null) {
            portalApi = (PortalApi) AppContext.getBean("portalApi");
        }
        return portalApi;
    }

    public void setXiaozApi(XiaozApi xiaozApi) {
        this.xiaozApi = xiaozApi;
    }

    public void setNcMobileApi(NCMobileApi ncMobileApi) {
        this.ncMobileApi = ncMobileApi;
    }

    /**
     * Lazily resolves the authorization manager on first use when none was injected.
     */
    public M3AppAuthorizationManager getM3AppAuthorizationManager() {
        if(m3AppAuthorizationManager == null){
            m3AppAuthorizationManager = (M3AppAuthorizationManager)AppContext.getBean("m3AppAuthorizationManager");
        }
        return m3AppAuthorizationManager;
    }

    public void setM3AppAuthorizationManager(M3AppAuthorizationManager m3AppAuthorizationManager) {
        this.m3AppAuthorizationManager = m3AppAuthorizationManager;
    }

    /**
     * Lazily resolves the CipApi bean and keeps it for later calls.
     */
    private CipApi getCipApi() {
        if (cipApi == null) {
            cipApi = (CipApi) AppContext.getBean("cipApi");
        }
        return cipApi;
    }

}
