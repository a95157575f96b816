package com.rentedex.apps.meetingroom.po;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

/** The approval of a meeting room booking: allowed or not, by whom, when. */
public class MeetingRoomPerm extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long roomAppId;
    private Long roomId;
    private Long meetingId;
    private Integer isAllowed;
    private Long auditingId;
    private Date proDatetime;
    private String description;
    private Integer delFlag;
    private Integer isPeriodicity;

    public Long getRoomAppId() { return roomAppId; }
    public void setRoomAppId(Long roomAppId) { this.roomAppId = roomAppId; }
    public Long getRoomId() { return roomId; }
    public void setRoomId(Long roomId) { this.roomId = roomId; }
    public Long getMeetingId() { return meetingId; }
    public void setMeetingId(Long meetingId) { this.meetingId = meetingId; }
    public Integer getIsAllowed() { return isAllowed; }
    public void setIsAllowed(Integer isAllowed) { this.isAllowed = isAllowed; }
    public Long getAuditingId() { return auditingId; }
    public void setAuditingId(Long auditingId) { this.auditingId = auditingId; }
    public Date getProDatetime() { return proDatetime; }
    public void setProDatetime(Date proDatetime) { this.proDatetime = proDatetime; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public Integer getDelFlag() { return delFlag; }
    public void setDelFlag(Integer delFlag) { this.delFlag = delFlag; }
    public Integer getIsPeriodicity() { return isPeriodicity; }
    public void setIsPeriodicity(Integer isPeriodicity) { this.isPeriodicity = isPeriodicity; }
}
