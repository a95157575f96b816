// Stand-in for the host platform's check that an app runs before a role's members change: a message where the change
// may not be made, else null.
package com.rentedex.ctp.organization.util;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

import java.util.Collection;

public interface CheckPrivUpdate {

    String processUpdate(Collection<V3xOrgMember> newMembers, Collection<V3xOrgMember> delMembers, String rolename, Long accountId)
            throws BusinessException;
}
