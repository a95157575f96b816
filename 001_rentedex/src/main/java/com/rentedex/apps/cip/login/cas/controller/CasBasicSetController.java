/*
 * Renders the CAS settings page for group and account administrators. casBasicSet reads the enable
 * flag and server URL from the cas_switch config category and passes both to the view, while
 * casBasicSetIndex only returns the outer index view. The ConfigManager has to be injected through
 * setConfigManager before casBasicSet runs.
 */
package com.rentedex.apps.cip.login.cas.controller;

import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.GroupAdmin, OrgConstants.Role_NAME.AccountAdministrator })
public class CasBasicSetController extends BaseController {
  private ConfigManager configManager;

  public ModelAndView casBasicSet(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
    ModelAndView mav = new ModelAndView("/cip/cas/casBasicSet");

    boolean isEnable = false;
    String casServerUrl = "";

    ConfigItem isEnableItem = configManager.getConfigItem("cas_switch", "cas_enable");
    ConfigItem casUrlItem = configManager.getConfigItem("cas_switch", "cas_server_url");

    // A missing item leaves the defaults of false and empty string, so the page still renders
    // before anything is saved; Boolean.valueOf gives false for any value other than a
    // case-insensitive "true".
    if (isEnableItem != null) {
      isEnable = Boolean.valueOf(isEnableItem.getConfigValue());
    }
    if (casUrlItem != null) {
      casServerUrl = casUrlItem.getConfigValue();
    }
    mav.addObject("isEnable", isEnable);
    mav.addObject("casServerUrl", casServerUrl);
    return mav;
  }

  public ModelAndView casBasicSetIndex(HttpServletRequest request, HttpServletResponse response) throws Exception {
    return new ModelAndView("/cip/cas/casBasicSetIndex");
  }

  public void setConfigManager(ConfigManager configManager) {
    this.configManager = configManager;
  }
}
