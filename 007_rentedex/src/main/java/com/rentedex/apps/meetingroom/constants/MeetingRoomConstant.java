/*
 * Names fields of a room application; their name() strings serve as query parameter keys.
 */
package com.rentedex.apps.meetingroom.constants;

/**
 * 会议室数据字段常量
 */
public enum MeetingRoomConstant {
    id,
    roomId,
    meetingId,
    startDatetime,
    endDatetime,
    description,
    status,
    usedStatus,
    perId
}
