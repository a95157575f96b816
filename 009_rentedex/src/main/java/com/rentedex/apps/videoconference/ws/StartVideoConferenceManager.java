/*
 * Contract for starting a video conference from an untyped parameter map.
 */
package com.rentedex.apps.videoconference.ws;

import java.util.Map;

public interface StartVideoConferenceManager {
	public String startVideoConference(Map videoParamMap);
}
