/*
 * Stores and reads a score mode for each account as the config item with category
 * info_switch_setting and key info_typeScore. The account comes from the current user's login
 * account. A read returns "maxScore" when no item exists, so an account counts as max-score until
 * it saves something else. An update first checks the F18_infoDatabase resource, then edits the
 * existing item or creates one, and writes an app log entry only for the values "totalScore" and
 * "maxScore".
 */
package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.info.helper.InfoRoleHelper;
import com.rentedex.apps.info.manager.InfoSwitchSetManager;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.appLog.AppLogAction;
import com.rentedex.ctp.common.appLog.manager.AppLogManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.config.ConfigItem;

import java.util.Map;

public class InfoSwitchSetManagerImpl implements InfoSwitchSetManager {

	private ConfigManager configManager;
	private AppLogManager appLogManager;
	
	public void setAppLogManager(AppLogManager appLogManager) {
		this.appLogManager = appLogManager;
	}
	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}
	@Override
	public ConfigItem addSwitchSetScore(String typeScore) throws BusinessException{
		Long accountId=AppContext.getCurrentUser().getLoginAccount();
		ConfigItem  config=configManager.addConfigItem("info_switch_setting", "info_typeScore", typeScore, accountId);		
		return config;
	}

	@Override
	public String getSwitchSetScore() throws BusinessException{		
		Long accountId=AppContext.getCurrentUser().getLoginAccount();
		ConfigItem configItem= configManager.getConfigItem("info_switch_setting", "info_typeScore", accountId);
		if(configItem!=null) {
			return configItem.getConfigValue();
		}else {
			return "maxScore";
		}
	}

	@Override
	public void updateSwitchSetScore(Map parmas) throws BusinessException {
		User user= AppContext.getCurrentUser();
		// A user without this resource returns silently, with nothing stored or logged.
		if(!InfoRoleHelper.checkUserHasInfoResourceCode(user,"F18_infoDatabase")) {
			return;
		}
		Long accountId=AppContext.getCurrentUser().getLoginAccount();
		// String.valueOf turns a missing scoreType into the text "null", and that text is then
		// stored. Only "totalScore" and "maxScore" lead to a log entry below.
		String typeScore=String.valueOf(parmas.get("scoreType"));
		ConfigItem configItem=configManager.getConfigItem("info_switch_setting", "info_typeScore", accountId);
		if(configItem!=null) {
			configItem.setConfigValue(typeScore);
			configManager.updateConfigItem(configItem);
		}else {
			// The newly created item is kept so the log entries below can read its category name.
			configItem= addSwitchSetScore(typeScore);
		}	
		
		// The log arguments are the user's name and the item's config category name.
		if(typeScore.equals("totalScore")) {
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_SwitchSet_Configiten, 
						new String[]{AppContext.getCurrentUser().getName(),configItem.getConfigCategoryName()});	
		}
		
		if(typeScore.equals("maxScore")) {
			appLogManager.insertLog(AppContext.getCurrentUser(), AppLogAction.Information_SwitchSet_Max, 
					new String[]{AppContext.getCurrentUser().getName(),configItem.getConfigCategoryName()});	
		}
	}

	/*
	 * 是否最高分模式
	 */
	@Override
	public boolean checkIsMaxSetScore() throws BusinessException {
		// Returns true for a stored "maxScore" and also for the default when nothing is stored.
		// Any other stored value gives false.
		String scoreSwitchType=getSwitchSetScore();
		if(scoreSwitchType!=null&&scoreSwitchType.equals("maxScore")) {
			return true;
		}
		return false;
	}
	@Override
	public boolean checkIsMaxSetScore(Long domainId) throws BusinessException {
		boolean isMax =Boolean.FALSE;
		return isMax;
	}

}
