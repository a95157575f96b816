// Stand-in for the host platform's body of a register of a received document.
package com.rentedex.v3x.edoc.domain;

import com.rentedex.ctp.common.po.BasePO;
import java.sql.Timestamp;

public class RegisterBody extends BasePO {

    private static final long serialVersionUID = 1L;

    private String contentType;
    private Timestamp createTime;
    private EdocRegister edocRegister;

    public String getContentType() {
        return contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public Timestamp getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Timestamp createTime) {
        this.createTime = createTime;
    }

    public EdocRegister getEdocRegister() {
        return edocRegister;
    }

    public void setEdocRegister(EdocRegister edocRegister) {
        this.edocRegister = edocRegister;
    }
}
