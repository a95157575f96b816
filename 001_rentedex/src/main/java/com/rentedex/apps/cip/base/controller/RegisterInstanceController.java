/*
 * Serves the instance registration pages to the GroupAdmin and AccountAdministrator role types.
 * showRegisterInstance opens the register index with every product from ProductRegisterManager as
 * productList, and showInstances returns the instance list view with no model data. The manager
 * must be set through setProductRegisterManager before showRegisterInstance is called.
 */
package com.rentedex.apps.cip.base.controller;

import com.rentedex.apps.cip.base.manager.ProductRegisterManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 实例登记控制器
 *
 */
@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator})
public class RegisterInstanceController extends BaseController {

    private ProductRegisterManager productRegisterManager;

    /**
     * @param request http请求
     * @param response http响应
     * @return 实例登记首页
     * @throws Exception 异常
     */
    public ModelAndView showRegisterInstance(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("cip/register/registerIndex");
        // findAllProduct is queried on every request; the list is not kept between calls here.
        mav.addObject("productList", productRegisterManager.findAllProduct());
        return mav;
    }
    /**
     * @param request http请求
     * @param response http响应
     * @return 实例列表
     * @throws Exception 异常
     */
    public ModelAndView showInstances(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("cip/base/instance/instances");
        return mav;
    }

	/**
	 * @param productRegisterManager the productRegisterManager to set
	 */
	public void setProductRegisterManager(ProductRegisterManager productRegisterManager) {
		this.productRegisterManager = productRegisterManager;
	}

}
