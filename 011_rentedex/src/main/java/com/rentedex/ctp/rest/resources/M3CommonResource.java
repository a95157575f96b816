package com.rentedex.ctp.rest.resources;

import com.rentedex.apps.attendance.api.AttendanceApi;
import com.rentedex.apps.m3.app.manager.M3AppInfoManager;
import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.contacts.manager.M3AddressBookSetManager;
import com.rentedex.apps.m3.message.manager.IM3MessageManager;
import com.rentedex.apps.m3.navbar.manager.M3NavBarManager;
import com.rentedex.apps.m3.portal.manager.M3PortalSetCacheManager;
import com.rentedex.apps.m3.search.manager.M3SearchManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.PendingManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.SystemConfig;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.ProductEditionEnum;
import com.rentedex.ctp.common.constants.SystemProperties;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.login.bo.MenuBO;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.portal.api.PortalApi;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.system.manager.WaterMarkSettingManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.Response;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Consumes({"application/json", "application/xml"})
@Produces({"application/json"})
@Path("m3/common")
public class M3CommonResource extends BaseResource {
    private static final Log log = LogFactory.getLog(M3CommonResource.class);
    private IM3MessageManager m3MessageManager;
    private ConfigManager configManager;
    private SystemConfig systemConfig;
    private M3NavBarManager m3NavBarManager;
    private M3AppInfoManager m3AppInfoManager;
    private M3AddressBookSetManager m3AddressBookSetManager;
    private M3PortalSetCacheManager m3PortalSetCacheManager;
    private PendingManager pendingManager;
    private PortalApi portalApi;
    private AttendanceApi attendanceApi;
    private WaterMarkSettingManager waterMarkSettingManager;
    private OrgManager orgManager;

    private M3NavBarManager getM3NavBarManager() {
        if (this.m3NavBarManager == null) {
            this.m3NavBarManager = (M3NavBarManager)AppContext.getBean("m3NavBarManager");
        }

        return this.m3NavBarManager;
    }

    public SystemConfig getSystemConfig() {
        if (this.systemConfig == null) {
            this.systemConfig = (SystemConfig)AppContext.getBean("systemConfig");
        }

        return this.systemConfig;
    }

    public ConfigManager getConfigManager() {
        if (this.configManager == null) {
            this.configManager = (ConfigManager)AppContext.getBean("configManager");
        }

        return this.configManager;
    }

    public PendingManager getPendingManager() {
        if (this.pendingManager == null) {
            this.pendingManager = (PendingManager)AppContext.getBean("pendingManager");
        }

        return this.pendingManager;
    }

    public void setPendingManager(PendingManager pendingManager) {
        this.pendingManager = pendingManager;
    }

    public IM3MessageManager getM3MessageManager() {
      if (this.m3MessageManager == null) {
          this.m3MessageManager = (IM3MessageManager) AppContext.getBean("m3MessageManager");
      }

      return this.m3MessageManager;
  }

    public M3AppInfoManager getM3AppInfoManager() {
        if (this.m3AppInfoManager == null) {
            this.m3AppInfoManager = (M3AppInfoManager)AppContext.getBean("m3AppInfoManager");
        }

        return this.m3AppInfoManager;
    }

    public M3AddressBookSetManager getM3AddressBookSetManager() {
        if (this.m3AddressBookSetManager == null) {
            this.m3AddressBookSetManager = (M3AddressBookSetManager)AppContext.getBean("m3AddressBookSetManager");
        }

        return this.m3AddressBookSetManager;
    }

    public PortalApi getPortalApi() {
        if (this.portalApi == null) {
            this.portalApi = (PortalApi)AppContext.getBean("portalApi");
        }

        return this.portalApi;
    }

    public AttendanceApi getAttendanceApi() {
        if (this.attendanceApi == null) {
            this.attendanceApi = (AttendanceApi)AppContext.getBean("attendanceApi");
        }

        return this.attendanceApi;
    }

    @GET
    @Path("getConfigInfo")
    public Response getConfigInfo() {
        try {
            List<MenuBO> menus = this.getPortalApi().getCustomizeMenusOfMember(AppContext.getCurrentUser(), null);
            M3AppContextUtils.buildCurrentUserMenuResouces(menus);
            User user = AppContext.getCurrentUser();
            Map<String, Object> resultMap = new HashMap();
            resultMap.put("loginAccount", AppContext.currentAccountId() + "");
            Map<String, Object> configItem = new HashMap();
            String canLocation = SystemProperties.getInstance().getProperty("portal.weather.location");
            if (Strings.isNotBlank(canLocation)) {
                configItem.put("canLocation", canLocation);
            }

            configItem.put("hasIndexPlugin", AppContext.hasPlugin("index"));
            configItem.put("indexClassification", AppContext.hasPlugin("index") && AppContext.getBean("m3SearchManager") != null ? ((M3SearchManager)AppContext.getBean("m3SearchManager")).getAllIndexApp() : "");
            configItem.put("hasAddressBook", M3AppContextUtils.hasResourcePriv("addressbook"));
            configItem.put("hasAIPlugin", AppContext.hasPlugin("ai"));
            configItem.put("hasBusinessorganization", AppContext.hasPlugin("businessorganization"));
            boolean enabled = this.getM3AppInfoManager() == null ? true : this.getM3AppInfoManager().isEnabled(Long.valueOf(1L));
            boolean isVisual = this.getM3AppInfoManager() == null ? true : this.getM3AppInfoManager().checkUserAppViewAuth4AppId(Long.valueOf(1L), user);
            if (enabled && isVisual) {
                configItem.put("hasDoneList", M3AppContextUtils.hasResourcePriv("F01_listDone"));
                configItem.put("hasWaitSendList", M3AppContextUtils.hasResourcePriv("F01_listWaitSend"));
                configItem.put("hasSentList", M3AppContextUtils.hasResourcePriv("F01_listSent"));
            } else if (!isVisual) {
                configItem.put("hasDoneList", isVisual);
                configItem.put("hasWaitSendList", isVisual);
                configItem.put("hasSentList", isVisual);
            } else {
                configItem.put("hasDoneList", enabled);
                configItem.put("hasWaitSendList", enabled);
                configItem.put("hasSentList", enabled);
            }

            configItem.put("hasPendingList", M3AppContextUtils.hasResourcePriv("F01_listPending"));
            configItem.put("messageClassification", this.getM3MessageManager() != null ? this.getM3MessageManager().getMessageClass() : new ArrayList());
            ConfigItem configMaterMarkEnable = this.getConfigManager().getConfigItem("watermark_switch", "watermark_enable");
            ConfigItem configMaterMarkNameEnable = this.getConfigManager().getConfigItem("watermark_switch", "watermark_name_enable");
            ConfigItem configMaterMarkDeptEnable = this.getConfigManager().getConfigItem("watermark_switch", "watermark_deptname_enable");
            ConfigItem configMaterMarkTimeEnable = this.getConfigManager().getConfigItem("watermark_switch", "watermark_time_enable");
            ConfigItem configPwdStrong = this.getConfigManager().getConfigItem("system_switch", "pwd_strong_require");
            if (configMaterMarkEnable != null && "true".equals(configMaterMarkEnable.getConfigValue())) {
                configItem.put("materMarkEnable", configMaterMarkEnable.getConfigValue());
                Map<String, Object> colMarkMap = this.getWaterMarkSettingManager().waterMarkInfo("zx", true, false, false);
                if (colMarkMap != null && colMarkMap.containsKey("show")) {
                    configItem.put("materMarkZxEnable", colMarkMap.get("show") + "");
                } else {
                    configItem.put("materMarkZxEnable", "false");
                }

                Map<String, Object> addressBookMarkMap = this.getWaterMarkSettingManager().waterMarkInfo("addressBook", true, false, false);
                if (addressBookMarkMap != null && addressBookMarkMap.containsKey("show")) {
                    configItem.put("materMarkAddressBookEnable", addressBookMarkMap.get("show") + "");
                } else {
                    configItem.put("materMarkAddressBookEnable", "false");
                }

                if (configMaterMarkNameEnable != null) {
                    configItem.put("materMarkNameEnable", configMaterMarkNameEnable.getConfigValue());
                } else {
                    configItem.put("materMarkNameEnable", "true");
                }

                if (configMaterMarkDeptEnable != null) {
                    configItem.put("materMarkDeptEnable", configMaterMarkDeptEnable.getConfigValue());
                } else {
                    configItem.put("materMarkDeptEnable", "true");
                }

                if (configMaterMarkTimeEnable != null) {
                    configItem.put("materMarkTimeEnable", configMaterMarkTimeEnable.getConfigValue());
                } else {
                    configItem.put("materMarkTimeEnable", "true");
                }
            } else {
                configItem.put("materMarkEnable", "false");
                configItem.put("materMarkZxEnable", "false");
                configItem.put("materMarkAddressBookEnable", "false");
                configItem.put("materMarkNameEnable", "false");
                configItem.put("materMarkDeptEnable", "false");
                configItem.put("materMarkTimeEnable", "false");
            }

            boolean isGroup = (Boolean)SysFlag.sys_isGroupVer.getFlag();
            configItem.put("isGroup", isGroup);
            if (configPwdStrong != null) {
                configItem.put("configPwdStrong", configPwdStrong.getConfigValue());
            }

            configItem.put("internal", user.isInternal());
            configItem.put("hideLeaderMessage", this.hasLeader() ? 0 : 1);
            resultMap.put("config", configItem);
            resultMap.put("navBar", null);
            resultMap.put("portal", this.getM3PortalSetCacheManager().getCurrentPortalSet());
            Map<String, Object> addressBookSet = new HashMap(0);
            Map<String, Boolean> fieldViewSettings = this.getM3AddressBookSetManager().getFieldViewSettings(AppContext.currentAccountId());
            String firstShow = this.getM3AddressBookSetManager().getOrgSortVal(AppContext.currentAccountId());
            addressBookSet.put("fieldViewSettings", fieldViewSettings);
            addressBookSet.put("firstShow", firstShow == null ? "" : firstShow);
            resultMap.put("addressBookSet", addressBookSet);
            return this.ok((new ResponseResult(resultMap)).build());
        } catch (Exception e) {
            log.error("", e);
            return this.fail(e.getMessage());
        }
    }

    @GET
    @Path("fastPunchSetting")
    public Response fastPunchSetting() throws BusinessException {
        Map<String, Object> resultMap = new HashMap();
        AttendanceApi api = this.getAttendanceApi();
        if (api != null) {
            Map<String, Object> fastSetting = api.getFastPunchData();
            resultMap.put("fastPunchSet", fastSetting);
        } else {
            resultMap.put("fastPunchSet", new HashMap(0));
        }

        return this.ok((new ResponseResult(resultMap)).build());
    }

    @GET
    @Path("hasPendingAndMessage")
    public Response hasPendingAndMessage() {
        long userId = AppContext.currentUserId();

        try {
            Map<String, Object> result = new HashMap();
            int pendingCount = this.getPendingManager().getUnReadPendingCount(userId, null, "0");
            result.put("pending", pendingCount > 0);
            result.put("message", this.getM3MessageManager().hasUnreadMessage(userId));
            return this.ok((new ResponseResult(result)).build());
        } catch (Exception e) {
            log.error("判断是否有消息和待办异常!", e);
            return this.status(500, "判断是否有消息和待办异常!");
        }
    }

    @GET
    @Path("checkPasswordStrong")
    public Response checkPasswordStrong() {
        return this.ok((new ResponseResult(Boolean.valueOf(true))).build());
    }

    @GET
    @Path("avatarConfig")
    public Response avatarConfig() {
        String def = this.getSystemConfig().get("default_avatar");
        String update = this.getSystemConfig().get("allow_update_avatar");
        Map<String, String> map = new HashMap();
        map.put("defaultAvatar", def);
        map.put("allowUpdateAvatar", update);
        return this.ok((new ResponseResult(map)).build());
    }

    public M3PortalSetCacheManager getM3PortalSetCacheManager() {
        if (this.m3PortalSetCacheManager == null) {
            this.m3PortalSetCacheManager = (M3PortalSetCacheManager)AppContext.getBean("m3PortalSetCacheManager");
        }

        return this.m3PortalSetCacheManager;
    }

    public void setM3PortalSetCacheManager(M3PortalSetCacheManager m3PortalSetCacheManager) {
        this.m3PortalSetCacheManager = m3PortalSetCacheManager;
    }

    @GET
    @Path("system/properties")
    public Response getSystemProperties() {
        if (!AppContext.getCurrentUser().isSystemAdmin()) {
            return this.ok((new ResponseResult(ResultCode.USER_NOT_AUTHORIZED)).build());
        }
        Properties properties = SystemProperties.getInstance().getAllProperties();
        return this.ok((new ResponseResult(properties)).build());
    }

    @GET
    @Path("productEdition")
    public Response getProductEdition() {
        ProductEditionEnum productEditionEnum = ProductEditionEnum.getCurrentProductEditionEnum();
        String mobileEditionSuffix = (String)SysFlag.mobileEditionSuffix.getFlag();
        Map<String, Object> productEdition = new HashMap(0);
        productEdition.put("value", productEditionEnum.getValue());
        productEdition.put("suffix", mobileEditionSuffix);
        productEdition.put("productLine", M3AppContextUtils.getCurrentProductLine());
        return this.ok((new ResponseResult(productEdition)).build());
    }

    public WaterMarkSettingManager getWaterMarkSettingManager() {
        if (this.waterMarkSettingManager == null) {
            this.waterMarkSettingManager = (WaterMarkSettingManager)AppContext.getBean("waterMarkSettingManager");
        }

        return this.waterMarkSettingManager;
    }

    // True when the current user has a department manager or leader other than themselves.
    private boolean hasLeader() throws BusinessException {
        long memberID = AppContext.getCurrentUser().getId();
        List<V3xOrgMember> members = new ArrayList();
        members.addAll(this.getOrgManager().getMembersByMemberDepartmentRoleOfAll(Long.valueOf(memberID), OrgConstants.Role_NAME.DepManager.name()));
        members.addAll(this.getOrgManager().getMembersByMemberDepartmentRoleOfAll(Long.valueOf(memberID), OrgConstants.Role_NAME.DepLeader.name()));
        Map<Long, Boolean> map = new HashMap(0);
        if (CollectionUtils.isNotEmpty(members)) {
            for (V3xOrgMember mem : members) {
                map.put(mem.getId(), true);
            }
        }

        map.remove(Long.valueOf(AppContext.currentUserId()));
        return map.size() > 0;
    }

    public OrgManager getOrgManager() {
        if (this.orgManager == null) {
            this.orgManager = (OrgManager)AppContext.getBean("orgManager");
        }

        return this.orgManager;
    }
}
