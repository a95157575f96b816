package com.rentedex.apps.econtract.po;

import com.rentedex.ctp.common.po.BasePO;

/** A company seal on the platform (of the company of the union id) that a member may seal with. */
public class EcontractSeal extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long memberId;
    private String sealId;
    private String sealName;
    private String unionId;
    private Integer fascSealType;
    private Integer status;

    public EcontractSeal() {
    }

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public String getSealId() {
        return sealId;
    }

    public void setSealId(String sealId) {
        this.sealId = sealId;
    }

    public String getSealName() {
        return sealName;
    }

    public void setSealName(String sealName) {
        this.sealName = sealName;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public Integer getFascSealType() {
        return fascSealType;
    }

    public void setFascSealType(Integer fascSealType) {
        this.fascSealType = fascSealType;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
