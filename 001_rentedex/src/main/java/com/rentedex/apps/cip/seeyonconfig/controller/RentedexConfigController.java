/*
 * Serves the configuration page for a plugin. The CheckRoleAccess annotation limits access to the
 * group administrator and account administrator role types, and index returns the
 * "cip/seeyonconfig/startParam" view with no model data.
 */
package com.rentedex.apps.cip.seeyonconfig.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator })
public class RentedexConfigController extends BaseController {


    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        return new ModelAndView("cip/seeyonconfig/startParam");
    }
}
