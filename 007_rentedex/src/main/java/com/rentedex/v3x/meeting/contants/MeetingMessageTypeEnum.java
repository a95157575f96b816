/*
 * Gives four meeting message kinds the keys 1 to 4 and maps a key back to its constant.
 */
package com.rentedex.v3x.meeting.contants;

public enum MeetingMessageTypeEnum {
	Meeting_Notification(1), Meeting_Reply(2), Meeting_Summary(3), Meeting_RoomCheck(4);
	
	private int key;
	
	private MeetingMessageTypeEnum(int key) {
		this.key = key;
	}
	
	public int getKey() {
		return this.key;
	}
	public int key(){
		return this.key;
	}
	
	/**
	 * Scans values() in order; an unmatched key such as 5 returns null, so callers must check the
	 * result.
	 */
	public static MeetingMessageTypeEnum valueOf(int key) {
		MeetingMessageTypeEnum[] obj = MeetingMessageTypeEnum.values();
		if (obj != null) {
			for (MeetingMessageTypeEnum e : obj) {
				if (e.getKey() == key) {
					return e;
				}
			}
		}
		return null;
	}
}
