// Stand-in for the meeting app's manager (the meeting app is the host's; the start has no such bean).
package com.rentedex.v3x.meeting.manager;

import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.ArrayList;
import java.util.List;

public class MtMeetingManager {

    /** The meetings of the project's phase that the member may see. */
    public List<MtMeeting> getProjectMeeting(Long projectId, Long phaseId, Long memberId, boolean withEnded) {
        return new ArrayList<MtMeeting>();
    }
}
