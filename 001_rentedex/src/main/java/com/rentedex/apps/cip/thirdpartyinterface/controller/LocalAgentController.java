/*
 * Serves three views for the local agent interface scan pages. The class carries a CheckRoleAccess
 * annotation naming the group admin and account administrator roles. index renders its view with
 * an empty model. interfaceList hands the raw ids parameter to its view. interfaceDetail packs the
 * id parameter into a one-key JSON string for its view.
 */
package com.rentedex.apps.cip.thirdpartyinterface.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 代理接口扫描controller
 */
@CheckRoleAccess(
    roleTypes = {OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator}
)
public class LocalAgentController extends BaseController {
    /**
     * 初始化页面
     * @param request
     * @param response
     * @return ModelAndView
     * @throws Exception
     */
    public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/localAgent/localAgent");
        return mav;
    }

    /**
     * 接口列表页面
     * @param request 请求
     * @param response 响应
     * @return ModelAndView
     * @throws Exception
     */
    public ModelAndView interfaceList(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/localAgent/interfaceList");
        String ids = request.getParameter("ids");
        // ids is passed through unchanged, so it is null when the request lacks the parameter.
        mav.addObject("ids", ids);
        return mav;
    }

    /**
     * 接口详情页面
     * @param request 请求
     * @param response 响应
     * @return ModelAndView
     * @throws Exception
     */
    public ModelAndView interfaceDetail(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("cip/thirdpartyinterface/localAgent/interfaceDetail");
        String id = request.getParameter("id");
        // 转义JSON字符串中的特殊字符
        String key = id == null ? null : id.replace("\\", "\\\\").replace("\"", "\\\"");
        // Backslashes are doubled before quotes are escaped, so id a"b\c becomes
        // {"key":"a\"b\\c"}; a missing id gives {"key":"null"}.
        mav.addObject("id", "{\"key\":\"" + key + "\"}");
        return mav;
    }
}
