// Stand-in for the host platform's event that a member's roles changed: the member, the roles before and after.
package com.rentedex.ctp.organization.event;

import com.rentedex.ctp.event.Event;
import com.rentedex.ctp.organization.bo.MemberRole;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.List;

public class UpdateMemberRoleEvent extends Event {

    private static final long serialVersionUID = 1L;

    private V3xOrgMember member;
    private List<MemberRole> oldMemberRole;
    private List<MemberRole> newMemberRole;

    public UpdateMemberRoleEvent(Object source) {
        super(source);
    }

    public V3xOrgMember getMember() {
        return member;
    }

    public void setMember(V3xOrgMember member) {
        this.member = member;
    }

    public List<MemberRole> getOldMemberRole() {
        return oldMemberRole;
    }

    public void setOldMemberRole(List<MemberRole> oldMemberRole) {
        this.oldMemberRole = oldMemberRole;
    }

    public List<MemberRole> getNewMemberRole() {
        return newMemberRole;
    }

    public void setNewMemberRole(List<MemberRole> newMemberRole) {
        this.newMemberRole = newMemberRole;
    }
}
