/*
 * Maps a room being enabled to 0 and disabled to 1; key() returns that stored int.
 */
package com.rentedex.apps.meetingroom.constants;

/**
 * 会议室状态枚举
 */
public enum MeetingRoomStatus{
    /**
	 * 启用
	 */
	enable(0),
    /**
	 * 停用
	 */
	disable(1);
	
	private int key;
	
	private MeetingRoomStatus(int key) {
		this.key = key;
	}
	
	public int key() {
		return this.key;
	}
}
