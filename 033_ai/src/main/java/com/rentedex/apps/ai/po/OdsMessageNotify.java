/*
 * Plain persistent record holding a message header and body as text, an integer type code, a send
 * flag and a creation time. It only stores these values and never parses or checks the stored
 * text.
 */
package com.rentedex.apps.ai.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class OdsMessageNotify extends BasePO {
    private static final long serialVersionUID = 7634666029377866053L;

    private String dataHeader;
    private String dataBody;
    private Integer dataType;
    /**
     * Boxed Boolean: a new instance holds null here, not false, until setIsSend is called.
     */
    private Boolean isSend;
    private Date createTime;

    public String getDataHeader() {
        return dataHeader;
    }

    public void setDataHeader(String dataHeader) {
        this.dataHeader = dataHeader;
    }

    public String getDataBody() {
        return dataBody;
    }

    public void setDataBody(String dataBody) {
        this.dataBody = dataBody;
    }

    public Integer getDataType() {
        return dataType;
    }

    public void setDataType(Integer dataType) {
        this.dataType = dataType;
    }

    public Boolean getIsSend() {
        return isSend;
    }

    public void setIsSend(Boolean isSend) {
        this.isSend = isSend;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }
}
