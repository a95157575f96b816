// Stand-in for the host platform's form of official documents.
package com.rentedex.v3x.edoc.domain;

import com.rentedex.ctp.common.po.BasePO;

public class EdocForm extends BasePO {

    private static final long serialVersionUID = 1L;

    private String description;
    private Long domainId;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Long getDomainId() {
        return domainId;
    }

    public void setDomainId(Long domainId) {
        this.domainId = domainId;
    }

    /** The form's name and its layout (the page content with its elements' places). */
    private String name;
    private String content;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
