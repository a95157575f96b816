// Stand-in for the host platform's service that writes the organisation: the organisation here is the one that
// OrgManager holds in memory, so a member that a caller changed in place is kept as it is while the start runs.
package com.rentedex.ctp.organization.services;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgMember;

public class OrganizationServices {

    public void updateMember(V3xOrgMember member) throws BusinessException {
    }
}
