// Stand-in for the host platform's kinds of workflow process log entries (those the parts write).
package com.rentedex.ctp.common.processlog;

public enum ProcessLogAction {
    triggerTaskSuccess, triggerTaskFail, triggerMeetingSuccess, triggerMeetingFailed, stepStop, stepBack,
    commit, zcdb, infoOption, addAttachment, updateAttachment, deleteAttachment, stepBackToSender, colStepBackToPoint, cancelColl, sendColl, colStepBackToResend,
    processEdoc;

    /** What was done on an official document's form (the value of a processEdoc entry): its form signed. */
    public enum ProcessEdocAction {
        wendanqianp(1);

        private final int key;

        ProcessEdocAction(int key) {
            this.key = key;
        }

        public int getKey() {
            return key;
        }
    }
}
