/*
 * REST endpoints under weixinMessage that let the current user choose which applications push
 * messages to the wechat channel. saveMessageConfig turns a JSON list of id/state items into a map
 * from application id to a key set, where a non-empty set means the application is enabled, and
 * stores it through UserMessageFilterConfigManager. getMenu reads that same map back, but only
 * after the account's wechat_custom_enable switch allows it. It then builds a list of
 * key/name/state entries for the installed plugins, sorted by key, plus an overall open flag. Both
 * methods use MESSAGE_TYPE, so they save and read the same settings.
 */
package com.rentedex.ctp.rest.resources;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.i18n.ResourceUtil;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.common.usermessage.UserMessageFilterConfigManager;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.json.JSONUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Path("weixinMessage")
@Produces({ MediaType.APPLICATION_JSON })
public class WeixinMessageResources extends BaseResource {
	
	private UserMessageFilterConfigManager userMessageFilterConfigManager;
	private ConfigManager configManager;
	
	// Both managers are looked up from the application context once, when the resource is created.
	public WeixinMessageResources() {   
		this.userMessageFilterConfigManager = (UserMessageFilterConfigManager) AppContext.getBean("userMessageFilterConfigManager");
    	this.configManager = (ConfigManager)AppContext.getBean("configManager");
	}
	
	// Channel key passed to both the save call and the read call; changing it on one side only
	// would hide saved settings from getMenu.
	private final static String MESSAGE_TYPE = "wechat";
	private final static Log LOG = LogFactory.getLog(WeixinMessageResources.class);
	
	@GET
	@Consumes({"application/xml", "application/json"})
	@Path("saveConfig")
	public Response saveMessageConfig(@QueryParam("appIds") String data) {
		boolean result = true;
		try {
			@SuppressWarnings("unchecked")
			List<Map<String, String>> list = (List<Map<String, String>>)JSONUtil.parseJSONString(data, ArrayList.class);
			Long userId = AppContext.getCurrentUser().getId();
			Map<Integer, Set<String>> userMessageConfigMap = new HashMap<Integer, Set<String>>();
			// A "1" state stores the set {"ALL"}, and any other state stores an empty set, so the
			// application is still recorded but disabled; for example
			// [{id:"all"},{id:"1",state:"1"},{id:"3",state:"0"}] becomes {1:{ALL}, 3:{}}.
			for(Map<String, String> l : list) {
				Set<String> item = new HashSet<String>();
				String state = l.get("state");
				if("all".equals(l.get("id"))) {//有个全选放在第一项，不需要存
					continue;
				}
				if("1".equals(state)) {
					//0代表不开启
					item.add("ALL");
				}
				// A non-numeric id makes Integer.valueOf throw, which the catch below turns into a
				// false result.
				userMessageConfigMap.put(Integer.valueOf(l.get("id")), item);
			}
			// The save is reached only after the whole list has parsed, so a bad item stops
			// anything from being stored.
			userMessageFilterConfigManager.saveUserMessageConfig(userId, MESSAGE_TYPE, userMessageConfigMap);
		}catch(Exception e) {
			LOG.error("", e);
			return ok(result = false);
		}
		return ok(result);
		
	}
	
	@GET
	@Consumes({"application/xml", "application/json"})
	@Path("menu")
	public Response getMenu() throws BusinessException {
		Map<String, Object> m = new HashMap<String, Object>();
		// When the account has no config item, custom settings are allowed by default.
		boolean isAllowCustom = true;
		User user = AppContext.getCurrentUser();
		Long accountId = user.getLoginAccount();
		
		//查询是否允许自定义应用推送设置开关
		ConfigItem item = configManager.getConfigItem("message_setting", "wechat_custom_enable", accountId);
		if(item != null) {
			isAllowCustom = Boolean.parseBoolean(item.getConfigValue());
		}
		m.put("isAllowCustom", isAllowCustom);
		// When the switch is off, the response holds only isAllowCustom, with no list or open
		// flag.
		if(!isAllowCustom) {
			return ok(m);
		}
		
		Collection<String> pluginIds = SystemEnvironment.getPluginIds();
		Long id = user.getId();
		// A null map means the user has never saved settings, and that case is treated as
		// everything enabled.
		Map<Integer, Set<String>> userMessageConfigMaps = userMessageFilterConfigManager.getUserMessageConfig(id, MESSAGE_TYPE);
		Set<String> openAppId = new HashSet<String>();	//开启的应用
		boolean isOPenAll = false;	//true为第一次用户从未设置过是全选状态
		if(null != userMessageConfigMaps){
    		Set<Integer> appIds = userMessageConfigMaps.keySet();
    		for(Integer appId : appIds){
    			Set<String> keys = userMessageConfigMaps.get(appId);
    			// An application counts as open when its set holds at least one non-blank key; the
    			// enum name is lowercased so it can be matched against plugin ids.
    			for(String key : keys){
    				if(Strings.isNotBlank(key)){
    					ApplicationCategoryEnum category = ApplicationCategoryEnum.valueOf(appId);
    					if(category!=null){
    						openAppId.add(category.toString().toLowerCase());
    					}
    				}
    			}
    		}
    	} else {
    		isOPenAll = true;
    	}
		
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Set<String> set = new HashSet<String>();
		for(String pluginId : pluginIds){
			String state = "1";
			Map<String, String> map = new HashMap<String, String>();
			// The branches are tried in order: only "global" open gives 1; some apps open but not
			// this plugin gives 0; never saved gives 1; saved with nothing open gives 0; otherwise
			// the plugin is open and keeps 1. For example, with openAppId {collaboration, doc},
			// meeting gets 0 and doc gets 1.
			if(openAppId.size()==1 && openAppId.contains("global")){
				state = "1";
			} else if(!openAppId.isEmpty() && !openAppId.contains(pluginId.toLowerCase())){
				state = "0";
			} else if(isOPenAll) {
				state = "1";
			} else if(openAppId.size()==0){
				state = "0";
			}
			// The state is recorded before the plugin is matched, so plugins that get no menu
			// entry still affect the open flag.
			set.add(state);
			// Each known plugin id gets a fixed numeric key, used for sorting, and a localized
			// label.
			if("collaboration".equals(pluginId)){
				map.put("key", "1");
				map.put("name", ResourceUtil.getString("common.collection.work.label"));
				map.put("state", state);
			}
			if("doc".equals(pluginId)){
				map.put("key", "3");
				map.put("name", ResourceUtil.getString("common.doc.center.label"));
				map.put("state", state);
			}
			if("edoc".equals(pluginId)){
				map.put("key", "4");
				map.put("name", ResourceUtil.getString("personal.message.17.label"));
				map.put("state", state);
			}
			if("meeting".equals(pluginId)){
				map.put("key", "6");
				map.put("name", ResourceUtil.getString("common.meeting.mamage.label"));
				map.put("state", state);
			}
			if("bulletin".equals(pluginId)){
				map.put("key", "7");
				map.put("name", ResourceUtil.getString("common.bulletin.label"));
				map.put("state", state);
			}
			if("news".equals(pluginId)){
				map.put("key", "8");
				map.put("name", ResourceUtil.getString("common.news.label"));
				map.put("state", state);
			}
			if("bbs".equals(pluginId)){
				map.put("key", "9");
				map.put("name", ResourceUtil.getString("common.bbs.label"));
				map.put("state", state);
			}
			if("inquiry".equals(pluginId)){
				map.put("key", "10");
				map.put("name", ResourceUtil.getString("application.10.label"));
				map.put("state", state);
			}
			if("calendar".equals(pluginId)){
				map.put("key", "11");
				map.put("name", ResourceUtil.getString("common.calendar.event.label"));
				map.put("state", state);
			}
			if("taskmanage".equals(pluginId)){
				map.put("key", "30");
				map.put("name", ResourceUtil.getString("common.taskmanage.label"));
				map.put("state", state);
			}
			if("attendance".equals(pluginId)){
				map.put("key", "36");
				map.put("name", ResourceUtil.getString("common.sign.label"));
				map.put("state", state);
			}
			if("show".equals(pluginId)){
				map.put("key", "40");
				map.put("name", ResourceUtil.getString("application.40.label"));
				map.put("state", state);
			}
			if("behavioranalysis".equals(pluginId)){
				map.put("key", "42");
				map.put("name", ResourceUtil.getString("common.behavioranalysis.label"));
				map.put("state", state);
			}
			
			// Plugins not matched above leave the map empty and are not listed.
			if(map.isEmpty()) {
				continue;
			}
			list.add(map);
		}
		//list按照key排序
		myComparator(list);
		
		// open is false only when every recorded state is "0"; for example {"0","1"} gives true
		// and {"0"} gives false.
		boolean open = false;
		if(set.size() > 1) {
			open = true;
		}else {
			if("1".equals(set.toArray()[0])) {
				open = true;
			}else {
				open = false;
			}
		}
		m.put("open", open);
		m.put("list", list);
		return ok(m);
	}

	// Sorts the list in place, ascending by key parsed as an int, so "10" comes after "9" and not
	// before it as a string sort would place it.
	private void myComparator(List<Map<String, String>> list) {
		Collections.sort(list, new Comparator<Map<String, String>>() {

			@Override
			public int compare(Map<String, String> m1, Map<String, String> m2) {
				int key1=Integer.parseInt(m1.get("key"));
				int key2=Integer.parseInt(m2.get("key"));
				if (key1>key2) {
					return 1;
				} else {
					return -1;
				}
			}
    	});
	}
}
