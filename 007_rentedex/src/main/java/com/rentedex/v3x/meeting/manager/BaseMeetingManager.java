/*
 * Holds a MeetingUtils helper, which stays null until setMeetingUtils is called, because the
 * no-argument constructor sets nothing.
 */
package com.rentedex.v3x.meeting.manager;

import com.rentedex.v3x.meeting.util.MeetingUtils;

public class BaseMeetingManager {	
	
	private MeetingUtils meetingUtils;
	
	
	public BaseMeetingManager(){
		
	}


	public MeetingUtils getMeetingUtils() {
		return meetingUtils;
	}


	public void setMeetingUtils(MeetingUtils meetingUtils) {
		this.meetingUtils = meetingUtils;
	}



	 
}
