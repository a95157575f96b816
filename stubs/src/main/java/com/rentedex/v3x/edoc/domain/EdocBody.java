// Stand-in for the host platform's body of an official document: HTML text, or the id of the file that holds it.
package com.rentedex.v3x.edoc.domain;

import com.rentedex.ctp.common.po.BasePO;
import java.sql.Timestamp;

public class EdocBody extends BasePO {

    private static final long serialVersionUID = 1L;

    private String contentType;
    private String content;
    private Integer contentNo;
    private EdocSummary edocSummary;
    private Timestamp createTime;
    private Timestamp lastUpdate;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public Integer getContentNo() {
        return contentNo;
    }

    public void setContentNo(Integer contentNo) {
        this.contentNo = contentNo;
    }

    public EdocSummary getEdocSummary() {
        return edocSummary;
    }

    public void setEdocSummary(EdocSummary edocSummary) {
        this.edocSummary = edocSummary;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public Timestamp getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Timestamp lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    /** The name of the body's file. */
    private String contentName;

    public String getContentName() {
        return contentName;
    }

    public void setContentName(String contentName) {
        this.contentName = contentName;
    }
}
