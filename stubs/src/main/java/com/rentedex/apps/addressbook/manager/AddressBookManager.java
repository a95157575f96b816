// Stand-in for the address book app's manager: no account has saved address book settings here; who may see whom
// and whose level and phone are shown follow the settings given, over the organisation that orgManager holds.
package com.rentedex.apps.addressbook.manager;

import com.rentedex.apps.addressbook.constants.AddressbookConstants;
import com.rentedex.apps.addressbook.po.AddressBook;
import com.rentedex.apps.addressbook.po.AddressBookSet;
import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.common.metadata.bo.MetadataColumnBO;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.organization.manager.OrgManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AddressBookManager {

    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /** The members' own address books (entries and teams), kept while the start runs. */
    private final List<com.rentedex.apps.addressbook.po.AddressBookMember> ownMembers =
            new java.util.concurrent.CopyOnWriteArrayList<com.rentedex.apps.addressbook.po.AddressBookMember>();
    private final List<com.rentedex.apps.addressbook.po.AddressBookTeam> ownTeams =
            new java.util.concurrent.CopyOnWriteArrayList<com.rentedex.apps.addressbook.po.AddressBookTeam>();

    /** Adds an entry to its creator's own address book. */
    public void addMember(com.rentedex.apps.addressbook.po.AddressBookMember member) {
        member.setIdIfNew();
        ownMembers.add(member);
    }

    /** The entries of the member's own address book, in the order added. */
    public List<com.rentedex.apps.addressbook.po.AddressBookMember> getMembersByCreatorId(Long creatorId) {
        List<com.rentedex.apps.addressbook.po.AddressBookMember> found = new ArrayList<com.rentedex.apps.addressbook.po.AddressBookMember>();
        for (com.rentedex.apps.addressbook.po.AddressBookMember member : ownMembers) {
            if (creatorId != null && creatorId.equals(member.getCreatorId())) {
                found.add(member);
            }
        }
        return found;
    }

    /** The entries filed in the team (category; -1: the entries in no team). */
    public List<com.rentedex.apps.addressbook.po.AddressBookMember> getMembersByTeamId(Long teamId) {
        List<com.rentedex.apps.addressbook.po.AddressBookMember> found = new ArrayList<com.rentedex.apps.addressbook.po.AddressBookMember>();
        for (com.rentedex.apps.addressbook.po.AddressBookMember member : ownMembers) {
            if (teamId != null && teamId.equals(member.getCategory())) {
                found.add(member);
            }
        }
        return found;
    }

    /** The teams of the member's own address book. */
    public List<com.rentedex.apps.addressbook.po.AddressBookTeam> getTeamsByCreatorId(Long creatorId) {
        List<com.rentedex.apps.addressbook.po.AddressBookTeam> found = new ArrayList<com.rentedex.apps.addressbook.po.AddressBookTeam>();
        for (com.rentedex.apps.addressbook.po.AddressBookTeam team : ownTeams) {
            if (creatorId != null && creatorId.equals(team.getCreatorId())) {
                found.add(team);
            }
        }
        return found;
    }

    /** The account's saved settings, null where it saved none. */
    public AddressBookSet getAddressbookSetByAccountId(Long accountId) {
        return null;
    }

    /** Whether current may see member in the account's address book: one sees oneself; with viewScope 1 the members
     *  of viewScopeIds are hidden; with viewScope 2 they see all, outside members are seen, and others only in their
     *  own department and those below it (each department's list kept in deptsMap). */
    public boolean checkLevelScope(V3xOrgMember current, V3xOrgMember member, Long accountId, AddressBookSet set,
            Map<Long, List<V3xOrgDepartment>> deptsMap, Map<Long, Set<Long>> deptIdsMap) throws BusinessException {
        if (current.getId().equals(member.getId()) || set == null || set.getViewScope() == null) {
            return true;
        }
        Set<Long> named = set.getViewScopeMemberSet();
        if (set.getViewScope() == AddressbookConstants.ADDRESSBOOK_VIEWSCOPE_1) {
            return !named.contains(member.getId());
        }
        if (set.getViewScope() != AddressbookConstants.ADDRESSBOOK_VIEWSCOPE_2 || named.contains(current.getId())
                || Boolean.FALSE.equals(member.getIsInternal())) {
            return true;
        }
        Long dept = current.getOrgDepartmentId();
        List<V3xOrgDepartment> below = deptsMap == null ? null : deptsMap.get(dept);
        if (below == null) {
            below = orgManager.getChildDepartments(dept, false);
            if (deptsMap != null) {
                deptsMap.put(dept, below);
            }
        }
        Set<Long> ids = new HashSet<Long>();
        ids.add(dept);
        for (V3xOrgDepartment d : below) {
            ids.add(d.getId());
        }
        return ids.contains(member.getOrgDepartmentId());
    }

    /** As the above, for one look-up. */
    public boolean checkLevelScope(V3xOrgMember current, V3xOrgMember member, Long accountId, AddressBookSet set) {
        try {
            return checkLevelScope(current, member, accountId, set, null, null);
        } catch (BusinessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Whether the viewer may see the member's level. */
    public boolean checkLevel(Long viewerId, Long memberId, Long accountId, AddressBookSet set) throws BusinessException {
        return shown(1, viewerId, memberId, set);
    }

    /** Whether the viewer may see the member's mobile phone. */
    public boolean checkPhone(Long viewerId, Long memberId, Long accountId, AddressBookSet set) throws BusinessException {
        return shown(2, viewerId, memberId, set);
    }

    /** info: the bit of AddressBookSet.keyInfo that keeps it (1 the level, 2 the phone). */
    private boolean shown(int info, Long viewerId, Long memberId, AddressBookSet set) throws BusinessException {
        if (set == null || set.getKeyInfoType() == null || set.getKeyInfoType() == 1 || memberId.equals(viewerId)
                || set.getKeyInfo() == null || (set.getKeyInfo() & info) == 0) {
            return true;
        }
        return !named(set.getKeyInfoIds(), orgManager.getMemberById(memberId));
    }

    /** Whether the member or its department is among the "Type|id" entries. */
    private boolean named(String ids, V3xOrgMember member) {
        if (ids == null || member == null) {
            return false;
        }
        for (String one : ids.split(",")) {
            String id = one.substring(one.indexOf('|') + 1).trim();
            if (id.equals(String.valueOf(member.getId())) || id.equals(String.valueOf(member.getOrgDepartmentId()))) {
                return true;
            }
        }
        return false;
    }

    /** The members shown under a department: each once, only those in service. */
    public List<V3xOrgMember> listDeptMembers(Long deptId, Long accountId, List<V3xOrgMember> members) throws BusinessException {
        List<V3xOrgMember> shown = new ArrayList<V3xOrgMember>();
        Set<Long> seen = new HashSet<Long>();
        for (V3xOrgMember m : members) {
            if (m != null && m.isValid() && seen.add(m.getId())) {
                shown.add(m);
            }
        }
        return shown;
    }

    /** The address book's own custom fields: the host's address book defines none here. */
    public List<MetadataColumnBO> getCustomerAddressBookList() throws BusinessException {
        return new ArrayList<MetadataColumnBO>();
    }

    /** The getter of an address book record's field, null where there is none. */
    public Method getGetMethod(String columnName) {
        try {
            return AddressBook.class.getMethod("get" + Character.toUpperCase(columnName.charAt(0)) + columnName.substring(1));
        } catch (NoSuchMethodException e) {
            return null;
        }
    }
}
