package com.rentedex.apps.meeting.manager;

import com.rentedex.apps.meeting.util.MeetingHelper;
import com.rentedex.apps.meeting.util.MeetingUtil;
import com.rentedex.apps.meeting.vo.ConfereesConflictVO;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.dao.OrgHelper;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.domain.MtMeeting;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The conferees of a meeting (emcee, recorder, conferees, leaders) who are held by another meeting, sent or
 * started, whose time overlaps this one's.
 */
public class ConfereesConflictManagerImpl implements ConfereesConflictManager {

    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    @Override
    public boolean checkConfereesConflict(MtMeeting meeting) throws BusinessException {
        return !findConflictVOListForShow(meeting).isEmpty();
    }

    @Override
    public List<ConfereesConflictVO> findConflictVOListForMessage(MtMeeting meeting) throws BusinessException {
        return findConflictVOListForShow(meeting);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<ConfereesConflictVO> findConflictVOListForShow(MtMeeting meeting) throws BusinessException {
        List<ConfereesConflictVO> result = new ArrayList<ConfereesConflictVO>();
        if (meeting.getBeginDate() == null || meeting.getEndDate() == null) {
            return result;
        }
        List<Long> members = members(meeting);
        if (members.isEmpty()) {
            return result;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("states", MeetingHelper.getMeetingPendingStateList());
        params.put("beginDate", meeting.getBeginDate());
        params.put("endDate", meeting.getEndDate());
        params.put("id", meeting.getId() == null ? Long.valueOf(-1L) : meeting.getId());
        List<MtMeeting> others = DBAgent.find("from MtMeeting where state in (:states) and beginDate < :endDate and endDate > :beginDate"
                + " and id <> :id order by beginDate", params);
        for (MtMeeting other : others) {
            List<Long> held = members(other);
            for (Long memberId : members) {
                if (held.contains(memberId)) {
                    V3xOrgMember member = orgManager.getMemberById(memberId);
                    ConfereesConflictVO vo = new ConfereesConflictVO();
                    vo.setId(memberId);
                    vo.setName(member == null ? "" : member.getName());
                    vo.setMeetingId(other.getId());
                    vo.setMtTitle(other.getTitle());
                    vo.setBeginDate(other.getBeginDate());
                    vo.setEndDate(other.getEndDate());
                    result.add(vo);
                }
            }
        }
        return result;
    }

    private List<Long> members(MtMeeting meeting) throws BusinessException {
        List<Long> ids = new ArrayList<Long>();
        for (String scope : new String[] { meeting.getConferees(), meeting.getLeader() }) {
            if (Strings.isNotBlank(scope)) {
                for (Long id : OrgHelper.getMemberIdsByTypeAndId(scope, orgManager)) {
                    if (!ids.contains(id)) {
                        ids.add(id);
                    }
                }
            }
        }
        for (Long id : new Long[] { meeting.getEmceeId(), meeting.getRecorderId() }) {
            if (!MeetingUtil.isIdNull(id) && !ids.contains(id)) {
                ids.add(id);
            }
        }
        return ids;
    }
}
