package com.rentedex.apps.videoconference.ws;

import java.util.Map;

/**
 * 视频会议服务器心跳检测：参数为baseUrl、host、port、timeOut，返回"true"或"false"
 */
public interface CheckVideoConferenceServerStatusManager {
	public String checkVideoConferenceServerStatus(Map<String, String> paramMap);
}
