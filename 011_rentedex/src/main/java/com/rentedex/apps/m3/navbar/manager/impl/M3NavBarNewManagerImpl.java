/*
 * Manages a mobile navigation bar for each portal: one attribute record (title colors, font size,
 * background, index item) plus an ordered list of bar items stored under that record's id. Save
 * paths sort and renumber the submitted items, match them to stored items by id, write them,
 * delete the stored items left unmatched, and then save the attribute record with the resulting
 * index item id. Read paths turn stored records into view objects, or build defaults from fixed
 * app id lists. The DAOs and app manager are looked up from AppContext on first use and kept in
 * fields.
 */
package com.rentedex.apps.m3.navbar.manager.impl;

import com.rentedex.apps.m3.navbar.dao.M3NavBarAttrDao;
import com.rentedex.apps.m3.navbar.dao.M3NavBarDao;
import com.rentedex.apps.m3.navbar.manager.M3NavBarNewManager;
import com.rentedex.apps.m3.navbar.manager.NavbarAppManager;
import com.rentedex.apps.m3.navbar.po.M3NavBarAttrPo;
import com.rentedex.apps.m3.navbar.po.M3NavBarPo;
import com.rentedex.apps.m3.navbar.vo.M3NavBar2SaveVo;
import com.rentedex.apps.m3.navbar.vo.M3NavBarItem2SaveVo;
import com.rentedex.apps.m3.navbar.vo.M3NavBarViewVo;
import com.rentedex.apps.m3.navbar.vo.NewNavbarAttrViewVo;
import com.rentedex.apps.m3.navbar.vo.NewNavbarViewVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class M3NavBarNewManagerImpl implements M3NavBarNewManager {
    /**
     * Default app ids in display order; the entry at position i (1-based) becomes the item with
     * app key and sort number i.
     */
    private static final String[] prepareNavBarAppIDs = new String[]{"55", "58", "52", "62", "56"};
    /**
     * Same order as the list above, but the third entry is "96511", whose unique id is resolved
     * per account in getDefNavbarAttrToAccount.
     */
    private static final String[] newPrepareNavBarAppIDs = new String[]{"55", "58", "96511", "62", "56"};
    private M3NavBarAttrDao m3NavBarAttrDao;
    private M3NavBarDao m3NavBarDao;
    private NavbarAppManager navbarAppManager;

    @Override
    public void saveOrUpdateCustomNavBar(M3NavBar2SaveVo m3NavBar2SaveVo, long portalSetID, long customPortalSetID) throws BusinessException {
        List<M3NavBarItem2SaveVo> m3NavBarItem2SaveVoList = m3NavBar2SaveVo.getNavBarList();
        M3NavBarAttrPo m3NavBarAttrPo = this.getNavBarAttrPoByPortalID(customPortalSetID);
        if (m3NavBarAttrPo == null) {
            // No custom record exists, so the base portal's record is the template; if that is
            // also absent there is nothing to copy and the call fails.
            m3NavBarAttrPo = this.getNavBarAttrPoByPortalID(portalSetID);
            if (m3NavBarAttrPo == null) {
                throw new BusinessException("portal id is error");
            }

            try {
                // The clone gets a fresh id, so the items saved below are stored under the new id
                // and the base portal's items, stored under the old id, are never loaded or
                // deleted here.
                m3NavBarAttrPo = (M3NavBarAttrPo) m3NavBarAttrPo.clone();
                m3NavBarAttrPo.setNewId();
            } catch (CloneNotSupportedException e) {
                throw new BusinessException(e);
            }

            m3NavBarAttrPo.setPortalId(customPortalSetID);
        }

        // Items must be saved first because the attribute record stores the id of the saved index
        // item, which is only known after that step.
        long indexID = this.saveOrUpdateNavBarItem(m3NavBar2SaveVo.getIndexAppKey(), m3NavBarAttrPo.getId(), m3NavBarItem2SaveVoList);
        m3NavBarAttrPo.setIndexID(indexID);
        this.saveNavBarAttr(m3NavBarAttrPo);
    }

    @Override
    public void saveOrUpdateNavBar(M3NavBar2SaveVo m3NavBar2SaveVo, long portalSetID) throws BusinessException {
        List<M3NavBarItem2SaveVo> m3NavBarItem2SaveVoList = m3NavBar2SaveVo.getNavBarList();
        M3NavBarAttrPo m3NavBarAttrPo = this.getNavBarAttrPoByPortalID(portalSetID);
        if (m3NavBarAttrPo == null) {
            m3NavBarAttrPo = new M3NavBarAttrPo();
            m3NavBarAttrPo.setIdIfNew();
            m3NavBarAttrPo.setTitleColor("7A7E83");
            m3NavBarAttrPo.setTitleSelectedColor("3aadfb");
            m3NavBarAttrPo.setTitleFontSize(12);
            m3NavBarAttrPo.setBgColor("ffffff");
            m3NavBarAttrPo.setAccountId(0L);
        }

        long indexID = this.saveOrUpdateNavBarItem(m3NavBar2SaveVo.getIndexAppKey(), m3NavBarAttrPo.getId(), m3NavBarItem2SaveVoList);
        m3NavBarAttrPo.setIndexID(indexID);
        m3NavBarAttrPo.setPortalId(portalSetID);
        this.saveNavBarAttr(m3NavBarAttrPo);
    }

    @Override
    public void deleteNavBarByPortalID(List<Long> portalIDS) throws BusinessException {
        List<M3NavBarAttrPo> m3NavBarAttrPoList = this.getM3NavBarAttrDao().getNavBarAttrByPortalSetIdS(portalIDS);
        if (m3NavBarAttrPoList != null && m3NavBarAttrPoList.size() != 0) {
            // Ids are gathered before the attribute records are deleted, since the items are
            // removed by attribute id afterwards.
            List<Long> navBarAttrIDS = new ArrayList<>();

            for (M3NavBarAttrPo item : m3NavBarAttrPoList) {
                navBarAttrIDS.add(item.getId());
            }

            this.getM3NavBarAttrDao().deleteNavBarAttr(m3NavBarAttrPoList);
            this.getM3NavBarDao().deleteNavBarByAttrIDs(navBarAttrIDS);
        }
    }

    /**
     * navbarID must be a numeric string, or Long.valueOf throws NumberFormatException; a null DAO
     * result gives an empty list.
     */
    public List<M3NavBarViewVo> getNavBarItemByNavBarID(String navbarID) throws BusinessException {
        String version = SystemProperties.getInstance().getProperty("m3.version");
        List<M3NavBarPo> m3NavBarPoList = this.getM3NavBarDao().getNavBarByNavBarID(Long.valueOf(navbarID));
        List<M3NavBarViewVo> navbarList = new ArrayList<>();
        if (m3NavBarPoList == null) {
            return navbarList;
        } else {
            for (M3NavBarPo item : m3NavBarPoList) {
                M3NavBarViewVo viewVo = getM3NavBarPo2ViewVo(item);
                viewVo.setVersion(version);
                navbarList.add(viewVo);
            }

            return navbarList;
        }
    }

    /**
     * The stored record id is used as the app key, and the single stored name fills the name and
     * both title fields.
     */
    public static M3NavBarViewVo getM3NavBarPo2ViewVo(M3NavBarPo po) {
        M3NavBarViewVo viewVo = new M3NavBarViewVo();
        viewVo.setSortNum(po.getSortNum());
        viewVo.setAppKey(po.getId() + "");
        viewVo.setIsVisible(po.getVisible());
        viewVo.setName(po.getName());
        viewVo.setChTitle(po.getName());
        viewVo.setEnTitle(po.getName());
        viewVo.setNormalImage(po.getNormalImage());
        viewVo.setSelectedImage(po.getSelectedImage());
        viewVo.setAppUniqueId(po.getAppUniqueId());
        return viewVo;
    }

    @Override
    public NewNavbarViewVo getNavBarAttrByPortalID(long portalID) throws BusinessException {
        NewNavbarViewVo result = new NewNavbarViewVo();
        M3NavBarAttrPo m3NavBarAttrPo = this.getNavBarAttrPoByPortalID(portalID);
        if (m3NavBarAttrPo == null) {
            return null;
        } else {
            NewNavbarAttrViewVo navBarAttr = new NewNavbarAttrViewVo();
            navBarAttr.setTitleColor(m3NavBarAttrPo.getTitleColor());
            navBarAttr.setTitleSelectedColor(m3NavBarAttrPo.getTitleSelectedColor());
            navBarAttr.setTitleFontSize(m3NavBarAttrPo.getTitleFontSize() + "");
            navBarAttr.setBgColor(m3NavBarAttrPo.getBgColor());
            navBarAttr.setBgImg(m3NavBarAttrPo.getBgImg());
            // The index id stays unset in the view when the record has none, rather than becoming
            // the text "null".
            if (m3NavBarAttrPo.getIndexID() != null) {
                navBarAttr.setIndexID(m3NavBarAttrPo.getIndexID() + "");
            }

            result.setNavBarAttribute(navBarAttr);
            List<M3NavBarViewVo> navbarList = this.getNavBarItemByNavBarID(m3NavBarAttrPo.getId() + "");
            result.setNavBarList(navbarList);
            return result;
        }
    }

    @Override
    public NewNavbarViewVo getDefNavbarAttr() throws BusinessException {
        NewNavbarViewVo result = new NewNavbarViewVo();
        NewNavbarAttrViewVo navBarAttr = new NewNavbarAttrViewVo();
        navBarAttr.setTitleColor("7A7E83");
        navBarAttr.setTitleSelectedColor("3aadfb");
        navBarAttr.setTitleFontSize("12");
        navBarAttr.setBgColor("ffffff");
        navBarAttr.setBgImg("");
        result.setNavBarAttribute(navBarAttr);
        String version = SystemProperties.getInstance().getProperty("m3.version");
        List<M3NavBarViewVo> navbarList = new ArrayList<>();

        for(int i = 1; i <= prepareNavBarAppIDs.length; ++i) {
            String sAppID = prepareNavBarAppIDs[i - 1];
            Long appID = Long.valueOf(sAppID);
            M3NavBarViewVo m3NavBarViewVo1 = new M3NavBarViewVo();
            m3NavBarViewVo1.setAppId(sAppID);
            m3NavBarViewVo1.setAppUniqueId(appID + "");
            m3NavBarViewVo1.setIsVisible(1);
            m3NavBarViewVo1.setVersion(version);
            m3NavBarViewVo1.setAppKey("" + i);
            m3NavBarViewVo1.setSortNum(i);
            navbarList.add(m3NavBarViewVo1);
        }

        result.setNavBarList(navbarList);
        return result;
    }

    @Override
    public NewNavbarViewVo getDefNavbarAttrToAccount(long accountID) throws BusinessException {
        NewNavbarViewVo result = new NewNavbarViewVo();
        NewNavbarAttrViewVo navBarAttr = new NewNavbarAttrViewVo();
        navBarAttr.setTitleColor("7A7E83");
        navBarAttr.setTitleSelectedColor("3aadfb");
        navBarAttr.setTitleFontSize("12");
        navBarAttr.setBgColor("ffffff");
        navBarAttr.setBgImg("");
        result.setNavBarAttribute(navBarAttr);
        String version = SystemProperties.getInstance().getProperty("m3.version");
        List<M3NavBarViewVo> navbarList = new ArrayList<>();
        String indexID = "-1";

        for(int i = 1; i <= newPrepareNavBarAppIDs.length; ++i) {
            String sAppID = newPrepareNavBarAppIDs[i - 1];
            Long appID = Long.valueOf(sAppID);
            M3NavBarViewVo m3NavBarViewVo1 = new M3NavBarViewVo();
            m3NavBarViewVo1.setAppId(sAppID);
            if ("96511" == sAppID) {
                // The "96511" entry's unique id is the account's default mobile portal id, or "-1"
                // when that id is empty.
                String navProtalID = this.getNavbarAppManager().getDefMobilePortalID(accountID);
                if (Strings.isEmpty(navProtalID)) {
                    m3NavBarViewVo1.setAppUniqueId("-1");
                } else {
                    m3NavBarViewVo1.setAppUniqueId(navProtalID);
                }
            } else {
                m3NavBarViewVo1.setAppUniqueId(appID + "");
            }

            m3NavBarViewVo1.setIsVisible(1);
            m3NavBarViewVo1.setVersion(version);
            m3NavBarViewVo1.setAppKey("" + i);
            m3NavBarViewVo1.setSortNum(i);
            if ("55" == sAppID) {
                indexID = m3NavBarViewVo1.getAppKey();
            }

            navbarList.add(m3NavBarViewVo1);
        }

        // If no "55" entry was seen the index falls back to the first item's key; with the fixed
        // list shown the first entry is "55", so both give "1".
        if ("-1".equals(indexID)) {
            indexID = navbarList.get(0).getAppKey();
        }

        navBarAttr.setIndexID(indexID);
        result.setNavBarList(navbarList);
        return result;
    }

    /**
     * When several records match a portal id the first one returned by the DAO is used; null means
     * none.
     */
    private M3NavBarAttrPo getNavBarAttrPoByPortalID(long portalID) throws BusinessException {
        List<M3NavBarAttrPo> m3NavBarAttrPoList = this.getM3NavBarAttrDao().getNavBarAttrByPortalSetID(portalID);
        M3NavBarAttrPo m3NavBarAttrPo = null;
        if (m3NavBarAttrPoList != null && m3NavBarAttrPoList.size() > 0) {
            m3NavBarAttrPo = m3NavBarAttrPoList.get(0);
        }

        return m3NavBarAttrPo;
    }

    private void saveNavBarAttr(M3NavBarAttrPo m3NavBarAttrPo) throws BusinessException {
        // The attribute sort number is set to "1" on every save.
        m3NavBarAttrPo.setSortNum("1");
        this.getM3NavBarAttrDao().saveNavBarAttr(m3NavBarAttrPo);
    }

    /**
     * Returns the id of the saved item whose app key equals indexID, and fails before any write if
     * no submitted item has that key.
     */
    private long saveOrUpdateNavBarItem(long indexID, long navBarID, List<M3NavBarItem2SaveVo> m3NavBarItem2SaveVoList) throws BusinessException {
        // Orders items by ascending sortNum, and the loop below renumbers them from 1; for example
        // sort numbers 5, 2, 9 become 1, 2, 3 in the order 2, 5, 9.
        Collections.sort(m3NavBarItem2SaveVoList, new Comparator<M3NavBarItem2SaveVo>() {
            @Override
            public int compare(M3NavBarItem2SaveVo o1, M3NavBarItem2SaveVo o2) {
                return o2.getSortNum() > o1.getSortNum() ? -1 : (o2.getSortNum() < o1.getSortNum() ? 1 : 0);
            }
        });
        boolean sindexID = false;
        int i = 1;

        for (M3NavBarItem2SaveVo item : m3NavBarItem2SaveVoList) {
            if (item.getAppKey() == indexID) {
                sindexID = true;
            }

            item.setSortNum(i);
            ++i;
        }

        if (!sindexID) {
            throw new BusinessException("index id is error");
        } else {
            // Stored items are indexed by id so that a submitted app key equal to a stored id
            // updates that record instead of creating a new one.
            List<M3NavBarPo> m3NavBarPoList = this.getM3NavBarDao().getNavBarByNavBarID(navBarID);
            List<M3NavBarPo> m3NavBarPoList2Save = new ArrayList<>();
            Map<Long, M3NavBarPo> map = new HashMap<>();
            if (m3NavBarPoList != null) {
                for (M3NavBarPo item : m3NavBarPoList) {
                    map.put(item.getId(), item);
                }
            }

            for (M3NavBarItem2SaveVo item : m3NavBarItem2SaveVoList) {
                M3NavBarPo m3NavBarPo;
                if (map.containsKey(item.getAppKey())) {
                    m3NavBarPo = map.get(item.getAppKey());
                    // Each matched record is taken out of the stored list, so whatever remains
                    // there afterwards is exactly the set of stored items no longer submitted,
                    // which is deleted below.
                    m3NavBarPoList.remove(m3NavBarPo);
                } else {
                    m3NavBarPo = new M3NavBarPo();
                    m3NavBarPo.setNewId();
                }

                m3NavBarPo.setSortNum(item.getSortNum());
                // A blank name keeps the stored name on an updated record.
                if (Strings.isNotBlank(item.getName())) {
                    m3NavBarPo.setName(item.getName());
                }

                m3NavBarPo.setNavbarID(navBarID);
                m3NavBarPo.setVisible(item.getVisible());
                m3NavBarPo.setAppUniqueId(item.getAppUniqueId());
                String selectImg = item.getSelectedImage();
                // An image reference is kept only if it is non-blank and all digits; for example
                // "1024" is stored, while "icon.png" or "" becomes "".
                if (!Strings.isNotBlank(selectImg) || !Strings.isDigits(selectImg)) {
                    m3NavBarPo.setSelectedImage("");
                } else {
                    m3NavBarPo.setSelectedImage(item.getSelectedImage());
                }

                String noImage = item.getNormalImage();
                if (!Strings.isNotBlank(noImage) || !Strings.isDigits(noImage)) {
                    m3NavBarPo.setNormalImage("");
                } else {
                    m3NavBarPo.setNormalImage(item.getNormalImage());
                }

                m3NavBarPo.setCustomLevel(2);
                m3NavBarPoList2Save.add(m3NavBarPo);
                // the index app key is replaced by the id of its saved item
                if (item.getAppKey() == indexID) {
                    indexID = m3NavBarPo.getId();
                }
            }

            // New and updated items are written before the unmatched leftovers are deleted.
            this.getM3NavBarDao().saveCopyNavBar4Account(m3NavBarPoList2Save);
            this.getM3NavBarDao().deleteNavBarList(m3NavBarPoList);
            return indexID;
        }
    }

    /**
     * Each getter fetches its bean by name from AppContext on first call and reuses the cached
     * field afterwards.
     */
    public M3NavBarAttrDao getM3NavBarAttrDao() {
        if (this.m3NavBarAttrDao == null) {
            this.m3NavBarAttrDao = (M3NavBarAttrDao) AppContext.getBean("m3NavBarAttrDao");
        }

        return this.m3NavBarAttrDao;
    }

    public M3NavBarDao getM3NavBarDao() {
        if (this.m3NavBarDao == null) {
            this.m3NavBarDao = (M3NavBarDao) AppContext.getBean("m3NavBarDao");
        }

        return this.m3NavBarDao;
    }

    public NavbarAppManager getNavbarAppManager() {
        if (this.navbarAppManager == null) {
            this.navbarAppManager = (NavbarAppManager) AppContext.getBean("navbarAppManager");
        }

        return this.navbarAppManager;
    }
}
