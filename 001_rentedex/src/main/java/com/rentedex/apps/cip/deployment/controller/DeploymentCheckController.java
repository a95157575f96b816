/*
 * Serves three pages of the deployment check screen, limited by the role annotation to group and
 * account administrators. The index page gets the plugin authority map from DeploymentUtils, the
 * form page echoes the requested check item, and the data-status dialog needs no model.
 */
package com.rentedex.apps.cip.deployment.controller;

import com.rentedex.apps.cip.deployment.util.DeploymentUtils;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 *  集成管理部署检测Controller
 *
 */
@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator})
public class DeploymentCheckController extends BaseController {

    /**
     * 展示页面
     */
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        ModelAndView mav = new ModelAndView("cip/deployment/nccheck_iframe");
        // The map goes to the view unchanged under the key plugn, which the view must use with
        // that exact spelling.
        Map<String, Object> obj = DeploymentUtils.getPlugnsAuthority();

        mav.addObject("plugn", obj);
        return mav;
    }


    /**
     * 查看检测项
     */
    public ModelAndView showDeploymentForm(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        ModelAndView mav = new ModelAndView("cip/deployment/nccheckForm");
        // The item parameter is passed through unvalidated and is null when the request lacks it.
        String item = request.getParameter("item");
        mav.addObject("item", item);
        return mav;
    }


    /**
     * 查看检测数据状态
     */
    public ModelAndView showCheckData(HttpServletRequest request, HttpServletResponse response)
            throws Exception {
        ModelAndView mav = new ModelAndView("cip/deployment/checkDataDialog");
        return mav;
    }
}
