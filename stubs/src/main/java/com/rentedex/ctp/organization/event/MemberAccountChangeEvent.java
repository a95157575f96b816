// Stand-in for the host platform's event that a member moved to another unit (account).
package com.rentedex.ctp.organization.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

public class MemberAccountChangeEvent extends Event {

    private static final long serialVersionUID = 1L;

    private V3xOrgMember member;
    private Long oldAccountId;

    public MemberAccountChangeEvent(Object source) {
        super(source);
    }

    public V3xOrgMember getMember() {
        return member;
    }

    public void setMember(V3xOrgMember member) {
        this.member = member;
    }

    public Long getOldAccountId() {
        return oldAccountId;
    }

    public void setOldAccountId(Long oldAccountId) {
        this.oldAccountId = oldAccountId;
    }
}
