// Stand-in for the host platform's base of portal sections that show a page of the app in a frame: the section sets
// the frame's url, border and scrolling, and projection gives the frame.
package com.rentedex.ctp.portal.section.bridge;

import com.rentedex.ctp.portal.section.BaseSectionImpl;
import com.rentedex.ctp.portal.section.templete.BaseSectionTemplete;
import com.rentedex.ctp.portal.section.templete.IframeTemplete;

import java.util.Map;

public abstract class GenericIframeSection extends BaseSectionImpl {

    private String url;
    private String frameborder;
    private String scrolling;

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFrameborder(String frameborder) {
        this.frameborder = frameborder;
    }

    public void setScrolling(String scrolling) {
        this.scrolling = scrolling;
    }

    private String height;

    /** The frame's height, where the section sets one (else the height preference). */
    public void setHeight(String height) {
        this.height = height;
    }

    public String getIcon() {
        return null;
    }

    public Integer getTotal(Map<String, String> preference) {
        return null;
    }

    /** The frame showing the url set last, with the section's height preference. */
    public BaseSectionTemplete projection(Map<String, String> preference) {
        IframeTemplete t = new IframeTemplete(this);
        t.setUrl(url);
        t.setFrameborder(frameborder);
        t.setScrolling(scrolling);
        if (height != null) {
            t.setHeight(height);
        } else if (preference != null && preference.get("height") != null) {
            t.setHeight(preference.get("height"));
        }
        return t;
    }

    /** The frame template, as the sections name it. */
    public static class IframeTemplete extends com.rentedex.ctp.portal.section.templete.IframeTemplete {
        public IframeTemplete() {
        }

        public IframeTemplete(com.rentedex.ctp.portal.section.BaseSection section) {
            super(section);
        }
    }
}
