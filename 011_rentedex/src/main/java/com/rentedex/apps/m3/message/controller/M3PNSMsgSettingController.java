/*
 * Serves the push notification settings pages and their JSON endpoints. Per-user handlers
 * (saveSettings, pullUserHistoyMessage, getSettings) read request parameters, gate them through
 * isNull, call the injected managers and write JSON straight to the response stream, returning
 * null; index builds the server settings view from IM3PNSMsgSettingManager and M3ConfigManager,
 * savePnsServerSettings stores the submitted server fields and redirects back to index, and
 * setM1AndM3PnsService records the hasM3 flag through PNSPropertyUtils. IOException from writing
 * is rethrown as BusinessException. checkHttps is the only code that changes isHttpsAvailable and
 * isConnectedM3Server.
 */
package com.rentedex.apps.m3.message.controller;

import com.rentedex.apps.m3.common.M3AppContextUtils;
import com.rentedex.apps.m3.common.M3HttpClient;
import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.common.ResultCode;
import com.rentedex.apps.m3.config.manager.M3ConfigManager;
import com.rentedex.apps.m3.config.po.M3ConfigItem;
import com.rentedex.apps.m3.message.dao.MessageDao;
import com.rentedex.apps.m3.message.manager.IM3MessageManager;
import com.rentedex.apps.m3.message.manager.IM3PNSMsgSettingManager;
import com.rentedex.apps.m3.message.po.M3PNSMsgSettings;
import com.rentedex.apps.m3.message.utils.PNSPropertyUtils;
import com.rentedex.apps.m3.message.vo.M3PNSMsgSettingResult;
import com.rentedex.apps.m3.message.vo.M3PnsServerVo;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.util.IOUtility;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import javax.net.ssl.SSLHandshakeException;
import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class M3PNSMsgSettingController extends BaseController {
	
	private IM3PNSMsgSettingManager m3PNSMsgSettingManager;
	
	private IM3MessageManager       m3MessageManager;
	
	private M3ConfigManager m3ConfigManager;
	
	private MessageDao m3MessageDao;
	
	/**
	 * Both flags start true and keep their last values between calls on the same controller
	 * instance.
	 */
	private boolean isHttpsAvailable = true;
	
	private boolean isConnectedM3Server = true;
	
	/**
	 * Values stored under pns.log.item.switch; index falls back to the close value when no item
	 * exists.
	 */
	private static final String MESSAGE_PUSH_LOG_SAVE_OPEN = "push_log_open";
	private static final String MESSAGE_PUSH_LOG_SAVE_CLOSE = "push_log_close";
	/**
	 * 保存M3的Push消息设置
	 */
	public ModelAndView saveSettings(HttpServletRequest request, HttpServletResponse response)
		throws BusinessException {
		
		String settingId      = request.getParameter("settingId");
		String userId         = request.getParameter("userId");
		String startDate      = request.getParameter("startDate");
		String endDate        = request.getParameter("endDate");
		String settingContent = request.getParameter("settingContent");
		
		M3PNSMsgSettings settings = new M3PNSMsgSettings();
		// isNull returns true when the parameter has content, so the id is parsed only when
		// supplied; a non-numeric id throws NumberFormatException, which is not caught.
		if(isNull(settingId)){
			settings.setId(Long.valueOf(settingId));
		}
		// The userId parameter is only tested for presence: when present the current user's ID is
		// stored, otherwise the user ID stays unset.
		if(isNull(userId)){
			settings.setUserId(AppContext.getCurrentUser().getId());
		}
		settings.setStartDate(startDate);
		settings.setEndDate(endDate);
		settings.setSettingContent(settingContent);
		
		// Saving happens before the response is opened, so a failing save propagates with nothing
		// written.
		m3PNSMsgSettingManager.saveSettings(settings);
		
		try {
			ServletOutputStream sos = response.getOutputStream();
			IOUtility.copy(JSONUtil.toJSONString(new ResponseResult(ResultCode.SUCCESS)).getBytes("UTF-8"), sos);
		} catch (IOException e) {
			throw new BusinessException(e);
		}
		
		return null;
	}
	
	/**
	 * 拉取指定用户的历史消息
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView pullUserHistoyMessage(HttpServletRequest request, HttpServletResponse response)throws BusinessException {
		String userId = request.getParameter("userId");
		// Starts empty so a missing userId still writes a valid JSON array.
		List<Map<String, Object>> messages = new ArrayList<Map<String, Object>>();
		if(isNull(userId)){
			Map<String, Object> params = new HashMap<String, Object>(1);
			params.put("userId", userId);
			// The user ID is passed as the raw string under key userId.
			messages = m3MessageManager.getUserHistoryMessage(params);
		}
		try {
			ServletOutputStream sos = response.getOutputStream();
			IOUtility.copy(JSONUtil.toJSONString(messages).getBytes("UTF-8"), sos);
		} catch (IOException e) {
			throw new BusinessException(e);
		}
		return null;
	}
	
	/**
	 * 重推该ID的消息
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView resendPushMessage(HttpServletRequest request, HttpServletResponse response)
	throws BusinessException {
		
		return null;
	}
	
	
	/**
	 * 从服务器获取当前用户的设置信息
	 * @param request
	 * @param response
	 * @return
	 * @throws BusinessException
	 */
	public ModelAndView getSettings(HttpServletRequest request, HttpServletResponse response)
		throws BusinessException {
		String userId  = request.getParameter("userId");
		M3PNSMsgSettings settings = null;
		M3PNSMsgSettingResult result = new M3PNSMsgSettingResult();
		// Settings are read only for the caller's own ID; && stops parseLong running on an absent
		// value, but a non-numeric one throws NumberFormatException. Example: userId "42" from
		// user 42 loads settings, from user 43 it yields NOT_PNS_SETTINGS.
		if(isNull(userId) && Long.parseLong(userId) == AppContext.currentUserId()){
			settings = m3PNSMsgSettingManager.getSettings(Long.valueOf(userId));
		}
		
		try {
			ServletOutputStream sos = response.getOutputStream();
			if(settings!=null){
				result.setResultCode(ResultCode.SUCCESS);
				result.setSettings(settings);
				IOUtility.copy(JSONUtil.toJSONString(result).getBytes("UTF-8"), sos);
			}else{
				// Also covers the case where the manager returns null for an allowed user.
				result.setResultCode(ResultCode.NOT_PNS_SETTINGS);
				IOUtility.copy(JSONUtil.toJSONString(result).getBytes("UTF-8"), sos);
			}
		} catch (IOException e) {
			throw new BusinessException(e);
		}
		return null;
	}
	
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response)
	throws BusinessException {
		
	    ModelAndView mav = new ModelAndView("cip/m3/pns/settings");
	    
	    // The server value is dereferenced right away, so getM3PnsServer must not return null
	    // here.
	    M3PnsServerVo m3PnsServerVo = m3PNSMsgSettingManager.getM3PnsServer();
	    
        mav.addObject("pnsServerType", m3PnsServerVo.getType());
	    
	    mav.addObject("pnsServerIp", m3PnsServerVo.getIp());
	    mav.addObject("pnsServerPort", m3PnsServerVo.getPort());
	    
        mav.addObject("protocol", m3PnsServerVo.getProtocol()); //PNS服务器协议
		String pushSwitch = MESSAGE_PUSH_LOG_SAVE_CLOSE;
		Boolean flag = false;
		// A missing config item keeps the close default for isPushLog.
		M3ConfigItem m3ConfigItem = m3ConfigManager.getConfigItem("pns.log.config.group", "pns.log.item.switch");
		if(m3ConfigItem != null) {
			pushSwitch = m3ConfigItem.getConfigValue();
		}
		mav.addObject("isPushLog", pushSwitch);
		//是否开启云推送服务
		boolean openCloud = M3AppContextUtils.PushServerConfig.openCloudPushService() ;
		mav.addObject("openCloud", openCloud);
		
		return mav;
	}
	
	/**
	 * 读取jdk配置文件中禁用算法项
	 * @param path 配置文件地址
	 * @return
	 */
	private String getSecurity(String path){
    	// Returns the jdk.certpath.disabledAlgorithms entry of the given properties file: an empty
    	// string when the file does not exist, and null when the file exists but could not be read
    	// or lacks the key, because read errors are only logged.
    	File file = new File(path);
    	if(file.exists()){
			Properties properties = new Properties();
			InputStream in = null;
			try {
				in = new FileInputStream(file);
				properties.load(in);
			} catch (FileNotFoundException e) {
				logger.error(e);
			} catch (IOException e) {
				logger.error(e);
			}finally{
				// Closed in finally so the stream is released even when load fails.
				if(in != null){
					try {
						in.close();
					} catch (IOException e) {
						logger.error(e);
					}
				}
			}

			return properties.getProperty("jdk.certpath.disabledAlgorithms");
		}
		return "";
    }
	
	public ModelAndView savePnsServerSettings(HttpServletRequest request, HttpServletResponse response)
		throws BusinessException {
		String pnsServerType = request.getParameter("pnsServerType");
		String pnsServerIp = request.getParameter("pnsServerIp");
		String pnsServerPort = request.getParameter("pnsServerPort");
		String pnsServerNamespase = request.getParameter("pnsServerNamespase");
		String pnsServerApiSend = request.getParameter("pnsServerApiSend");
        String pnsServerProtocol = request.getParameter("protocol");   //PNS服务器协议
		String pushLogSwitch = request.getParameter("pushSwitch");
		
		// Only an absent parameter defaults to close; an empty string is stored as it is.
		if(pushLogSwitch == null) {
			pushLogSwitch = MESSAGE_PUSH_LOG_SAVE_CLOSE;
		}
		
		// A null or blank type falls back to http.
		if(pnsServerType == null || "".equals(pnsServerType.trim())) {
			pnsServerType = "http";
		}
		
		
		
		// Every value goes to addOrUpdatePushConfig as read, including nulls for missing
		// parameters.
		Map<String, String> properties = new HashMap<String, String>(5);
		properties.put("pns.log.item.push.server.type", pnsServerType);
		properties.put("pns.log.item.push.server.ip", pnsServerIp);
		properties.put("pns.log.item.push.server.port", pnsServerPort);
		properties.put("pns.log.item.push.server.namespase", pnsServerNamespase);
		properties.put("pns.log.item.push.server.api.send", pnsServerApiSend);
		properties.put("pns.log.item.push.server.save.to","SYSTEM");
		properties.put("pns.log.item.switch", pushLogSwitch);
        // Unlike the others, the protocol key carries no pns.log.item prefix.
        properties.put("protocol", pnsServerProtocol);   //PNS服务器协议
		m3PNSMsgSettingManager.addOrUpdatePushConfig(properties);
		
		// Redirects to index with the suffix from Functions.csrfSuffix appended to the query
		// string.
		return super.redirectModelAndView("/m3/pnsMsgSettingController.do?method=index" +Functions.csrfSuffix());
	}
	
	/**
	 * 检测到推送服务器的https连接是否可用
	 * @param url
	 */
	private void checkHttps(String url){
		M3HttpClient client = new M3HttpClient(10000);
		client.setRequestUrl(url, "GET");
        client.open();
        int code;
        try {
            // Only a 200 response sets both flags to true; any other status leaves them as they
            // were.
            code = client.send();
            if(code == 200){
            	isHttpsAvailable = true;
            	isConnectedM3Server = true;
            }
        } catch (IOException e) {
        	// Only a handshake failure with this exact message clears isHttpsAvailable, a
        	// ConnectException clears isConnectedM3Server, and any other IOException changes
        	// nothing.
        	if(e instanceof SSLHandshakeException) {
                String exceptionMessage = e.getMessage();
                if("java.security.cert.CertificateException: Certificates does not conform to algorithm constraints".equals(exceptionMessage)){
                    isHttpsAvailable = false;//说明是不支持的
                }
            }else if(e instanceof ConnectException){
            	isConnectedM3Server = false;
            }
        }
	}
	
	public ModelAndView setM1AndM3PnsService(HttpServletRequest request, HttpServletResponse response)
			throws BusinessException {
		// Boolean.valueOf yields true only for "true" in any letter case; a missing or other value
		// is stored as false.
		boolean hasM3 = Boolean.valueOf(request.getParameter("hasM3"));
		PNSPropertyUtils property = PNSPropertyUtils.getInstance();
		Map<String, String> properties = new HashMap<String, String>(5);
		properties.put("pns.server.hasM3", String.valueOf(hasM3));
		// Stored as milliseconds since the epoch.
		properties.put("pns.server.last.update.time", String.valueOf(new Date().getTime()));
		property.setProperty(properties);
		
		try {
            ServletOutputStream sos = response.getOutputStream();
            // Always answers with the JSON literal true once the properties call returns.
            IOUtility.copy(JSONUtil.toJSONString(Boolean.valueOf(true)).getBytes("UTF-8"), sos);
            return null;
        } catch (IOException e) {
            throw new BusinessException(e);
        }
	}
	
	public ModelAndView showXieyi(HttpServletRequest request, HttpServletResponse response)
		throws BusinessException {
		return new ModelAndView("cip/m3/pns/xieyi");
	}
	
	/**
	 * Returns true only when str is non-null and, after trimming, neither empty nor the text null:
	 * "12" gives true, " null " gives false.
	 */
	private boolean isNull(String str){
		if(str!=null
				&& !"null".equals(str.trim()) 
				&& !"".equals(str.trim())){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Setter injection points for the collaborators held in the fields above.
	 */
	public IM3PNSMsgSettingManager getM3PNSMsgSettingManager() {
		return m3PNSMsgSettingManager;
	}

	public void setM3PNSMsgSettingManager(
			IM3PNSMsgSettingManager m3PNSMsgSettingManager) {
		this.m3PNSMsgSettingManager = m3PNSMsgSettingManager;
	}

	public IM3MessageManager getM3MessageManager() {
		return m3MessageManager;
	}

	public void setM3MessageManager(IM3MessageManager m3MessageManager) {
		this.m3MessageManager = m3MessageManager;
	}

	public MessageDao getM3MessageDao() {
		return m3MessageDao;
	}

	public void setM3MessageDao(MessageDao messageDao) {
		m3MessageDao = messageDao;
	}

	public M3ConfigManager getM3ConfigManager() {
		return m3ConfigManager;
	}
	
	public void setM3ConfigManager(M3ConfigManager m3ConfigManager) {
		this.m3ConfigManager = m3ConfigManager;
	}
}
