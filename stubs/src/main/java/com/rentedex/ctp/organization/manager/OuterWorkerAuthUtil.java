// Stand-in for the host platform's rights of outside workers (members not of the organisation itself): an outside
// worker reaches the department it works in and the department that one hangs under, with all below it.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgMember;
import com.rentedex.ctp.util.UniqueList;

import java.util.Collection;
import java.util.List;

public final class OuterWorkerAuthUtil {

    private OuterWorkerAuthUtil() {
    }

    /** The departments the outside worker may reach. */
    public static Collection<V3xOrgDepartment> getCanAccessDep(Long memberId, Long departmentId, Long accountId, OrgManager orgManager)
            throws BusinessException {
        List<V3xOrgDepartment> found = new UniqueList<V3xOrgDepartment>();
        V3xOrgDepartment own = orgManager.getDepartmentById(departmentId);
        if (own == null) {
            return found;
        }
        found.add(own);
        V3xOrgDepartment above = own.getSuperior() == null ? null : orgManager.getDepartmentById(own.getSuperior());
        if (above != null) {
            found.add(above);
            found.addAll(orgManager.getChildDepartments(above.getId(), false));
        }
        return found;
    }

    /** As getCanAccessDep, leaving out the other outside departments. */
    public static Collection<V3xOrgDepartment> getCanAccessDepexclusion(Long memberId, Long departmentId, Long accountId,
            OrgManager orgManager) throws BusinessException {
        List<V3xOrgDepartment> found = new UniqueList<V3xOrgDepartment>();
        for (V3xOrgDepartment d : getCanAccessDep(memberId, departmentId, accountId, orgManager)) {
            if (!Boolean.FALSE.equals(d.getIsInternal()) || d.getId().equals(departmentId)) {
                found.add(d);
            }
        }
        return found;
    }

    /** The members of the departments the outside worker may reach. */
    public static Collection<V3xOrgMember> getCanAccessMembers(Long memberId, Long departmentId, Long accountId, OrgManager orgManager)
            throws BusinessException {
        List<V3xOrgMember> found = new UniqueList<V3xOrgMember>();
        for (V3xOrgDepartment d : getCanAccessDep(memberId, departmentId, accountId, orgManager)) {
            found.addAll(orgManager.getMembersByDepartment(d.getId(), true));
        }
        return found;
    }
}
