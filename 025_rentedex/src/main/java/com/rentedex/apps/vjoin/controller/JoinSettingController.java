/*
 * Renders the VJoin system settings page. index loads the VJoin REST user and the v_join/accountId
 * config item and turns the stored account ids into typed entries. It also adds the group-version
 * flag and an isCreate flag, which is true when no REST user exists yet.
 */
package com.rentedex.apps.vjoin.controller;

import com.rentedex.apps.vjoin.manager.JoinSettingManager;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.flag.SysFlag;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.usersystem.po.RestUser;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class JoinSettingController extends BaseController {
    private JoinSettingManager joinSettingManager;
    private ConfigManager configManager;

    public void setJoinSettingManager(JoinSettingManager joinSettingManager) {
        this.joinSettingManager = joinSettingManager;
    }

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
        ModelAndView mav = new ModelAndView("vjoin/sysSetting/sysSetting");
        RestUser user = joinSettingManager.findVjoinRestUser();
        
        ConfigItem configItem = configManager.getConfigItem("v_join", "accountId");
        if(null != configItem){
        	String accountIdstr = configItem.getConfigValue();
        	// The stored value is a comma-separated id list, and each id gets the Account org type
        	// as a prefix: '11,22' becomes 'Account|11,Account|22' once the substring drops the
        	// trailing comma.
        	String[] accountIds = accountIdstr.split(",");
        	String ids = "";
        	for(String accountId : accountIds){
        		ids += OrgConstants.ORGENT_TYPE.Account.name() + "|" + accountId + "," ;
        	}
        	String accountId = ids.substring(0,ids.length() -1);

        	mav.addObject("accountId", accountId);
        }
        
        // The flag object is cast to Boolean and unboxed, so it must be a non-null Boolean.
        boolean isGroupVer = (Boolean) SysFlag.sys_isGroupVer.getFlag();
        mav.addObject("isGroupVer", isGroupVer);
        boolean isCreate = false;
        if (null == user) {
            isCreate = true;
        }
        mav.addObject("isCreate", isCreate);
        mav.addObject("user", user);
        return mav;
    }

}
