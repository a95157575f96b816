/*
 * Serves the product registration pages to the GroupAdmin and AccountAdministrator role types.
 * index opens the product index view. showParamDialog reads objectId and versionId from the
 * request, asks ProductRegisterManager for the matching parameters and returns them in the
 * parameter dialog view. The manager is set through setProductRegisterManager, and only
 * showParamDialog needs it.
 */
package com.rentedex.apps.cip.base.controller;

import com.rentedex.apps.cip.base.manager.ProductRegisterManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.ReqUtil;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 产品登记控制类
 *
 */
@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator})
public class ProductRegisterController extends BaseController {

    private ProductRegisterManager productRegisterManager;

    /**
     * 进入到产品登记界面
     * @param request http请求
     * @param response http响应
     * @return ModelAndView
     * @throws Exception 异常
     */
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("cip/base/product/productIndex");
        return mav;
    }


    /**
     * 显示参数信息
     * @param request http请求
     * @param response http响应
     * @return ModelAndView
     * @throws Exception 异常
     */
    public ModelAndView showParamDialog(HttpServletRequest request, HttpServletResponse response) throws Exception{

        ModelAndView mav = new ModelAndView("cip/base/product/paramDialog");
        // ReqUtil reads objectId as a Long and versionId as a string; both go unchanged to
        // showParams, and the dialog gets the returned list as newParamList.
        Long objectId = ReqUtil.getLong(request, "objectId");
        String versionId = ReqUtil.getString(request, "versionId");
        mav.addObject("newParamList", productRegisterManager.showParams(objectId,versionId));//参数信息
        return mav;
    }

    /**
     * @param productRegisterManager the productRegisterManager to set
     */
    public void setProductRegisterManager(ProductRegisterManager productRegisterManager) {
        this.productRegisterManager = productRegisterManager;
    }

}
