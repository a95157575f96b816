// Stand-in for the host's meeting summary service (bean mtSummaryManager): it reads the summaries that the meeting app
// keeps (its meetingSummaryManager) as the host's summary PO.
package com.rentedex.v3x.meetingsummary.manager;

import com.rentedex.apps.meeting.manager.MeetingSummaryManager;
import com.rentedex.apps.meeting.po.MeetingSummary;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.v3x.meetingsummary.domain.MtSummary;

public class MtSummaryManager {

    private MeetingSummaryManager meetingSummaryManager;

    public void setMeetingSummaryManager(MeetingSummaryManager meetingSummaryManager) {
        this.meetingSummaryManager = meetingSummaryManager;
    }

    /** The summary of this id, or null. */
    public MtSummary getById(Long id) throws BusinessException {
        MeetingSummary source = id == null ? null : meetingSummaryManager.getSummaryById(id);
        if (source == null) {
            return null;
        }
        MtSummary summary = new MtSummary();
        summary.setId(source.getId());
        summary.setMeetingId(source.getMeetingId());
        summary.setCreateUser(source.getCreateUser());
        summary.setCreateDate(source.getCreateDate());
        summary.setConferees(source.getConferees());
        summary.setContent(source.getContent());
        summary.setDataFormat(source.getDataFormat());
        summary.setIsDelete(source.getIsDelete());
        summary.setHasAttachments(source.isHasAttachments());
        summary.setMeetingType(source.getMeetingType());
        summary.setMtBeginDate(source.getMtBeginDate());
        summary.setMtEndDate(source.getMtEndDate());
        summary.setMtRoomName(source.getMtRoomName());
        summary.setProxyId(source.getProxyId());
        summary.setProxy(source.isProxy());
        summary.setState(source.getState());
        summary.setMtName(source.getMtName());
        return summary;
    }
}
