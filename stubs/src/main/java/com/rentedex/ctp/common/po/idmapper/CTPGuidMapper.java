// Stand-in for the host platform's row of the guid map (table ctp_guid_mapper, which GuidMapper keeps): an entity's id,
// its guid in another system, and the kind of mapping.
package com.rentedex.ctp.common.po.idmapper;

import com.rentedex.ctp.common.po.BasePO;

import java.util.Date;

public class CTPGuidMapper extends BasePO {

    private static final long serialVersionUID = 1L;

    private Long localId;
    private String guid;
    private String type;
    private Date updateTime;

    public Long getLocalId() {
        return localId;
    }

    public void setLocalId(Long localId) {
        this.localId = localId;
    }

    public String getGuid() {
        return guid;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Date getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(Date updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof CTPGuidMapper)) {
            return false;
        }
        CTPGuidMapper row = (CTPGuidMapper) other;
        return java.util.Objects.equals(localId, row.localId) && java.util.Objects.equals(guid, row.guid)
                && java.util.Objects.equals(type, row.type);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(localId, guid, type);
    }
}
