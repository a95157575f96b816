package com.rentedex.apps.videoconference.ws;

import java.util.Map;

/**
 * 创建会议：参数放在Map中，返回服务器的应答
 */
public interface CreateVideoConferenceManager {
	public String createVideoConference(Map videoParamMap);
}
