package com.rentedex.ctp.common.template.event;

import com.rentedex.ctp.event.Event;

/**
 * A template was deleted.
 */
public class TemplateDeleteEvent extends Event {

    private static final long serialVersionUID = -1198245361027770094L;

    private Long templateId;

    public TemplateDeleteEvent(Object source) {
        super(source);
    }

    public Long getTemplateId() {
        return templateId;
    }

    public void setTemplateId(Long templateId) {
        this.templateId = templateId;
    }
}
