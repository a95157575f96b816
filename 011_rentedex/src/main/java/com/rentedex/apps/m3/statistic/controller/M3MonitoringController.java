/*
 * Serves two monitoring views that only system, group or account administrators may open, enforced
 * by the role annotation on each handler. Each handler builds a model map and then resolves the
 * view by its path. Both always put a fromClientType entry in the model, using an empty string
 * when the request lacks it, so the view never sees that key missing. The visit handler also
 * copies every request parameter into the model before that step.
 */
package com.rentedex.apps.m3.statistic.controller;

import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class M3MonitoringController extends BaseController {
    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView index(HttpServletRequest request,HttpServletResponse response) throws Exception {
        // Capacity 1 suffices because this model only ever holds the fromClientType key.
        Map<String, Object> model = new HashMap<String, Object>(1);
        String fromClientType = request.getParameter("fromClientType");
        if(fromClientType == null) {
            model.put("fromClientType", "");
        } else {
            model.put("fromClientType", fromClientType);
        }
        return new ModelAndView("cip/m3/systemOperationMonitoring/index", model);
    }

    @CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.SystemAdmin, OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator})
    public ModelAndView visite(HttpServletRequest request,HttpServletResponse response) throws Exception {
        // Copies each parameter by name; getParameter gives only the first value of a parameter
        // sent more than once.
        Enumeration enumer = request.getParameterNames();
        Map<String,Object> m = new HashMap<String, Object>();
        while (enumer.hasMoreElements()) {
            String key = enumer.nextElement().toString();
            m.put(key, request.getParameter(key));
        }

        // Runs after the copy so that a missing parameter still yields an empty-string entry; when
        // present it rewrites the value the loop already stored.
        String fromClientType = request.getParameter("fromClientType");
        if(fromClientType == null) {
            m.put("fromClientType", "");
        } else {
            m.put("fromClientType", fromClientType);
        }
        return new ModelAndView("cip/m3/systemOperationMonitoring/visite", m);
    }
}
