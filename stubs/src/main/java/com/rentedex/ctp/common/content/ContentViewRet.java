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
}
