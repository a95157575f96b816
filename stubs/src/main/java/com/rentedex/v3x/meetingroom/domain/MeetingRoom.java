// Stand-in for the host platform's (older) meeting room.
package com.rentedex.v3x.meetingroom.domain;

public class MeetingRoom {

    private Long id;
    private String name;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
}
