package com.rentedex.apps.m3.message.manager.impl;

import com.rentedex.apps.m3.common.M3HttpClient;
import com.rentedex.apps.m3.message.manager.IM3PNSMsgSettingManager;
import com.rentedex.apps.m3.message.manager.M3PushConfigCheckManager;
import com.rentedex.apps.m3.message.vo.M3PnsServerVo;

import java.util.Map;

import org.jsoup.helper.StringUtil;

public class M3PushConfigCheckManagerImpl implements M3PushConfigCheckManager {

	private IM3PNSMsgSettingManager im3PNSMsgSettingManager;
	/**
	 * 检查推送服务地址
	 */
	@Override
	public Boolean checkM3PushAddress() {
		// Having no configured server counts as an invalid address.
		M3PnsServerVo pnsServerVo = im3PNSMsgSettingManager.getM3PnsServer();
		if(pnsServerVo == null){
			return false;
		}
		// Ip, port and type must all be non-blank. The address is checked only for presence, and
		// no connection is attempted.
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
		return null;
	}
	
	@Override
	public Map<String,Object> checkM3Version() {
		M3HttpClient client = new M3HttpClient(5000);
		StringBuilder requestUrl = new StringBuilder();
		return null;
	}
}
