// Stand-in for the host platform's store of roles' menu resources (table PrivRoleResource).
package com.rentedex.ctp.privilege.dao;

import com.rentedex.ctp.privilege.po.PrivRoleResource;
import com.rentedex.ctp.util.DBAgent;

import java.util.List;

public class RoleResourceDao {

    public void insertRoleResourcePatchAll(List<PrivRoleResource> roleResources) {
        DBAgent.saveAll(roleResources);
    }
}
