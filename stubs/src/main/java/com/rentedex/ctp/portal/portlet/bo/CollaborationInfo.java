// Stand-in for the host platform's portal view of a pending item: where its content opens and what the desk shows.
package com.rentedex.ctp.portal.portlet.bo;

public class CollaborationInfo {

    private String contentUrl;
    private String clickUrl;
    private boolean showComment;
    private boolean showSubmitBtn;

    public String getContentUrl() {
        return contentUrl;
    }

    public void setContentUrl(String contentUrl) {
        this.contentUrl = contentUrl;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public boolean isShowComment() {
        return showComment;
    }

    public void setShowComment(boolean showComment) {
        this.showComment = showComment;
    }

    public boolean isShowSubmitBtn() {
        return showSubmitBtn;
    }

    public void setShowSubmitBtn(boolean showSubmitBtn) {
        this.showSubmitBtn = showSubmitBtn;
    }
}
