package com.rentedex.apps.videoconference.ws;

import java.util.Map;

/**
 * 加入会议：参数放在Map中，返回服务器的应答
 */
public interface JoinVideoConferenceManager {
	public String joinVideoConference(Map videoParamMap);
}
