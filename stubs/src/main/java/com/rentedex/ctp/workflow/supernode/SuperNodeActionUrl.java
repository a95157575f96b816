// Stand-in for the host platform's description of a super node's settings page.
package com.rentedex.ctp.workflow.supernode;

public class SuperNodeActionUrl {

    private boolean outsideUrl;
    private String url;
    private String title;
    private int width;
    private int height;

    public boolean isOutsideUrl() {
        return outsideUrl;
    }

    public void setOutsideUrl(boolean outsideUrl) {
        this.outsideUrl = outsideUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }
}
