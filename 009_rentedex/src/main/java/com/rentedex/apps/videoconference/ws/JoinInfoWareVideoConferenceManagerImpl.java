package com.rentedex.apps.videoconference.ws;

import java.util.Map;

/**
 * Sends a joinMeeting request: userName joins the meeting of the confKey entry; the reply holds
 * the address to join at.
 */
public class JoinInfoWareVideoConferenceManagerImpl extends InfoWareMeetingRequest implements JoinVideoConferenceManager {

	@Override
	public String joinVideoConference(Map videoParamMap) {
		return send("joinMeeting", videoParamMap, "confKey");
	}
}
