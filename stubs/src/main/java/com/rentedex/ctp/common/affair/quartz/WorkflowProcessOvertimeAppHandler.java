// Stand-in for the host platform's hook through which an app's flows are reminded before their deadline and handled
// once they run over it (the job processCycRemindQuartzJob calls the handler of the job's app).
package com.rentedex.ctp.common.affair.quartz;

import com.rentedex.ctp.common.constants.ApplicationCategoryEnum;
import com.rentedex.ctp.common.exceptions.BusinessException;

public interface WorkflowProcessOvertimeAppHandler {

    ApplicationCategoryEnum getAppEnum() throws BusinessException;

    /** The app's object (its summary) of this id; null where there is none. */
    Object getSummaryObject(long summaryId) throws BusinessException;

    /** Whether the job still has to run for the summary (false for one that is gone or finished). */
    boolean isNeedJobExcute(Object summary) throws BusinessException;

    /** What the reminders of the summary say: its subject, app, sender and links. */
    ProcessMsgParamBO getMessageParam(Object summary) throws BusinessException;

    Integer getMsgFilterKey(Object summary) throws BusinessException;

    /** Minutes before the deadline that the members are reminded. */
    long getAdvanceRemind(Object summary);

    Long getProcessRemindInterval(Object summary);

    /** Marks the summary as over its deadline. */
    void updateProcessOvertimeInfo(Object summary) throws BusinessException;

    /** What the app does with a summary that ran over its deadline. */
    void transDealProcess(Object summary, ProcessMsgParamBO messageBO) throws BusinessException;

    void transSendCycMessage(Object summary, ProcessMsgParamBO messageBO) throws BusinessException;

    void dealProcessCycRemind(Long objectId, Long isAdvanceRemind, Long appType, String messageRuleId) throws BusinessException;

    ProcessAutoStopRepealCaseBO canAutoRepealFlow(Object summary) throws BusinessException;

    ProcessAutoStopRepealCaseBO canAutostopflow(Object summary) throws BusinessException;

    int getAutoStopRepealFlag(Object summary);

    /** The reminders' content as an app gives it. */
    class ProcessMsgParamBO {

        private String subject;
        private String messageSentLink;
        private String messagePendingLink;
        private ApplicationCategoryEnum appEnum;
        private Long processSenderId;
        private int importantLevel;

        public String getSubject() {
            return subject;
        }

        public void setSubject(String subject) {
            this.subject = subject;
        }

        public String getMessageSentLink() {
            return messageSentLink;
        }

        public void setMessageSentLink(String messageSentLink) {
            this.messageSentLink = messageSentLink;
        }

        public String getMessagePendingLink() {
            return messagePendingLink;
        }

        public void setMessagePendingLink(String messagePendingLink) {
            this.messagePendingLink = messagePendingLink;
        }

        public ApplicationCategoryEnum getAppEnum() {
            return appEnum;
        }

        public void setAppEnum(ApplicationCategoryEnum appEnum) {
            this.appEnum = appEnum;
        }

        public Long getProcessSenderId() {
            return processSenderId;
        }

        public void setProcessSenderId(Long processSenderId) {
            this.processSenderId = processSenderId;
        }

        public int getImportantLevel() {
            return importantLevel;
        }

        public void setImportantLevel(int importantLevel) {
            this.importantLevel = importantLevel;
        }
    }
}
