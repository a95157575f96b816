// Stand-in for the guestbook app's manager (bean guestbookManager): the guestbook is the host's; it holds no messages.
package com.rentedex.v3x.guestbook.manager;

import com.rentedex.v3x.guestbook.domain.LeaveWord;

import java.util.ArrayList;
import java.util.List;

public class GuestbookManager {

    /** The newest messages left on the project's (phase's) board. */
    public List<LeaveWord> getLeaveWords4Project(Long projectId, int pageSize, Long phaseId) throws Exception {
        return new ArrayList<LeaveWord>();
    }

    public List<LeaveWord> getReplyLeaveWord(Long leaveWordId) throws Exception {
        return new ArrayList<LeaveWord>();
    }
}
