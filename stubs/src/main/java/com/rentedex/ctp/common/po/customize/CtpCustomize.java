// Stand-in for the host platform's personal settings of a member: a value (cvalue, JSON) under a key (ckey), in the database (table CtpCustomize).
package com.rentedex.ctp.common.po.customize;

import com.rentedex.ctp.common.po.BasePO;
import java.util.Date;

public class CtpCustomize extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long userId;
    private String ckey;
    private String cvalue;
    private Date createDate;
    private Date updateDate;

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getCkey() {
        return ckey;
    }

    public void setCkey(String ckey) {
        this.ckey = ckey;
    }

    public String getCvalue() {
        return cvalue;
    }

    public void setCvalue(String cvalue) {
        this.cvalue = cvalue;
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
