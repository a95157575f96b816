package com.rentedex.apps.meeting.vo;

import java.io.Serializable;
import java.util.Date;

/** The body of a meeting notice or template: its text, its format and when it was made. */
public class ContentVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String dataFormat;
    private Date createDate;

    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public String getDataFormat() { return dataFormat; }
    public void setDataFormat(String dataFormat) { this.dataFormat = dataFormat; }
    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date createDate) { this.createDate = createDate; }
}
