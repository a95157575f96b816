// Stand-in for the host platform's store of the organisation: roles (table OrgRole) and their menu resources
// (table PrivRoleResource).
package com.rentedex.ctp.organization.dao;

import com.rentedex.ctp.common.AppContext;
import com.rentedex.ctp.organization.manager.OrgManager;
import com.rentedex.ctp.organization.po.OrgRole;
import com.rentedex.ctp.privilege.po.PrivRoleResource;
import com.rentedex.ctp.util.DBAgent;

import java.util.Collections;
import java.util.List;

public class OrgDao {

    /** The menu resources granted to the role. */
    @SuppressWarnings("unchecked")
    public List<PrivRoleResource> getRoleResource(OrgRole role) {
        return DBAgent.find("from PrivRoleResource where roleid = :roleid", Collections.singletonMap("roleid", role.getId()));
    }

    /** Stores the roles, and puts them into the organisation. */
    public void insertOrgRole(List<OrgRole> roles) {
        DBAgent.saveAll(roles);
        for (OrgRole role : roles) {
            ((OrgManager) AppContext.getBean("orgManager")).putEntity(OrgHelper.poTobo(role));
        }
    }

    /** Stores the changed role, and puts it into the organisation. */
    public void update(OrgRole role) {
        DBAgent.merge(role);
        ((OrgManager) AppContext.getBean("orgManager")).putEntity(OrgHelper.poTobo(role));
    }
}
