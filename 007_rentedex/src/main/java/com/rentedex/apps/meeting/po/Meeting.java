/*
 * Fills a meeting object from one query-result row whose fifteen columns arrive in a fixed order,
 * read by a running index.
 */
package com.rentedex.apps.meeting.po;

import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.Date;

public class Meeting extends MtMeeting {
	/** serialVersionUID. */
	private static final long serialVersionUID = 1L;
	
	/**
	 * The row must hold id, title, type, creator, emcee, recorder, begin, end, state, remind flag,
	 * attachment flag, account, data format, lead time and create date in that order. A null
	 * meeting gets a fresh MtMeeting, and this object itself is never filled.
	 */
	public MtMeeting make(Object[] objects, MtMeeting meeting){
		if(meeting == null){
			meeting = new MtMeeting();
		}
		int n = 0;
		meeting.setId((Long)objects[n++]);
		meeting.setTitle((String)objects[n++]);
		meeting.setMeetingType((String)objects[n++]);
		meeting.setCreateUser((Long)objects[n++]);
		meeting.setEmceeId((Long)objects[n++]);
		meeting.setRecorderId((Long)objects[n++]);
		meeting.setBeginDate((Date)objects[n++]);
		meeting.setEndDate((Date)objects[n++]);
		meeting.setState((Integer)objects[n++]);
		meeting.setRemindFlag((Boolean)objects[n++]);
		meeting.setHasAttachments((Boolean)objects[n++]);
		meeting.setAccountId((Long)objects[n++]);
		meeting.setDataFormat((String)objects[n++]);
		meeting.setBeforeTime((Integer)objects[n++]);
		meeting.setCreateDate((Date)objects[n++]);
		return meeting;
	}
}
