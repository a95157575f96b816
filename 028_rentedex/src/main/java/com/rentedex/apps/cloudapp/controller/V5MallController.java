/*
 * Serves the cloud mall pages. Each handler picks a view under /apps/cloud/v5mall or the
 * certificate template and fills it with data from the mall services. The four services are
 * fetched by bean name from AppContext in the constructor, so those beans must already be
 * registered when the controller is built, and every handler shares them. redirectToCloud either
 * sends the browser to the cloud with the search keyword or, when no target URL comes back,
 * renders the same page as index.
 */
package com.rentedex.apps.cloudapp.controller;

import com.rentedex.apps.cloudapp.enums.GoodsOrderMethodEnum;
import com.rentedex.apps.cloudapp.service.CloudMallDataService;
import com.rentedex.apps.cloudapp.service.V5MallGoodsService;
import com.rentedex.apps.cloudapp.service.V5MallOAuthService;
import com.rentedex.apps.cloudapp.service.V5MallOrderService;
import com.rentedex.apps.cloudapp.util.v5mall.MallUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.servlet.view.RedirectView;

public class V5MallController extends BaseController {
    private static final Log logger = LogFactory.getLog(V5MallController.class);
    private V5MallOAuthService v5MallOAuthService;
    private CloudMallDataService cloudMallDataService;
    private V5MallOrderService v5MallOrderService;
    private V5MallGoodsService v5MallGoodsService;

    /**
     * Looks the services up by name instead of taking them through setters; the casts fail here,
     * at construction, if a bean of another type is registered under one of these names.
     */
    public V5MallController() {
        v5MallOAuthService = (V5MallOAuthService) AppContext.getBean("v5MallOAuthService");
        cloudMallDataService = (CloudMallDataService) AppContext.getBean("cloudMallDataService");
        v5MallOrderService = (V5MallOrderService) AppContext.getBean("v5MallOrderService");
        v5MallGoodsService = (V5MallGoodsService) AppContext.getBean("v5MallGoodsService");
    }

    /**
     * Builds the mall home page model: mallType is passed through from the request unchanged,
     * while user info, goods categories, tags, order methods and organisation are loaded again on
     * every call.
     */
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView view = new ModelAndView("/apps/cloud/v5mall/index");
        view.addObject("mallType", request.getParameter("mallType"));
        view.addObject("cloudMall", MallUtil.CLOUD_MALL_URL);
        view.addObject("userInfo", v5MallOAuthService.getUserInfos());
        view.addObject("categories", v5MallGoodsService.getGoodsCategories());
        view.addObject("groups", v5MallGoodsService.getGoodsTags());
        view.addObject("orderMethods", GoodsOrderMethodEnum.getAll());
        view.addObject("org", v5MallGoodsService.getUCOrg());
        return view;
    }

    public ModelAndView mallOAuthCertificated(HttpServletRequest request, HttpServletResponse response)throws Exception {
        ModelAndView mav = new ModelAndView("cap4/form/template/certificated");
        // The certificate data is worked out by the OAuth service from the whole request, so its
        // parameters are read there, not here.
        mav.addObject("data",v5MallOAuthService.certificated(request));
        return mav;
    }


    public ModelAndView customOrder(HttpServletRequest requexst, HttpServletResponse response) throws Exception{
        ModelAndView view = new ModelAndView("/apps/cloud/v5mall/customOrder");
        // The order is chosen by the orderId request parameter and handed to the order service as
        // the raw string.
        view.addObject("baseInfos", v5MallOrderService.getOrderBaseInfos(requexst.getParameter("orderId")));
        view.addObject("org", v5MallGoodsService.getUCOrg());
        return view;
    }

    public ModelAndView customOrderList(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView view = new ModelAndView("/apps/cloud/v5mall/customOrderList");
        view.addObject("userInfo", v5MallOAuthService.getUserInfos());
        view.addObject("org", v5MallGoodsService.getUCOrg());
        return view;
    }

    public ModelAndView bindOrModifyPhone(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView view = new ModelAndView("/apps/cloud/v5mall/bindOrModifyPhone");
        return view;
    }

    public ModelAndView redirectToCloud(HttpServletRequest request, HttpServletResponse response) throws Exception {
        String redirectUrl = v5MallOAuthService.getRedirectUrl(request);
        request.setCharacterEncoding("UTF-8");
        if(redirectUrl != null) {
            // The anonymous RedirectView subclass registers keyword as a static attribute, which
            // Spring adds to the redirect URL's query string.
            return new ModelAndView(new RedirectView(redirectUrl){{
                addStaticAttribute("keyword", request.getParameter("keyword"));
            }});
        }
        // With no redirect target, falls back to the home page for the same request.
        return index(request, response);
    }

}
