package com.rentedex.apps.videoconference.ws;

import java.util.Map;

/**
 * Sends a startMeeting request: the host enters the meeting of the confKey entry again; the reply
 * holds the address to enter at.
 */
public class StartInfoWareVideoConferenceManagerImpl extends InfoWareMeetingRequest implements StartVideoConferenceManager {

	@Override
	public String startVideoConference(Map videoParamMap) {
		return send("startMeeting", videoParamMap, "confKey");
	}
}
