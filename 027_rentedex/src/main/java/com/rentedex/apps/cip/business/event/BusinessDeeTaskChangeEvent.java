/*
 * Event payload describing a change to a task, identified by a string task id, together with a
 * handle type, one process id and a list of process ids for deletion. The values are set after
 * construction through plain setters and stay null until set. The CHANGE_FLAG constants provide
 * string values for the handle type, but the class neither checks nor defaults any field.
 */
package com.rentedex.apps.cip.business.event;

import com.rentedex.ctp.event.Event;

import java.util.List;

public class BusinessDeeTaskChangeEvent extends Event {
    private static final long serialVersionUID = -4341092119840213708L;
    public static final String CHANGE_FLAG_ADD = "add";
    public static final String CHANGE_FLAG_UPDATE = "update";
    public static final String CHANGE_FLAG_DELEE = "delete";
    private String             handleType;
    private String             deeTaskId;
    private Long processId;
    /**
     * Separate from processId and able to hold several ids; the setter stores the caller's own
     * list, so later changes to that list show through here.
     */
    private List<Long> delProcessIdList;
    
    public BusinessDeeTaskChangeEvent(Object source) {
        super(source);
    }

    public List<Long> getDelProcessIdList() {
        return delProcessIdList;
    }

    public void setDelProcessIdList(List<Long> delProcessIdList) {
        this.delProcessIdList = delProcessIdList;
    }

    public String getDeeTaskId() {
        return deeTaskId;
    }

    public void setDeeTaskId(String deeTaskId) {
        this.deeTaskId = deeTaskId;
    }

    public Long getProcessId() {
        return processId;
    }

    public void setProcessId(Long processId) {
        this.processId = processId;
    }

    public String getHandleType() {
        return handleType;
    }

    public void setHandleType(String handleType) {
        this.handleType = handleType;
    }

    
}
