// Stand-in for the host platform's context of a content (main body) view.
package com.rentedex.ctp.common.content;

public class ContentViewRet {

    private int moduleType;
    private String commentMaxPath;
    private Long wfCaseId;

    public int getModuleType() {
        return moduleType;
    }

    public void setModuleType(int moduleType) {
        this.moduleType = moduleType;
    }

    public String getCommentMaxPath() {
        return commentMaxPath;
    }

    public void setCommentMaxPath(String commentMaxPath) {
        this.commentMaxPath = commentMaxPath;
    }

    public Long getWfCaseId() {
        return wfCaseId;
    }

    public void setWfCaseId(Long wfCaseId) {
        this.wfCaseId = wfCaseId;
    }

    private String wfProcessId;

    public String getWfProcessId() {
        return wfProcessId;
    }

    public void setWfProcessId(String wfProcessId) {
        this.wfProcessId = wfProcessId;
    }

    private String workflowNodesInfo;

    public String getWorkflowNodesInfo() {
        return workflowNodesInfo;
    }

    public void setWorkflowNodesInfo(String workflowNodesInfo) {
        this.workflowNodesInfo = workflowNodesInfo;
    }

    private Long wfItemId;

    public Long getWfItemId() {
        return wfItemId;
    }

    public void setWfItemId(Long wfItemId) {
        this.wfItemId = wfItemId;
    }

    private Long wfActivityId;

    public Long getWfActivityId() {
        return wfActivityId;
    }

    public void setWfActivityId(Long wfActivityId) {
        this.wfActivityId = wfActivityId;
    }

    private Long moduleId;

    public Long getModuleId() {
        return moduleId;
    }

    public void setModuleId(Long moduleId) {
        this.moduleId = moduleId;
    }

    private Long affairId;

    public Long getAffairId() {
        return affairId;
    }

    public void setAffairId(Long affairId) {
        this.affairId = affairId;
    }

    private Long contentSenderId;

    public Long getContentSenderId() {
        return contentSenderId;
    }

    public void setContentSenderId(Long contentSenderId) {
        this.contentSenderId = contentSenderId;
    }

    private boolean canReply;

    /** Whether the viewer may reply to the content's comments. */
    public boolean isCanReply() {
        return canReply;
    }

    public void setCanReply(boolean canReply) {
        this.canReply = canReply;
    }
}
