// Stand-in for the host platform's portal section template that shows a piece of HTML.
package com.rentedex.ctp.portal.section.templete;

public class HtmlTemplete extends BaseSectionTemplete {

    /** With or without the section's frame. */
    public enum ModelType {
        frame, noFrame, block
    }

    private ModelType model = ModelType.frame;
    private String html;

    public ModelType getModel() {
        return model;
    }

    public void setModel(ModelType model) {
        this.model = model;
    }

    public String getHtml() {
        return html;
    }

    public void setHtml(String html) {
        this.html = html;
    }
}
