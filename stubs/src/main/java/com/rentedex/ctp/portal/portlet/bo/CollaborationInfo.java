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

    private int attSize;
    private int attDocSize;
    private String submitBtnText;
    private java.util.List<java.util.Map<String, String>> attitudes;

    public int getAttSize() { return attSize; }
    public void setAttSize(int attSize) { this.attSize = attSize; }
    public int getAttDocSize() { return attDocSize; }
    public void setAttDocSize(int attDocSize) { this.attDocSize = attDocSize; }
    public String getSubmitBtnText() { return submitBtnText; }
    public void setSubmitBtnText(String submitBtnText) { this.submitBtnText = submitBtnText; }
    public java.util.List<java.util.Map<String, String>> getAttitudes() { return attitudes; }
    public void setAttitudes(java.util.List<java.util.Map<String, String>> attitudes) { this.attitudes = attitudes; }
}
