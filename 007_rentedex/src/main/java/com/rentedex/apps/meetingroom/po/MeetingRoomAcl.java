package com.rentedex.apps.meetingroom.po;

import com.rentedex.ctp.common.po.BasePO;

/** An organisation entity (type and id) that may book a meeting room. */
public class MeetingRoomAcl extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long roomId;
    private String entityType;
    private Long entityId;

    public Long getRoomId() { return roomId; }
    public void setRoomId(Long roomId) { this.roomId = roomId; }
    public String getEntityType() { return entityType; }
    public void setEntityType(String entityType) { this.entityType = entityType; }
    public Long getEntityId() { return entityId; }
    public void setEntityId(Long entityId) { this.entityId = entityId; }
}
