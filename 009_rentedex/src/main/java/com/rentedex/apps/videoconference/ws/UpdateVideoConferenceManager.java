/*
 * Contract for updating a video conference from an untyped parameter map.
 */
package com.rentedex.apps.videoconference.ws;

import java.util.Map;

public interface UpdateVideoConferenceManager {
	public String updateVideoConference(Map videoParamMap);
}
