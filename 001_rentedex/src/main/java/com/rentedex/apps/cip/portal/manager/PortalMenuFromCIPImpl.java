/*
 * Builds and caches each member's tree of CIP-bound menus for the portal. getMenusOfMember turns
 * the flat CIPMenuPO rows from CIPAppMenuCacheManager into nested MenuBO objects: root rows, which
 * have no parent, collect the portal-linked rows whose extAttr1 starts with their own, children
 * are attached by parent id, and processMenu recurses through makeMenuBO. Results stay in
 * cipCacheMenu under a member-and-account key until cleanMenu empties it, and isNeedUpdate reports
 * whether that key is missing.
 */
package com.rentedex.apps.cip.portal.manager;

import com.rentedex.apps.cip.portal.menubinding.manager.CIPAppMenuCacheManager;
import com.rentedex.apps.cip.portal.menubinding.po.CIPMenuPO;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.login.bo.MenuBO;
import com.rentedex.ctp.portal.menu.PortalThirdMenuInterface;
import com.rentedex.ctp.privilege.bo.PrivMenuBO;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.After;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class PortalMenuFromCIPImpl implements PortalMenuFromCIPManager, PortalThirdMenuInterface {
    private static final Log LOGGER = LogFactory.getLog(PortalMenuFromCIPImpl.class);
    /**
     * Keys look like "Menu-5-7" for member 5 in account 7; the stored lists are handed to callers
     * directly, and an empty list is cached for admins and for users without menus so they are not
     * queried again.
     */
    private Map<String, List<MenuBO>> cipCacheMenu = new ConcurrentHashMap<>();

    private CIPAppMenuCacheManager cipAppMenuCacheManager;

    @Override
    public List<MenuBO> getMenusOfMember(Long memberId, Long accountId, boolean isAdmin) throws BusinessException {
        // Sort id passed to every makeMenuBO call.
        int num = 2000;
        List<MenuBO> cipMenu = new ArrayList<MenuBO>();
        String ctxKey = "Menu-" + memberId + "-" + accountId;

        List<MenuBO> listMenu = cipCacheMenu.get(ctxKey);

        // A cached empty list also counts as a hit.
        if (listMenu != null) {
            return listMenu;
        }

        // Admins skip the lookup entirely and reach the empty-list caching below.
        if (!isAdmin) {
            try {
                List<CIPMenuPO> listCipMenu = cipAppMenuCacheManager.getMenusOfMember(memberId, accountId);
                if (CollectionUtils.isNotEmpty(listCipMenu)) {
                    Map<String, List<CIPMenuPO>> lastMenu = new LinkedHashMap<>();
                    Map<String, CIPMenuPO> firstMenu = new LinkedHashMap<>();
                    List<CIPMenuPO> lastMenuLTemp = new ArrayList<CIPMenuPO>();
                    for (CIPMenuPO po : listCipMenu) {
                        // Roots are keyed by extAttr1, so a later root with the same extAttr1
                        // replaces an earlier one.
                        if (po.getParentId() == null) {
                            firstMenu.put(po.getExtAttr1(), po);
                        }
                        // Every portal-linked row becomes a leaf candidate, root or not.
                        if (po.getPortalId() != null) {
                            lastMenuLTemp.add(po);
                        }
                    }
                    for (String str : firstMenu.keySet()) {
                        List<CIPMenuPO> lastMenuList = new ArrayList<CIPMenuPO>();
                        for (CIPMenuPO po : lastMenuLTemp) {
                            // Prefix match, e.g. a leaf with extAttr1 "001001001" lands under root
                            // "001" but not under root "002".
                            if (po.getExtAttr1().startsWith(str)) {
                                lastMenuList.add(po);
                            }
                        }
                        lastMenu.put(str, lastMenuList);
                    }

                    for (String str1 : firstMenu.keySet()) {
                        List<CIPMenuPO> sendMenuList = new ArrayList<CIPMenuPO>();
                        CIPMenuPO cip = firstMenu.get(str1);
                        for (CIPMenuPO po : listCipMenu) {
                            if (po.getParentId() != null) {
                                if (cip.getId().longValue() == po.getParentId().longValue()) {
                                    sendMenuList.add(po);
                                }
                            }
                        }
                        // put re-inserts the same object under an existing key, and a
                        // LinkedHashMap then keeps its first position, so roots stay in the order
                        // they appear in listCipMenu.
                        cip.setChildchildren(sendMenuList);
                        firstMenu.put(str1, cip);
                    }
                    for (Map.Entry<String, List<CIPMenuPO>> lastmenuMap : lastMenu.entrySet()) {
                        List<CIPMenuPO> list = lastmenuMap.getValue();
                        String firstKey = lastmenuMap.getKey();
                        CIPMenuPO firstMenuMap = firstMenu.get(firstKey);
                        // Trace: root A (id 1, "001"), child B (parent 1, no portal) and leaf C
                        // (parent B, portal set) give lastMenu {"001"=[C]} and A.children [B];
                        // processMenu recurses into B, which picks C by parent id, yielding A > B
                        // > C.
                        MenuBO bo = this.processMenu(firstMenuMap, list, num);
                        cipMenu.add(bo);
                    }
                    cipCacheMenu.put(ctxKey, cipMenu);
                    return cipMenu;
                }
            } catch (Exception e) {
                // On any failure nothing is cached, so the lookup is repeated on the next request.
                LOGGER.error(e.getMessage(), e);
                return Collections.emptyList();
            }
        }

        // Also reached by a non-admin whose lookup returned no rows; the empty entry stops further
        // lookups until cleanMenu runs.
        cipCacheMenu.put(ctxKey, new ArrayList<MenuBO>());
        return Collections.emptyList();
    }

    /**
     * Chooses by shape: a portal-linked menu is a leaf; a non-root without portal takes its direct
     * children from the leaf list only; a root with children recurses into them; otherwise a root
     * may take all leaves.
     */
    private MenuBO processMenu(CIPMenuPO cipMenu, List<CIPMenuPO> lastMenuBOitems, int num) {
        MenuBO menuBO = makeMenuBO(cipMenu, num);
        // 如果有portalID的是三方集成，直接返回
        if (cipMenu.getPortalId() != null) {
            return menuBO;
        }

        if (cipMenu.getPortalId() == null && cipMenu.getParentId() != null) {
            List<MenuBO> menuBOitems = new ArrayList<MenuBO>();
            for (CIPMenuPO menuBO2 : lastMenuBOitems) {
                if (menuBO2.getParentId().equals(cipMenu.getId())) {
                    menuBOitems.add(makeMenuBO(menuBO2, num));
                }
            }
            menuBO.setItems(menuBOitems);
            return menuBO;
        }

        if (CollectionUtils.isNotEmpty(cipMenu.getChildchildren())) {
            List<CIPMenuPO> child = cipMenu.getChildchildren();
            List<MenuBO> menuBOitems = new ArrayList<MenuBO>();
            for (CIPMenuPO childMenu : child) {
                menuBOitems.add(processMenu(childMenu, lastMenuBOitems, num));
            }
            menuBO.setItems(menuBOitems);
            return menuBO;
        }

        List<MenuBO> menuBOitems = new ArrayList<MenuBO>();
        // Only the first leaf's parent is compared; if it equals this root's id, every leaf in the
        // list is attached.
        if (!lastMenuBOitems.isEmpty() && lastMenuBOitems.get(0).getParentId().equals(cipMenu.getId())) {
            for (CIPMenuPO menuBO2 : lastMenuBOitems) {
                menuBOitems.add(makeMenuBO(menuBO2, num));
            }
            menuBO.setItems(menuBOitems);
        }
        return menuBO;
    }

    private MenuBO makeMenuBO(CIPMenuPO cipMenu, int num) {
        PrivMenuBO privMenuBO = new PrivMenuBO();
        privMenuBO.setName(cipMenu.getMenuName());
        privMenuBO.setId(cipMenu.getId());
        String pcIcon = "";
        if (Strings.isNotBlank(cipMenu.getPcIcon())) {
            // Drops the first three characters of the stored icon name, e.g. "abcmail" becomes
            // "mail"; a blank icon falls back to "formengine".
            pcIcon = cipMenu.getPcIcon().substring(3, cipMenu.getPcIcon().length());
        } else {
            pcIcon = "formengine";
        }
        privMenuBO.setIcon(pcIcon);
        String url = null;
        String target = null;
        //第三方集成菜单在新窗口打开
        if (cipMenu.getThirdpartyPortalVo() != null) {
            ThirdpartyPortalVo vo = cipMenu.getThirdpartyPortalVo();
            // String concatenation, not arithmetic: registerId 42 gives id "420".
            String spaceId = vo.getRegisterId() + "0";
            url = "/thirdpartyController.do?method=show&id=" + spaceId;
            target = "newWindow";
        }
        // num is a parameter copy, so the post-increment never carries back and every menu built
        // from getMenusOfMember gets sort id 2000.
        privMenuBO.setSortid(num++);
        privMenuBO.setTarget(target);

        // privMenuBO never has a URL set, so the real URL is applied with setUrl right after
        // construction; non-portal menus keep a null url and target.
        MenuBO bo = new MenuBO(privMenuBO.getId(), privMenuBO.getSortid(), privMenuBO.getName(), privMenuBO.getIcon(), privMenuBO.getTarget(), privMenuBO.getUrl(), privMenuBO.getResourceCode());
        bo.setUrl(url);
        return bo;
    }

    public void setCipAppMenuCacheManager(CIPAppMenuCacheManager cipAppMenuCacheManager) {
        this.cipAppMenuCacheManager = cipAppMenuCacheManager;
    }

    public CIPAppMenuCacheManager getCipAppMenuCacheManager() {
        return cipAppMenuCacheManager;
    }

    /**
     * Clears the cached menus of every member and account at once, not just one key.
     */
    @After({"cipMenuManagerImpl.saveMenu", "cipMenuManagerImpl.updateMenu", "cipMenuManagerImpl.deleteMenu", "cipMenuManagerImpl.deleteLasterMenuByEvent", "portalConfigManager.createOrUpdateThirdPortal"})
    @Override
    public void cleanMenu() {
        LOGGER.debug("菜单缓存清除通知：");
        cipCacheMenu.clear();
    }

    @Override
    public boolean isNeedUpdate(Long memberId, Long accountId, boolean isAdmin) {
        if (isAdmin) {
            return false;
        }
        String ctxKey = "Menu-" + memberId + "-" + accountId;
        // True when no entry exists for the key: before the first load, after cleanMenu, or after
        // getMenusOfMember failed without caching.
        return cipCacheMenu.get(ctxKey) == null;
    }
}
