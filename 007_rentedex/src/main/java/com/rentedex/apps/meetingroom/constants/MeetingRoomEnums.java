/*
 * Groups room enums; MeetingRoomDelete maps normal to 0 and deleted to 1, read back via key().
 */
package com.rentedex.apps.meetingroom.constants;

/**
 * 会议室相关枚举
 **/
public class MeetingRoomEnums {
    /**
     * 会议室：删除状态
     **/
    public static enum MeetingRoomDelete {
        /**
		 * 正常
		 */
		normal(0),
        /**
		 * 已删除
		 */
		deleted(1);
		
		private int key;
		
		private MeetingRoomDelete(int key) {
			this.key = key;
		}
		
		public int key() {
			return this.key;
		}
    }
}
