/*
 * Spring MVC controller for a staff sync and single sign-on feature, whose handlers either return
 * a fixed view name or delegate to YXTSynManager and pass its results into the model. ssoLogin
 * turns a JSON reply into a view, index reads the ConfigManager entry under "yunxuetang"/"apikey"
 * to flag whether a key exists, and synClean only triggers the sync. Both collaborators arrive
 * through setters and must be set before any handler runs.
 */
package com.rentedex.apps.yunxuetang.controller;

import com.rentedex.apps.yunxuetang.manager.YXTSynManager;
import com.rentedex.ctp.common.config.manager.ConfigManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.po.config.ConfigItem;

import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONObject;
import org.springframework.web.servlet.ModelAndView;

/**
 * 云学堂人员同步功能控制器
 */
public class YXTSynController extends BaseController {
	
	private YXTSynManager yxtSynManager;
	private ConfigManager configManager;
	
	public void setYxtSynManager(YXTSynManager yxtSynManager) {
		this.yxtSynManager = yxtSynManager;
	}
	
	public void setConfigManager(ConfigManager configManager) {
		this.configManager = configManager;
	}

	/**
	 * 单点登陆
	 * @param request
	 * @param response
	 * @return
	 * @throws Exception
	 */
	public ModelAndView ssoLogin(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// The manager's reply must be a JSON object with a "message" string; that string becomes
		// the view name, and a missing key makes getString throw.
		String result = yxtSynManager.ssoLogin();
		JSONObject jsonObject = new JSONObject(result);
		String url = jsonObject.getString("message");
		ModelAndView mav = new ModelAndView(url);
		return mav;
	}
	
	
	/**
	 * 主页
	 */
	public ModelAndView index(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/yunxuetang/index");
		ConfigItem apiKey = configManager.getConfigItem("yunxuetang", "apikey");
		// The page receives "apiKey" = "true" only when the config item exists; otherwise the
		// attribute is left out entirely.
		if (apiKey != null) {
			String apikey = "true";
			mav.addObject("apiKey", apikey);
		}
		return mav;
	}
	
	/**
	 * 获取Apikey
	 */
	public ModelAndView getApiKey(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/yunxuetang/getApiKey");
		return mav;
	}
	
	/**
	 * 选择同步类型
	 */
	public ModelAndView getSynType(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/yunxuetang/getSynType");
		return mav;
	}
	
	/**
	 * 显示Apikey
	 */
	public ModelAndView showApiKey(HttpServletRequest request, HttpServletResponse response) throws Exception {
		ModelAndView mav = new ModelAndView("apps/yunxuetang/showApiKey");
		// Values for absent map keys come back null and are added to the model as null.
		Map<String, String> result = yxtSynManager.showApiKey();
		String apikey = result.get("apikey");
		String signature = result.get("signature");
		String domain = result.get("domain");
		mav.addObject("apikey", apikey);
		mav.addObject("signature", signature);
		mav.addObject("domain", domain);
		return mav;
	}
	
	/**
	 * 同步云学堂人员
	 */
	public ModelAndView synClean(HttpServletRequest request, HttpServletResponse response) throws Exception {
		yxtSynManager.synClean();
		// Returning a null ModelAndView tells Spring MVC that no view is to be rendered for this
		// request.
		return null;
	}
}
