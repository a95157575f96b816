/*
 * Returns a fixed broadcast management view name with an empty model, and puts the role annotation
 * on the class.
 */
package com.rentedex.apps.zx.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * At class level, this one role name covers every method, unlike the three-role list on the
 * authorization method.
 */
@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.AccountAdministrator })
public class ZxBroadcastController extends BaseController {

    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) {
        ModelAndView mav = new ModelAndView("apps/uc/broadcast/broadcastManagement");
        return mav;
    }
}
