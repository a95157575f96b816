// Stand-in for the host platform's form engine's business configuration (an imported business package).
package com.rentedex.ctp.form.po;

import com.rentedex.ctp.common.po.BasePO;

public class CtpBizConfig extends BasePO {

    private static final long serialVersionUID = 1L;

    /** 2: active. */
    private Integer bizState;
    private Long createUser;

    public Integer getBizState() {
        return bizState;
    }

    public void setBizState(Integer bizState) {
        this.bizState = bizState;
    }

    public Long getCreateUser() {
        return createUser;
    }

    public void setCreateUser(Long createUser) {
        this.createUser = createUser;
    }
}
