/*
 * Participant categories, stored elsewhere as integers equal to their ordinals and tested here
 * against those integers.
 */
package com.rentedex.apps.meeting.constants;

/**
 * @description 与会人员类型
 **/
public enum MeetingUserType {
    //内部人员
    internal,
    //外部人员
    external,
    //外单位人员
    outer;

    /**
     * Matches on ordinal(), so reordering or inserting constants changes which stored numbers
     * match; a null value yields false.
     */
    public static boolean isExternalOrOuter(Integer value){
        if (value == null){
            return false;
        }
        return value == external.ordinal() || value == outer.ordinal();
    }

    public static boolean isOuter(Integer value){
        if (value == null){
            return false;
        }
        return value == outer.ordinal();
    }

}
