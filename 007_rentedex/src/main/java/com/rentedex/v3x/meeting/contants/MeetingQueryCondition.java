package com.rentedex.v3x.meeting.contants;

/**
 * Keys of the condition map that the meeting lists are queried with.
 */
public enum MeetingQueryCondition {
    type,
    listType,
    userId,
    accountId,
    condition,
    textfield,
    textfield1,
    title,
    createUser,
    beginDate,
    state,
    affairState
}
