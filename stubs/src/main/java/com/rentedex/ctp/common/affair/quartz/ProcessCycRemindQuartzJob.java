// Stand-in for the host platform's job of a flow's deadline (processCycRemindQuartzJob): an app schedules it for the
// reminder before the deadline (isAdvanceRemind "0") and for the deadline itself ("1"); it hands the flow to the app's
// WorkflowProcessOvertimeAppHandler and reminds the members who still have it pending.
package com.rentedex.ctp.common.affair.quartz;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.common.affair.manager.AffairManager;
import com.rentedex.ctp.common.affair.quartz.WorkflowProcessOvertimeAppHandler.ProcessMsgParamBO;
import com.rentedex.ctp.common.content.affair.constants.StateEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.po.affair.CtpAffair;
import com.rentedex.ctp.common.quartz.QuartzJob;
import com.rentedex.ctp.common.usermessage.MessageContent;
import com.rentedex.ctp.common.usermessage.MessageReceiver;
import com.rentedex.ctp.common.usermessage.UserMessageManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ProcessCycRemindQuartzJob implements QuartzJob {

    private AffairManager affairManager;
    private UserMessageManager userMessageManager;

    public void execute(Map<String, String> parameters) {
        try {
            long objectId = Long.parseLong(parameters.get("objectId"));
            long appType = Long.parseLong(parameters.get("appType"));
            boolean deadline = "1".equals(parameters.get("isAdvanceRemind"));
            for (WorkflowProcessOvertimeAppHandler handler : AppContext.getBeansOfType(WorkflowProcessOvertimeAppHandler.class).values()) {
                if (handler.getAppEnum().key() != appType) {
                    continue;
                }
                Object summary = handler.getSummaryObject(objectId);
                if (!handler.isNeedJobExcute(summary)) {
                    return;
                }
                ProcessMsgParamBO message = handler.getMessageParam(summary);
                if (deadline) {
                    handler.updateProcessOvertimeInfo(summary);
                    handler.transDealProcess(summary, message);
                }
                List<MessageReceiver> receivers = new ArrayList<MessageReceiver>();
                for (CtpAffair affair : affairManager.getAffairs(objectId, Collections.singletonList(StateEnum.col_pending))) {
                    receivers.add(new MessageReceiver(affair.getId(), affair.getMemberId(), message.getMessagePendingLink(), affair.getId()));
                }
                userMessageManager.sendSystemMessage(new MessageContent(deadline ? "process.summary.overTerm" : "process.summary.advanceRemind",
                        message.getSubject()), message.getAppEnum(), message.getProcessSenderId(), receivers);
                handler.dealProcessCycRemind(objectId, deadline ? 1L : 0L, appType, parameters.get("messageRuleId"));
                return;
            }
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setAffairManager(AffairManager affairManager) {
        this.affairManager = affairManager;
    }

    public void setUserMessageManager(UserMessageManager userMessageManager) {
        this.userMessageManager = userMessageManager;
    }
}
