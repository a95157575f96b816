/*
 * Reacts asynchronously to system property loads by provisioning a "wechat" REST user and
 * recording WeChat switch state in config items of category "wechat_switch". Provisioning runs
 * when weixin.enable turns on, or when internet.site.url changes while WeChat is enabled. It gives
 * the user a newly generated password, stores that password encoded under rest_info and delivers
 * the credentials through WeixinPasswordDeliver. Only after a successful delivery does it write
 * wechat_enable, oa_url and wechat_url. Turning WeChat off writes those three items directly, and
 * the managers must be injected by their setters before any event is handled.
 */
package com.rentedex.apps.weixin.listener;

import com.rentedex.apps.weixin.usersystem.WeixinPasswordDeliver;
import com.rentedex.apps.weixin.util.WeixinUtil;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.tenant.event.SysPropertyLoadEvent;
import com.rentedex.ctp.usersystem.manager.RestUserManager;
import com.rentedex.ctp.usersystem.po.RestUser;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.TextEncoder;
import com.rentedex.ctp.util.annotation.ListenEvent;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CloudSysConfigListener {

	private RestUserManager restUserManager;
	private WeixinPasswordDeliver weixinPasswordDeliver;
    private ConfigManager configManager;

	private static final Log log = LogFactory.getLog(CloudSysConfigListener.class);

	public void setRestUserManager(RestUserManager restUserManager) {
		this.restUserManager = restUserManager;
	}

	public void setWeixinPasswordDeliver(WeixinPasswordDeliver weixinPasswordDeliver) {
		this.weixinPasswordDeliver = weixinPasswordDeliver;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	@ListenEvent(event = SysPropertyLoadEvent.class,async = true)
	public void updateSys(SysPropertyLoadEvent event) {

		Properties properties = event.getProperties();
		if(properties == null)
			return;

		// Both key checks run for the same event, so an event carrying both weixin.enable and
		// internet.site.url can go through the provisioning steps in both blocks.
		if(properties.containsKey("weixin.enable")){
			boolean weiXinEnable = "true".equals(properties.getProperty("weixin.enable"));
			boolean oldEnable = WeixinUtil.isEnable();
			// An unchanged weixin.enable does nothing here; an internet.site.url change in the same
			// event is still handled below. The blank-address return below leaves the whole method.
			if(weiXinEnable != oldEnable && weiXinEnable){
				// The address is read from the current system property rather than from the event,
				// unlike in the internet.site.url block below.
				String oaAddress = AppContext.getSystemProperty("internet.site.url");
				if(Strings.isBlank(oaAddress)){
					log.info("没有设置internet.site.url");
					return;
				}
				try {
					RestUser wechatUser = null;
					List<RestUser> users = restUserManager.getAllRestUser();
					// The user is matched on its user name "wechat". For an existing user the
					// stored login name is kept, and only the password changes.
					for(RestUser user : users){
						if("wechat".equals(user.getUserName())){
							wechatUser = user;
							break;
						}
					}

					String loginName="wechat";
					// The same plain password is set on the user, stored encoded and sent, so all
					// three hold one value.
					String passWord = restUserManager.generatePassword();

					if (wechatUser != null) {
						loginName = wechatUser.getLoginName();
						saveRestUser(wechatUser, loginName, passWord);
					}else {
						saveRestUser(null, loginName, passWord);
					}

					// The password is written here, before delivery, so a failed send leaves the
					// new password on the user and in rest_info while the three switch items keep
					// their earlier values.
					saveConfigItem("rest_info", "wechat", TextEncoder.encode(passWord));

					boolean setFlag = weixinPasswordDeliver.send(loginName, passWord, oaAddress, WeixinUtil.DEFAULT_URL);
					if(setFlag){
						saveConfigItem("wechat_enable", weiXinEnable ? "1" : "0", null);
						saveConfigItem("oa_url", oaAddress, null);
						saveConfigItem("wechat_url", WeixinUtil.DEFAULT_URL, null);
					}

				}catch (Exception e){
					// Failures are logged and end this block without being rethrown, including the
					// RuntimeException that saveRestUser raises.
					log.error("", e);
				}
			} else if(weiXinEnable != oldEnable) {
				saveConfigItem("wechat_enable", weiXinEnable ? "1" : "0", null);
				saveConfigItem("oa_url", "", null);
				saveConfigItem("wechat_url", WeixinUtil.DEFAULT_URL, null);
			}

		}
		if(properties.containsKey("internet.site.url")){
			String oaAddress = properties.getProperty("internet.site.url");
			if(Strings.isBlank(oaAddress)){
				log.info("没有设置internet.site.url");
				return;
			}
			boolean weiXinEnable = "true".equals(AppContext.getSystemProperty("weixin.enable"));
			String oldAddress = WeixinUtil.getOaUrl();
			// Returning on an unchanged address means repeated loads of the same value generate
			// and send no new password.
			if(oaAddress.equals(oldAddress)) return;
			// Here the enable flag comes from the system property, not from this event or from
			// WeixinUtil.isEnable().
			if(weiXinEnable){
				try {
					RestUser wechatUser = null;
					List<RestUser> users = restUserManager.getAllRestUser();
					for(RestUser user : users){
						if("wechat".equals(user.getUserName())){
							wechatUser = user;
							break;
						}
					}

					String loginName="wechat";
					String passWord = restUserManager.generatePassword();

					if (wechatUser != null) {
						loginName = wechatUser.getLoginName();
						saveRestUser(wechatUser, loginName, passWord);
					}else {
						saveRestUser(null, loginName, passWord);
					}

					saveConfigItem("rest_info", "wechat", TextEncoder.encode(passWord));

					boolean setFlag = weixinPasswordDeliver.send(loginName, passWord, oaAddress, WeixinUtil.DEFAULT_URL);
					if(setFlag){
						saveConfigItem("wechat_enable", weiXinEnable ? "1" : "0", null);
						saveConfigItem("oa_url", oaAddress, null);
						saveConfigItem("wechat_url", WeixinUtil.DEFAULT_URL, null);
					}
				}catch (Exception e){
					log.error("", e);
				}
			}
		}
	}

	/**
	 * Creates the user when none is given, otherwise updates it. A BusinessException is rethrown,
	 * so the caller neither saves config nor sends the password.
	 */
	private void saveRestUser(RestUser user, String loginName, String passWord){
		try {
			if (user == null) {
				// New users always get the user name "wechat", which is the name the lookup in
				// updateSys matches.
				user = new RestUser();
				user.setUserName("wechat");
				user.setLoginName(loginName);
				user.setPassWord(passWord);
				user.setEnabled(1);
				user.setResourceAuthority("11111111111");
				restUserManager.createUser(user);
			} else {
				user.setLoginName(loginName);
				user.setPassWord(passWord);
				user.setUpdateTime(new Date());
				restUserManager.updateUser(user);
			}
		}catch (BusinessException e){
			log.error("", e);
			throw new RuntimeException(e);
		}
	}

    /**
     * Looks up the item by category "wechat_switch" and key, then either inserts it with a new id,
     * both dates and org account 1, or updates its value and modify date. A null extValue leaves
     * the stored ext value untouched, and in this class only rest_info passes a non-null one.
     */
    private void saveConfigItem(String key, String value, String extValue){
        ConfigItem configItem = configManager.getConfigItem("wechat_switch", key);
        Date date = new Date();
        Timestamp stamp = new Timestamp(date.getTime());
        if (configItem == null) {
            configItem = new ConfigItem();
            configItem.setNewId();
            configItem.setConfigCategory("wechat_switch");
            configItem.setConfigItem(key);
            configItem.setConfigValue(value);
            configItem.setCreateDate(stamp);
            configItem.setModifyDate(stamp);
            if(extValue != null) {
                configItem.setExtConfigValue(extValue);
            }
            configItem.setOrgAccountId(1L);
            configManager.addConfigItem(configItem);
        } else {
            configItem.setConfigValue(value);
            configItem.setModifyDate(stamp);
            if(extValue != null){
                configItem.setExtConfigValue(extValue);
            }
            configManager.updateConfigItem(configItem);
        }
    }
}
