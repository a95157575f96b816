// Stand-in for the host platform's newer (cap4) form engine: a registered provider of a data magic service.
package com.rentedex.cap4.magic.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class MagicServiceProviderPO extends BasePO {

    private static final long serialVersionUID = 1L;

    private String businessId;
    private String versionId;
    private String methodName;
    private Date createDate;
    private Long creater;
    private int sourceType;
    private int status;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getVersionId() {
        return versionId;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public Date getCreateDate() {
        return createDate;
    }

    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public Long getCreater() {
        return creater;
    }

    public void setCreater(Long creater) {
        this.creater = creater;
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
