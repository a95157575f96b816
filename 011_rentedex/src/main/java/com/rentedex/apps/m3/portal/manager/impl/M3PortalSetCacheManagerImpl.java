/*
 * Resolves the M3 portal set (navigation bar layout) that the logged-in user should see, and
 * prepares portal sets for the admin editor. Portal sets are cached per instance in a plain map
 * keyed by the member's domain list. A time stamp is kept both locally and in a CacheMap; when the
 * two differ, the local map is dropped, and writing a new stamp is how init and cleanCache
 * invalidate it. The client path goes from account matching through an optional user override to
 * buildPortalSetToClient, which works on copies of the items. The admin path uses
 * buildPortalSetToServer, which edits the loaded set in place.
 */
package com.rentedex.apps.m3.portal.manager.impl;

import com.rentedex.apps.m3.app.vo.AppInfoVOExtend;
import com.rentedex.apps.m3.app.vo.M3AppInfoVO;
import com.rentedex.apps.m3.navbar.manager.NavbarAppManager;
import com.rentedex.apps.m3.navbar.utils.M3NavBarUtils;
import com.rentedex.apps.m3.navbar.vo.M3NavBarViewVo;
import com.rentedex.apps.m3.navbar.vo.NewNavbarSelectAppVo;
import com.rentedex.apps.m3.navbar.vo.NewNavbarViewVo;
import com.rentedex.apps.m3.portal.manager.M3PortalSetCacheManager;
import com.rentedex.apps.m3.portal.manager.M3PortalSetManager;
import com.rentedex.apps.m3.portal.vo.M3PortalSet2ClientVo;
import com.rentedex.apps.m3.portal.vo.M3PortalSetVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.cache.CacheFactory;
import com.rentedex.ctp.common.cache.CacheMap;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.util.BeanUtils;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3PortalSetCacheManagerImpl implements M3PortalSetCacheManager {

    /**
     * Key under which the invalidation stamp is stored in cacheMapTime.
     */
    public static final String C_s_SYSPortalCacheTime = "sysPortalCacheTime";
    //用于数据统一
    private CacheMap<String, String> cacheMapTime = CacheFactory.getInstance(M3PortalSetCacheManagerImpl.class).createMap("M3PortalSetCache");
    /**
     * Guarded by the synchronized methods; getPortalSetByMemberID and cleanCache are the only
     * methods that read or write it.
     */
    private Map<String, ArrayList<M3PortalSetVo>> portalSetCacheLocal = new HashMap<String, ArrayList<M3PortalSetVo>>();
    /**
     * Stamp this instance last saw in cacheMapTime; a mismatch on the next lookup clears
     * portalSetCacheLocal.
     */
    private String sysPortalCacheTime = "1";
    private OrgManager orgManager;
    private M3PortalSetManager m3PortalSetManager;
    private NavbarAppManager navbarAppManager;
    private PortalApi portalApi;

    @Override
    public void init() {
        // Publishing a fresh millisecond stamp makes the next getPortalSetByMemberID call in any
        // holder of the same cache map see a mismatch and rebuild its local entries.
        sysPortalCacheTime = System.currentTimeMillis() + "";
        cacheMapTime.put(C_s_SYSPortalCacheTime, sysPortalCacheTime);
    }

    /**
     * Always returns a one-element list.
     */
    @Override
    @AjaxAccess
    public List<M3PortalSet2ClientVo> getCurrentPortalSet() throws BusinessException {
        M3PortalSetVo m3PortalSetVo = getCurrentPortalSetFromCache();
        List<M3PortalSet2ClientVo> clientVos = new ArrayList<M3PortalSet2ClientVo>();
        if (m3PortalSetVo == null) {
            //没有任何有效的信息，取默认标准信息
            m3PortalSetVo = getM3PortalSetManager().getDefStandardM3PortalSetToClient();
        }
        // With canModify set to 1, the user's own set replaces the account set only when its nav
        // bar has at least one item; an empty custom set falls back to the account set.
        if (m3PortalSetVo.getCanModify() == 1) {
            //可自定义判断取用户自已定义的
            M3PortalSetVo temM3PortalSetVo = getUserCustom3PortalSet(Long.valueOf(m3PortalSetVo.getPortalID()));
            if (temM3PortalSetVo != null) {
                if (temM3PortalSetVo.getNavBar() != null && temM3PortalSetVo.getNavBar().getNavBarList() != null
                        && temM3PortalSetVo.getNavBar().getNavBarList().size() > 0) {
                    // The custom set takes the main portal's ID so the client still sees the
                    // account portal's ID.
                    temM3PortalSetVo.setPortalID(m3PortalSetVo.getPortalID());
                    m3PortalSetVo = temM3PortalSetVo;
                }
            }
        }

        M3PortalSet2ClientVo portalSet2ClientVo = buildPortalSetToClient(m3PortalSetVo);
        clientVos.add(portalSet2ClientVo);
        return clientVos;
    }

    /**
     * Returns the first cached set whose accountId string equals the user's login account, or null
     * when none matches or nothing is cached.
     */
    @Override
    public M3PortalSetVo getCurrentPortalSetFromCache() throws BusinessException {
        User user = AppContext.getCurrentUser();
        String accountID = user.getLoginAccount() + "";
        long memberID = user.getId();
        //取当前登录单位对应的门户设置
        List<M3PortalSetVo> portalSetVoList = getPortalSetByMemberID(memberID);
        if (portalSetVoList == null) {
            return null;
        }

        for (M3PortalSetVo itemVo : portalSetVoList) {
            if (accountID.equals(itemVo.getAccountId())) {
                return itemVo;
            }
        }
        return null;
    }

    /**
     * Throws when the member is unknown. The returned list is the cached instance, shared by every
     * member with the same domain list, so callers must not modify it or its items.
     */
    @Override
    public synchronized List<M3PortalSetVo> getPortalSetByMemberID(Long memberID) throws BusinessException {
        V3xOrgMember member = getOrgManager().getMemberById(memberID);
        if (member == null) {
            throw new BusinessException("this member not exist.");
        }

        String groupSysTime = cacheMapTime.get(C_s_SYSPortalCacheTime);
        // A changed shared stamp means cleanCache or init ran since this instance last looked, so
        // every local entry is discarded before use.
        if (!sysPortalCacheTime.equals(groupSysTime)) {
            portalSetCacheLocal.clear();
            sysPortalCacheTime = groupSysTime;
        }
        //以组织模型的管理单位为缓存键
        List<Long> domainList = getOrgManager().getAllUserDomainIDs(memberID);
        // For domains 1 and 2 the key is "[1, 2]"; members whose domain lists print the same way
        // share one entry.
        String cacheItemKey = domainList.toString();
        ArrayList<M3PortalSetVo> portalSetVoList = portalSetCacheLocal.get(cacheItemKey);
        if (portalSetVoList == null) {
            List<M3PortalSetVo> portalSetVoListTemp = getM3PortalSetManager().getM3PortalSetByMemberID(memberID);
            // An empty result is not stored, so this method returns null and the next call asks
            // the manager again.
            if (Strings.isNotEmpty(portalSetVoListTemp)) {
                portalSetVoList = new ArrayList<M3PortalSetVo>();
                for (M3PortalSetVo item : portalSetVoListTemp) {
                    portalSetVoList.add(item);
                }
                portalSetCacheLocal.put(cacheItemKey, portalSetVoList);
            }
        }
        return portalSetVoList;
    }

    /**
     * Limited to account administrators; the loaded set is adjusted by buildPortalSetToServer
     * before it is returned.
     */
    @Override
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public M3PortalSetVo getM3PortalSetByID(final Long portalID) throws BusinessException {
        M3PortalSetVo m3PortalSetVo = getM3PortalSetManager().getM3PortalSetByID(portalID);
        //对要展示的信息转换成自定义的东西
        buildPortalSetToServer(m3PortalSetVo);
        return m3PortalSetVo;
    }

    @Override
    public M3PortalSetVo getNewDefM3PortalSet() throws BusinessException {
        M3PortalSetVo m3PortalSetVo = getM3PortalSetManager().getNewDefM3PortalSet();
        //对要展示的信息转换成自定义的东西
        buildPortalSetToServer(m3PortalSetVo);
        return m3PortalSetVo;
    }

    /**
     * Clears this instance's entries at once and bumps the shared stamp so the other holders clear
     * theirs on their next lookup.
     */
    @Override
    public synchronized void cleanCache() throws BusinessException {
        portalSetCacheLocal.clear();
        cacheMapTime.put(C_s_SYSPortalCacheTime, System.currentTimeMillis() + "");
    }

    private M3PortalSetVo getUserCustom3PortalSet(long mainPortalID) throws BusinessException {
        return getM3PortalSetManager().getUserCustom3PortalSet(mainPortalID);
    }

    /**
     * Looks up the Spring bean on first use unless a setter injected one; getM3PortalSetManager,
     * getNavbarAppManager and getPortalApi follow the same pattern.
     */
    public OrgManager getOrgManager() {
        if (orgManager == null) {
            orgManager = (OrgManager) AppContext.getBean("orgManager");
        }
        return orgManager;
    }

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public M3PortalSetManager getM3PortalSetManager() {
        if (m3PortalSetManager == null) {
            m3PortalSetManager = (M3PortalSetManager) AppContext.getBean("m3PortalSetManager");
        }
        return m3PortalSetManager;
    }

    public NavbarAppManager getNavbarAppManager() {
        if (navbarAppManager == null) {
            navbarAppManager = (NavbarAppManager) AppContext.getBean("navbarAppManager");
        }
        return navbarAppManager;
    }

    /**
     * Rewrites the set in place for the admin editor. Items are matched against the system app map
     * by appUniqueId; unknown apps stay in the list but are marked disabled. The index key is the
     * attribute's indexID when some item carries that key, otherwise the first item's key, so the
     * nav bar list must not be empty.
     */
    private void buildPortalSetToServer(M3PortalSetVo m3PortalSetVo) throws BusinessException {
        Map<String, NewNavbarSelectAppVo> allAppMap = getNavbarAppManager().getSystemAppMap();
        List<M3NavBarViewVo> navbarList = m3PortalSetVo.getNavBar().getNavBarList();
        String indexAppkey = m3PortalSetVo.getNavBar().getNavBarAttribute().getIndexID() + "";
        boolean hasIndex = false;
        List<M3NavBarViewVo> tNavbarList = new ArrayList<M3NavBarViewVo>();
        for (M3NavBarViewVo item : navbarList) {
            if (M3NavBarUtils.isPrepareNavBarApp(item.getAppId())) {
                //预编置的东西，没办法使用，只能删除
                item.setApp(null);
            }
            if (item.getAppKey().equals(indexAppkey)) {
                hasIndex = true;
            }

            NewNavbarSelectAppVo selectAppVo = allAppMap.get(item.getAppUniqueId());
            if (selectAppVo != null) {
                item.setAppId(selectAppVo.getAppId());
                if (Strings.isEmpty(item.getName())) {
                    String name = selectAppVo.getNavbarName();
                    if (Strings.isEmpty(name)) {
                        // Placeholder used when neither the item nor the system app supplies a
                        // name.
                        name = "un";
                    }
                    item.setName(name);
                    item.setChTitle(name);
                    item.setEnTitle(name);
                }
                setNavbarItemIconBySelectAppVo(item, selectAppVo);
            } else {
                String appUniqueId = item.getAppUniqueId(); //uniqueid
                // For "12_300" the app ID becomes "12". The length check covers inputs such as
                // "_", which split into an empty array.
                String[] appIDs = appUniqueId.split("_");
                //appID_attr
                if (appIDs.length >= 1) {
                    item.setAppId(appIDs[0]);
                }
                item.setIsDisable(1);
                setNavbarItemIcon(item);
            }
            tNavbarList.add(item);
        }
        m3PortalSetVo.getNavBar().setNavBarList(tNavbarList);
        if (!hasIndex) {
            indexAppkey = tNavbarList.get(0).getAppKey();
        }
        m3PortalSetVo.setIndexAppKey(indexAppkey);

    }

    /**
     * Builds the client view from the current user's app map. Apps the user lacks keep their slot
     * but get isShow 0. isShowCommonApp starts at 1 and drops to 0 once a visible item with unique
     * ID "52" appears. The index key follows the same rule as buildPortalSetToServer, so the list
     * must not be empty.
     */
    private M3PortalSet2ClientVo buildPortalSetToClient(M3PortalSetVo m3PortalSetVo) throws BusinessException {
        Map<String, M3AppInfoVO> allAppMap = getNavbarAppManager().getCurrentUserAppMap();
        M3PortalSet2ClientVo portalSet2ClientVo = new M3PortalSet2ClientVo(m3PortalSetVo);

        List<M3NavBarViewVo> navbarList = m3PortalSetVo.getNavBar().getNavBarList();
        String indexAppkey = m3PortalSetVo.getNavBar().getNavBarAttribute().getIndexID() + "";
        boolean hasIndex = false;
        int IsShowCommonApp = 1;
        List<M3NavBarViewVo> tNavbarList = new ArrayList<M3NavBarViewVo>();
        for (M3NavBarViewVo cachedItem : navbarList) {
            // The set may be the cached one that every member of the domain shares: each call fills
            // its own copy of the item.
            M3NavBarViewVo item = new M3NavBarViewVo();
            BeanUtils.convert(item, cachedItem);
            if (item.getAppKey().equals(indexAppkey)) {
                hasIndex = true;
            }
            if ("52".equals(item.getAppUniqueId()) && item.getIsVisible() == 1) {
                IsShowCommonApp = 0;
            }
            M3AppInfoVO m3AppInfoVO = allAppMap.get(item.getAppUniqueId());
            if (m3AppInfoVO == null) {
                String appUniqueId = item.getAppUniqueId(); //uniqueid
                String[] appIDs = appUniqueId.split("_");
                //appID_attr
                if (appIDs.length >= 1) {
                    item.setAppId(appIDs[0]);
                }
                setNavbarItemIcon(item);
                if (Strings.isEmpty(item.getName())) {
                    String name = "app";
                    item.setName(name);
                    item.setChTitle(name);
                    item.setEnTitle(name);
                }
                item.setIsShow(0);
            } else {
                addAppInfoToNavBarVo(item, m3AppInfoVO);
                // Runs after addAppInfoToNavBarVo because that method sets a fresh app object,
                // which this step then clears for preset apps.
                if (M3NavBarUtils.isPrepareNavBarApp(item.getAppId())) {
                    //预编置的东西，没办法使用，只能删除
                    item.setApp(null);
                }
                //将isVisible值赋给isShow
                item.setIsShow(item.getIsVisible());
            }
            tNavbarList.add(item);
        }
        if (!hasIndex) {
            indexAppkey = tNavbarList.get(0).getAppKey();
        }
        portalSet2ClientVo.setNavBar(new NewNavbarViewVo());
        // The attribute object is shared with the source set rather than copied.
        portalSet2ClientVo.getNavBar().setNavBarAttribute(m3PortalSetVo.getNavBar().getNavBarAttribute());
        portalSet2ClientVo.getNavBar().setNavBarList(tNavbarList);
        portalSet2ClientVo.setIndexAppKey(indexAppkey);
        portalSet2ClientVo.setIsShowCommonApp(IsShowCommonApp);
        return portalSet2ClientVo;
    }

    /**
     * Fills the item's app ID, app details, title and icons from the user's app info. For
     * integration portals, the extended app uses the other app ID as its portal ID.
     */
    private void addAppInfoToNavBarVo(M3NavBarViewVo navBarViewVo, M3AppInfoVO appInfo) throws BusinessException {

        String appId = appInfo.getAppId();
        navBarViewVo.setAppId(appId);

        AppInfoVOExtend app = new AppInfoVOExtend();
        BeanUtils.convert(app, appInfo);

        if (AppInfoVOExtend.AppTypeExtendEnums.INTEGRATION_PORTAL.getType().equals(appInfo.getAppType())) {
            //移动集成门户用其他应用ID作为PortalId
            app.setPortalId(appInfo.getOtherApppId());
            app.setAppType(AppInfoVOExtend.AppTypeExtendEnums.INTEGRATION_PORTAL.getType());
        }

        navBarViewVo.setApp(app);

        // The name is chosen in this order: the item's own name, then the special label from
        // getAppNavbarName, then the app name, then "app". The chosen name then always passes
        // through getNavbarDefValue.
        if (Strings.isEmpty(navBarViewVo.getName())) {
            String name = getAppNavbarName(navBarViewVo);
            if (Strings.isEmpty(name)) {
                name = appInfo.getAppName();
            }
            if (Strings.isEmpty(name)) {
                name = "app";
            }
            navBarViewVo.setName(name);
            navBarViewVo.setChTitle(name);
            navBarViewVo.setEnTitle(name);
        }
        String nameTemp = M3NavBarUtils.getNavbarDefValue(appId, navBarViewVo.getName());//转换

        navBarViewVo.setName(nameTemp);
        navBarViewVo.setChTitle(nameTemp);
        navBarViewVo.setEnTitle(nameTemp);

        String defIcon = appInfo.getIconUrl();

        // Icon URLs that begin with "/rentedex/" are dropped, so both nav bar icons are derived
        // from the app ID alone.
        if (Strings.isNotEmpty(defIcon) && defIcon.startsWith("/rentedex/")) {
            defIcon = "";
        }
        String selectIcon = M3NavBarUtils.changeAppIconToNavbarIcon(appId, defIcon, true);
        String nomIcon = M3NavBarUtils.changeAppIconToNavbarIcon(appId, defIcon, false);

        NewNavbarSelectAppVo newNavbarSelectAppVo = new NewNavbarSelectAppVo();
        newNavbarSelectAppVo.setAppId(appId);
        newNavbarSelectAppVo.setSelectedImage(selectIcon);
        newNavbarSelectAppVo.setNormalImage(nomIcon);

        //对图标进行处理
        setNavbarItemIconBySelectAppVo(navBarViewVo, newNavbarSelectAppVo);

    }

    /**
     * An empty or all-digit icon, such as "3", is resolved through M3NavBarUtils using the app ID;
     * any other value, such as a URL, is left as it is.
     */
    private void setNavbarItemIcon(M3NavBarViewVo viewVo) {
        String appId = viewVo.getAppId();
        String normalImage = viewVo.getNormalImage();
        String selectedImage = viewVo.getSelectedImage();
        if (Strings.isEmpty(normalImage)) {
            viewVo.setNormalImage(M3NavBarUtils.getNormalImage(normalImage, appId));
        } else if (Strings.isDigits(normalImage)) {
            viewVo.setNormalImage(M3NavBarUtils.getNormalImage(normalImage, appId));
        }

        if (Strings.isEmpty(selectedImage)) {
            viewVo.setSelectedImage(M3NavBarUtils.getSelectedImage(selectedImage, appId));
        } else if (Strings.isDigits(selectedImage)) {
            viewVo.setSelectedImage(M3NavBarUtils.getSelectedImage(selectedImage, appId));
        }
    }

    /**
     * Empty icons are taken from selectAppVo, and digit-only icons are resolved by app ID as in
     * setNavbarItemIcon.
     */
    private void setNavbarItemIconBySelectAppVo(M3NavBarViewVo viewVo, NewNavbarSelectAppVo selectAppVo) {
        String appId = viewVo.getAppId();
        String normalImage = viewVo.getNormalImage();
        String selectedImage = viewVo.getSelectedImage();
        if (Strings.isEmpty(normalImage)) {
            viewVo.setNormalImage(selectAppVo.getNormalImage());
        } else if (Strings.isDigits(normalImage)) {
            viewVo.setNormalImage(M3NavBarUtils.getNormalImage(normalImage, appId));
        }

        if (Strings.isEmpty(selectedImage)) {
            viewVo.setSelectedImage(selectAppVo.getSelectedImage());
        } else if (Strings.isDigits(selectedImage)) {
            viewVo.setSelectedImage(M3NavBarUtils.getSelectedImage(selectedImage, appId));
        }
    }

    /**
     * Returns a localized label for app "56", and for app "96511" when it points at the mobile
     * master portal; returns null otherwise.
     */
    private String getAppNavbarName(M3NavBarViewVo navBarViewVo) throws BusinessException {
        if (navBarViewVo == null) {
            return null;
        }
        String appID = navBarViewVo.getAppId();
        if ("56".equals(appID)) {
            return ResourceUtil.getString("m3.app.56.navbarlabel");
        }
        if ("96511".equals(appID)) {

            //appID_PortalId
            String[] apps = navBarViewVo.getAppUniqueId().split("_");
            if (apps.length > 1) {
                Long portalID = Long.valueOf(apps[1]);
                if (getPortalApi().isMobileMasterPortal(portalID)) {
                    //是移动端主门户
                    return ResourceUtil.getString("m3.app.96511.work");
                }
            }
        }
        return null;
    }

    public void setPortalApi(PortalApi portalApi) {
        this.portalApi = portalApi;
    }

    public PortalApi getPortalApi() {
        if (portalApi == null) {
            portalApi = (PortalApi) AppContext.getBean("portalApi");
        }
        return portalApi;
    }

}
