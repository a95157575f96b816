// Stand-in for the host platform's content bean: a content record (CtpContentAll) as the pages show and send it.
package com.rentedex.ctp.common.content.mainbody;

import com.rentedex.ctp.common.po.content.CtpContentAll;

public class CtpContentAllBean extends CtpContentAll {

    private static final long serialVersionUID = 1L;

    private final java.util.Map<String, Object> extraMap = new java.util.HashMap<String, Object>();
    private boolean editable = true;
    private String contentHtml;
    private String rightId;
    private Integer status;
    private Integer viewState;

    public CtpContentAllBean() {
    }

    /** A bean of the stored record's values (its id too). */
    public CtpContentAllBean(CtpContentAll content) {
        org.springframework.beans.BeanUtils.copyProperties(content, this);
    }

    /** The stored body of this bean (its record's fields). */
    public CtpContentAll toContentAll() {
        CtpContentAll content = new CtpContentAll();
        org.springframework.beans.BeanUtils.copyProperties(this, content);
        return content;
    }

    /** Values the save takes beside the record's own (such as "moduleTemplateId"). */
    public void putExtraMap(String name, Object value) {
        extraMap.put(name, value);
    }

    public java.util.Map<String, Object> getExtraMap() {
        return extraMap;
    }

    /** Whether the page may change the body (a page that shows it read-only sends false): only then is it saved. */
    public boolean isEditable() {
        return editable;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    /** The body as HTML for the page: the HTML set for it, else the stored content. */
    public String getContentHtml() {
        return contentHtml != null ? contentHtml : getContent();
    }

    public void setContentHtml(String contentHtml) {
        this.contentHtml = contentHtml;
    }

    /** The form right (view.operation) the body is shown with. */
    public String getRightId() {
        return rightId;
    }

    public void setRightId(String rightId) {
        this.rightId = rightId;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getViewState() {
        return viewState;
    }

    public void setViewState(Integer viewState) {
        this.viewState = viewState;
    }
}
