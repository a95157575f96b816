// Stand-in for the host platform's stored grant of a menu resource to a role (table PrivRoleResource).
package com.rentedex.ctp.privilege.po;

import com.rentedex.ctp.common.po.BasePO;

public class PrivRoleResource extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long roleid;
    private Long menuid;
    private Long resourceid;
    private Boolean modifiable;

    public Long getRoleid() {
        return roleid;
    }

    public void setRoleid(Long roleid) {
        this.roleid = roleid;
    }

    public Long getMenuid() {
        return menuid;
    }

    public void setMenuid(Long menuid) {
        this.menuid = menuid;
    }

    public Long getResourceid() {
        return resourceid;
    }

    public void setResourceid(Long resourceid) {
        this.resourceid = resourceid;
    }

    public Boolean getModifiable() {
        return modifiable;
    }

    public void setModifiable(Boolean modifiable) {
        this.modifiable = modifiable;
    }
}
