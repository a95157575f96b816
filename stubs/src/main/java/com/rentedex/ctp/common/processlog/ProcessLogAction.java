// Stand-in for the host platform's kinds of workflow process log entries (those the parts write).
package com.rentedex.ctp.common.processlog;

public enum ProcessLogAction {
    triggerTaskSuccess, triggerTaskFail, triggerMeetingSuccess, triggerMeetingFailed, stepStop, stepBack,
    commit, zcdb, infoOption, addAttachment, updateAttachment, deleteAttachment, stepBackToSender, colStepBackToPoint, cancelColl, sendColl, colStepBackToResend
}
