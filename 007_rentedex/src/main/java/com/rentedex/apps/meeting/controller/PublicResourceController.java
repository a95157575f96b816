/*
 * Serves the account administrator's screens for public resources: listing the current account's
 * resources, showing the empty and edit forms, and saving or deleting records. Each of the five
 * handlers requires the account administrator role through its annotation. The two exec handlers
 * write a JavaScript snippet straight into the response and return null. They report errors inside
 * that snippet rather than through a view.
 */
package com.rentedex.apps.meeting.controller;

import com.rentedex.apps.meeting.manager.PublicResourceManager;
import com.rentedex.apps.meeting.po.PublicResource;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.Constants;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.CommonTools;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;
import org.springframework.web.util.JavaScriptUtils;

public class PublicResourceController extends BaseController {
    private static final Log LOGGER = LogFactory.getLog(PublicResourceController.class);
    private PublicResourceManager publicResourceManager;

    /**
     * 公共资源列表
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView list(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("meeting/admin/listResource");
        // Only resources of the current account are loaded, and the full list is handed to
        // CommonTools.pagenate before it reaches the view.
        List<PublicResource> resourceList = this.publicResourceManager.findResourceList(AppContext.currentAccountId());
        mav.addObject("rsList", CommonTools.pagenate(resourceList));
        return mav;
    }

    /**
     * 新建公共资源
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView createAdd(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("meeting/admin/addResource");
        return mav;
    }

    /**
     * 修改公共资源
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView modifyAdd(HttpServletRequest request, HttpServletResponse response) throws Exception{
        ModelAndView mav = new ModelAndView("meeting/admin/updateResource");
        // A missing id falls back to Constants.GLOBAL_NULL_ID rather than null; oper is passed to
        // the form unchanged.
        Long id = MeetingUtil.getLong(request, "id", Constants.GLOBAL_NULL_ID);
        PublicResource obj = this.publicResourceManager.getResourceById(id);
        mav.addObject("_publicResourceObj", obj);
        mav.addObject("oper", request.getParameter("oper"));
        return mav;
    }

    /**
     * 保存添加公共资源
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView execAdd(HttpServletRequest request, HttpServletResponse response) throws Exception{
        // Set before anything is written, so the callback script reaches the browser as UTF-8.
        response.setContentType("text/html;charset=UTF-8");
        Map<String, Object> parameterMap = new HashMap<String, Object>();
        parameterMap.put("id",                  request.getParameter("id"));
        parameterMap.put("name",                request.getParameter("name"));
        parameterMap.put("description",         request.getParameter("description"));
        // User, account and timestamp come from the session and the server clock, not from the
        // request.
        parameterMap.put("userId",              AppContext.currentUserId());
        parameterMap.put("accountId",           AppContext.currentAccountId());
        parameterMap.put("systemNowDatetime",   DateUtil.currentDate());

        try{
            // The manager receives this same map, so any msgType or msg it stores there reaches
            // the callback below.
            this.publicResourceManager.transAdd(parameterMap);

        }catch (Exception e) {
            LOGGER.error("保存会议用品出错" ,e);
            // On failure the map gets msgType failure and the exception message.
            parameterMap.put("msgType", "failure");
            parameterMap.put("msg", e.getMessage());
        }

        StringBuilder buffer = new StringBuilder();
        // Both values are escaped for a single-quoted JavaScript string; a key that nobody set, or
        // a null exception message, becomes the text null through String.valueOf.
        buffer.append("parent._submitCallback('"+JavaScriptUtils.javaScriptEscape(String.valueOf(parameterMap.get("msgType")))+"', '"+JavaScriptUtils.javaScriptEscape(String.valueOf(parameterMap.get("msg")))+"')");

        this.rendJavaScript(response, buffer.toString());
        // Returning null means Spring renders no view, since the script is already the whole
        // response.
        return null;
    }

    /**
     * 删除公共资源
     */
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView execDel(HttpServletRequest request, HttpServletResponse response) throws Exception{
        String errorMsg = null;
        try{
            // The id parameter is converted by MeetingUtil.getIdList and passed as a list to the
            // manager.
            this.publicResourceManager.deleteResource(MeetingUtil.getIdList(request.getParameter("id")));
        }catch (Exception e) {
            LOGGER.error("删除公共资源出错" ,e);
            errorMsg = String.valueOf(e.getMessage());
        }
        StringBuilder buffer = new StringBuilder();
        // The alert appears only on failure, but the page reloads in both cases so the list shows
        // what remains.
        if (errorMsg != null) {
            buffer.append("alert('"+JavaScriptUtils.javaScriptEscape(errorMsg)+"');");
        }
        buffer.append("window.location.reload();");
        this.rendJavaScript(response, buffer.toString());
        return null;
    }

    public void setPublicResourceManager(PublicResourceManager publicResourceManager) {
        this.publicResourceManager = publicResourceManager;
    }
}
