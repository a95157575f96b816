// Stand-in for the host platform's (older) store of meeting rooms.
package com.rentedex.v3x.meetingroom.dao;

import com.rentedex.v3x.meetingroom.domain.MeetingRoom;

public interface MeetingRoomDao {

    /** The meeting room with this id, null if none. */
    MeetingRoom loadMeetingRoom(Long id);
}
