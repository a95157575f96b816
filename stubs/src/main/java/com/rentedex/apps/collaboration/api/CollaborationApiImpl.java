// Stand-in for the collaboration app's API (bean collaborationApi): the collaboration app and its workflow engine are
// the host's, not in the parts. It reads the summaries (table col_summary) and templates that are stored; the workflow
// actions (finish, take back, step back, forward, ...) are the engine's and do nothing here, but a finish in the
// background marks the affair done and a send makes the affairs of the flow's first nodes; the lists are empty, but
// the work states' (transStatList), read from table ctp_affair.
package com.rentedex.apps.collaboration.api;

import com.rentedex.apps.collaboration.bo.BackgroundDealParamBO;
import com.rentedex.apps.collaboration.bo.BackgroundDealResult;
import com.rentedex.apps.collaboration.bo.QuerySummaryParam;
import com.rentedex.apps.collaboration.constants.ColConstant;
import com.rentedex.apps.collaboration.enums.BackgroundDealType;
import com.rentedex.apps.collaboration.po.ColSummary;
import com.rentedex.apps.collaboration.vo.ColSummaryVO;
import com.rentedex.apps.collaboration.vo.RentedexPolicy;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.content.comment.Comment;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.template.CtpTemplate;
import com.rentedex.ctp.common.po.template.CtpTemplateHistory;
import com.rentedex.ctp.util.DBAgent;
import com.rentedex.ctp.util.FlipInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollaborationApiImpl extends AbstractCollaborationApi {

    private static Map<String, Object> param(String name, Object value) {
        return Collections.singletonMap(name, value);
    }

    @SuppressWarnings("unchecked")
    private static ColSummary first(String hql, String name, Object value) {
        List<ColSummary> found = DBAgent.find(hql, param(name, value));
        return found.isEmpty() ? null : found.get(0);
    }

    private static FlipInfo empty(FlipInfo flipInfo) {
        FlipInfo page = flipInfo == null ? new FlipInfo() : flipInfo;
        page.setData(new ArrayList<Object>());
        page.setTotal(0);
        return page;
    }

    public ColSummary getColSummary(Long id) throws BusinessException {
        return id == null ? null : DBAgent.get(ColSummary.class, id);
    }

    @SuppressWarnings("unchecked")
    public List<ColSummary> findColSummarys(List<Long> ids) throws BusinessException {
        if (ids == null || ids.isEmpty()) {
            return new ArrayList<ColSummary>();
        }
        return DBAgent.find("from ColSummary where id in (:ids)", param("ids", ids));
    }

    public ColSummary getColSummaryByFormRecordId(Long formRecordId) throws BusinessException {
        return first("from ColSummary where formRecordid = :id", "id", formRecordId);
    }

    @SuppressWarnings("unchecked")
    public Map<Long, Long> getColSummaryIdByFormRecordIds(List<Long> formRecordIds) throws BusinessException {
        Map<Long, Long> ids = new HashMap<Long, Long>();
        if (formRecordIds != null && !formRecordIds.isEmpty()) {
            for (ColSummary summary : (List<ColSummary>) DBAgent.find("from ColSummary where formRecordid in (:ids)",
                    param("ids", formRecordIds))) {
                ids.put(summary.getFormRecordid(), summary.getId());
            }
        }
        return ids;
    }

    public ColSummary getColSummaryByProcessId(String processId) throws BusinessException {
        return first("from ColSummary where processId = :id", "id", processId);
    }

    public CtpTemplate getCtpTemplate(Long templateId) throws BusinessException {
        return templateId == null ? null : DBAgent.get(CtpTemplate.class, templateId);
    }

    public FlipInfo findAffairs4Project(FlipInfo flipInfo, Map<String, String> params) throws BusinessException {
        return empty(flipInfo);
    }

    public List<ColSummaryVO> findMyPendingColByExpectedProcessTime(Map<String, Object> params) throws BusinessException {
        return new ArrayList<ColSummaryVO>();
    }

    public FlipInfo findDoneAffairs(FlipInfo flipInfo, Map<String, String> params) throws BusinessException {
        return empty(flipInfo);
    }

    public FlipInfo findSentAffairs(FlipInfo flipInfo, Map<String, String> params) throws BusinessException {
        return empty(flipInfo);
    }

    public FlipInfo findPendingAffairs(FlipInfo flipInfo, Map<String, String> params) throws BusinessException {
        return empty(flipInfo);
    }

    public FlipInfo findWaitSentAffairs(FlipInfo flipInfo, Map<String, String> params) throws BusinessException {
        return empty(flipInfo);
    }

    public List<ColSummaryVO> getTrackList4BizConfig(Long summaryId, List<Long> bizConfigIds) throws BusinessException {
        return new ArrayList<ColSummaryVO>();
    }

    public int getColCount(Long loginAccountId, StateEnum state, List<Long> templeteClass) throws BusinessException {
        return 0;
    }

    public Integer getColSummaryCount(Date start, Date end, boolean isAgentToOhters) throws BusinessException {
        return 0;
    }

    public List<Long> findColSummaryIdList(Date start, Date end, Integer curPage, Integer pageSize, boolean isAgentToOhters)
            throws BusinessException {
        return new ArrayList<Long>();
    }

    public void finishWorkItem(CtpAffair affair, ColSummary summary, Comment comment, Map<String, Object> params)
            throws BusinessException {
    }

    /** Finishes the affair in the background: it is done now (the flow's next steps are the engine's), marked as the
     *  automatic processing's where that is why it is dealt with. */
    public BackgroundDealResult transfinishWorkItemInBackground(BackgroundDealParamBO param) throws BusinessException {
        CtpAffair affair = param.getAffair();
        affair.setState(StateEnum.col_done.key());
        affair.setCompleteTime(new Date());
        affair.setAiProcessing(param.getDealType() == BackgroundDealType.AI);
        DBAgent.update(affair);
        return new BackgroundDealResult();
    }

    public void doZCDB(CtpAffair affair, ColSummary summary, Comment comment, Map<String, Object> bodyMap) throws BusinessException {
    }

    /**
     * Sends the stored collaboration: the sender gets its affair as sent, and each member of the nodes that the flow (the
     * process XML of domain workflow_definition) leads to from its start gets one as pending. The engine that would run the
     * flow on from there is not here. A collaboration that is not stored is not sent.
     */
    public void transSendColl(ColConstant.SendType sendType, Long summaryId, Long templateId, Long templateHistoryId, Long senderId,
            Long accountId) throws BusinessException {
        ColSummary summary = getColSummary(summaryId);
        if (summary == null || senderId == null) {
            return;
        }
        sendAffair(summary, senderId, senderId, StateEnum.col_sent);
        Object xml = com.rentedex.ctp.util.ParamUtil.<Object>getJsonDomain("workflow_definition").get("process_xml");
        if (xml == null || xml.toString().trim().isEmpty()) {
            return;
        }
        net.joinwork.bpm.definition.BPMProcess process = net.joinwork.bpm.definition.BPMProcess.fromXML(xml.toString());
        for (net.joinwork.bpm.definition.BPMTransition link : process.getStart().getDownTransitions()) {
            for (Object actor : link.getTo().getActorList()) {
                net.joinwork.bpm.definition.BPMParticipant party = ((net.joinwork.bpm.definition.BPMActor) actor).getParty();
                String type = party.getType() == null ? null : party.getType().id;
                if (("Member".equals(type) || "user".equals(type)) && party.getId() != null && party.getId().matches("-?\\d+")) {
                    CtpAffair affair = sendAffair(summary, Long.valueOf(party.getId()), senderId, StateEnum.col_pending);
                    affair.setActivityId(link.getTo().getId().matches("-?\\d+") ? Long.valueOf(link.getTo().getId()) : null);
                    affair.setNodePolicy(link.getTo().getRentedexPolicy() == null ? null : link.getTo().getRentedexPolicy().getId());
                    DBAgent.update(affair);
                }
            }
        }
    }

    private static CtpAffair sendAffair(ColSummary summary, Long memberId, Long senderId, StateEnum state) {
        CtpAffair affair = new CtpAffair();
        affair.setIdIfNew();
        affair.setMemberId(memberId);
        affair.setSenderId(senderId);
        affair.setObjectId(summary.getId());
        affair.setApp(com.rentedex.ctp.common.constants.ApplicationCategoryEnum.collaboration.key());
        affair.setSubject(summary.getSubject());
        affair.setState(state.key());
        affair.setSubState(com.rentedex.ctp.common.content.affair.constants.SubStateEnum.col_pending_unRead.key());
        affair.setTempleteId(summary.getTempleteId());
        affair.setImportantLevel(summary.getImportantLevel());
        affair.setBodyType(summary.getBodyType());
        affair.setFormAppId(summary.getFormAppid());
        affair.setFormRecordid(summary.getFormRecordid());
        affair.setProcessId(summary.getProcessId());
        affair.setDelete(false);
        affair.setTrack(0);
        affair.setCreateDate(new Date());
        affair.setReceiveTime(new Date());
        DBAgent.save(affair);
        return affair;
    }

    public void deleteAffair(String delReason, long affairId) throws BusinessException {
    }

    public String takeBack(long affairId, boolean ajax) throws BusinessException {
        return null;
    }

    public void addSenderComment(Long affairId, Long summaryId, String content, String extAtt1, boolean ajax) throws BusinessException {
    }

    public void replyComment(Long summaryId, Long affairId, Comment comment) throws BusinessException {
    }

    public FlipInfo findColQuote(FlipInfo flipInfo, Map<String, String> params) throws BusinessException {
        return empty(flipInfo);
    }

    public Map<String, Integer> getColAffairsCount(Map<String, String> params) throws BusinessException {
        return new HashMap<String, Integer>();
    }

    public int getColAffairsCountByCondition(Map<String, String> params) throws BusinessException {
        return 0;
    }

    public void transDoForward(User user, Map<String, String> paramMap) throws BusinessException {
    }

    public List<ColSummaryVO> findColSummarys(QuerySummaryParam queryParam, FlipInfo flipInfo) throws BusinessException {
        return new ArrayList<ColSummaryVO>();
    }

    public Map<String, Object> transRepeal(Long commentId, Map<String, String> paramMap) throws BusinessException {
        return new HashMap<String, Object>();
    }

    public String hasten(String caseId, String userId, List<Long> affairIds, String title, String course, boolean isSMS)
            throws BusinessException {
        return null;
    }

    public List<String> checkForwardPermission(String affairId) throws BusinessException {
        return new ArrayList<String>();
    }

    public String transStepBack(Long affairId, Comment comment, boolean flag) throws BusinessException {
        return null;
    }

    public void deleteCollDatasPhysical(Long summaryId) throws BusinessException {
    }

    public boolean hasCtpIsignature(Long summaryId) throws BusinessException {
        return false;
    }

    public String showSubjectOfSummary(ColSummary colSummary, Boolean updateCache, int max, String c) {
        return colSummary == null ? null : colSummary.getSubject();
    }

    public AffairData getAffairData(ColSummary summary) throws BusinessException {
        return new AffairData();
    }

    /** A page of the affairs (table ctp_affair, with their members of table org_member) of the app (appType) in the state
     *  (2 sent, 3 pending, 4 done; -1 late: is_cover_time) of the member, department or account (entityType, entityId),
     *  made between the dates, of the template where one is given: each row the affair's id, sender, subject, creation,
     *  its flow's end (col_summary), deadline, receipt, completion, member, late and deadline minutes. */
    public List<Object[]> transStatList(FlipInfo flipInfo, Map<String, Object> map) {
        String entityType = (String) map.get("entityType");
        String sql = "select a.id c0, a.senderid c1, a.subject c2, a.create_date c3, s.finish_date c4, a.expected_process_time c5,"
                + " a.receive_time c6, a.complete_time c7, a.member_id c8, a.over_worktime c9, a.deadline_date c10"
                + " from ctp_affair a join org_member m on a.member_id = m.id left join col_summary s on s.id = a.object_id"
                + " where " + ("Account".equals(entityType) ? "m.org_account_id" : "Department".equals(entityType) ? "m.org_department_id" : "a.member_id")
                + " = :entityId and a.app = :appType and (a.state = :state or :state = -1 and a.is_cover_time = true)"
                + " and (a.is_delete is null or a.is_delete = false) and a.create_date between :beginDate and :endDate"
                + (map.get("templateId") != null ? " and a.templete_id = :templateId" : "") + " order by a.create_date desc";
        Map<String, Object> values = new HashMap<String, Object>(map);
        values.put("beginDate", new java.sql.Timestamp(map.get("beginDate") == null ? 0L : ((Date) map.get("beginDate")).getTime()));
        values.put("endDate", new java.sql.Timestamp(map.get("endDate") == null ? System.currentTimeMillis() : ((Date) map.get("endDate")).getTime()));
        com.rentedex.ctp.util.JDBCAgent jdbc = new com.rentedex.ctp.util.JDBCAgent();
        try {
            List<Object[]> rows = new ArrayList<Object[]>();
            for (Object data : jdbc.findNameByPaging(sql, values, flipInfo).getData()) {
                Object[] row = new Object[11];
                for (int i = 0; i < row.length; i++) {
                    row[i] = ((Map<?, ?>) data).get("c" + i);
                }
                rows.add(row);
            }
            return rows;
        } catch (java.sql.SQLException | BusinessException e) {
            throw new IllegalStateException(e);
        } finally {
            jdbc.close();
        }
    }

    public String executeWorkflowBeforeEvent(CtpAffair affair, String actionType, String mSummary) {
        return null;
    }

    /** The node permission the affair's node was given (its node policy); null for an affair without one. */
    public RentedexPolicy getPolicyByAffair(CtpAffair affair) throws BusinessException {
        return affair == null || affair.getNodePolicy() == null ? null : new RentedexPolicy(affair.getNodePolicy(),
                net.joinwork.bpm.definition.BPMRentedexPolicy.getShowName(affair.getNodePolicy()));
    }

    public Long getFlowPermAccountId(Long accountId, ColSummary _summary) throws BusinessException {
        return _summary == null || _summary.getPermissionAccountId() == null ? accountId : _summary.getPermissionAccountId();
    }

    public void deepClone(CtpTemplate template, CtpTemplateHistory templateHistory) {
    }

    public void deleteAllCollDatasPhysicallyByFormAppId(Long formAppId) throws BusinessException {
    }

    public void deleteAllCollDatasPhysicallyBySummaryId(Long summaryId) throws BusinessException {
    }

    public FlipInfo getSummarysAndTemplates(FlipInfo fi, Map<String, Object> params) throws BusinessException {
        return empty(fi);
    }

    public FlipInfo getColSummaryByRelation(FlipInfo flipInfo, Map<String, Object> condition) throws BusinessException {
        return empty(flipInfo);
    }

    public void batchDeleteAllCollDatasPhysically(Map<String, Object> params) throws BusinessException {
    }

    public String checkCanStopFlow(CtpAffair affair) throws BusinessException {
        return null;
    }

    public void updateColSummary(ColSummary summary) throws BusinessException {
        DBAgent.update(summary);
    }
}
