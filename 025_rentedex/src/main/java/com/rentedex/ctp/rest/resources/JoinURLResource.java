/*
 * Saves a URL sent by an external party as the config item url in category v_join, and answers
 * with a state code and the current product version. The first save creates the item; later saves
 * update its value and modify date.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.ProductVersionEnum;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.util.DateUtil;
import com.rentedex.ctp.util.annotation.RestInterfaceAnnotation;

import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Map;

import javax.ws.rs.Consumes;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.core.MediaType;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * 本类保存给第三方提供的访问OA系统的URL地址
 */
@Path("joinURL")
@Produces(MediaType.APPLICATION_JSON)
public class JoinURLResource extends BaseResource {

	/** The logger. */
	private final static Log LOGGER = LogFactory.getLog(JoinURLResource.class);
	
	private ConfigManager configManager;
	
	public ConfigManager getConfigManager() {
		if(configManager == null){
			configManager = (ConfigManager)AppContext.getBean("configManager");
		}
		
		return configManager;
	}
	
	/**
	 * 保存访问URL地址
	 * 
	 * @return 状态码与产品版本
	 */
	@POST
	@Path("save")
	@Consumes(MediaType.APPLICATION_JSON)
	@Produces(MediaType.APPLICATION_JSON)
	@RestInterfaceAnnotation
	public Map<String, String> addAccount(String url) {
		Map<String, String> result = new HashMap<String, String>();
		String version = ProductVersionEnum.getCurrentVersion().getCanonicalVersion();
		// 状态码，0：成功，1：失败
		String state = "0";
		try {
			// This getter call sets the configManager field, which the add and update calls below
			// then use directly.
			ConfigItem configItem = getConfigManager().getConfigItem("v_join", "url");
			Timestamp stamp = DateUtil.currentTimestamp();
			// A new item is created for org account 1, with its create and modify dates set to the
			// same timestamp.
			if(configItem == null){
				configItem = new ConfigItem();
				configItem.setNewId();
				configItem.setConfigCategory("v_join");
				configItem.setConfigItem("url");
				configItem.setConfigValue(url);
				configItem.setCreateDate(stamp);
				configItem.setModifyDate(stamp);
				configItem.setOrgAccountId(1L);
				configManager.addConfigItem(configItem);
			}else{
				configItem.setConfigValue(url);
				configItem.setModifyDate(stamp);
				configManager.updateConfigItem(configItem);
			}
		}
		catch (Exception e) {
			// Any failure is logged and reported as state 1, and the version is returned either
			// way.
			LOGGER.error("", e);
			state = "1";
		}
		result.put("state", state);
		result.put("version", version);
		return result;
	}
}
