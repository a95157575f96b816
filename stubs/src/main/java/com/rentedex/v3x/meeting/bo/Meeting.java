// Stand-in for the host's meeting list entry: a meeting (MtMeeting) as the meeting lists hand it on.
package com.rentedex.v3x.meeting.bo;

import java.util.Date;

import com.rentedex.v3x.meeting.domain.MtMeeting;

public class Meeting {

    private MtMeeting mtMeeting;

    public Meeting(MtMeeting mtMeeting) {
        this.mtMeeting = mtMeeting;
    }

    public MtMeeting getMtMeeting() {
        return mtMeeting;
    }

    public Long getId() {
        return mtMeeting.getId();
    }

    public Date getCreateDate() {
        return mtMeeting.getCreateDate();
    }
}
