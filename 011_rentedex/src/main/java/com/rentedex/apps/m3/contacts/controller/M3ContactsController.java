/*
 * Serves the mobile address book admin pages: each handler is restricted to account administrators
 * and works on the current account. Display handlers build a ModelAndView for a fixed view name
 * and fill it from M3AddressBookSetManager. Save handlers pass request data to the same manager,
 * then redirect to the matching display handler: addressInfo pairs with saveAddressBookSet, and
 * orgSort with saveOrgSort. The manager field must be set through its setter before any handler
 * runs.
 */
package com.rentedex.apps.m3.contacts.controller;

import com.rentedex.apps.m3.contacts.manager.M3AddressBookSetManager;
import com.rentedex.apps.m3.contacts.vo.M3AddressBookFieldSetVO;
import com.rentedex.apps.m3.contacts.vo.M3AddressBookSet;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 *
 * 移动通讯录
 */
public class M3ContactsController extends BaseController {

    /**
     * Shared by every handler; assigned only through setM3AddressBookSetManager.
     */
    private M3AddressBookSetManager m3AddressBookSetManager;

    public M3ContactsController() {
        super();
    }

    /**
     * 【移动通讯录】移动通讯录设置
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView indexAddressBookSet(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Only names the view; adds no model data.
        ModelAndView mv = new ModelAndView("cip/m3/contacts/index");
        return mv;
    }

    /**
     * 【移动通讯录】信息设置
     */
   @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView addressInfo(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mv = new ModelAndView("cip/m3/contacts/addressBookSet");
        // Settings are looked up by the logged-in user's account, so each account sees its own
        // field setup.
        Long accountId = AppContext.currentAccountId();
        M3AddressBookSet m3AddressBookSet = m3AddressBookSetManager.getAccountAddressBookSettings(accountId);
        mv.addObject("addressBookSet", m3AddressBookSet);
        return mv;
    }

    /**
     * 保存通讯录设置
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView saveAddressBookSet(HttpServletRequest request, HttpServletResponse response, M3AddressBookSet m3AddressBookSet) throws BusinessException {
        List<M3AddressBookFieldSetVO> extFieldList = m3AddressBookSet.getExtFieldSetList();
        List<M3AddressBookFieldSetVO> presetFieldList = m3AddressBookSet.getPresetFieldSetList();
        // Preset fields go in before extension fields, so the manager receives them in that order.
        List<M3AddressBookFieldSetVO> fieldSetVOS = new ArrayList<M3AddressBookFieldSetVO>();
        // A null list is skipped; if both are null the manager is called with an empty list.
        if (presetFieldList != null) {
            fieldSetVOS.addAll(presetFieldList);
        }
        if (extFieldList != null) {
            fieldSetVOS.addAll(extFieldList);
        }
        m3AddressBookSetManager.saveAddressBookFieldSettins(fieldSetVOS);
        // Redirecting rather than rendering makes a browser refresh reload addressInfo instead of
        // posting the form again.
        return super.redirectModelAndView("/m3/contactsController.do?method=addressInfo");
    }

    /**
     * 【系统常量】部门排序
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView orgSort(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mv = new ModelAndView("cip/m3/contacts/orgSort");
        // Read for the current account and exposed to the view under the name firstShow.
        String firstShow = m3AddressBookSetManager.getOrgSortVal(AppContext.currentAccountId());
        mv.addObject("firstShow", firstShow);
        return mv;
    }

    /**
     * 【系统常量】保存部门排序
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView saveOrgSort(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // Null when the request has no firstShow parameter; it is passed to the manager unchanged.
        String firstShow = request.getParameter("firstShow");
        m3AddressBookSetManager.saveOrgSortVal(firstShow, AppContext.currentAccountId());
        return super.redirectModelAndView("/m3/contactsController.do?method=orgSort");
    }

    public M3AddressBookSetManager getM3AddressBookSetManager() {
        return m3AddressBookSetManager;
    }

    public void setM3AddressBookSetManager(M3AddressBookSetManager m3AddressBookSetManager) {
        this.m3AddressBookSetManager = m3AddressBookSetManager;
    }
}
