/*
 * Serves two admin pages for push notifications. Each handler is limited by @CheckRoleAccess to
 * the SystemAdmin role and returns a view by name, and goPnsConfig also passes the request's
 * device and channel values into the model for that page.
 */
package com.rentedex.apps.m3.message.controller;

import com.rentedex.apps.m3.message.manager.IM3PnsConfigManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

/**
 * 推送日志控制器
 */
public class M3PnsLogController extends BaseController {
    
    private IM3PnsConfigManager m3PnsConfigManager;

    @CheckRoleAccess(roleTypes = {
            OrgConstants.Role_NAME.SystemAdmin
    })
    public ModelAndView goPushLog(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        // Returns only the view name and adds no model data.
        return new ModelAndView("cip/m3/pns/pushLog");
    }
    
    @CheckRoleAccess(roleTypes = {
            OrgConstants.Role_NAME.SystemAdmin
    })
    public ModelAndView goPnsConfig(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        String deviceId = request.getParameter("deviceId");
        String channelId = request.getParameter("channelId");
        String deviceType = request.getParameter("deviceType");
        ModelAndView mov = new ModelAndView("cip/m3/pns/pushPnsConfig");
        // Blank values and the literal text "null" both become an empty string, so the model
        // always gets three non-null strings; for example, deviceId=null yields "".
        if(Strings.isBlank(deviceId)||"null".equals(deviceId)) {
            deviceId="";
        }
        if(Strings.isBlank(channelId)||"null".equals(channelId)) {
            channelId="";
        }
        if(Strings.isBlank(deviceType)||"null".equals(deviceType)) {
            deviceType="";
        }
        // A capacity of 5 holds the three keys without resizing; addAllObjects copies them into
        // the model under the same names.
        Map<String, Object> map = new HashMap<String, Object>(5);
        map.put("channelId", channelId);
        map.put("deviceId", deviceId);
        map.put("deviceType", deviceType);
        mov.addAllObjects(map);
        return mov;
    }


    public IM3PnsConfigManager getM3PnsConfigManager() {
        return m3PnsConfigManager;
    }


    public void setM3PnsConfigManager(IM3PnsConfigManager m3PnsConfigManager) {
        this.m3PnsConfigManager = m3PnsConfigManager;
    }

    
}
