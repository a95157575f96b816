// Stand-in for the collaboration app's manager (bean colManager): the collaboration app is the host's, not in the parts.
// It reads the stored summaries through the collaboration app's API stand-in, and lists the signed-in member's stored
// affairs of collaborations.
package com.rentedex.apps.collaboration.manager;

import com.rentedex.apps.collaboration.api.CollaborationApi;
import com.rentedex.apps.collaboration.enums.CollaborationEnum;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.util.ColUtil;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.affair.constants.SubStateEnum;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.track.CtpTrackMember;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.util.FlipInfo;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ColManagerImpl implements ColManager {

    private CollaborationApi collaborationApi;

    public void setCollaborationApi(CollaborationApi collaborationApi) {
        this.collaborationApi = collaborationApi;
    }

    public ColSummary getColSummaryById(Long summaryId) throws BusinessException {
        return collaborationApi.getColSummary(summaryId);
    }

    /** Frees the lock that the affair's member holds on the collaboration's flow. */
    public void colDelLock(ColSummary summary, CtpAffair affair) throws BusinessException {
        com.rentedex.ctp.workflow.wapi.WorkflowApiManager wapi =
                (com.rentedex.ctp.workflow.wapi.WorkflowApiManager) com.rentedex.ctp.common.AppContext.getBean("wapi");
        try {
            wapi.releaseWorkFlowProcessLock(summary.getProcessId(), String.valueOf(affair.getMemberId()));
        } catch (com.rentedex.ctp.workflow.exception.BPMException e) {
            throw new BusinessException(e.getMessage());
        }
    }

    public ColSummary getSummaryById(Long summaryId) throws BusinessException {
        return getColSummaryById(summaryId);
    }

    /** The stored affair of this id, null if there is none. */
    public com.rentedex.ctp.common.po.affair.CtpAffair getAffairById(Long affairId) throws BusinessException {
        return affairId == null ? null : com.rentedex.ctp.util.DBAgent.get(com.rentedex.ctp.common.po.affair.CtpAffair.class, affairId);
    }

    public FlipInfo getWaitSendAffairs(FlipInfo flipInfo, Map<String, String> query) throws BusinessException {
        return affairs(flipInfo, query, StateEnum.col_waitSend);
    }

    public FlipInfo getDoneAffairs(FlipInfo flipInfo, Map<String, String> query) throws BusinessException {
        return affairs(flipInfo, query, StateEnum.col_done);
    }

    public FlipInfo getSentAffairs(FlipInfo flipInfo, Map<String, String> query) throws BusinessException {
        return affairs(flipInfo, query, StateEnum.col_sent);
    }

    public FlipInfo getPendingAffairs(FlipInfo flipInfo, Map<String, String> query) throws BusinessException {
        return affairs(flipInfo, query, StateEnum.col_pending);
    }

    public FlipInfo getRelationAffairs(FlipInfo flipInfo, Map<String, Object> params) throws BusinessException {
        Map<String, String> query = new HashMap<String, String>();
        for (String key : new String[] {"subject", "importantLevel", "createDate"}) {
            if (params.get(key) != null && !String.valueOf(params.get(key)).trim().isEmpty()) {
                query.put(key, String.valueOf(params.get(key)).trim());
            }
        }
        return affairs(flipInfo, query, StateEnum.col_sent);
    }

    /** One page of the signed-in member's collaboration affairs in this state, newest first, each with its summary;
     *  the query may narrow them to templates (templeteIds, separated by commas), a sender (startMemberName, a part of
     *  the name), a subject (subject, a part), an importance (importantLevel) and the day or days (from#to) they were
     *  made (createDate). */
    private FlipInfo affairs(FlipInfo flipInfo, Map<String, String> query, StateEnum state) throws BusinessException {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("memberId", com.rentedex.ctp.common.AppContext.currentUserId());
        params.put("app", com.rentedex.ctp.common.constants.ApplicationCategoryEnum.collaboration.key());
        params.put("state", state.key());
        StringBuilder hql = new StringBuilder("from CtpAffair a where a.memberId = :memberId and a.app = :app and a.state = :state and a.delete = false");
        String templates = query == null ? null : query.get("templeteIds");
        if (templates != null && !templates.trim().isEmpty()) {
            java.util.List<Long> ids = new ArrayList<Long>();
            for (String id : templates.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(Long.valueOf(id.trim()));
                }
            }
            hql.append(" and a.templeteId in (:templates)");
            params.put("templates", ids);
        }
        if (query != null && query.get("importantLevel") != null) {
            hql.append(" and a.importantLevel = :importantLevel");
            params.put("importantLevel", Integer.valueOf(query.get("importantLevel")));
        }
        if (query != null && query.get("createDate") != null) {
            // a day, or the days from#to (the end may carry a time: its whole day counts)
            String[] days = query.get("createDate").split("#");
            java.util.Date day = com.rentedex.ctp.util.Datetimes.parseDate(days[0].trim());
            java.util.Date last = days.length > 1 ? com.rentedex.ctp.util.Datetimes.parseDate(days[1].trim().substring(0, 10)) : day;
            hql.append(" and a.createDate >= :dayStart and a.createDate < :dayEnd");
            params.put("dayStart", day);
            params.put("dayEnd", new Date(last.getTime() + 24L * 3600 * 1000));
        }
        String senderName = query == null ? null : query.get("startMemberName");
        if (senderName != null && !senderName.isEmpty()) {
            hql.append(" and a.senderId in (select m.id from OrgMember m where m.name like :sender)");
            params.put("sender", "%" + senderName + "%");
        }
        String subject = query == null ? null : query.get("subject");
        if (subject != null && !subject.isEmpty()) {
            hql.append(" and a.subject like :subject");
            params.put("subject", "%" + subject + "%");
        }
        java.util.List<?> found = DBAgent.find(hql.append(" order by a.receiveTime desc, a.createDate desc").toString(), params, flipInfo);
        java.util.List<ColSummaryVO> rows = new ArrayList<ColSummaryVO>();
        for (Object row : found) {
            CtpAffair affair = (CtpAffair) row;
            ColSummary summary = getColSummaryById(affair.getObjectId());
            if (summary == null) {
                continue;
            }
            ColSummaryVO vo = new ColSummaryVO();
            vo.setAffair(affair);
            vo.setAffairId(affair.getId());
            vo.setSummary(summary);
            vo.setSubject(affair.getSubject() == null ? summary.getSubject() : affair.getSubject());
            vo.setImportantLevel(affair.getImportantLevel());
            vo.setStartMemberId(summary.getStartMemberId());
            com.rentedex.ctp.organization.bo.V3xOrgMember sender = summary.getStartMemberId() == null ? null
                    : ((com.rentedex.ctp.organization.manager.OrgManager) com.rentedex.ctp.common.AppContext.getBean("orgManager"))
                            .getMemberById(summary.getStartMemberId());
            vo.setStartMemberName(sender == null ? null : sender.getName());
            vo.setState(affair.getState());
            vo.setSubState(affair.getSubState());
            vo.setReceiveTime(affair.getReceiveTime());
            vo.setDealTime(affair.getCompleteTime());
            vo.setCreateDate(affair.getCreateDate());
            vo.setIsTrack(affair.getTrack() != null && affair.getTrack() != 0);
            vo.setProxy(false);
            vo.setHasAttsFlag(false);
            rows.add(vo);
        }
        flipInfo.setData(rows);
        return flipInfo;
    }

    public FlipInfo getColSummaryForProject(FlipInfo flipInfo, Map<String, String> query) throws BusinessException {
        return empty(flipInfo);
    }

    /** The summary and the affair to show: by the affair, or by the summary alone when no affair is given. */
    public ColSummaryVO transShowSummary(ColSummaryVO summaryVO) throws BusinessException {
        CtpAffair affair = null;
        Long summaryId;
        if (summaryVO.getAffairId() != null) {
            affair = getAffairById(summaryVO.getAffairId());
            if (affair == null) {
                throw notShown("The affair " + summaryVO.getAffairId() + " does not exist");
            }
            summaryId = affair.getObjectId();
        } else {
            summaryId = Long.valueOf(summaryVO.getSummaryId());
        }
        ColSummary summary = getColSummaryById(summaryId);
        if (summary == null) {
            throw notShown("The collaboration " + summaryId + " does not exist");
        }
        summaryVO.setAffair(affair);
        summaryVO.setSummary(summary);
        summaryVO.setProcessId(summary.getProcessId());
        summaryVO.setCaseId(summary.getCaseId() == null ? null : String.valueOf(summary.getCaseId()));
        return summaryVO;
    }

    /** Why a collaboration can't be shown, also as the cause (the m1 screens read the cause's message). */
    private static BusinessException notShown(String message) {
        return new BusinessException(message, new BusinessException(message));
    }

    /* The workflow engine that would pass a collaboration on to its next nodes is the host's and is not here: the
       handling below changes only the affair (and the summary where the flow ends or is repealed), and keeps the
       handler's opinion. */

    /** The opinion the page (or the service, see ParamUtil.getJsonDomain) gives with the handling, in domain
     *  comment_deal: kept as the affair's comment on the collaboration where it has a content. */
    private static void dealComment(CtpAffair affair) throws BusinessException {
        Map<String, Object> deal = com.rentedex.ctp.util.ParamUtil.<Object>getJsonDomain("comment_deal");
        if (deal.get("content") == null || String.valueOf(deal.get("content")).trim().isEmpty()) {
            return;
        }
        com.rentedex.ctp.common.content.comment.Comment comment = new com.rentedex.ctp.common.content.comment.Comment();
        comment.setModuleType(com.rentedex.ctp.common.ModuleType.collaboration.getKey());
        comment.setModuleId(affair.getObjectId());
        comment.setAffairId(affair.getId());
        comment.setCreateId(affair.getMemberId());
        comment.setCtype(0);
        comment.setPid(0L);
        comment.setClevel(1);
        comment.setContent(String.valueOf(deal.get("content")));
        comment.setExtAtt1(deal.get("extAtt1") == null ? null : String.valueOf(deal.get("extAtt1")));
        comment.setHidden(Boolean.TRUE.equals(deal.get("hidden")));
        ((com.rentedex.ctp.common.content.comment.CommentManager) com.rentedex.ctp.common.AppContext.getBean("ctpCommentManager"))
                .insertComment(comment);
    }

    public void transFinishWorkItem(long affairId) throws BusinessException {
        CtpAffair affair = existingAffair(affairId);
        dealComment(affair);
        affair.setState(StateEnum.col_done.key());
        affair.setCompleteTime(new Date());
        DBAgent.update(affair);
    }

    public void transDoZcdb(long affairId) throws BusinessException {
        CtpAffair affair = existingAffair(affairId);
        affair.setSubState(SubStateEnum.col_pending_ZCDB.key());
        DBAgent.update(affair);
    }

    public String transStepBack(Map<String, Object> params) throws BusinessException {
        CtpAffair affair = existingAffair(Long.valueOf(String.valueOf(params.get("affairId"))));
        dealComment(affair);
        affair.setState(StateEnum.col_stepBack.key());
        DBAgent.update(affair);
        return null;
    }

    public String transStepStop(Map<String, Object> params) throws BusinessException {
        CtpAffair affair = existingAffair(Long.valueOf(String.valueOf(params.get("affairId"))));
        dealComment(affair);
        ColSummary summary = getColSummaryById(affair.getObjectId());
        affair.setState(StateEnum.col_done.key());
        affair.setCompleteTime(new Date());
        DBAgent.update(affair);
        if (summary != null) {
            summary.setState(CollaborationEnum.flowState.terminate.ordinal());
            summary.setFinishDate(new Date());
            DBAgent.update(summary);
        }
        return null;
    }

    /** A collaboration that has ended (finished or stopped) can't be repealed. */
    public Map<String, String> checkIsCanRepeal(Map<String, Object> params) throws BusinessException {
        Map<String, String> result = new HashMap<String, String>();
        ColSummary summary = getColSummaryById(Long.valueOf(String.valueOf(params.get("summaryId"))));
        if (summary == null) {
            result.put("msg", "The collaboration does not exist");
        } else if (ColUtil.isFinshed(summary)) {
            result.put("msg", "The collaboration has ended and can't be repealed");
        }
        return result;
    }

    public String transRepal(Map<String, Object> params) throws BusinessException {
        Long summaryId = Long.valueOf(String.valueOf(params.get("summaryId")));
        String msg = checkIsCanRepeal(params).get("msg");
        if (msg != null) {
            return msg;
        }
        ColSummary summary = getColSummaryById(summaryId);
        summary.setState(CollaborationEnum.flowState.cancel.ordinal());
        DBAgent.update(summary);
        Map<String, Object> ids = new HashMap<String, Object>();
        ids.put("summaryId", summaryId);
        ids.put("state", StateEnum.col_cancel.key());
        DBAgent.bulkUpdate("update CtpAffair set state = :state where objectId = :summaryId", ids);
        return null;
    }

    /** Sets the affair's tracking to the new track type and records the tracked members, one CtpTrackMember row each. */
    public void getTrackInfo(com.rentedex.apps.collaboration.bo.TrackAjaxTranObj param) throws BusinessException {
        CtpAffair affair = existingAffair(Long.valueOf(param.getAffairId()));
        affair.setTrack(Integer.valueOf(param.getNewTrackType()));
        DBAgent.update(affair);
        Map<String, Object> ids = new HashMap<String, Object>();
        ids.put("affairId", affair.getId());
        DBAgent.bulkUpdate("delete from CtpTrackMember where affairId = :affairId", ids);
        for (String id : Strings.isBlank(param.getTrackMemberIds()) ? new String[0] : param.getTrackMemberIds().split(",")) {
            CtpTrackMember member = new CtpTrackMember();
            member.setAffairId(affair.getId());
            member.setObjectId(affair.getObjectId());
            member.setMemberId(affair.getMemberId());
            member.setTrackMemberId(Long.valueOf(id));
            DBAgent.save(member);
        }
    }

    /** Takes a handled affair back into the member's pending list; one not handled yet can't be taken back. */
    public String transTakeBack(Map<String, Object> params) throws BusinessException {
        CtpAffair affair = existingAffair(Long.valueOf(String.valueOf(params.get("affairId"))));
        if (affair.getState() == null || affair.getState() != StateEnum.col_done.key()) {
            return "The affair has not been handled and can't be taken back";
        }
        affair.setState(StateEnum.col_pending.key());
        affair.setCompleteTime(null);
        DBAgent.update(affair);
        return null;
    }

    private CtpAffair existingAffair(Long affairId) throws BusinessException {
        CtpAffair affair = getAffairById(affairId);
        if (affair == null) {
            throw new BusinessException("The affair " + affairId + " does not exist");
        }
        return affair;
    }

    private static FlipInfo empty(FlipInfo flipInfo) {
        flipInfo.setData(new ArrayList<Object>());
        flipInfo.setTotal(0);
        return flipInfo;
    }
}
