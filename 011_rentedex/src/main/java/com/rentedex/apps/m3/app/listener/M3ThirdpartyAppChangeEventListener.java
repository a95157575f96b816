/*
 * Keeps M3 navigation-bar entries and business app records in step with third-party portal
 * registrations when a ThirdpartyAppChangeEvent arrives. onEvent chooses a path by the handle type
 * string. "delete" removes the nav bar entries and apps for the register id. "update" either syncs
 * name, icon and authorized accounts or removes them, depending on the enable flag. Both paths
 * skip a null or -1 register id and log a BusinessException from the managers rather than
 * rethrowing it. Both managers are injected by setter and are dereferenced without null checks, so
 * they must be set before an event is handled.
 */
package com.rentedex.apps.m3.app.listener;

import com.rentedex.apps.cip.portal.event.ThirdpartyAppChangeEvent;
import com.rentedex.apps.cip.portal.vo.ThirdpartyPortalVo;
import com.rentedex.apps.m3.app.manager.M3AppInfoManager;
import com.rentedex.apps.m3.common.utils.M3OrgUtils;
import com.rentedex.apps.m3.navbar.manager.M3NavBarManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgAccount;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.ListenEvent;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class M3ThirdpartyAppChangeEventListener{

    private static final Log logger = LogFactory.getLog(M3ThirdpartyAppChangeEventListener.class);
    private M3NavBarManager m3NavBarManager;
    private M3AppInfoManager m3AppInfoManager;

    @ListenEvent(event = ThirdpartyAppChangeEvent.class, async = true)
    public void onEvent(ThirdpartyAppChangeEvent event) throws BusinessException {
        // Constant-first equals makes a null handle type simply fall through. Any value other than
        // "delete" or "update" does nothing.
        if("delete".equals(event.getHandleType())) {
            delete(event.getThirdpartyPortalVo());
        }

        if("update".equals(event.getHandleType())) {
            update(event.getThirdpartyPortalVo());
        }
    }

    private void update(ThirdpartyPortalVo thirdpartyPortalVo) {
        Long registerId = thirdpartyPortalVo.getRegisterId();
        if (registerId == null || registerId == -1) {
            return;
        }
        try {
            //从登录权限中读取选人控件的值
            String loginAcl = thirdpartyPortalVo.getLoginAcl();

            // The login ACL is parsed as a JSON object. If parsing yields null or
            // "selectPeopleValue" is absent, authValue stays null and is still passed to the
            // account lookup.
            Map<String,Object> jsonObject = (Map<String, Object>) JSONUtil.parseJSONString(loginAcl);
            String authValue = null;
            if(jsonObject != null){
                Object objVal = jsonObject.get("selectPeopleValue");
                if(objVal != null){
                    authValue = objVal.toString();
                }
            }
            // The keys of this map are reused below as the list of accounts whose apps survive, so
            // the same selection drives both the nav bar update and the app pruning.
            Map<Long, V3xOrgAccount> authAccountMap = M3OrgUtils.getAccountMapByOrgData(authValue);
            //isEnable 不为 1 时同步菜单和应用的名称、图标，并删除授权单位之外的应用；否则删除关联的菜单和应用
            if (thirdpartyPortalVo.getIsEnable() != 1) {
                Map<String, Object> updateNavBarParams = new HashMap<>();
                updateNavBarParams.put("name", thirdpartyPortalVo.getRegisterName());
                updateNavBarParams.put("linkAddressName", thirdpartyPortalVo.getRegisterName());
                // The register name is written to both the display name and the link address name
                // of the nav bar entry.
                m3NavBarManager.updateThirdPartNavBarByRegisterId(registerId, updateNavBarParams, authAccountMap);
                // The "/rentedex" prefix is added only to a non-blank H5 icon, e.g. "/img/a.png"
                // becomes "/rentedex/img/a.png". Otherwise a null logo is passed.
                String iconH5 = thirdpartyPortalVo.getRegister().getIconH5();
                String icon = null;
                if (Strings.isNotBlank(iconH5)) {
                    icon = "/rentedex"+ iconH5;
                }
                m3AppInfoManager.updateBizAppByMenuId(registerId, thirdpartyPortalVo.getRegisterName(), icon);
                // Keys are copied into a list, for example accounts {10, 20} give [10, 20], and
                // apps under this menu id for any other account are deleted.
                List<Long> accountList = new ArrayList<>(authAccountMap.keySet());
                m3AppInfoManager.deleteNotBasicsAppNotIncludeAccountIds(registerId, accountList);
            } else {
                // Nav bar removal runs first inside the same try, so if it throws, the biz app
                // deletion is skipped and only the log line records it.
                m3NavBarManager.deleteThirdPartNavBarByRegisterId(registerId);
                m3AppInfoManager.deleteBizAppByNMenuId(registerId);
            }
        } catch (BusinessException e) {
            // Only BusinessException is caught here; runtime exceptions such as a missing register
            // or a null enable flag propagate out of onEvent.
            logger.error("M3 Update Third part App Error : ", e);
        }
    }

    private void delete(ThirdpartyPortalVo thirdpartyPortalVo) {
        Long registerId = thirdpartyPortalVo.getRegisterId();
        if(registerId == null || registerId == -1){
            return;
        }
        try {
            m3NavBarManager.deleteThirdPartNavBarByRegisterId(registerId);
            m3AppInfoManager.deleteBizAppByNMenuId(registerId);
        } catch (BusinessException e) {
            logger.error("M3 Delete Third part App Error : ", e);
        }
    }

    public M3NavBarManager getM3NavBarManager() {
        return m3NavBarManager;
    }

    /**
     * Injection point for the nav bar manager; update and delete read the field directly.
     */
    public void setM3NavBarManager(M3NavBarManager m3NavBarManager) {
        this.m3NavBarManager = m3NavBarManager;
    }

    public M3AppInfoManager getM3AppInfoManager() {
        return m3AppInfoManager;
    }

    public void setM3AppInfoManager(M3AppInfoManager m3AppInfoManager) {
        this.m3AppInfoManager = m3AppInfoManager;
    }
}
