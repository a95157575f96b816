/*
 * Serves the U8 plugin's data source list page; the class annotation limits access to account
 * administrators.
 */
package com.rentedex.apps.u8business.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * u8业务插件数据源控制层
 *
 */
@CheckRoleAccess(roleTypes= {OrgConstants.Role_NAME.AccountAdministrator})
public class U8BusinessDataSourceController extends BaseController {

    /**
     * 进入数据源列表
     */
    public ModelAndView showDataSourceList(HttpServletRequest request,HttpServletResponse response) throws Exception {
        // Returns the view name only, without reading the request or adding model data.
        ModelAndView mav = new ModelAndView("plugin/u8business/dataSourceList");
        return mav;
    }
}
