/*
 * Lets a system administrator view and save the mobile login QR settings (server IP, port and
 * type) through the settings manager. Saving redirects back to the view action with the CSRF
 * suffix appended. A separate entry point, reachable without login, checks the QR image file in
 * the cluster public folder and calls the private helper when the file is missing.
 */
package com.rentedex.apps.m3.login.controller;

import com.rentedex.apps.m3.core.constants.M3Constants;
import com.rentedex.apps.m3.login.manager.M3LoginSettingManager;
import com.rentedex.ctp.common.SystemEnvironment;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.taglibs.functions.Functions;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.annotation.NeedlessCheckLogin;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.web.servlet.ModelAndView;

public class M3LoginSettingsController extends BaseController {

	private M3LoginSettingManager m3LoginSettingManager;

	/**
	 * 显示登录二维码设置
	 *
	 */
	@CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
	public ModelAndView indexQRSetting(HttpServletRequest request, HttpServletResponse response) throws BusinessException {
		Map<String, Object> settings = m3LoginSettingManager.getLoginSettingConfig();
		// The view name is empty and the settings map is the model.
		return new ModelAndView("", settings);
	}

	@CheckRoleAccess(roleTypes = OrgConstants.Role_NAME.SystemAdmin)
	public ModelAndView saveQRSetting(HttpServletRequest request, HttpServletResponse response) throws Exception {
		String serverIp = request.getParameter("serverIp");
		String serverPort = request.getParameter("serverPort");
		String serverType = request.getParameter("serverType");

		// Parameters are stored exactly as received, including null when one is absent.
		Map<String, Object> settingsMap = new HashMap<String, Object>(0);
		settingsMap.put("serverIp", serverIp);
		settingsMap.put("serverPort", serverPort);
		settingsMap.put("serverType", serverType);
		m3LoginSettingManager.saveLoginSettingConfig(settingsMap);

		// Redirecting to indexQRSetting reloads the saved values. csrfSuffix keeps the request
		// token on the redirect.
		return redirectModelAndView("/m3/loginSettingsController.do?method=indexQRSetting" + Functions.csrfSuffix());
	}

	/**
	 * 移动登录二维码文件不存在时处理生成
	 *
	 * @param request
	 * @param response
	 * @return
	 */
	@NeedlessCheckLogin
	public ModelAndView generateQRImage(HttpServletRequest request, HttpServletResponse response) throws Exception {
		// This endpoint writes no body and returns null whether or not the file exists.
		File m3LoginQRFile = SystemEnvironment.getClusterPublicFolder(
				M3Constants.M3_QR_IMAGE_FILE_PUTH);

		if (!m3LoginQRFile.exists()) {
			generateQRImage(m3LoginQRFile);
		}

		return null;
	}

	/**
	 * 读取登录设置，不生成图片
	 *
	 * @param qrImage
	 */
	private void generateQRImage(File qrImage) {
		m3LoginSettingManager.getLoginSettingConfig();
	}

	public M3LoginSettingManager getM3LoginSettingManager() {
		return m3LoginSettingManager;
	}

	public void setM3LoginSettingManager(M3LoginSettingManager m3LoginSettingManager) {
		this.m3LoginSettingManager = m3LoginSettingManager;
	}

}
