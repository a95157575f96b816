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

    /** The current account's departments of outside workers (not internal), as rows with their id and name. */
    public com.rentedex.ctp.util.FlipInfo showDepList4Ext(com.rentedex.ctp.util.FlipInfo flipInfo, Map<String, String> params)
            throws BusinessException {
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (V3xOrgDepartment department : orgManager.getAllDepartments(com.rentedex.ctp.common.AppContext.currentAccountId())) {
            if (Boolean.FALSE.equals(department.getIsInternal())) {
                Map<String, String> row = new java.util.HashMap<String, String>();
                row.put("id", String.valueOf(department.getId()));
                row.put("name", department.getName());
                rows.add(row);
            }
        }
        flipInfo.setData(rows);
        flipInfo.setTotal(rows.size());
        return flipInfo;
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
