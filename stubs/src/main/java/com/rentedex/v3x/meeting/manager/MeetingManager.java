// Stand-in for the meeting app's older manager of meetings by id (the start has no meeting app, so it holds none).
package com.rentedex.v3x.meeting.manager;

import com.rentedex.v3x.meeting.domain.MtMeeting;

public class MeetingManager {

    /** The meeting of this id, null if there is none. */
    public MtMeeting getById(Long id) {
        return null;
    }
}
