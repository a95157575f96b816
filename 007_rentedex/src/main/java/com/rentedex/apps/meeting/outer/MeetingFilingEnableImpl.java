/*
 * Lets the document archive treat meetings as archivable sources and reacts when a meeting has
 * been archived. The archive side identifies meetings by the meeting application key, checks that
 * a source meeting exists, and reads its title and object. A DocFiledEvent for a meeting then
 * moves that meeting into the archived state.
 */
package com.rentedex.apps.meeting.outer;

import com.rentedex.apps.doc.bo.DocPigeonholeBO;
import com.rentedex.apps.doc.event.DocFiledEvent;
import com.rentedex.apps.doc.manager.DocFilingEnable;
import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.manager.MeetingManager;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.util.annotation.ListenEvent;
import com.rentedex.v3x.meeting.domain.MtMeeting;

public class MeetingFilingEnableImpl extends DocFilingEnable{

    private MeetingManager meetingManager;

    @Override
    public Integer getAppEnumKey() {
        return ApplicationCategoryEnum.meeting.getKey();
    }

    @Override
    public Boolean isExistPigeonholeSource(Long sourceId) {
        try {
            MtMeeting mtMeeting = meetingManager.getMeetingById(sourceId);
            // Returns null rather than false when the lookup throws, so callers see three
            // outcomes: exists, missing, or unknown.
            return null != mtMeeting;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public DocPigeonholeBO getDocPigeonhole(Long sourceId) {
        DocPigeonholeBO vo = new DocPigeonholeBO();

        try {
            MtMeeting meeting = meetingManager.getMeetingById(sourceId);

            // A missing meeting still yields an empty BO with no name or object; only an exception
            // produces null.
            if(meeting!=null){
                vo.setObject(meeting);
                vo.setName(meeting.getTitle());
            }

            return vo;
        } catch (Exception e) {
            return null;
        }
    }


    /**
     * 方法名：MeetingFiledInsert
     * 功能描述：文档归档会议
     * @param evt
     * @throws Exception
     * 返回类型：void
     */
    @ListenEvent(event = DocFiledEvent.class)
    public void MeetingFiledInsert(DocFiledEvent evt) throws Exception{

        // Events from other applications are ignored.
        if(evt.getAppKey().equals(ApplicationCategoryEnum.meeting.key())){
            MtMeeting meeting = meetingManager.getMeetingById(evt.getSourcesID());
            if(meeting!=null){
                // Marks the meeting as archived and saves it; a meeting that no longer exists is
                // skipped.
                meeting.setState(MeetingConstant.MeetingStateEnum.pigeonhole.key());
                meetingManager.saveOrUpdate(meeting);
            }
        }


    }

    public void setMeetingManager(MeetingManager meetingManager) {
        this.meetingManager = meetingManager;
    }
}
