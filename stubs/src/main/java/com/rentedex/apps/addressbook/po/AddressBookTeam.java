// Stand-in for the address book app's team: a group of entries in a member's own address book.
package com.rentedex.apps.addressbook.po;

import com.rentedex.ctp.common.po.BasePO;

public class AddressBookTeam extends BasePO {

    private static final long serialVersionUID = 1L;

    private String name;
    private Long creatorId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Long getCreatorId() {
        return creatorId;
    }

    public void setCreatorId(Long creatorId) {
        this.creatorId = creatorId;
    }
}
