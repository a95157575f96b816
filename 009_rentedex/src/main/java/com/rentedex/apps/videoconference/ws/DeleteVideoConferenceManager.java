package com.rentedex.apps.videoconference.ws;

import java.util.Map;

/**
 * 删除会议：参数放在Map中，返回服务器的应答
 */
public interface DeleteVideoConferenceManager {
	public String deleteVideoConference(Map videoParamMap);
}
