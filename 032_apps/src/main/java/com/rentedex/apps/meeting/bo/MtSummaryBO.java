package com.rentedex.apps.meeting.bo;

import com.rentedex.ctp.common.bo.BaseBO;

/**
 * The minutes of a meeting.
 */
public class MtSummaryBO extends BaseBO {

    private static final long serialVersionUID = 1L;

    private Long id;
    private String content;
    private String bodyType;

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }

    public String getBodyType() { return bodyType; }
    public void setBodyType(String bodyType) { this.bodyType = bodyType; }
}
