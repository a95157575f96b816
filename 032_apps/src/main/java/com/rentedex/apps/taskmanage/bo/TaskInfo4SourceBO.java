package com.rentedex.apps.taskmanage.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * A task together with the item it came from.
 */
public class TaskInfo4SourceBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String subject;
    private Long sourceRecordId;

    public TaskInfo4SourceBO() {
    }

    public TaskInfo4SourceBO(Long id, String subject, Long sourceRecordId) {
        this.id = id;
        this.subject = subject;
        this.sourceRecordId = sourceRecordId;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    /** The record of the source (a form's row) the task came from. */
    public Long getSourceRecordId() {
        return sourceRecordId;
    }

    public void setSourceRecordId(Long sourceRecordId) {
        this.sourceRecordId = sourceRecordId;
    }
}
