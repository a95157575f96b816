/*
 * Serves the system management home page. index ignores the request and returns the
 * cip/base/baseIndex view with an empty model, and the CheckRoleAccess annotation limits the
 * controller to the GroupAdmin and AccountAdministrator role types.
 */
package com.rentedex.apps.cip.base.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 系统管理控制器
 *
 */
@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator})
public class BaseManagerController extends BaseController {

    /**
     * 首页跳转
     * @param request http请求
     * @param response http响应
     * @return ModelAndView
     * @throws Exception 异常
     */
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("cip/base/baseIndex");
        return mav;
    }
}
