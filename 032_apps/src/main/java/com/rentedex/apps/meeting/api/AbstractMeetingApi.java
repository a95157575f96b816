package com.rentedex.apps.meeting.api;

/**
 * 会议提供的接口
 **/
public abstract class AbstractMeetingApi implements MeetingApi {

}
