/*
 * Gives six content parts the keys 1 to 6 and maps a key back to its constant.
 */
package com.rentedex.v3x.meeting.contants;

public enum MeetingContentEnum {
	content_title(1), content_leader(2), content_attender(3), content_tel(4), content_notice(5), content_plan(6);
	
	private int key;
	
	private MeetingContentEnum(int key) {
		this.key = key;
	}
	
	public int getKey() {
		return this.key;
	}
	public int key(){
		return this.key;
	}
	
	/**
	 * Linear scan over values(); an unmatched key such as 0 or 7 returns null instead of throwing,
	 * unlike the name-based valueOf.
	 */
	public static MeetingContentEnum valueOf(int key) {
		MeetingContentEnum[] obj = MeetingContentEnum.values();
		if (obj != null) {
			for (MeetingContentEnum e : obj) {
				if (e.getKey() == key) {
					return e;
				}
			}
		}
		return null;
	}
}
