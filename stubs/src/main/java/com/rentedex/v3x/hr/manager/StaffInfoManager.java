// Stand-in for the host HR app's manager of staff and contact records: the records are kept, by member, while the
// start runs.
package com.rentedex.v3x.hr.manager;

import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.v3x.hr.domain.ContactInfo;
import com.rentedex.v3x.hr.domain.StaffInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class StaffInfoManager {

    private final Map<Long, StaffInfo> staff = new ConcurrentHashMap<Long, StaffInfo>();
    private final Map<Long, ContactInfo> contacts = new ConcurrentHashMap<Long, ContactInfo>();

    /** The member's staff record, null where there is none. */
    public StaffInfo getStaffInfoById(Long memberId) {
        return staff.get(memberId);
    }

    public void addStaffInfo(StaffInfo info) {
        staff.put(info.getOrg_member_id(), info);
    }

    public void updateStaffInfo(StaffInfo info) {
        staff.put(info.getOrg_member_id(), info);
    }

    /** The member's contact record, null where there is none. */
    public ContactInfo getContactInfoById(Long memberId) {
        return contacts.get(memberId);
    }

    public void addContactInfo(ContactInfo info, V3xOrgMember member) {
        contacts.put(info.getMember_id(), info);
    }

    public void updateContactInfo(ContactInfo info, V3xOrgMember member) {
        contacts.put(info.getMember_id(), info);
    }
}
