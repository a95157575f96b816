/*
 * Serves the admin pages for customizing the M3 start page. Both entry handlers return the same
 * index view, and both set handlers load the stored start-page settings for the requested phone
 * type into the shared edit view along with several flags. The system-level handler reads its
 * settings under a fixed account id of 1, while the account-level handler uses the current user's
 * account and also adds the account name. Whether account-level editing is allowed comes from a
 * config item and defaults to true.
 */
package com.rentedex.apps.m3.app.controller;

import com.rentedex.apps.m3.app.manager.M3StartPageCustomManager;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * M3启动页设置相关Controller
 *
 */
public class AppStartMgrController extends BaseController {
    private M3StartPageCustomManager m3StartPageCustomManager;
    private OrgManager orgManager;
    private M3ConfigManager m3ConfigManager;
    
    /**
     * Open to both group admins and account administrators; customAccount below repeats the same
     * view and roles.
     */
    @CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.GroupAdmin,OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView customSystem(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        return new ModelAndView("cip/m3/app/appStartPageIndex");
    }
    
    @CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.GroupAdmin,OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView customAccount(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        return new ModelAndView("cip/m3/app/appStartPageIndex");
    }
    
    @CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.GroupAdmin,OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView customSystemSet(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mv = new ModelAndView("cip/m3/app/startPageCustomSet");
        // Taken as sent; when absent it is null and is passed on to the manager unchanged.
        String phoneType = request.getParameter("phoneType");
        
        // System settings are always read under account id 1, unlike customAccountSet, which uses
        // the current user's account.
        mv.addObject("custom", m3StartPageCustomManager.getCurrentAdminSet(phoneType, 1l));
        mv.addObject("isAccountEdit", getIsAccountEdit());
        // The flag is the inverse of the group-admin check, so a group admin sees false and every
        // other allowed caller sees true.
        boolean isAccountAdmin = true;
        if (M3AppContextUtils.isGroupAdmin()){
            isAccountAdmin = false;
        }
        mv.addObject("phoneType", phoneType);
        mv.addObject("isAccountAdmin", isAccountAdmin);
        mv.addObject("isGroupVer", SysFlag.sys_isGroupVer.getFlag());
        mv.addObject("editionSuffix", M3AppContextUtils.getEditionSuffix());
        return mv;
    }
    
    /**
     * Narrower than the system handlers: only account administrators may open the account-level
     * settings.
     */
    @CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView customAccountSet(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mv = new ModelAndView("cip/m3/app/startPageCustomSet");
        String phoneType = request.getParameter("phoneType");
        User user = AppContext.getCurrentUser();
        Map<String, Object> startPageCustomConfig = m3StartPageCustomManager.getCurrentAdminSet(phoneType, user.getAccountId());
        
        mv.addObject("custom", startPageCustomConfig);
        
        // The name is read straight from the looked-up account, so an account id with no matching
        // account fails here.
        mv.addObject("accountName", orgManager.getAccountById(user.getAccountId()).getName());
        mv.addObject("isAccountEdit", getIsAccountEdit());
        boolean isAccountAdmin = true;
        if (M3AppContextUtils.isGroupAdmin()){
            isAccountAdmin = false;
        }
        mv.addObject("phoneType", phoneType);
        mv.addObject("isAccountAdmin", isAccountAdmin);
        mv.addObject("isGroupVer", SysFlag.sys_isGroupVer.getFlag());
        mv.addObject("editionSuffix", M3AppContextUtils.getEditionSuffix());
        return mv;
    }
    
    private boolean getIsAccountEdit(){
        // Reads the item by its group key and item key; when no item exists the default below
        // applies.
        M3ConfigItem configItem = m3ConfigManager.getConfigItem("M3_START_PAGE_IS_ACCOUNT_EDIT_GROUP", "M3_START_PAGE_IS_ACCOUNT_EDIT_ITEM ");
        // Editing is allowed unless a stored value says otherwise.
        Boolean isAccountEdit = true; // 默认是可以编辑设置 
        if (configItem != null){
            String configValue = configItem.getConfigValue();
            if (Strings.isNotBlank(configValue)){
                // Boolean.valueOf returns true only for "true" in any letter case, so a stored
                // "yes" or "1" disables account editing.
                isAccountEdit = Boolean.valueOf(configValue);
            }
        }
        return isAccountEdit;
    }
    
    public void setM3StartPageCustomManager(M3StartPageCustomManager m3StartPageCustomManager) {
        this.m3StartPageCustomManager = m3StartPageCustomManager;
    }
    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    public M3ConfigManager getM3ConfigManager() {
        return m3ConfigManager;
    }

    public void setM3ConfigManager(M3ConfigManager m3ConfigManager) {
        this.m3ConfigManager = m3ConfigManager;
    }
    
}
