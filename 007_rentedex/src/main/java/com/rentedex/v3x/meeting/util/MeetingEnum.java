/*
 * Holds the meeting delete-flag constants and the states of a meeting-room request, each with its
 * integer key.
 */
package com.rentedex.v3x.meeting.util;

public class MeetingEnum {
    /**
     * 会议通知删除标示
     */
    public static final int MEETING_NOTICE_DELETE_FLAG = -1;
    /**
     * 发回会议要重新发起的删除标示
     */
    public static final int MEETING_SCOPE_DELETE_FLAG = -1;
    /**
     * 重新办理会议纪要的删除标示
     */
    public static final int MEETING_SUMMARY_SCOPE_DELETE_FLAG = -1;
    /**
     * Negative keys mean that no application applies (no room, or none needed); 0 to 2 track a
     * request.
     */
    public enum MeetingRoomStateEnum{
    	MeetingRoomState_No_Room(-2),	//无会议室
        MeetingRoomState_Need_Not_App(-1),	//不需申请
        MeetingRoomState_App_Wait(0),	//正在申请
        MeetingRoomState_App_Yes(1),	//申请通过
        MeetingRoomState_App_No(2);	//申请不通过

        private int key;

        MeetingRoomStateEnum(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }

        /**
         * Returns the same value as getKey().
         */
        public int key() {
            return this.key;
        }

        /**
         * Overloads the generated valueOf(String) and scans values() in order, so an unknown key
         * such as 3 gives null.
         */
        public static MeetingRoomStateEnum valueOf(int key) {
            MeetingRoomStateEnum[] enums = values();
            if (enums != null) {
                for (MeetingRoomStateEnum enum1 : enums) {
                    if (enum1.key() == key) {
                        return enum1;
                    }
                }
            }
            return null;
        }
    }
}
