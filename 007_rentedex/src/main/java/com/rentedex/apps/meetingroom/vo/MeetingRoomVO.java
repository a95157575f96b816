package com.rentedex.apps.meetingroom.vo;

import com.rentedex.apps.meetingroom.po.MeetingRoom;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.util.UUIDLong;

import java.util.Date;

/**
 * A meeting room as the edit page hands it in. roomId names the room being edited; without it the room is new
 * and gets an id of its own.
 */
public class MeetingRoomVO {

    private Long id;
    private Long roomId;
    private String name;
    private String place;
    private Integer seatCount;
    private String description;
    private String eqdescription;
    private String content;
    private Integer status;
    private Integer needApp;
    private String admin;
    private String mngdepId;
    private String image;
    private boolean hasMeetingRoomApp;
    private MeetingRoom meetingRoom;
    private MeetingRoom oldRoom;
    private User currentUser;
    private Date systemNowDatetime;

    public boolean isNew() {
        return roomId == null;
    }

    public Long getId() {
        if (id == null) {
            id = roomId != null ? roomId : UUIDLong.longUUID();
        }
        return id;
    }

    public void setId(Long id) { this.id = id; }

    public User getCurrentUser() {
        return currentUser != null ? currentUser : AppContext.getCurrentUser();
    }

    public void setCurrentUser(User currentUser) { this.currentUser = currentUser; }

    public Date getSystemNowDatetime() {
        if (systemNowDatetime == null) {
            systemNowDatetime = new Date();
        }
        return systemNowDatetime;
    }

    public void setSystemNowDatetime(Date systemNowDatetime) { this.systemNowDatetime = systemNowDatetime; }

    public Long getRoomId() { return roomId; }
    public void setRoomId(Long roomId) { this.roomId = roomId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPlace() { return place; }
    public void setPlace(String place) { this.place = place; }
    public Integer getSeatCount() { return seatCount; }
    public void setSeatCount(Integer seatCount) { this.seatCount = seatCount; }
    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }
    public String getEqdescription() { return eqdescription; }
    public void setEqdescription(String eqdescription) { this.eqdescription = eqdescription; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public Integer getStatus() { return status; }
    public void setStatus(Integer status) { this.status = status; }
    public Integer getNeedApp() { return needApp; }
    public void setNeedApp(Integer needApp) { this.needApp = needApp; }
    public String getAdmin() { return admin; }
    public void setAdmin(String admin) { this.admin = admin; }
    public String getMngdepId() { return mngdepId; }
    public void setMngdepId(String mngdepId) { this.mngdepId = mngdepId; }
    public String getImage() { return image; }
    public void setImage(String image) { this.image = image; }
    public boolean isHasMeetingRoomApp() { return hasMeetingRoomApp; }
    public void setHasMeetingRoomApp(boolean hasMeetingRoomApp) { this.hasMeetingRoomApp = hasMeetingRoomApp; }
    public MeetingRoom getMeetingRoom() { return meetingRoom; }
    public void setMeetingRoom(MeetingRoom meetingRoom) { this.meetingRoom = meetingRoom; }
    public MeetingRoom getOldRoom() { return oldRoom; }
    public void setOldRoom(MeetingRoom oldRoom) { this.oldRoom = oldRoom; }
}
