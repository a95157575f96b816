/*
 * Serves the admin pages for the learning-service integration. It renders the start page, the
 * key-entry page and the sync-type page, shows the stored credentials, starts single sign-on and
 * triggers a full clean. The start page reads the stored key through ConfigManager under the
 * yunxuetang category. Showing credentials, SSO and cleaning are handed to YXTSynManager. Both
 * collaborators are injected through setters and must be set before any handler runs.
 */
package com.rentedex.apps.yunxuetang.controller;

import com.rentedex.apps.yunxuetang.constants.YXTConstants;
import com.rentedex.apps.yunxuetang.manager.YXTSynManager;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;

/**
 * Lists the group admin, unit administrator and system admin role types that may call these
 * handlers.
 */
@CheckRoleAccess(roleTypes={OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator, OrgConstants.Role_NAME.SystemAdmin})
public class YXTSynController extends BaseController {

	private YXTSynManager  yxtSynManager;
	public void setYxtSynManager(YXTSynManager yxtSynManager) {
		this.yxtSynManager = yxtSynManager;
	}

    private ConfigManager configManager;
    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }


	// The manager returns a JSON string, and its message field becomes the view name, so that
	// value alone decides what the browser is sent to. A reply without the field makes getString
	// throw, and the request fails.
	public ModelAndView ssoLogin(HttpServletRequest request, HttpServletResponse response)throws Exception {
        String result = this.yxtSynManager.ssoLogin();
        JSONObject jsonObject = new JSONObject(result);
        String url = jsonObject.getString("message");
        ModelAndView mav = new ModelAndView(url);
        return mav;
	}

    public ModelAndView index(HttpServletRequest request, HttpServletResponse response)throws Exception {
        ModelAndView mav = new ModelAndView("apps/yunxuetang/index");
        ConfigItem apiKey = configManager.getConfigItem(YXTConstants.YXT_CONFIG_CATEGORY, YXTConstants.YXT_CONFIG_ITEM_APIKEY);
        // Only whether the config item exists is checked, not its value. The page gets apiKey set
        // to "true" once a key has been saved, and no attribute at all otherwise.
        if(apiKey != null){
            mav.addObject("apiKey", "true");
        }
        return mav;
    }

    public ModelAndView getApiKey(HttpServletRequest request, HttpServletResponse response)throws Exception {
        ModelAndView mav = new ModelAndView("apps/yunxuetang/getApiKey");
        return mav;
    }

    public ModelAndView getSynType(HttpServletRequest request, HttpServletResponse response)throws Exception {
        ModelAndView mav = new ModelAndView("apps/yunxuetang/getSynType");
        return mav;
    }

    public ModelAndView showApiKey(HttpServletRequest request, HttpServletResponse response)throws Exception {
        ModelAndView mav = new ModelAndView("apps/yunxuetang/showApiKey");
        Map<String, String> result = this.yxtSynManager.showApiKey();
        // If the manager's map lacks one of these entries, the model attribute is null rather than
        // an error.
        mav.addObject("apikey", result.get("apikey"));
        mav.addObject("signature", result.get("signature"));
        mav.addObject("domain", result.get("domain"));
        return mav;
    }

	public ModelAndView synClean(HttpServletRequest request, HttpServletResponse response)throws Exception {
        this.yxtSynManager.synClean();
        // Returning null tells Spring MVC to render no view, so the caller gets an empty response
        // after cleaning.
        return null;
	}


}
