package com.rentedex.apps.videoconference.ws;

import java.util.Map;

/**
 * Sends a createReserveMeeting request; the server's reply holds the new meeting's confId and
 * confKey.
 */
public class CreateInfoWareVideoConferenceManagerImpl extends InfoWareMeetingRequest implements CreateVideoConferenceManager {

	@Override
	public String createVideoConference(Map videoParamMap) {
		return send("createReserveMeeting", videoParamMap, "subject", "startTime", "endTime", "timeZoneId", "attendeeAmount",
				"hostName", "creator", "openType", "passwd", "conferencePattern", "beforehandTime", "agenda", "mailTemplateLocal",
				"webBaseUrl", "email");
	}
}
