package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.info.bo.InfoSummaryBO;
import com.rentedex.apps.info.constants.InfoMessageConstant;
import com.rentedex.apps.info.manager.InfoManager;
import com.rentedex.apps.info.manager.InfoMessageManager;
import com.rentedex.apps.info.po.InfoOpinion;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.AffairData;
import com.rentedex.ctp.common.content.affair.AffairManager;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.po.track.CtpTrackMember;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.util.Strings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Map;

import net.joinwork.bpm.engine.wapi.WorkItem;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

import com.alibaba.fastjson.JSON;

/**
 * 信息报送的消息：发送、处理、撤销、回退、终止、竞争执行、流程操作(加签、减签、会签、知会)和期刊作废的消息，
 * 发给事项的处理人和跟踪人。
 */
public class InfoMessageManagerImpl implements InfoMessageManager {

    private static final Log LOGGER = LogFactory.getLog(InfoMessageManagerImpl.class);

    private UserMessageManager userMessageManager;
    private AffairManager affairManager;

    @Override
    public void getReceiver(boolean send, CtpAffair affair, int nodePolicyName, List<MessageReceiver> receiverlist,
            List<MessageReceiver> wfReceiverList) {
        try {
            for (CtpAffair other : affairManager.getAffairs(affair.getObjectId())) {
                if (other.getId().equals(affair.getId()) || other.isDelete()) {
                    continue;
                }
                if (Integer.valueOf(StateEnum.col_pending.key()).equals(other.getState())) {
                    receiverlist.add(receiver(other, InfoMessageConstant.MessageLink_InfoPending));
                } else if (!send && Integer.valueOf(StateEnum.col_done.key()).equals(other.getState())
                        && affair.getActivityId() != null && affair.getActivityId().equals(other.getActivityId())) {
                    wfReceiverList.add(receiver(other, InfoMessageConstant.MessageLink_InfoDone));
                }
            }
        } catch (BusinessException e) {
            LOGGER.error("", e);
        }
    }

    @Override
    public void sendMessage(AffairData data, List<MessageReceiver> receiverlist, List<MessageReceiver> wfReceiverList, Date planStartDate)
            throws BusinessException {
        String sender = AppContext.currentUserName();
        send(new MessageContent(InfoMessageConstant.InfoSend, data.getSubject(), sender), receiverlist);
        send(new MessageContent(InfoMessageConstant.InfoDeal, data.getSubject(), sender), wfReceiverList);
    }

    @Override
    public void transSendMsg4ProcessOverTime(CtpAffair affair, List<MessageReceiver> receiverlist, List<MessageReceiver> wfReceiverList) {
        try {
            send(new MessageContent(InfoMessageConstant.ProcessSummaryOverTerm, affair.getSubject()), receiverlist);
            send(new MessageContent(InfoMessageConstant.ProcessSummaryOverTerm, affair.getSubject()), wfReceiverList);
        } catch (BusinessException e) {
            LOGGER.error("", e);
        }
    }

    @Override
    public Boolean workitemFinishedMessage(AffairManager affairManager, OrgManager orgManager, InfoManager infoManager,
            UserMessageManager userMessageManager, CtpAffair affair, Long webUserId, boolean isEndTrack) {
        try {
            List<MessageReceiver> receivers = trackReceivers(affairManager.getValidTrackAffairs(affair.getObjectId()), affair.getMemberId());
            send(userMessageManager, new MessageContent(InfoMessageConstant.InfoDeal, affair.getSubject(),
                    orgManager.getMemberById(affair.getMemberId()).getName()), receivers);
            return Boolean.TRUE;
        } catch (BusinessException e) {
            LOGGER.error("", e);
            return Boolean.FALSE;
        }
    }

    /**
     * type: the flow's operations of this step as the workflow hands them on (process_message_data), a JSON list of
     * {"type": insertPeople | deletePeople | colAssign | addInform, "partyNames": the members added or taken off}.
     * Each operation is told to the other members who have the information pending.
     */
    @Override
    public void sendOperationTypeMessage(String type, InfoSummary infoSummary, CtpAffair curAffair) {
        if (Strings.isBlank(type) || infoSummary == null || curAffair == null) {
            return;
        }
        try {
            List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
            for (CtpAffair pending : affairManager.getAffairs(infoSummary.getId(), StateEnum.col_pending)) {
                if (!pending.getMemberId().equals(curAffair.getMemberId())) {
                    receivers.add(receiver(pending, InfoMessageConstant.MessageLink_InfoPending));
                }
            }
            for (Object o : JSON.parseArray(type)) {
                Map<?, ?> operation = (Map<?, ?>) o;
                String key = operationKey(String.valueOf(operation.get("type")));
                if (key != null) {
                    send(new MessageContent(key, infoSummary.getSubject(), AppContext.currentUserName(),
                            operation.get("partyNames") == null ? "" : operation.get("partyNames")), receivers);
                }
            }
        } catch (BusinessException e) {
            LOGGER.error("", e);
        }
    }

    private static String operationKey(String type) {
        if ("insertPeople".equals(type)) {
            return InfoMessageConstant.InfoAddSign;
        }
        if ("deletePeople".equals(type)) {
            return InfoMessageConstant.InfoDecreaseAssign;
        }
        if ("colAssign".equals(type)) {
            return InfoMessageConstant.InfoColAssign;
        }
        if ("addInform".equals(type)) {
            return InfoMessageConstant.InfoAddMoreAssign;
        }
        return null;
    }

    @Override
    public void sendOperationTypeMessage(InfoSummaryBO summaryBO) {
        sendOperationTypeMessage(summaryBO.getMessageDataListJSON(), summaryBO.getInfoSummary(), summaryBO.getCurrentAffair());
    }

    @Override
    public void transColPendingSpecialBackedMsg(InfoSummary summary, String subject) throws BusinessException {
        List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
        receivers.add(new MessageReceiver(summary.getId(), summary.getStartUserId()));
        send(new MessageContent(InfoMessageConstant.InfoMessageAppointStepBack_BackSenderToSend, subject, AppContext.currentUserName()),
                receivers);
    }

    @Override
    public Boolean zcdbMessage(UserMessageManager userMessageManager, OrgManager orgManager, AffairManager affairManager, CtpAffair affair,
            boolean isTrack) {
        try {
            send(userMessageManager, new MessageContent(InfoMessageConstant.InfoDeal, affair.getSubject(),
                    orgManager.getMemberById(affair.getMemberId()).getName()),
                    trackReceivers(affairManager.getValidTrackAffairs(affair.getObjectId()), affair.getMemberId()));
            return Boolean.TRUE;
        } catch (BusinessException e) {
            LOGGER.error("", e);
            return Boolean.FALSE;
        }
    }

    /** A member who tracks only some members (track 2) hears only of those; one who tracks all (track 1) hears of everyone. */
    @Override
    public List<CtpAffair> getTrackAffairExcludePart(List<CtpAffair> trackingAffairs, List<CtpTrackMember> trackMembers, Long excludePartyId) {
        List<CtpAffair> found = new ArrayList<CtpAffair>();
        for (CtpAffair tracking : trackingAffairs) {
            if (tracking.getMemberId().equals(excludePartyId)) {
                continue;
            }
            if (Integer.valueOf(2).equals(tracking.getTrack())) {
                boolean tracked = false;
                for (CtpTrackMember member : trackMembers == null ? new ArrayList<CtpTrackMember>() : trackMembers) {
                    tracked |= tracking.getId().equals(member.getAffairId()) && excludePartyId != null
                            && excludePartyId.equals(member.getTrackMemberId());
                }
                if (!tracked) {
                    continue;
                }
            }
            found.add(tracking);
        }
        return found;
    }

    @Override
    public Boolean stepBackMessage(AffairManager affairManager, OrgManager orgManager, UserMessageManager userMessageManager,
            List<CtpAffair> trackAffairs, CtpAffair currentAffair, Long memberId, InfoOpinion opinion) {
        try {
            send(userMessageManager, new MessageContent(InfoMessageConstant.InfoStepback, currentAffair.getSubject(),
                    orgManager.getMemberById(memberId).getName(), opinion == null || opinion.getContent() == null ? "" : opinion.getContent()),
                    trackReceivers(trackAffairs, memberId));
            return Boolean.TRUE;
        } catch (BusinessException e) {
            LOGGER.error("", e);
            return Boolean.FALSE;
        }
    }

    @Override
    public Boolean competitionCancel(AffairManager affairManager, OrgManager orgManager, UserMessageManager userMessageManager,
            WorkItem workitem, List<CtpAffair> trackingAffairs) {
        try {
            CtpAffair affair = affairManager.getAffairBySubObjectId(workitem.getId());
            if (affair == null) {
                return Boolean.FALSE;
            }
            send(userMessageManager, new MessageContent(InfoMessageConstant.InfoCompetition, affair.getSubject(),
                    orgManager.getMemberById(affair.getMemberId()).getName()), trackReceivers(trackingAffairs, affair.getMemberId()));
            return Boolean.TRUE;
        } catch (BusinessException e) {
            LOGGER.error("", e);
            return Boolean.FALSE;
        }
    }

    /** The members of the information hear that it was cancelled: those who had it pending, and the others. */
    @Override
    public void sendMessage4Repeal(List<CtpAffair> trackingAffairs, CtpAffair affair, String subject) throws BusinessException {
        if (trackingAffairs == null) {
            return;
        }
        List<MessageReceiver> pending = new ArrayList<MessageReceiver>();
        List<MessageReceiver> others = new ArrayList<MessageReceiver>();
        for (CtpAffair tracking : trackingAffairs) {
            if (affair != null && tracking.getMemberId().equals(affair.getMemberId())) {
                continue;
            }
            (Integer.valueOf(StateEnum.col_pending.key()).equals(tracking.getState()) ? pending : others)
                    .add(new MessageReceiver(tracking.getId(), tracking.getMemberId()));
        }
        String title = affair == null ? "" : affair.getSubject();
        send(new MessageContent(InfoMessageConstant.InfoSummaryCancelPending, title, AppContext.currentUserName(), subject), pending);
        send(new MessageContent(InfoMessageConstant.InfoSummaryCancel, title, AppContext.currentUserName(), subject), others);
    }

    @Override
    public Boolean terminateCancel(AffairManager affairManager, OrgManager orgManager, UserMessageManager userMessageManager,
            WorkItem workitem, CtpAffair affair, List<CtpAffair> trackingAffairs) {
        try {
            send(userMessageManager, new MessageContent(InfoMessageConstant.InfoTerminate, affair.getSubject(),
                    orgManager.getMemberById(affair.getMemberId()).getName()), trackReceivers(trackingAffairs, affair.getMemberId()));
            return Boolean.TRUE;
        } catch (BusinessException e) {
            LOGGER.error("", e);
            return Boolean.FALSE;
        }
    }

    /** affairId: what the caller gives, the reason of the cancelling. */
    @Override
    public void sendMagazineCancelMsg(String subject, String affairId, List<MessageReceiver> receivers) throws BusinessException {
        send(new MessageContent(InfoMessageConstant.InfoMagazineCancel, subject, AppContext.currentUserName(), affairId == null ? "" : affairId),
                receivers);
    }

    @Override
    public void sendMagazinePublishCancelMsg(String subject, String affairId, List<MessageReceiver> receivers) throws BusinessException {
        send(new MessageContent(InfoMessageConstant.InfoMagazinePublishCancel, subject, AppContext.currentUserName(),
                affairId == null ? "" : affairId), receivers);
    }

    /**
     * The members who track the information hear that it was changed while it was handled (deleteType 0: on handling,
     * 1: on saving it to handle later; messageType 0: its opinion settings, 1: its attachments).
     */
    @Override
    public boolean sendSummaryDealTraceMessage(InfoSummary summary, CtpAffair affair, int deleteType, int messageType) {
        try {
            String key = messageType == 0 ? "infosend.trace.modifyOpinion" : "infosend.trace.modifyAttachment";
            send(new MessageContent(key + "." + deleteType, summary.getSubject(), AppContext.currentUserName()),
                    trackReceivers(affairManager.getValidTrackAffairs(summary.getId()), affair.getMemberId()));
            return true;
        } catch (BusinessException e) {
            LOGGER.error("", e);
            return false;
        }
    }

    private static MessageReceiver receiver(CtpAffair affair, String link) {
        return new MessageReceiver(affair.getId(), affair.getMemberId(), link, affair.getId().toString());
    }

    private static List<MessageReceiver> trackReceivers(Collection<CtpAffair> affairs, Long excludeMemberId) {
        List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
        for (CtpAffair affair : affairs == null ? new ArrayList<CtpAffair>() : affairs) {
            if (!affair.getMemberId().equals(excludeMemberId)) {
                receivers.add(receiver(affair, InfoMessageConstant.MessageLink_InfoDone));
            }
        }
        return receivers;
    }

    private void send(MessageContent content, List<MessageReceiver> receivers) throws BusinessException {
        send(userMessageManager, content, receivers);
    }

    private static void send(UserMessageManager manager, MessageContent content, List<MessageReceiver> receivers) throws BusinessException {
        if (receivers != null && !receivers.isEmpty()) {
            manager.sendSystemMessage(content, ApplicationCategoryEnum.info, AppContext.currentUserId(), receivers);
        }
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }
}
