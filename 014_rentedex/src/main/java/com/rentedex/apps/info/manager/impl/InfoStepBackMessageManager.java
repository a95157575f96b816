package com.rentedex.apps.info.manager.impl;

import com.rentedex.apps.info.bo.InfoOpinionBO;
import com.rentedex.apps.info.po.InfoSummary;
import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.authenticate.domain.User;
import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 信息回退时的消息：指定回退告诉流程中的待办人，特殊回退告诉发起人，回退告诉跟踪的人
 */
public class InfoStepBackMessageManager {

    private UserMessageManager userMessageManager;

    /**
     * 指定回退：告诉当前待办的人(不含回退者)信息已被回退到所选节点。tempMap 中有 summary、allAvailableAffairs、
     * selectTargetNodeName、currentAffair。
     */
    @SuppressWarnings("unchecked")
    public void appointStepBackMsg(Map<String, Object> tempMap) throws BusinessException {
        InfoSummary summary = (InfoSummary) tempMap.get("summary");
        CtpAffair currentAffair = (CtpAffair) tempMap.get("currentAffair");
        List<CtpAffair> affairs = (List<CtpAffair>) tempMap.get("allAvailableAffairs");
        List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
        for (CtpAffair affair : affairs == null ? new ArrayList<CtpAffair>() : affairs) {
            if (Integer.valueOf(StateEnum.col_pending.key()).equals(affair.getState())
                    && (currentAffair == null || !affair.getId().equals(currentAffair.getId()))) {
                receivers.add(new MessageReceiver(affair.getId(), affair.getMemberId(), "message.link.info.pending", affair.getId().toString()));
            }
        }
        send(new MessageContent("infosend.appointStepBack", summary.getSubject(), AppContext.getCurrentUser().getName(),
                tempMap.get("selectTargetNodeName")), receivers);
    }

    /** 特殊回退(回退给发起人)：告诉发起人信息从这些节点被回退。 */
    public void transInfoPendingSpecialBackedMsg(InfoSummary summary, String nodeNameStr) throws BusinessException {
        List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
        receivers.add(new MessageReceiver(summary.getId(), summary.getStartUserId()));
        send(new MessageContent("infosend.specialBacked", summary.getSubject(), nodeNameStr), receivers);
    }

    /** 回退：告诉跟踪这条信息的人(回退者本人除外)它被谁回退，附回退意见。 */
    public Boolean stepBackMessage(List<CtpAffair> trackingAffairs, CtpAffair affair, Long summaryId, InfoOpinionBO opinionBO)
            throws BusinessException {
        List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
        for (CtpAffair tracking : trackingAffairs) {
            if (!tracking.getMemberId().equals(affair.getMemberId())) {
                receivers.add(new MessageReceiver(tracking.getId(), tracking.getMemberId(), "message.link.info.done", tracking.getId().toString()));
            }
        }
        String opinion = opinionBO == null || opinionBO.getOpinion() == null ? "" : opinionBO.getOpinion().getContent();
        send(new MessageContent("infosend.stepBack", affair.getSubject(), AppContext.getCurrentUser().getName(), opinion), receivers);
        return Boolean.TRUE;
    }

    private void send(MessageContent content, List<MessageReceiver> receivers) throws BusinessException {
        if (!receivers.isEmpty()) {
            User user = AppContext.getCurrentUser();
            userMessageManager.sendSystemMessage(content, ApplicationCategoryEnum.info, user.getId(), receivers);
        }
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }
}
