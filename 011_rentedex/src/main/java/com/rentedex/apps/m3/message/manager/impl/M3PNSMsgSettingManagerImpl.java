/*
 * Keeps each user's push-message settings in a static synchronized map that mirrors the settings
 * table: the map is loaded in initialize and kept in step by save and delete. At startup a flag
 * config item is checked, and when it is missing or "false" every stored user setting is wiped and
 * the flag is set to "true". The class also tests whether an M3 or push server answers, by sending
 * a GET to a fixed check path built from protocol, host and port. It reads and writes the push
 * server address in the "pns.log.config.group" config group: checkPushServer chains getM3PnsServer
 * and checkPushServerLink, and upgradePushSettings copies legacy property values into that group
 * through addOrUpdatePushConfig.
 */
package com.rentedex.apps.m3.message.manager.impl;

import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.common.M3HttpClient;
import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.apps.m3.message.dao.IM3PNSMsgSettingDao;
import com.rentedex.apps.m3.message.manager.IM3PNSMsgSettingManager;
import com.rentedex.apps.m3.message.po.M3PNSMsgSettings;
import com.rentedex.apps.m3.message.utils.PNSPropertyUtils;
import com.rentedex.apps.m3.message.vo.M3PnsServerVo;
import com.rentedex.ctp.common.AbstractSystemInitializer;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.po.config.ConfigItem;
import com.rentedex.ctp.util.Strings;
import com.rentedex.ctp.util.annotation.AjaxAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.net.ssl.SSLHandshakeException;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/***
 * M3 消息设置
 * 
 */
public class M3PNSMsgSettingManagerImpl extends AbstractSystemInitializer implements IM3PNSMsgSettingManager {

    /**
     * Injected through the setter; it must be set before initialize runs, because initialize calls
     * findByAll on it.
     */
    private IM3PNSMsgSettingDao          m3PNSMsgSettingDao;
    private ConfigManager               configManager;
    private M3ConfigManager             m3ConfigManager;

    /**
     * Static, so every instance shares it. getSettings reads only from here and never falls back
     * to the DAO.
     */
    private static Map<Long,M3PNSMsgSettings> userPNSSettingCache = Collections.synchronizedMap(new HashMap<Long,M3PNSMsgSettings>()); //用户消息设置缓存
    private static final Log    log = LogFactory.getLog(M3PNSMsgSettingManagerImpl.class);
    /** 消息推送日志保存开关key值 close */
    private static final String MESSAGE_PUSH_LOG_SAVE_CLOSE = "push_log_close";

    
    /**
     * Every row is cached first and the flag is checked afterwards, so in the reset case the
     * freshly loaded cache is emptied again.
     */
    @Override
    public void initialize() {
        super.initialize();
        List<M3PNSMsgSettings> settingList = m3PNSMsgSettingDao.findByAll();
        for(M3PNSMsgSettings setting : settingList){
        	userPNSSettingCache.put(setting.getUserId(), setting);
        }
        
        // Trace: with no item, the table and cache are wiped and the item is added as "true", so
        // the next start keeps the data. A value of "false" causes the same wipe and is then
        // updated to "true". Any other value, such as "true", leaves the loaded settings
        // untouched.
        ConfigItem configItem = configManager.getConfigItem("m3_pns_setting_config_category","m3_pns_setting_config_item");
        if(configItem == null){
        	//不存在配置项，数据库中用户配置项全部清除
        	m3PNSMsgSettingDao.cleanAll();
        	userPNSSettingCache.clear();
        	configManager.addConfigItem("m3_pns_setting_config_category","m3_pns_setting_config_item","true");
        }else{
        	if("false".equals(configItem.getConfigValue())){
        		//数据库中用户配置项全部清除
        		m3PNSMsgSettingDao.cleanAll();
        		userPNSSettingCache.clear();
        		//配置项改为true
        		configItem.setConfigValue("true");
            	configManager.updateConfigItem(configItem);
        	}
        }        
    }
    
    @Override
	public void saveSettings(M3PNSMsgSettings settings) {
	    // A null argument is ignored. Whether to update or insert is decided by a DAO lookup on
	    // the user id, not by the cache.
	    if(settings != null){
	    	M3PNSMsgSettings setting = m3PNSMsgSettingDao.findByUserId(settings.getUserId());
	    	if(setting != null){
	    		//更新
	    		m3PNSMsgSettingDao.update(settings);
	    	}else{
	    		//存储
	    		 settings.setId(UUID.randomUUID().getMostSignificantBits());
	    		 // A new row gets its id from the high 64 bits of a random UUID before it is
	    		 // saved.
	    		 m3PNSMsgSettingDao.save(settings);
	    	}
	    	
	    	long userId = settings.getUserId();
	    	if(userPNSSettingCache.containsKey(userId)){
	    		userPNSSettingCache.remove(userId);
	    	}
	    	
	    	// The cache always ends up holding the caller's object, whether the row was updated or
	    	// inserted.
	    	userPNSSettingCache.put(userId, settings);
	    }
	}

    
    /**
     * Returns null for a user who has no cached entry.
     */
    @Override
    public M3PNSMsgSettings getSettings(long userId) {
        M3PNSMsgSettings settings = null;
        if(userPNSSettingCache.containsKey(userId)){
        	return userPNSSettingCache.get(userId);
        }
        return settings;
    }

    
    @Override
    public void deleteSettings(long userId) {
    	// The cache entry is dropped before the row is deleted, so later reads see no settings
    	// even while the DAO call is running.
    	if(userPNSSettingCache.containsKey(userId)){
    		userPNSSettingCache.remove(userId);
    	}
    	
    	m3PNSMsgSettingDao.deleteSettingsByUserId(userId);
    }
 
    /**
     * 检测m3服务器地址是否合法
     * @param params
     * @return
     */
    @Override
    @AjaxAccess
    public Map<String, Object> checkM3Server(Map<String, Object> params) {
    	String pnsServerType = String.valueOf(params.get("type"));
    	String pnsServerIp = String.valueOf(params.get("serverIp"));
    	String pnsServerPort = String.valueOf(params.get("serverPort"));
    	StringBuilder url = new StringBuilder(pnsServerType);
    	url.append("://").append(pnsServerIp).append(":").append(pnsServerPort);
    	url.append("/mobile_portal/api/m3/core/server/check");
    	M3HttpClient client = new M3HttpClient(10000);
		client.setRequestUrl(url.toString(), "GET");
		client.open();
		try {
			int code = client.send();
			// When the body is a JSON object whose "code" is 200, the method returns 200 at once.
			// In every other case it returns the HTTP status, so an HTTP 200 reply yields code 200
			// on both paths.
			if (code == 200) {
				//在尝试获取responseBody,有可能内容根本不是m3的，是其他服务器
				String result = client.getResponseBodyAsString("UTF-8");
				if (Strings.isNotBlank(result) && result.startsWith("{") && result.endsWith("}")) {
					@SuppressWarnings("unchecked")
					//从result中取返回码
					Map<String,Object> mapObj =  (Map<String,Object>)JSONUtil.parseJSONString(result);
					if (mapObj != null && mapObj.get("code") != null) {
						// A non-numeric "code" throws NumberFormatException. The IOException
						// handler does not catch it, so it reaches the caller.
						int dataCode =  Integer.parseInt(String.valueOf(mapObj.get("code")));
						if(dataCode==200){
							return returnResult(dataCode);
						}
					}
				}
			}
			return returnResult(code);
		} catch (IOException e) {
			log.error("设置M3 地址失败：",e);
			// Two exact handshake messages map to 2001 and 2002. Any other handshake failure, and
			// any other IOException, gives 500. All of these carry the message "error".
			if(e instanceof SSLHandshakeException){
				String exceptionMessage = e.getMessage();
				if("java.security.cert.CertificateException: Certificates does not conform to algorithm constraints".equals(exceptionMessage)){
					return returnResult(2001);
				}else if("General SSLEngine problem".equals(exceptionMessage)){
					return returnResult(2002);
				}
				return returnResult(500);
			}
			return returnResult(500);
		} finally {
			// Runs on every exit, including the early returns inside the try.
			client.close();
		}
    }
    /**
     * 在基础配置表中，获取m3 pns上报地址相关信息
     */
	@Override
	public M3PnsServerVo getM3PnsServer() {
		// A config item that is missing leaves its field unset on the returned object. Only the
		// protocol gets a default: "1" when it is absent or blank.
		M3PnsServerVo m3PnsServerVo = new M3PnsServerVo() ;
		M3ConfigItem serverTypeItem = m3ConfigManager.getConfigItem("pns.log.config.group", "pns.log.item.push.server.type");
		if(serverTypeItem !=null){
			m3PnsServerVo.setType(serverTypeItem.getConfigValue());
		}
		M3ConfigItem serverIpItem = m3ConfigManager.getConfigItem("pns.log.config.group", "pns.log.item.push.server.ip");
		if(serverIpItem !=null){
			m3PnsServerVo.setIp(serverIpItem.getConfigValue());
		}
		M3ConfigItem serverPortItem = m3ConfigManager.getConfigItem("pns.log.config.group", "pns.log.item.push.server.port");
		if(serverPortItem !=null){
			m3PnsServerVo.setPort(serverPortItem.getConfigValue());
		}
		
		//协议配置缺失或为空时默认为1
		M3ConfigItem serverProtocol = m3ConfigManager.getConfigItem("pns.log.config.group", "protocol");
		if(serverProtocol !=null){
			String val = serverProtocol.getConfigValue();
			m3PnsServerVo.setProtocol(Strings.isBlank(val) ? "1" : val);
		}else{
			m3PnsServerVo.setProtocol("1");
		}
		return m3PnsServerVo;
	}

	@Override
	public ResponseResult checkPushServer() {
		//1)已开启云推送服务，无需检测
		if(M3AppContextUtils.PushServerConfig.openCloudPushService()){
			return new ResponseResult(ResultCode.SUCCESS);
		}
		//2)非系统管理员无需检测
		if(!AppContext.getCurrentUser().isSystemAdmin()){
			return new ResponseResult(ResultCode.SUCCESS);
		}
		M3PnsServerVo m3PnsServerVo  = getM3PnsServer() ;
		//3)推送服务地址未配置完整
		if (Strings.isBlank(m3PnsServerVo.getIp()) || Strings.isBlank(m3PnsServerVo.getPort())
				|| Strings.isBlank(m3PnsServerVo.getType())) {
			return new ResponseResult(ResultCode.PUSH_SERVER_CONFIG_NOT_EXIST);
		}
			//4)检测配置地址的连通性
			if(!checkPushServerLink(m3PnsServerVo)){
				return new ResponseResult(ResultCode.PUSH_SERVER_CONNECT_FAIL);
			}
		return new ResponseResult(ResultCode.SUCCESS) ;
	}
	/**
	 * 升级时执行推送地址老配置同步
	 */
	@Override
	public void upgradePushSettings(){
		//读取老推送地址
		PNSPropertyUtils property = PNSPropertyUtils.getInstance();
		String serverIp = property.getProperty("pns.server.ip");
		String serverPort = property.getProperty("pns.server.port");
		String serverType = property.getProperty("pns.server.type"); //这里值是http/https
		// Only ip and port are required. The type may be null and is still written, and the log
		// switch is always set to the close value.
		if(StringUtils.isBlank(serverIp) || StringUtils.isBlank(serverPort)){
			//如果值为空则不进行同步
			return;
		}
		// Capacity 5 holds these four entries without a resize.
		Map<String,String> properties = new HashMap<>(5);
		properties.put("pns.log.item.push.server.type", serverType);
		properties.put("pns.log.item.push.server.ip", serverIp);
		properties.put("pns.log.item.push.server.port", serverPort);
		properties.put("pns.log.item.switch", MESSAGE_PUSH_LOG_SAVE_CLOSE);
		addOrUpdatePushConfig(properties);
		return;
	}
	/**
	 * 检测pns服务器链路
	 * 
	 * @param m3PnsServerVo
	 * @return
	 */
	private Boolean checkPushServerLink(M3PnsServerVo m3PnsServerVo) {
		// Only the HTTP status is compared with the SUCCESS code, and the body is ignored. url is
		// declared outside the try so the catch block can log it.
		M3HttpClient client = new M3HttpClient(5000);
		StringBuilder url = new StringBuilder(m3PnsServerVo.getType());
		try {
			//这里测试链接通，只需要访问一下api的portal应用即可
			url.append("://").append(m3PnsServerVo.getIp()).append(":").append(m3PnsServerVo.getPort());
			url.append("/mobile_portal/api/m3/core/server/check");
			client.setRequestUrl(url.toString(), "GET");
			client.open();
			// The headers are set after open and before send.
			client.setRequestHeader("Accept-Charset", "UTF-8");
			client.setRequestHeader("Content-Type", "application/json");
			int code = client.send();
			if(code == ResultCode.SUCCESS.getCode()){
				//代表推送服务链路畅通
				return true;
			}else{
				return false;
			}
		} catch (IOException e) {
			log.error("=====checkPushServerLink--url:" + url + "||异常信息:" + e.getMessage(), e);
			return false;
		} finally {
			client.close();
		}
	}
	/**
	 * The overloads fill in defaults. A null message becomes "success" for 200 and "error" for any
	 * other code, and "data" is added only when it is non-null. For example, returnResult(2001)
	 * gives {code=2001, message="error"}.
	 */
	private Map<String,Object> returnResult(int code){
		return returnResult(code,null);
	}	
	private Map<String,Object> returnResult(int code,String message){
		return returnResult(code,message,null);
	}
	private Map<String,Object> returnResult(int code,String message,Object data){
		Map<String,Object> map = new HashMap<String,Object>(3);
		map.put("code", code);
		if(message == null){
			if(code == 200){
				message = "success";
			}else{
				message ="error";
			}
		}
		map.put("message", message);
		if(data != null){
			map.put("data", data);
		}
	    return map;
	}

	/**
	 *
	 * 策略管理---修改推送地址使用
	 */
	@Override
	public void addOrUpdatePushConfig(Map<String, String> configMap) {
		//先get item,如果不为null,则update;如果为null,则add
		for (String key : configMap.keySet()) {
			// Each key is looked up in the same group and is either added or updated in place. An
			// empty map does nothing, and a null value is passed through as is.
			String configValue = configMap.get(key);
			M3ConfigItem m3ConfigItem = m3ConfigManager.getConfigItem("pns.log.config.group", key);
			if (m3ConfigItem == null) {
				m3ConfigManager.addConfig("pns.log.config.group", key, configValue);
			} else {
				m3ConfigItem.setConfigValue(configValue);
				m3ConfigManager.updateConfig(m3ConfigItem);
			}
		}
	}

	/**
	 * The setters below are the injection points for the collaborators used above.
	 */
	public IM3PNSMsgSettingDao getM3PNSMsgSettingDao() {
		return m3PNSMsgSettingDao;
	}

	public void setM3PNSMsgSettingDao(IM3PNSMsgSettingDao m3pnsMsgSettingDao) {
		m3PNSMsgSettingDao = m3pnsMsgSettingDao;
	}

	public ConfigManager getConfigManager() {
		return configManager;
	}

	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	public M3ConfigManager getM3ConfigManager() {
		return m3ConfigManager;
	}

	public void setM3ConfigManager(M3ConfigManager m3ConfigManager) {
		this.m3ConfigManager = m3ConfigManager;
	}

}
