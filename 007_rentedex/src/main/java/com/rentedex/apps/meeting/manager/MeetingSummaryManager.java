/*
 * Declares the meeting-summary service. It covers lookups of summaries by their own ids, by one
 * meeting id, or by meeting ids together with a list of states, plus saving a summary. It also
 * manages scope entries keyed by business id. Other calls check a member against a summary and
 * meeting, map each business id to a list of ids for one scope type, list ids for an MtMeeting and
 * summary, and list organization entities or templates for a meeting. A paged search takes a
 * parameter map and a FlipInfo and returns rows as maps.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.po.MeetingSummary;
import com.rentedex.apps.meeting.po.MeetingSummaryScope;
import com.rentedex.apps.meeting.po.MeetingSummaryTemplate;
import com.rentedex.apps.meeting.vo.MeetingNewVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.List;
import java.util.Map;

public interface MeetingSummaryManager {

    boolean transCancelSummary(List<Long> meetingIds) throws BusinessException;

    MeetingSummary getSummaryById(Long summaryId) throws BusinessException;

    List<MeetingSummary> getSummaryListById(List<Long> summaryIds) throws BusinessException;

    MeetingSummary getSummaryByMeetingId(Long meetingId) throws BusinessException;

    List<MeetingSummary> getSummarysByMeetingIds(List<Long> meetingIds,List<Integer> states) throws BusinessException;

    void saveOrUpdate(MeetingSummary summary) throws BusinessException;

    void saveMeetingSummaryScope(MeetingNewVO vo) throws BusinessException;

    void saveScope(List<MeetingSummaryScope> scopes) throws BusinessException;

    void deleteScopeByBusinessId(Long businessId) throws BusinessException;

    /**
     * List form of the single-id delete, taking several business ids in one call.
     */
    void deleteScopeByBusinessId(List<Long> businessIds) throws BusinessException;

    boolean isInSummary(Long summaryId,Long meetingId,Long memberId) throws BusinessException;

    Map<Long,List<Long>> getScopeMemberIdMap(List<Long> businessIds,Integer scopeType) throws BusinessException;

    List<V3xOrgEntity> findRealConfereesList(Long meetingId) throws BusinessException;

    List<MeetingSummaryTemplate> getSummaryTemplateListByMeetingId(Long meetingId) throws BusinessException;

    List<Long> getScopePeople(MtMeeting meeting,Long summaryId) throws BusinessException;

    List<Map<String,Object>> findMeetingSummaryByParams(Map<String,Object> paramMap,FlipInfo fi) throws BusinessException;
}
