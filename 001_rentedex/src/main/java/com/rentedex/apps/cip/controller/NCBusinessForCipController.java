/*
 * Redirects to the showNCBusiBindframe method of ncBusiBindController, appending the string
 * returned by Functions.csrfSuffix to the query.
 */
package com.rentedex.apps.cip.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.taglibs.functions.Functions;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 跳转到NC业务绑定页面
 */
public class NCBusinessForCipController extends BaseController {
    
    public ModelAndView ncBusiBind(HttpServletRequest request,
            HttpServletResponse response) throws Exception{
        return super.redirectModelAndView("/ncBusiBindController.do?method=showNCBusiBindframe" + Functions.csrfSuffix());
    }
    
}
