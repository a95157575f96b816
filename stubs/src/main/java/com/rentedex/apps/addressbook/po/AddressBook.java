// Stand-in for the address book app's record of a member's extra address book fields.
package com.rentedex.apps.addressbook.po;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class AddressBook extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long memberId;
    private Date createDate;
    private Date updateDate;
    /** The custom fields, each a text, a number or a date. */
    private Object extAttr1;
    private Object extAttr2;
    private Object extAttr3;
    private Object extAttr4;
    private Object extAttr5;

    public Long getMemberId() {
        return memberId;
    }

    public void setMemberId(Long memberId) {
        this.memberId = memberId;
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
