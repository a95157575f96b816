/*
 * Event payload for saving a super node, holding the same three values as the delete event: the
 * workflow node as a string-keyed map, a list of bind ids and a process id. Fields are filled by
 * setters after construction, are null until set, and are stored without copying or validation.
 */
package com.rentedex.apps.cip.business.event;

import com.rentedex.ctp.event.Event;

import java.util.List;
import java.util.Map;

public class SaveSuperNodeEvent extends Event {
    private static final long serialVersionUID = 122541048623397033L;

    private Map<String, Object> workflowDBSuperNode;

    private List<Long>          deeBindIdList;

    private Long                processId;

    public Map<String, Object> getWorkflowDBSuperNode() {
        return workflowDBSuperNode;
    }

    public void setWorkflowDBSuperNode(Map<String, Object> workflowDBSuperNode) {
        this.workflowDBSuperNode = workflowDBSuperNode;
    }

    public List<Long> getDeeBindIdList() {
        return deeBindIdList;
    }

    public void setDeeBindIdList(List<Long> deeBindIdList) {
        this.deeBindIdList = deeBindIdList;
    }

    public Long getProcessId() {
        return processId;
    }

    public void setProcessId(Long processId) {
        this.processId = processId;
    }

    public SaveSuperNodeEvent(Object source) {
        super(source);
    }
}
