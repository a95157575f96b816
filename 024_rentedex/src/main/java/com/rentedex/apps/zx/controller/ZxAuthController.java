/*
 * Returns a fixed view name with no model data, from a method that carries a role-access
 * annotation listing three administrator roles.
 */
package com.rentedex.apps.zx.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class ZxAuthController extends BaseController {

    @CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.SystemAdmin
            , OrgConstants.Role_NAME.AccountAdministrator
            , OrgConstants.Role_NAME.GroupAdmin })
    public ModelAndView toOrgAuth(HttpServletRequest request, HttpServletResponse response) {
        // Neither the request nor the response is read, so the page is rendered without model
        // attributes.
        return new ModelAndView("apps/uc/auth/orgAuth");
    }
}
