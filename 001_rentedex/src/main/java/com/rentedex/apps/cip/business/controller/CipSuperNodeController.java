/*
 * Serves the super node pages. index resolves the template's workflow id through TemplateManager
 * and enriches a JSON list of business apps with names and codes from RegisterManager. actionUrl
 * and copy only forward a single parameter to their views. Only index carries the administrator
 * role check; the other handlers have no role annotation.
 */
package com.rentedex.apps.cip.business.controller;

import com.rentedex.apps.cip.manager.RegisterManager;
import com.rentedex.apps.cip.po.RegisterPO;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.template.manager.TemplateManager;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.collections.CollectionUtils;
import org.springframework.web.servlet.ModelAndView;

public class CipSuperNodeController extends BaseController{

    private TemplateManager templateManager;
    
    private RegisterManager registerManager;
	
	@CheckRoleAccess(roleTypes = {OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator})
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("cip/business/superNodeList");
	    mav.addObject("formAppId", request.getParameter("formAppId"));
	    // templateId is required: a missing or non-numeric value makes Long.parseLong throw
	    // NumberFormatException.
	    CtpTemplate ctpTemplate = templateManager.getCtpTemplate(Long.parseLong(request.getParameter("templateId")));
		mav.addObject("processId", ctpTemplate.getWorkflowId());
		
		String businessApp = request.getParameter("businessAppList");
		if (Strings.isNotBlank(businessApp)) {
			// The raw List cast trusts the JSON to be an array of objects; each entry must hold a
			// numeric registerId string.
			List<Map<String, String>> businessAppList = (List) JSONUtil.parseJSONString(businessApp);
			if (CollectionUtils.isNotEmpty(businessAppList)) {
				for(Map<String, String> map : businessAppList) {
					// A missing registerId in any entry throws NumberFormatException, which aborts
					// the whole page, not just that entry.
					Long registerId = Long.parseLong(map.get("registerId"));
		            RegisterPO registerPO = registerManager.getRegisterByCache(registerId);
		            // An entry whose register is not found stays unchanged, without appName or
		            // registerCode, and is still sent to the page.
		            if (registerPO != null) {
		            	map.put("appName", registerPO.getAppName());
		            	// appCode is concatenated with "" to turn it into a String, because the
		            	// map holds String values.
		            	map.put("registerCode", registerPO.getAppCode() + "");
		            }
				}
				
				// The maps were enriched in place, so the page receives the parsed entries
				// themselves. A blank parameter or an empty array adds no businessAppList
				// attribute.
				mav.addObject("businessAppList", businessAppList);
			}
		}
		
		return mav;
	}
	
	public ModelAndView actionUrl(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/business/superNode");
        mav.addObject("superNodeId", request.getParameter("superNodeId"));
        return mav;
    }
	
	public ModelAndView copy(HttpServletRequest request, HttpServletResponse response) throws Exception {
        ModelAndView mav = new ModelAndView("cip/business/superNodeCopyList");
        mav.addObject("formAppId", request.getParameter("formAppId"));
        return mav;
    }
	
	/**
	 * Both managers are injected through these setters, and index needs both before it is first
	 * called.
	 */
	public void setTemplateManager(TemplateManager templateManager) {
		this.templateManager = templateManager;
	}
	
	public void setRegisterManager(RegisterManager registerManager) {
		this.registerManager = registerManager;
	}
}
