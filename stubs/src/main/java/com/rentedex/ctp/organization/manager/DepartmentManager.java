// Stand-in for the host platform's department service: a department made from the organisation screen's fields is put
// into the organisation (orgManager) and kept while the start runs; department roles are given in the department.
package com.rentedex.ctp.organization.manager;

import com.rentedex.ctp.common.exceptions.BusinessException;
import com.rentedex.ctp.organization.bo.V3xOrgDepartment;
import com.rentedex.ctp.organization.bo.V3xOrgRole;
import com.rentedex.ctp.util.UUIDLong;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DepartmentManager {

    private OrgManager orgManager;

    public void setOrgManager(OrgManager orgManager) {
        this.orgManager = orgManager;
    }

    /** Makes a department of the account from the fields code, name, shortName, enabled, superDepartment
     *  ("Department|id" or "Account|id") and sortId; answers its id. */
    public Object createDept(String accountId, Map<String, String> fields) throws BusinessException {
        V3xOrgDepartment department = new V3xOrgDepartment(UUIDLong.longUUID(), fields.get("name"));
        department.setCode(fields.get("code"));
        department.setShortName(fields.get("shortName"));
        department.setEnabled(!"false".equals(fields.get("enabled")));
        department.setOrgAccountId(Long.valueOf(accountId));
        String superior = fields.get("superDepartment");
        department.setSuperior(superior == null ? Long.valueOf(accountId) : Long.valueOf(superior.substring(superior.indexOf('|') + 1)));
        if (fields.get("sortId") != null) {
            department.setSortId(Long.valueOf(fields.get("sortId")));
        }
        orgManager.putEntity(department);
        return department.getId();
    }

    /** Gives each role of the list (deptrole0, deptrole1, ... of the fields: "Member|id,Member|id") to those members in the
     *  department, replacing its holders there. */
    public void dealDeptRole(Map<String, String> fields, V3xOrgDepartment department, List<V3xOrgRole> roles) throws BusinessException {
        for (int i = 0; i < roles.size(); i++) {
            V3xOrgRole role = roles.get(i);
            String holders = fields.get("deptrole" + i);
            if (role == null || holders == null) {
                continue;
            }
            List<Long> memberIds = new ArrayList<Long>();
            for (String typeAndId : holders.split(",")) {
                if (typeAndId.startsWith("Member|")) {
                    memberIds.add(Long.valueOf(typeAndId.substring("Member|".length())));
                }
            }
            orgManager.setRoleHolders(role.getId(), department.getId(), memberIds);
        }
    }
}
