/*
 * Manages meeting summaries and the scope rows that record which members belong to a summary, with
 * storage handled by the summary and scope DAOs. Conferee selections are expanded into single
 * members through the org manager and deduplicated. The result is stored as summary-scope rows and
 * also handed to the meeting manager as the meeting's scope. Lookups group stored scope rows by
 * business id. The scope-people list merges those rows with members expanded from the meeting's
 * own conferee string, plus its recorder and emcee. Collaborators arrive through setters and must
 * all be set before any method runs.
 */
package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.apps.meeting.constants.MeetingUserType;
import com.rentedex.apps.meeting.dao.MeetingSummaryDao;
import com.rentedex.apps.meeting.dao.MeetingSummaryScopeDao;
import com.rentedex.apps.meeting.po.MeetingSummary;
import com.rentedex.apps.meeting.po.MeetingSummaryScope;
import com.rentedex.apps.meeting.po.MeetingSummaryTemplate;
import com.rentedex.apps.meeting.util.MeetingTransHelper;
import com.rentedex.apps.meeting.vo.MeetingNewVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgEntity;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.domain.MtMeeting;
import com.rentedex.v3x.meeting.domain.MtReply;
import com.rentedex.v3x.meeting.manager.MtReplyManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MeetingSummaryManagerImpl implements MeetingSummaryManager {

    /**
     * Collaborators are injected through the setters at the end of the class; none is created
     * here, so each stays null until its setter is called.
     */
    private MeetingSummaryDao meetingSummaryDao;
    private MeetingSummaryScopeDao meetingSummaryScopeDao;
    private MeetingManager meetingManager;
    private OrgManager orgManager;
    private MtReplyManager replyManager;

    @Override
    public boolean transCancelSummary( List<Long> summaryIdList ) throws BusinessException {
        // Every listed summary gets the cancel state in a single DAO update; the result is true
        // whenever no exception is thrown.
        this.meetingSummaryDao.updateSummaryState(summaryIdList, MeetingConstant.SummaryStateEnum.cancel.key());
        return true;
    }

    @Override
    public MeetingSummary getSummaryById( Long id ) throws BusinessException {

        return meetingSummaryDao.getSummaryById(id);
    }

    @Override
    public List<MeetingSummary> getSummaryListById( List<Long> summmaryIdList ) throws BusinessException {

        return this.meetingSummaryDao.getSummaryListById(summmaryIdList);
    }

    @Override
    public MeetingSummary getSummaryByMeetingId( Long meetingId ) throws BusinessException {

        return this.meetingSummaryDao.getSummaryByMeetingId(meetingId);
    }

    @Override
    public List<MeetingSummary> getSummarysByMeetingIds( List<Long> meetingIds, List<Integer> state ) throws BusinessException {

        return this.meetingSummaryDao.getSummarysByMeetingIds(meetingIds, state);
    }

    @Override
    public void saveOrUpdate( MeetingSummary po ) throws BusinessException {

        this.meetingSummaryDao.saveOrUpdate(po);
    }

    @Override
    public void saveMeetingSummaryScope( MeetingNewVO newVo ) throws BusinessException {

        MeetingSummary summary = newVo.getSummary();
        MtMeeting meeting = newVo.getMeeting();

        //编辑的时候  先删除再插入
        if (!newVo.isSummaryNew()) {
            // Rows keyed by the summary id and rows keyed by the meeting id are both cleared, so
            // the scope rebuilt below replaces the old one rather than adding to it.
            this.meetingSummaryScopeDao.deleteByBusinessId(summary.getId());
            this.meetingSummaryScopeDao.deleteByBusinessId(meeting.getId());
        }

        // Sort numbers count from 1 within each selected element, because the loop resets sort per
        // element; members of a second department start again at 1.
        Integer sort = 1;
        Long businessId = summary.getId();
        int businessType = MeetingConstant.SummaryBusinessTypeEnum.summary.key();
        List<MeetingSummaryScope> scopeList = new ArrayList<MeetingSummaryScope>();

        List<V3xOrgMember> members = null;
        // Each parsed element is a pair: index 0 holds the entity type and index 1 its id as text,
        // which Long.parseLong turns into a NumberFormatException if it is not numeric.
        String[][] typeAndIds = Strings.getSelectPeopleElements(summary.getConferees());
        // With no parsed elements the method ends here, so neither the meeting scope nor any
        // summary scope is written.
        if (null == typeAndIds) {
            return;
        }

        // memberIdList deduplicates across all elements. For example, a department yielding
        // members 5 and 6 followed by a direct member 5 gives rows for 5 (sort 1) and 6 (sort 2),
        // and the second 5 is skipped.
        List<Long> memberIdList = new ArrayList<Long>();
        for (int i = 0; i < typeAndIds.length; i++) {
            sort = 1;
            if ("Department".equals(typeAndIds[i][0])) {
                members = orgManager.getMembersByDepartment(Long.parseLong(typeAndIds[i][1]), true);
                for (V3xOrgMember member : members) {
                    if (!memberIdList.contains(member.getId())) {
                        memberIdList.add(member.getId());
                        scopeList.add(MeetingTransHelper.getNewSummaryScope(businessId, businessType, member.getId(), sort++));
                    }
                }
            } else if ("Team".equals(typeAndIds[i][0])) {
                members = orgManager.getMembersByTeam(Long.parseLong(typeAndIds[i][1]));
                for (V3xOrgMember member : members) {
                    if (!memberIdList.contains(member.getId())) {
                        memberIdList.add(member.getId());
                        scopeList.add(MeetingTransHelper.getNewSummaryScope(businessId, businessType, member.getId(), sort++));
                    }
                }
            } else if ("Post".equals(typeAndIds[i][0])) {
                members = orgManager.getMembersByPost(Long.parseLong(typeAndIds[i][1]));
                for (V3xOrgMember member : members) {
                    if (!memberIdList.contains(member.getId())) {
                        memberIdList.add(member.getId());
                        scopeList.add(MeetingTransHelper.getNewSummaryScope(businessId, businessType, member.getId(), sort++));
                    }
                }
            } else if ("Level".equals(typeAndIds[i][0])) {
                members = orgManager.getMembersByLevel(Long.parseLong(typeAndIds[i][1]));
                for (V3xOrgMember member : members) {
                    if (!memberIdList.contains(member.getId())) {
                        memberIdList.add(member.getId());
                        scopeList.add(MeetingTransHelper.getNewSummaryScope(businessId, businessType, member.getId(), sort++));
                    }
                }
            } else {
                // Any type other than the four group types is taken as a single member whose id is
                // used directly, with no lookup in the org manager.
                Long memberId = Long.parseLong(typeAndIds[i][1]);
                if (!memberIdList.contains(memberId)) {
                    memberIdList.add(memberId);
                    scopeList.add(MeetingTransHelper.getNewSummaryScope(businessId, businessType, memberId, sort++));
                }
            }
        }

        // The same deduplicated ids become the meeting's scope, passed on before the summary scope
        // rows are stored.
        this.meetingManager.saveMeetingScope(meeting, memberIdList);

        this.saveScope(scopeList);
    }

    @Override
    public void saveScope( List<MeetingSummaryScope> scopeList ) throws BusinessException {
        // Nothing is sent to the DAO when the list is empty.
        if (Strings.isNotEmpty(scopeList)) {
            this.meetingSummaryScopeDao.saveSummaryScope(scopeList);
        }
    }

    @Override
    public void deleteScopeByBusinessId( Long businessId ) throws BusinessException {

        this.meetingSummaryScopeDao.deleteByBusinessId(businessId);
    }

    @Override
    public void deleteScopeByBusinessId( List<Long> businessIdList ) throws BusinessException {

        this.meetingSummaryScopeDao.deleteByBusinessId(businessIdList);
    }

    @Override
    public boolean isInSummary( Long summaryId, Long meetingId, Long memberId ) throws BusinessException {

        return this.meetingSummaryScopeDao.isInSummary(summaryId, meetingId, memberId);
    }

    @Override
    public Map<Long, List<Long>> getScopeMemberIdMap( List<Long> businessIdList, Integer businessType ) throws BusinessException {
        // Scope rows are grouped by business id, keeping each row's entity id in the order the DAO
        // returned them; rows (A,1), (A,2), (B,3) give {A=[1,2], B=[3]}. A business id with no
        // rows is absent from the map rather than mapped to an empty list.
        Map<Long, List<Long>> scopeMap = new HashMap<Long, List<Long>>();
        List<Long> memberIdList;
        List<MeetingSummaryScope> scopeList = this.meetingSummaryScopeDao.getSummaryScopeList(businessIdList, businessType);
        if (Strings.isNotEmpty(scopeList)) {
            for (MeetingSummaryScope scope : scopeList) {
                if (!scopeMap.containsKey(scope.getBusinessId())) {
                    memberIdList = new ArrayList<Long>();
                    scopeMap.put(scope.getBusinessId(), memberIdList);
                }
                scopeMap.get(scope.getBusinessId()).add(scope.getEntityId());
            }
        }

        return scopeMap;
    }

    @Override
    public List<V3xOrgEntity> findRealConfereesList( Long businessId ) throws BusinessException {
        List<V3xOrgEntity> confereesList = new ArrayList<V3xOrgEntity>();
        // Only join replies are considered. Replies whose user type counts as external or outer
        // are skipped, and the rest are resolved to org members by user id. No replies give an
        // empty list.
        List<MtReply> replyList = this.replyManager.findJoinMeetingReply(businessId);
        if (Strings.isNotEmpty(replyList)) {
            confereesList = new ArrayList<V3xOrgEntity>();
            V3xOrgEntity entity;
            for (MtReply reply : replyList) {
                if (!MeetingUserType.isExternalOrOuter(reply.getUserType())) {
                    entity = this.orgManager.getEntityById(V3xOrgMember.class, reply.getUserId());
                    confereesList.add(entity);
                }
            }
        }

        return confereesList;
    }

    @Override
    public List<MeetingSummaryTemplate> getSummaryTemplateListByMeetingId( Long meetingId ) throws BusinessException {

        return this.meetingSummaryDao.getSummaryTemplateListByMeetingId(meetingId);
    }

    @Override
    public List<Long> getScopePeople( MtMeeting meeting, Long summaryId ) throws BusinessException {
        // The result starts from the summary-type scope rows stored for this one summary, read
        // through getScopeMemberIdMap; the null check covers a summary that has no rows.
        List<Long> summaryIds = new ArrayList<Long>();
        summaryIds.add(summaryId);
        Map<Long, List<Long>> scopeMap = this.getScopeMemberIdMap(summaryIds, MeetingConstant.SummaryBusinessTypeEnum.summary.key());
        List<Long> memberIdList = new ArrayList<Long>();
        if (null != scopeMap.get(summaryId)) {
            memberIdList.addAll(scopeMap.get(summaryId));
        }
        // The meeting's conferee string is read as comma-separated entries of the form type|id,
        // split on the pipe. Member adds the id itself, Account adds every member of that account,
        // and Department adds that department's members; other types are ignored. Ids are appended
        // without removing repeats, so one person may appear more than once.
        String[] conferees = meeting.getConferees().split(",");
        if (conferees.length > 0) {
            for (String conferee : conferees) {
                String[] confereeArr = conferee.split("[|]");
                if ("Member".equals(confereeArr[0])) {
                    memberIdList.add(Long.valueOf(confereeArr[1]));
                } else if ("Account".equals(confereeArr[0])) {
                    List<V3xOrgMember> orgMemberList = this.orgManager.getAllMembers(Long.valueOf(confereeArr[1]));
                    if (orgMemberList.size() > 0) {
                        for (V3xOrgMember orgMember : orgMemberList) {
                            memberIdList.add(Long.valueOf(orgMember.getId()));
                        }
                    }
                } else if ("Department".equals(confereeArr[0])) {
                    List<V3xOrgMember> orgMemberList = this.orgManager.getMembersByDepartment(Long.valueOf(confereeArr[1]), false);
                    if (orgMemberList.size() > 0) {
                        for (V3xOrgMember orgMember : orgMemberList) {
                            memberIdList.add(Long.valueOf(orgMember.getId()));
                        }
                    }
                }
            }
        }
        // The recorder is added only when set, while the emcee id is always appended last.
        if (null != meeting.getRecordId()) {
            memberIdList.add(meeting.getRecordId());
        }
        memberIdList.add(meeting.getEmceeId());
        return memberIdList;
    }

    @Override
    public List<Map<String, Object>> findMeetingSummaryByParams( Map<String, Object> params, FlipInfo flipInfo ) throws BusinessException {

        // Paging is left to the DAO through the FlipInfo passed in.
        return this.meetingSummaryDao.findByParams(params, flipInfo);
    }

    /**
     * Setters used for dependency injection; each replaces the collaborator used by every later
     * call.
     */
    public void setMeetingSummaryDao( MeetingSummaryDao meetingSummaryDao ) {
        this.meetingSummaryDao = meetingSummaryDao;
    }

    public void setMeetingSummaryScopeDao( MeetingSummaryScopeDao meetingSummaryScopeDao ) {
        this.meetingSummaryScopeDao = meetingSummaryScopeDao;
    }

    public void setMeetingManager( MeetingManager meetingManager ) {
        this.meetingManager = meetingManager;
    }

    public void setOrgManager( OrgManager orgManager ) {
        this.orgManager = orgManager;
    }

    public void setReplyManager( MtReplyManager replyManager ) {
        this.replyManager = replyManager;
    }

}
