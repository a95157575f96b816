/*
 * Serves the admin page and the save endpoint for the mobile server address and its barcode image,
 * and both are limited to system administrators. index reads the stored address through the
 * manager and adds JVM details for the page. saveOrUpdate passes the form's protocol, ip and port
 * to the manager. It then turns the manager's result map into a JSON reply written straight to the
 * response.
 */
package com.rentedex.apps.m3.serverbarcode.controller;

import com.rentedex.apps.m3.serverbarcode.manager.M3ServerBarcodeManager;
import com.rentedex.ctp.common.controller.BaseController;
import com.rentedex.ctp.organization.OrgConstants;
import com.rentedex.ctp.util.IOUtility;
import com.rentedex.ctp.util.annotation.CheckRoleAccess;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.ServletOutputStream;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.web.servlet.ModelAndView;

public class M3ServerBarcodeController extends BaseController {
	private static final Log log = LogFactory
			.getLog(M3ServerBarcodeController.class);

	/**
	 * Injected through the setter below; index and saveOrUpdate both call it, so it must be set
	 * before either runs.
	 */
	private M3ServerBarcodeManager m3ServerBarcodeManager;

	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.SystemAdmin })
	public ModelAndView index(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		// Null when no address has been saved yet, because the manager returns null for a missing
		// config item or value.
		String m3ServerAddress = m3ServerBarcodeManager.getServerAddress();
		String javaVersion = System.getProperty("java.version");
		String javaHome = System.getProperty("java.home");
		// Built from java.home with backslash separators, so the shown path follows the Windows
		// directory layout.
		String javaSecurityPath = javaHome + "\\lib\\security\\java.security";
		params.put("serverAddress", m3ServerAddress);
		params.put("javaVersion", javaVersion);
		params.put("javaHome", javaHome);
		params.put("javaSecurityPath", javaSecurityPath);
		ModelAndView mv = new ModelAndView(
				"cip/m3/serverbarcode/serverBarcodeIndex");
		Map<String, Object> indexParams = new HashMap<String, Object>();
		// The whole map goes to the view as one JSON string under the single key indexParams, not
		// as separate model entries.
		indexParams.put("indexParams", JSONUtil.toJSONString(params));
		mv.addAllObjects(indexParams);
		return mv;
	}

	@CheckRoleAccess(roleTypes = { OrgConstants.Role_NAME.SystemAdmin })
	public ModelAndView saveOrUpdate(HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("protocol", request.getParameter("protocol"));
		params.put("ip", request.getParameter("ip"));
		params.put("port", request.getParameter("port"));
		int code = 200;
		String message = null;
		Map<String, Object> saveResult = m3ServerBarcodeManager
				.saveOrUpdateServerBarcode(params);
		// The manager marks a failure by adding errorMsg together with a code such as 500, 2001 or
		// 2002. On success only imgId is present, so the reply carries code 200 and the new image
		// file id as its message.
		if (saveResult.containsKey("errorMsg")) {
			code = (Integer) saveResult.get("code");
			message = (String) saveResult.get("errorMsg");
		} else {
			message = (String) saveResult.get("imgId");
		}
		createResponse(response, code, message, null);
		// Null tells the framework to render no view, since createResponse has already written the
		// JSON body.
		return null;
	}

	private void createResponse(HttpServletResponse response, int code,
			String message, String value) throws IOException {
		// Encoding and header are set before getOutputStream so the body is declared as UTF-8 JSON
		// with code and message keys. The value key is left out when null, which it always is when
		// called from saveOrUpdate.
		response.setCharacterEncoding("UTF-8");
		response.setHeader("content-type", "application/json;charset=UTF-8");
		ServletOutputStream out = response.getOutputStream();
		Map<String, Object> responseParams = new HashMap<String, Object>();
		if (out != null) {
			responseParams.put("code", code);
			responseParams.put("message", message);
			if (value != null) {
				responseParams.put("value", value);
			}
			IOUtility.copy(JSONUtil.toJSONString(responseParams).getBytes(
					"UTF-8"), out);
		}
	}

	public M3ServerBarcodeManager getM3ServerBarcodeManager() {
		return m3ServerBarcodeManager;
	}

	public void setM3ServerBarcodeManager(
			M3ServerBarcodeManager m3ServerBarcodeManager) {
		this.m3ServerBarcodeManager = m3ServerBarcodeManager;
	}
}
