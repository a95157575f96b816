package com.rentedex.v3x.meeting.manager;

import com.rentedex.apps.meeting.constants.MeetingConstant;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.Strings;
import com.rentedex.v3x.meeting.domain.MtReply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MtReplyManagerImpl implements MtReplyManager {

    private AffairManager affairManager;

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    @Override
    public MtReply getById(Long id) throws BusinessException {
        return id == null ? null : (MtReply) DBAgent.get(MtReply.class, id);
    }

    @Override
    public List<MtReply> getReceiptOpinion(Long meetingId) throws BusinessException {
        return getReceiptOpinion(meetingId, null);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<MtReply> getReceiptOpinion(Long meetingId, Long userId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        StringBuilder hql = new StringBuilder("from MtReply where meetingId = :meetingId");
        params.put("meetingId", meetingId);
        if (userId != null) {
            hql.append(" and userId = :userId");
            params.put("userId", userId);
        }
        hql.append(" and (feedback is not null or feedbackFlag <> :noreply) order by readDate");
        params.put("noreply", MeetingConstant.MeetingReplyFeedbackFlagEnum.noreply.key());
        return DBAgent.find(hql.toString(), params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public Map<Long, MtReply> findAllByMeetingId(Long meetingId) {
        Map<Long, MtReply> result = new LinkedHashMap<Long, MtReply>();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("meetingId", meetingId);
        for (MtReply reply : (List<MtReply>) DBAgent.find("from MtReply where meetingId = :meetingId", params)) {
            result.put(reply.getUserId(), reply);
        }
        return result;
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<MtReply> findByMeetingIdAndUserId(Long meetingId, Long userId) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("meetingId", meetingId);
        params.put("userId", userId);
        return DBAgent.find("from MtReply where meetingId = :meetingId and userId = :userId", params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<MtReply> findByMeetingIdAndUserIds(Long meetingId, List<Long> userIds) throws BusinessException {
        if (Strings.isEmpty(userIds)) {
            return new ArrayList<MtReply>();
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("meetingId", meetingId);
        params.put("userIds", userIds);
        return DBAgent.find("from MtReply where meetingId = :meetingId and userId in (:userIds)", params);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<MtReply> findByProperty(String property, Object value) throws BusinessException {
        if (!property.matches("\\w+")) {
            throw new BusinessException("unknown property: " + property);
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("value", value);
        return DBAgent.find("from MtReply where " + property + " = :value", params);
    }

    @Override
    public List<MtReply> findByPropertyNoInit(String property, Object value) throws BusinessException {
        return findByProperty(property, value);
    }

    @SuppressWarnings("unchecked")
    @Override
    public List<MtReply> findJoinMeetingReply(Long meetingId) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("meetingId", meetingId);
        params.put("attend", MeetingConstant.MeetingReplyFeedbackFlagEnum.attend.key());
        return DBAgent.find("from MtReply where meetingId = :meetingId and feedbackFlag = :attend", params);
    }

    @Override
    public MtReply save(MtReply reply) throws BusinessException {
        reply.setIdIfNew();
        DBAgent.saveOrUpdate(reply);
        return reply;
    }

    @Override
    public MtReply save(MtReply reply, User user) throws BusinessException {
        if (user != null && reply.getUserId() == null) {
            reply.setUserId(user.getId());
        }
        return save(reply);
    }

    @Override
    public void updateAffair4Reply(MtReply reply) throws BusinessException {
        if (reply.getFeedbackFlag() == null) {
            return;
        }
        SubStateEnum subState;
        int flag = reply.getFeedbackFlag().intValue();
        if (flag == MeetingConstant.MeetingReplyFeedbackFlagEnum.attend.key()) {
            subState = SubStateEnum.meeting_pending_join;
        } else if (flag == MeetingConstant.MeetingReplyFeedbackFlagEnum.unattend.key()) {
            subState = SubStateEnum.meeting_pending_unJoin;
        } else if (flag == MeetingConstant.MeetingReplyFeedbackFlagEnum.pending.key()) {
            subState = SubStateEnum.meeting_pending_pause;
        } else {
            return;
        }
        List<CtpAffair> affairs = affairManager.getAffairs(ApplicationCategoryEnum.meeting, reply.getMeetingId(), reply.getUserId());
        for (CtpAffair affair : affairs) {
            affair.setSubState(subState.key());
            affairManager.updateAffair(affair);
        }
    }
}
