// Stand-in for the host's meeting room service (bean v3xMeetingRoomManager): it reads the rooms that the meeting app
// keeps (its meetingRoomManager) as the host's meeting room.
package com.rentedex.v3x.meetingroom.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meetingroom.domain.MeetingRoom;

public class MeetingRoomManager {

    private com.rentedex.apps.meetingroom.manager.MeetingRoomManager meetingRoomManager;

    public void setMeetingRoomManager(com.rentedex.apps.meetingroom.manager.MeetingRoomManager meetingRoomManager) {
        this.meetingRoomManager = meetingRoomManager;
    }

    /** The room of this id, or null. */
    public MeetingRoom getRoom(Long roomId) throws BusinessException {
        com.rentedex.apps.meetingroom.po.MeetingRoom source = roomId == null ? null : meetingRoomManager.getRoomById(roomId);
        if (source == null) {
            return null;
        }
        MeetingRoom room = new MeetingRoom();
        room.setId(source.getId());
        room.setName(source.getName());
        return room;
    }
}
