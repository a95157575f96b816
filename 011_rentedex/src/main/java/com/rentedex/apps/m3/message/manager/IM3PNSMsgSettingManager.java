/*
 * Declares per-user push message settings (save, get and delete by user ID) together with
 * checking, upgrading and editing the push server configuration.
 */
package com.rentedex.apps.m3.message.manager;

import com.rentedex.apps.m3.common.ResponseResult;
import com.rentedex.apps.m3.message.po.M3PNSMsgSettings;
import com.rentedex.apps.m3.message.vo.M3PnsServerVo;

import java.util.Map;

public interface IM3PNSMsgSettingManager {

	void saveSettings(M3PNSMsgSettings config);
	M3PNSMsgSettings getSettings(long userId);
	void deleteSettings(long userId);
	/**
	 * Arguments and result are untyped maps, so their keys are fixed only by the implementation.
	 */
	Map<String, Object> checkM3Server(Map<String, Object> args);
	M3PnsServerVo getM3PnsServer();

	/**
	 * 检查当前单位的推送服务器配置
	 */
	ResponseResult checkPushServer();

	/**
	 * 升级推送配置
	 */
	void upgradePushSettings();

    /**
     * 新增或者修改PUSH配置
     * @param config
     */
    void addOrUpdatePushConfig(Map<String, String> config);
}
