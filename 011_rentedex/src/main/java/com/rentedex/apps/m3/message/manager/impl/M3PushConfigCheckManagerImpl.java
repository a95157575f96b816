/*
 * Checks whether the push server settings are complete and whether the server answers. The address
 * check needs non-null settings with non-blank ip, port and type. The other two methods run that
 * check first, then read the settings again to build the request. One delegates the probe to the
 * settings manager and accepts only code 200. The other sends a GET to a system-config path and
 * returns the status code, plus parsed data when the body looks like a JSON object.
 */
package com.rentedex.apps.m3.message.manager.impl;

import com.rentedex.apps.m3.common.M3HttpClient;
import com.rentedex.apps.m3.message.manager.IM3PNSMsgSettingManager;
import com.rentedex.apps.m3.message.manager.M3PushConfigCheckManager;
import com.rentedex.apps.m3.message.vo.M3PnsServerVo;

import com.rentedex.ctp.util.ParamUtil;
import com.rentedex.ctp.util.json.JSONUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jsoup.helper.StringUtil;

public class M3PushConfigCheckManagerImpl implements M3PushConfigCheckManager {

	private IM3PNSMsgSettingManager im3PNSMsgSettingManager;

	public void setIm3PNSMsgSettingManager(IM3PNSMsgSettingManager im3PNSMsgSettingManager) {
		this.im3PNSMsgSettingManager = im3PNSMsgSettingManager;
	}

	/**
	 * 检查推送服务地址
	 */
	@Override
	public Boolean checkM3PushAddress() {
		M3PnsServerVo pnsServerVo = im3PNSMsgSettingManager.getM3PnsServer();
		if(pnsServerVo == null){
			return false;
		}
		if(StringUtil.isBlank(pnsServerVo.getIp()) ||
			StringUtil.isBlank(pnsServerVo.getPort())||
			StringUtil.isBlank(pnsServerVo.getType())){
			return false;
		}
		return true;
	}

	/**
	 * 检查推送服务是否可用
	 */
	@Override
	public Boolean checkM3PushServerAvailable() {
		if (!checkM3PushAddress()) {
			return false;
		}
		M3PnsServerVo server = im3PNSMsgSettingManager.getM3PnsServer();
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("type", server.getType());
		args.put("serverIp", server.getIp());
		args.put("serverPort", server.getPort());
		// Only an Integer equal to 200 counts as available; a code stored as a String or Long
		// compares unequal and gives false.
		return Integer.valueOf(200).equals(im3PNSMsgSettingManager.checkM3Server(args).get("code"));
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public Map<String,Object> checkM3Version() {
		M3HttpClient client = new M3HttpClient(5000);
		StringBuilder requestUrl = new StringBuilder();
		Map<String, Object> result = new HashMap<String, Object>();
		if (!checkM3PushAddress()) {
			result.put("code", 500);
			return result;
		}
		M3PnsServerVo server = im3PNSMsgSettingManager.getM3PnsServer();
		// The type field is used as the URL scheme ahead of "://", so it must hold a scheme name
		// such as http.
		requestUrl.append(server.getType()).append("://").append(server.getIp()).append(":").append(server.getPort())
				.append("/mobile_portal/api/m3/core/sysCheck/m3SystemConfig");
		client.setRequestUrl(requestUrl.toString(), "GET");
		try {
			client.open();
			int code = client.send();
			result.put("code", code);
			// The body is read only on a 200 response. The data field is taken as a string and
			// parsed a second time, so it is expected to carry JSON text.
			String body = code == 200 ? client.getResponseBodyAsString("UTF-8") : null;
			if (body != null && body.startsWith("{") && body.endsWith("}")) {
				// the server's versions: m3Version, suportV5Version, suportClient
				result.put("data", JSONUtil.parseJSONString(ParamUtil.getString((Map<String, Object>) JSONUtil.parseJSONString(body), "data")));
			}
		} catch (IOException e) {
			// An I/O failure reports code 500, the same code used when the address is incomplete,
			// so callers cannot tell the two cases apart.
			result.put("code", 500);
		} finally {
			// The client is closed on every path after open was attempted, whether or not an
			// exception was thrown.
			client.close();
		}
		return result;
	}
}
