// Stand-in for the host platform's affair (one member's to-do item on a document).
package com.rentedex.ctp.common.po.affair;

import com.rentedex.ctp.common.po.BasePO;

public class CtpAffair extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long memberId;
    private Long objectId;
    private Integer state;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
    }

    public Long getObjectId() {
        return objectId;
    }

    public void setObjectId(Long objectId) {
        this.objectId = objectId;
    }

    public Integer getState() {
        return state;
    }

    public void setState(Integer state) {
        this.state = state;
    }
}
