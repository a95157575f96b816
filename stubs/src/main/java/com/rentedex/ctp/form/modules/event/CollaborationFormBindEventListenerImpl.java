// Stand-in for the host platform's form engine service that runs the events bound to a form's flow nodes (data
// exchange tasks and extension classes). The form engine and its event bindings are not here, so no node has an
// event bound: every check lets the flow go on.
package com.rentedex.ctp.form.modules.event;

import com.rentedex.apps.collaboration.enums.ColHandleType;
import com.rentedex.apps.dee.api.CollaborationFormBindEventListener;

import java.util.HashMap;
import java.util.Map;

public class CollaborationFormBindEventListenerImpl implements CollaborationFormBindEventListener {

    public void checkBatch(long moduleId, String param, long flowManualId) {
    }

    /** No event blocks any of the items. */
    public Map<String, String> checkBindEventBatch(long bindId, long moduleId, String message, long userId, ColHandleType handleType,
            String nodeId, String passport, String eventType) {
        return new HashMap<String, String>();
    }

    /** No task is bound, so there is no task type. */
    public String achieveTaskType(long bindId, String nodeID, String passport, String eventType) {
        return "";
    }

    /** No task is bound, so there is no task type. */
    public String achieveTaskType(String affairId, String handleWay, String operationId) {
        return "";
    }

    public Map<String, String> preDeeHandler(long bindId, String nodeID, String passport, String eventType, String extra) {
        return new HashMap<String, String>();
    }

    /** null: no task is bound to the node. */
    public String[] preHandler(long bindId, String nodeID, String passport) {
        return null;
    }

    public String startFormDevelopmentOfAdvCheck(Map para) {
        return "";
    }

    public String[] afterHandler() {
        return null;
    }

    public boolean validataDeeFormDev(long summaryIds, String nodeID) {
        return true;
    }
}
