/*
 * Event payload for deleting a super node, carrying the workflow node as a string-keyed map, a
 * list of bind ids and a process id. Every field is filled through a setter after construction and
 * is null until then. The event keeps the caller's own map and list rather than copies, and
 * validates none of them.
 */
package com.rentedex.apps.cip.business.event;

import com.rentedex.ctp.event.Event;

import java.util.List;
import java.util.Map;

public class DeleteSuperNodeEvent extends Event {

    private static final long serialVersionUID = -3212464720390397703L;

    private Map<String, Object> workflowDBSuperNode;

    private List<Long> deeBindIdList;

    private Long processId;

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

    public DeleteSuperNodeEvent(Object source) {
        super(source);
    }
}
