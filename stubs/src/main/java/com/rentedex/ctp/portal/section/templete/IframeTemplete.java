// Stand-in for the host platform's portal section template that shows a page in a frame.
package com.rentedex.ctp.portal.section.templete;

public class IframeTemplete extends BaseSectionTemplete {

    private String url;
    private String frameborder;
    private String scrolling;
    private String height;

    public IframeTemplete() {
    }

    /** A frame of the given section. */
    public IframeTemplete(com.rentedex.ctp.portal.section.BaseSection section) {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFrameborder() {
        return frameborder;
    }

    public void setFrameborder(String frameborder) {
        this.frameborder = frameborder;
    }

    public String getScrolling() {
        return scrolling;
    }

    public void setScrolling(String scrolling) {
        this.scrolling = scrolling;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }
}
