package com.rentedex.apps.cip.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

/**
 * A configuration row of the integration platform: a type, the object it belongs to, and a key
 * (param0) with its values (value0, value1).
 */
public class CIPConfig extends BasePO {
    private static final long serialVersionUID = 1L;
    private String type;
    private Long objectId;
    private String param0;
    private String value0;
    private String value1;
    private Date createDate;
    private Date updateDate;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public String getParam0() {
        return param0;
    }

    public void setParam0(String param0) {
        this.param0 = param0;
    }

    public String getValue0() {
        return value0;
    }

    public void setValue0(String value0) {
        this.value0 = value0;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Date getUpdateDate() {
        return updateDate;
    }

    public void setUpdateDate(Date updateDate) {
        this.updateDate = updateDate;
    }
}
