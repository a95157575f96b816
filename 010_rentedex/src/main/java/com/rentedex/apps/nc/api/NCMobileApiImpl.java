/*
 * Serves NC pending items to mobile clients: a paged pending list, a single classification with
 * its total, link conversion for messages, and enablement checks. Mobile is on only when the nc
 * plugin is present and the config item nc_mobile/enable_mobile is true. The per-user check also
 * requires the ntp version "nc6" and an NC user mapping for the member. Links and the
 * classification always use provider "0001". The three managers are injected through setters and
 * must be set before any call.
 */
package com.rentedex.apps.nc.api;

import com.rentedex.apps.cip.seeyonconfig.context.CIPRentedexConfigProperties;
import com.rentedex.apps.nc.bo.NCPendingClassification;
import com.rentedex.apps.nc.bo.NCPendingOrMsg;
import com.rentedex.apps.nc.manager.ScheduleSectionManager;
import com.rentedex.apps.nc.multi.NCMultiManager;
import com.rentedex.apps.ntp.manager.NCUserMapperManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.BooleanUtils;

public class NCMobileApiImpl extends AbstractNCMobileApi {
  private ConfigManager configManager;
  private static final String NC_MOBILE = "nc_mobile";
  private static final String ENABLE_MOBILE = "enable_mobile";
  private ScheduleSectionManager scheduleSectionManager;
  private NCUserMapperManager ncUserMapperManager;

  @Override
  public FlipInfo getNCPending(FlipInfo flipInfo, Long memberId, String appId) {
    List<NCPendingOrMsg> classList = scheduleSectionManager.getNCPending4Mobile(memberId, appId);
    // The whole list is loaded first and then sliced in memory into the page that flipInfo
    // describes; the same flipInfo object is returned with that page filled in.
    DBAgent.memoryPaging(classList, flipInfo);
    return flipInfo;
  }

  @Override
  public Map<String, Object> convertMobileLink(Map<String, Object> msgParams) {
    Map<String, Object> linkParams = new LinkedHashMap<String, Object>();
    // The app name and the base URL of the mobile link both come from provider "0001", whatever
    // the message's own provider.
    NCMultiManager.Provider nc = NCMultiManager.getInstance().getProvider("0001");
    linkParams.put("appName", nc.getName());
    linkParams.put("mobileLink", getNCMobileURL(msgParams, nc.getUrl()));
    return linkParams;
  }

  @Override
  public boolean isEnableMobile(Long memberId, String providerId) {
    if (isEnableMobile()) {
      String version = CIPRentedexConfigProperties.getSystemProperty(CIPRentedexConfigProperties.pluginDef.ntp, "ntp.aancversion");
      if ("nc6".equals(version)) {
        return ncUserMapperManager.getNCUserPK(memberId, providerId) != null;
      }
    }
    return false;
  }

  @Override
  public boolean isEnableMobile() {
    if (AppContext.hasPlugin("nc")) {
      ConfigItem item = configManager.getConfigItem(NC_MOBILE, ENABLE_MOBILE);
      // BooleanUtils.toBoolean treats "true", "on" and "yes" (any case) as true; a missing item or
      // null value gives false.
      return null != item && BooleanUtils.toBoolean(item.getConfigValue());
    }
    return false;
  }

  @Override
  public List<NCPendingClassification> getNCNCPendingClassification(Long memberId, String providerId) {
    // Disabled users get an empty immutable list rather than a classification with zero total.
    if (!isEnableMobile(memberId, providerId)) {
      return Collections.emptyList();
    }
    List<NCPendingClassification> classList = new ArrayList<NCPendingClassification>();
    NCPendingClassification ncClassic = new NCPendingClassification();
    classList.add(ncClassic);
    NCMultiManager.Provider nc = NCMultiManager.getInstance().getProvider("0001");
    ncClassic.setAppId(nc.getId());
    ncClassic.setClassificationName(nc.getName());
    ncClassic.setTotal(scheduleSectionManager.getPendingTotal(memberId, "0001"));
    return classList;
  }

  private String getNCMobileURL(Map<String, Object> msg, String URL) {
    // A link exists only when linkParam8 is "Y" and linkParam9 is present. The result is the base
    // URL followed directly by linkParam9, so base B and linkParam9 p give Bp. Otherwise an empty
    // string is returned.
    if (msg.get("linkParam8") != null && msg.get("linkParam9") != null && "Y".equals(msg.get("linkParam8").toString())) {
      // linkParam9 存放nc待办中 NC给出的mobileURL
      return URL + msg.get("linkParam9").toString();
    }
    return "";
  }

  @Override
  public boolean isMessageHasLink(Map<String, Object> msgParams) {
    // Calling with an empty base makes the result non-blank only when the link conditions hold and
    // linkParam9 itself is non-blank.
    return Strings.isNotBlank(getNCMobileURL(msgParams, ""));
  }

  public void setScheduleSectionManager(ScheduleSectionManager scheduleSectionManager) {
    this.scheduleSectionManager = scheduleSectionManager;
  }

  public void setConfigManager(ConfigManager configManager) {
    this.configManager = configManager;
  }

  public void setNcUserMapperManager(NCUserMapperManager ncUserMapperManager) {
    this.ncUserMapperManager = ncUserMapperManager;
  }
}
