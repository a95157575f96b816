// Stand-in for the host platform's page that a workflow event opens to set it up: its address and size.
package com.rentedex.ctp.workflow.event;

public class WorkflowEventAdvancePageInfo {

    private String url;
    private int windowWidth;
    private int windowHeight;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public void setWindowWidth(int windowWidth) {
        this.windowWidth = windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    public void setWindowHeight(int windowHeight) {
        this.windowHeight = windowHeight;
    }
}
