/*
 * Builds the preset default portal sets: the standard entry for the portal list, unsaved defaults
 * for the editor and for a user, and the save object for a newly added account. Preset portal IDs
 * are formed by adding the account ID to a constant, and getDefStandardPortalSetID subtracts it
 * again. Nav bar content comes from the M3NavBarNewManager beans, which are looked up lazily.
 * getLowVersionNavbarToClient adapts the older map-based nav bar into the newer view type.
 */
package com.rentedex.apps.m3.portal.manager.impl;

import com.rentedex.apps.m3.navbar.M3NavbarConstant;
import com.rentedex.apps.m3.navbar.manager.M3NavBarManager;
import com.rentedex.apps.m3.navbar.manager.M3NavBarNewManager;
import com.rentedex.apps.m3.navbar.vo.M3NavBar2SaveVo;
import com.rentedex.apps.m3.navbar.vo.M3NavBarItem2SaveVo;
import com.rentedex.apps.m3.navbar.vo.M3NavBarViewVo;
import com.rentedex.apps.m3.navbar.vo.NewNavbarViewVo;
import com.rentedex.apps.m3.portal.manager.M3PortalSetDefManager;
import com.rentedex.apps.m3.portal.vo.M3PortalSetSaveVo;
import com.rentedex.apps.m3.portal.vo.M3PortalSetVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * <p/>
 * Description: 门户预置设置定义
 */
public class M3PortalSetDefManagerImpl implements M3PortalSetDefManager {

    private M3NavBarManager m3NavBarManager;
    private M3NavBarNewManager m3NavBarNewManager;

    @Override
    public M3PortalSetVo getDefStandardPortalSetToList() throws BusinessException {

        M3PortalSetVo m3PortalSetVo = new M3PortalSetVo();
        m3PortalSetVo.setPortalID(getPresetPortalSetID(M3NavbarConstant.C_iPortalSet_Def_Standerd) + "");               //门户ID-
        m3PortalSetVo.setName(ResourceUtil.getString("m3.portal.standard.name"));                      //标题-
        m3PortalSetVo.setDisAuths(ResourceUtil.getString("m3.portal.auths.all"));                   //显示权限-
        // Creation and update times are both the current time, in minute precision.
        String dataTime = DateUtil.format(DateUtil.currentTimestamp(), "yyyy-MM-dd HH:mm");
        m3PortalSetVo.setCreateDate(dataTime);               //创建时间
        m3PortalSetVo.setUpdateDate(dataTime);              //更新时间
        m3PortalSetVo.setCanModify(0);                //是否可修改
        m3PortalSetVo.setSortNum(1);                  //排序号
        m3PortalSetVo.setIsStandard(1);                  //是否是标准
        return m3PortalSetVo;
    }


    @Override
    public long getDefStandardPortalSetID(final long defPortalID) throws BusinessException {
        //门户的ID要唯一，而资源的ID只能以账号生成
        User user = AppContext.getCurrentUser();
        long aID = user.getAccountId();
        long defID = defPortalID - aID;
        return defID;
    }

    @Override
    public M3PortalSetVo getNewDefM3PortalSet() throws BusinessException {

        M3PortalSetVo m3PortalSetVo = new M3PortalSetVo();
        m3PortalSetVo.setPortalID("-1");               //门户ID-

        NewNavbarViewVo newNavbarViewVo = getM3NavBarNewManager().getDefNavbarAttrToAccount(AppContext.currentAccountId());
        List<M3NavBarViewVo> navbarList = newNavbarViewVo.getNavBarList();
        String indexAppkey = navbarList.get(0).getAppKey();
        m3PortalSetVo.setIndexAppKey(indexAppkey);

        m3PortalSetVo.setNavBar(newNavbarViewVo);
        m3PortalSetVo.setSortNum(1);                  //排序号
        return m3PortalSetVo;
    }


    @Override
    public M3PortalSetSaveVo getDefM3PortalSetToAddAccount(final long accountID) throws BusinessException {

        NewNavbarViewVo newNavbarViewVo = getM3NavBarNewManager().getDefNavbarAttrToAccount(accountID);


        List<M3NavBarItem2SaveVo> navBarList = new ArrayList<M3NavBarItem2SaveVo>();
        for (M3NavBarViewVo m3PortalSetVo : newNavbarViewVo.getNavBarList()) {
            M3NavBarItem2SaveVo m3NavBarItem2SaveVo = new M3NavBarItem2SaveVo();
            m3NavBarItem2SaveVo.setVisible(1);
            m3NavBarItem2SaveVo.setName(m3PortalSetVo.getName());
            m3NavBarItem2SaveVo.setSelectedImage("");
            m3NavBarItem2SaveVo.setNormalImage("");
            // App keys must be numeric strings, or Long.valueOf throws NumberFormatException.
            m3NavBarItem2SaveVo.setAppKey(Long.valueOf(m3PortalSetVo.getAppKey()));
            m3NavBarItem2SaveVo.setAppUniqueId(m3PortalSetVo.getAppUniqueId());
            m3NavBarItem2SaveVo.setSortNum(m3PortalSetVo.getSortNum());
            navBarList.add(m3NavBarItem2SaveVo);
        }

        M3PortalSetSaveVo m3PortalSetSaveVo = new M3PortalSetSaveVo();
        m3PortalSetSaveVo.setPortalID(accountID + M3NavbarConstant.C_iPortalSet_Def_Standerd);
        m3PortalSetSaveVo.setName(ResourceUtil.getString("m3.portal.standard.name"));                      //标题-
        m3PortalSetSaveVo.setUserCanModify(0);
        m3PortalSetSaveVo.setSortNum(1);                  //排序号


        M3NavBar2SaveVo m3NavBar2SaveVo = new M3NavBar2SaveVo();
        // The default index comes from the nav bar attribute's indexID, not from the first item as
        // in getNewDefM3PortalSet.
        m3NavBar2SaveVo.setIndexAppKey(Long.valueOf(newNavbarViewVo.getNavBarAttribute().getIndexID()));
        m3NavBar2SaveVo.setNavBarList(navBarList);

        m3PortalSetSaveVo.setNavBar(m3NavBar2SaveVo);
        m3PortalSetSaveVo.setDefIndex(m3NavBar2SaveVo.getIndexAppKey());

        return m3PortalSetSaveVo;
    }

    @Override
    public M3PortalSetVo getDefM3PortalSetToUser() throws BusinessException {
        M3PortalSetVo m3PortalSetVo = new M3PortalSetVo();
        m3PortalSetVo.setPortalID("-1");               //门户ID-

        NewNavbarViewVo newNavbarViewVo = getM3NavBarNewManager().getDefNavbarAttr();

        List<M3NavBarViewVo> navbarList = newNavbarViewVo.getNavBarList();
        String indexAppkey = navbarList.get(0).getAppKey();
        m3PortalSetVo.setIndexAppKey(indexAppkey);

        m3PortalSetVo.setNavBar(newNavbarViewVo);
        m3PortalSetVo.setSortNum(1);                  //排序号
        return m3PortalSetVo;
    }

    /**
     * Offsets a preset ID by the current user's account ID, so each account gets its own IDs. For
     * example, account 500 and preset k give 500 + k.
     */
    public long getPresetPortalSetID(final long aPid) {
        //门户的ID要唯一，而资源的ID只能以账号生成
        User user = AppContext.getCurrentUser();
        long aID = user.getAccountId();
        return aID + aPid;
    }

    @Override
    public NewNavbarViewVo getLowVersionNavbarToClient() throws BusinessException {
        User user = AppContext.getCurrentUser();
        Map<String, Object> mapNavbar = getM3NavBarManager().getViewNavBar(user);
        // Serializing the map to JSON and parsing it back converts the older map-based nav bar
        // into a NewNavbarViewVo by matching field names.
        NewNavbarViewVo viewVo = (NewNavbarViewVo) JSONUtil.parseJSONString(JSONUtil.toJSONString(mapNavbar), NewNavbarViewVo.class);
        return viewVo;
    }

    public M3NavBarNewManager getM3NavBarNewManager() {
        if (m3NavBarNewManager == null) {
            m3NavBarNewManager = (M3NavBarNewManager) AppContext.getBean("m3NavBarNewManager");
        }
        return m3NavBarNewManager;
    }

    public M3NavBarManager getM3NavBarManager() {
        if (m3NavBarManager == null) {
            m3NavBarManager = (M3NavBarManager) AppContext.getBean("m3NavBarManager");
        }
        return m3NavBarManager;
    }
}
