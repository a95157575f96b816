package com.rentedex.apps.videoconference.ws;

import java.util.Map;

/**
 * Sends a deleteMeeting request for the meeting of the confKey entry.
 */
public class DeleteInfoWareVideoConferenceManagerImpl extends InfoWareMeetingRequest implements DeleteVideoConferenceManager {

	@Override
	public String deleteVideoConference(Map videoParamMap) {
		return send("deleteMeeting", videoParamMap, "confKey");
	}
}
